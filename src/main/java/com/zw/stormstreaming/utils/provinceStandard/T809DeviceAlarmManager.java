/*
 * Holds two static ConcurrentHashMaps of alarm state for 809 reporting. getInstance creates both
 * on its first call under the class lock. The other static methods then read or change them
 * directly, without locking, and rely on ConcurrentHashMap for concurrent access.
 */
package com.zw.stormstreaming.utils.provinceStandard;

import com.zw.stormstreaming.entity.provinceStandard.UpDeviceAlarm;
import com.zw.stormstreaming.entity.store.DeviceAlarm;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 809上报使用的设备报警状态(每个JVM一份, 与DeviceAlarmManager分开)
 *
 */
public class T809DeviceAlarmManager {

	// 设备ID -> 808报警位状态
	private static Map<String, DeviceAlarm> alarmMap = null;

	// 设备ID_809报警编号 -> 进行中的809报警
	private static Map<String, UpDeviceAlarm> upDeviceAlarmMap = null;


	/**
	 * Private constructor, since all state is static.
	 */
	private T809DeviceAlarmManager(){}


	/**
	 * Must be called before the other methods, which read the static maps directly.
	 */
	public static synchronized Map<String, DeviceAlarm> getInstance() {
		if(alarmMap == null){
			// ConcurrentHashMap refuses null keys and values, so passing a null device id, key or
			// alarm to the accessors throws NullPointerException.
			alarmMap = new ConcurrentHashMap<>(16);
		}
		if(upDeviceAlarmMap == null){
			upDeviceAlarmMap = new ConcurrentHashMap<>(16);
		}
		// Only alarmMap is returned; upDeviceAlarmMap is reached only through the static
		// accessors.
		return alarmMap;
	}


	public static DeviceAlarm alarmMapGet(String deviceId) {
		return alarmMap.get(deviceId);
	}


	public static void alarmMapAdd(String deviceId, DeviceAlarm deviceAlarm) {
		alarmMap.put(deviceId, deviceAlarm);
	}


	public static UpDeviceAlarm upDeviceAlarmMapGet(String key) {
		return upDeviceAlarmMap.get(key);
	}


	public static void upDeviceAlarmMapAdd(String key, UpDeviceAlarm upDeviceAlarm) {
		upDeviceAlarmMap.put(key, upDeviceAlarm);
	}


	public static void upDeviceAlarmMapRemove(String key) {
		upDeviceAlarmMap.remove(key);
	}


}
