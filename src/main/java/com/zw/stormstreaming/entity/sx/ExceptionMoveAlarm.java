package com.zw.stormstreaming.entity.sx;

import lombok.Data;

import java.io.Serializable;

/**
 * 异动报警参数, read as JSON from the cache key "<monitorId>_77_alarm_param". calStandard
 * must be declared in this class itself: AlarmCodeSX looks it up with getDeclaredFields().
 */
@Data
public class ExceptionMoveAlarm implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private Integer calStandard; // 0 = ACC开且速度>0, 1 = 山西标, 2 = 川标
    private String startTime; // 禁行开始时间 HH:mm[:ss]
    private String endTime; // 禁行结束时间
    private String startDate; // 禁行开始日期 yyyy-MM-dd
    private String endDate; // 禁行结束日期
}
