/*
 * Detects two per-vehicle alarms from streamed location messages and writes the results back onto
 * each message. fatigueDrive tracks continuous driving at speed 10 or more and raises type 79 once
 * driving passes a time-of-day limit; 20 minutes of rest clear it. exceptionMove loads a
 * per-vehicle forbidden-time rule from the cache and raises type 77 (or 7702/7703) when the
 * vehicle moves above a speed threshold inside that window for long enough. Per-vehicle progress
 * lives in two concurrent maps keyed by monitor id. gpsTime, vehicleId, startTimeFlag and the
 * loaded rule are instance fields that each public call overwrites first and its private helpers
 * then read, so they must be set before any helper runs. assembleAlarmData builds the alarm
 * details into an AlarmHandle attached to the message.
 */
package com.zw.stormstreaming.utils;

import com.alibaba.fastjson.JSON;
import com.zw.stormstreaming.entity.AlarmHandle;
import com.zw.stormstreaming.entity.DateFormatExpression;
import com.zw.stormstreaming.entity.VehicleInfo;
import com.zw.stormstreaming.entity.locationmsg.LocationMessage;
import com.zw.stormstreaming.entity.locationmsg.LocationMessageBody;
import com.zw.stormstreaming.entity.sx.ExceptionMoveAlarm;
import com.zw.stormstreaming.entity.sx.ExceptionMoveAlarmParm;
import com.zw.stormstreaming.entity.sx.FatiguedParam;
import com.zw.stormstreaming.storm.bolt.FenceRouterBolt;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Alarm progress is kept in instance maps, so one instance must receive every message of a vehicle
 * for that vehicle's timers to accumulate.
 */
public class AlarmCodeSX implements Serializable {
    private static Logger logger = LogManager.getLogger(FenceRouterBolt.class);
    /**
     * Replaced on every exceptionMove call by the rule parsed from the cache, or set to null when
     * parsing throws; alarmArithmetic reads the forbidden dates and times from it.
     */
    private ExceptionMoveAlarm exceptionMoveAlarmValue = new ExceptionMoveAlarm();
    /**
     * Fatigue state per monitor id; an entry is removed after more than 20 minutes below speed 10,
     * which restarts the driving clock on the next fast message.
     */
    private Map<String, FatiguedParam> fatiguedParamMap = new ConcurrentHashMap<String, FatiguedParam>();
    /**
     * Exception-move state per monitor id; endExceptionAlarm removes the entry so the next
     * movement starts a fresh continuation timer.
     */
    private Map<String,ExceptionMoveAlarmParm> exceptionMoveAlarmParamMap = new ConcurrentHashMap<String, ExceptionMoveAlarmParm>();
    /**
     * GPS time of the current message as returned by DateTimeUtil.manageData; the code treats it
     * as seconds, dividing by 60 for minutes and multiplying by 1000 for alarm times.
     */
    private Long gpsTime = 0L;
    /**
     * Monitor id of the message being processed; assembleAlarmData and endExceptionAlarm read it
     * instead of taking it as a parameter.
     */
    private String vehicleId;
    /**
     * Speed thresholds passed to alarmArithmetic; judgeExceptionMove also maps each one to the
     * duration it requires.
     */
    private static final int SX_EXCEPTION = 40;
    private static final int CB_EXCEPTION = 10;
    private static final int PT_EXCEPTION = 0;
    /**
     * Offset added to the millisecond alarm start time in exceptionAlarm; copied from
     * alarmTimeFlag at the start of each exceptionMove call.
     */
    private int startTimeFlag;

