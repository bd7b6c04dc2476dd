package com.zw.stormstreaming.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 车辆里程月表 (row of VEHICLE_MILE_MONTH).
 */
@Data
public class VehicleMileMonth implements Serializable {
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
     * 每天的里程. day1..day31 are read and written by name through reflection
     * (getDayN/setDayN with a Double parameter), so all 31 must exist with exactly this type.
     */
    private Double day1;

    private Double day2;

    private Double day3;

    private Double day4;

    private Double day5;

    private Double day6;

    private Double day7;

    private Double day8;

    private Double day9;

    private Double day10;

    private Double day11;

    private Double day12;

    private Double day13;

    private Double day14;

    private Double day15;

    private Double day16;

    private Double day17;

    private Double day18;

    private Double day19;

    private Double day20;

    private Double day21;

    private Double day22;

    private Double day23;

    private Double day24;

    private Double day25;

    private Double day26;

    private Double day27;

    private Double day28;

    private Double day29;

    private Double day30;

    private Double day31;
}
