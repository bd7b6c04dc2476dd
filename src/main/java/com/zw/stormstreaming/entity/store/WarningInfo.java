/*
 * Serializable warning record for driving-behaviour and abnormal-driving alarms; Lombok generates
 * the accessors.
 */
package com.zw.stormstreaming.entity.store;

import lombok.Data;

import java.io.Serializable;

/**
 * 驾驶行为/异常驾驶报警信息 (driveWarning, unusualDriveWarning of a location message).
 */
@Data
public class WarningInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so a missing value reads as null; test it with equals(1) or null-check it before
     * unboxing.
     */
    private Integer unusual; // 1 = 异常
    private Integer status;
    private Integer level;
    private String mediaInfo;
    private Integer mediaTotal;
    private String reserveValue;
    private Integer type;
    private Integer roadMarkings;
    private String roadMarkingsData;
    private Integer fatigueLevel;
}
