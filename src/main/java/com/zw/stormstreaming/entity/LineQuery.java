/*
 * Plain serializable holder of query fields for a line or fence; Lombok's @Data generates getters,
 * setters, equals, hashCode and toString, so the class has no logic of its own.
 */
package com.zw.stormstreaming.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class LineQuery implements Serializable {
    /**
     * Java serialization compares this id on deserialization, so it stays fixed while the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /*报警线运行表*/
    private String lineId;

    private String name;

    private String type;

    private String description;

    private String sortOrder;

    private Double longitude;

    private Double latitude;

    private Integer wide;

    private String alarmStartTime;

    private String alarmEndTime;

    private String alarmStartDate;

    private String alarmEndDate;

    private Double maxSpeed;

    private String fenceConfigId;

    private Integer alarmInPlatform;

    private Integer alarmOutPlatform;
    /*end*/
    /**
     * 围栏类型
     */
    private String fenceType;

    /**
     * 车辆ID
     */
    private String vehicleId;

    /**
     * Primitive doubles start at 0, never null, so an unset start or end coordinate reads as 0,
     * while the boxed longitude and latitude above read as null.
     */
    private double startLongitude = 0;

    private double startLatitude = 0;

    private double endLongitude = 0;

    private double endLatitude = 0;

    //行驶路段:segmentId
    private String segmentId;

    /**
     * 超长经度阈值(m)
     */
    private Integer overlengthThreshold;

    /**
     * 低车速时间阈值(秒)
     */
    private Integer shortageThreshold;

    /**
     * 超速时间阈值(秒)
     */
    private Integer overSpeedTime;
}
