/*
 * Turns one monitor's location message into alarm records: fence entry and exit, general
 * over-speed alarms, and the latest-alarm entry kept in Redis. The bolt keeps per-instance state
 * that these methods read but never load: current speed, latitude and longitude, vehicleId, the
 * Redis connection, and the maps of fences entered and open speed alarms. judgementPolygonAlarm
 * tests each active polygon against the current point, records entry in alarmJudgment and
 * placeFance, and sets the message's softwareFance code before the alarm builders run.
 * checkGeneralOverAlarm opens, updates and closes speed alarms kept in generalSpeedAlarmParam
 * under keys from getAlarmKey. The AlarmHandle builders find the monitor in the cache, checking
 * people, then vehicles, then things.
 */
package com.zw.stormstreaming.storm.bolt;
import com.alibaba.fastjson.JSONObject;
import com.zw.stormstreaming.entity.AlarmHandle;
import com.zw.stormstreaming.entity.DateFormatExpression;
import com.zw.stormstreaming.entity.F3.message.MonitorInfo;
import com.zw.stormstreaming.entity.FenceInfo;
import com.zw.stormstreaming.entity.GeneralSpeedAlarm;
import com.zw.stormstreaming.entity.Line;
import com.zw.stormstreaming.entity.PeopleInfo;
import com.zw.stormstreaming.entity.Polygon;
import com.zw.stormstreaming.entity.PolygonQuery;
import com.zw.stormstreaming.entity.ThingInfo;
import com.zw.stormstreaming.entity.VehicleInfo;
import com.zw.stormstreaming.entity.locationmsg.LocationMessage;
import com.zw.stormstreaming.entity.locationmsg.LocationMessageBody;
import com.zw.stormstreaming.service.PositionInfoService;
import com.zw.stormstreaming.utils.CacheDataUtil;
import com.zw.stormstreaming.utils.DateTimeUtil;
import com.zw.stormstreaming.utils.OtherUtil;
import com.zw.stormstreaming.utils.UuidUtils;
import com.zw.stormstreaming.utils.store.DeviceAlarmStartTimeManager;

import java.text.ParseException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.storm.topology.base.BaseRichBolt;

import redis.clients.jedis.Jedis;

public class FenceRouterBolt extends BaseRichBolt {
	private static Logger logger = LogManager.getLogger(FenceRouterBolt.class);
	/**
	 * Static, so every bolt instance in the worker shares it; it must be assigned before
	 * getIoAlarmHandle runs, because that method saves its handle through it.
	 */
	private static PositionInfoService positionInfoService;


	/**
	 * Current speed. It is compared strictly against fence limits and is written back into the
	 * message's gpsSpeed by getOtherAlarmHandle.
	 */
	private Double speed;
	/**
	 * Latitude and longitude of the current point, used for the polygon test and joined as
	 * "longitude,latitude" into alarm locations.
	 */
	private Double latitudeInfo;
	private Double longitudeInfo;
	/**
	 * Fence config ids mapped to 0 while the point is inside that fence; an entry is removed as
	 * soon as the point is seen outside.
	 */
	private Map<String, Integer> alarmJudgment;
	/**
	 * Polygons the monitor is currently inside. Entries are added without duplicates and removed
	 * only on a configured exit alarm.
	 */
	private List<Object> placeFance;
	/**
	 * Open general over-speed alarms, keyed by vehicleId alone, vehicleId_fenceId or
	 * vehicleId_segmentId (see getAlarmKey).
	 */
	private Map<String, GeneralSpeedAlarm> generalSpeedAlarmParam;
	private String vehicleId;
	/**
	 * Millisecond start time for new speed alarms, refreshed from the message's GPS time on every
	 * speed check; the local gpsTime in getOtherAlarmHandle hides it.
	 */
	private Long gpsTime = 0L;
	/**
	 * Counter raised on every Redis save and added to alarm millisecond times, so alarms built
	 * from the same GPS second differ: timeO 100 with counter 3 gives 100003.
	 */
	private int starTimeFlag;
	private Jedis jedisNine;


