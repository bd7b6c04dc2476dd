/*
 * Maps a pair of peripheral id (0x26 to 0x2A) and heightLow value (1 to 3) to one humidity alarm
 * code. It can also list every code it holds and every peripheral id it covers. Each constant
 * stores the three values from its constructor. getAlarmType walks values() in declaration order
 * and returns the first match. The two list methods collect a field from every constant on each
 * call.
 */
package com.zw.stormstreaming.utils.continuealarmenum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 湿度
 * 外设ID：0x26，0x27，0x28,0x29,0x2A
 **/
public enum HumidityEnum {
    HUMIDITY_ENUM_0X26_ONE(0x26,0x01,6611),
    HUMIDITY_ENUM_0X26_TWO(0x26,0x02,6612),
    HUMIDITY_ENUM_0X26_THREE(0x26,0x03,6613),

    HUMIDITY_ENUM_0X27_ONE(0x27,0x01,6621),
    HUMIDITY_ENUM_0X27_TWO(0x27,0x02,6622),
    HUMIDITY_ENUM_0X27_THREE(0x27,0x03,6623),

    HUMIDITY_ENUM_0X28_ONE(0x28,0x01,6631),
    HUMIDITY_ENUM_0X28_TWO(0x28,0x02,6632),
    HUMIDITY_ENUM_0X28_THREE(0x28,0x03,6633),

    HUMIDITY_ENUM_0X29_ONE(0x29,0x01,6641),
    HUMIDITY_ENUM_0X29_TWO(0x29,0x02,6642),
    HUMIDITY_ENUM_0X29_THREE(0x29,0x03,6643),

    HUMIDITY_ENUM_0X2A_ONE(0x2A,0x01,6651),
    HUMIDITY_ENUM_0X2A_TWO(0x2A,0x02,6652),
    HUMIDITY_ENUM_0X2A_THREE(0x2A,0x03,6653),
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

    HumidityEnum(Integer peripheralId, Integer heightLow, Integer alarmType) {
        this.peripheralId = peripheralId;
        this.heightLow = heightLow;
        this.alarmType = alarmType;
    }

    public static  Integer  getAlarmType(Integer heightLow,Integer peripheralId){
        HumidityEnum[] humidities = values();
        for (HumidityEnum humidity : humidities) {
            // Parameter order is heightLow first, then peripheralId. For example,
            // getAlarmType(0x02, 0x27) matches HUMIDITY_ENUM_0X27_TWO and returns 6622. A null
            // argument throws NullPointerException at intValue().
            if(humidity.heightLow.intValue() == heightLow.intValue()
                    && humidity.peripheralId.intValue() == peripheralId.intValue()){
                return humidity.alarmType;
            }
        }
        // -1 means nothing matched, such as a heightLow of 0 or a peripheral id outside 0x26 to
        // 0x2A.
        return -1;
    }

    /**
     * 所有报警类型
     */
    public static List<Integer> getAlarmTypes(){
        List<Integer> list = new ArrayList<>();
        HumidityEnum[] humidities = values();
        for (HumidityEnum humidity : humidities) {
            // Yields the 15 codes in declaration order, from 6611 to 6653, in a new list each
            // call.
            list.add(humidity.alarmType);
        }
        return list;
    }

    /**
     * 外设ID
     */
    public static Set<Integer> getPeripheralIds(){
        Set<Integer> set = new HashSet<>();
        HumidityEnum[] humidities = values();
        for (HumidityEnum humidity : humidities) {
            // The HashSet folds the 15 constants into the five distinct ids 0x26 to 0x2A.
            set.add(humidity.peripheralId);
        }
        return set;
    }
}
