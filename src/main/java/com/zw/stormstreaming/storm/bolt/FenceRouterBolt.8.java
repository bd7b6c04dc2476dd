/*
 * Turns location messages into Sichuan-standard over-speed alarms. getSpeedLimitValue picks the
 * limit for the current point from a fence, a line segment or the general setting, scales it
 * inside a configured night window, and tags the message with a speed type. countCBOverSpeedAlarm
 * then looks up alarm state per vehicle or per fence in cbSpeedAlarmParm, and starts, extends,
 * restarts or ends an alarm. Each step writes its figures into the message body before buildAlarm,
 * pushAlarm or updateAlarmHandle read them, so the body acts as shared scratch space. The instance
 * fields speed, position, vehicleId and gpsTime carry the current point between methods, so calls
 * for one message must not interleave with another.
 */
package com.zw.stormstreaming.storm.bolt;
import com.zw.stormstreaming.entity.AlarmHandle;
import com.zw.stormstreaming.entity.CbSpeedAlarm;
import com.zw.stormstreaming.entity.DateFormatExpression;
import com.zw.stormstreaming.entity.FenceInfo;
import com.zw.stormstreaming.entity.VehicleInfo;
import com.zw.stormstreaming.entity.locationmsg.LocationMessage;
import com.zw.stormstreaming.entity.locationmsg.LocationMessageBody;
import com.zw.stormstreaming.entity.store.Alarm;
import com.zw.stormstreaming.entity.sx.OverSpeedAlarm;
import com.zw.stormstreaming.service.PositionInfoService;
import com.zw.stormstreaming.utils.CacheDataUtil;
import com.zw.stormstreaming.utils.DateTimeUtil;
import com.zw.stormstreaming.utils.UuidUtils;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.storm.topology.base.BaseRichBolt;

/**
 * Description:处理围栏逻辑业务
 */
public class FenceRouterBolt extends BaseRichBolt {
    private static Logger logger = LogManager.getLogger(FenceRouterBolt.class);
    /**
     * Static, so one service instance is shared by every bolt object in the JVM; it must be
     * assigned before any alarm update runs.
     */
    private static PositionInfoService positionInfoService;
    /**
     * Speed of the current point. It is compared against the limit and recorded as the alarm's
     * maximum, so it must be set before countCBOverSpeedAlarm runs.
     */
    private Double speed;
    /**
     * Together with longitudeInfo, this is the current position; the two are joined as
     * "longitude,latitude" for an alarm's end location.
     */
    private Double latitudeInfo;
    private Double longitudeInfo;
    private OverSpeedAlarm overSpeedAlarm;
    /**
     * Open alarm state keyed by vehicleId, vehicleId_segmentId or vehicleId_fenceId. Entries
     * persist across messages on this bolt and are removed when an alarm ends or when a type
     * change finds no active alarm.
     */
    private Map<String, CbSpeedAlarm> cbSpeedAlarmParm;
    private String vehicleId;
    /**
     * GPS time of the current point in seconds. countCBOverSpeedAlarm refreshes it, and it serves
     * as the start, end and previous-point time of alarms.
     */
    private Long gpsTime = 0L;
    private String brand;
    /**
     * Added to the millisecond start time after an alarm is built, so the stored start carries
     * this offset.
     */
    private int starTimeFlag;


