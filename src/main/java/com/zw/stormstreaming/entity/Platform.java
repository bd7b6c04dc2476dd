/*
 * Serializable Lombok bean for one key point on a line: its coordinates, the expected arrive and
 * leave times as text, and the fence config that links it to a vehicle.
 */
package com.zw.stormstreaming.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 线路关键点 (one row of platInfo).
 */
@Data
public class Platform implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private String lineId;

    private String name;

    private Double longitude;

    private Double latitude;

    private String arriveTime;

    private String leaveTime;

    private String description;

    private String fenceConfigId;

    private String fenceType;

    private String vehicleId;
}
