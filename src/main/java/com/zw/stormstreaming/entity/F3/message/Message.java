package com.zw.stormstreaming.entity.F3.message;

import lombok.Data;

import java.io.Serializable;

/**
 * 设备消息 {desc, data}. data is kept as raw JSON (an Object) and parsed again by the reader.
 */
@Data
public class Message implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private MsgDesc desc;
    private Object data;
}
