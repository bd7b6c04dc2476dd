package com.zw.stormstreaming.entity.F3.message;

import lombok.Data;

import java.io.Serializable;

/**
 * 消息描述 (the desc part of a device message).
 */
@Data
public class MsgDesc implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private String deviceId;
    private String deviceNumber;
}
