package com.zw.stormstreaming.entity.sx;

import lombok.Data;

import java.io.Serializable;

/**
 * 超速报警参数, read as JSON from the cache key "<monitorId>_76_alarm_param".
 */
@Data
public class OverSpeedAlarm implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private Integer calStandard; // 0 = 国标, 1 = 山西标, 2 = 川标
    private Double topSpeed; // 最高速度
    private Double speedDValue; // 超速预警差值
    private Integer nightPercent; // 夜间限速百分比
    private String nightStartDate; // yyyy-MM-dd
    private String nightEndDate;
    private String nightStartTime; // HH:mm
    private String nightEndTime;
    private Double highWaySpeed; // 高速路限速
    private Double nationalSpeed; // 国道限速
    private Double provinceSpeed; // 省道限速
    private Double countySpeed; // 县道限速
    private Double otherSpeed; // 其他道路限速
}
