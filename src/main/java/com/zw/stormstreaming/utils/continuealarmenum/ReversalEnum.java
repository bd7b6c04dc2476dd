/*
 * Maps peripheral 0x51 and a heightLow of 0 or 1 to a rotation alarm code, and lists the codes and
 * ids it holds. getAlarmType scans both constants in order for one whose peripheralId and
 * heightLow both match, and returns -1 when neither does.
 */
package com.zw.stormstreaming.utils.continuealarmenum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 正反转
 **/
public enum ReversalEnum {
    REVERSAL_ENUM_0X51(0x51,0,124),
    REVERSAL_ENUM_0X51_REVERSAL(0x51,1,12411),
    ;

    //外设ID
    private Integer peripheralId;
    //高低值标识
    private Integer heightLow;
    //报警类型
    private Integer alarmType;

    public Integer getAlarmType() {
        return alarmType;
    }

    ReversalEnum(Integer peripheralId, Integer heightLow, Integer alarmType) {
        this.peripheralId = peripheralId;
        this.heightLow = heightLow;
        this.alarmType = alarmType;
    }

    public static  Integer  getAlarmType(Integer heightLow,Integer peripheralId){
        ReversalEnum[] reversals = values();
        for (ReversalEnum reversal : reversals) {
            // For example, getAlarmType(0, 0x51) returns 124 and getAlarmType(1, 0x51) returns
            // 12411. Any other pair returns -1.
            if(peripheralId.intValue() == reversal.peripheralId.intValue()
                    && heightLow.intValue() == reversal.heightLow.intValue()){
                return reversal.alarmType;
            }
        }
        return -1;
    }

    /**
     * 所有报警类型
     */
    public static List<Integer> getAlarmTypes() {
        List<Integer> list = new ArrayList<>();
        ReversalEnum[] reversals = values();
        for (ReversalEnum reversal : reversals) {
            // Returns the list [124, 12411].
            list.add(reversal.alarmType);
        }
        return list;
    }

    /**
     * 外设ID
     */
    public static Set<Integer> getPeripheralIds(Integer peripheralId) {
        // Both constants share peripheral id 0x51, so the set always holds just that one value,
        // whatever argument is passed.
        Set<Integer> set = new HashSet<>();
        ReversalEnum[] values = values();
        for (ReversalEnum reversal : values) {
            set.add(reversal.peripheralId);
        }
        return set;
    }
}
