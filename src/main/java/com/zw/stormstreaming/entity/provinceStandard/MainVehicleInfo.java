/*
 * Serializable body of an 809 main-link vehicle dynamic message; Lombok generates the accessors.
 */
package com.zw.stormstreaming.entity.provinceStandard;

import lombok.Data;

import java.io.Serializable;

/**
 * 809主链路车辆动态信息交换消息体.
 */
@Data
public class MainVehicleInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String vehicleNo; // 车牌号
    private Integer vehicleColor; // 车牌颜色
    private Integer dataType; // 子业务类型
    private Integer dataLength; // 后续数据长度
    /**
     * Typed as Object, so readers must check or cast it to the concrete class before use.
     */
    private Object data; // UpWarn or T809GpsInfo
}
