/*
 * Builds alarm and location payloads for a Storm bolt and pushes them over a ZeroMQ socket.
 * buildAlarm looks up a per-device subscription entry, falling back to a default one, and marks
 * the software fence in the push or global alarm set with a push type; installIoAlarm does the
 * same from an AlarmHandle. jsonToIoMsg and jsonToMsg flatten a LocationMessage into a desc/data
 * JSON shape, and sendAlarmToClbs sends the jsonToIoMsg form. Both converters change the message
 * they are given, so calling them more than once or in a different order changes the output.
 * getAlarmHandle stores an alarm handle through the shared PositionInfoService.
 */
package com.zw.stormstreaming.storm.bolt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.stormstreaming.entity.AlarmHandle;
import com.zw.stormstreaming.entity.DateFormatExpression;
import com.zw.stormstreaming.entity.locationmsg.LocationMessage;
import com.zw.stormstreaming.entity.locationmsg.LocationMessageBody;
import com.zw.stormstreaming.service.PositionInfoService;
import com.zw.stormstreaming.utils.CacheDataUtil;
import java.util.Date;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.storm.topology.base.BaseRichBolt;
import org.zeromq.ZMQ;

public class FenceRouterBolt extends BaseRichBolt {
	private static Logger logger = LogManager
			.getLogger(FenceRouterBolt.class);
	/**
	 * Static, so one instance is shared by every bolt in the same JVM; getAlarmHandle calls it
	 * with no null check.
	 */
	private static PositionInfoService positionInfoService;
	/**
	 * Set to true by buildAlarm when a subscription level of 1 or 2 matches; buildAlarm never
	 * clears it.
	 */
	private boolean isSendAlarm = false;
	/**
	 * Fence id and type that jsonToIoMsg writes into every outgoing message; as instance fields
	 * their values carry over from one message to the next until replaced.
	 */
	private String fenceConfigIds = null;
	private String fenceTypes = null;
	/**
	 * May be null; sendAlarmToClbs then skips the send.
	 */
	public ZMQ.Socket socket;

	//组装报警数据
	public void buildAlarm(LocationMessage<LocationMessageBody> locationMessage) {

		String isValue;

		// The per-device entry is keyed "3_" plus the device id, and a missing entry falls back to
		// the shared "default_push" entry; both lookups pass 13 as the second argument.
		isValue = CacheDataUtil.getDataByKey("3_" + locationMessage.getDesc().getDeviceId(), 13);
		if (isValue == null) {
			isValue = CacheDataUtil.getDataByKey("default_push", 13);
		}
		try {
			// An entry that fails to parse throws into the catch below, which only logs, and the
			// message is left unchanged.
			JSONObject value = JSON.parseObject(isValue);
			// Returning here leaves pushType as it was, unlike the no-match path further down,
			// which clears it.
			if (value == null || value.isEmpty()) {
				logger.debug("[" + locationMessage.getDesc().getDeviceId() + "]" + ">报警客服端订阅列表信息为空,无法推送");
				return;
			}
			Set<String> keyset = value.keySet();
			// Only the first key in the parsed object's iteration order is consulted; any other
			// keys in the entry are ignored.
			String key = String.valueOf(keyset.toArray()[0]);
			LocationMessageBody msgBody = locationMessage.getData().getMsgBody();
			String fenceConfigId = msgBody.getFenceConfigId();
			String fenceType = msgBody.getFenceType();
			String softWareFance = String.valueOf(msgBody.getSoftwareFance());
			// The inner object maps a software-fence value to an array whose first element is read
			// as the push level.
			if (!isValue.equals("NO") && (value.getJSONObject(key)).containsKey(softWareFance)) {
				// A first element that is not an integer throws and is only logged.
				int i = Integer.parseInt(String.valueOf(value.getJSONObject(key).getJSONArray(softWareFance).get(0)));
				// Level 1 appends the fence to the push set and sets push type 1, and level 2 does
				// the same for the global set with type 2. Any other level returns with nothing
				// changed.
				if (i == 1) {
					isSendAlarm = true;
					String pushAlarmSet = msgBody.getPushAlarmSet();
					if (StringUtils.isNotEmpty(pushAlarmSet)) {
						// Appending this way avoids a doubled comma: "12," or "12" with fence 7
						// both become "12,7", and an empty set becomes just "7".
						if (pushAlarmSet.endsWith(",")) {
							pushAlarmSet = pushAlarmSet + softWareFance;
						} else {
							pushAlarmSet = pushAlarmSet + "," + softWareFance;
						}
					} else {
						pushAlarmSet = softWareFance;
					}
					msgBody.setPushAlarmSet(pushAlarmSet);
					locationMessage.getData().getMsgBody().setPushType(1);
					installFenceInfo(fenceConfigId, fenceType);
				} else if (i == 2) {
					isSendAlarm = true;
					String globalAlarmSet = msgBody.getGlobalAlarmSet();
					if (StringUtils.isNotEmpty(globalAlarmSet)) {
						if (globalAlarmSet.endsWith(",")) {
							globalAlarmSet = globalAlarmSet + softWareFance;
						} else {
							globalAlarmSet = globalAlarmSet + "," + softWareFance;
						}
					} else {
						globalAlarmSet = softWareFance;
					}
					msgBody.setGlobalAlarmSet(globalAlarmSet);
					locationMessage.getData().getMsgBody().setPushType(2);
					installFenceInfo(fenceConfigId, fenceType);
				}
				// Every matched fence returns here, so the push type is cleared below only when
				// the fence has no entry for this key.
				return;
			}
			msgBody.setPushType(null);
		} catch (Exception e) {
			logger.error("组装报警数据异常");
		}
	}

