/*
 * Flat Serializable Lombok record that combines one polygon fence's settings with a single vertex.
 */
package com.zw.stormstreaming.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 多边形围栏 (one row per vertex of getPolygonInfos).
 */
@Data
public class PolygonQuery implements Serializable {
    private static final long serialVersionUID = 1L;

    private String polygonId;

    /**
     * sortOrder orders the vertices of the same polygonId; the fence fields below repeat on each
     * of that polygon's rows.
     */
    private Integer sortOrder;

    private Double longitude;

    private Double latitude;

    private String id;

    private String name;

    private String type;

    private String description;

    private Double maxSpeed;

    private String alarmStartTime;

    private String alarmEndTime;

    private String alarmStartDate;

    private String alarmEndDate;

    private Integer alarmInPlatform;

    private Integer alarmOutPlatform;

    private String fenceConfigId;

    private String fenceType;

    private String vehicleId;
}
