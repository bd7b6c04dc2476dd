package com.zw.stormstreaming.entity.sx;

import lombok.Data;

import java.io.Serializable;

/**
 * 超速报警的判断状态 kept per vehicle and fence between messages.
 */
@Data
public class OverSpeedAlarmParm implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private Boolean isAlarm = false; // 是否已报警; callers unbox it on a new object
    private Long fistDate; // 首个超速数据时间(s); null or 0 = none
    private Integer dataNumber; // 超速数据累计
    private Double speedLimit; // 限速值
    private Double maxSpeed; // 最大速度
    private Double alarmSpeed;
    private Long alarmStartTime; // 报警开始时间(ms)
    private Integer speedType;
}
