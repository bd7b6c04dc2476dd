package com.zw.stormstreaming.entity.F3;

import lombok.Data;

import java.io.Serializable;

/**
 * 正反转传感器 (winch), an element of the positiveNegative array.
 */
@Data
public class PositiveNegative implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private Integer id;
    private Integer unusual;
    private Integer spinState; // 旋转状态, 2 = 旋转
    private Integer spinDirection; // 旋转方向, 2 = 反转
    private Integer spinSpeed;
    private Integer winchTime;
    private Integer winchCounter;
    private Integer winchRotateTime;
}
