/*
 * Tracks per-device, per-channel statuses for four kinds of video alarm in static maps shared by
 * the whole JVM, not by instances. Each setter writes one channel's status and creates the
 * device's inner map on its first write. Each getter reads it back and returns 0 when the device
 * or the channel has never been set. isDeviceVideoAlarm adds up every stored status across all
 * four maps for one device and reports whether the sum is positive. Instances carry no state, so
 * every instance counts as equal.
 */
package com.zw.stormstreaming.entity.store;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Objects;

public class DeviceVideoAlarm implements Serializable {

    /**
     * 视频丢失报警 key值为 deviceId，value为hashmap，键值对的键为通道号码，值为报警状态（0：正常；1：报警）
     */
    private static HashMap<String, HashMap<Integer, Integer>> lossAlarm = new HashMap<>();

    /**
     * 视频遮挡报警 key值为 deviceId，value为hashmap，键值对的键为通道号码，值为报警状态（0：正常；1：报警）
     */
    private static HashMap<String, HashMap<Integer, Integer>> occlusionAlarm = new HashMap<>();

    /**
     * 存储单元故障报警 key值为 deviceId，value为hashmap，键值对的键为通道号码，值为报警状态（0：正常；1：报警）
     */
    private static HashMap<String, HashMap<Integer, Integer>> memoryCellFailureAlarm = new HashMap<>();

    /**
     * 驾驶行为监测报警 key值为 deviceId，value为hashmap，键值对的键为通道号码，值为报警状态（0：正常；1：报警）
     */
    private static HashMap<String, HashMap<Integer, Integer>> drivingBehaviorAlarm = new HashMap<>();



