package com.zw.stormstreaming.entity.locationmsg;

import lombok.Data;

import java.io.Serializable;

/**
 * 位置消息 {desc, data}; data.msgBody is of type T.
 */
@Data
public class LocationMessage<T> implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private LocationMessageDescription desc;
    private LocationMessageData<T> data;
}
