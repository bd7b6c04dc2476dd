/*
 * Serializable device record linking a vehicle to its device, group name, plate and terminal
 * number; Lombok generates the accessors.
 */
package com.zw.stormstreaming.entity.store;

import lombok.Data;

import java.io.Serializable;

/**
 * 设备信息.
 */
@Data
public class Device implements Serializable {
    private static final long serialVersionUID = 1L;

    private String vehicleId;
    private String deviceId;
    private String assignmentName; // 分组名称
    private String plateLicense; // 车牌号
    private String IMEI; // 终端号; gives getIMEI()
}
