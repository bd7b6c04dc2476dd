/*
 * Serializable Lombok bean that pairs a line vertex with the width of its segment.
 */
package com.zw.stormstreaming.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 线路拐点: 点及其所在路段的宽度(米).
 */
@Data
public class InflexionPoint implements Serializable {
    private static final long serialVersionUID = 1L;

    private Point inflexionPoint;

    private Integer wide;
}
