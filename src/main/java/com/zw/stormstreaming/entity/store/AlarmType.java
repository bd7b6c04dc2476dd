package com.zw.stormstreaming.entity.store;

import lombok.Data;

import java.io.Serializable;

/**
 * 报警类型, a row of zw_m_alarm_type (findAllAlarmType).
 */
@Data
public class AlarmType implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private String name; // 报警名称
    private String pos; // 报警编码
}
