/*
 * Serializable 809 message that pairs a head with an untyped body; Lombok generates the accessors.
 */
package com.zw.stormstreaming.entity.provinceStandard;

import lombok.Data;

import java.io.Serializable;

/**
 * 809消息 {msgHead, msgBody}.
 */
@Data
public class T809Message implements Serializable {
    private static final long serialVersionUID = 1L;

    private T809MsgHead msgHead;
    private Object msgBody;
}
