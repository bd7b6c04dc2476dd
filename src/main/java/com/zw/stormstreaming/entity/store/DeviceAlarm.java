package com.zw.stormstreaming.entity.store;

import lombok.Data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 每个设备的报警状态, kept between messages. A new object reads as "nothing alarming": every
 * state is 0, and the maps hold 0 for each alarm type they track, because callers unbox the
 * previous state at once.
 */
@Data
public class DeviceAlarm implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    // 808报警标志位状态 (0 = 正常, 1 = 报警)
    private Integer speeding = 0; // 超速报警
    private Integer fatigue = 0; // 疲劳驾驶
    private Integer GNSSError = 0; // GNSS模块故障
    private Integer GNSSCut = 0; // GNSS天线未接或被剪断
    private Integer GNSSShort = 0; // GNSS天线短路
    private Integer underVoltage = 0; // 终端主电源欠压
    private Integer NC = 0; // 终端主电源掉电
    private Integer LCDError = 0; // 终端LCD或显示器故障
    private Integer TTSError = 0; // TTS模块故障
    private Integer cameraError = 0; // 摄像头故障
    private Integer ICError = 0; // IC卡模块故障
    private Integer speedingHerald = 0; // 超速预警
    private Integer fatigueHerald = 0; // 疲劳驾驶预警
    private Integer driveOvertime = 0; // 当天累计驾驶超时
    private Integer stopOvertime = 0; // 超时停车
    private Integer lineDeviate = 0; // 路线偏离报警
    private Integer VSSError = 0; // 车辆VSS故障
    private Integer oilError = 0; // 车辆油量异常
    private Integer stolen = 0; // 车辆被盗
    private Integer impactHerald = 0; // 碰撞预警
    private Integer turnoverHerald = 0; // 侧翻预警
    private Integer otherCellFailure = 0; // 其他视频设备故障
    private Integer passengerCar = 0; // 客车超员
    private Integer airCompStatus = 0; // 空调状态

    // 平台及传感器报警状态
    private Integer speedAlarm = 0; // 里程传感器超速
    private Integer mileageSensorAbnormal = 0; // 里程传感器异常
    private Integer platformSpeedEarlyWarning = 0; // 平台超速预警
    private Integer workHourSensorOneAbnormal = 0;
    private Integer workHourSensorTwoAbnormal = 0;
    private Integer oilLevelOneAbnormal = 0;
    private Integer oilLevelTwoAbnormal = 0;
    private Integer oilLevelThreeAbnormal = 0;
    private Integer oilLevelFourAbnormal = 0;
    private Integer reversalAlarm = 0; // 正反转报警
    private Integer reversalAbnormal = 0; // 正反转传感器异常
    private Integer ioAbnormalAlarm_0x90 = 0; // 终端IO异常
    private Integer ioAbnormalAlarm_0x91 = 0; // I/O采集1异常
    private Integer ioAbnormalAlarm_0x92 = 0; // I/O采集2异常

    // 温度传感器 1-5
    private Integer hightTemperatureOne = 0;
    private Integer hightTemperatureTwo = 0;
    private Integer hightTemperatureThree = 0;
    private Integer hightTemperatureFour = 0;
    private Integer hightTemperatureFive = 0;
    private Integer lowTemperatureOne = 0;
    private Integer lowTemperatureTwo = 0;
    private Integer lowTemperatureThree = 0;
    private Integer lowTemperatureFour = 0;
    private Integer lowTemperatureFive = 0;
    private Integer abnormalTemperatureOne = 0;
    private Integer abnormalTemperatureTwo = 0;
    private Integer abnormalTemperatureThree = 0;
    private Integer abnormalTemperatureFour = 0;
    private Integer abnormalTemperatureFive = 0;

    // 湿度传感器 1-5
    private Integer hightHumidityOne = 0;
    private Integer hightHumidityTwo = 0;
    private Integer hightHumidityThree = 0;
    private Integer hightHumidityFour = 0;
    private Integer hightHumidityFive = 0;
    private Integer lowHumidityOne = 0;
    private Integer lowHumidityTwo = 0;
    private Integer lowHumidityThree = 0;
    private Integer lowHumidityFour = 0;
    private Integer lowHumidityFive = 0;
    private Integer abnormalHumidityOne = 0;
    private Integer abnormalHumidityTwo = 0;
    private Integer abnormalHumidityThree = 0;
    private Integer abnormalHumidityFour = 0;
    private Integer abnormalHumidityFive = 0;

    /**
     * IO报警状态, by alarm type (14000-14003, 14100-14199, 14200-14299)
     */
    private Map<Integer, Integer> ioAlarm = new HashMap<>();

    /**
     * IO异常状态, by alarm type (14100-14199, 14200-14299)
     */
    private Map<Integer, Integer> ioAbnormalAlarm = new HashMap<>();

    /**
     * 液位报警状态: levelAddAlarm71..78, levelLessAlarm71..78, levelAbnormalAlarm71..78
     */
    private Map<String, Integer> levelAlarm = new HashMap<>();

    private Map<Integer, Integer> loadAbnormal = new HashMap<>(); // 载重传感器异常状态: 7011, 7021
    private boolean alarm; // 是否报警; gives isAlarm()

    {
        // Every tracked alarm type starts at 0, the same value the reset code writes back. A board
        // reports its inputs in 32-bit words, so input j (type 14100 + j or 14200 + j) may pass 31.
        for (int j = 0; j <= 99; j++) {
            if (j <= 3) {
                ioAlarm.put(14000 + j, 0);
            }
            ioAlarm.put(14100 + j, 0);
            ioAlarm.put(14200 + j, 0);
            ioAbnormalAlarm.put(14100 + j, 0);
            ioAbnormalAlarm.put(14200 + j, 0);
        }
        for (int i = 1; i <= 8; i++) {
            levelAlarm.put("levelAddAlarm7" + i, 0);
            levelAlarm.put("levelLessAlarm7" + i, 0);
            levelAlarm.put("levelAbnormalAlarm7" + i, 0);
        }
        loadAbnormal.put(7011, 0);
        loadAbnormal.put(7021, 0);
    }
}
