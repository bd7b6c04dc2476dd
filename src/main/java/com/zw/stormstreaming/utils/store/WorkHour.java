/*
 * Serializable Lombok @Data bean carrying one vibration-sensor work-hour reading of a vehicle,
 * with generated accessors, equals and hashCode; every field except the seconds timestamp is a
 * string.
 */
package com.zw.stormstreaming.utils.store;

import java.io.Serializable;

import lombok.Data;

/**
 * 工时数据(震动传感器)
 */
@Data
public class WorkHour implements Serializable {

    private static final long serialVersionUID = 1L;

    // 车辆ID
    private String vehicleId;
    // 分组
    private String team;
    // 车牌号
    private String brand;

    private String latitude;

    private String longtitude;
    // 震动频率
    private String rate;
    // 持续时长
    private String duration;
    // 发动机状态
    private String status;
    // 时间(秒)
    private Long vtime;
}