    /**
     * Returns true when this message starts or continues a fatigue alarm; messages rejected by
     * OtherUtil.filtration return false and leave the state untouched.
     */
    @SuppressWarnings({"unchecked"})
    public boolean fatigueDrive(LocationMessage<LocationMessageBody> locationMessage, int alarmStartTimeFlag) {
        //定义布尔变量与默认值,确定是否报警
        boolean isAlarm = false;
        //获取过滤后的数据
        if (OtherUtil.filtration(locationMessage)) {
            vehicleId = locationMessage.getDesc().getMonitorId();
            long time = locationMessage.getData().getMsgBody().getGpsTime();
            gpsTime = DateTimeUtil.manageData(time);
            //设置软件外发的报警标识
            locationMessage.getData().getMsgBody().setSoftwareFance(79);

            //缓存中获取状态参数如果没有则创建对象添加并返回
            FatiguedParam fatiguedParam = fatiguedParamMap.getOrDefault(vehicleId,new FatiguedParam());
            // putIfAbsent stores the new object only when none exists, so later changes to
            // fatiguedParam are kept in the map.
            fatiguedParamMap.putIfAbsent(vehicleId, fatiguedParam);

            //判断当前车速
            Double speed = 0.0;
            if(locationMessage.getData().getMsgBody().getGpsSpeed() != null) {
                // A missing speed counts as 0, i.e. rest; a non-numeric string makes parseDouble
                // throw NumberFormatException, which is not caught here.
                speed = Double.parseDouble(locationMessage.getData().getMsgBody().getGpsSpeed().trim());
            }
            if (speed < 10) {
                //判断是否处于疲劳驾驶状态
                if (fatiguedParam.getFatiguedFlag()) {
                    //如果标记为疲劳驾驶状态，则判断是否达到停车时间,与上次车速不为零的时间进行过比较

                    if (fatiguedParam.getRestFistDate() == 0) {
                        // The first slow message after being flagged starts the rest clock; the
                        // alarm is still reported for this message below.
                        fatiguedParam.setRestFistDate(gpsTime);
                    } else {
                        Long restStartDate = fatiguedParam.getRestFistDate();
                        //休息20分钟后停止此次最早的报警
                        if ((gpsTime - restStartDate) / 60.0 > 20) {
                            // Dropping the entry ends the alarm for later messages, yet this
                            // message still reports it from the local object. Example: rest
                            // started at 1000 s and gpsTime is 2260 s, giving 21 minutes, so the
                            // entry goes.
                            fatiguedParamMap.remove(vehicleId);
                        } else {
                            logger.info("速度小于10,且有疲劳驾驶报警,休息不足20分钟,更新疲劳驾驶报警信息");
                        }
                    }

                    //组装报警信息
                    AlarmHandle alarmHandle = assembleAlarmData(locationMessage, fatiguedParam.getAlarmStartTime());
                    locationMessage.getData().getMsgBody().setAlarmHandle(alarmHandle);

                    isAlarm = true;
                    //如果标记为不是疲劳驾驶，则记录停车休息时间
                } else {
                    if (fatiguedParam.getRestFistDate() == 0) {
                        // Not flagged: a stop only starts the rest clock and keeps the driving
                        // start, so short stops still count toward the limit.
                        fatiguedParam.setRestFistDate(gpsTime);
                    } else {
                        Long restStartDate = fatiguedParam.getRestFistDate();
                        //休息20分钟后停止此次停车
                        if ((gpsTime - restStartDate) / 60.0 > 20) {
                            // After more than 20 minutes of rest the whole state is discarded,
                            // including the driving start.
                            fatiguedParamMap.remove(vehicleId);
                        }
                    }
                }
            } else {
                //判断是否处于疲劳驾驶状态
                if (!fatiguedParam.getFatiguedFlag()) {
                    //如果标记为不是疲劳驾驶状态，则判断是否达到疲劳时间限制
                    fatiguedParam.setRestFistDate(0L);
                    if (fatiguedParam.getFistDate() == 0) {
                        // The first fast message only records the driving start; no limit is
                        // checked on it.
                        fatiguedParam.setFistDate(gpsTime);
                    } else {
                        int hour = DateTimeUtil.getHour(gpsTime);
                        double limitHours = 0.0;
                        // The limit is 2 hours for GPS hours 0 to 5 and 4 hours for 6 to 23; any
                        // other value from getHour leaves it at 0. Example: driving from 08:00 to
                        // 12:01 is 4.02 hours and alarms.
                        if (hour >= 0 && hour < 6) {
                            limitHours = 2.0;
                        } else if (hour >= 6 && hour <= 23) {
                            limitHours = 4.0;
                        }
                        Long driveStartDate = fatiguedParam.getFistDate();
                        VehicleInfo vehicleInfo = locationMessage.getData().getMsgBody().getVehicleInfo();
                        if(vehicleInfo != null) {
                        logger.info(vehicleInfo.getBrand() + " 判断疲劳驾驶的第一条位置数据的gps时间为 " + driveStartDate);
                        }
                        // Reaching the limit exactly does not alarm. The crossing message returns
                        // true but carries no AlarmHandle; the handle is first attached on the
                        // next message while flagged.
                        if ((gpsTime - driveStartDate) / 60.0 / 60.0 > limitHours ) {
                            isAlarm = true;
                            //疲劳驾驶标记为true
                            fatiguedParam.setFatiguedFlag(true);
                            // Alarm start in milliseconds plus the caller's offset; every later
                            // message while flagged reuses it as the AlarmHandle start time.
                            fatiguedParam.setAlarmStartTime(gpsTime*1000 + alarmStartTimeFlag);
                        }
                    }
                } else {
                    // Once flagged, every fast message keeps refreshing the alarm until 20 minutes
                    // of rest remove the entry; driving again ends the rest being timed.
                    fatiguedParam.setRestFistDate(0L);
                    isAlarm = true;
                    //组装报警信息
                    AlarmHandle alarmHandle = assembleAlarmData(locationMessage, fatiguedParam.getAlarmStartTime());
                    logger.info("速度大于10,且有疲劳驾驶报警,更新疲劳驾驶报警信息");
                    locationMessage.getData().getMsgBody().setAlarmHandle(alarmHandle);
                }
            }
        }
        return isAlarm;

    }


