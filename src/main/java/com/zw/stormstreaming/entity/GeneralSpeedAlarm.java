/*
 * Serializable Lombok bean holding one vehicle's general speed-alarm state; alarmFlag is a
 * primitive, so a new instance starts with no alarm open.
 */
package com.zw.stormstreaming.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 通用超速报警状态 (per vehicle).
 */
@Data
public class GeneralSpeedAlarm implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean alarmFlag;

    private Long alarmStartTime;

    private Double maxSpeed;

    private Double speedLimit;

    private Long speedTime;

    private Integer speedType;
}
