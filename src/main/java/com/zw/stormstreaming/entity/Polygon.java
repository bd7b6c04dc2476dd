package com.zw.stormstreaming.entity;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 多边形围栏 (built from PolygonQuery rows; also one region of an administrative area).
 */
@Data
public class Polygon implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private String polygonId;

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
     * 顶点, in drawing order
     */
    private List<Point> points;
}
