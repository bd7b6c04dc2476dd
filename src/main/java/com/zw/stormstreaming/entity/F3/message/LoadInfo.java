package com.zw.stormstreaming.entity.F3.message;

import lombok.Data;

import java.io.Serializable;

/**
 * 载重传感器 (id 112 or 113), an element of the loadInfos array. The whole object is stored as
 * JSON text.
 */
@Data
public class LoadInfo implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private Integer id;
    private Integer unusual;
}
