/*
 * Serializable Lombok bean describing one monitored person: the identifier, group and assignment,
 * the bound SIM card and device, and the responsible professional, all as text.
 */
package com.zw.stormstreaming.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 人员信息 (one row of findUsers).
 */
@Data
public class PeopleInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private String peopleNumber;

    private String assignmentName;

    private String groupId;

    private String simcardNumber;

    private String professionalsName;

    private String deviceId;

    private String deviceNumber;
}
