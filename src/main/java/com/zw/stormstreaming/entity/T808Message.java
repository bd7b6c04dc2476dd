package com.zw.stormstreaming.entity;

import com.zw.stormstreaming.entity.locationmsg.LocationMessageHead;

import lombok.Data;

import java.io.Serializable;

/**
 * T808报文 {msgHead, msgBody}; msgBody is kept as raw JSON and parsed again by the reader.
 */
@Data
public class T808Message implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private LocationMessageHead msgHead;

    private Object msgBody;
}
