/*
 * Generic holder that pairs a location message head with a body of caller-chosen type T; Lombok
 * generates the accessors.
 */
package com.zw.stormstreaming.entity.locationmsg;

import lombok.Data;

import java.io.Serializable;

/**
 * 位置消息的数据部分 {msgHead, msgBody}.
 */
@Data
public class LocationMessageData<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private LocationMessageHead msgHead;
    private T msgBody;
}
