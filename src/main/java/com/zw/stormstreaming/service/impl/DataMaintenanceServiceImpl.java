/*
 * Spring service that implements DataMaintenanceService by delegating to two DAOs without
 * transforming any argument or result. Reference-data reads go to DataMaintenanceDao. The
 * time-window position query and all daily and monthly statistics go to PositionInfoDao. Both DAOs
 * are injected by @Resource, and the public getters and setters let them be read or replaced after
 * construction. Empty, null or invalid input is never checked here, so any such handling belongs
 * to the DAOs.
 */
package com.zw.stormstreaming.service.impl;

import com.zw.stormstreaming.dao.DataMaintenanceDao;
import com.zw.stormstreaming.dao.PositionInfoDao;
import com.zw.stormstreaming.entity.AdminiStrationQuery;
import com.zw.stormstreaming.entity.AlarmSetting;
import com.zw.stormstreaming.entity.CircleForm;
import com.zw.stormstreaming.entity.FunctionDetectionType;
import com.zw.stormstreaming.entity.LineQuery;
import com.zw.stormstreaming.entity.PeopleInfo;
import com.zw.stormstreaming.entity.Platform;
import com.zw.stormstreaming.entity.PolygonQuery;
import com.zw.stormstreaming.entity.RectangleForm;
import com.zw.stormstreaming.entity.ThingInfo;
import com.zw.stormstreaming.entity.VehicleInfo;
import com.zw.stormstreaming.entity.VehicleMileMonth;
import com.zw.stormstreaming.entity.VehicleMileToday;
import com.zw.stormstreaming.entity.VehicleOnlineMonth;
import com.zw.stormstreaming.entity.VehicleOnlineToday;
import com.zw.stormstreaming.entity.store.AlarmType;
import com.zw.stormstreaming.entity.store.Positional;
import com.zw.stormstreaming.service.DataMaintenanceService;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean and marked Serializable, so its state, the two DAO references, is
 * what gets serialized.
 */
