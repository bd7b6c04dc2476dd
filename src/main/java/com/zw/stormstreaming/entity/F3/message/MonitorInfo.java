package com.zw.stormstreaming.entity.F3.message;

import lombok.Data;

import java.io.Serializable;

/**
 * 监控对象信息 carried inside a location message.
 */
@Data
public class MonitorInfo implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private String monitorId; // 监控对象ID
    private String monitorName; // 监控对象名称(车牌号)
    private Integer monitorType; // 0 = 车, 1 = 人, 2 = 物
    private String deviceId;
    private String deviceNumber;
    private String simcardNumber;
    private String assignmentName; // 分组名称
    private String groupId; // 组织ID (UUID text)
    private String groupName;
    private String professionalsName; // 从业人员
    private Integer plateColor; // 车牌颜色
    private String vehicleType;
}
