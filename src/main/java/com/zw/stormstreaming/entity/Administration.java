/*
 * Serializable Lombok bean that describes an administrative area fence as one set of alarm
 * settings plus its regions.
 */
package com.zw.stormstreaming.entity;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 行政区域围栏 (built from AdminiStrationQuery rows; one polygon per region).
 */
@Data
public class Administration implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    private String fenceConfigId;

    private String fenceType;

    private Double maxSpeed;

    private String alarmStartTime;

    private String alarmEndTime;

    private String alarmStartDate;

    private String alarmEndDate;

    private Integer alarmInPlatform;

    private Integer alarmOutPlatform;

    /**
     * One Polygon per region; the vertices sit in each Polygon's own points list.
     */
    private List<Polygon> polygons;
}
