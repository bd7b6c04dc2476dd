/*
 * Keeps one static, process-wide map from vehicle id to an inner map from alarm type to that
 * alarm's start time. getInstance creates the outer map on its first call. It must run before put
 * or get, because both read the static field directly and throw NullPointerException while it is
 * null. put adds or replaces a time. get reads a time back, or 0.
 */
package com.zw.stormstreaming.utils.store;

import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 连续报警开始时间管理
 *
 */
public class DeviceAlarmStartTimeManager  implements Serializable {

	private final static Logger logger = LoggerFactory.getLogger(DeviceAlarmStartTimeManager.class);

	private static final long serialVersionUID = -7307828774595388987L;

	/**
	 * Stays null until the first getInstance call.
	 */
	private static Map<String,Map<String,Long>> continueAlarmMap = null;


	private DeviceAlarmStartTimeManager(){}


	
	/**
	 * Synchronized so that two threads calling at once cannot each create a separate map.
	 */
	public static synchronized Map<String,Map<String,Long>> getInstance() {
		
		if(continueAlarmMap == null){
			continueAlarmMap = new ConcurrentHashMap<>(16);
		}
		return continueAlarmMap;
	}


	public static void put(String vehicleId , String alarmType , Long alarmStartTime){
		// For a known vehicle, this replaces any earlier time for that alarm type. A new vehicle
		// gets a concurrent inner map first. Concurrent maps reject null keys and values, so a
		// null argument throws NullPointerException.
		if(continueAlarmMap.containsKey(vehicleId)){
			Map<String, Long> alarmTypeMap = continueAlarmMap.get(vehicleId);
			alarmTypeMap.put(alarmType,alarmStartTime);
		}else{
			continueAlarmMap.computeIfAbsent(vehicleId,
					k -> Maps.newConcurrentMap()).put(alarmType,alarmStartTime);
		}
	}


	/**
	 * Returns 0 when the vehicle is unknown, its map is empty or that alarm type was never stored.
	 */
	public static Long get(String vehicleId, String alarmType) {
		Long alarmTime = 0L;

		if(continueAlarmMap.containsKey(vehicleId)){
		    Map<String,Long> alarmTypeMap = continueAlarmMap.get(vehicleId);
		    if(alarmTypeMap != null && alarmTypeMap.size() > 0){
                alarmTime = alarmTypeMap.getOrDefault(alarmType, 0L);
            }
        }

		return alarmTime;
	}


}
