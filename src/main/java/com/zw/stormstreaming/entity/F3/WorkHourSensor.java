package com.zw.stormstreaming.entity.F3;

import lombok.Data;

import java.io.Serializable;

/**
 * 工时传感器, an element of the workHourSensor array.
 */
@Data
public class WorkHourSensor implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private Integer id; // 128 / 129
    private Integer unusual;
    private Integer workInspectionMethod; // 工时检测方式
    private Integer workingPosition; // 工作位置
    private Long continueTime; // 持续时长(s)
    private Integer checkData; // 检测器数据
    private Integer waveValue; // 波动值
}
