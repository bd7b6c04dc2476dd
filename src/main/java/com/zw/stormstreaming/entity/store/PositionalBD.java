/*
 * Holds one Beidou position report as a Lombok @Data bean. Every field except vtime is a String,
 * so speed, coordinates, voltage and signal values stay as unparsed text.
 */
package com.zw.stormstreaming.entity.store;

import lombok.Data;

import java.io.Serializable;

/**
 * 北斗位置数据.
 */
@Data
public class PositionalBD implements Serializable {
    /**
     * Fixed serial version; bump it when fields change incompatibly, since instances are
     * Java-serialized.
     */
    private static final long serialVersionUID = 1L;

    private String peopleId;
    private String altitude;
    private String batteryVoltage;
    private String bearing;
    private String groupName;
    private String imei;
    private String latitude;
    private String longitude;
    private String locationType;
    private String monitorObject;
    private String protocolType;
    private String satellitesNumber;
    private String signalStrength;
    private String simCard;
    private String speed;
    private String userCode;
    private Long vtime; // 秒
}
