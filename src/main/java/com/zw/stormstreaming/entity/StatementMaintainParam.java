/*
 * Serializable Lombok bean carrying the per-message figures that reporting reads: vehicle,
 * location time, speed, status value and mileage.
 */
package com.zw.stormstreaming.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 报表统计参数 (one location message).
 */
@Data
public class StatementMaintainParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private String vehicleId;

    /**
     * 定位时间(秒)
     */
    private Long vtime;

    private Double speed;

    private Long status;

    /**
     * 里程
     */
    private Double gspMile;
}
