package com.zw.stormstreaming.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 车辆在线月表 (row of VEHICLE_ONLINE_MONTH).
 */
@Data
public class VehicleOnlineMonth implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private byte[] vehicleId;

    private byte[] groupId;

    /**
     * 月份第一天(秒)
     */
    private Long monthDate;

    /*
     * 每天的在线时长(分钟). day1..day31 are read and written by name through reflection
     * (getDayN/setDayN with an Integer parameter), so all 31 must exist with exactly this type.
     */
    private Integer day1;

    private Integer day2;

    private Integer day3;

    private Integer day4;

    private Integer day5;

    private Integer day6;

    private Integer day7;

    private Integer day8;

    private Integer day9;

    private Integer day10;

    private Integer day11;

    private Integer day12;

    private Integer day13;

    private Integer day14;

    private Integer day15;

    private Integer day16;

    private Integer day17;

    private Integer day18;

    private Integer day19;

    private Integer day20;

    private Integer day21;

    private Integer day22;

    private Integer day23;

    private Integer day24;

    private Integer day25;

    private Integer day26;

    private Integer day27;

    private Integer day28;

    private Integer day29;

    private Integer day30;

    private Integer day31;
}
