/*
 * Maps a temperature peripheral id (0x21 to 0x25) and heightLow (1 to 3) to an alarm code. It can
 * also list all codes and all peripheral ids. Each group of three constants shares one peripheral
 * id. The code is 65, then that id's position 1 to 5, then heightLow. getAlarmType scans values()
 * in order and returns the first full match. The list methods read the matching field from all 15
 * constants.
 */
package com.zw.stormstreaming.utils.continuealarmenum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 温度
 **/
public enum TemperatureEnum {
    //21是外设ID,01是低值 ,6511是报警类型
    TEMPERATURE_ENUM_0X21_ONE(0x21,0x01,6511),
    TEMPERATURE_ENUM_0X21_TWO(0x21,0x02,6512),
    TEMPERATURE_ENUM_0X21_THREE(0x21,0x03,6513),

    TEMPERATURE_ENUM_0X22_ONE(0x22,0x01,6521),
    TEMPERATURE_ENUM_0X22_TWO(0x22,0x02,6522),
    TEMPERATURE_ENUM_0X22_THREE(0x22,0x03,6523),

    TEMPERATURE_ENUM_0X23_ONE(0x23,0x01,6531),
    TEMPERATURE_ENUM_0X23_TWO(0x23,0x02,6532),
    TEMPERATURE_ENUM_0X23_THREE(0x23,0x03,6533),

    TEMPERATURE_ENUM_0X24_ONE(0x24,0x01,6541),
    TEMPERATURE_ENUM_0X24_TWO(0x24,0x02,6542),
    TEMPERATURE_ENUM_0X24_THREE(0x24,0x03,6543),

    TEMPERATURE_ENUM_0X25_ONE(0x25,0x01,6551),
    TEMPERATURE_ENUM_0X25_TWO(0x25,0x02,6552),
    TEMPERATURE_ENUM_0X25_THREE(0x25,0x03,6553),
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

    TemperatureEnum(Integer peripheralId, Integer heightLow, Integer alarmType) {
        this.peripheralId = peripheralId;
        this.heightLow = heightLow;
        this.alarmType = alarmType;
    }

    /**
     * 根据高低值标识和外设ID获取报警类型，未找到返回-1
     */
    public static  Integer  getAlarmType(Integer heightLow,Integer peripheralId){
        TemperatureEnum[] temperatures = values();
        for (TemperatureEnum temperature : temperatures) {
            // For example, getAlarmType(0x03, 0x24) matches TEMPERATURE_ENUM_0X24_THREE and
            // returns 6543. Swapping the arguments finds nothing and returns -1. A null argument
            // throws NullPointerException.
            if(temperature.heightLow.intValue() == heightLow.intValue()
                    && temperature.peripheralId.intValue() == peripheralId.intValue()){
                return temperature.alarmType;
            }
        }
        return -1;
    }

    /**
     * 所有报警类型
     */
    public static List<Integer> getAlarmTypes(){
        List<Integer> list = new ArrayList<>();
        TemperatureEnum[] temperatures = values();
        for (TemperatureEnum temperature : temperatures) {
            // Yields the 15 codes from 6511 to 6553 in declaration order.
            list.add(temperature.alarmType);
        }
        return list;
    }

    /**
     * 外设ID
     */
    public static Set<Integer> getPeripheralIds(){
        Set<Integer> set = new HashSet<>();
        TemperatureEnum[] temperatures = values();
        for (TemperatureEnum temperature : temperatures) {
            // The set ends up with the five ids 0x21 to 0x25.
            set.add(temperature.peripheralId);
        }
        return set;
    }
}
