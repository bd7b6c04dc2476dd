/*
 * Serializable Lombok bean describing one IO function configured on a vehicle: the IO source and
 * position it reads, and how its high and low signals map to named states.
 */
package com.zw.stormstreaming.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 车辆IO功能设置 (one row of getFunctionDetectionTypes).
 */
@Data
public class FunctionDetectionType implements Serializable {
    private static final long serialVersionUID = 1L;

    private String vehicleId;

    private String name;

    private Integer ioSite;

    /**
     * 1: 终端IO(0x90), 2: IO采集1(0x91), 3: IO采集2(0x92)
     */
    private Integer ioType;

    private Integer highSignalType;

    private Integer lowSignalType;

    private String stateOne;

    private String stateTwo;

    private String identify;
}