    /**
     * Returns true when the message starts, continues or ends an exception-move alarm. The rule is
     * re-read from the cache on every call; if it is missing, unparsable or lacks a calStandard
     * field, false is returned.
     */
    public boolean exceptionMove(LocationMessage<LocationMessageBody> locationMessage, int alarmTimeFlag) {
        startTimeFlag = alarmTimeFlag;
        boolean flag = false;
        //获取异动报警标准
        String paramJson = null;
        try {
            paramJson = CacheDataUtil.getDataByKey(locationMessage.getDesc().getMonitorId()+"_77_alarm_param", 13);
            exceptionMoveAlarmValue = JSON.parseObject(paramJson, ExceptionMoveAlarm.class);
        } catch (Exception e) {
            logger.error("Json字符串转换异常");
            // With the rule null, the method falls through to return false.
            exceptionMoveAlarmValue = null;
        }
        if (exceptionMoveAlarmValue != null) {
            //判断实体类是否有计算标准属性
            if (judgeClass(exceptionMoveAlarmValue)) {
                gpsTime = DateTimeUtil.manageData(locationMessage.getData().getMsgBody().getGpsTime());

			  /*
			   * 0 为ACC开且速度大于0时判断异动
			   * 1 为速度超过SX_EXCEPTION时判断异动
			   * 2 为速度超过CB_EXCEPTION时判断异动
			   */
                if (null == exceptionMoveAlarmValue.getCalStandard()) {
                    // A rule without a standard defaults to standard 0: ACC on and moving.
                    exceptionMoveAlarmValue.setCalStandard(0);
                }
                Integer standard = exceptionMoveAlarmValue.getCalStandard();
                logger.debug("判断异动报警,标准为 :" + standard);

                vehicleId = locationMessage.getDesc().getMonitorId();
                //缓存中获取异动标志，如果没有缓存防止空指针异常，返回一个新的对象，添加进入缓存
                ExceptionMoveAlarmParm param = exceptionMoveAlarmParamMap.getOrDefault(vehicleId, new ExceptionMoveAlarmParm());
                exceptionMoveAlarmParamMap.putIfAbsent(vehicleId, param);

                Double vehicleSpeed = 0.0;
                if(locationMessage.getData().getMsgBody().getGpsSpeed() != null) {
                    vehicleSpeed = Double.parseDouble(locationMessage.getData().getMsgBody().getGpsSpeed().trim());
                }
                // Type 77 is set before any assembly so the AlarmHandle alarm type picks it up;
                // standard 2 may overwrite it.
                locationMessage.getData().getMsgBody().setSoftwareFance(77);

                if (standard == 0) {
                    Integer acc = getStatus(locationMessage.getData().getMsgBody().getStatus());
                    // Standard 0 needs the ACC bit at 1 and a speed above 0. Otherwise an active
                    // alarm is ended; with no alarm, the continuation start is left unchanged.
                    if (acc == 1 && vehicleSpeed > 0 ) {
                        flag = alarmArithmetic(locationMessage, PT_EXCEPTION, vehicleSpeed, param);
                    } else {
                        if (param.getIsAlarm()) {
                            flag = endExceptionAlarm(locationMessage,  param);
                        }
                    }
                } else if (standard == 1) {
                    // Standard 1 uses threshold 40 and looks only at messages accepted by
                    // OtherUtil.filtration; rejected messages neither advance nor end an alarm.
                    if (OtherUtil.filtration(locationMessage)) {
                        flag = alarmArithmetic(locationMessage, SX_EXCEPTION, vehicleSpeed, param);
                    }
                } else if (standard == 2) {
                    // Standard 2 uses threshold 10 and needs vehicle info; the vehicle type string
                    // picks code 7702 or 7703, and other types keep 77. Any other standard value
                    // returns false.
                    VehicleInfo vehicleInfo = locationMessage.getData().getMsgBody().getVehicleInfo();
                    if(vehicleInfo != null) {
                        String vehicleType = vehicleInfo.getVehiclet();
                        if ("客车".equals(vehicleType)) {
                            locationMessage.getData().getMsgBody().setSoftwareFance(7702);
                            logger.debug("判断川标异动 :" + vehicleInfo.getBrand() + " 车辆类别为客车");
                        } else if ("山路".equals(vehicleType)) {
                            locationMessage.getData().getMsgBody().setSoftwareFance(7703);
                        }
                        flag = alarmArithmetic(locationMessage, CB_EXCEPTION, vehicleSpeed, param);
                    }
                }
                if(flag){
                    // Records on the message body which standard produced this alarm result.
                    locationMessage.getData().getMsgBody().setCalStandard(standard);
                }
            }
        }
        return flag;
    }

