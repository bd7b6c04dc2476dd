package com.zw.stormstreaming.entity.provinceStandard;

import java.io.Serializable;

import lombok.Data;

/**
 * @描述 设备报警 定制对象
 */

@Data
public class UpDeviceAlarm implements Serializable {
    // 报警类型
    private int alarmType;
    // 开始时间
    private String warnTimeBegin;
    // 结束时间
    private String warnTimeEnd;
    // 从业人员身份证号
    private String driverIdNumber;
    // 最高速度，km/h
    private Double topSpeed;
    // 起始点经度，度*10^6
    private Long beginLongtitude;
    // 起始点纬度，度*10^6
    private Long beginLatitude;
    // 结束点经度，度*10^6
    private Long endLongtitude;
    // 结束点纬度，度*10^6
    private Long endLatitude;
    // 超速率，%
    private Double overspeedRate;
    // 限速值，km/h
    private Double speedLimit;
    // 速度,km/h
    private Double speed;
    // 线路卡号
    private String lineCardNumber;
    // 异常类型
    private Integer abnormalType;
    //  额定载客数量
    private Integer allowNumber;
    // 实载人数
    private Integer actualNumber;
    //文件名称
    private String videoFilename;


}
