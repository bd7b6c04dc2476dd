/*
 * Serializable 809 positioning wrapper around a single VehicleGps record; Lombok generates the
 * accessors.
 */
package com.zw.stormstreaming.entity.provinceStandard;

import lombok.Data;

import java.io.Serializable;

/**
 * 809车辆定位信息.
 */
@Data
public class T809GpsInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private VehicleGps gps;
}
