package com.zw.stormstreaming.entity;

/**
 * 数值列的类型, for PhTypeUtil.toBytes.
 */
public enum PhType {
    INTEGER,
    BIGINT,
    DOUBLE
}
