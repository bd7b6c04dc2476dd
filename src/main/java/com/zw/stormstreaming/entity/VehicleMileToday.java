/*
 * Serializable Lombok bean holding one vehicle's mileage for a single day, located by the month's
 * first day and the day number within it.
 */
package com.zw.stormstreaming.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 车辆当日里程.
 */
@Data
public class VehicleMileToday implements Serializable {
    private static final long serialVersionUID = 1L;

    private String vehicleId;

    private String groupId;

    private Double mile;

    /**
     * 月份第一天(秒)
     */
    private Long monthDate;

    /**
     * 当月第几天
     */
    private Integer today;
}