    /**
     * Returns the lowest bit of status, used as the ACC flag, or -1 when status is 0. Example: 5
     * is 101, giving 1; 6 is 110, giving 0.
     */
    private int getStatus(long status) {
        String binaryString = Long.toBinaryString(status);
        if (!binaryString.equals("0")) {
            return Integer.parseInt(binaryString.substring(binaryString.length() - 1));
        }
        return -1;
    }

    /**
     * 根据标准进行异动报警检测
     */
    private boolean alarmArithmetic(LocationMessage<LocationMessageBody> locationMessage, int judgeSpeed, Double vehicleSpeed,ExceptionMoveAlarmParm param) {
        // Inside the forbidden window, a speed above judgeSpeed starts or continues an alarm. A
        // slower message, or any message outside the window, ends an active alarm or resets the
        // continuation start to 0.
        String forbidStartTime = exceptionMoveAlarmValue.getStartTime();
        String forbidEndTime = exceptionMoveAlarmValue.getEndTime();
        String forbidStartDate = exceptionMoveAlarmValue.getStartDate();
        String forbidEndDate = exceptionMoveAlarmValue.getEndDate();
        logger.info("禁行开始日期 :" + forbidStartDate);
        logger.info("禁行结束日期 :" + forbidEndDate);
        logger.info("禁行开始时间 :" + forbidStartTime);
        logger.info("禁行结束时间 : " + forbidEndTime);
        boolean flag = false;

        // 处于禁行时间段内
        if (isInRange(gpsTime, forbidStartDate, forbidEndDate, forbidStartTime, forbidEndTime)) {

            if (vehicleSpeed > judgeSpeed) {
                Long continueStartTime = param.getContinueStartTime();
                //首次超过判断速度，记录持续开始时间
                if (continueStartTime == 0) {
                    // The first fast message records the start. Only standard 0 checks at once,
                    // passing the local value 0 as the start: elapsed minutes become gpsTime/60,
                    // and the 0-minute threshold alarms whenever gpsTime is positive. Standards 1
                    // and 2 wait for later messages.
                    param.setContinueStartTime(gpsTime);
                    if (null == exceptionMoveAlarmValue.getCalStandard()) {
                        exceptionMoveAlarmValue.setCalStandard(0);
                    }
                    Integer standard = exceptionMoveAlarmValue.getCalStandard();
                    if (standard == 0) {
                        flag = exceptionAlarm(locationMessage, continueStartTime, judgeSpeed, param);
                    }
                    //不是第一次超过判断速度，则判断当前车辆是否适合判断异动报警
                } else {
                    //当前车辆处于报警状态
                    boolean alarmFlag = isExceptionMoveAlarm(param);
                    if (alarmFlag) {
                        // Flag 1 marks an ongoing alarm; exceptionAlarm sets 0 when an alarm
                        // starts and endExceptionAlarm sets 2 when it ends.
                        locationMessage.getData().getMsgBody().setExceptionMoveFlag(1);
                        updateAlarmEndTime(locationMessage,param);
                        flag = true;
                    } else {
                        // Not yet alarming: the time elapsed since the recorded start is checked
                        // against the threshold's required duration.
                        flag = exceptionAlarm(locationMessage, continueStartTime, judgeSpeed, param);
                    }
                }
		  /*
		   * 车速未超过判断速度，处于报警状态则结束报警，否则重置持续开始时间
		   */
            } else {
                boolean alarmFlag = isExceptionMoveAlarm(param);
                if (alarmFlag) {
                    flag = endExceptionAlarm(locationMessage, param);
                } else {
                    // Slowing down before an alarm fires restarts the continuation timer on the
                    // next fast message.
                    param.setContinueStartTime(0L);
                }
            }
        } else {
            if (isExceptionMoveAlarm(param)) {
                flag = endExceptionAlarm(locationMessage, param);
            } else {
                param.setContinueStartTime(0L);
            }
        }
        return flag;
    }


