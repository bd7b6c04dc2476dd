/*
 * Serializable Lombok bean naming one fence a vehicle is in or tied to, with its speed limit,
 * in/out flag and an optional segmentId.
 */
package com.zw.stormstreaming.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 车辆当前所在的围栏.
 */
@Data
public class FenceInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String fenceId;

    private String fenceConfigId;

    private String fenceType;

    private String fenceName;

    private Double maxSpeed;

    /**
     * 0: 围栏内, 1: 围栏外
     */
    private Integer inOutFlag;

    private String segmentId;
}
