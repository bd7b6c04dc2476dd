package com.zw.stormstreaming.entity.F3;

import lombok.Data;

import java.io.Serializable;

/**
 * 里程传感器 (the misspelt name is the one the code imports).
 */
@Data
public class MileageSeneor implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private Integer unusual;
    private Double speed;
    private Double mileage;
}
