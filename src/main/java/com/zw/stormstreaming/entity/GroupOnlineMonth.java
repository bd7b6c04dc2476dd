package com.zw.stormstreaming.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 分组在线月表 (row of GROUP_ONLINE_MONTH).
 */
@Data
public class GroupOnlineMonth implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private byte[] groupId;

    /**
     * 月份第一天(秒)
     */
    private Long monthDate;

    /*
     * 每天的在线率, e.g. "50.00%". day1..day31 are read and written by name through reflection
     * (getDayN/setDayN with a String parameter), so all 31 must exist with exactly this type.
     */
    private String day1;

    private String day2;

    private String day3;

    private String day4;

    private String day5;

    private String day6;

    private String day7;

    private String day8;

    private String day9;

    private String day10;

    private String day11;

    private String day12;

    private String day13;

    private String day14;

    private String day15;

    private String day16;

    private String day17;

    private String day18;

    private String day19;

    private String day20;

    private String day21;

    private String day22;

    private String day23;

    private String day24;

    private String day25;

    private String day26;

    private String day27;

    private String day28;

    private String day29;

    private String day30;

    private String day31;
}
