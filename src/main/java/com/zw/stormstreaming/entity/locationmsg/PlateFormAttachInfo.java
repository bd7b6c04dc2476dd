package com.zw.stormstreaming.entity.locationmsg;

import lombok.Data;

import java.io.Serializable;

/**
 * 平台附加信息 (plateFormAttachInfo of a location message).
 */
@Data
public class PlateFormAttachInfo implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private String groupNames; // 分组名称
}