	// 安装IO报警
	public void installIoAlarm(LocationMessage<LocationMessageBody> locationMessage, AlarmHandle alarmHandle) {
		try {
			LocationMessageBody msgBody = locationMessage.getData().getMsgBody();
			Integer alarmPush = alarmHandle.getPushType();
			// A null push type fails when unboxed here and ends in the catch, which only logs.
			if (alarmPush == 0) { // 不推送
				return;
			}
			Integer alarmType = alarmHandle.getAlarmType();
			String description = alarmHandle.getDescription();
			String pushAlarmSet = msgBody.getPushAlarmSet();
			String globalAlarmSet = msgBody.getGlobalAlarmSet();
			String alarmName = msgBody.getAlarmName();
			if (alarmPush == 1) { // 推送
				// Unlike buildAlarm this always adds a leading comma: a null or blank set with
				// alarm type 5 becomes ",5", and "3" becomes "3,5". alarmName grows the same way
				// with the description.
				msgBody.setPushAlarmSet(StringUtils.trimToEmpty(pushAlarmSet) + "," + alarmType);
				msgBody.setAlarmName(StringUtils.trimToEmpty(alarmName) + "," + description);
			} else if (alarmPush == 2) {
				msgBody.setGlobalAlarmSet(StringUtils.trimToEmpty(globalAlarmSet) + "," + alarmType);
				msgBody.setAlarmName(StringUtils.trimToEmpty(alarmName) + "," + description);
			}
		} catch (Exception e) {
			logger.error("组装IO报警异常");
		}

	}

	// 传输报警
	public void sendAlarmToClbs(LocationMessage<LocationMessageBody> locationMessage) {
		try {
			// The conversion runs even when there is no socket, so the message is rewritten (id
			// 3088, truncated altitude) whether or not anything is sent.
			JSONObject msg = jsonToIoMsg(locationMessage);
			if (socket != null) {
				// Failures in conversion or sending are caught below and only logged, so a failed
				// alarm is dropped.
				socket.send(JSON.toJSONString(msg));
			}
		} catch (Exception e) {
			logger.error("推送报警异常");
		}
	}

