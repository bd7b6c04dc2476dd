/*
 * Serializable 809 vehicle positioning record; Lombok generates the accessors.
 */
package com.zw.stormstreaming.entity.provinceStandard;

import lombok.Data;

import java.io.Serializable;

/**
 * 809车辆定位数据.
 */
@Data
public class VehicleGps implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer excrypt; // 是否加密
    private Integer year;
    private Integer month;
    private Integer day;
    private Integer hour;
    private Integer minute;
    private Integer second;
    private String GPSTime; // gives getGPSTime()/setGPSTime()
    /**
     * Stored as a scaled integer: a latitude of 39.904211 degrees is held as 39904211, and
     * dividing by 1,000,000 gives degrees back.
     */
    private Long lat; // 纬度*10^6
    private Long lon; // 经度*10^6
    /**
     * Stored in tenths, so a value of 605 means 60.5 km/h.
     */
    private Integer vec1; // 速度(0.1km/h)
    private Integer vec2; // 行驶记录速度(0.1km/h)
    private Long vec3; // 累计里程(0.1km)
    private Double direction;
    private Double altitude;
    private Long state;
    private Long alarm;
}
