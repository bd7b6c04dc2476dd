/*
 * Serializable Lombok bean for one circular fence bound to a vehicle, holding its centre, radius,
 * alarm date and time windows, speed limit and platform in/out alarm switches.
 */
package com.zw.stormstreaming.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 圆形围栏 (one row of circleInfos; the Statr names follow the SQL aliases).
 */
@Data
public class CircleForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String circleId;

    private Double longitude;

    private Double latitude;

    /**
     * 半径(米)
     */
    private Double radius;

    private String name;

    private String type;

    private String description;

    private Double maxSpeed;

    /**
     * Lombok derives getAlarmStatrDate and getAlarmStatrTime from these spellings, so renaming the
     * fields also renames the accessors.
     */
    private String alarmStatrDate;

    private String alarmEndDate;

    private String alarmStatrTime;

    private String alarmEndTime;

    private Integer alarmInPlatform;

    private Integer alarmOutPlatform;

    private String fenceConfigId;

    private String fenceType;

    private String vehicleId;
}
