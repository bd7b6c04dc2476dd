package com.zw.stormstreaming.utils.store;

import com.zw.stormstreaming.entity.store.DeviceAlarm;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备报警状态管理(每个JVM一份, StoreBolt与FenceRouterBolt共用)
 *
 */
public class DeviceAlarmManager implements Serializable {

	private static final long serialVersionUID = 1L;

	private static Map<String, DeviceAlarm> deviceAlarmMap = null;


	private DeviceAlarmManager(){}


	/**
	 * Must be called before get or add, which read the static map directly.
	 */
	public static synchronized Map<String, DeviceAlarm> getInstance() {
		if(deviceAlarmMap == null){
			deviceAlarmMap = new ConcurrentHashMap<>(16);
		}
		return deviceAlarmMap;
	}


	/**
	 * Returns null when nothing is stored under the key.
	 */
	public static DeviceAlarm get(String key) {
		return deviceAlarmMap.get(key);
	}


	public static void add(String key, DeviceAlarm deviceAlarm) {
		deviceAlarmMap.put(key, deviceAlarm);
	}


}
