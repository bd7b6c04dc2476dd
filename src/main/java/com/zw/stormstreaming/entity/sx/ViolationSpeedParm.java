package com.zw.stormstreaming.entity.sx;

import lombok.Data;

import java.io.Serializable;

/**
 * 违章超速的判断状态 kept per vehicle between messages.
 */
@Data
public class ViolationSpeedParm implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private Long fistDate; // 首个超速时间(s); null = not started
    private Integer dataIndex; // 超速次数
    private Boolean isAlarm = false; // 是否已报警
    private Long alarmStartTime; // 报警开始时间(ms)
    private Integer pushType;
}
