/*
 * Serializable descriptor of a location message that identifies the device and the monitored
 * object; Lombok generates the accessors.
 */
package com.zw.stormstreaming.entity.locationmsg;

import lombok.Data;

import java.io.Serializable;

/**
 * 位置消息描述.
 */
@Data
public class LocationMessageDescription implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceId;
    private String deviceNumber;
    private String did;
    private Integer msgID;
    /**
     * A string rather than a number, so callers must parse it before doing time arithmetic.
     */
    private String sysTime; // 秒
    private String monitorId;
    private String monitorName;
    private String type;
}
