/*
 * Serializable Lombok bean holding one position sample of a terminal, with every field,
 * coordinates, speed and time included, kept as a String.
 */
package com.zw.stormstreaming.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 道路限速查询参数 (all values as text).
 */
@Data
public class AddressInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 终端编号
     */
    private String deivceNum;

    private String direction;

    private String latitude;

    private String longitude;

    private String speed;

    private String time;
}
