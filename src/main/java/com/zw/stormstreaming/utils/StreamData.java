/*
 * Wraps one message's raw bytes so that a tuple can carry them through Java serialization.
 */
package com.zw.stormstreaming.utils;

import java.io.Serializable;

/**
 * <p>Title: StreamData</p>
 * <p>Description:tuple中传递的一条消息的原始字节(UTF-8 JSON) </p>
 */
public class StreamData implements Serializable {

    private static final long serialVersionUID = 1L;

    private byte[] data;

    /**
     * Stores the caller's array reference itself; no copy is made.
     */
    public StreamData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
