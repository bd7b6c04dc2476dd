/*
 * Declares the write and update operations for position records, alarms, alarm handling records,
 * mileage and fuel records and work hours, plus one alarm lookup. PositionInfoServiceImpl forwards
 * each call to PositionInfoDao, scaling some alarm times on the way.
 */
package com.zw.stormstreaming.service;

import com.zw.stormstreaming.entity.AlarmHandle;
import com.zw.stormstreaming.entity.store.Alarm;
import com.zw.stormstreaming.entity.store.Positional;
import com.zw.stormstreaming.entity.store.PositionalBD;
import com.zw.stormstreaming.utils.store.WorkHour;

public interface PositionInfoService {
	
	//告警处理记录微服务
	public void addAlarmHandle(AlarmHandle alarmHandle);
	//存储位置
	public void addPositional(Positional positional);
	//告警
	public void addAlarm(Alarm alarm);
	//修改告警记录
	public void updateAlarm(Alarm alarm);
	//里程油耗
	public void addPositionalBD(PositionalBD positionalBD);
	//工作小时
	public void addWorkHours(WorkHour workHour);
	//更新告警处理记录车 
	public void updateAlarmInfo(AlarmHandle alarmHandle);
	
	/**
	 * The alarm is found by vehicle id, alarm type and start time together.
	 */
	public Alarm getIoAlarm(String vehicleId, Integer alarmType, Long alarmStartTime);
	
	public void  updateIoAlarm(Alarm alarm);
	
	/**
	 * Kept separate from updateAlarm and updateIoAlarm, and its implementation treats time fields
	 * differently from updateIoAlarm.
	 */
	public void updateSensorAlarm(Alarm alarm);

	public void updateSensorAlarmHandle(AlarmHandle alarmHandle);
}
