package com.zw.stormstreaming.entity.F3;

import lombok.Data;

import java.io.Serializable;

/**
 * 基站定位数据 (lbsData); no member is read.
 */
@Data
public class LbsData implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;
}