    /**
     * Persists the alarm for the current message. When the body carries no AlarmHandle, one is
     * assembled from the body's alarm fields: the group id comes from the first cached vehicle
     * record as UUID bytes, and the end time is turned from seconds to milliseconds (1700000000
     * becomes 1700000000000). An existing handle is reused as is, and either way the push type is
     * copied before updateAlarmInfo.
     */
    private void updateAlarmHandle(LocationMessage<LocationMessageBody> locationMessage) {
        AlarmHandle alarmHandle;
        if (locationMessage.getData().getMsgBody().getAlarmHandle() == null) {
            alarmHandle = new AlarmHandle();
            List<VehicleInfo> vehicleInfo = CacheDataUtil.getVehicleInfo(locationMessage.getDesc().getMonitorId());
            // Without a cached vehicle record, the handle is saved with no group id.
            if (vehicleInfo != null && vehicleInfo.size() > 0) {
                byte[] groupId = UuidUtils.getBytesFromUUID(UUID.fromString(vehicleInfo.get(0).getGroupId()));
                alarmHandle.setGroupId(groupId);
            }
            alarmHandle.setAlarmType(locationMessage.getData().getMsgBody().getSoftwareFance());
            long alarmStartTime = locationMessage.getData().getMsgBody().getAlarmStartTime();
            alarmHandle.setAlarmStartTime(alarmStartTime);
            alarmHandle.setAlarmEndTime(locationMessage.getData().getMsgBody().getAlarmEndTime() * 1000L);
            alarmHandle.setSpeedTime(locationMessage.getData().getMsgBody().getSpeedTime());
            alarmHandle.setSeverity(locationMessage.getData().getMsgBody().getSeverity());
            alarmHandle.setMaxSpeed(locationMessage.getData().getMsgBody().getMaxSpeed());
            alarmHandle.setSpeedLimit(locationMessage.getData().getMsgBody().getSpeedLimit());
            Double longitude = longitudeInfo;
            Double latitude = latitudeInfo;
            String endLocation = longitude + "," + latitude;
            alarmHandle.setAlarmEndLocation(endLocation);
            alarmHandle.setVid(vehicleId);

        } else {
            alarmHandle = locationMessage.getData().getMsgBody().getAlarmHandle();
        }
        alarmHandle.setPushType(locationMessage.getData().getMsgBody().getPushType());
        positionInfoService.updateAlarmInfo(alarmHandle);
    }

    /**
     * Builds an Alarm record that closes an IO alarm, then hands it to updateIoAlarm. The type
     * comes from the given handle, the end time from the body converted to milliseconds, the end
     * location from the current position, and the start time from the caller.
     */
    private void updateIoAlarmHandle(LocationMessage<LocationMessageBody> locationMessage, AlarmHandle alarmHandle, Long alarmStartTime) {

        Alarm alarm = new Alarm();
        alarm.setAlarmType(alarmHandle.getAlarmType());
        alarm.setAlarmEndTime(locationMessage.getData().getMsgBody().getAlarmEndTime() * 1000L);
        Double longitude = longitudeInfo;
        Double latitude = latitudeInfo;
        String endLocation = longitude + "," + latitude;
        alarm.setAlarmEndLocation(endLocation);
        alarm.setVehicleId(vehicleId);
        alarm.setAlarmStartTime(alarmStartTime);
        positionInfoService.updateIoAlarm(alarm);
    }

