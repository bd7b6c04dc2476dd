/*
 * Gathers one location report's raw position values, the monitored object's details, alarm-check
 * results and sensor arrays into a single Lombok bean. Fields are only stored and read through
 * generated accessors, with no validation or required order between them.
 */
package com.zw.stormstreaming.entity.locationmsg;

import com.alibaba.fastjson.JSONArray;
import com.zw.stormstreaming.entity.AlarmHandle;
import com.zw.stormstreaming.entity.F3.OilMass;
import com.zw.stormstreaming.entity.F3.message.MonitorInfo;
import com.zw.stormstreaming.entity.PeopleInfo;
import com.zw.stormstreaming.entity.ThingInfo;
import com.zw.stormstreaming.entity.VehicleInfo;
import com.zw.stormstreaming.entity.store.T808GpsInfo;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 位置消息体, parsed from the same msgBody JSON as LocationStromInfo, plus the values the
 * alarm checks add to it. Not a LocationInfo: gpsTime, altitude and gpsSpeed have other types here.
 */
@Data
public class LocationMessageBody implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Held as a Long, so comparisons are numeric rather than textual and any leading zero in the
     * digits is dropped.
     */
    private Long gpsTime; // yyMMddHHmmss as a number
    /**
     * Speed and altitude stay as text, so any numeric use needs a parse and a null check first.
     */
    private String gpsSpeed;
    private Double latitude;
    private Double longitude;
    private String altitude;
    private Integer beforeAltitude; // 去掉小数位的高程
    private Double direction;
    private Long status;
    private Long alarm;
    private Integer swiftNumber;
    private String protocolType;
    private String checkProtocolTypes;
    private Long vtime;
    private String latitudeHemisphere;
    private String longitudeHemisphere;
    private String bearing;
    private Double batteryVoltage;
    private Integer batteryElec;
    private String userCode;
    private Integer signalStrength;
    private Integer satellitesNumber;
    private Integer locationType;
    private Integer airCompStatus;
    private Integer alarmSource;
    /**
     * Vehicle, person and item details are separate nullable fields, and nothing here ties them to
     * monitorInfo's monitorType.
     */
    private MonitorInfo monitorInfo;
    private VehicleInfo vehicleInfo;
    private PeopleInfo peopleInfo;
    private ThingInfo thingInfo;
    private String vehicleId;
    private String professionalsName;
    private String formattedAddress;
    private PlateFormAttachInfo plateFormAttachInfo;
    private T808GpsInfo gpsInfo; // 0x201的位置信息

    // 报警
    private String globalAlarmSet;
    private String pushAlarmSet;
    private String alarmName;
    private Integer pushType; // 1 = 平台推送, 2 = 全局推送
    private Integer softwareFance; // 报警编码
    private String fenceConfigId;
    private String fenceType;
    private String fenceName;
    private AlarmHandle alarmHandle;
    private Long alarmStartTime;
    private Long alarmEndTime;
    private Integer calStandard;
    private Integer exceptionMoveFlag; // 0 = 开始, 1 = 持续, 2 = 结束
    private Integer speedAlarmFlag;
    private Integer speedType;
    private Double severity;
    private Double speedLimit;
    private Long speedTime;
    /**
     * The speed-alarm values are boxed types, so an unset value is null rather than zero and must
     * be checked before unboxing.
     */
    private Double maxSpeed;

    // 附加信息及传感器
    private JSONArray gpsAttachInfoList;
    /**
     * These sensor arrays stay as fastjson JSONArray values, so element shape is not checked here
     * and a reader must convert each element itself.
     */
    private JSONArray cirIoCheckData;
    private JSONArray ioSignalData;
    private JSONArray workHourSensor;
    private JSONArray temperatureSensor;
    private JSONArray temphumiditySensor;
    private JSONArray positiveNegative;
    private JSONArray liquidMass;
    private JSONArray loadInfos;
    /**
     * Unlike the arrays above, oil mass is typed as a list of OilMass elements.
     */
    private List<OilMass> oilMass;
    private MileageSensor mileageSensor;
}
