/*
 * Turns decoded location reports into stored position records and alarm records for a vehicle
 * monitoring stream. getT808Positional copies a LocationStromInfo into a Positional, mapping
 * sensor lists and attachment entries onto numbered fields by their protocol ids. The KKS, Th, BD
 * and GV variants copy smaller field sets, each with its own time format. getT808Alarms then reads
 * the Positional's alarm bit word, the video attachment words and each sensor list, and compares
 * every current state with the per-device state kept in DeviceAlarm, DeviceVideoAlarm and
 * DeviceAlarmStartTimeManager. A state going from 0 to 1 opens an alarm, 1 to 1 updates it, and
 * any other change only resets the stored state, so the Positional must be built before alarms are
 * computed and each call moves that device's stored state forward.
 */
package com.zw.stormstreaming.utils.store;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.stormstreaming.entity.F3.BaseSensor;
import com.zw.stormstreaming.entity.F3.CirIoCheckSensor;
import com.zw.stormstreaming.entity.F3.IoSignalData;
import com.zw.stormstreaming.entity.F3.LiquidMass;
import com.zw.stormstreaming.entity.F3.MileageSeneor;
import com.zw.stormstreaming.entity.F3.OilExpend;
import com.zw.stormstreaming.entity.F3.OilMass;
import com.zw.stormstreaming.entity.F3.PositiveNegative;
import com.zw.stormstreaming.entity.F3.TemperaureSensor;
import com.zw.stormstreaming.entity.F3.TemphumiditySensor;
import com.zw.stormstreaming.entity.F3.WorkHourSensor;
import com.zw.stormstreaming.entity.F3.message.LoadInfo;
import com.zw.stormstreaming.entity.F3.message.LocationStromInfo;
import com.zw.stormstreaming.entity.F3.message.MsgDesc;
import com.zw.stormstreaming.entity.store.Alarm;
import com.zw.stormstreaming.entity.store.Device;
import com.zw.stormstreaming.entity.store.DeviceAlarm;
import com.zw.stormstreaming.entity.store.DeviceVideoAlarm;
import com.zw.stormstreaming.entity.store.Positional;
import com.zw.stormstreaming.entity.store.PositionalBD;
import com.zw.stormstreaming.entity.store.T808GpsInfo;
import com.zw.stormstreaming.entity.store.WarningInfo;
import com.zw.stormstreaming.utils.CacheDataUtil;
import com.zw.stormstreaming.utils.continuealarmenum.HumidityEnum;
import com.zw.stormstreaming.utils.continuealarmenum.OilLevelEnum;
import com.zw.stormstreaming.utils.continuealarmenum.ReversalEnum;
import com.zw.stormstreaming.utils.continuealarmenum.TemperatureEnum;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceDataHandler{

	private static final Logger logger = LoggerFactory.getLogger(DeviceDataHandler.class);
	
	/**
	 * Lazily created shared instance; getInstance is synchronized so two first calls racing cannot
	 * create two objects. The class keeps no per-instance fields, so all per-device state lives in
	 * the external managers it calls.
	 */
	private static DeviceDataHandler instance;
	
	public static synchronized DeviceDataHandler getInstance(){
		if(instance == null){
			instance = new DeviceDataHandler();
		}
		return instance;
	}
	
	/**
	 * Codes that isContinueAlarm treats as continuous, so getT808SetAlarms never emits them from
	 * the global or push-all settings. Here 124 and 12411 are the codes getReversalAlarm handles,
	 * 7021 is the second load sensor code and 14411 is the mileage sensor code used by
	 * getAbnormalAlarms.
	 */
	public static final List<Integer> ALARM_TYPE = Arrays.asList(67,124,12411,7021,14311,14411);
	
	/**
	 * 获得T808的基本对象Positional.
	 * @param gpsInfo 
	 * @param device 
	 * @throws ParseException 
	 */
	public Positional getT808Positional(LocationStromInfo gpsInfo, MsgDesc device) throws ParseException{
		
		// Starts from the monitor identity fields and then overlays the report values; the order
		// of the later steps matters because gpsMile and signal strength are each written twice.
		Positional positional = getPositionByDevice(gpsInfo);
		
		positional.setLatitude(String.valueOf(gpsInfo.getLatitude()));
		positional.setLongtitude(String.valueOf(gpsInfo.getLongitude()));
		
		MileageSeneor mileageSensor = gpsInfo.getMileageSensor();
		// Mileage speed and total are copied only when a mileage sensor is present and reports
		// unusual 0; otherwise those fields stay unset.
		if(mileageSensor != null && mileageSensor.getUnusual() == 0){
			positional.setMileageSpeed(mileageSensor.getSpeed());
			positional.setMileageTotal(mileageSensor.getMileage());
		}
		
		positional.setAngle(gpsInfo.getDirection().toString());
		// gpsTime must be a 12-digit yyMMddHHmmss string; it is parsed in the JVM default time
		// zone and divided by 1000 to give epoch seconds, and a malformed value throws
		// ParseException out of this method.
		positional.setVtime(new SimpleDateFormat("yyMMddHHmmss").parse(gpsInfo.getGpsTime()).getTime() / 1000);
		positional.setAlarm(gpsInfo.getAlarm().toString());
		positional.setHeight(gpsInfo.getAltitude().toString());
		// Speeds below 1 are stored as the string "0"; for example 0.6 becomes "0" while 1.0 keeps
		// its own toString text.
		positional.setSpeed(gpsInfo.getGpsSpeed() < 1 ? "0" : gpsInfo.getGpsSpeed().toString());
		positional.setStatus(gpsInfo.getStatus().toString());
		positional.setAirCompStatus(gpsInfo.getAirCompStatus());
		positional.setSwiftNumber(String.valueOf(gpsInfo.getSwiftNumber()));
		// The OBD block is kept as a JSON string, or null when the report has none.
		positional.setObdObj(gpsInfo.getObd() != null ? gpsInfo.getObd().toJSONString(): null);

		JSONArray gpsAttachInfoList = gpsInfo.getGpsAttachInfoList();
		if(gpsAttachInfoList != null && !gpsAttachInfoList.isEmpty()){
			// Attachment entries can set gpsMile, recorder speed, signal state, signal strength
			// and satellite count; steps further down run later and replace what the attachments
			// set for gpsMile and signal strength.
			setT808Attrs(gpsAttachInfoList,positional);
		}
		
		// Runs after setT808Attrs, so this GPS mileage replaces any mileage taken from attachment
		// 1.
		positional.setGpsMile(String.valueOf(gpsInfo.getGpsMileage()));
		
		List<OilMass> oilMass = gpsInfo.getOilMass();
		// Unlike the other sensor lists, an empty oil list is passed on as well; the loop then
		// simply does nothing.
		if(oilMass != null){
			setT808OilMass(oilMass,positional);
		}
		
		List<OilExpend> oilExpend = gpsInfo.getOilExpend();
		if(oilExpend != null && !oilExpend.isEmpty()){
			setT808OilExpend(oilExpend,positional);
		}
		
		List<TemperaureSensor> temperatureSensor = gpsInfo.getTemperatureSensor();
		if(temperatureSensor != null && !temperatureSensor.isEmpty()){
			setT808TemperatureSensor(temperatureSensor,positional);
		}
		
		List<TemphumiditySensor> temphumiditySensor = gpsInfo.getTemphumiditySensor();
		if(temphumiditySensor != null && !temphumiditySensor.isEmpty()){
			setT808TemphumiditySensor(temphumiditySensor,positional);
		}
		
		List<IoSignalData> ioSignalSensor = gpsInfo.getIoSignalData();
		if(ioSignalSensor != null && !ioSignalSensor.isEmpty()){
			setT808IoSignalSensor(ioSignalSensor,positional);
		}
		
		List<PositiveNegative> positiveNegativeSensor = gpsInfo.getPositiveNegative();
		if(positiveNegativeSensor != null && !positiveNegativeSensor.isEmpty()){
			setT808PositiveNegativeSensor(positiveNegativeSensor,positional);
		}
		
		List<WorkHourSensor> workHourSensor = gpsInfo.getWorkHourSensor();
		if(workHourSensor != null && !workHourSensor.isEmpty()){
			setF3WorkExpend(workHourSensor,positional);
		}
		
		// Driver-warning fields are copied only when unusual is present and not 1; a null unusual
		// is handled like an abnormal warning and skipped.
		if(gpsInfo.getDriveWarning() != null){
			WarningInfo wi = gpsInfo.getDriveWarning();
			Integer unusual = wi.getUnusual();
			if(Objects.nonNull(unusual) && unusual != 1){
				positional.setDriverStatus(wi.getStatus());
				positional.setDriverLevel(wi.getLevel());
				positional.setDriverMediaInfo(wi.getMediaInfo());
				positional.setDriverMediaTotal(wi.getMediaTotal());
				positional.setDriverReserveValue(wi.getReserveValue());
				positional.setDriverType(wi.getType());
				positional.setRoadMarkings(wi.getRoadMarkings());
				positional.setRoadMarkingsData(wi.getRoadMarkingsData());
			}
		}
		
		// Same rule for the abnormal-driving warning, which fills the Abnormity fields instead of
		// the Driver ones.
		if(gpsInfo.getUnusualDriveWarning() != null){
			WarningInfo wi = gpsInfo.getUnusualDriveWarning();
			Integer unusual = wi.getUnusual();
			if(Objects.nonNull(unusual) && unusual != 1){
				positional.setAbnormityStatus(wi.getStatus());
				positional.setAbnormityLevel(wi.getLevel());
				positional.setAbnormityFatigueTime(wi.getFatigueLevel());
				positional.setAbnormityMediaInfo(wi.getMediaInfo());
				positional.setAbnormityMediaTotal(wi.getMediaTotal());
				positional.setAbnormityType(wi.getType());
			}
		}
		
		List<CirIoCheckSensor> cirIoCheckData = gpsInfo.getCirIoCheckData();
		if(CollectionUtils.isNotEmpty(cirIoCheckData)){
			setT808IO(cirIoCheckData,positional);
		}
		
		List<LoadInfo> loadInfos = gpsInfo.getLoadInfos();
		if(CollectionUtils.isNotEmpty(loadInfos)){
			setLoadInfo(loadInfos, positional);
		}
		
		// Upload time uses the same 12-digit format and time zone as gpsTime and is stored as a
		// string of epoch seconds.
		Long uploadTime = new SimpleDateFormat("yyMMddHHmmss").parse(gpsInfo.getUploadtime()).getTime() / 1000;
		positional.setUploadtime(uploadTime.toString());
		positional.setBatteryElectricity(gpsInfo.getBatteryElec());
		// A missing battery voltage is stored as 0; any fractional part is dropped by intValue.
		positional.setBatteryVoltage(gpsInfo.getBatteryVoltage() == null ? 0 :gpsInfo.getBatteryVoltage().intValue());
		positional.setSignalStrength(gpsInfo.getSignalStrength());
		positional.setTerminalVersion(gpsInfo.getTerminalVersion());
		positional.setLocationType(gpsInfo.getLocationType());
		// Absent original coordinates stay null rather than being converted to text.
		positional.setOriginalLatitude(gpsInfo.getOriginalLatitude() == null ? null : gpsInfo.getOriginalLatitude().toString());
		positional.setOriginalLongitude(gpsInfo.getOriginalLongitude() == null ? null : gpsInfo.getOriginalLongitude().toString());
		return positional;
	}
	
	/**
	 * 装载信息值写入到经纬度里面
	 * @param loadInfos
	 * @param positional
	 */
	private void setLoadInfo(List<LoadInfo> loadInfos, Positional positional) {
		// Only entries with unusual 0 are kept; getUnusual is unboxed, so each entry must carry a
		// non-null value.
		List<LoadInfo> normalLoadInfos = loadInfos.stream().filter(load -> load.getUnusual().intValue() == 0).collect(Collectors.toList());
		if(CollectionUtils.isNotEmpty(normalLoadInfos)){
			for(LoadInfo loadInfo : normalLoadInfos){
				// Id 112 fills the first load slot and 113 the second, each as the whole entry
				// serialized with fastjson; a repeated id lets the later entry win and other ids
				// are ignored.
				switch(loadInfo.getId()){
				case 112:
					positional.setLoadObjOne(JSON.toJSONString(loadInfo));
				break;
				case 113:
					positional.setLoadObjTwo(JSON.toJSONString(loadInfo));
				break;
				}
			}
		}
	}
	
	/**
	 * 设置车辆的基本信息
	 */
	private Positional getPositionByDevice(LocationStromInfo gpsInfo) {
		// Creates the Positional and fills identity fields from the monitor info, which must be
		// present because every line here dereferences getMonitorInfo.
		Positional positional = new Positional();
		positional.setVehicleId(gpsInfo.getMonitorInfo().getMonitorId());
		positional.setVehicleType(gpsInfo.getMonitorInfo().getVehicleType());
		positional.setDeviceNumber(gpsInfo.getMonitorInfo().getDeviceNumber());
		positional.setPlateNumber(gpsInfo.getMonitorInfo().getMonitorName());
		positional.setAssignmentName(gpsInfo.getMonitorInfo().getAssignmentName());
		positional.setSimCard(gpsInfo.getMonitorInfo().getSimcardNumber());
		return positional;
	}
	
	private void setT808Attrs(JSONArray gpsAttachInfoList,Positional positional){
		// Each element is expected to carry gpsAttachInfoID, since the switch unboxes it. Ids 1,
		// 3, 37, 48 and 49 are copied; all others are ignored here, and ids 17 to 24 are read by
		// getT808Alarms instead.
		int n = gpsAttachInfoList.size();
		for(int i = 0; i < n; i++){
			JSONObject gpsAttr = gpsAttachInfoList.getJSONObject(i);
			Integer attrId = gpsAttr.getInteger("gpsAttachInfoID");
			switch(attrId){
				case 1:
					positional.setGpsMile(gpsAttr.getDouble("mileage") + "");
					break;
				case 3:
					positional.setRecorderSpeed(gpsAttr.getString("speed"));
					break;
				case 37:
					Long state = gpsAttr.getLong("signalState");
					// The raw signalState is kept as is, and the air-condition status is derived
					// from it by ConverUtil.binaryWithOne with argument 9 and stored as text.
					positional.setAirConditionStatus(ConverUtil.binaryWithOne(state,9)+"");
					positional.setSignalState(state);
					break;
				case 48:
					positional.setSignalStrength(gpsAttr.getInteger("signalIntensity"));
					break;
				case 49:
					positional.setSatelliteNumber(gpsAttr.getInteger("GNSSNumber")+"");
					break;
			}
		}
	}
	private void setT808IoSignalSensor(List<IoSignalData> ioSignalSensors, Positional positional) {
		// With several IO entries the last one decides all four channels; an abnormal entry
		// (unusual 1) writes -1 to each channel, so readers can tell it apart from a real 0 or 1
		// signal.
		for(IoSignalData ioSignalData:ioSignalSensors){
			if(1 == ioSignalData.getUnusual()){
				positional.setIoOne(-1);
				positional.setIoTwo(-1);
				positional.setIoThree(-1);
				positional.setIoFour(-1);
			}else{
				positional.setIoOne(ioSignalData.getSignal0());
				positional.setIoTwo(ioSignalData.getSignal1());
				positional.setIoThree(ioSignalData.getSignal2());
				positional.setIoFour(ioSignalData.getSignal3());
			}
		}
	}
	private void setT808IO(List<CirIoCheckSensor> cirIoCheckData, Positional positional) {
		// Entries with id 145 and 146 are stored as JSON strings in the first and second IO object
		// slots; a null id or any other id is skipped.
		for (int i = 0; i < cirIoCheckData.size(); i++) {
			CirIoCheckSensor cirIoCheckSensor = cirIoCheckData.get(i);
			Integer id = cirIoCheckSensor.getId();
			if (id != null) {
				if (id == 145) {
					positional.setIoObjOne(JSON.toJSONString(cirIoCheckSensor));
				} else if (id == 146) {
					positional.setIoObjTwo(JSON.toJSONString(cirIoCheckSensor));
				}
			}
		}
	}
	private void setT808PositiveNegativeSensor(List<PositiveNegative> positiveNegativeSensors,Positional positional){
		// Abnormal entries are skipped, so the winch fields keep the values of the last normal
		// entry, or stay unset when none is normal.
		for(PositiveNegative positiveNegative:positiveNegativeSensors){
			if(1==positiveNegative.getUnusual()){
				continue;
			}
			positional.setWinchStatus(positiveNegative.getSpinState());//绞盘状态
			positional.setWinchOrientation(positiveNegative.getSpinDirection());//绞盘转动方向
			positional.setWinchSpeed(positiveNegative.getSpinSpeed());//绞盘转速值
			positional.setWinchTime(positiveNegative.getWinchTime());//绞盘工作时间
			positional.setWinchCounter(positiveNegative.getWinchCounter());//绞盘变化值
			positional.setWinchRotateTime(positiveNegative.getWinchRotateTime());//绞盘运行时间	
		}
	}
	private void setT808TemphumiditySensor(List<TemphumiditySensor> temphumiditySensors, Positional positional) {
		// Ids 38 to 41 go to humidity slots one to four, with the reading taken from
		// getTemperature and stored as the wetness value. Abnormal entries and other ids,
		// including 42, leave the slots unset.
		for (TemphumiditySensor temphumiditySensor : temphumiditySensors) {
			if (1 == temphumiditySensor.getUnusual()) {
				continue;
			}
			int sensorId = temphumiditySensor.getId();
			int temperature=temphumiditySensor.getTemperature();
			int outTime=temphumiditySensor.getOutTime();
			int highLow=temphumiditySensor.getHighLow();
			switch (sensorId) {
			case 38:
				positional.setWetnessValueOne(temperature);
				positional.setWetnessTimeOne(outTime);
				positional.setWetnessHighLowOne(highLow);
				break;
			case 39:
				positional.setWetnessValueTwo(temperature);
				positional.setWetnessTimeTwo(outTime);
				positional.setWetnessHighLowTwo(highLow);
				break;
			case 40:
				positional.setWetnessValueThree(temperature);
				positional.setWetnessTimeThree(outTime);
				positional.setWetnessHighLowThree(highLow);
				break;
			case 41:
				positional.setWetnessValueFour(temperature);
				positional.setWetnessTimeFour(outTime);
				positional.setWetnessHighLowFour(highLow);
				break;
			}
		}
	}
	//温度传感器
	private void setT808TemperatureSensor(List<TemperaureSensor> temperatureSensors,Positional positional){
		// Ids 33 to 37 fill temperature slots one to five with value, outTime and high/low flag;
		// abnormal entries are skipped, so a slot stays unset rather than holding a zero.
		for(TemperaureSensor temperatureSensor:temperatureSensors){
			if(1==temperatureSensor.getUnusual()){
				continue;
			}
			int sensorId = temperatureSensor.getId();
			int temperature=temperatureSensor.getTemperature();
			int outTime=temperatureSensor.getOutTime();
			int highLow=temperatureSensor.getHighLow();
			switch(sensorId){
				case 33:
						positional.setTempValueOne(temperature);
						positional.setTempTimeOne(outTime);
						positional.setTempHighLowOne(highLow);
						break;
				case 34:
						positional.setTempValueTwo(temperature);
						positional.setTempTimeTwo(outTime);
						positional.setTempHighLowTwo(highLow);
						break;
				case 35:
						positional.setTempValueThree(temperature);
						positional.setTempTimeThree(outTime);
						positional.setTempHighLowThree(highLow);
						break;
				case 36:
						positional.setTempValueFour(temperature);
						positional.setTempTimeFour(outTime);
						positional.setTempHighLowFour(highLow);
						break;
				case 37:
						positional.setTempValueFive(temperature);
						positional.setTempTimeFive(outTime);
						positional.setTempHighLowFive(highLow);
						break;
			}
		}
		
	}
	
	/**
	 * 油量解析
	 */
	private void setT808OilMass(List<OilMass> oilMasses,Positional positional){
		// Ids 65 and 66 fill the first and second tank fields, each number converted to text by
		// string concatenation; abnormal entries and other ids are skipped.
		for(OilMass oilMass:oilMasses){
			int oilId=oilMass.getId();
			if(1==oilMass.getUnusual()){
				continue;
			}
			switch(oilId){
				case 65:
					positional.setAdHeightOne(oilMass.getADHeight()+"");
					positional.setFuelTemOne(oilMass.getOilTem()+"");
					positional.setEnvironmentTemOne(oilMass.getEnvTem()+"");
					positional.setFuelAmountOne(oilMass.getAdd()+"");
					positional.setFuelSpillOne(oilMass.getDel()+"");
					positional.setOilTankOne(oilMass.getOilMass()+"");
					positional.setOilHeightOne(oilMass.getOilHeight()+"");
					break;
				case 66:
					positional.setAdHeightTwo(oilMass.getADHeight()+"");
					positional.setFuelTemTwo(oilMass.getOilTem()+"");
					positional.setEnvironmentTemTwo(oilMass.getEnvTem()+"");
					positional.setFuelAmountTwo(oilMass.getAdd()+"");
					positional.setFuelSpillTwo(oilMass.getDel()+"");
					positional.setOilTankTwo(oilMass.getOilMass()+"");
					positional.setOilHeightTwo(oilMass.getOilHeight()+"");
					break;
			}
		}
	}
	/**
	 * 油耗解析
	 */
	private void setT808OilExpend(List<OilExpend> oilExpends,Positional positional){
		// Ids 69 and 70 fill the first and second consumption slots; the entry's delta time goes
		// into the total time field.
		for(OilExpend oilExpend:oilExpends){
			if(1==oilExpend.getUnusual()){
				continue;
			}
			int oilId=oilExpend.getId();
			switch(oilId){
				case 69:
					positional.setTotalOilwearOne(oilExpend.getAllExpend()+"");
					positional.setOiltankTemperatureOne(oilExpend.getOilTem()+"");
					positional.setTransientOilwearOne(oilExpend.getMomentExpend()+"");
					positional.setTotalTimeOne(oilExpend.getDeltaTime()+"");
					break;
				case 70:
					positional.setTotalOilwearTwo(oilExpend.getAllExpend()+"");
					positional.setOiltankTemperatureTwo(oilExpend.getOilTem()+"");
					positional.setTransientOilwearTwo(oilExpend.getMomentExpend()+"");
					positional.setTotalTimeTwo(oilExpend.getDeltaTime()+"");
					break;
			}
		}
	}
	private void setF3WorkExpend(List<WorkHourSensor> workHourSensors,Positional positional){
		// Ids 128 and 129 fill work-hour slots one and two; abnormal entries and other ids leave
		// them unset, and the continue time is wrapped into a Long.
		for(WorkHourSensor workHourSensor:workHourSensors){
			if(1==workHourSensor.getUnusual()){
				continue;
			}
			int workId=workHourSensor.getId();
			switch(workId){
				case 128:
					positional.setWorkInspectionMethodOne(workHourSensor.getWorkInspectionMethod());//工时检测方式
					positional.setWorkingPositionOne(workHourSensor.getWorkingPosition());//工作位置
					positional.setContinueTimeOne(new Long(workHourSensor.getContinueTime()));//持续时长s
					positional.setCheckDataOne(workHourSensor.getCheckData());//检测器数据
					positional.setFluctuateValueOne(workHourSensor.getWaveValue());
					break;
				case 129:
					positional.setWorkInspectionMethodTwo(workHourSensor.getWorkInspectionMethod());//工时检测方式
					positional.setWorkingPositionTwo(workHourSensor.getWorkingPosition());//工作位置
					positional.setContinueTimeTwo(new Long(workHourSensor.getContinueTime()));//持续时长s
					positional.setCheckDataTwo(workHourSensor.getCheckData());//检测器数据
					positional.setFluctuateValueTwo(workHourSensor.getWaveValue());
					break;
			}
		}
	}
	
	/**
	 * Builds one instant alarm per code listed in the report's global and push-all settings,
	 * whatever the position's actual alarm bits are. Codes are split on commas and parsed with
	 * Integer.valueOf, so a space-padded or non-numeric entry throws NumberFormatException.
	 * checkShortStatus gets status 1 and so never returns null here. Global codes get push type 2
	 * and push-all codes push type 1, so a code listed in both yields two alarms.
	 */
	public List<Alarm> getSetAlarms(Positional positional, MsgDesc device,LocationStromInfo locationStromInfo){
		List<Alarm> alarms = new ArrayList<>();
		if(StringUtils.isNotBlank(locationStromInfo.getGlobalAlarmSet())){
			String[] strs = locationStromInfo.getGlobalAlarmSet().split(",");
			for (String str : strs) {
				Alarm alarm = getShortAlarm(positional,checkShortStatus(1, Integer.valueOf(str),"",positional),locationStromInfo);
				if(alarm != null){
					alarm.setPushType(2);
					alarms.add(alarm);
				}
			}
		}
		
		if(StringUtils.isNotBlank(locationStromInfo.getAllPushAlarmSet())){
			String[] strs = locationStromInfo.getAllPushAlarmSet().split(",");
			for (String str : strs) {
				Alarm alarm = getShortAlarm(positional,checkShortStatus(1, Integer.valueOf(str),"",positional),locationStromInfo);
				if(alarm != null){
					alarm.setPushType(1);
					alarms.add(alarm);
				}
			}
		}
		
		return alarms;
	}
	
	/**
	 * Like getSetAlarms, but skips every code isContinueAlarm accepts, because those alarms come
	 * from state tracking in getT808Alarms. For example, a global set "0,124,7011" yields nothing:
	 * 0 is below 6000, 124 is in ALARM_TYPE and 7011 is in the common list.
	 */
	public List<Alarm> getT808SetAlarms(Positional positional, MsgDesc device,LocationStromInfo gpsInfo){
		List<Alarm> alarms = new ArrayList<>();
		List<Integer> temperatureAlarmTypes = TemperatureEnum.getAlarmTypes();
		List<Integer> reversalAlarmTypes = ReversalEnum.getAlarmTypes();
		List<Integer> humidityAlarmTypes =HumidityEnum.getAlarmTypes();
		List<Integer> oilLevelAlarmTypes =OilLevelEnum.getAlarmTypes();
		// The 24 liquid-level codes: 18177, 18178 and 18179 for sensor id 71, plus 256 for each
		// following id up to 78. These are the same numbers analysislevelAlarm computes.
		List<Integer> levelAlarmTypes=Arrays.asList(18179,18435,18691,18947,19203,19459,19715,19971,18177,18433,18689,18945,19201,19457,19713,19969,18178,18434,18690,18946,19202,19458,19714,19970);
		// Work-hour codes 13213 and 13214, load codes 7011 and 7021, and 13211 and 13212; all of
		// them count as continuous.
		List<Integer> commonAlarmType=Arrays.asList(13211,13212,13213,13214,7011,7021);
		if(StringUtils.isNotBlank(gpsInfo.getGlobalAlarmSet())){
			String[] strs = gpsInfo.getGlobalAlarmSet().split(",");
			for (String str : strs) {
				if(!isContinueAlarm(temperatureAlarmTypes, reversalAlarmTypes, humidityAlarmTypes, oilLevelAlarmTypes,levelAlarmTypes,commonAlarmType, str)){
					Alarm alarm = getShortAlarm(positional,checkShortStatus(1, Integer.valueOf(str),"",positional),gpsInfo);
					if(alarm != null){
						alarm.setPushType(2);
						// 不处理连续型报警的全局报警设置
						alarms.add(alarm);
					}
				}
			}
		}
		
		if(StringUtils.isNotBlank(gpsInfo.getAllPushAlarmSet())){
			String[] strs = gpsInfo.getAllPushAlarmSet().split(",");
			for (String str : strs) {
				if(!isContinueAlarm(temperatureAlarmTypes, reversalAlarmTypes, humidityAlarmTypes, oilLevelAlarmTypes,levelAlarmTypes,commonAlarmType, str)){
					Alarm alarm = getShortAlarm(positional,checkShortStatus(1, Integer.valueOf(str),"",positional),gpsInfo);
					if(alarm != null){
						alarm.setPushType(1);
						// 不处理连续型报警的全局报警设置
						alarms.add(alarm);
					}
				}
			}
		}
		
		return alarms;
	}
	
	/**
	 * 获得T808的所有报警
	 * @param positional
	 * @param device
	 * @param gpsInfo
	 * @return
	 */
	public List<Alarm> getT808Alarms(Positional positional, MsgDesc device,LocationStromInfo gpsInfo){
		// The first pass collects alarm attachments. Ids 17 to 19 and 21 to 24 put their values
		// into attrs under fixed keys, and id 20 supplies the video alarm word. Each matching
		// attachment must carry the nested object named in its branch; install808AttachInfo holds
		// the same parsing.
		JSONObject attrs = new JSONObject();
        JSONArray gpsAttachInfoList = gpsInfo.getGpsAttachInfoList();
        // -1 marks that the report carried no video alarm word.
        Long videoAlarm = -1l;
		if(gpsAttachInfoList != null){
			int n = gpsAttachInfoList.size();
			for(int i = 0; i < n; i ++){
				JSONObject gpsAttachInfo = gpsAttachInfoList.getJSONObject(i);
				Integer gpsAttachInfoID = gpsAttachInfo.getInteger("gpsAttachInfoID");
				
				if(gpsAttachInfoID == 17){
					attrs.put("speedType", gpsAttachInfo.getJSONObject("speedAlarm").getInteger("type"));
					attrs.put("speedLineID", gpsAttachInfo.getJSONObject("speedAlarm").getInteger("lineID"));
				}else if(gpsAttachInfoID == 18){
					attrs.put("direction", gpsAttachInfo.getJSONObject("lineOutAlarm").getInteger("direction"));
					attrs.put("lineID", gpsAttachInfo.getJSONObject("lineOutAlarm").getInteger("lineID"));
				}else if(gpsAttachInfoID == 19){
					attrs.put("timeOutRe", gpsAttachInfo.getJSONObject("timeOutAlarm").getInteger("result"));
					attrs.put("timeOutReLineID", gpsAttachInfo.getJSONObject("timeOutAlarm").getInteger("lineID"));
				}else if(gpsAttachInfoID == 20){
					videoAlarm = gpsAttachInfo.getLong("videoAlarm");
				}else if(gpsAttachInfoID == 21){
					attrs.put("videoDropoutAlarm", gpsAttachInfo.getLong("videoDropoutAlarm"));
				}else if(gpsAttachInfoID == 22){
					attrs.put("videoShelterAlarm", gpsAttachInfo.getLong("videoShelterAlarm"));
				}else if(gpsAttachInfoID == 23){
					attrs.put("memoryFaultAlarm", gpsAttachInfo.getLong("memoryFaultAlarm"));
				}else if(gpsAttachInfoID == 24){
					JSONObject unusualDrive = gpsAttachInfo.getJSONObject("unusualDrive");
					attrs.put("videoTiredAlarmType", unusualDrive.getLong("type"));
					attrs.put("videoTiredAlarmLevel", unusualDrive.getLong("level"));
				}
			}
		}
		// The 32-bit alarm word is read back from the Positional as text, so getT808Positional
		// must have run first; Long.valueOf throws if that text is not a number.
		Long alarmStatus = Long.valueOf(positional.getAlarm());
		List<Alarm> alarms = new ArrayList<>();
		int status = 0;
		// Bits 0 to 6 of the video word are passed one at a time as status 0 or 1. For example, a
		// word of 5 (binary 101) gives status 1 for i 0 and 2 and status 0 for the rest. Each
		// returned alarm then gets its push type from the global set.
		if(videoAlarm > -1){
			for(int i = 0; i < 7; i++){
				status = (int) (videoAlarm & (long) Math.pow(2, i));
				List<Alarm> videoAlarms = getT1078Alarm(i, status == 0 ? 0 : 1, gpsInfo, positional, attrs);
				if(videoAlarms != null && videoAlarms.size() > 0){
					for(Alarm tempAlarm : videoAlarms){
						setGlobalAlarm(gpsInfo, tempAlarm);
						alarms.add(tempAlarm);
					}
					
				}
				
			}
		}else{
			// Without a video word the handlers still run with status 0, so their stored state is
			// updated, and their returned alarms are dropped. Cases 0, 1, 2 and 5 read their bits
			// from attrs rather than from status, so if attachments 21 to 24 were present, their
			// stored state still follows those bits.
			for(int i = 0; i < 7; i++){
				getT1078Alarm(i, 0, gpsInfo, positional, attrs);
			}
		}
		
		
		// Each of the 32 bits goes through getT808Alarm as status 0 or 1; for example, a word of 2
		// sends status 1 only for bit 1, the speeding case.
		for(int i = 0; i < 32; i++){
			status = (int) (alarmStatus & (long) Math.pow(2, i));
			Alarm alarm = getT808Alarm(i, status == 0 ? 0 : 1, gpsInfo, positional, attrs);
			if(alarm != null){
				setGlobalAlarm(gpsInfo, alarm);
				alarms.add(alarm);
			}
		}
		
		//工时传感器异常报警
		List<WorkHourSensor> workHourSensors = gpsInfo.getWorkHourSensor();
		String deviceId = gpsInfo.getMonitorInfo().getDeviceId();
		
		// Unlike the helper methods, this lookup is not null-checked: the code below expects
		// DeviceAlarmManager to hold a DeviceAlarm for every device that reaches this point.
		DeviceAlarm deviceAlarm = DeviceAlarmManager.get(deviceId);
		
		if(CollectionUtils.isNotEmpty(workHourSensors)){
			for(WorkHourSensor workHourSensor : workHourSensors){
				Alarm alarm = null;
				int workId = workHourSensor.getId();
				Integer unusual = workHourSensor.getUnusual();
				
				// Sensor 128 maps to alarm 13213 and 129 to 13214. The new unusual value is stored
				// before the alarm is built, and an alarm is built only while the sensor is
				// abnormal, so a recovery just resets the stored state to 0.
				Integer nowState = unusual;
				
				Integer oldStatus = null;
				Integer alarmType = null;
				String alarmStr = null;
				
				if (workId == 128) {
					oldStatus = deviceAlarm.getWorkHourSensorOneAbnormal();
					deviceAlarm.setWorkHourSensorOneAbnormal(nowState);
					alarmType = 13213;
					alarmStr = "1#工时传感器异常报警";
				} else if (workId == 129) {
					oldStatus = deviceAlarm.getWorkHourSensorTwoAbnormal();
					deviceAlarm.setWorkHourSensorTwoAbnormal(nowState);
					alarmType = 13214;
					alarmStr = "2#工时传感器异常报警";
				}
				
				// With nowState 1, a stored value of 0 gives flag 2 (an insert alarm) and a stored
				// 1 gives flag 1 (an update). setPushType later replaces the push type set here
				// with the one derived from the global set.
				if(nowState != null && nowState == 1){
					alarm = getLongSensorAlarm(checkSensorLongStatus(oldStatus, unusual), gpsInfo, positional, alarmType, alarmStr);
					alarm.setPushType(1);
				}
				
				if(alarm != null){
					setPushType(gpsInfo, alarm, alarms);
				}
			}
		}else{	
			// A report without work-hour data counts as both sensors being normal.
			deviceAlarm.setWorkHourSensorTwoAbnormal(0);
			deviceAlarm.setWorkHourSensorOneAbnormal(0);
		}
		
		// A compressor status drives alarm 110; without one, the stored state returns to 0, so a
		// later report opens a fresh alarm.
		if(positional.getAirCompStatus() != null){
			Alarm alarm = getAirCompAlarm(positional.getAirCompStatus(), gpsInfo, positional);
			if(alarm!=null){
				alarms.add(alarm);
			}
		}else{
			deviceAlarm.setAirCompStatus(0);
		}
		
		// For temperature, humidity and oil, a present list is checked sensor by sensor, and
		// afterwards every sensor without an active alarm is cleared; an absent list clears all
		// stored flags of that kind.
		List<TemperaureSensor> temperatureSensor = gpsInfo.getTemperatureSensor();
		
		if(CollectionUtils.isNotEmpty(temperatureSensor)){
			// 连续温度报警
			getCommonAlarm(positional, gpsInfo, alarms, temperatureSensor, 0);
		}else{
			clearTemperatureAlarmStatus(new HashSet<>(), gpsInfo);
		}
		List<TemphumiditySensor> humiditySensor = gpsInfo.getTemphumiditySensor();
		if(CollectionUtils.isNotEmpty(humiditySensor)){
			// 连续湿度报警
			getCommonAlarm(positional, gpsInfo, alarms, humiditySensor, 1);
		}else{
			// Null works like an empty set here: clearHumidityAlarmStatus then keeps no sensor and
			// clears every humidity flag.
			clearHumidityAlarmStatus(null, gpsInfo);
		}
		List<PositiveNegative> positiveNegative = gpsInfo.getPositiveNegative();
		//包含反转报警
		if(CollectionUtils.isNotEmpty(positiveNegative)){
			getPositiveNegative(positional, gpsInfo, alarms, positiveNegative);
		}else{
			// No reversal data clears both the reversal alarm flag and the reversal-abnormal flag.
			clearReversalSensorStatus(deviceAlarm, 1, 1);
		}
		MileageSeneor mileageSensor = gpsInfo.getMileageSensor();
		if(Objects.nonNull(mileageSensor)){
			// 14411 selects the mileage-sensor branch in getAbnormalAlarms.
			getAbnormalAlarms(positional,gpsInfo, alarms, mileageSensor,14411);
			
		}else{
			// Without a mileage sensor, both its abnormal flag and the speed alarm state are
			// reset.
			deviceAlarm.setSpeedAlarm(0);
			deviceAlarm.setMileageSensorAbnormal(0);
		}
		List<OilMass> oilMass = gpsInfo.getOilMass();
		if(CollectionUtils.isNotEmpty(oilMass)){
			// 油量报警
			getCommonAlarm(positional, gpsInfo, alarms, oilMass, 3);
		}else{
			deviceAlarm.setOilLevelOneAbnormal(0);
			deviceAlarm.setOilLevelTwoAbnormal(0);
			deviceAlarm.setOilLevelThreeAbnormal(0);
			deviceAlarm.setOilLevelFourAbnormal(0);
		}
		
		List<LiquidMass> liquidMass = gpsInfo.getLiquidMass();
		if(CollectionUtils.isNotEmpty(liquidMass)){
			analysislevelAlarm(positional,gpsInfo, alarms, liquidMass,deviceAlarm);
		}else{
			// Keys are built as prefix plus 7 plus i, so i from 1 to 8 gives levelAddAlarm71
			// through levelAddAlarm78, the same keys analysislevelAlarm builds from ids 71 to 78.
			Map<String, Integer> levelAlarm = deviceAlarm.getLevelAlarm();
			for(int i=1;i<=8;i++){
				levelAlarm.put("levelAddAlarm7"+i, 0);
				levelAlarm.put("levelLessAlarm7"+i, 0);
				levelAlarm.put("levelAbnormalAlarm7"+i, 0);
			}
		}
		List<LoadInfo> loadInfos = gpsInfo.getLoadInfos();
		if(CollectionUtils.isNotEmpty(loadInfos)){
			getLoadAbnormalAlarms(positional, gpsInfo, alarms,loadInfos,deviceAlarm);
		}else{
			// Load states are keyed by alarm type, so resetting 7011 and 7021 covers both load
			// sensors.
			Map<Integer, Integer> loadAbnormal = deviceAlarm.getLoadAbnormal();
			loadAbnormal.put(7011, 0);
			loadAbnormal.put(7021, 0);
		}
		
		return alarms;
	}
	
	/**
	 * 设置报警推送类型，全局报警设置中包含的报警类型为2，否则为1
	 * @param gpsInfo
	 * @param tempAlarm
	 */
	private void setGlobalAlarm(LocationStromInfo gpsInfo, Alarm tempAlarm) {
		// Push type defaults to 1 and becomes 2 only when the alarm type matches a whole
		// comma-separated entry of the global set. For example, "1,19" marks type 19 but not 191,
		// and an entry written " 19" with a space does not match.
		tempAlarm.setPushType(1);
		String alarmSet = gpsInfo.getGlobalAlarmSet();
		if(StringUtils.isNotEmpty(alarmSet)){
			List<String> alarmSetList = Arrays.asList(alarmSet.split(","));
			if(alarmSetList.contains(String.valueOf(tempAlarm.getAlarmType()))){
				tempAlarm.setPushType(2);
			}
		}
	}

	
	public Long install808AttachInfo(JSONObject attrs,JSONArray gpsAttachInfoList,Long videoAlarm){
		// Fills the caller's attrs in place with the same keys getT808Alarms uses. The video word
		// cannot be handed back through the Long parameter, so it is returned instead; the
		// argument comes back unchanged when no id-20 attachment is present.
		int n = gpsAttachInfoList.size();
		for(int i = 0; i < n; i ++){
			JSONObject gpsAttachInfo = gpsAttachInfoList.getJSONObject(i);
			Integer gpsAttachInfoID = gpsAttachInfo.getInteger("gpsAttachInfoID");
			
			if(gpsAttachInfoID == 17){
				attrs.put("speedType", gpsAttachInfo.getJSONObject("speedAlarm").getInteger("type"));
				attrs.put("speedLineID", gpsAttachInfo.getJSONObject("speedAlarm").getInteger("lineID"));
			}else if(gpsAttachInfoID == 18){
				attrs.put("direction", gpsAttachInfo.getJSONObject("lineOutAlarm").getInteger("direction"));
				attrs.put("lineID", gpsAttachInfo.getJSONObject("lineOutAlarm").getInteger("lineID"));
			}else if(gpsAttachInfoID == 19){
				attrs.put("timeOutRe", gpsAttachInfo.getJSONObject("timeOutAlarm").getInteger("result"));
				attrs.put("timeOutReLineID", gpsAttachInfo.getJSONObject("timeOutAlarm").getInteger("lineID"));
			}else if(gpsAttachInfoID == 20){
				videoAlarm = gpsAttachInfo.getLong("videoAlarm");
			}else if(gpsAttachInfoID == 21){
				attrs.put("videoDropoutAlarm", gpsAttachInfo.getLong("videoDropoutAlarm"));
			}else if(gpsAttachInfoID == 22){
				attrs.put("videoShelterAlarm", gpsAttachInfo.getLong("videoShelterAlarm"));
			}else if(gpsAttachInfoID == 23){
				attrs.put("memoryFaultAlarm", gpsAttachInfo.getLong("memoryFaultAlarm"));
			}else if(gpsAttachInfoID == 24){
				JSONObject unusualDrive = gpsAttachInfo.getJSONObject("unusualDrive");
				attrs.put("videoTiredAlarmType", unusualDrive.getLong("type"));
				attrs.put("videoTiredAlarmLevel", unusualDrive.getLong("level"));
			}
		}
		return videoAlarm;
	}
	
	/**
	 * 判断报警类型是否属于连续报警
	 * @param levelAlarmTypes
	 * @param reversalAlarmTypes
	 * @param oilLevelAlarmTypes
	 * @param str
	 * @return
	 */
	private boolean isContinueAlarm(List<Integer> temperatureAlarmTypes,List<Integer> reversalAlarmTypes,List<Integer> humidityAlarmTypes,List<Integer> oilLevelAlarmTypes,List<Integer> levelAlarmTypes,List<Integer> commonAlarmType,String str) {
		// Decides whether a configured code belongs to state tracking and must not become an
		// instant alarm. Every code below 6000 counts except "131", which is compared as text, so
		// "20" is skipped while "131" goes on to the list checks. Integer.parseInt throws on text
		// that is not a whole number.
		int alarmType = Integer.parseInt(str);
		if(alarmType < 6000 && !"131".equals(str)){
			return true;
		}
		if(temperatureAlarmTypes.contains(alarmType) || reversalAlarmTypes.contains(alarmType)|| humidityAlarmTypes.contains(alarmType) || ALARM_TYPE.contains(alarmType)||oilLevelAlarmTypes.contains(alarmType)){
			return true;
		}
		if(levelAlarmTypes.contains(alarmType)){
			return true;
		}
		if(commonAlarmType.contains(alarmType)){
			return true;
		}
		// More ranges treated as continuous: 14000 to 14004, 14100 to 14131, 14200 to 14231, and
		// the single codes 141000 and 142000.
		boolean flag=(alarmType >= 14100 && alarmType <= 14131) || (alarmType >= 14200 && alarmType <= 14231) ||(alarmType >= 14000 && alarmType <= 14004) ||alarmType==141000||alarmType==142000;
		if(flag){
			return true;
		}
		if(alarmType == 13211 || alarmType == 13212){
			return true;
		}
		// Skips the video channel ranges built in getT1078Alarm: loss 12511–12542, occlusion
		// 12611–12642, storage 12711–12726 and behaviour 13011–13014.
		boolean videoFlag=(alarmType >= 12511 && alarmType <= 12542) || (alarmType >= 12611 && alarmType <= 12642) ||(alarmType >= 12711 && alarmType <= 12726) ||(alarmType >= 13011 && alarmType <= 13014) ;
		if(videoFlag){
			return true;
		}
		return false;
	}

	

	private void getLoadAbnormalAlarms(Positional positional, LocationStromInfo info, List<Alarm> alarms,List<LoadInfo> loadInfos,DeviceAlarm deviceAlarm) {
		// Id 112 maps to alarm 7011 and 113 to 7021; other ids are ignored. Each sensor's unusual
		// value is the new state and is stored in the map under its alarm type before the
		// transition turns into an alarm.
		Map<Integer, Integer> loadAbnormal = deviceAlarm.getLoadAbnormal();
		for(LoadInfo loadInfo:loadInfos){
			Integer id = loadInfo.getId();
			Integer alarmType = id == 112 ? Integer.valueOf(7011) :(id == 113? Integer.valueOf(7021):null);
			String alarmStr = id == 112 ? "载重传感器1异常报警" :(id == 113? "载重传感器2异常报警":null);
			if(alarmType != null && alarmStr != null){
				Integer nowStatus = loadInfo.getUnusual();
				Integer oldStatus = loadAbnormal.get(alarmType);
				loadAbnormal.put(alarmType, nowStatus);
				Alarm alarm = getLongSensorAlarm(checkSensorLongStatus(oldStatus, nowStatus), info, positional, alarmType, alarmStr);
				if(alarm!=null){
					setPushType(info, alarm, alarms);
				}
			}
		}
	}
	
	
	private void getAbnormalAlarms(Positional positional,LocationStromInfo info, List<Alarm> alarms, MileageSeneor mileageSensor,int alarmType) {
		// Only alarm type 14411 has a branch; any other type keeps oldStatus 0 and an empty
		// description. When the mileage sensor turns abnormal, the speed alarm state is reset to 0
		// at the same time.
		int unusual=mileageSensor.getUnusual();
		DeviceAlarm deviceAlarm = DeviceAlarmManager.get(info.getMonitorInfo().getDeviceId());
		if (Objects.isNull(deviceAlarm)) {
			return ;
		}
		String alarmStr="";
		int oldStatus=0;
		switch(alarmType){
		case 14411:
			oldStatus=deviceAlarm.getMileageSensorAbnormal();
			deviceAlarm.setMileageSensorAbnormal(unusual);
			alarmStr="里程传感器异常";
			if(unusual==1){
				deviceAlarm.setSpeedAlarm(0);
			}
			break;
		}
		// The stored flag has already been replaced, so the transition is computed from the saved
		// oldStatus.
		Alarm longAlarm=getLongSensorAlarm(checkSensorLongStatus(oldStatus, unusual), info, positional, alarmType, alarmStr);
		if(Objects.nonNull(longAlarm)){
			setPushType(info, longAlarm, alarms);
		}
	}
	private void setPushType(LocationStromInfo gpsInfo, Alarm longAlarm,
			List<Alarm> alarms) {
		// Every sensor-driven alarm goes through here, so all of them share the global-set push
		// type rule.
		setGlobalAlarm(gpsInfo, longAlarm);
		alarms.add(longAlarm);
	}
	public void getPositiveNegative(Positional positional, LocationStromInfo info, List<Alarm> alarms,
			List<PositiveNegative> baseSensors) {
		// The flag marks reversal: it is true only when the sensor is normal and both spin state
		// and spin direction equal 2. The unusual value is passed as the high/low input, so the
		// code ReversalEnum returns depends on it and on the id.
		Alarm alarm = null;
		for (int i = 0; i < baseSensors.size(); i++) {
			PositiveNegative positiveNegative = baseSensors.get(i);
			int id = positiveNegative.getId();
			int unusual = positiveNegative.getUnusual();
			//拼接状态判断是否在反转
			boolean flag=false;
			if(unusual==0){
				Integer spinState = positiveNegative.getSpinState();
				Integer spinDirection = positiveNegative.getSpinDirection();
				if(spinState==2&&spinDirection==2){
					flag=true;
				}
			}
			alarm = getSwitchReversalAlarm(positional, info, id, unusual, alarm, flag);
			if(Objects.nonNull(alarm)){
				setPushType(info, alarm, alarms);
			}
		}
	}
	private void analysislevelAlarm(Positional positional, LocationStromInfo info,
			List<Alarm> alarms, List<LiquidMass> liquidMassArr,DeviceAlarm deviceAlarm) {
		// For each liquid sensor, id minus 70 is the sensor number, and the codes step by 256 per
		// id: id 72 gives 18433 for loading, 18434 for unloading and 18435 for abnormal. One of
		// the three keys is set to 1 through getLevelAlarm and the other two are reset to 0, so a
		// sensor holds at most one active level state.
		Map<String, Integer> levelAlarm = deviceAlarm.getLevelAlarm();
		for(int i=0;i<liquidMassArr.size();i++){
			LiquidMass liquidMassObj = liquidMassArr.get(i);
			Integer id = liquidMassObj.getId();
			int sensorNo=id-70;
			Integer alarmType= null;
			String alarmStr=null;
			Integer unusual = liquidMassObj.getUnusual();
			String levelAlarmKey=null;
			// add and del are unboxed, so a normal reading must carry both. Equal values clear all
			// three states, so the next change opens a new alarm.
			if(unusual==0){
				Double add = liquidMassObj.getAdd();
				Double del = liquidMassObj.getDel();
				if(add-del>0){//装料报警
					alarmStr="液位传感器"+sensorNo+"装料报警";
					alarmType=18177+(id-71)*256;
					levelAlarmKey="levelAddAlarm"+id;
					getLevelAlarm(positional, alarms, levelAlarm, alarmType, levelAlarmKey, info, alarmStr);
					levelAlarm.put("levelLessAlarm"+id, 0);
					levelAlarm.put("levelAbnormalAlarm"+id, 0);
					
				}else if(del-add>0){//卸料报警
					alarmStr="液位传感器"+sensorNo+"装料报警";
					alarmType=18178+(id-71)*256;
					levelAlarmKey="levelLessAlarm"+id;
					getLevelAlarm(positional, alarms, levelAlarm, alarmType, levelAlarmKey, info, alarmStr);
					levelAlarm.put("levelAddAlarm"+id, 0);
					levelAlarm.put("levelAbnormalAlarm"+id, 0);
				}else if(add-del==0){//连续上报未变化液位传感器，状态改为0
					levelAlarm.put("levelAddAlarm"+id, 0);
					levelAlarm.put("levelLessAlarm"+id, 0);
					levelAlarm.put("levelAbnormalAlarm"+id, 0);
				}
			}else{//液位传感器异常
				alarmStr="液位传感器"+sensorNo+"异常报警";
				alarmType=18179+(id-71)*256;
				levelAlarmKey="levelAbnormalAlarm"+id;
				getLevelAlarm(positional, alarms, levelAlarm, alarmType, levelAlarmKey, info, alarmStr);
				levelAlarm.put("levelAddAlarm"+id, 0);
				levelAlarm.put("levelLessAlarm"+id, 0);
			}
		}
	
	}
	private void getLevelAlarm(Positional positional, List<Alarm> alarms,Map<String, Integer> levelAlarm,
			Integer alarmType, String levelAlarmKey, LocationStromInfo info,String alarmStr) {
		// The state is always 1 because this is only called for the condition that holds now: a
		// stored 0 gives an insert alarm and a stored 1 gives an update.
		Integer nowStatus=1;
		Integer oldStatus = levelAlarm.get(levelAlarmKey);
		levelAlarm.put(levelAlarmKey, nowStatus);
		Alarm alarm = getLongSensorAlarm(checkSensorLongStatus(oldStatus, nowStatus), info, positional, alarmType, alarmStr);
		if(alarm!=null){
			setPushType(info, alarm, alarms);
		}
	}
	private void getCommonAlarm(Positional positional, LocationStromInfo info, List<Alarm> alarms,
					List<? extends BaseSensor> baseSensors, int mark) {
		// Shared loop for temperature (mark 0), humidity (mark 1) and oil (mark 3). The high/low
		// input is 3 for an abnormal sensor, otherwise the sensor's own high/low value, or 0 when
		// it has none. Handlers add the id of each sensor with an active alarm to peripheralIdSet,
		// and the final clear step resets every other sensor of that kind.
		Set<Integer> peripheralIdSet=new HashSet<>();
		Alarm alarm = null;
		for (int i = 0; i < baseSensors.size(); i++) {
			BaseSensor baseSensor = baseSensors.get(i);
			int id = baseSensor.getId();
			int unusual = baseSensor.getUnusual();
			int heightLow = 0;
			if (unusual == 1) {
				heightLow = 3;
			} else if (Objects.nonNull(baseSensor.getHighLow())) {
				heightLow = baseSensor.getHighLow();
			}
			switch (mark) {
			case 0:// 温度
				alarm = getSwitchTemperatureAlarm(positional, info, id, heightLow, alarm,peripheralIdSet);
				break;
			case 1:// 湿度
				alarm = getSwitchHumidityAlarm(positional, info, id, heightLow, alarm,peripheralIdSet);
				break;
			case 3:// 油位
				alarm = getSwitchOilLevelAlarm(positional, info, id, heightLow, alarm,peripheralIdSet);
				break;
			}
			if (Objects.nonNull(alarm)) {
				setPushType(info, alarm, alarms);
			}
		}
		switch (mark) {
		case 0:
			clearTemperatureAlarmStatus(peripheralIdSet, info);
			break;
		case 1:
			clearHumidityAlarmStatus(peripheralIdSet, info);
			break;
		case 3:
			clearOilLevelAlarmStatus(peripheralIdSet, info);
			break;
		}
	}


	private void clearTemperatureAlarmStatus(Set<Integer> peripheralIds, LocationStromInfo info) {
		// Starts from every known temperature peripheral id, removes those with an active alarm
		// this round, and clears all three flags of the rest; with an empty or null set, every
		// sensor is cleared.
		DeviceAlarm deviceAlarm = DeviceAlarmManager.get(info.getMonitorInfo().getDeviceId());
		if (Objects.isNull(deviceAlarm)) {
			return;
		}
		Set<Integer> allPeripheralIds = TemperatureEnum.getPeripheralIds();
		if (CollectionUtils.isNotEmpty(peripheralIds)) {
			allPeripheralIds.removeAll(peripheralIds);
		}
		setTemperatureStatus(deviceAlarm,allPeripheralIds);
	}

	public void setTemperatureStatus(DeviceAlarm deviceAlarm, Set<Integer> allPeripheralIds) {
		// 0x21 to 0x25 are 33 to 37, the same temperature ids getT808Positional maps; each listed
		// id gets its high, low and abnormal flags set to 0.
		for (Integer peripheralId : allPeripheralIds) {
			switch (peripheralId) {
			case 0x21:
				setTemperatureOneStatus(deviceAlarm, 1, 1, 1);
				break;
			case 0x22:
				setTemperatureTwoStatus(deviceAlarm, 1, 1, 1);
				break;
			case 0x23:
				setTemperatureThreeStatus(deviceAlarm, 1, 1, 1);
				break;
			case 0x24:
				setTemperatureFourStatus(deviceAlarm, 1, 1, 1);
				break;
			case 0x25:
				setTemperatureFiveStatus(deviceAlarm, 1, 1, 1);
				break;
			}
		}
	}
	private void clearHumidityAlarmStatus(Set<Integer> peripheralIds, LocationStromInfo info) {
		// Same scheme for humidity: ids not active this round lose all three flags.
		DeviceAlarm deviceAlarm = DeviceAlarmManager.get(info.getMonitorInfo().getDeviceId());
		if (Objects.isNull(deviceAlarm)) {
			return;
		}
		Set<Integer> allPeripheralIds = HumidityEnum.getPeripheralIds();
		if (CollectionUtils.isNotEmpty(peripheralIds)) {
			allPeripheralIds.removeAll(peripheralIds);
		}
		setHumidityStatus(deviceAlarm,allPeripheralIds);
	}

	public void setHumidityStatus(DeviceAlarm deviceAlarm, Set<Integer> allPeripheralIds) {
		// 0x26 to 0x2a are 38 to 42, so id 42 has a fifth state slot here, although
		// setT808TemphumiditySensor fills only four value slots.
		for (Integer peripheralId : allPeripheralIds) {
			switch (peripheralId) {
			case 0x26:
				setHumidityOneStatus(deviceAlarm, 1, 1, 1);
				break;
			case 0x27:
				setHumidityTwoStatus(deviceAlarm, 1, 1, 1);
				break;
			case 0x28:
				setHumidityThreeStatus(deviceAlarm, 1, 1, 1);
				break;
			case 0x29:
				setHumidityFourStatus(deviceAlarm, 1, 1, 1);
				break;
			case 0x2a:
				setHumidityFiveStatus(deviceAlarm, 1, 1, 1);
				break;
			}
		}
	}
	
	private void clearOilLevelAlarmStatus(Set<Integer> peripheralIdSet, LocationStromInfo info) {
		// Oil tank ids 65 to 68 each have one abnormal flag; tanks not active this round are set
		// back to 0.
		DeviceAlarm deviceAlarm = DeviceAlarmManager.get(info.getMonitorInfo().getDeviceId());
		if (Objects.isNull(deviceAlarm)) {
			return;
		}
		Set<Integer> allPeripheralIds = OilLevelEnum.getPeripheralIds();
		if (CollectionUtils.isNotEmpty(peripheralIdSet)) {
			allPeripheralIds.removeAll(peripheralIdSet);
		}
		for(Integer peripheralId:allPeripheralIds){
			switch(peripheralId){
			case 65:
				deviceAlarm.setOilLevelOneAbnormal(0);
				break;
			case 66:
				deviceAlarm.setOilLevelTwoAbnormal(0);
				break;
			case 67:
				deviceAlarm.setOilLevelThreeAbnormal(0);
				break;
			case 68:
				deviceAlarm.setOilLevelFourAbnormal(0);
				break;
			}
		}
		
	}
	private Alarm getSwitchOilLevelAlarm(Positional positional, LocationStromInfo info, int id, int heightLow,
			Alarm alarm,Set<Integer> peripheralIdSet) {
		// When OilLevelEnum returns -1 for this input and id, no state is read or written and no
		// alarm results.
		Integer alarmType = OilLevelEnum.getAlarmType(heightLow, id);
		if (alarmType == -1)
			return null;
		return getOilLevelAlarm(positional, info, heightLow, alarmType, peripheralIdSet);
	}

	private Alarm getOilLevelAlarm(Positional positional, LocationStromInfo info, int heightLow, Integer alarmType,Set<Integer> peripheralIdSet) {
		// Any positive input counts as active. Codes 6813, 6823, 6833 and 6843 belong to tanks 65
		// to 68; each case swaps in the new state, marks the tank active when the state is 1, and
		// sets the description. An unlisted code keeps oldStatus 0 and an empty description.
		DeviceAlarm deviceAlarm = DeviceAlarmManager.get(info.getMonitorInfo().getDeviceId());
		if (Objects.isNull(deviceAlarm)) {
			return null;
		}
		int alarmState = heightLow > 0 ? 1 : 0;
	    Integer oldStatus=0;
	    String alarmStr="";
		switch(alarmType){
		case 6813:
			oldStatus=deviceAlarm.getOilLevelOneAbnormal();
			deviceAlarm.setOilLevelOneAbnormal(alarmState);
			if(alarmState==1){
				peripheralIdSet.add(65);
			}
			alarmStr="主油箱异常报警";
			break;
		case 6823:
			oldStatus=deviceAlarm.getOilLevelTwoAbnormal();
			deviceAlarm.setOilLevelTwoAbnormal(alarmState);
			alarmStr="副油箱异常报警";
			if(alarmState==1){
				peripheralIdSet.add(66);
			}
			break;
		case 6833:
			oldStatus=deviceAlarm.getOilLevelThreeAbnormal();
			deviceAlarm.setOilLevelThreeAbnormal(alarmState);
			alarmStr="油箱3异常报警";
			if(alarmState==1){
				peripheralIdSet.add(67);
			}
			break;
		case 6843:
			oldStatus=deviceAlarm.getOilLevelFourAbnormal();
			deviceAlarm.setOilLevelFourAbnormal(alarmState);
			alarmStr="油箱4异常报警";
			if(alarmState==1){
				peripheralIdSet.add(68);
			}
			break;
		}
		return getLongSensorAlarm(checkSensorLongStatus(oldStatus, alarmState),info, positional, alarmType, alarmStr);
	}

	/**
	 * 获得反转开关的报警
	 * @param positional
	 * @param info
	 * @param id
	 * @param heightLow
	 * @param alarm
	 * @param flag
	 * @return
	 */
	private Alarm getSwitchReversalAlarm(Positional positional, LocationStromInfo info, int id,int heightLow, Alarm alarm,boolean flag) {
		// -1 from ReversalEnum ends here with no alarm; only id 81 is looked up further.
		Integer alarmType = ReversalEnum.getAlarmType(heightLow, id);
		if (alarmType == -1)
			return null;
		switch (id) {
		case 81:
			alarm = getReversalAlarm(positional, info, heightLow, alarmType,flag);
			break;
		}
		return alarm;
	}


	/**
	 * 获得反转所有的报警
	 * @param positional
	 * @param info
	 * @param heightLow
	 * @param alarmType
	 * @param flag
	 * @return
	 */
	private Alarm getReversalAlarm(Positional positional, LocationStromInfo info, int heightLow, Integer alarmType,boolean flag) {
		// oldStatus starts at 0 and is read from the device only where a flag is tracked. A
		// reversing report sets the reversal flag to 1 and clears the abnormal flag, while a
		// non-reversing 124 report clears both and computes the transition from 0. An abnormal
		// report with state 1 clears the reversal flag, so the two flags are not active together.
		DeviceAlarm deviceAlarm = DeviceAlarmManager.get(info.getMonitorInfo().getDeviceId());
		if (Objects.isNull(deviceAlarm)) {
			return null;
		}
		Integer oldStatus=0;
		int alarmState = heightLow > 0 ? 1 : 0;
		String alarmStr="";
		switch(alarmType){
		case 124:
			if(flag){
				oldStatus=deviceAlarm.getReversalAlarm();
				alarmState=1;
				deviceAlarm.setReversalAlarm(1);
				alarmStr="反转报警";
				clearReversalSensorStatus(deviceAlarm, 0, 1);
			}else{//非反转则所有的都在状态1的基础上变为0
				clearReversalSensorStatus(deviceAlarm, 1, 1);
			}
			break;
		case 12411:
			oldStatus=deviceAlarm.getReversalAbnormal();
			deviceAlarm.setReversalAbnormal(alarmState);
			if(alarmState==1){
				//上报正反转传感器异常时，将反转报警状态置为0
				clearReversalSensorStatus(deviceAlarm, 1, 0);
			}
			alarmStr="正反转传感器异常";
			break;
		}
		return getLongSensorAlarm(checkSensorLongStatus(oldStatus, alarmState),info, positional, alarmType, alarmStr);
	}

	private void clearReversalSensorStatus(DeviceAlarm deviceAlarm, int alarm,int normal) {
		// A value of 1 in either argument clears the matching flag; 0 leaves it as it is.
		if(alarm==1){
			deviceAlarm.setReversalAlarm(0);
		}
		if(normal==1){
			deviceAlarm.setReversalAbnormal(0);
		}
		
	}
	/**
	 * 获得湿度开关的报警信息
	 * @param positional
	 * @param info
	 * @param id
	 * @param heightLow
	 * @param alarm
	 * @return
	 */
	private Alarm getSwitchHumidityAlarm(Positional positional, LocationStromInfo info, int id, int heightLow,
			Alarm alarm,Set<Integer> peripheralIdSet) {
		// -1 from HumidityEnum means there is no humidity code for this input and id, and the
		// stored state is left alone.
		Integer alarmType = HumidityEnum.getAlarmType(heightLow, id);
		if (alarmType == -1)
			return null;
		return getHumidityAlarm(positional, info, heightLow, alarmType,peripheralIdSet);
	}

	/**
	 * 获得湿度的所有报警
	 * @param positional
	 * @param info
	 * @param heightLow
	 * @param alarmType
	 * @return
	 */
	private Alarm getHumidityAlarm(Positional positional, LocationStromInfo info, int heightLow,Integer alarmType,Set<Integer> peripheralIdSet) {
		// The description is picked from the code's last digit: 6621 ends in 1 and is a
		// high-humidity alarm, 6622 is low, and anything else, such as 6623, gets the abnormal
		// text. getHumidityAlarmOldStatus writes the new state and returns the previous one before
		// the alarm is built.
		DeviceAlarm deviceAlarm = DeviceAlarmManager.get(info.getMonitorInfo().getDeviceId());
		if (Objects.isNull(deviceAlarm)) {
			return null;
		}
		int alarmState = heightLow > 0 ? 1 : 0;
		Integer oldStatus = getHumidityAlarmOldStatus(alarmType,peripheralIdSet,deviceAlarm,alarmState);
		String alarmTypeStr = String.valueOf(alarmType);
		String alarmStr;
		if(alarmTypeStr.endsWith("1")){
			alarmStr ="高湿度报警";
		}else if(alarmTypeStr.endsWith("2")){
			alarmStr ="低湿度报警";
		}else{
			alarmStr ="湿度传感器异常";
		}
		return getLongSensorAlarm(checkSensorLongStatus(oldStatus, alarmState),info, positional, alarmType, alarmStr);
	}
	
	public Integer getHumidityAlarmOldStatus(Integer alarmType, Set<Integer> peripheralIdSet, DeviceAlarm deviceAlarm, int alarmState) {
		// Swaps the stored flag for the code and returns the old one. When the new state is 1, the
		// sensor id (38 to 42 for codes 6611 to 6653) is marked active and the sensor's other two
		// flags are cleared. For example, an active 6612 resets the high and abnormal flags of
		// sensor 38 but keeps its low flag. Unlisted codes return 0 and change nothing.
		Integer oldStatus=0;
		switch(alarmType){
		case 6611:
			oldStatus = deviceAlarm.getHightHumidityOne();
			deviceAlarm.setHightHumidityOne(alarmState);
			if(alarmState==1){
				peripheralIdSet.add(38);
				setHumidityOneStatus(deviceAlarm, 0, 1, 1);
			}
			break;
		case 6612:
			oldStatus = deviceAlarm.getLowHumidityOne();
			deviceAlarm.setLowHumidityOne(alarmState);
			if(alarmState==1){
				peripheralIdSet.add(38);
				setHumidityOneStatus(deviceAlarm, 1, 0, 1);
			}
			break;
		case 6613:
			oldStatus = deviceAlarm.getAbnormalHumidityOne();
			deviceAlarm.setAbnormalHumidityOne(alarmState);
			if(alarmState==1){
				peripheralIdSet.add(38);
				setHumidityOneStatus(deviceAlarm, 1, 1, 0);
			}
			break;
		case 6621:
			oldStatus = deviceAlarm.getHightHumidityTwo();
			deviceAlarm.setHightHumidityTwo(alarmState);
			if(alarmState==1){
				peripheralIdSet.add(39);
				setHumidityTwoStatus(deviceAlarm, 0, 1, 1);
			}
			break;
		case 6622:
			oldStatus = deviceAlarm.getLowHumidityTwo();
			deviceAlarm.setLowHumidityTwo(alarmState);
			if(alarmState==1){
				peripheralIdSet.add(39);
				setHumidityTwoStatus(deviceAlarm, 1, 0, 1);
			}
			break;
		case 6623:
			oldStatus = deviceAlarm.getAbnormalHumidityTwo();
			deviceAlarm.setAbnormalHumidityTwo(alarmState);
			if(alarmState==1){
				peripheralIdSet.add(39);
				setHumidityTwoStatus(deviceAlarm, 1, 1, 0);
			}
			break;
		case 6631:
			oldStatus = deviceAlarm.getHightHumidityThree();
			deviceAlarm.setHightHumidityThree(alarmState);
			if(alarmState==1){
				peripheralIdSet.add(40);
				setHumidityThreeStatus(deviceAlarm, 0, 1, 1);
			}
			break;
		case 6632:
			oldStatus = deviceAlarm.getLowHumidityThree();
			deviceAlarm.setLowHumidityThree(alarmState);
			if(alarmState==1){
				peripheralIdSet.add(40);
				setHumidityThreeStatus(deviceAlarm, 1, 0, 1);
			}
			break;
		case 6633:
			oldStatus = deviceAlarm.getAbnormalHumidityThree();
			deviceAlarm.setAbnormalHumidityThree(alarmState);
			if(alarmState==1){
				peripheralIdSet.add(40);
				setHumidityThreeStatus(deviceAlarm, 1, 1, 0);
			}
			break;
		case 6641:
			oldStatus = deviceAlarm.getHightHumidityFour();
			deviceAlarm.setHightHumidityFour(alarmState);
			if(alarmState==1){
				peripheralIdSet.add(41);
				setHumidityFourStatus(deviceAlarm, 0, 1, 1);
			}
			break;
		case 6642:
			oldStatus = deviceAlarm.getLowHumidityFour();
			deviceAlarm.setLowHumidityFour(alarmState);
			if(alarmState==1){
				peripheralIdSet.add(41);
				setHumidityFourStatus(deviceAlarm, 1, 0, 1);
			}
			break;
		case 6643:
			oldStatus = deviceAlarm.getAbnormalHumidityFour();
			deviceAlarm.setAbnormalHumidityFour(alarmState);
			if(alarmState==1){
				peripheralIdSet.add(41);
				setHumidityFourStatus(deviceAlarm, 1, 1, 0);
			}
			break;
		case 6651:
			oldStatus = deviceAlarm.getHightHumidityFive();
			deviceAlarm.setHightHumidityFive(alarmState);
			if(alarmState==1){
				peripheralIdSet.add(42);
				setHumidityFiveStatus(deviceAlarm, 0, 1, 1);
			}
			break;
		case 6652:
			oldStatus = deviceAlarm.getLowHumidityFive();
			deviceAlarm.setLowHumidityFive(alarmState);
			if(alarmState==1){
				peripheralIdSet.add(42);
				setHumidityFiveStatus(deviceAlarm, 1, 0, 1);
			}
			break;
		case 6653:
			// Here the clear runs before the swap, which gives the same result because the clear
			// never touches the abnormal flag.
			if(alarmState==1){
				peripheralIdSet.add(42);
				setHumidityFiveStatus(deviceAlarm, 1, 1, 0);
			}
			oldStatus = deviceAlarm.getAbnormalHumidityFive();
			deviceAlarm.setAbnormalHumidityFive(alarmState);
			break;
		}
		return oldStatus;
	}

	/**
	 * 获得车辆温度开关的报警
	 * @param positional
	 * @param locationStromInfo
	 * @param id
	 * @param heightLow
	 * @param alarm
	 * @param peripheralIdList
	 * @return
	 */
	private Alarm getSwitchTemperatureAlarm(Positional positional, LocationStromInfo locationStromInfo, int id,int heightLow, Alarm alarm,Set<Integer> peripheralIdList) {
		// -1 from TemperatureEnum means there is no temperature code, and nothing is read or
		// written.
		Integer alarmType = TemperatureEnum.getAlarmType(heightLow, id);
		if (alarmType == -1)
			return null;
		return getTemperatureAlarm(positional, locationStromInfo, heightLow, alarmType,peripheralIdList);
	}

	/**
	 * 获得车辆温度的所有报警
	 * @param positional
	 * @param locationStromInfo
	 * @param heightLow
	 * @param alarmType
	 * @param peripheralIdList
	 * @return
	 */
	private Alarm getTemperatureAlarm(Positional positional, LocationStromInfo locationStromInfo, int heightLow, Integer alarmType,Set<Integer> peripheralIdList) {
		// Same pattern as humidity: codes ending in 1 are high, ending in 2 are low, and any other
		// ending gets the abnormal text.
		DeviceAlarm deviceAlarm = DeviceAlarmManager.get(locationStromInfo.getMonitorInfo().getDeviceId());
		if (Objects.isNull(deviceAlarm)) {
			return null;
		}
		int alarmState = heightLow > 0 ? 1 : 0;
		Integer oldStatus = getTemperatureAlarmOldStatus(alarmType,peripheralIdList,deviceAlarm,alarmState);
		String alarmTypeStr = String.valueOf(alarmType);
		String alarmStr;
		if(alarmTypeStr.endsWith("1")){
			alarmStr ="高温报警";
		}else if(alarmTypeStr.endsWith("2")){
			alarmStr ="低温报警";
		}else{
			alarmStr ="温度传感器异常";
		}
		return getLongSensorAlarm(checkSensorLongStatus(oldStatus, alarmState),
				locationStromInfo, positional, alarmType, alarmStr);
	}

	
	public Integer getTemperatureAlarmOldStatus(Integer alarmType, Set<Integer> peripheralIdList, DeviceAlarm deviceAlarm, int alarmState) {
		// Codes 6511 to 6553 map to sensor ids 33 to 37, with the tens digit giving the sensor. An
		// active state marks the id and clears that sensor's other two flags, so only one of high,
		// low and abnormal stays set.
		Integer oldStatus=0;
		switch(alarmType){
		case 6511:
			oldStatus = deviceAlarm.getHightTemperatureOne();
			deviceAlarm.setHightTemperatureOne(alarmState);
			if(alarmState==1){
				peripheralIdList.add(33);
				setTemperatureOneStatus(deviceAlarm, 0, 1, 1);
			}
			break;
		case 6512:
			oldStatus = deviceAlarm.getLowTemperatureOne();
			deviceAlarm.setLowTemperatureOne(alarmState);
			if(alarmState==1){
				peripheralIdList.add(33);
				setTemperatureOneStatus(deviceAlarm, 1, 0, 1);
			}
			break;
		case 6513:
			oldStatus = deviceAlarm.getAbnormalTemperatureOne();
			deviceAlarm.setAbnormalTemperatureOne(alarmState);
			if(alarmState==1){
				peripheralIdList.add(33);
				setTemperatureOneStatus(deviceAlarm, 1, 1, 0);
			}
			break;
		case 6521:
			oldStatus = deviceAlarm.getHightTemperatureTwo();
			deviceAlarm.setHightTemperatureTwo(alarmState);
			if(alarmState==1){
				peripheralIdList.add(34);
				setTemperatureTwoStatus(deviceAlarm, 0, 1, 1);
			}
			break;
		case 6522:
			oldStatus = deviceAlarm.getLowTemperatureTwo();
			deviceAlarm.setLowTemperatureTwo(alarmState);
			if(alarmState==1){
				peripheralIdList.add(34);
				setTemperatureTwoStatus(deviceAlarm, 1, 0, 1);
			}
			break;
		case 6523:
			oldStatus = deviceAlarm.getAbnormalTemperatureTwo();
			deviceAlarm.setAbnormalTemperatureTwo(alarmState);
			if(alarmState==1){
				peripheralIdList.add(34);
				setTemperatureTwoStatus(deviceAlarm, 1, 1, 0);
			}
			break;
		case 6531:
			oldStatus = deviceAlarm.getHightTemperatureThree();
			deviceAlarm.setHightTemperatureThree(alarmState);
			if(alarmState==1){
				peripheralIdList.add(35);
				setTemperatureThreeStatus(deviceAlarm, 0, 1, 1);
			}
			break;
		case 6532:
			oldStatus = deviceAlarm.getLowTemperatureThree();
			deviceAlarm.setLowTemperatureThree(alarmState);
			if(alarmState==1){
				peripheralIdList.add(35);
				setTemperatureThreeStatus(deviceAlarm, 1, 0, 1);
			}
			break;
		case 6533:
			// Clear first and swap second; the order does not matter because the abnormal flag is
			// not among those cleared.
			if(alarmState==1){
				peripheralIdList.add(35);
				setTemperatureThreeStatus(deviceAlarm, 1, 1, 0);
			}
			oldStatus = deviceAlarm.getAbnormalTemperatureThree();
			deviceAlarm.setAbnormalTemperatureThree(alarmState);
			break;
		case 6541:
			oldStatus = deviceAlarm.getHightTemperatureFour();
			deviceAlarm.setHightTemperatureFour(alarmState);
			if(alarmState==1){
				peripheralIdList.add(36);
				setTemperatureFourStatus(deviceAlarm, 0, 1, 1);
			}
			break;
		case 6542:
			oldStatus = deviceAlarm.getLowTemperatureFour();
			deviceAlarm.setLowTemperatureFour(alarmState);
			if(alarmState==1){
				peripheralIdList.add(36);
				setTemperatureFourStatus(deviceAlarm, 1, 0, 1);
			}
			break;
		case 6543:
			oldStatus = deviceAlarm.getAbnormalTemperatureFour();
			deviceAlarm.setAbnormalTemperatureFour(alarmState);
			if(alarmState==1){
				peripheralIdList.add(36);
				setTemperatureFourStatus(deviceAlarm, 1, 1, 0);
			}
			break;
		case 6551:
			oldStatus = deviceAlarm.getHightTemperatureFive();
			deviceAlarm.setHightTemperatureFive(alarmState);
			if(alarmState==1){
				peripheralIdList.add(37);
				setTemperatureFiveStatus(deviceAlarm, 0, 1, 1);
			}
			break;
		case 6552:
			oldStatus = deviceAlarm.getLowTemperatureFive();
			deviceAlarm.setLowTemperatureFive(alarmState);
			if(alarmState==1){
				peripheralIdList.add(37);
				setTemperatureFiveStatus(deviceAlarm, 1, 0, 1);
			}
			break;
		case 6553:
			oldStatus = deviceAlarm.getAbnormalTemperatureFive();
			deviceAlarm.setAbnormalTemperatureFive(alarmState);
			if(alarmState==1){
				peripheralIdList.add(37);
				setTemperatureFiveStatus(deviceAlarm, 1, 1, 0);
			}
			break;
		}
		return oldStatus;
	}

	/**
	 * 清理报警状态
	 * @param deviceAlarm
	 * @param height
	 * @param low
	 * @param abnormal
	 */
	public void setTemperatureOneStatus(DeviceAlarm deviceAlarm,int height,int low,int abnormal) {
		// Each argument equal to 1 resets that flag of temperature sensor one to 0; callers pass 0
		// for the flag they want to keep, as in (0, 1, 1) to keep the high flag.
		if(height==1){
			deviceAlarm.setHightTemperatureOne(0);
		}
		if(low==1){
			deviceAlarm.setLowTemperatureOne(0);
		}
		if(abnormal==1){
			deviceAlarm.setAbnormalTemperatureOne(0);
		}
		
	}
	public void setTemperatureTwoStatus(DeviceAlarm deviceAlarm,int height,int low,int abnormal) {
		if(height==1){
			deviceAlarm.setHightTemperatureTwo(0);
		}
		if(low==1){
			deviceAlarm.setLowTemperatureTwo(0);
		}
		if(abnormal==1){
			deviceAlarm.setAbnormalTemperatureTwo(0);
		}
		
	}
	public void setTemperatureThreeStatus(DeviceAlarm deviceAlarm,int height,int low,int abnormal) {
		if(height==1){
			deviceAlarm.setHightTemperatureThree(0);
		}
		if(low==1){
			deviceAlarm.setLowTemperatureThree(0);
		}
		if(abnormal==1){
			deviceAlarm.setAbnormalTemperatureThree(0);
		}
		
	}
	public void setTemperatureFourStatus(DeviceAlarm deviceAlarm,int height,int low,int abnormal) {
		if(height==1){
			deviceAlarm.setHightTemperatureFour(0);
		}
		if(low==1){
			deviceAlarm.setLowTemperatureFour(0);
		}
		if(abnormal==1){
			deviceAlarm.setAbnormalTemperatureFour(0);
		}
		
	}
	public void setTemperatureFiveStatus(DeviceAlarm deviceAlarm,int height,int low,int abnormal) {
		if(height==1){
			deviceAlarm.setHightTemperatureFive(0);
		}
		if(low==1){
			deviceAlarm.setLowTemperatureFive(0);
		}
		if(abnormal==1){
			deviceAlarm.setAbnormalTemperatureFive(0);
		}
	}
	/**
	 * Humidity counterparts of the temperature setters, one per sensor slot, with the same rule: 1
	 * clears a flag and 0 keeps it.
	 */
	public void setHumidityOneStatus(DeviceAlarm deviceAlarm,int height,int low,int abnormal) {
		if(height==1){
			deviceAlarm.setHightHumidityOne(0);
		}
		if(low==1){
			deviceAlarm.setLowHumidityOne(0);
		}
		if(abnormal==1){
			deviceAlarm.setAbnormalHumidityOne(0);
		}
	}
	public void setHumidityTwoStatus(DeviceAlarm deviceAlarm,int height,int low,int abnormal) {
		if(height==1){
			deviceAlarm.setHightHumidityTwo(0);
		}
		if(low==1){
			deviceAlarm.setLowHumidityTwo(0);
		}
		if(abnormal==1){
			deviceAlarm.setAbnormalHumidityTwo(0);
		}
	}
	public void setHumidityThreeStatus(DeviceAlarm deviceAlarm,int height,int low,int abnormal) {
		if(height==1){
			deviceAlarm.setHightHumidityThree(0);
		}
		if(low==1){
			deviceAlarm.setLowHumidityThree(0);
		}
		if(abnormal==1){
			deviceAlarm.setAbnormalHumidityThree(0);
		}
	}
	public void setHumidityFourStatus(DeviceAlarm deviceAlarm,int height,int low,int abnormal) {
		if(height==1){
			deviceAlarm.setHightHumidityFour(0);
		}
		if(low==1){
			deviceAlarm.setLowHumidityFour(0);
		}
		if(abnormal==1){
			deviceAlarm.setAbnormalHumidityFour(0);
		}
	}
	public void setHumidityFiveStatus(DeviceAlarm deviceAlarm,int height,int low,int abnormal) {
		if(height==1){
			deviceAlarm.setHightHumidityFive(0);
		}
		if(low==1){
			deviceAlarm.setLowHumidityFive(0);
		}
		if(abnormal==1){
			deviceAlarm.setAbnormalHumidityFive(0);
		}
	}
	/**
	 * 获得空压机报警
	 * @param status
	 * @param device
	 * @param positional
	 * @return
	 */
	private Alarm getAirCompAlarm(int status, LocationStromInfo device, Positional positional) {
		// The compressor status is compared with the stored one; a nonzero value other than 1
		// falls to the ended flag 3 and yields no alarm. Code 110 goes through the plain
		// long-alarm builders rather than the sensor ones.
		DeviceAlarm deviceAlarm = DeviceAlarmManager.get(device.getMonitorInfo().getDeviceId());
		if(deviceAlarm == null){
			return null;
		}
		int oldStatus = deviceAlarm.getAirCompStatus();
		deviceAlarm.setAirCompStatus(status);
		return getLongAlarm(checkSensorLongStatus(oldStatus, status), device, positional, 110, "空压机报警");
	}

	
	private List<Alarm> getT1078Alarm(int i,int status,LocationStromInfo device,Positional positional,JSONObject attrs){
		// i is the bit index of the video word. Cases 0, 1, 2 and 5 ignore status and read their
		// own per-channel words from attrs, keeping state in DeviceVideoAlarm per device and
		// channel. Cases 3 and 4 use status with DeviceAlarm, and case 6 builds an instant alarm.
		// Only cases 3 and 4 can return null, when the device has no DeviceAlarm; otherwise an
		// empty list means no alarm.
		String deviceId = device.getMonitorInfo().getDeviceId();
		DeviceAlarm deviceAlarm = DeviceAlarmManager.get(deviceId);
		List<Alarm> videoAlarms = new ArrayList<>();
		switch(i){
		case 0:
			Long videoDropoutAlarm = attrs.getLong("videoDropoutAlarm");
			if(videoDropoutAlarm != null){
				for(int j=0;j<32;j++){
					int oldStatus = DeviceVideoAlarm.getLossAlarm(deviceId, j);
					// Channel j reads bit j; for example, a word of 6 (binary 110) marks j 1 and
					// 2, that is channels 2 and 3 with codes 12512 and 12513. The old state is
					// read before the new bit is stored.
					int channelStatus = (int) (videoDropoutAlarm >> j & 1);
					Alarm alarm = getLongSensorAlarm(checkSensorLongStatus(oldStatus, channelStatus), device, positional, 12511+j, "通道"+(j+1)+"视频信号丢失");
					DeviceVideoAlarm.setLossAlarm(deviceId, j,channelStatus);
					if(alarm != null){
						videoAlarms.add(alarm);
					}
				}
			}else{
				// Without a loss word, every channel's stored state returns to 0.
				for(int j=0;j<32;j++){
					DeviceVideoAlarm.setLossAlarm(deviceId, j,0);
				}
			}
			break;
		case 1:
			Long videoShelterAlarm = attrs.getLong("videoShelterAlarm");
			if(videoShelterAlarm != null){
				for(int j=0;j<32;j++){
					int oldStatus = DeviceVideoAlarm.getOcclusionAlarm(deviceId, j);
					int channelStatus = (int) (videoShelterAlarm >> j & 1);
					Alarm alarm = getLongSensorAlarm(checkSensorLongStatus(oldStatus, channelStatus), device, positional, 12611+j, "通道"+(j+1)+"视频信号遮挡");
					DeviceVideoAlarm.setOcclusionAlarm(deviceId, j,channelStatus);
					if(alarm != null){
						videoAlarms.add(alarm);
					}
				}
			}else{
				for(int j=0;j<32;j++){
					DeviceVideoAlarm.setOcclusionAlarm(deviceId, j,0);
				}
			}
			break;
		case 2:
			Long memoryFaultAlarm = attrs.getLong("memoryFaultAlarm");
			if(memoryFaultAlarm != null){
				// Storage faults cover 16 units, codes 12711 to 12726.
				for(int j=0;j<16;j++){
					int oldStatus = DeviceVideoAlarm.getMemoryCellFailureAlarm(deviceId, j);
					int channelStatus = (int) (memoryFaultAlarm >> j & 1);
					Alarm alarm = getLongSensorAlarm(checkSensorLongStatus(oldStatus, channelStatus), device, positional, 12711+j, "通道"+(j+1)+"存储单元故障");
					DeviceVideoAlarm.setMemoryCellFailureAlarm(deviceId, j,channelStatus);
					if(alarm != null){
						videoAlarms.add(alarm);
					}
				}
			}else{
				for(int j=0;j<16;j++){
					DeviceVideoAlarm.setMemoryCellFailureAlarm(deviceId, j,0);
				}
			}
			break;
		case 3:
			if(deviceAlarm == null){
				return null;
			}
			// The old state is read and the alarm built before the new state is stored.
			int oldStatus = deviceAlarm.getOtherCellFailure();
			Alarm alarm = getLongSensorAlarm(checkSensorLongStatus(oldStatus, status), device, positional, 128, "其他视频故障报警");
			deviceAlarm.setOtherCellFailure(status);
			if(alarm != null){
				videoAlarms.add(alarm);
			}
			break;
		case 4:
			if(deviceAlarm == null){
				return null;
			}
			// Passenger overload, code 129; storing the new state first still works because the
			// old one was read before it.
			oldStatus = deviceAlarm.getPassengerCar();
			deviceAlarm.setPassengerCar(status);
			alarm=getLongSensorAlarm(checkSensorLongStatus(oldStatus, status), device, positional, 129, "客车超员报警");
			if(alarm != null){
				videoAlarms.add(alarm);
			}
			break;
		case 5:
			Long videoTiredAlarmType = attrs.getLong("videoTiredAlarmType");
			if(videoTiredAlarmType != null){
				// The low four bits of the behaviour type give codes 13011 to 13014; 13011 gets
				// the fatigue level from attachment 24 in its description.
				for(int j=0;j<4;j++){
					int oldStatus2 = DeviceVideoAlarm.getDrivingBehaviorAlarm(deviceId, j);
					int channelStatus2 = (int) (videoTiredAlarmType >> j & 1);
					Alarm behaviorAlarm = getLongSensorAlarm(checkSensorLongStatus(oldStatus2, channelStatus2), device, positional, 13011+j, "驾驶员行为异常报警");
					if(behaviorAlarm!=null&& behaviorAlarm.getAlarmType().intValue()==13011){
						behaviorAlarm.setDescription("异常驾驶行为(疲劳"+attrs.getLong("videoTiredAlarmLevel")+")");
					}
					DeviceVideoAlarm.setDrivingBehaviorAlarm(deviceId, j,channelStatus2);
					if(behaviorAlarm != null){
						videoAlarms.add(behaviorAlarm);
					}
				}
			}else{
				for(int j=0;j<4;j++){
					DeviceVideoAlarm.setDrivingBehaviorAlarm(deviceId, j,0);
				}
			}
			break;
		case 6:
			// Code 131 is an instant alarm, emitted whenever bit 6 is set, with no stored state.
			Alarm recordAlarm = getShortAlarm(positional,checkShortStatus(status,131, "特殊录像达到存储录像阀值报警",positional),device);
			if(recordAlarm != null){
				videoAlarms.add(recordAlarm);
			}
			break;
		default:
			break;
		}
		
		return videoAlarms;
	}

	
	private Alarm getT808Alarm(int i,int status,LocationStromInfo device,Positional positional,JSONObject attrs){
		// i is the bit index of the T808 alarm word. Bits 0, 3, 27, 28 and 31 give instant alarms
		// on every report where they are set, and bits 20 to 22 give instant alarms refined by
		// attachment data. The other handled bits keep a DeviceAlarm flag and go through the
		// insert, update or ended transition, and bits 15 to 17 have no case and return null. With
		// no device state, no bit yields an alarm, instant ones included.
		DeviceAlarm deviceAlarm = DeviceAlarmManager.get(device.getMonitorInfo().getDeviceId());
		if(deviceAlarm == null){
			return null;
		}
		switch(i){
		case 0:
			return getShortAlarm(positional,checkShortStatus(status,i, "紧急报警",positional),device);
		case 1:
			int oldStatus = deviceAlarm.getSpeeding();
			deviceAlarm.setSpeeding(status);
			return getLongAlarm(checkSensorLongStatus(oldStatus, status), device, positional, i, "超速报警");
		case 2:
			oldStatus = deviceAlarm.getFatigue();
			deviceAlarm.setFatigue(status);		
			return getLongAlarm(checkSensorLongStatus(oldStatus, status), device, positional, i, "疲劳驾驶");
		case 3:
			return getShortAlarm(positional,checkShortStatus(status,i, "危险预警",positional),device);
		case 4:
			oldStatus = deviceAlarm.getGNSSError();
			deviceAlarm.setGNSSError(status);
			return getLongAlarm(checkSensorLongStatus(oldStatus, status), device, positional, i, "GNSS模块发生故障");
		case 5:
			oldStatus = deviceAlarm.getGNSSCut();
			deviceAlarm.setGNSSCut(status);
			return getLongAlarm(checkSensorLongStatus(oldStatus, status), device, positional, i, "GNSS天线未接或被剪断");
		case 6:
			oldStatus = deviceAlarm.getGNSSShort();
			deviceAlarm.setGNSSShort(status);
			return getLongAlarm(checkSensorLongStatus(oldStatus, status), device, positional, i, "GNSS天线短路");
		case 7:
			oldStatus = deviceAlarm.getUnderVoltage();
			deviceAlarm.setUnderVoltage(status);
			return getLongAlarm(checkSensorLongStatus(oldStatus, status), device, positional, i, "终端主电源欠压");
		case 8:
			oldStatus = deviceAlarm.getNC();
			deviceAlarm.setNC(status);
			return getLongAlarm(checkSensorLongStatus(oldStatus, status), device, positional, i, "终端主电源掉电");
		case 9:
			oldStatus = deviceAlarm.getLCDError();
			deviceAlarm.setLCDError(status);
			return getLongAlarm(checkSensorLongStatus(oldStatus, status), device, positional, i, "终端LCD或显示器故障");
		case 10:
			oldStatus = deviceAlarm.getTTSError();
			deviceAlarm.setTTSError(status);
			return getLongAlarm(checkSensorLongStatus(oldStatus, status), device, positional, i, "TTS模块故障");
		case 11:
			oldStatus = deviceAlarm.getCameraError();
			deviceAlarm.setCameraError(status);
			return getLongAlarm(checkSensorLongStatus(oldStatus, status), device, positional, i, "摄像头故障");
		case 12:
			oldStatus = deviceAlarm.getICError();
			deviceAlarm.setICError(status);
			return getLongAlarm(checkSensorLongStatus(oldStatus, status), device, positional, i, "道路运输证IC卡模块故障");
		case 13:
			oldStatus = deviceAlarm.getSpeedingHerald();
			deviceAlarm.setSpeedingHerald(status);
			return getLongAlarm(checkSensorLongStatus(oldStatus, status), device, positional, i, "超速预警");
		case 14:
			oldStatus = deviceAlarm.getFatigueHerald();
			deviceAlarm.setFatigueHerald(status);
			return getLongAlarm(checkSensorLongStatus(oldStatus, status), device, positional, i, "疲劳驾驶预警");
		case 18:
			oldStatus = deviceAlarm.getDriveOvertime();
			deviceAlarm.setDriveOvertime(status);
			return getLongAlarm(checkSensorLongStatus(oldStatus, status), device, positional, i, "当天累计驾驶超时");
		case 19:
			oldStatus = deviceAlarm.getStopOvertime();
			deviceAlarm.setStopOvertime(status);
			Alarm alarm = getLongAlarm(checkSensorLongStatus(oldStatus, status), device, positional, i, "超时停车");
			// The overtime-parking alarm takes its fence from the speed attachment's line id. The
			// cache key is fenceSend_ plus vehicle id, an underscore and the line id, and a
			// non-empty cached JSON supplies the fence name and type.
			if(alarm != null && attrs.containsKey("speedLineID")){
				String lineID = attrs.getString("speedLineID");
				
				String fenceStr = CacheDataUtil.getDataByKey("fenceSend_"+positional.getVehicleId()+"_"+lineID,12);
				if(fenceStr != null && !"".equals(fenceStr)){
					JSONObject json = JSONObject.parseObject(fenceStr);
					alarm.setFenceName(json.getString("name"));
					alarm.setFenceType(json.getString("type"));
				}
			}
			return alarm;
		case 20:
			// With a direction attribute, 0 gives the entering code 2011, 1 the leaving code 2012,
			// and any other value the generic code 20. With status 0 every branch returns null, so
			// the method returns null.
			if(attrs.containsKey("direction")){
				String lineID = attrs.getString("lineID");
				Alarm areaAlarm = null;
				if(attrs.getInteger("direction") == 0){
					areaAlarm = getShortAlarm(positional,checkShortStatus(status,2011,"进区域报警",positional),device);
				}
				if(attrs.getInteger("direction") == 1){
					areaAlarm = getShortAlarm(positional,checkShortStatus(status,2012,"出区域报警",positional),device);
				}
				if(areaAlarm==null){
					areaAlarm = getShortAlarm(positional,checkShortStatus(status,20,"进出区域报警",positional),device);
				}
				String fenceStr = CacheDataUtil.getDataByKey("fenceSend_"+positional.getVehicleId()+"_"+lineID,12);
				if(areaAlarm != null && fenceStr != null && !"".equals(fenceStr)){
					JSONObject json = JSONObject.parseObject(fenceStr);
					areaAlarm.setFenceName(json.getString("name"));
					areaAlarm.setFenceType(json.getString("type"));
				}
				return areaAlarm;
			}
			return getShortAlarm(positional,checkShortStatus(status,20, "进出区域报警",positional),device);
		case 21:
			String lineAlarmStr = "进出路线报警";
			// Same scheme for routes: direction 0 gives 2111, 1 gives 2112, otherwise 21, with the
			// fence found by the line-out line id.
			if(attrs.containsKey("direction")){
				String lineID = attrs.getString("lineID");
				Alarm lineAlarm = null;
				if(attrs.getInteger("direction") == 0){
					lineAlarm = getShortAlarm(positional,checkShortStatus(status,2111,"进路线报警",positional),device);
				}
				if(attrs.getInteger("direction") == 1){
					lineAlarm = getShortAlarm(positional,checkShortStatus(status,2112,"出路线报警",positional),device);
				}
				if(lineAlarm==null){
					lineAlarm = getShortAlarm(positional,checkShortStatus(status,21,lineAlarmStr,positional),device);
				}
				String fenceStr = CacheDataUtil.getDataByKey("fenceSend_"+positional.getVehicleId()+"_"+lineID,12);
				if(lineAlarm != null && fenceStr != null && !"".equals(fenceStr)){
					JSONObject json = JSONObject.parseObject(fenceStr);
					lineAlarm.setFenceName(json.getString("name"));
					lineAlarm.setFenceType(json.getString("type"));
				}
				return lineAlarm;
			}	
			return getShortAlarm(positional,checkShortStatus(status,21,lineAlarmStr,positional),device);
		case 22:
			String timeOutAlarm = "路段行驶时间不足/过长";
			// A timing result of 0 gives 2211 (too short), 1 gives 2212 (too long), otherwise 22.
			// The line id is read before the presence check and is only used when a timing
			// attachment arrived.
			String lineID = attrs.getString("timeOutReLineID");
			Alarm partAlarm = null;
			if(attrs.containsKey("timeOutRe")){
				if(attrs.getInteger("timeOutRe") == 0){
					partAlarm = getShortAlarm(positional,checkShortStatus(status,2211,"路段行驶时间不足",positional),device);
				}
				if(attrs.getInteger("timeOutRe") == 1){
					partAlarm = getShortAlarm(positional,checkShortStatus(status,2212,"路段行驶时间过长",positional),device);
				}
				if(partAlarm==null){
					partAlarm = getShortAlarm(positional,checkShortStatus(status,22,timeOutAlarm,positional),device);
				}
				
				String fenceStr = CacheDataUtil.getDataByKey("fenceSend_"+positional.getVehicleId()+"_"+lineID,12);
				if(partAlarm != null && fenceStr != null && !"".equals(fenceStr)){
					JSONObject json = JSONObject.parseObject(fenceStr);
					partAlarm.setFenceName(json.getString("name"));
					partAlarm.setFenceType(json.getString("type"));
				}
				return partAlarm;
			}
			return getShortAlarm(positional,checkShortStatus(status,22,timeOutAlarm,positional),device);
		case 23:
			oldStatus = deviceAlarm.getLineDeviate();
			deviceAlarm.setLineDeviate(status);
			return getLongAlarm(checkSensorLongStatus(oldStatus, status), device, positional, i, "路线偏离报警");
		case 24:
			oldStatus = deviceAlarm.getVSSError();
			deviceAlarm.setVSSError(status);
			return getLongAlarm(checkSensorLongStatus(oldStatus, status), device, positional, i, "车辆VSS故障");
		case 25:
			oldStatus = deviceAlarm.getOilError();
			deviceAlarm.setOilError(status);
			return getLongAlarm(checkSensorLongStatus(oldStatus, status), device, positional, i, "车辆油量异常");
		case 26:
			oldStatus = deviceAlarm.getStolen();
			deviceAlarm.setStolen(status);
			return getLongAlarm(checkSensorLongStatus(oldStatus, status), device, positional, i, "车辆被盗");
		case 27:
			return getShortAlarm(positional,checkShortStatus(status,i, "车辆非法点火",positional),device);
		case 28:
			return getShortAlarm(positional,checkShortStatus(status,i, "车辆非法位移",positional),device);
		case 29:
			oldStatus = deviceAlarm.getImpactHerald();
			deviceAlarm.setImpactHerald(status);
			return getLongAlarm(checkSensorLongStatus(oldStatus, status), device, positional, i, "碰撞预警");
		case 30:
			oldStatus = deviceAlarm.getTurnoverHerald();
			deviceAlarm.setTurnoverHerald(status);
			return getLongAlarm(checkSensorLongStatus(oldStatus, status), device, positional, i, "侧翻预警");
		case 31:
			return getShortAlarm(positional,checkShortStatus(status,i, "非法开门报警",positional),device);
		default:
			return null;
		}
		
	}
	
	/**
	 * 获得短信息的报警对象
	 * @param positional
	 * @param alarm
	 * @param locationStromInfo
	 * @return
	 */
	private Alarm getShortAlarm(Positional positional,Alarm alarm,LocationStromInfo locationStromInfo){
		// Completes an instant alarm from checkShortStatus. Start and end share the report time
		// and the position, written as "longitude,latitude", and status is 0. A null input passes
		// straight through, so callers can chain it.
		if(alarm == null){
			return null;
		}
		alarm.setVehicleId(positional.getVehicleId());
		alarm.setPositionalId(positional.getId());
		alarm.setSwiftNumber(positional.getSwiftNumber());
		alarm.setPlateNumber(locationStromInfo.getMonitorInfo().getMonitorName());
		alarm.setAssignmentName(positional.getAssignmentName());
		alarm.setProfessionalsName(locationStromInfo.getMonitorInfo().getProfessionalsName());
		alarm.setAlarmEndTime(positional.getVtime());
		alarm.setAlarmEndLocation(positional.getLongtitude()+","+positional.getLatitude());
		alarm.setAlarmStartTime(positional.getVtime());
		alarm.setAlarmStartLocation(positional.getLongtitude()+","+positional.getLatitude());
		alarm.setStatus(0);
		alarm.setSpeed(positional.getSpeed());
		return alarm;
	}

	
	private Alarm getLongInsertAlarm(LocationStromInfo device,Positional positional,String alarmStr,int alarmType){
		// Opens a continuing alarm and records its start for the vehicle and alarm type as vtime
		// times 1000 (vtime 1000 is stored as 1000000), so a later update alarm carries the same
		// start.
		Alarm alarm = new Alarm();
		alarm.setVehicleId(positional.getVehicleId());
		alarm.setSwiftNumber(positional.getSwiftNumber());
		alarm.setPositionalId(positional.getId());
		alarm.setPlateNumber(device.getMonitorInfo().getMonitorName());
		alarm.setAssignmentName(device.getMonitorInfo().getAssignmentName());
		alarm.setProfessionalsName(device.getMonitorInfo().getProfessionalsName());
		alarm.setAlarmType(alarmType);
		alarm.setDescription(alarmStr);
		alarm.setAlarmEndTime(positional.getVtime());
		alarm.setAlarmEndLocation(positional.getLongtitude()+","+positional.getLatitude());
		alarm.setAlarmStartTime(positional.getVtime());
		alarm.setAlarmStartLocation(positional.getLongtitude()+","+positional.getLatitude());
		alarm.setStatus(0);
		alarm.setSpeed(positional.getSpeed());
		DeviceAlarmStartTimeManager.put(positional.getVehicleId(),String.valueOf(alarmType), positional.getVtime() * 1000);
		return alarm;
	}
	
	private Alarm getLongInsertSensorAlarm(LocationStromInfo device,Positional positional,String alarmStr,int alarmType){
		// Same as getLongInsertAlarm for sensor codes; the start lands in the same manager, keyed
		// by vehicle id and the code as text.
		Alarm alarm = new Alarm();
		long vtime = positional.getVtime();
		String vehicleId = positional.getVehicleId();
		alarm.setVehicleId(vehicleId);
		alarm.setSwiftNumber(positional.getSwiftNumber());
		alarm.setPositionalId(positional.getId());
		alarm.setPlateNumber(device.getMonitorInfo().getMonitorName());
		alarm.setAssignmentName(device.getMonitorInfo().getAssignmentName());
		alarm.setProfessionalsName(device.getMonitorInfo().getProfessionalsName());
		alarm.setAlarmType(alarmType);
		alarm.setDescription(alarmStr);
		alarm.setAlarmEndTime(vtime);
		alarm.setAlarmEndLocation(positional.getLongtitude()+","+positional.getLatitude());
		alarm.setAlarmStartTime(vtime);
		alarm.setAlarmStartLocation(positional.getLongtitude()+","+positional.getLatitude());
		alarm.setStatus(0);
		alarm.setSpeed(positional.getSpeed());
		DeviceAlarmStartTimeManager.put(vehicleId, String.valueOf(alarmType), vtime * 1000);
		return alarm;
	}
	
	private Alarm getLongUpdateAlarm(LocationStromInfo device,Positional positional,int alarmType){
		// Builds an update for a running alarm. Upsert 1 and sensor 1 mark it as a change to an
		// existing record, the end time and place move to this report, and the start is the value
		// stored when the alarm was opened.
		Alarm alarm = new Alarm();
		Long alarmStartTime = DeviceAlarmStartTimeManager.get(positional.getVehicleId(),String.valueOf(alarmType));
		alarm.setAlarmType(alarmType);
		alarm.setVehicleId(positional.getVehicleId());
		alarm.setSwiftNumber(positional.getSwiftNumber());
		alarm.setPlateNumber(device.getMonitorInfo().getMonitorName());
		alarm.setUpsert(1);
		alarm.setAlarmEndTime(positional.getVtime());
		alarm.setAlarmEndLocation(positional.getLongtitude()+","+positional.getLatitude());
		alarm.setSensor(1);
		alarm.setAlarmStartTime(alarmStartTime);
		return alarm;
	}
	
	private Alarm checkShortStatus(Integer status, int alarmType, String alarmStr, Positional positional) {
		// Status 0 means the condition is not present and no alarm exists; otherwise a bare alarm
		// with upsert 0 is returned for getShortAlarm to complete. status is unboxed, so it must
		// not be null.
		if (status == 0) {
			return null;
		}
		Alarm alarm = new Alarm();
		alarm.setAlarmType(alarmType);
		alarm.setUpsert(0);
		alarm.setDescription(alarmStr);
		alarm.setVehicleId(positional.getVehicleId());
		alarm.setSwiftNumber(positional.getSwiftNumber());
		return alarm;
	}
	
	private Alarm getLongUpdateSensorAlarm(LocationStromInfo device, Positional positional, int alarmType) {
		// Same fields as getLongUpdateAlarm; used by the sensor-driven paths through
		// getLongSensorAlarm.
		Alarm alarm = new Alarm();
		String vehicleId = positional.getVehicleId();
		Long alarmStartTime = DeviceAlarmStartTimeManager.get(vehicleId, String.valueOf(alarmType));
		alarm.setAlarmType(alarmType);
		alarm.setVehicleId(vehicleId);
		alarm.setSwiftNumber(positional.getSwiftNumber());
		alarm.setPlateNumber(device.getMonitorInfo().getMonitorName());
		alarm.setUpsert(1);
		alarm.setAlarmEndTime(positional.getVtime());
		alarm.setAlarmEndLocation(positional.getLongtitude() + "," + positional.getLatitude());
		alarm.setSensor(1);
		alarm.setAlarmStartTime(alarmStartTime);
		return alarm;
	}
		
	/**
	 * 如果是同一个报警类型不处理.
	 * @param oldStatus
	 * @param status
	 * @return 0没有改变，1新加，2更新
	 */
	private Integer checkLongStatus(Integer oldStatus,Integer  status){
		if(oldStatus == 0 && status == 0){
			return 0; //不记录 不更新
		}else if(oldStatus == 1 && status == 1){
			return 0; //不记录 不更新 
		}else if(oldStatus == 0 && status == 1){
			return 1; // 新加
		}else {//oldStatus == 1 && status == 0
			return 2;// 更新
		}
	}
	
	private Alarm getLongAlarm(Integer flag,LocationStromInfo device,Positional positional,int alarmType,String alarmStr){
		// Only flags 1 (continuing) and 2 (new) produce an alarm; flag 0 and the ended flag 3
		// return null, so the end of an alarm shows only in the reset state.
		switch(flag){
		case 0:
			return null;
		case 1://持续报警更新
			return getLongUpdateAlarm(device,positional,alarmType);
		case 2:
			return getLongInsertAlarm(device,positional,alarmStr,alarmType);
		default:
			return null;
		}
	}	
	public Integer checkSensorLongStatus(Integer oldStatus, Integer status) {
		// Maps old and new 0/1 states to a transition: 0 to 0 gives 0, 1 to 1 gives 1, 0 to 1
		// gives 2, and everything else gives 3, including 1 to 0 and any value outside 0 and 1.
		// Both arguments are unboxed, so neither may be null.
		if(oldStatus == 0 && status == 0){
			return 0; //不记录 不更新
		}else if(oldStatus == 1 && status == 1){
			return 1; //持续报警 更新
		}else if(oldStatus == 0 && status == 1){
			return 2; //insert 
		}else {//oldStatus == 1 && status == 0
			return 3;// 报警结束
		}
	}
	public Alarm getLongSensorAlarm(Integer flag,LocationStromInfo locationStromInfo,Positional positional,int alarmType,String alarmStr){
		// Sensor counterpart of getLongAlarm with the same flag handling: 1 builds an update, 2 an
		// insert, and anything else returns null.
		switch(flag){
		case 0:
			return null;
		case 1://持续报警更新
			return getLongUpdateSensorAlarm(locationStromInfo,positional,alarmType);
		case 2:
			return getLongInsertSensorAlarm(locationStromInfo,positional,alarmStr,alarmType);
		default:
			return null;
		}
	}

	/**
	 * 获得工时信息.
	 * @param gpsInfo
	 * @param device 
	 * @return
	 */
	public List<WorkHour> getWorkHours(T808GpsInfo gpsInfo, Device device){
		JSONArray shakeDates = gpsInfo.getShakeDates();
		// Returns null rather than an empty list when the report has no shake data or its time
		// cannot be parsed with ConstantUtil.DATE_FORMAT.
		if(shakeDates == null || shakeDates.isEmpty()){
			return null;
		}
		
		long gpsTime = 0l;
		try {
			gpsTime = ConstantUtil.DATE_FORMAT.parse(gpsInfo.getTime()).getTime() / 1000;
		} catch (ParseException e) {
			return null;
		}
		List<WorkHour> workHours = new ArrayList<>();
		int n = shakeDates.size();
		for(int i = 0; i < n; i++){
			JSONObject shakeDate = shakeDates.getJSONObject(i);
			JSONArray dataArr = shakeDate.getJSONArray("datas");
			int m = dataArr.size();
			for(int j = 0; j < m; j++){
				JSONObject data = dataArr.getJSONObject(j);
				WorkHour workHour = new WorkHour();
				workHour.setVehicleId(device.getVehicleId());
				workHour.setTeam(device.getAssignmentName());
				workHour.setBrand(device.getPlateLicense());
				workHour.setLatitude(gpsInfo.getLatitude()+"");
				workHour.setLongtitude(gpsInfo.getLongitude()+"");
				workHour.setRate(data.getInteger("shakeRate")+"");
				workHour.setDuration(data.getInteger("duration")+"");
				workHour.setStatus(data.getInteger("engineState")+"");
				// Entries in one group are spaced 5 seconds apart and end at the report time: with
				// m 3, j 0, 1 and 2 get gpsTime minus 10, minus 5 and minus 0. Each group restarts
				// this count, so entries of different groups can share a time.
				workHour.setVtime(gpsTime - (m - j - 1) * 5);
				workHours.add(workHour);
			}
		}
		return workHours;
	}
	/**
	 * KKSPositional
	 * @param kksgpsInfo
	 * @return
	 * @throws ParseException 
	 */
	public Positional getKKSPositional(LocationStromInfo kksgpsInfo) throws ParseException{
		// Here vtime comes from the upload time, not the GPS time, in the same 12-digit format;
		// the upload time is parsed a second time for the upload field.
		Positional positional = getPositionByDevice(kksgpsInfo);
		positional.setLatitude(String.valueOf(kksgpsInfo.getLatitude()));
		positional.setLongtitude(String.valueOf(kksgpsInfo.getLongitude()));		
		positional.setVtime(new SimpleDateFormat("yyMMddHHmmss").parse(kksgpsInfo.getUploadtime()).getTime() / 1000);
		positional.setSatelliteNumber(String.valueOf(kksgpsInfo.getSatellitesNumber()));
		positional.setSpeed(String.valueOf(kksgpsInfo.getGpsSpeed()));
		positional.setStatus(kksgpsInfo.getStatus().toString());
		positional.setGpsMile(String.valueOf(kksgpsInfo.getGpsMileage()));
		Long uploadTime = new SimpleDateFormat("yyMMddHHmmss").parse(kksgpsInfo.getUploadtime()).getTime() / 1000;
		positional.setUploadtime(uploadTime.toString());
		positional.setLocationType(kksgpsInfo.getLocationType());
		// Original coordinates go through String.valueOf with no null check, unlike in
		// getT808Positional.
		positional.setOriginalLongitude(String.valueOf(kksgpsInfo.getOriginalLongitude()));
		positional.setOriginalLatitude(String.valueOf(kksgpsInfo.getOriginalLatitude()));
		return positional;
	}
	/**
	 * get Th ProtocolPositional
	 * @param thInfo
	 * @return
	 * @throws ParseException 
	 */
	public Positional getThPositional(LocationStromInfo thInfo) throws ParseException{
		// Builds the Positional directly instead of through getPositionByDevice, so vehicle type
		// is not set and the SIM value comes from the report itself.
		Positional positional = new Positional();
		positional.setLatitude(String.valueOf(thInfo.getLatitude()));
		positional.setLongtitude(String.valueOf(thInfo.getLongitude()));
		// GPS time and upload time both use the 12-digit format; a parse failure in either one
		// throws.
		Long time = new SimpleDateFormat("yyMMddHHmmss").parse(thInfo.getGpsTime()).getTime() / 1000;
		positional.setVtime(time);
		positional.setVehicleId(thInfo.getMonitorInfo().getMonitorId());
		positional.setStatus(String.valueOf(thInfo.getStatus()));
		positional.setSpeed(String.valueOf(thInfo.getGpsSpeed()));
		positional.setGpsMile(String.valueOf(thInfo.getGpsMileage()));
		positional.setAngle(String.valueOf(thInfo.getDirection()));
		time = new SimpleDateFormat("yyMMddHHmmss").parse(thInfo.getUploadtime()).getTime() / 1000;
		positional.setUploadtime(time.toString());
		positional.setAssignmentName(thInfo.getMonitorInfo().getAssignmentName());
		positional.setPlateNumber(thInfo.getMonitorInfo().getMonitorName());
		positional.setDeviceNumber(thInfo.getMonitorInfo().getDeviceNumber());
		positional.setLocationType(thInfo.getLocationType());
		positional.setOriginalLongitude(String.valueOf(thInfo.getOriginalLongitude()));
		positional.setOriginalLatitude(String.valueOf(thInfo.getOriginalLatitude()));
		positional.setSimCard(String.valueOf(thInfo.getSimCrad()));
		return positional;
	}
	/**
	 * getBDPositional.
	 * @param bdgpsInfo
	 * @return
	 */
	public PositionalBD getBDPositional(LocationStromInfo bdgpsInfo){
		// Formatters are created per call because SimpleDateFormat instances keep parse state
		// between uses.
		SimpleDateFormat compactFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat dashedFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		PositionalBD positionalBD = new PositionalBD();
		long time=0;
		try {
			// A GPS time longer than 14 characters is read in the dashed form, otherwise in the
			// compact 14-digit form. On a parse error the failure is logged and vtime stays 0
			// instead of the call failing.
			if(bdgpsInfo.getGpsTime().length() > 14){
				Date date = dashedFormat.parse(bdgpsInfo.getGpsTime());
				time = date.getTime()/1000;
			}else{
				Date date = compactFormat.parse(bdgpsInfo.getGpsTime());
				time = date.getTime()/1000;
			}
		} catch (ParseException e) {
			logger.error("时间戳转换："+bdgpsInfo.getGpsTime(),e);
		}
		
		positionalBD.setPeopleId(bdgpsInfo.getMonitorInfo().getMonitorId());
		positionalBD.setAltitude(String.valueOf(bdgpsInfo.getAltitude()));
		positionalBD.setBatteryVoltage(String.valueOf(bdgpsInfo.getBatteryVoltage()));
		positionalBD.setBearing(String.valueOf(bdgpsInfo.getDirection()));
		positionalBD.setGroupName(bdgpsInfo.getMonitorInfo().getGroupName());
		// The user code fills both the IMEI field and the user-code field.
		positionalBD.setImei(bdgpsInfo.getUserCode());
		positionalBD.setLatitude(String.valueOf(bdgpsInfo.getLatitude()));
		positionalBD.setLocationType(String.valueOf(bdgpsInfo.getLocationType()));
		positionalBD.setLongitude(String.valueOf(bdgpsInfo.getLongitude()));
		positionalBD.setMonitorObject(bdgpsInfo.getMonitorInfo().getDeviceNumber());
		positionalBD.setProtocolType(bdgpsInfo.getProtocolType());
		positionalBD.setSatellitesNumber(String.valueOf(bdgpsInfo.getSatellitesNumber()));
		positionalBD.setSignalStrength(String.valueOf(bdgpsInfo.getSignalStrength()));
		positionalBD.setSimCard(String.valueOf(bdgpsInfo.getSimCrad()));
		positionalBD.setSpeed(String.valueOf(bdgpsInfo.getGpsSpeed()));
		positionalBD.setUserCode(bdgpsInfo.getUserCode());
		positionalBD.setVtime(time);
		
		return positionalBD;
	}
	
	public Positional getGVPositional(LocationStromInfo gvgpsInfo)throws ParseException{
		Positional positional = new Positional();
		positional.setLatitude(String.valueOf(gvgpsInfo.getLatitude()));
		positional.setLongtitude(String.valueOf(gvgpsInfo.getLongitude()));
		positional.setVehicleId(gvgpsInfo.getMonitorInfo().getMonitorId());
		positional.setVehicleType(gvgpsInfo.getMonitorInfo().getVehicleType());
		// GPS time here has a four-digit year (yyyyMMddHHmmss), while the upload time below still
		// uses the 12-digit form.
		positional.setVtime(new SimpleDateFormat("yyyyMMddHHmmss").parse(gvgpsInfo.getGpsTime()).getTime() / 1000);
		positional.setHeight(gvgpsInfo.getAltitude().toString());
		positional.setDeviceNumber(gvgpsInfo.getMonitorInfo().getDeviceNumber());
		// Speed is turned into text and parsed back as a double, so values below 1 become "0" and
		// others keep their text.
		positional.setSpeed(Double.parseDouble(String.valueOf(gvgpsInfo.getGpsSpeed())) < 1 ? "0" : String.valueOf(gvgpsInfo.getGpsSpeed()));
		positional.setStatus(String.valueOf(gvgpsInfo.getStatus()));
		positional.setPlateNumber(gvgpsInfo.getMonitorInfo().getMonitorName());
		positional.setAssignmentName(gvgpsInfo.getMonitorInfo().getAssignmentName());
		positional.setGpsMile(String.valueOf(gvgpsInfo.getGpsMileage()));
		Long uploadTime = new SimpleDateFormat("yyMMddHHmmss").parse(gvgpsInfo.getUploadtime()).getTime() / 1000;
		positional.setUploadtime(uploadTime.toString());
		positional.setAngle(String.valueOf(gvgpsInfo.getDirection()));
		positional.setLocationType(gvgpsInfo.getLocationType());
		positional.setOriginalLongitude(String.valueOf(gvgpsInfo.getOriginalLongitude()));
		positional.setOriginalLatitude(String.valueOf(gvgpsInfo.getOriginalLatitude()));
		return positional;
	}
	
	
}
