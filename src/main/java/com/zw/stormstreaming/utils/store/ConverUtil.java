package com.zw.stormstreaming.utils.store;

public class ConverUtil {

    /**
     * 计算获取某一位的值(第0位为最低位)
     * @param value 状态字
     * @param bitIndex 位
     * @return 0 或 1
     */
    public static Integer binaryIntegerWithOne(Integer value, int bitIndex) {
        // Autoboxing returns the cached Integer instances, so callers may compare results with ==.
        return (value >> bitIndex) & 1;
    }

    /**
     * 计算获取某一位的值(第0位为最低位)
     * @param value 状态字
     * @param bitIndex 位
     * @return 0 或 1
     */
    public static int binaryWithOne(Long value, int bitIndex) {
        return (int) ((value >> bitIndex) & 1);
    }
}
