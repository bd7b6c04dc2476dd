package com.zw.stormstreaming.entity.F3;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 温湿度传感器, an element of the temphumiditySensor array.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TemphumiditySensor extends BaseSensor {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private Integer temperature;
    private Integer outTime;
}