@Service
public class DataMaintenanceServiceImpl implements DataMaintenanceService, Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized instances fail to deserialize into
	 * this class.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Backs every reference-data read, from updateVidCache through findAllAlarmType, plus segment
	 * lines and detection types.
	 */
	@Resource
	private DataMaintenanceDao dataMaintenanceDao;
	
	/**
	 * Backs findByTime and every daily and monthly statistic method, even though these belong to
	 * this data maintenance service.
	 */
	@Resource
	private PositionInfoDao positionInfoDao;
	
	@Override
	public List<VehicleInfo> updateVidCache(String[] vid) {
	
		// Returns the DAO's list unchanged; vid is passed through as given, including null or
		// empty.
		return dataMaintenanceDao.updateVidCache(vid);
	}
	@Override
	public List<VehicleInfo> getVidCache() {
		
		return dataMaintenanceDao.getVidCache();
	}
	@Override
	public List<Platform> platInfo() {
		
		return dataMaintenanceDao.platInfo();
	}
	@Override
	public List<PeopleInfo> findUsers() {
		return dataMaintenanceDao.findUsers();
	}
	@Override
	public List<ThingInfo> findThingInfos() {
		
		return dataMaintenanceDao.findThingInfos();
	}
	@Override
	public List<PolygonQuery> getPolygonInfos() {
		
		return dataMaintenanceDao.getPolygonInfos();
	}
	@Override
	public List<CircleForm> circleInfos() {
		
		return dataMaintenanceDao.circleInfos();
	}
	@Override
	public List<RectangleForm> rectangInfos() {
		
		return dataMaintenanceDao.rectangInfos();
	}
	@Override
	public List<LineQuery> getLineInfos() {
		
		return dataMaintenanceDao.getLineInfos();
	}
	@Override
	public List<LineQuery> getSegmentLineInfos() {
		return dataMaintenanceDao.getSegmentLineInfos();
	}
	@Override
	public List<FunctionDetectionType> getFunctionDetectionTypes() {
		return dataMaintenanceDao.getFunctionDetectionTypes();
	}
	@Override
	public List<AdminiStrationQuery> getAdministrationInfo(String[] vid) {
		// The parameter is named vid here but vidArr in the interface; it is forwarded unchanged
		// either way.
		return dataMaintenanceDao.getAdministrationInfo(vid);
	}
	@Override
	public List<AdminiStrationQuery> getAdministrationInfos() {
		return dataMaintenanceDao.getAdministrationInfos();
	}
	@Override
	public List<LineQuery> getTravelLineInfos() {
		return dataMaintenanceDao.getTravelLineInfos();
	}
	@Override
	public List<AlarmSetting> findAlarmParamSettings() {
		
		return dataMaintenanceDao.findAlarmParamSettings();
	}
	@Override
	public List<AlarmType> findAllAlarmType() {
		
		return dataMaintenanceDao.findAllAlarmType();
	}
	/**
	 * 历史轨迹查询
	 * @param vid
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	@Override
	public List<Positional> findByTime(byte[] vid, long startTime, long endTime){
		// The time bounds are primitive longs, so they can never be null; their unit and whether
		// they are inclusive are decided by the DAO.
		return positionInfoDao.findByTime(vid, startTime, endTime);
	}
	
	/******************************************************历史数据查询******************************************************/
	
	 //当天车组在线缓存
	@Override
	public void setGroupVehicleOnlineToday(VehicleOnlineToday vehicleOnlineToday) {
		positionInfoDao.setGroupVehicleOnlineToday(vehicleOnlineToday);
	}
	
	 //当天车组在线缓存批量
	@Override
	public void setGroupVehicleOnlineTodayBatch(List<VehicleOnlineToday> vehicleOnlineTodayList, Integer today) {
		// The list and the day value go to the DAO together; an empty list or a null day is not
		// filtered out here.
		positionInfoDao.setGroupVehicleOnlineTodayBatch(vehicleOnlineTodayList, today);
	}
	 //当天车辆在线时长缓存
	@Override
	public void setVehicleOnlineToday(VehicleOnlineToday vehicleOnlineToday) {
		positionInfoDao.setVehicleOnlineToday(vehicleOnlineToday);
	}
	 
	 //当天车辆在线时长批量
	@Override
	public void setVehicleOnlineTodayBatch(List<VehicleOnlineToday> vehicleOnlineTodayList, Integer today) {
		// Same pass-through as the group batch above, but aimed at the per-vehicle online DAO
		// method.
		positionInfoDao.setVehicleOnlineTodayBatch(vehicleOnlineTodayList, today);
	}


	 //当天公里数缓存
	@Override
	public void setVehicleMileToday(VehicleMileToday vehicleMileToday) {
		positionInfoDao.setVehicleMileToday(vehicleMileToday);
	}
	 	
	//当天公里数缓存缓存批量
	@Override
	public void setVehicleMileTodayBatch(List<VehicleMileToday> vehicleMileTodayList, Integer today) {
		// Batch form of setVehicleMileToday, forwarding the list and day unchanged.
		positionInfoDao.setVehicleMileTodayBatch(vehicleMileTodayList, today);
	}
	 
	 /**
	  * 求车辆月在线率
	  * @param monthDate
	  * @return
	  */
	@Override
	public List<VehicleOnlineMonth> getVehicleOnlineByMonth(Long monthDate, Integer day) {
		// monthDate and day are forwarded as given, with no time-unit scaling, unlike the alarm
		// methods in PositionInfoServiceImpl.
		return positionInfoDao.getVehicleOnlineByMonth(monthDate, day);
	}
	
	 /**
	  * 车辆月公里数统计
	  * @param monthDate
	  * @return
	  */
	@Override
	public List<VehicleMileMonth> getVehicleMileByMonth(Long monthDate, Integer day) {
		// Same arguments and pass-through as getVehicleOnlineByMonth, returning mileage aggregates
		// instead.
		return positionInfoDao.getVehicleMileByMonth(monthDate, day);
	}

	public DataMaintenanceDao getDataMaintenanceDao() {
		return dataMaintenanceDao;
	}

	/**
	 * Replaces the injected DAO; later reference-data calls use whatever instance was set last.
	 */
	public void setDataMaintenanceDao(DataMaintenanceDao dataMaintenanceDao) {
		this.dataMaintenanceDao = dataMaintenanceDao;
	}
	public PositionInfoDao getPositionInfoDao() {
		return positionInfoDao;
	}
	/**
	 * Replaces the injected DAO used by findByTime and all statistics methods.
	 */
	public void setPositionInfoDao(PositionInfoDao positionInfoDao) {
		this.positionInfoDao = positionInfoDao;
	}

}
