/*
 * Serializable Lombok bean for one alarm record, covering the monitored object, the alarm's time
 * span and positions, and speed-alarm details such as the limit, peak speed and duration.
 */
package com.zw.stormstreaming.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 报警处理记录 (written to Redis as JSON and stored through PositionInfoService).
 */
@Data
public class AlarmHandle implements Serializable {
    private static final long serialVersionUID = 1L;

    private String vid;

    private String vehicleId;

    /**
     * Byte-array forms of the vehicle and group ids, held beside the String vehicleId; nothing in
     * this class keeps the two forms in step.
     */
    private byte[] vehicleIdHbase;

    private byte[] groupId;

    private Integer alarmType;

    private String description;

    /**
     * 0: 不推送, 1: 平台报警推送, 2: 全局报警推送
     */
    private Integer pushType;

    private Integer alarmSource;

    /**
     * 报警开始时间(毫秒)
     */
    private Long alarmStartTime;

    /**
     * 报警结束时间(毫秒)
     */
    private Long alarmEndTime;

    /**
     * "经度,纬度"
     */
    private String alarmStartLocation;

    private String alarmEndLocation;

    private String plateNumber;

    private String assignmentName;

    private String professionalsName;

    private String speed;

    private Integer calStandard;

    private Integer status;

    private Integer monitorType;

    private Integer swiftNumber;

    private Integer protocolType;

    /**
     * Speed-alarm fields are all boxed, so they stay null for alarms that do not fill them.
     */
    private Double severity;

    private Double speedLimit;

    private Long speedTime;

    private Double maxSpeed;

    private Integer speedType;

    private String fenceType;

    private String fenceName;
}
