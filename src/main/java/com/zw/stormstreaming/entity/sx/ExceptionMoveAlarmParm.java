package com.zw.stormstreaming.entity.sx;

import lombok.Data;

import java.io.Serializable;

/**
 * 异动报警的判断状态 kept per vehicle between messages.
 */
@Data
public class ExceptionMoveAlarmParm implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private Boolean isAlarm = false; // 是否已报警
    private Long continueStartTime = 0L; // 持续开始时间(s); 0 = none
    private Long alarmStartTime; // 报警开始时间(ms)
}