    private boolean isExceptionMoveAlarm(ExceptionMoveAlarmParm param) {
        return param.getIsAlarm();
    }

    /**
     * 异动报警,判断是否是异动开始，是否达到异动持续时间,是则产生异动报警
     */
    private boolean exceptionAlarm(LocationMessage<LocationMessageBody> locationMessage,
                                   Long continueStartTime, int judgeSpeed, ExceptionMoveAlarmParm param) {
        VehicleInfo vehicleInfo = locationMessage.getData().getMsgBody().getVehicleInfo();
        if(vehicleInfo != null) {
            logger.info(vehicleInfo.getBrand() + "判断异动报警的第一条位置数据的时间 : " + continueStartTime);
        }
        boolean flag = judgeExceptionMove(gpsTime, judgeSpeed, continueStartTime);
        if (flag) {
            // On success the state is marked as alarming and the start is stamped in milliseconds
            // plus startTimeFlag, but no AlarmHandle is attached; the next alarming message builds
            // it through updateAlarmEndTime.
            param.setIsAlarm(true);
            param.setAlarmStartTime(gpsTime * 1000 + startTimeFlag);
            locationMessage.getData().getMsgBody().setExceptionMoveFlag(0);
            return true;
        }
        return false;
    }

    /**
     * 异动结束
     */
    private boolean endExceptionAlarm(LocationMessage<LocationMessageBody> locationMessage,ExceptionMoveAlarmParm param) {
        //根据车辆ID移除缓存中的数据
        exceptionMoveAlarmParamMap.remove(vehicleId);
        // The removed param object is still used below for the start time; the end time and
        // location come from this message.
        locationMessage.getData().getMsgBody().setExceptionMoveFlag(2);
        updateAlarmEndTime(locationMessage, param);
        return true;
    }

    /**
     * 更新报警结束时间，结束位置和结束状态
     */
    private void updateAlarmEndTime(LocationMessage<LocationMessageBody> locationMessage,ExceptionMoveAlarmParm param) {
        // Each refresh builds a new AlarmHandle that keeps the original start and takes the end
        // time and location from the current message.
        AlarmHandle alarmHandle = assembleAlarmData(locationMessage, param.getAlarmStartTime());
        locationMessage.getData().getMsgBody().setAlarmHandle(alarmHandle);
    }

