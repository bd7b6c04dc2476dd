/*
 * Holds one vehicle position report as a Lombok @Data bean, so every field gets a getter and
 * setter under its own name. PositionalMapper parses it from a tuple's JSON with fastjson, builds
 * the HBase rowkey from vehicleId and vtime, and copies most other fields into one column each.
 * The Java type of a field decides how it is encoded there: String fields are written as text, and
 * Integer, Long and Double fields go through PhTypeUtil as INTEGER, BIGINT and DOUBLE. Changing a
 * type here therefore means changing the matching mapper call too.
 */
package com.zw.stormstreaming.entity.store;

import lombok.Data;

import java.io.Serializable;

/**
 * 位置记录, passed as JSON to the HBase bolts.
 */
@Data
public class Positional implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private byte[] vehicleIdHbase;
    /**
     * Must be a UUID string, because PositionalMapper.rowKey passes it to UUID.fromString, which
     * throws on any other text. Its 16 bytes form the start of the rowkey.
     */
    private String vehicleId;
    private String vehicleType;
    private String deviceNumber;
    private String plateNumber;
    private String assignmentName;
    private String simCard;
    private String latitude;
    /**
     * This spelling carries into getLongtitude and into the LONGTITUDE column written by
     * PositionalMapper, so renaming the field changes the getter the mapper calls.
     */
    private String longtitude;
    private String angle;
    /**
     * Serves as the 8-byte BIGINT suffix of the rowkey and as the version stamp of every cell
     * PositionalMapper writes for this report.
     */
    private Long vtime; // 秒
    private String alarm;
    private String height;
    private String speed;
    private String status;
    private Integer airCompStatus;
    private String swiftNumber;
    private String obdObj; // OBD数据(JSON)
    private String gpsMile;
    private String recorderSpeed;
    private String airConditionStatus;
    /**
     * Because this is a Long, the mapper encodes it as BIGINT rather than INTEGER.
     */
    private Long signalState;
    private Integer signalStrength;
    private String satelliteNumber;
    /**
     * These are Doubles and are written as PhType.DOUBLE, while the speed field above stays text.
     */
    private Double mileageSpeed; // 里程传感器速度
    private Double mileageTotal; // 里程传感器里程
    private String uploadtime;
    private Integer batteryElectricity;
    private Integer batteryVoltage;
    private String terminalVersion;
    private Integer locationType;
    private String originalLatitude;
    private String originalLongitude;

    // IO信号
    private Integer ioOne;
    private Integer ioTwo;
    private Integer ioThree;
    private Integer ioFour;
    /**
     * PositionalMapper stores this JSON string as text without parsing it.
     */
    private String ioObjOne; // I/O采集 (JSON)
    private String ioObjTwo; // I/O采集 (JSON)
    private String loadObjOne; // 载重 (JSON)
    private String loadObjTwo; // 载重 (JSON)

    // 绞盘(正反转)
    private Integer winchStatus;
    private Integer winchOrientation;
    private Integer winchSpeed;
    private Integer winchTime;
    private Integer winchCounter;
    private Integer winchRotateTime;

    // 温度传感器
    private Integer tempValueOne;
    private Integer tempTimeOne;
    private Integer tempHighLowOne;
    private Integer tempValueTwo;
    private Integer tempTimeTwo;
    private Integer tempHighLowTwo;
    private Integer tempValueThree;
    private Integer tempTimeThree;
    private Integer tempHighLowThree;
    private Integer tempValueFour;
    private Integer tempTimeFour;
    private Integer tempHighLowFour;
    private Integer tempValueFive;
    private Integer tempTimeFive;
    private Integer tempHighLowFive;

    // 湿度传感器
    private Integer wetnessValueOne;
    private Integer wetnessTimeOne;
    private Integer wetnessHighLowOne;
    private Integer wetnessValueTwo;
    private Integer wetnessTimeTwo;
    private Integer wetnessHighLowTwo;
    private Integer wetnessValueThree;
    private Integer wetnessTimeThree;
    private Integer wetnessHighLowThree;
    private Integer wetnessValueFour;
    private Integer wetnessTimeFour;
    private Integer wetnessHighLowFour;

    // 油量传感器
    private String adHeightOne;
    private String fuelTemOne;
    private String environmentTemOne;
    private String fuelAmountOne;
    private String fuelSpillOne;
    private String oilTankOne;
    private String oilHeightOne;
    private String adHeightTwo;
    private String fuelTemTwo;
    private String environmentTemTwo;
    private String fuelAmountTwo;
    private String fuelSpillTwo;
    private String oilTankTwo;
    private String oilHeightTwo;

    // 油耗传感器
    private String totalOilwearOne;
    private String oiltankTemperatureOne;
    private String transientOilwearOne;
    private String totalTimeOne;
    private String totalOilwearTwo;
    private String oiltankTemperatureTwo;
    private String transientOilwearTwo;
    private String totalTimeTwo;

    // 工时传感器
    private Integer workInspectionMethodOne;
    private Integer workingPositionOne;
    /**
     * Unlike the other work-hour fields this is a Long, so CONTINUE_TIME_ONE and CONTINUE_TIME_TWO
     * are encoded as BIGINT.
     */
    private Long continueTimeOne;
    private Integer checkDataOne;
    private Integer fluctuateValueOne;
    private Integer workInspectionMethodTwo;
    private Integer workingPositionTwo;
    private Long continueTimeTwo;
    private Integer checkDataTwo;
    private Integer fluctuateValueTwo;

    // 驾驶行为报警
    private Integer driverStatus;
    private Integer driverLevel;
    private String driverMediaInfo;
    private Integer driverMediaTotal;
    private String driverReserveValue;
    private Integer driverType;
    private Integer roadMarkings;
    private String roadMarkingsData;

    // 异常驾驶报警
    private Integer abnormityStatus;
    private Integer abnormityLevel;
    private Integer abnormityFatigueTime;
    private String abnormityMediaInfo;
    private Integer abnormityMediaTotal;
    private Integer abnormityType;
}
