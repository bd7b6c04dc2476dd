package com.zw.stormstreaming.entity.F3;

import lombok.Data;

import java.io.Serializable;

/**
 * 电量检测数据 (elecData); no member is read.
 */
@Data
public class ElectricityCheck implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;
}
