/*
 * Lombok-generated accessors make a serializable record of one vehicle's online minutes for a
 * single day, together with its group's online rate held as a percentage string.
 */
package com.zw.stormstreaming.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 车辆当日在线时长及分组在线率.
 */
@Data
public class VehicleOnlineToday implements Serializable {
    private static final long serialVersionUID = 1L;

    private String vehicleId;

    private String groupId;

    /**
     * 在线时长(分钟)
     */
    private Integer onlineTime;

    /**
     * 分组在线率, e.g. "50.00%"
     */
    private String groupOnlineTime;

    /**
     * 月份第一天(秒)
     */
    private Long monthDate;

    /**
     * 当月第几天
     */
    private Integer today;
}
