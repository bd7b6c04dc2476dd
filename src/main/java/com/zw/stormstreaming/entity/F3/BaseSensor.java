package com.zw.stormstreaming.entity.F3;

import lombok.Data;

import java.io.Serializable;

/**
 * 传感器公共字段 (temperature, temperature-humidity and oil-level sensors share them).
 */
@Data
public class BaseSensor implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private Integer id; // 外设ID
    private Integer unusual; // 0 = 正常, 1 = 异常

    /**
     * 高低状态; may be absent from the JSON, so callers null-check it
     */
    private Integer highLow;
}
