/*
 * Holds one item's descriptive record as plain Lombok-generated bean properties with equals,
 * hashCode and toString; it has no logic of its own, and because it is Serializable with a fixed
 * serialVersionUID, field changes affect its serialized form.
 */
package com.zw.stormstreaming.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 物品信息 (one row of findThingInfos).
 */
@Data
public class ThingInfo implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    private String thingNumber;

    private String groupId;

    private String category;

    private String type;

    private String label;

    private String model;

    private String material;

    private Integer weight;

    private String spec;

    private String manufacture;

    private String dealer;

    private String place;

    /**
     * Kept as plain text, so no date parsing or format check happens on this value.
     */
    private String productDate;

    private String thingPhoto;

    private String remark;

    private String thingIcon;

    private String assignmentName;

    private String simcardNumber;

    private String professionalsName;

    private String deviceId;

    private String deviceNumber;
}