	/**
	 * 保存监控对象最新的一次报警信息到缓存
	 * @param alarmHandle
	 */
	private void saveLastAlarmDataToRedis(AlarmHandle alarmHandle){
		// The counter goes up before the write, so it still advances if the Redis call fails. The
		// key is "<vid>_monitor_alarmInfo", and SET replaces the previous alarm, so only the
		// newest one per monitor is kept.
		starTimeFlag++;
		try {
			JSONObject alarmData = new JSONObject();
			alarmData.put("monitorId",alarmHandle.getVid());
			alarmData.put("alarmTime",alarmHandle.getAlarmStartTime());
			alarmData.put("alarmType",alarmHandle.getAlarmType());
			String redisKey = alarmHandle.getVid()+"_monitor_alarmInfo";
			String value = alarmData.toJSONString();
			if (StringUtils.isNotBlank(value))
			jedisNine.set(redisKey,alarmData.toJSONString());
		} catch (Exception e){
			// Failures are logged, not rethrown, so a Redis error does not stop the tuple being
			// processed.
			logger.error("\u76d1\u63a7\u5bf9\u8c61\u6700\u65b0\u7684\u4e00\u6b21\u62a5\u8b66\u4fe1\u606f\u5b58\u5165\u7f13\u5b58\u5f02\u5e38", e);
		}
	}



