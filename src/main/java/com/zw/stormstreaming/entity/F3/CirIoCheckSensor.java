package com.zw.stormstreaming.entity.F3;

import com.alibaba.fastjson.JSONArray;

import lombok.Data;

import java.io.Serializable;

/**
 * I/O采集板 (id 145 or 146), an element of the cirIoCheckData array. The whole object is
 * stored as JSON text, so its fields keep the shape of the device JSON.
 */
@Data
public class CirIoCheckSensor implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private Integer id;
    private Integer unusual;
    private Integer ioCount; // 当前采集的IO数量
    private JSONArray statusList; // 采样值清单: [{ioStatus}], 32 IO per entry
    private Integer abnormal; // 是否有异常
    private JSONArray abnormalList; // 异常清单: [{ioAbnormal}]
}
