package com.zw.stormstreaming.entity.locationmsg;

import lombok.Data;

import java.io.Serializable;

/**
 * 里程传感器 (mileageSensor of a location message).
 */
@Data
public class MileageSensor implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private String speed;
    private Integer unusual;
}
