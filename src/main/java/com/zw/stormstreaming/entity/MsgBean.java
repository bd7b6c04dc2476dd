package com.zw.stormstreaming.entity;

import java.io.Serializable;

/**
 * 接口,作统一处理
 */
public interface MsgBean extends Serializable {
}
