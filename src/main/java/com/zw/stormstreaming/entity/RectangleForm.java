/*
 * Serializable Lombok bean for one rectangular fence bound to a vehicle, given by two corner
 * points plus its alarm windows, speed limit and platform in/out alarm switches.
 */
package com.zw.stormstreaming.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 矩形围栏 (one row of rectangInfos; the Statr names follow the SQL aliases).
 */
@Data
public class RectangleForm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String rectangleId;

    private String name;

    private String type;

    private Double leftLongitude;

    private Double leftLatitude;

    private Double rightLongitude;

    private Double rightLatitude;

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