	// 将<LocationMessage<LocationMessageBody>类型的信息转化成JSONObject
	public JSONObject jsonToIoMsg(LocationMessage<LocationMessageBody> locationMessage) {
		JSONObject jsonObject = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject msgBody = new JSONObject();

		//去掉高程的小数位
		String altitude = locationMessage.getData().getMsgBody().getAltitude();
		// Truncates toward zero: "12.7" gives 12 and "-3.9" gives -3. Null or empty keeps the
		// previous beforeAltitude, and a non-numeric string throws NumberFormatException out of
		// this method.
		if (altitude != null && !"".equals(altitude)) {
			Double b = Double.parseDouble(altitude);
			locationMessage.getData().getMsgBody().setBeforeAltitude(b.intValue());
		}

		Integer msgID = locationMessage.getDesc().getMsgID();
		// The branch depends on the incoming message id. Because this method ends by setting it to
		// 3088, converting the same message a second time takes none of these branches.
		if (msgID == 0x200) {
			msgBody.put("time", locationMessage.getData().getMsgBody().getGpsTime());
			msgBody.put("latitude", locationMessage.getData().getMsgBody().getLatitude());
			msgBody.put("longitude", locationMessage.getData().getMsgBody().getLongitude());
			msgBody.put("vehicleInfo", locationMessage.getData().getMsgBody().getVehicleInfo());
			msgBody.put("gpsTime", locationMessage.getData().getMsgBody().getGpsTime());

		} else if (msgID == 0x201) {
			// For 0x201 the time and position come from the nested GPS info, not from the body's
			// own fields.
			msgBody.put("time", locationMessage.getData().getMsgBody().getGpsInfo().getTime());
			msgBody.put("latitude", locationMessage.getData().getMsgBody().getGpsInfo().getLatitude());
			msgBody.put("longitude", locationMessage.getData().getMsgBody().getGpsInfo().getLongitude());
			msgBody.put("vehicleInfo", locationMessage.getData().getMsgBody().getVehicleInfo());
			msgBody.put("gpsTime", locationMessage.getData().getMsgBody().getGpsInfo().getTime());

		} else if (msgID == 0xB3 || msgID == 0xB4) {
			// new Date reads vtime as epoch milliseconds, and the result is formatted with the
			// DATE_FORMAT_DATE pattern; the raw number also goes under gpsTime.
			Date date = new Date(locationMessage.getData().getMsgBody().getVtime());
			String rtime = DateFormatUtils.format(date, DateFormatExpression.DATE_FORMAT_DATE.toString());
			msgBody.put("vtime", rtime);
			msgBody.put("latitude", locationMessage.getData().getMsgBody().getLatitude());
			msgBody.put("longitude", locationMessage.getData().getMsgBody().getLongitude());
			msgBody.put("speed", locationMessage.getData().getMsgBody().getGpsSpeed());
			msgBody.put("latitudeHemisphere", locationMessage.getData().getMsgBody().getLatitudeHemisphere());
			msgBody.put("locationType", locationMessage.getData().getMsgBody().getLocationType());
			msgBody.put("longitudeHemisphere", locationMessage.getData().getMsgBody().getLongitudeHemisphere());
			msgBody.put("bearing", locationMessage.getData().getMsgBody().getBearing());
			msgBody.put("batteryVoltage", locationMessage.getData().getMsgBody().getBatteryVoltage());
			msgBody.put("userCode", locationMessage.getData().getMsgBody().getUserCode());
			msgBody.put("signalStrength", locationMessage.getData().getMsgBody().getSignalStrength());
			msgBody.put("altitude", locationMessage.getData().getMsgBody().getBeforeAltitude());
			msgBody.put("satellitesNumber", locationMessage.getData().getMsgBody().getSatellitesNumber());
			msgBody.put("peopleInfo", locationMessage.getData().getMsgBody().getPeopleInfo());
			msgBody.put("gpsTime", locationMessage.getData().getMsgBody().getVtime());
			// These message types also copy the vehicle id into monitorId and the device id into
			// did on the descriptor, which is serialised below.
			locationMessage.getDesc().setMonitorId(locationMessage.getData().getMsgBody().getVehicleId());
			locationMessage.getDesc().setDid(locationMessage.getDesc().getDeviceId());
		}

		// Keys put after the branch replace earlier ones. Altitude and speed are rewritten with
		// the same values, and gpsTime is always overwritten with getGpsTime(), so the
		// branch-specific gpsTime does not survive.
		msgBody.put("direction", locationMessage.getData().getMsgBody().getDirection());
		msgBody.put("altitude", locationMessage.getData().getMsgBody().getBeforeAltitude());
		msgBody.put("speed", locationMessage.getData().getMsgBody().getGpsSpeed());
		msgBody.put("gpsAttachInfoList", locationMessage.getData().getMsgBody().getGpsAttachInfoList());
		msgBody.put("softwareFance", locationMessage.getData().getMsgBody().getSoftwareFance());
		// Fence id and type come from the bolt's fields, not from the message body as in
		// jsonToMsg.
		msgBody.put("fenceConfigId", fenceConfigIds);
		msgBody.put("fenceType", fenceTypes);
		msgBody.put("speedAlarmFlag", locationMessage.getData().getMsgBody().getSpeedAlarmFlag());
		msgBody.put("exceptionMoveFlag", locationMessage.getData().getMsgBody().getExceptionMoveFlag());
		msgBody.put("gpsTime", locationMessage.getData().getMsgBody().getGpsTime());
		msgBody.put("monitorInfo", locationMessage.getData().getMsgBody().getMonitorInfo());
		msgBody.put("globalAlarmSet", locationMessage.getData().getMsgBody().getGlobalAlarmSet());
		msgBody.put("pushAlarmSet", locationMessage.getData().getMsgBody().getPushAlarmSet());
		msgBody.put("gpsSpeed", locationMessage.getData().getMsgBody().getGpsSpeed());
		msgBody.put("status", locationMessage.getData().getMsgBody().getStatus());
		msgBody.put("alarmSource", locationMessage.getData().getMsgBody().getAlarmSource());
		msgBody.put("alarmName", locationMessage.getData().getMsgBody().getAlarmName());
		msgBody.put("swiftNumber", locationMessage.getData().getMsgBody().getSwiftNumber());
		msgBody.put("protocolType", locationMessage.getData().getMsgBody().getProtocolType());

		// Both the head and the descriptor are set to 3088 before serialisation, so the output
		// carries that id in both places.
		locationMessage.getData().getMsgHead().setMsgID(3088);

		data.put("msgHead", locationMessage.getData().getMsgHead());
		data.put("msgBody", msgBody);
		jsonObject.put("data", data);

		locationMessage.getDesc().setMsgID(3088);
		jsonObject.put("desc", locationMessage.getDesc());

		return jsonObject;
	}

