/*
 * Declares the service contract for loading reference data as lists, reading one vehicle's
 * positions within a time window, and writing and reading daily and monthly online and mileage
 * statistics. Reference-data reads take no arguments, except the two that filter by vehicle id
 * arrays. Each daily statistic has a single-record setter and a batch setter, and the batch setter
 * also takes an Integer day value. DataMaintenanceServiceImpl implements every method by
 * forwarding its arguments unchanged to a DAO and returning the DAO's result.
 */
package com.zw.stormstreaming.service;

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

import java.util.List;

public interface DataMaintenanceService {
	
	/**
	 * Takes an array of vehicle ids and returns VehicleInfo records; despite the update in its
	 * name, it returns a list rather than void.
	 */
	List<VehicleInfo>updateVidCache(String []vid);

	List<VehicleInfo> getVidCache();

	List<Platform> platInfo();

	List<PeopleInfo> findUsers();

	List<ThingInfo> findThingInfos();

	List<PolygonQuery> getPolygonInfos();

	List<CircleForm> circleInfos();

	List<RectangleForm> rectangInfos();

	List<LineQuery> getLineInfos();

	/**
	 * Filtered variant of getAdministrationInfos below, narrowed by an array of vehicle ids.
	 */
	List<AdminiStrationQuery> getAdministrationInfo(String[] vidArr);

	List<AdminiStrationQuery> getAdministrationInfos();

	/**
	 * getLineInfos, getTravelLineInfos and getSegmentLineInfos all return LineQuery lists, so
	 * callers tell the line kinds apart only by which method they call.
	 */
	List<LineQuery> getTravelLineInfos();

	List<AlarmSetting> findAlarmParamSettings();

	/**
	 * Unlike the other reads, this one returns a type from the store package rather than the
	 * entity package.
	 */
	List<AlarmType> findAllAlarmType();

	List<LineQuery> getSegmentLineInfos();

	List<FunctionDetectionType> getFunctionDetectionTypes();
	
	/**
	 * 历史轨迹查询
	 * @param vid
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	 List<Positional> findByTime(byte[] vid, long startTime, long endTime);
	
	/************************************************************历史数据处理************************************************************/
	 
	 //当天车组在线缓存
	 public void setGroupVehicleOnlineToday(VehicleOnlineToday vehicleOnlineToday);
	 	
	 //当天车组在线缓存批量
	 public void setGroupVehicleOnlineTodayBatch(List<VehicleOnlineToday> vehicleOnlineTodayList, Integer today);
	 
	 //当天车辆在线时长缓存
	 public void setVehicleOnlineToday(VehicleOnlineToday vehicleOnlineToday);
	 
	 //当天车辆在线时长批量
	 public void setVehicleOnlineTodayBatch(List<VehicleOnlineToday> vehicleOnlineTodayList, Integer today);

	 //当天公里数缓存
	 public void setVehicleMileToday(VehicleMileToday vehicleMileToday);
	 	
	//当天公里数缓存缓存批量
	 public void setVehicleMileTodayBatch(List<VehicleMileToday> vehicleMileTodayList, Integer today);
	 
	 /**
	  * 求车辆月在线率
	  * @param monthDate
	  * @return
	  */
	 public List<VehicleOnlineMonth> getVehicleOnlineByMonth(Long monthDate, Integer day);
	
	 /**
	  * 车辆月公里数统计
	  * @param monthDate
	  * @return
	  */
	 public List<VehicleMileMonth> getVehicleMileByMonth(Long monthDate, Integer day);
}