    /**
     * Two-level lookup: deviceid selects the inner channel map, then key selects the channel; a
     * missing device or a missing channel both give 0, so callers never get null for an unknown
     * channel.
     */
    public static Integer getDrivingBehaviorAlarm(String deviceid, Integer key) {
        if (drivingBehaviorAlarm.containsKey(deviceid)) {
            HashMap<Integer, Integer> driving = drivingBehaviorAlarm.get(deviceid);
            if (driving.containsKey(key)) {
                return driving.get(key);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * A later call for the same deviceid and key overwrites the earlier status; only the first
     * write for a device builds its inner map, and later channels are added to that same map.
     */
    public static void setDrivingBehaviorAlarm(String deviceid, Integer key, Integer status) {
        if (drivingBehaviorAlarm.containsKey(deviceid)) {
             drivingBehaviorAlarm.get(deviceid).put(key, status);
        } else {
             HashMap<Integer, Integer> driving = new HashMap<>();
             driving.put(key, status);
             drivingBehaviorAlarm.put(deviceid, driving);
        }
    }

    /**
     * Same two-step lookup and 0 default as the driving-behaviour getter, over the loss map.
     */
    public static Integer getLossAlarm(String deviceid, Integer key) {
        if (lossAlarm.containsKey(deviceid)) {
            HashMap<Integer, Integer> loss = lossAlarm.get(deviceid);
            if (loss.containsKey(key)) {
                return loss.get(key);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Creates the device's loss map on first use and otherwise overwrites the channel's entry.
     */
    public static void setLossAlarm(String deviceid, Integer key, Integer status) {
        if (lossAlarm.containsKey(deviceid)) {
             lossAlarm.get(deviceid).put(key, status);
        } else {
             HashMap<Integer, Integer> loss = new HashMap<>();
             loss.put(key, status);
             lossAlarm.put(deviceid, loss);
        }
    }

    /**
     * Returns 0 unless this device and channel have an occlusion status stored.
     */
    public static Integer getOcclusionAlarm(String deviceid, Integer key) {
        if (occlusionAlarm.containsKey(deviceid)) {
            HashMap<Integer, Integer> occlusion = occlusionAlarm.get(deviceid);
            if (occlusion.containsKey(key)) {
                return occlusion.get(key);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    public static void setOcclusionAlarm(String deviceid, Integer key, Integer status) {
        if (occlusionAlarm.containsKey(deviceid)) {
            occlusionAlarm.get(deviceid).put(key, status);
        } else {
             HashMap<Integer, Integer> occlusion = new HashMap<>();
             occlusion.put(key, status);
             occlusionAlarm.put(deviceid, occlusion);
        }
    }



    /**
     * Returns 0 unless this device and channel have a memory-cell status stored.
     */
    public static Integer getMemoryCellFailureAlarm(String deviceid, Integer key) {
        if (memoryCellFailureAlarm.containsKey(deviceid)) {
            HashMap<Integer, Integer> memory = memoryCellFailureAlarm.get(deviceid);
            if (memory.containsKey(key)) {
                return memory.get(key);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    public static void setMemoryCellFailureAlarm(String deviceid, Integer key, Integer status) {
        if (memoryCellFailureAlarm.containsKey(deviceid)) {
            memoryCellFailureAlarm.get(deviceid).put(key, status);
        } else {
            HashMap<Integer, Integer> memory = new HashMap<>();
            memory.put(key, status);
            memoryCellFailureAlarm.put(deviceid, memory);
        }
    }

    /**
     * Returns true when the statuses summed over all four maps for deviceId exceed 0; a device
     * absent from every map gives 0 and false. Example: loss {1:1, 2:0}, no occlusion map, memory
     * {1:0}, driving {3:1} gives running totals 1, 1, 1, 2, so the result is true.
     */
    public static boolean isDeviceVideoAlarm(String deviceId) {
        int lossAlarmNumber = 0;
        int occlusionAlarmNumber = 0;
        int memoryCellFailureAlarmNumber = 0;
        int drivingBehaviorAlarmNumber = 0;

        // Each stage adds its statuses to the running total of the previous stages
        HashMap<Integer, Integer> lossAlarms = lossAlarm.get(deviceId);
        if (Objects.nonNull(lossAlarms)) {
            lossAlarmNumber = lossAlarms.values().stream().reduce(0, Integer::sum);
        }
        HashMap<Integer, Integer> occlusionAlarms = occlusionAlarm.get(deviceId);
        // Seeding with the previous total means a device with no occlusion map still passes the
        // loss count on to the next stage.
        occlusionAlarmNumber = lossAlarmNumber;
        if (Objects.nonNull(occlusionAlarms)) {
            occlusionAlarmNumber = occlusionAlarms.values().stream().reduce(lossAlarmNumber, Integer::sum);
        }
        HashMap<Integer, Integer> memoryCellFailureAlarms = memoryCellFailureAlarm.get(deviceId);
        memoryCellFailureAlarmNumber = occlusionAlarmNumber;
        if (Objects.nonNull(memoryCellFailureAlarms)) {
            memoryCellFailureAlarmNumber = memoryCellFailureAlarms.values().stream().reduce(occlusionAlarmNumber, Integer::sum);
        }
        HashMap<Integer, Integer> drivingBehaviorAlarms = drivingBehaviorAlarm.get(deviceId);
        // The last stage's running total is the grand sum across all four maps.
        drivingBehaviorAlarmNumber = memoryCellFailureAlarmNumber;
        if (Objects.nonNull(drivingBehaviorAlarms)) {
            drivingBehaviorAlarmNumber = drivingBehaviorAlarms.values().stream().reduce(memoryCellFailureAlarmNumber, Integer::sum);
        }

        return drivingBehaviorAlarmNumber > 0;
    }

    /**
     * The class has no instance fields, so any two DeviceVideoAlarm instances compare equal; the
     * constant hashCode of 1 keeps that consistent with the hash contract.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DeviceVideoAlarm)) return false;
        final DeviceVideoAlarm other = (DeviceVideoAlarm) o;
        if (!other.canEqual(this)) return false;
        return true;
    }

    /**
     * Lets a subclass override this to refuse equality, so equals stays symmetric across the class
     * hierarchy.
     */
    protected boolean canEqual(Object other) {
        return other instanceof DeviceVideoAlarm;
    }

    @Override
    public int hashCode() {
        return 1;
    }

    @Override
    public String toString() {
        return "DeviceVideoAlarm()";
    }
}
