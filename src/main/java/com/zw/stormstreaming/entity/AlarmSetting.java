/*
 * Serializable Lombok bean that pairs a vehicle and an alarm number with the configured parameter
 * value, held as text.
 */
package com.zw.stormstreaming.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 报警参数设置 (one row of findAlarmParamSettings).
 */
@Data
public class AlarmSetting implements Serializable {
    private static final long serialVersionUID = 1L;

    private String parameterValue;

    /**
     * 车辆ID
     */
    private String vid;

    /**
     * 报警编号
     */
    private String pos;
}
