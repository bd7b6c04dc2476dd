/*
 * Serializable head of a location message carrying its message ID and SIM number; Lombok generates
 * the accessors.
 */
package com.zw.stormstreaming.entity.locationmsg;

import lombok.Data;

import java.io.Serializable;

/**
 * 位置消息头.
 */
@Data
public class LocationMessageHead implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer msgID;
    private String mobile; // SIM卡号
}
