/*
 * Serializable alarm record with Lombok-generated accessors; every field is a boxed or reference
 * type, so each one starts null except upsert, which starts at 0.
 */
package com.zw.stormstreaming.entity.store;

import lombok.Data;

import java.io.Serializable;

/**
 * 报警记录, stored through PositionInfoService or written to HBase as JSON (AlarmMapper).
 */
@Data
public class Alarm implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String vehicleId;
    private String plateNumber;
    private String assignmentName;
    private String professionalsName;
    private Integer alarmType;
    private Long alarmStartTime;
    private Long alarmEndTime;
    /**
     * Longitude comes before latitude in a single comma-joined string, for example
     * "116.397,39.909", so split it before using either part.
     */
    private String alarmStartLocation; // 经度,纬度
    private String alarmEndLocation;
    private Integer alarmSource;
    private String speed;
    private String angle;
    private String positionalId;
    private String personId;
    private String personName;
    private Long handleTime;
    private Integer status;
    private String handleType;
    private String description;
    private String height;
    private String recorderSpeed;
    private String fenceType;
    private String fenceName;
    private Integer monitorType;
    private Integer protocolType;
    private String swiftNumber;
    private Integer pushType;
    private Integer calStandard;
    private Integer speedType;
    private Double severity;
    private Double speedLimit;
    private Integer speedTime;
    private Double maxSpeed;
    private String groupId;
    private Integer upsert = 0; // 0 = 新增; insert alarms never set it
    /**
     * Boxed, so an alarm that never sets it leaves null rather than 0; null-check or use equals
     * before unboxing.
     */
    private Integer sensor; // 1 = 传感器报警
}
