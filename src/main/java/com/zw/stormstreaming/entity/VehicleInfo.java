package com.zw.stormstreaming.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 车辆信息 (one row of getVidCache/updateVidCache).
 */
@Data
public class VehicleInfo implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private String id;

    /**
     * 车牌号
     */
    private String brand;

    /**
     * 车辆类型 (the label vehicle_type is read twice; the type name, read last, is kept)
     */
    private String vehicleType;

    private Integer plateColor;

    /**
     * 车辆类别名称
     */
    private String vehiclet;

    private String assignmentName;

    /**
     * SIM卡号
     */
    private String mobile;

    private String professionalsName;

    private String deviceId;

    private String deviceNumber;

    private String vehicleTypeIcon;

    private String categoryIcon;

    /**
     * 分组ID
     */
    private String groupId;
}