	/**
	 * Builds a fence or software alarm from the message. A non-empty fenceType or fenceName
	 * argument overrides the value in the message; an empty string selects the message's value.
	 */
	private AlarmHandle getOtherAlarmHandle(LocationMessage<LocationMessageBody> locationMessage,String fenceType ,
											String fenceName) {

		AlarmHandle alarmHandle = new AlarmHandle();
		double longitude = 0.0;
		double latitude = 0.0;
		long gpsTime = 0L;
		Long timeO = 0L;
		int monitorType = 0;
		String groupId = null;

		List<VehicleInfo> vehicleInfoList = CacheDataUtil.getVehicleInfo(locationMessage.getDesc().getMonitorId());
		//人员信息
		List<PeopleInfo> peopleInfoList = CacheDataUtil.getPeopleInfo(locationMessage.getDesc().getMonitorId());
		List<ThingInfo> thingInfoList = CacheDataUtil.getThingInfo(locationMessage.getDesc().getMonitorId());

		// Only the first cached entry is used. A person match also marks the message type as "BD".
		// With no match, plate and assignment stay unset and monitorType stays 0.
		if(peopleInfoList!=null&&peopleInfoList.size()>0){
			PeopleInfo peopleInfo = peopleInfoList.get(0);
			locationMessage.getDesc().setType("BD");
			alarmHandle.setPlateNumber(peopleInfo.getPeopleNumber());
			alarmHandle.setAssignmentName(peopleInfo.getAssignmentName());
			groupId = peopleInfo.getGroupId();
			monitorType=1;
		}else if(vehicleInfoList!=null&&vehicleInfoList.size()>0){
			VehicleInfo vehicleInfo = vehicleInfoList.get(0);
			alarmHandle.setPlateNumber(vehicleInfo.getBrand());
			alarmHandle.setAssignmentName(vehicleInfo.getAssignmentName());
			groupId = vehicleInfo.getGroupId();
			monitorType = 0;
		}else if(thingInfoList!=null&&thingInfoList.size()>0){
			ThingInfo thingInfo = thingInfoList.get(0);
			alarmHandle.setPlateNumber(thingInfo.getThingNumber());
			alarmHandle.setAssignmentName(thingInfo.getAssignmentName());
			groupId = thingInfo.getGroupId();
			monitorType = 2;
		}
		// The group id must be a UUID string; UUID.fromString throws IllegalArgumentException
		// otherwise. It is stored as its byte form.
		if (StringUtils.isNotBlank(groupId)) {
			byte[] groupUuId = UuidUtils.getBytesFromUUID(UUID.fromString(groupId));
			alarmHandle.setGroupId(groupUuId);
		}
		longitude = Double.valueOf(longitudeInfo);
		latitude = Double.valueOf(latitudeInfo);
		gpsTime = ((LocationMessageBody)locationMessage.getData().getMsgBody()).getGpsTime();
		//****************************************************GPS时间格式处理
		try {
			// The GPS time lacks the century, so "20" is prefixed before parsing. Dividing by 1000
			// gives seconds; if parsing fails, timeO stays 0.
			timeO = DateUtils.parseDate("20"+gpsTime, DateFormatExpression.DATE_FORMAT_NOTCOLON.toString()).getTime()/1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The handle keeps the speed the message arrived with, and only after that is the
		// message's gpsSpeed replaced by the bolt's current speed, so this order matters.
		alarmHandle.setSpeed(((LocationMessageBody)locationMessage.getData().getMsgBody()).getGpsSpeed());
		((LocationMessageBody)locationMessage.getData().getMsgBody()).setGpsSpeed(speed.toString());
		((LocationMessageBody)locationMessage.getData().getMsgBody()).getAlarmStartTime();
		((LocationMessageBody)locationMessage.getData().getMsgBody()).getAlarmEndTime();
		Double severity = ((LocationMessageBody)locationMessage.getData().getMsgBody()).getSeverity();
		Double speedLimit = ((LocationMessageBody)locationMessage.getData().getMsgBody()).getSpeedLimit();
		Long speedTime = ((LocationMessageBody)locationMessage.getData().getMsgBody()).getSpeedTime();
		Double maxSpeed = ((LocationMessageBody)locationMessage.getData().getMsgBody()).getMaxSpeed();

		alarmHandle.setSeverity(severity);
		alarmHandle.setSpeedLimit(speedLimit);
		alarmHandle.setSpeedTime(speedTime);
		alarmHandle.setMaxSpeed(maxSpeed);
		alarmHandle.setCalStandard(((LocationMessageBody)locationMessage.getData().getMsgBody()).getCalStandard());


			// Start and end share one instant, seconds times 1000 plus the save counter, so the
			// alarm is recorded as a single point in time.
			alarmHandle.setAlarmStartTime(timeO*1000+starTimeFlag);
			alarmHandle.setAlarmEndTime( timeO*1000+starTimeFlag);

		String alarmStartLocation = String.valueOf(longitude) + ","
				+ String.valueOf(latitude);
		alarmHandle.setAlarmStartLocation(alarmStartLocation);
		alarmHandle.setAlarmEndLocation(alarmStartLocation);
		alarmHandle.setStatus(0);
		alarmHandle.setProfessionalsName(((LocationMessageBody)locationMessage.getData().getMsgBody()).getProfessionalsName());
		String fenceTyps = ((LocationMessageBody)locationMessage.getData().getMsgBody()).getFenceType();
		// Only "" falls back to the message's fence type; a null argument is passed on as null.
		alarmHandle.setFenceType(OtherUtil.getFenceTypeName("".equals(fenceType)?fenceTyps:fenceType));
		String fenceNames = ((LocationMessageBody)locationMessage.getData().getMsgBody()).getFenceName();
		alarmHandle.setFenceName("".equals(fenceName)?fenceNames : fenceName);
		alarmHandle.setMonitorType(monitorType);

		alarmHandle.setCalStandard(((LocationMessageBody)locationMessage.getData().getMsgBody()).getCalStandard());
		alarmHandle.setSpeedType(((LocationMessageBody)locationMessage.getData().getMsgBody()).getSpeedType());
		Integer softwareFance = ((LocationMessageBody)locationMessage.getData().getMsgBody()).getSoftwareFance();
		//添加报警原因
		String atInfo = CacheDataUtil.getDataByKey(softwareFance +"_alarmtype",2);
		if (atInfo != null) {
			JSONObject jsStr = JSONObject.parseObject(atInfo);
			alarmHandle.setDescription((String)jsStr.get("name"));
		}
		//报警类型
		alarmHandle.setAlarmType(softwareFance);
		System.out.println("--------------hbase-----------------");

		alarmHandle.setVid(((LocationMessageBody)locationMessage.getData().getMsgBody()).getVehicleId());
		//设备编号
		alarmHandle.setSwiftNumber(((LocationMessageBody)locationMessage.getData().getMsgBody()).getSwiftNumber());
		// Integer.valueOf throws NumberFormatException if the protocol type is missing or not
		// numeric.
		alarmHandle.setProtocolType(Integer.valueOf(((LocationMessageBody)locationMessage.getData().getMsgBody()).getProtocolType()));
		alarmHandle.setPushType(((LocationMessageBody)locationMessage.getData().getMsgBody()).getPushType());
		return alarmHandle;

	}

	/**
	 * 保存IO上传报警信息
	 * @param locationMessage
	 */
	public void getIoAlarmHandle(LocationMessage<LocationMessageBody> locationMessage, AlarmHandle alarmHandle) {


		// Fills the caller's handle from an IO-uploaded alarm and saves it. Unlike
		// getOtherAlarmHandle, it falls back to the monitor info carried in the message, and
		// monitorType stays -1 when nothing is found.
		double longitude = 0.0;
		double latitude = 0.0;
		LocationMessageBody msgBody = locationMessage.getData().getMsgBody();
		String vId = locationMessage.getDesc().getMonitorId();
		//监控对象类型
		int monitorType = -1;

		String groupId = null;
		//报警开始时间（毫秒）
		long alarmStartTime =0l;
		// The message carries seconds; handles store milliseconds, and the end time is scaled the
		// same way.
		alarmStartTime = msgBody.getAlarmStartTime() * 1000;
		List<VehicleInfo> vehicleInfoList = CacheDataUtil.getVehicleInfo(locationMessage.getDesc().getMonitorId());
		//人员信息
		List<PeopleInfo> peopleInfoList = CacheDataUtil.getPeopleInfo(locationMessage.getDesc().getMonitorId());
		List<ThingInfo> thingInfoList = CacheDataUtil.getThingInfo(locationMessage.getDesc().getMonitorId());

		if(peopleInfoList!=null&&peopleInfoList.size()>0){
			PeopleInfo peopleInfo = peopleInfoList.get(0);
			locationMessage.getDesc().setType("BD");
			alarmHandle.setPlateNumber(peopleInfo.getPeopleNumber());
			alarmHandle.setAssignmentName(peopleInfo.getAssignmentName());
			groupId = peopleInfo.getGroupId();
			monitorType=1;
		}else if(vehicleInfoList!=null&&vehicleInfoList.size()>0){
			VehicleInfo vehicleInfo = vehicleInfoList.get(0);
			alarmHandle.setPlateNumber(vehicleInfo.getBrand());
			alarmHandle.setAssignmentName(vehicleInfo.getAssignmentName());
			groupId = vehicleInfo.getGroupId();
			monitorType = 0;
		}else if(thingInfoList!=null&&thingInfoList.size()>0){
			ThingInfo thingInfo = thingInfoList.get(0);
			alarmHandle.setPlateNumber(thingInfo.getThingNumber());
			alarmHandle.setAssignmentName(thingInfo.getAssignmentName());
			groupId = thingInfo.getGroupId();
			monitorType = 2;
		}
		else {
			//从报文获取监控对象信息
			MonitorInfo monitorInfo = msgBody.getMonitorInfo();
			// Without cached or embedded monitor info, plate, assignment and group stay unset.
			if (monitorInfo != null) {
				alarmHandle.setPlateNumber(monitorInfo.getMonitorName());
				alarmHandle.setAssignmentName(monitorInfo.getAssignmentName());
				groupId = monitorInfo.getGroupId();
				monitorType = monitorInfo.getMonitorType();
			}
		}
		if (StringUtils.isNotBlank(groupId)) {
			byte[] groupUuId = UuidUtils.getBytesFromUUID(UUID.fromString(groupId));
			alarmHandle.setGroupId(groupUuId);
		}
		longitude = Double.valueOf(longitudeInfo);
		latitude = Double.valueOf(latitudeInfo);
		alarmHandle.setSpeed(msgBody.getGpsSpeed());
		alarmHandle.setAlarmStartTime(alarmStartTime);
		alarmHandle.setAlarmEndTime(msgBody.getAlarmEndTime() *1000);
		String alarmStartLocation = String.valueOf(longitude) + ","
				+ String.valueOf(latitude);
		alarmHandle.setAlarmStartLocation(alarmStartLocation);
		alarmHandle.setAlarmEndLocation(alarmStartLocation);
		alarmHandle.setStatus(0);
		alarmHandle.setProfessionalsName(msgBody.getProfessionalsName());
		alarmHandle.setMonitorType(monitorType);
		alarmHandle.setVid(vId);
		alarmHandle.setSwiftNumber(msgBody.getSwiftNumber());
		// The alarm type comes from the handle as the caller passed it in, since this method never
		// sets it. The start time is recorded under that type before the handle is saved.
		alarmHandle.setProtocolType(Integer.valueOf(msgBody.getProtocolType()));
		//保存报警开始时间
		DeviceAlarmStartTimeManager.put(vId,
				String.valueOf(alarmHandle.getAlarmType()), alarmStartTime);
		//保存报警信息
		positionInfoService.addAlarmHandle(alarmHandle);
	}


	/*经纬度是否在多边形内
	 *
	 */
	public void judgementPolygonAlarm(List<PolygonQuery> polygonQueries, Long timeO,
									  LocationMessage<LocationMessageBody> locationMessage, String deviceType) {
		// Each polygon is checked on its own, so one point can raise entry or exit alarms for
		// several fences.
		List<Polygon> polygons = OtherUtil.getPolygonsData(polygonQueries);
		for (Polygon p : polygons) {
			// 判断报警配置是否可用
			if (!checkTime(timeO * 1000, p.getAlarmStartTime(), p.getAlarmEndTime(), p.getAlarmStartDate(),
					p.getAlarmEndDate())) {
				// The message time is converted to milliseconds for checkTime; fences outside
				// their alarm period are skipped entirely.
				continue;
			}
			// The FenceInfo is filled before the key check; polygons without a fence config id are
			// then skipped before any alarm work.
			String key = p.getFenceConfigId();
			FenceInfo fi = new FenceInfo();
			fi.setFenceId(p.getPolygonId());
			fi.setFenceConfigId(key);
			fi.setFenceType(p.getFenceType());
			fi.setMaxSpeed(p.getMaxSpeed());
			fi.setFenceName(p.getName());
			//超速报警需要用到，需要在内外报警之前赋值
			if (key == null || "".equals(key)) {
				continue;
			}
			buildFenceData(key, locationMessage.getData().getMsgBody(), p.getFenceType());
			// Inside branch. The point counts as inside according to OtherUtil.checkPolygonAlarm
			// on the bolt's current longitude and latitude.
			if (OtherUtil.checkPolygonAlarm(p, longitudeInfo, latitudeInfo)) {
				if (!placeFance.contains(p))
					placeFance.add(p);

				Integer alarmInPlatform = p.getAlarmInPlatform();
				fi.setInOutFlag(0);// 进围栏
				overSpeed(locationMessage, fi);// 判断是否超速
				// The entry alarm needs alarmInPlatform == 1 and judgeRail(key) true;
				// alarmJudgment is set to 0 afterwards whether or not an alarm was raised.
				if (alarmInPlatform != null && alarmInPlatform == 1 && judgeRail(key)) {
					// deviceType "5" selects one pair of entry/exit codes and every other type
					// selects the other pair; buildAlarm and getAlarmHandle then read the code
					// from the message.
					if ("5".equals(deviceType)) {
						locationMessage.getData().getMsgBody().setSoftwareFance(11511);
					} else {
						locationMessage.getData().getMsgBody().setSoftwareFance(7211);
					}
					buildAlarm(locationMessage);
					getAlarmHandle(locationMessage, p.getFenceType(), p.getName(), null);
				}
				alarmJudgment.put(key, 0);
			} else {
				Integer alarmOutPlatform = p.getAlarmOutPlatform();
				// The exit alarm needs alarmOutPlatform == 1 and judgeRail(key) false. Only then
				// are the exit speed check, recoverTime and removal from placeFance done.
				if (alarmOutPlatform != null && alarmOutPlatform == 1 && !judgeRail(key)) {
					fi.setInOutFlag(1); // 出围栏
					overSpeed(locationMessage, fi);
					recoverTime(locationMessage, timeO);
					placeFance.remove(p);
					if ("5".equals(deviceType)) {
						locationMessage.getData().getMsgBody().setSoftwareFance(11512);
					} else {
						locationMessage.getData().getMsgBody().setSoftwareFance(7212);
					}
					buildAlarm(locationMessage);
					getAlarmHandle(locationMessage, p.getFenceType(), p.getName(), null);
				}
				// Removed whenever the point is outside, even if no exit alarm is configured.
				alarmJudgment.remove(key);
			}
		}
	}

	/*
	* 处理一般超速情况
	* */
	private void checkGeneralOverAlarm(LocationMessage<LocationMessageBody> locationMessage ,
									   Double maxSpeed, FenceInfo fenceInfo) {
		//解析速度上限判断
		if(maxSpeed!=null){
			// Reached only when a speed limit exists; with a null maxSpeed the method does
			// nothing.
			logger.info("\u8fdb\u5165\u5230\u901a\u7528\u6807\u51c6\u8d85\u901f\u62a5\u8b66\u7b97\u6cd5");
			// Without a fence, inOutFlag stays null, and the else branch below compares speed
			// against the limit.
			Integer inOutFlag = null;
			if (fenceInfo != null) {
				inOutFlag = fenceInfo.getInOutFlag();
			}

			// Besides building the key, getAlarmKey may close a whole-fence alarm and writes the
			// fence fields into the message.
			String key = this.getAlarmKey(locationMessage,fenceInfo);

			// When no alarm is stored, the default object is new and unstored; it is stored only
			// by putIfAbsent after a breach.
			GeneralSpeedAlarm generalSpeedAlarm = generalSpeedAlarmParam.getOrDefault(key, new GeneralSpeedAlarm());
			if(!generalSpeedAlarm.isAlarmFlag()){
				//一般超速特殊逻辑处理
				this.judgeEarlyAlarm(locationMessage,maxSpeed);
			}
			//超速报警
			locationMessage.getData().getMsgBody().setSoftwareFance(76);
			//获得处理过后的_gpsTime时间
			gpsTime = DateTimeUtil.manageData(locationMessage.getData().getMsgBody().getGpsTime());
			// A non-zero flag (leaving the fence) closes alarms; null or 0 means the speed is
			// compared against the limit.
			if ((inOutFlag != null) && inOutFlag != 0) {
				//围栏为线路时，结束其各路段的超速报警
				if ("zw_m_line".equals(fenceInfo.getFenceType())) {
					// For a line fence, every segment alarm keyed vehicleId_lineId is closed with
					// mode 2 and dropped, so none outlives the exit.
					List<Line> segmentLines = CacheDataUtil.getSegmentLineQueries(fenceInfo.getFenceId());
					if(segmentLines!=null){
						for (Line line : segmentLines) {
							StringBuilder segmentLineKey = new StringBuilder("");
							segmentLineKey.append(vehicleId)
									.append("_")
									.append(line.getId());
							if(generalSpeedAlarmParam.containsKey(segmentLineKey.toString())){
								generalSpeedAlarm = generalSpeedAlarmParam.get(segmentLineKey.toString());
								addOrUpdateGeneralSpeedAlarm(locationMessage, generalSpeedAlarm, 2);
								generalSpeedAlarmParam.remove(segmentLineKey.toString());
							}

						}
					}
				}
				//已有超速报警时结束该报警
				if(generalSpeedAlarmParam.containsKey(key)){
					addOrUpdateGeneralSpeedAlarm(locationMessage, generalSpeedAlarm, 2);
					generalSpeedAlarmParam.remove(key);
				}

			} else {
				//判断当前速度是否超过速度限速
				if (speed > maxSpeed) {
					generalSpeedAlarm.setMaxSpeed(speed);
					generalSpeedAlarm.setSpeedLimit(maxSpeed);
					//判断是否已有该报警
					if (generalSpeedAlarmParam.containsKey(key)) {
						//判断当前报警标准是否一致
						if (generalSpeedAlarm.getSpeedType().equals(locationMessage.getData().getMsgBody().getSpeedType())) {
							//更新最大速度
							addOrUpdateGeneralSpeedAlarm(locationMessage, generalSpeedAlarm, 1);
						} else {
							//先更新原来的报警内容在生产新的报警
							addOrUpdateGeneralSpeedAlarm(locationMessage, generalSpeedAlarm, 1);
							generalSpeedAlarm.setAlarmStartTime(gpsTime);
							addOrUpdateGeneralSpeedAlarm(locationMessage, generalSpeedAlarm, 0);
						}
					} else {
						generalSpeedAlarm.setAlarmStartTime(gpsTime);
						addOrUpdateGeneralSpeedAlarm(locationMessage, generalSpeedAlarm, 0);
					}
					// Stores the alarm on the first breach; on later breaches the map already
					// holds this same object, so nothing changes.
					generalSpeedAlarmParam.putIfAbsent(key, generalSpeedAlarm);
				} else {
					//低于报警线处理
					if (generalSpeedAlarmParam.containsKey(key)) {
						// Dropping to or below the limit closes the open alarm (mode 2) and
						// removes it, so the next breach starts a new alarm.
						addOrUpdateGeneralSpeedAlarm(locationMessage, generalSpeedAlarm, 2);
						generalSpeedAlarmParam.remove(key);
					}
				}
			}
		}
	}

	/**
	 * Example: vehicleId "v1", segment "s2", fence "f9" gives key "v1_s2", and any open "v1_f9"
	 * alarm is closed first, so a fence-level alarm and a segment-level alarm are never both open.
	 */
	private String getAlarmKey(LocationMessage<LocationMessageBody> locationMessage ,
							   FenceInfo fenceInfo){
		String key;
		if (fenceInfo != null) {
			if (StringUtils.isNotBlank(fenceInfo.getSegmentId())) {
				key = vehicleId + "_" + fenceInfo.getSegmentId();
				//有路段id时，结束按整个围栏记录的超速报警
				String fenceKey = vehicleId + "_" + fenceInfo.getFenceId();
				if (generalSpeedAlarmParam.containsKey(fenceKey)) {
					GeneralSpeedAlarm fenceSpeedAlarmData = generalSpeedAlarmParam.get(fenceKey);
					addOrUpdateGeneralSpeedAlarm(locationMessage, fenceSpeedAlarmData, 2);
					generalSpeedAlarmParam.remove(fenceKey);
				}
			} else {
				key = vehicleId + "_" + fenceInfo.getFenceId();
			}
			//设置当前围栏id
			locationMessage.getData().getMsgBody().setFenceConfigId(fenceInfo.getFenceConfigId());
			//设置当前围栏名称
			locationMessage.getData().getMsgBody().setFenceName(fenceInfo.getFenceName());
			//设置当前围栏类型
			locationMessage.getData().getMsgBody().setFenceType(fenceInfo.getFenceType());
		} else {
			// Without a fence, the key is the vehicle alone, and the message's fence fields are
			// cleared so later readers see no fence.
			key = vehicleId;
			//设置当前围栏id
			locationMessage.getData().getMsgBody().setFenceConfigId(null);
			//设置当前围栏名称
			locationMessage.getData().getMsgBody().setFenceName(null);
			//设置当前围栏类型
			locationMessage.getData().getMsgBody().setFenceType(null);
		}
		return key;
	}


}
