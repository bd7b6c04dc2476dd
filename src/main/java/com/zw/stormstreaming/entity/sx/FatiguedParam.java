package com.zw.stormstreaming.entity.sx;

import lombok.Data;

import java.io.Serializable;

/**
 * 疲劳驾驶的判断状态 kept per vehicle between messages.
 */
@Data
public class FatiguedParam implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private Boolean fatiguedFlag = false; // 是否处于疲劳驾驶状态
    private Long fistDate = 0L; // 连续驾驶开始时间(s); 0 = none
    private Long restFistDate = 0L; // 休息开始时间(s); 0 = none
    private Long alarmStartTime; // 报警开始时间(ms)
}
