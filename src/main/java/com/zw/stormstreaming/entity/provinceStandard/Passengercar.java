package com.zw.stormstreaming.entity.provinceStandard;

import lombok.Data;

import java.io.Serializable;

/**
 * 客运车辆信息, parsed from the "shanxi" maintenance message.
 */
@Data
public class Passengercar implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private String deviceId;
    private String certificationID; // 从业资格证号
    private String passengercarover; // 核定载客数
}
