package com.zw.stormstreaming.entity.F3;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 油量传感器, an element of the oilMass array.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class OilMass extends BaseSensor {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    /**
     * AD值; lombok keeps the two leading capitals, giving getADHeight()
     */
    private Double ADHeight;

    private Double oilTem; // 燃油温度
    private Double envTem; // 环境温度
    private Double add; // 加油量
    private Double del; // 漏油量
    private Double oilMass; // 油箱油量
    private Double oilHeight; // 液位高度
}
