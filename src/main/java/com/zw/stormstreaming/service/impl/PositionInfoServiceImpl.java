/*
 * Spring service that implements PositionInfoService by forwarding each call to one injected
 * PositionInfoDao. Most methods pass arguments through unchanged. addAlarm, updateAlarm and
 * updateSensorAlarm first multiply alarm time fields by 1000 on the caller's own Alarm object, so
 * after the call that object holds the scaled values.
 */
package com.zw.stormstreaming.service.impl;

import com.zw.stormstreaming.dao.PositionInfoDao;
import com.zw.stormstreaming.entity.AlarmHandle;
import com.zw.stormstreaming.entity.store.Alarm;
import com.zw.stormstreaming.entity.store.Positional;
import com.zw.stormstreaming.entity.store.PositionalBD;
import com.zw.stormstreaming.service.PositionInfoService;
import com.zw.stormstreaming.utils.store.WorkHour;

import java.io.Serializable;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class PositionInfoServiceImpl implements PositionInfoService, Serializable {

	/**
	 * Fixed version id for serialized instances.
	 */
	private static final long serialVersionUID = 1L;

	@Resource
	private PositionInfoDao positionInfoDao;
	
	@Override
	public void addAlarmHandle(AlarmHandle alarmHandle) {
		positionInfoDao.addAlarmHandle(alarmHandle);
	}

	@Override
	public void addPositional(Positional positional) {
		positionInfoDao.addPositional(positional);
	}

	@Override
	public void addAlarm(Alarm alarm) {
		// Scales the start time by 1000 before storing, so 1500000000 becomes 1500000000000.
		alarm.setAlarmStartTime(alarm.getAlarmStartTime()*1000L);
		// The end time gets the same scaling, so both stored times share one unit.
		alarm.setAlarmEndTime(alarm.getAlarmEndTime()*1000L);
		positionInfoDao.addAlarm(alarm);
	}

	@Override
	public void updateAlarm(Alarm alarm) {
		// Only the end time is scaled here; the start time is sent to the DAO as it already is.
		alarm.setAlarmEndTime(alarm.getAlarmEndTime()*1000L);
		positionInfoDao.updateAlarm(alarm);
	}

	@Override
	public void addPositionalBD(PositionalBD positionalBD) {
		positionInfoDao.addPositionalBD(positionalBD);
	}

	@Override
	public void addWorkHours(WorkHour workHour) {
		positionInfoDao.addWorkHours(workHour);
	}

	@Override
	public void updateAlarmInfo(AlarmHandle alarmHandle) {
		positionInfoDao.updateAlarmInfo(alarmHandle);
	}

	@Override
	public Alarm getIoAlarm(String vehicleId, Integer alarmType, Long alarmStartTime) {
		// alarmStartTime is passed unscaled, so the caller must supply it in the same unit that
		// addAlarm stored.
		return positionInfoDao.getIoAlarm(vehicleId, alarmType, alarmStartTime);
	}

	@Override
	public void updateIoAlarm(Alarm alarm) {
		// No scaling happens here, so the alarm's times must already be in the stored unit.
		positionInfoDao.updateIoAlarm(alarm);
	}
	
	@Override
	public void updateSensorAlarm(Alarm alarm){
		// Scales only the end time by 1000, matching updateAlarm.
		alarm.setAlarmEndTime(alarm.getAlarmEndTime()*1000L);
		positionInfoDao.updateSensorAlarm(alarm);
	}

	@Override
	public void updateSensorAlarmHandle(AlarmHandle alarmHandle) {
		positionInfoDao.updateSensorAlarmHandle(alarmHandle);
	}

	/**
	 * Replaces the injected DAO; every method then uses the new instance.
	 */
	public void setPositionInfoDao(PositionInfoDao positionInfoDao) {
		this.positionInfoDao = positionInfoDao;
	}

	public PositionInfoDao getPositionInfoDao() {
		return positionInfoDao;
	}
	
}
