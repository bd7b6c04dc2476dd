package com.zw.stormstreaming.entity.F3;

import lombok.Data;

import java.io.Serializable;

/**
 * 液位传感器, an element of the liquidMass array.
 */
@Data
public class LiquidMass implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private Integer id; // 71..78
    private Integer unusual;
    private Double add; // 装料量
    private Double del; // 卸料量
}
