package com.zw.stormstreaming.entity.F3;

import lombok.Data;

import java.io.Serializable;

/**
 * 油耗传感器, an element of the oilExpend array.
 */
@Data
public class OilExpend implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private Integer id;
    private Integer unusual;
    private Double allExpend; // 累计油耗
    private Double oilTem; // 油箱温度
    private Double momentExpend; // 瞬时油耗
    private Integer deltaTime; // 累计时间
}