    /**
     * Returns the limit for the current point and stores its speed type in the body: 3 inside a
     * fence, 1 on a zw_m_line fence with a segment id, and 0 with no fence. The limit is the
     * fence's maximum speed, or overSpeedAlarm's top speed when there is no fence. Date parsing
     * errors propagate to the caller.
     */
    private Double getSpeedLimitValue(LocationMessage<LocationMessageBody> locationMessage, FenceInfo fenceInfo) throws Exception {
        Double maxSpeed = null;
        int speedType = 0;
        Double nightPercent = 1D;
        if (overSpeedAlarm.getNightPercent() != null) {
            // The night percent is read as a whole-number percentage: 80 gives 0.8, so a limit of
            // 60 becomes 48 at night. With no percent the factor stays 1.
            nightPercent = overSpeedAlarm.getNightPercent().intValue() / 100D;
        }
        if (fenceInfo != null) {
            maxSpeed = fenceInfo.getMaxSpeed();
            speedType = 3;
            if ("zw_m_line".equals(fenceInfo.getFenceType()) && fenceInfo.getSegmentId() != null) {
                speedType = 1;//线路限速值
            }
            logger.info("围栏内限速值 : " + maxSpeed);
        } else {
            maxSpeed = overSpeedAlarm.getTopSpeed();

            speedType = 0;
            logger.info("普通超速限速值 : " + maxSpeed);
        }
        // Empty strings count as unset, so the four night settings choose one of the three checks
        // below. Any other mix, such as a date range with only one time, leaves the limit
        // unscaled.
        String nightStartDate = "".equals(overSpeedAlarm.getNightStartDate()) ? null : overSpeedAlarm.getNightStartDate();
        String nightEndDate = "".equals(overSpeedAlarm.getNightEndDate()) ? null : overSpeedAlarm.getNightEndDate();
        String nightStartTime = "".equals(overSpeedAlarm.getNightStartTime()) ? null : overSpeedAlarm.getNightStartTime();
        String nightEndTime = "".equals(overSpeedAlarm.getNightEndTime()) ? null : overSpeedAlarm.getNightEndTime();
        boolean nightFlag = false;
        // Converts GPS time in seconds to milliseconds so it can be compared with the parsed
        // dates.
        long nowTime = DateTimeUtil.manageData(locationMessage.getData().getMsgBody().getGpsTime()) * 1000L;
        if (nightStartDate != null && nightEndDate != null && nightStartTime != null && nightEndTime != null) {
            // The date window runs from midnight on the start day to 23:59:59 on the end day, with
            // the end excluded.
            long startDate = DateUtils.parseDate(nightStartDate + " 00:00:00", DateFormatExpression.DATE_FORMAT_DATE.toString()).getTime();
            long endDate = DateUtils.parseDate(nightEndDate + " 23:59:59", DateFormatExpression.DATE_FORMAT_DATE.toString()).getTime();
            if (nowTime >= startDate && nowTime < endDate) {
                long startTime = DateUtils.parseDate(nightStartTime, DateFormatExpression.DATE_FORMAT_HOURS.toString()).getTime();
                long endTime = DateUtils.parseDate(nightEndTime, DateFormatExpression.DATE_FORMAT_HOURS.toString()).getTime();
                // The current time is cut to hours and minutes and parsed again, so it compares
                // with the configured times on the same base day. The check is start <= now < end,
                // so it matches only when the start time is earlier than the end time.
                nowTime = DateUtils.parseDate(DateFormatUtils.format(nowTime, "HH:mm"), DateFormatExpression.DATE_FORMAT_HOURS.toString()).getTime();
                if (nowTime >= startTime && nowTime < endTime) {
                    nightFlag = true;
                }
            }
        } else if (nightStartDate != null && nightEndDate != null && nightStartTime == null && nightEndTime == null) {
            long start = DateUtils.parseDate(nightStartDate + " 00:00:00", DateFormatExpression.DATE_FORMAT_DATE.toString()).getTime();
            long end = DateUtils.parseDate(nightEndDate + " 23:59:59", DateFormatExpression.DATE_FORMAT_DATE.toString()).getTime();
            if (nowTime >= start && nowTime < end) {
                nightFlag = true;
            }
        } else if (nightStartDate == null && nightEndDate == null && nightStartTime != null && nightEndTime != null) {
            long start = DateUtils.parseDate(nightStartTime, DateFormatExpression.DATE_FORMAT_HOURS.toString()).getTime();
            long end = DateUtils.parseDate(nightEndTime, DateFormatExpression.DATE_FORMAT_HOURS.toString()).getTime();
            nowTime = DateUtils.parseDate(DateFormatUtils.format(nowTime, "HH:mm"), DateFormatExpression.DATE_FORMAT_HOURS.toString()).getTime();
            if (nowTime >= start && nowTime < end) {
                nightFlag = true;
            }
        }
        // A null limit stays null and keeps its daytime type.
        if (nightFlag && maxSpeed != null) {
            maxSpeed = maxSpeed * nightPercent;
            speedType = getNightSpeedType(speedType);
            logger.info("夜间");
        }
        locationMessage.getData().getMsgBody().setSpeedType(speedType);
        return maxSpeed;
    }

    /**
     * Maps a daytime speed type to its night type by adding ten (0 to 10, 1 to 11, 2 to 12, 3 to
     * 13); any other value gives -1.
     */
    private int getNightSpeedType(int speedType) {
        int nightSpeedType = -1;
        switch (speedType) {
            case 0:
                nightSpeedType = 10;
                break;
            case 1:
                nightSpeedType = 11;
                break;
            case 2:
                nightSpeedType = 12;
                break;
            case 3:
                nightSpeedType = 13;
                break;
            default:
                break;
        }
        return nightSpeedType;
    }

