/*
 * Encodes int, long and double values into byte arrays whose unsigned byte order matches numeric
 * order, in Phoenix's sortable form for HBase keys.
 */
package com.zw.stormstreaming.utils;

import com.zw.stormstreaming.entity.PhType;

import org.apache.hadoop.hbase.util.Bytes;

/**
 * <p>Title: PhTypeUtil</p>
 * <p>Description:按Phoenix的可排序编码把数值转为字节: INTEGER/BIGINT 大端并翻转符号位,
 * DOUBLE 正数翻转符号位、负数翻转全部位, 再加1; null返回null </p>
 */
public class PhTypeUtil {

    public static byte[] toBytes(Object value, PhType type) {
        if (value == null) {
            return null;
        }
        Number number = (Number) value;
        byte[] b;
        switch (type) {
            case INTEGER:
                b = Bytes.toBytes(number.intValue());
                // Flipping the sign bit puts negatives first: 1 becomes 80 00 00 01 and -1 becomes
                // 7F FF FF FF.
                b[0] = (byte) (b[0] ^ 0x80);
                return b;
            case BIGINT:
                b = Bytes.toBytes(number.longValue());
                b[0] = (byte) (b[0] ^ 0x80);
                return b;
            case DOUBLE:
                long l = Double.doubleToLongBits(number.doubleValue());
                // l >> 63 is 0 for a clear sign bit and -1 for a set one, so the mask is MIN_VALUE
                // or all ones. For example, 0.0 encodes as 80 00 00 00 00 00 00 01.
                l = (l ^ ((l >> Long.SIZE - 1) | Long.MIN_VALUE)) + 1;
                return Bytes.toBytes(l);
            default:
                throw new IllegalArgumentException("unsupported type " + type);
        }
    }
}
