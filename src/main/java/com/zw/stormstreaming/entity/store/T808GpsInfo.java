/*
 * Serializable 808 position record holding current and original coordinates, speed, direction and
 * raw vibration data as a fastjson JSONArray; Lombok generates the accessors.
 */
package com.zw.stormstreaming.entity.store;

import com.alibaba.fastjson.JSONArray;

import lombok.Data;

import java.io.Serializable;

/**
 * T808位置信息.
 */
@Data
public class T808GpsInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String time; // GPS时间
    private Double latitude;
    private Double longitude;
    private Double speed;
    private Integer direction;
    private Double originalLatitude;
    private Double originalLongitude;

    /**
     * 振动数据: [{datas:[{shakeRate,duration,engineState}]}]
     */
    private JSONArray shakeDates;
}
