package com.zw.stormstreaming.entity;

import lombok.Data;

import java.io.Serializable;
import java.util.Map;

/**
 * 线路围栏或线路分段 (built from LineQuery rows).
 */
@Data
public class Line implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    private String fenceType;

    private String fenceConfigId;

    private Double maxSpeed;

    private String alarmStartTime;

    private String alarmEndTime;

    private String alarmStartDate;

    private String alarmEndDate;

    private Integer alarmInPlatform;

    private Integer alarmOutPlatform;

    private String segmentId;

    /**
     * 拐点 by sortOrder; the iteration order is the drawing order, so the map must keep it
     */
    private Map<String, InflexionPoint> points;
}
