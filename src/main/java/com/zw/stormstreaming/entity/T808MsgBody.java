package com.zw.stormstreaming.entity;

/**
 * T808报文消息体
 */
public interface T808MsgBody extends MsgBean {
}