    //计算是否有超速报警
    private void countCBOverSpeedAlarm(LocationMessage<LocationMessageBody> locationMessage, Double maxSpeed, FenceInfo fenceInfo) {
        // Does nothing without a limit. Otherwise it picks the state key, registers new state in
        // cbSpeedAlarmParm, and branches. Fences with inOutFlag 1 go to cbOutAreaOverSpeed. For
        // the rest, a speed type that differs from the one the alarm started with triggers a
        // restart; a speed above the limit starts or extends an alarm; and a speed at or under the
        // limit ends any active alarm. Any exception is logged and swallowed.
        try {
            if (maxSpeed != null) {
                logger.info("进入到四川标准超速报警算法");
                String key = "";
                CbSpeedAlarm cbSpeedAlarm;
                Integer inOutFlag;
                if (fenceInfo == null) {
                    key = vehicleId;
                    cbSpeedAlarm = cbSpeedAlarmParm.getOrDefault(key, new CbSpeedAlarm());
                    locationMessage.getData().getMsgBody().setFenceName(null);
                    inOutFlag = null;
                } else {
                    key = getCbAlarmInfoKey(fenceInfo);
                    // Entering a line segment first ends any alarm held under the whole line's
                    // key, so only the segment alarm stays active.
                    cbOutAreaEndAlarm(fenceInfo, locationMessage);
                    cbSpeedAlarm = cbSpeedAlarmParm.getOrDefault(key, new CbSpeedAlarm());
                    inOutFlag = fenceInfo.getInOutFlag();
                    locationMessage.getData().getMsgBody().setFenceType(fenceInfo.getFenceType());
                    locationMessage.getData().getMsgBody().setFenceName(fenceInfo.getFenceName());
                }
                // getOrDefault does not store the new object, so it is inserted here; later
                // changes to cbSpeedAlarm then stay in the map.
                cbSpeedAlarmParm.putIfAbsent(key, cbSpeedAlarm);
                if (!cbSpeedAlarm.isAlarmFlag()) {
                    // The early-warning check runs only while no alarm is open for this key.
                    judgeEarlyAlarm(locationMessage, maxSpeed);
                }
                // Set before any alarm is built, so every message from this path carries alarm
                // type 76.
                locationMessage.getData().getMsgBody().setSoftwareFance(76);
                gpsTime = DateTimeUtil.manageData(locationMessage.getData().getMsgBody().getGpsTime());
                if (inOutFlag != null && inOutFlag == 1) {
                    cbSpeedAlarm.setSpeedLimit(maxSpeed);
                    cbOutAreaOverSpeed(fenceInfo, locationMessage, cbSpeedAlarm, key);
                } else {
                    Integer limitType = cbSpeedAlarm.getLimitType();
                    Integer nowType = locationMessage.getData().getMsgBody().getSpeedType();
                    // For example, an alarm opened under daytime type 0, with the point now inside
                    // the night window (type 10), goes to typeChangeDispose with the new limit
                    // already in the body.
                    if (limitType != null && nowType != null && nowType.intValue() != limitType.intValue()) {
                        locationMessage.getData().getMsgBody().setSpeedLimit(maxSpeed);
                        typeChangeDispose(cbSpeedAlarm, locationMessage, key);
                    } else if (speed > maxSpeed) {
                        Double sppedLimit = cbSpeedAlarm.getSpeedLimit();
                        // The stored limit follows the current one, so severity and the reported
                        // limit use the latest value.
                        if (sppedLimit == null || sppedLimit.doubleValue() != maxSpeed.doubleValue()) {
                            cbSpeedAlarm.setSpeedLimit(maxSpeed);
                        }
                        overSpeedDispose(cbSpeedAlarm, locationMessage);
                    } else {
                        if (cbSpeedAlarm.isAlarmFlag()) {
                            cbSpeedAlarm.setSpeedLimit(maxSpeed);
                            endAlarm(locationMessage, key);
                            logger.info("结束川标超速报警信息");
                        }
                        // Keeps the previous-point time current even when the speed is under the
                        // limit.
                        cbSpeedAlarm.setPreviousData(gpsTime);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("计算川标超速报警异常", e);
        }
    }

    //川标速度类型改变处理
    private void typeChangeDispose(CbSpeedAlarm cbSpeedAlarm, LocationMessage<LocationMessageBody> locationMessage, String key) {
        // With an open alarm, closes it at gpsTime, pushes and saves the final figures, sends the
        // end notice and removes the key. If the speed still exceeds the new limit, it then
        // reopens a fresh alarm on the same object and puts it back into the map. Without an open
        // alarm, the entry is only removed.
        try {
            if (cbSpeedAlarm.isAlarmFlag()) {//结束当前报警信息且标记已结束
                cbSpeedAlarm.setAlarmEndTime(gpsTime);
                cbDataDispose(locationMessage, cbSpeedAlarm);
                pushAlarm(locationMessage);
                updateAlarmHandle(locationMessage);
                endAlarm(locationMessage, key);
                buildAlarm(locationMessage);
                Double maxSpeed = locationMessage.getData().getMsgBody().getSpeedLimit();
                if (speed > maxSpeed) {
                    addCbSpeedAlarm(cbSpeedAlarm, locationMessage);
                    cbSpeedAlarmParm.putIfAbsent(key, cbSpeedAlarm);
                }
            } else {//删除无效数据(速度未达到报警上限)
                cbSpeedAlarmParm.remove(key);
            }
        } catch (Exception e) {
            logger.error("川标限速类型改变处理异常", e);
        }
    }

    /**
     * Line segments are keyed by vehicleId_segmentId and everything else by vehicleId_fenceId;
     * cbOutAreaEndAlarm rebuilds the latter to find a whole-line alarm.
     */
    private String getCbAlarmInfoKey(FenceInfo fenceInfo) {

        String key = "";
        String fenceType = fenceInfo.getFenceType();
        String segmentId = fenceInfo.getSegmentId();
        String fenceInId = fenceInfo.getFenceId();
        if ("zw_m_line".equals(fenceType) && StringUtils.isNotBlank(fenceInfo.getSegmentId())) {
            key = vehicleId + "_" + segmentId;
        } else {
            key = vehicleId + "_" + fenceInId;
        }
        return key;
    }

    //川标普通区域结束报警
    private void cbOutAreaEndAlarm(FenceInfo fenceInfo, LocationMessage<LocationMessageBody> locationMessage) {
        // Checks only a zw_m_line fence with a non-blank segment id; the alarm under
        // vehicleId_fenceId is ended and removed if it is active.
        String fenceType = fenceInfo.getFenceType();
        String segmentId = fenceInfo.getSegmentId();
        String fenceInId = fenceInfo.getFenceId();
        if ("zw_m_line".equals(fenceType) && StringUtils.isNotBlank(segmentId)) {
            String cbGeneraLineKey = vehicleId + "_" + fenceInId;
            if (cbSpeedAlarmParm.containsKey(cbGeneraLineKey)) {
                CbSpeedAlarm cbGeneraLineAlarm = cbSpeedAlarmParm.get(cbGeneraLineKey);
                if (cbGeneraLineAlarm.isAlarmFlag()) {
                    endAlarm(locationMessage, cbGeneraLineKey);
                }
            }
        }
    }

    //川标超速报警开始或持续逻辑
    private void overSpeedDispose(CbSpeedAlarm cbSpeedAlarm, LocationMessage<LocationMessageBody> locationMessage) {
        // An open alarm first raises its recorded maximum when the current speed is higher. It
        // then extends if the previous over-speed point is at most 180 seconds old, or goes to
        // cbDataOverTime otherwise. With no open alarm, a new one starts. previousData always
        // moves to gpsTime at the end.
        if (cbSpeedAlarm.isAlarmFlag()) {
            Double maxSpeed1 = cbSpeedAlarm.getMaxSpeed();
            if (maxSpeed1 != null && speed > maxSpeed1) {
                cbSpeedAlarm.setMaxSpeed(speed);
            }
            logger.info(brand + " 川标超速报警开始时间 :" + cbSpeedAlarm.getAlarmStartTime());
            //是否超过阈值
            if ((gpsTime - cbSpeedAlarm.getPreviousData()) <= 180) {
                cbSpeedAlarm.setPreviousData(gpsTime);
                cbSpeedAlarm.setAlarmEndTime(gpsTime);
                cbDataDispose(locationMessage, cbSpeedAlarm);
                try {
                    pushAlarm(locationMessage);
                } catch (Exception e) {
                    logger.error("推送异常");
                } finally {
                    // Runs in finally, so the extended alarm is saved even if the push throws.
                    updateAlarmHandle(locationMessage);
                    logger.info(brand + " 更新川标超速报警信息");
                }

            } else {
                cbDataOverTime(cbSpeedAlarm, locationMessage);
            }
        } else {
            addCbSpeedAlarm(cbSpeedAlarm, locationMessage);
            logger.info(brand + " 产生川标超速报警");
        }
        cbSpeedAlarm.setPreviousData(gpsTime);
    }

    /**
     * The order matters. Timings are set in seconds, cbDataDispose copies them into the body, the
     * speed-alarm flag is set with 0, and buildAlarm reads the body; only then is the stored start
     * replaced with gpsTime in milliseconds plus starTimeFlag. getAlarmHandle runs before
     * alarmFlag is set to true, so the alarm counts as open only after all of these steps
     * complete.
     */
    private void addCbSpeedAlarm(CbSpeedAlarm cbSpeedAlarm, LocationMessage<LocationMessageBody> locationMessage) {
        cbSpeedAlarm.setAlarmStartTime(gpsTime);
        cbSpeedAlarm.setMaxSpeed(speed);
        cbSpeedAlarm.setPreviousData(gpsTime);
        cbSpeedAlarm.setAlarmEndTime(gpsTime);
        cbSpeedAlarm.setLimitType(locationMessage.getData().getMsgBody().getSpeedType());
        cbDataDispose(locationMessage, cbSpeedAlarm);//将超速数据赋值给推送消息
        locationMessage.getData().getMsgBody().setSpeedAlarmFlag(getSpeedAlarmFlagBySpeedType(locationMessage.getData().getMsgBody().getSpeedType(), 0));
        buildAlarm(locationMessage);//注意重新赋值
        cbSpeedAlarm.setAlarmStartTime((gpsTime * 1000L) + starTimeFlag);
        getAlarmHandle(locationMessage, "", "", null);
        cbSpeedAlarm.setAlarmFlag(true);

    }

    /**
     * Copies the alarm's figures into the body. The stored start passes through
     * DateTimeUtil.getSecond before the subtraction, and five seconds are added: a start of 1000
     * and an end of 1030 give a speedTime of 35.
     */
    private void cbDataDispose(LocationMessage<LocationMessageBody> locationMessage, CbSpeedAlarm cbSpeedAlarm) {
        Long alarmStartTime = DateTimeUtil.getSecond(cbSpeedAlarm.getAlarmStartTime());
        Long alarmEndTime = cbSpeedAlarm.getAlarmEndTime();
        Long speedTime = alarmEndTime - alarmStartTime + 5L;
        Double maxSpeed = cbSpeedAlarm.getMaxSpeed();
        // Severity is the current excess over the limit as a fraction: 66 against a limit of 60
        // gives 0.1. The largest value seen for this alarm is kept and reported.
        Double sppedLimit = cbSpeedAlarm.getSpeedLimit();
        // 根据川标算法比例：（实时速度 - 限速）/限速
        Double severity = (speed - sppedLimit) / sppedLimit;
        //设置超速程度,上报最大的
        if (cbSpeedAlarm.getSeveritySpeed() == null || severity > cbSpeedAlarm.getSeveritySpeed()) {
            locationMessage.getData().getMsgBody().setSeverity(severity);
            cbSpeedAlarm.setSeveritySpeed(severity);
        } else {
            locationMessage.getData().getMsgBody().setSeverity(cbSpeedAlarm.getSeveritySpeed());
        }
        locationMessage.getData().getMsgBody().setAlarmStartTime(cbSpeedAlarm.getAlarmStartTime());
        locationMessage.getData().getMsgBody().setAlarmEndTime(alarmEndTime);
        locationMessage.getData().getMsgBody().setSpeedTime(speedTime);
        locationMessage.getData().getMsgBody().setMaxSpeed(maxSpeed);
        locationMessage.getData().getMsgBody().setSpeedLimit(sppedLimit);
    }

    /**
     * Sets the speed-alarm flag with -2 for the current speed type, builds the end message, then
     * drops the key so the next over-speed point starts a new alarm.
     */
    private void endAlarm(LocationMessage<LocationMessageBody> locationMessage, String key) {
        locationMessage.getData().getMsgBody().setSpeedAlarmFlag(getSpeedAlarmFlagBySpeedType(locationMessage.getData().getMsgBody().getSpeedType(), -2));
        buildAlarm(locationMessage);
        cbSpeedAlarmParm.remove(key);
    }
}
