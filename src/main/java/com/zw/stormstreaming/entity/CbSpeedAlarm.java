/*
 * Serializable Lombok bean keeping one vehicle's running speed-alarm state: whether an alarm is
 * open, its time span, the limit type and the speed figures.
 */
package com.zw.stormstreaming.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 川标超速报警状态 (per vehicle).
 */
@Data
public class CbSpeedAlarm implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean alarmFlag;

    private Long alarmStartTime;

    private Long alarmEndTime;

    private Integer limitType;

    private Double maxSpeed;

    private Long previousData;

    private Double severitySpeed;

    private Double speedLimit;

    private Long speedTime;
}
