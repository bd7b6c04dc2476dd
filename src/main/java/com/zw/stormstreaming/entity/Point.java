package com.zw.stormstreaming.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * 经纬度点 (longitude first, as in new Point(longitude, latitude)).
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Point implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private Double longitude;

    private Double latitude;
}
