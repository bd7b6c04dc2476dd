/*
 * Serializable 809 message head holding the message ID, SIM number and protocol type; Lombok
 * generates the accessors.
 */
package com.zw.stormstreaming.entity.provinceStandard;

import lombok.Data;

import java.io.Serializable;

/**
 * 809消息头.
 */
@Data
public class T809MsgHead implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer msgID;
    private String identification; // SIM卡号
    private Integer protocolType;
}