	// 将<LocationMessage<LocationMessageBody>类型的信息转化成JSONObject
	public JSONObject jsonToMsg(LocationMessage<LocationMessageBody> locationMessage) {
		JSONObject jsonObject = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject msgBody = new JSONObject();

		//去掉高程的小数位
		String altitude = locationMessage.getData().getMsgBody().getAltitude();
		if (altitude != null && !"".equals(altitude)) {
			Double b = Double.parseDouble(altitude);
			locationMessage.getData().getMsgBody().setBeforeAltitude(b.intValue());
		}

		// Same per-type branches as jsonToIoMsg, but nothing after them replaces gpsTime here, so
		// for 0x201 and 0xB3/0xB4 the value set in the branch is kept.
		if (locationMessage.getDesc().getMsgID() == 0x200) {
			msgBody.put("time", locationMessage.getData().getMsgBody().getGpsTime());
			msgBody.put("latitude", locationMessage.getData().getMsgBody().getLatitude());
			msgBody.put("longitude", locationMessage.getData().getMsgBody().getLongitude());
			msgBody.put("vehicleInfo", locationMessage.getData().getMsgBody().getVehicleInfo());
			msgBody.put("gpsTime", locationMessage.getData().getMsgBody().getGpsTime());

		} else if (locationMessage.getDesc().getMsgID() == 0x201) {
			msgBody.put("time", locationMessage.getData().getMsgBody().getGpsInfo().getTime());
			msgBody.put("latitude", locationMessage.getData().getMsgBody().getGpsInfo().getLatitude());
			msgBody.put("longitude", locationMessage.getData().getMsgBody().getGpsInfo().getLongitude());
			msgBody.put("vehicleInfo", locationMessage.getData().getMsgBody().getVehicleInfo());
			msgBody.put("gpsTime", locationMessage.getData().getMsgBody().getGpsInfo().getTime());

		} else if (locationMessage.getDesc().getMsgID() == 0xB3 || locationMessage.getDesc().getMsgID() == 0xB4) {
			Date date = new Date(locationMessage.getData().getMsgBody().getVtime());
			String rtime = DateFormatUtils.format(date, DateFormatExpression.DATE_FORMAT_DATE.toString());
			msgBody.put("vtime", rtime);
			msgBody.put("latitude", locationMessage.getData().getMsgBody().getLatitude());
			msgBody.put("longitude", locationMessage.getData().getMsgBody().getLongitude());
			msgBody.put("speed", locationMessage.getData().getMsgBody().getGpsSpeed());
			msgBody.put("latitudeHemisphere", locationMessage.getData().getMsgBody().getLatitudeHemisphere());
			msgBody.put("locationType", locationMessage.getData().getMsgBody().getLocationType());
			msgBody.put("longitudeHemisphere", locationMessage.getData().getMsgBody().getLongitudeHemisphere());
			msgBody.put("bearing", locationMessage.getData().getMsgBody().getBearing());
			msgBody.put("batteryVoltage", locationMessage.getData().getMsgBody().getBatteryVoltage());
			msgBody.put("userCode", locationMessage.getData().getMsgBody().getUserCode());
			msgBody.put("signalStrength", locationMessage.getData().getMsgBody().getSignalStrength());
			msgBody.put("altitude", locationMessage.getData().getMsgBody().getBeforeAltitude());
			msgBody.put("satellitesNumber", locationMessage.getData().getMsgBody().getSatellitesNumber());
			msgBody.put("peopleInfo", locationMessage.getData().getMsgBody().getPeopleInfo());
			msgBody.put("gpsTime", locationMessage.getData().getMsgBody().getVtime());
			locationMessage.getDesc().setMonitorId(locationMessage.getData().getMsgBody().getVehicleId());
			locationMessage.getDesc().setDid(locationMessage.getDesc().getDeviceId());
		}

		msgBody.put("direction", locationMessage.getData().getMsgBody().getDirection());
		// Unlike jsonToIoMsg this form includes alarm and takes the fence id and type from the
		// message body. It leaves out globalAlarmSet, alarmName, swiftNumber, monitorInfo and
		// gpsSpeed.
		msgBody.put("alarm", locationMessage.getData().getMsgBody().getAlarm());
		msgBody.put("pushAlarmSet", locationMessage.getData().getMsgBody().getPushAlarmSet());
		msgBody.put("altitude", locationMessage.getData().getMsgBody().getBeforeAltitude());
		msgBody.put("speed", locationMessage.getData().getMsgBody().getGpsSpeed());
		msgBody.put("gpsAttachInfoList", locationMessage.getData().getMsgBody().getGpsAttachInfoList());
		msgBody.put("status", locationMessage.getData().getMsgBody().getStatus());
		msgBody.put("softwareFance", locationMessage.getData().getMsgBody().getSoftwareFance());
		msgBody.put("fenceConfigId", locationMessage.getData().getMsgBody().getFenceConfigId());
		msgBody.put("fenceType", locationMessage.getData().getMsgBody().getFenceType());
		msgBody.put("alarmSource", locationMessage.getData().getMsgBody().getAlarmSource());
		msgBody.put("protocolType", locationMessage.getData().getMsgBody().getProtocolType());
		msgBody.put("speedAlarmFlag", locationMessage.getData().getMsgBody().getSpeedAlarmFlag());
		msgBody.put("exceptionMoveFlag", locationMessage.getData().getMsgBody().getExceptionMoveFlag());


		// Only the descriptor's id becomes 3088; the head keeps its original id.
		locationMessage.getDesc().setMsgID(3088);

		data.put("msgHead", locationMessage.getData().getMsgHead());
		data.put("msgBody", msgBody);
		jsonObject.put("data", data);
		jsonObject.put("desc", locationMessage.getDesc());

		return jsonObject;
	}

	//安装报警
	public void getAlarmHandle(LocationMessage<LocationMessageBody> locationMessage, String fenceType,
	                           String fenceName, Long alarmStartTime) {
		AlarmHandle alarmHandle = getOtherAlarmHandle(locationMessage, fenceType, fenceName);
		// The start time is applied only when it is given and only for the two alarm types checked
		// here. It is set before the handle is stored and saved below, so both of those calls see
		// it.
		if (alarmStartTime != null && (alarmHandle.getAlarmType() == 80 || alarmHandle.getAlarmType() == 76)) {
			alarmHandle.setAlarmStartTime(alarmStartTime);
		}
		// Goes through the static service shared by all bolts. The handle is stored first, then
		// passed to saveLastAlarmDataToRedis.
		positionInfoService.addAlarmHandle(alarmHandle);
		saveLastAlarmDataToRedis(alarmHandle);
	}
}
