/*
 * Maps an oil-level peripheral id (0x41 to 0x44) with heightLow 0x03 to an alarm code. It can also
 * list all codes and all ids. Every constant uses heightLow 0x03. getAlarmType scans values() in
 * order and returns the first constant whose peripheralId and heightLow both match.
 */
package com.zw.stormstreaming.utils.continuealarmenum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 油位
 **/
public enum  OilLevelEnum {
    OIL_LEVEL_ENUM_0X41_THREE(0x41,0x03,6813),
    OIL_LEVEL_ENUM_0X42_THREE(0x42,0x03,6823),
    OIL_LEVEL_ENUM_0X43_THREE(0x43,0x03,6833),
    OIL_LEVEL_ENUM_0X44_THREE(0x44,0x03,6843),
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

    OilLevelEnum(Integer peripheralId, Integer heightLow, Integer alarmType) {
        this.peripheralId = peripheralId;
        this.heightLow = heightLow;
        this.alarmType = alarmType;
    }

    public static  Integer  getAlarmType(Integer heightLow,Integer peripheralId){
        OilLevelEnum[] oilLevels = values();
        for (OilLevelEnum oilLevel : oilLevels) {
            // For example, getAlarmType(0x03, 0x42) returns 6823. A heightLow other than 3 returns
            // -1. A null argument throws NullPointerException.
            if(peripheralId.intValue() == oilLevel.peripheralId.intValue()
                    && heightLow.intValue() == oilLevel.heightLow.intValue()){
                return oilLevel.alarmType;
            }
        }
        return -1;
    }

    /**
     * 所有报警类型
     */
    public static List<Integer> getAlarmTypes(){
        List<Integer> list = new ArrayList<>();
        OilLevelEnum[] oilLevels = values();
        for (OilLevelEnum oilLevel : oilLevels) {
            // Yields the four codes 6813, 6823, 6833 and 6843 in declaration order.
            list.add(oilLevel.alarmType);
        }
        return list;
    }

    /**
     * 外设ID
     */
    public static Set<Integer> getPeripheralIds(){
        Set<Integer> set = new HashSet<>();
        OilLevelEnum[] values = values();
        for (OilLevelEnum oilLevel : values) {
            // Holds four ids, 0x41 to 0x44, one per constant.
            set.add(oilLevel.peripheralId);
        }
        return set;
    }
}
