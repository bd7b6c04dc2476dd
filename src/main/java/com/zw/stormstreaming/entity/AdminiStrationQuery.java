/*
 * Flat Serializable Lombok record that pairs an administrative area's fence settings with a single
 * vertex, so a whole area spans many rows.
 */
package com.zw.stormstreaming.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 行政区域围栏 (one row per vertex of getAdministrationInfo[s]).
 */
@Data
public class AdminiStrationQuery implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 行政区域ID
     */
    private String id;

    /**
     * sortOrder orders the vertices; the area-level fields from name down repeat on every row that
     * shares the same id.
     */
    private Integer regionCount;

    private Integer sortOrder;

    private Double longitude;

    private Double latitude;

    private String name;

    private String alarmStartTime;

    private String alarmEndTime;

    private String alarmStartDate;

    private String alarmEndDate;

    private Double maxSpeed;

    private Integer alarmInPlatform;

    private Integer alarmOutPlatform;

    private String fenceConfigId;

    private String fenceType;

    private String vehicleId;
}