    /**
     * 异动-禁行时间段
     */
    private boolean isInRange(long gpsTime, String forbidStartDate, String forbidEndDate, String forbidStartTime, String forbidEndTime) {
        // True when gpsTime, in seconds, falls inside the forbidden window. A null input, gpsTime
        // 0, an unsupported mix of empty fields or a parse exception gives false.
        try {
            if (gpsTime == 0 || forbidStartDate == null || forbidEndDate == null || forbidStartTime == null || forbidEndTime == null) {
                return false;
            }

            // Dates without times cover the whole day, with the daily window ending at 23:59:00.
            if (!"".equals(forbidStartDate) && !"".equals(forbidEndDate) && "".equals(forbidStartTime) && "".equals(forbidEndTime)) {
                forbidStartTime = "00:00:00";
                forbidEndTime = "23:59:00";
            }

            //对传进来的解除参数的处理
            if (!"".equals(forbidStartDate) && !"".equals(forbidEndDate) && !"".equals(forbidStartTime) && !"".equals(forbidEndTime)) {
                // The date range runs from the start date's midnight, exclusive, to the end date's
                // 23:59:59, inclusive, both in seconds to match gpsTime.
                long startTime = DateUtils.parseDate(forbidStartDate + " 00:00:00", DateFormatExpression.DATE_FORMAT_DATE.toString()).getTime() / 1000;
                long endTime = DateUtils.parseDate(forbidEndDate + " 23:59:59", DateFormatExpression.DATE_FORMAT_DATE.toString()).getTime() / 1000;
                if (gpsTime > startTime && gpsTime <= endTime) {
                    // The time of day is the text after the first space of the formatted GPS time,
                    // formatted in the JVM default time zone.
                    String gpsDateTime = DateFormatUtils.format(gpsTime * 1000, DateFormatExpression.DATE_FORMAT_DATE.toString());
                    String timeOfDay = gpsDateTime.substring(gpsDateTime.indexOf(" ") + 1, gpsDateTime.length());
                    // HH:mm values are padded to HH:mm:ss; all three strings must then be 8
                    // characters long, or the result is false.
                    if (forbidStartTime.length() == 5) {
                        forbidStartTime += ":00";
                    }
                    if (forbidEndTime.length() == 5) {
                        forbidEndTime += ":00";
                    }
                    //比较时间点
                    if (forbidStartTime.length() == 8 && forbidEndTime.length() == 8 && timeOfDay.length() == 8) {
                        long nowTime = DateUtils.parseDate(timeOfDay, DateFormatExpression.DATE_FORMAT_TIME.toString()).getTime();
                        long start = DateUtils.parseDate(forbidStartTime, DateFormatExpression.DATE_FORMAT_TIME.toString()).getTime();
                        long end = DateUtils.parseDate(forbidEndTime, DateFormatExpression.DATE_FORMAT_TIME.toString()).getTime();
                        // Inclusive daily check. Example: 08:00 and 18:30 become 08:00:00 and
                        // 18:30:00, so 12:15:30 matches. A start later than the end, such as 22:00
                        // to 06:00, matches no time.
                        if (nowTime >= start && nowTime <= end) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                // Times without dates apply every day: both are placed on the GPS date, converted
                // by DateTimeUtil.manageTime and compared with gpsTime, inclusive at both ends.
                if ("".equals(forbidStartDate) && "".equals(forbidEndDate) && !"".equals(forbidStartTime) && !"".equals(forbidEndTime)) {
                    String matDate = DateFormatUtils.format(gpsTime * 1000, "yyyy-MM-dd");
                    String prohibitDayTime = matDate + " " + forbidStartTime;
                    String prohibitEndDayTime = matDate + " " + forbidEndTime;
                    long dayTime = DateTimeUtil.manageTime(prohibitDayTime);
                    long endDayTime = DateTimeUtil.manageTime(prohibitEndDayTime);
                    if(gpsTime >= dayTime && gpsTime <= endDayTime){
                        return true;
                    }else{
                        return false;
                    }
                }
            }

        } catch (Exception e) {
            // Parse failures are logged and fall through to false.
            logger.error("异动报警 -> 判断禁行日期", e);
        }
        return false;
    }

    /**
     * 判断异动报警时间是否超过限制
     *
     * @param gpsTime          当前位置信息上传的时间
     * @param judgeSpeed       速度判断标准 现有三种,0,10,40
     * @param continueStartTime 开始判断的时间点
     * @return true 抛出异动报警 / false 不抛
     */

    private boolean judgeExceptionMove(long gpsTime, int judgeSpeed, Long continueStartTime) {
        boolean flag = false;
        double standardData ;
        // Required minutes per threshold: 40 needs 10, 10 needs 5, 0 needs 0 and any other value
        // 100. Example for 40: a start of 1000 s and gpsTime of 1610 s give 10.17 minutes, which
        // alarms; exactly 10 would not.
        switch(judgeSpeed){
            case SX_EXCEPTION: standardData = SX_EXCEPTION*1.0/4;
                break;
            case CB_EXCEPTION: standardData = CB_EXCEPTION*1.0/2;
                break;
            case PT_EXCEPTION: standardData = PT_EXCEPTION*1.0;
                break;
            default: standardData = 100.0;
        }
        double elapsedMinutes = (gpsTime - continueStartTime) / 60.0;
        if (elapsedMinutes > standardData) {
            flag = true;
        }
        return flag;
    }

    /**
     * 组装异动报警数据
     *
     * @param locationMessage  位置数据
     * @param alarmStartTime 报警开始时间
     * @return AlarmHandle对象
     */
    private AlarmHandle assembleAlarmData(LocationMessage<LocationMessageBody> locationMessage, Long alarmStartTime) {
        AlarmHandle alarmHandle = new AlarmHandle();
        if (locationMessage != null) {
            List<VehicleInfo> vehicleInfo = CacheDataUtil.getVehicleInfo(locationMessage.getDesc().getMonitorId());
            if(vehicleInfo != null && vehicleInfo.size() >0) {
                String groupId = vehicleInfo.get(0).getGroupId();
                if(groupId != null && !"".equals(groupId)){
                    // The group id comes from the first cached vehicle info entry; a value not in
                    // UUID form makes UUID.fromString throw IllegalArgumentException to the
                    // caller.
                    byte[] result = UuidUtils.getBytesFromUUID(UUID.fromString(groupId));
                    alarmHandle.setGroupId(result);
                }
            }
            // The alarm type is whatever code was set on the message body earlier in this call, so
            // that assignment must come before assembly.
            alarmHandle.setAlarmType(locationMessage.getData().getMsgBody().getSoftwareFance());
            alarmHandle.setAlarmStartTime(alarmStartTime);
            // The end time always comes from the instance field gpsTime, in milliseconds.
            alarmHandle.setAlarmEndTime(gpsTime * 1000);
            Double longitude = locationMessage.getData().getMsgBody().getLongitude();
            Double latitude = locationMessage.getData().getMsgBody().getLatitude();
            // Null coordinates are concatenated as the text null.
            String locationInfo = longitude + "," + latitude;
            alarmHandle.setAlarmEndLocation(locationInfo);
            alarmHandle.setVid(vehicleId);
            // The handle is also attached to the message here, so callers find it there as well.
            locationMessage.getData().getMsgBody().setAlarmHandle(alarmHandle);
        }
        return alarmHandle;
    }

    /**
     * 判断一个类中是否有某个属性名
     *
     * @param obj 对象类型
     * @return true有，false没有
     */
    private boolean judgeClass(ExceptionMoveAlarm obj) {
        // Uses reflection to check that the rule's runtime class declares a field named
        // calStandard; getDeclaredFields skips inherited fields. A null rule returns false.
        boolean flag = false;
        if (obj != null) {
            String objPropertyName = "calStandard";
            Field[] properties = obj.getClass().getDeclaredFields();
            for (Field property : properties) {
                if (property.getName().equals(objPropertyName)) {
                    flag = true;
                    return flag;
                }
            }
        }
        return flag;
    }

}
