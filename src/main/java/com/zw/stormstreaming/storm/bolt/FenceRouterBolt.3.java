/*
 * Decides, for one vehicle's location message, whether the vehicle has entered or left configured
 * fences: route key points, circles, rectangles and administrative-region polygons. When it has,
 * it stamps the message body with the fence config id, fence type and an alarm code, then passes
 * the message to buildAlarm and getAlarmHandle. Position and speed come from the instance fields
 * rather than from parameters, and timeO is the location time in seconds, scaled by 1000 wherever
 * checkTime needs milliseconds. The alarmJudgment map, keyed by fence config id, is the shared
 * state. An entry alarm fires only while the key is absent and the key is then added; an exit
 * alarm fires only while it is present and the key is then removed, so each crossing reports once.
 * Circle, rectangle and region checks run only when checkTime accepts the fence's configured day
 * and time-of-day window.
 */
package com.zw.stormstreaming.storm.bolt;

import com.zw.stormstreaming.entity.AdminiStrationQuery;
import com.zw.stormstreaming.entity.Administration;
import com.zw.stormstreaming.entity.CircleForm;
import com.zw.stormstreaming.entity.DateFormatExpression;
import com.zw.stormstreaming.entity.FenceInfo;
import com.zw.stormstreaming.entity.Platform;
import com.zw.stormstreaming.entity.Polygon;
import com.zw.stormstreaming.entity.RectangleForm;
import com.zw.stormstreaming.entity.locationmsg.LocationMessage;
import com.zw.stormstreaming.entity.locationmsg.LocationMessageBody;
import com.zw.stormstreaming.utils.FormatUtil;
import com.zw.stormstreaming.utils.OtherUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.storm.topology.base.BaseRichBolt;

/**
 * 轨迹围栏 其他围栏 线路 行政区域
 */
public class FenceRouterBolt extends BaseRichBolt {
    private static Logger logger = LogManager.getLogger(FenceRouterBolt.class);

    /**
     * Compared with a fence's maximum in checkOverSpeed; it is unboxed there, so it must be
     * non-null whenever a maximum is configured.
     */
    private Double speed;          //车辆的实时速度

    /**
     * Current fix in degrees; every check reads these fields instead of taking a position
     * argument, so they must already hold this message's position before any check method runs.
     */
    private Double latitudeInfo;
    private Double longitudeInfo;
    /**
     * Fence config ids whose in-fence alarm is active; only key presence matters, and the shown
     * code always stores 0. A present key suppresses the next entry alarm and enables the next
     * exit alarm.
     */
    private Map<String, Integer> alarmJudgment;//报警标记 存报警围栏的配置id
    /**
     * Circle, rectangle or administration objects the vehicle is currently inside; contains and
     * remove go through equals, and each add is guarded so an object is never listed twice.
     */
    private List<Object> placeFance;

    /**
     * Comma-joined lists built by installFenceInfo; both start null.
     */
    private String fenceConfigIds = null;
    private String fenceTypes = null;

    /**
     * Sets the body's alarm start and end to the same value, the location time in seconds; exit
     * branches call it just before building the leave alarm.
     */
    public void recoverTime(LocationMessage<LocationMessageBody> msg, Long timeO) {
        ((LocationMessageBody) msg.getData().getMsgBody()).setAlarmStartTime(timeO);
        ((LocationMessageBody) msg.getData().getMsgBody()).setAlarmEndTime(timeO);
    }

    /*
        轨迹线路关键点超时报警判断
     */
    public void checkLineKeyPointAlarm(LocationMessage<LocationMessageBody> msg, List<Platform> platformList, Long timeO, String vehicleId, String vehicleType) {
        // Truncates to three decimals as an int so positions can be compared by equality; for
        // example 30.12345 becomes 30123, so any fix from 30.123 up to just below 30.124 matches
        // that point.
        int gpsLatitude = (int) (latitudeInfo * 1000);
        int gpsLongtitude = (int) (longitudeInfo * 1000);
        // Each platform is a route key point with its own config id and arrive/leave window;
        // points without a config id are skipped.
        for (Platform platform : platformList) {
            int latitude = (int) (platform.getLatitude() * 1000);
            int longtitude = (int) (platform.getLongitude() * 1000);
            // These stay 0 if parsing fails. A failure on the arrive time also skips the leave
            // parse, so both stay 0 and the window then admits only a timeO of 0.
            long arriveTime = 0;
            long leaveTime = 0;
            String key = platform.getFenceConfigId();//配置线路围栏id
            if (key == null || "".equals(key)) {
                continue;
            } else {
                try {
                    // The stamp is divided by 1000 so both bounds are in seconds, the same unit as
                    // timeO.
                    arriveTime = Long.parseLong(FormatUtil.dateToStamp(platform.getArriveTime())) / 1000;//到达时间
                    leaveTime = Long.parseLong(FormatUtil.dateToStamp(platform.getLeaveTime())) / 1000;//离开时间
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The window is inclusive; outside it nothing happens and any active key for this
                // point is left as it is.
                if (arriveTime <= timeO && timeO <= leaveTime) {
                    LocationMessageBody msgBody = (LocationMessageBody) msg.getData().getMsgBody();
                    // The body is one object reused for every platform in the loop, so this
                    // overwrites the id and type left by the previous point.
                    buildFenceData(key, msgBody, platform.getFenceType());
                    //在线路中
                    if (gpsLatitude == latitude && gpsLongtitude == longtitude) {
                        // The fix matches at three-decimal precision and no alarm is active: this
                        // reports 11911 once and marks the key active, so later matching fixes
                        // stay silent.
                        if (judgeRail(key)) {
                            msgBody.setSoftwareFance(11911);//11911 未按照规定行驶路线 1
                            //构造报警数据
                            buildAlarm(msg);
                            //发送数据到报警处理模块
                            getAlarmHandle(msg, platform.getFenceType(), platform.getName(),null);
                            alarmJudgment.put(key, 0);//未按照规定行驶路线
                        }
                    } else {
                        //离开线路
                        if (!judgeRail(key)) {
                            // The fix no longer matches while the key is active: this stamps the
                            // alarm times with timeO, reports 11912 and clears the key, so a later
                            // match can report 11911 again.
                            recoverTime(msg, timeO);
                            msgBody.setSoftwareFance(11912);
                            buildAlarm(msg);
                            getAlarmHandle(msg, platform.getFenceType(), platform.getName(),null);
                            alarmJudgment.remove(key);//移除报警
                        }

                    }
                }
            }
        }
    }

    /**
     * 封装围栏告警相关信息
     */
    private void buildFenceData(String fenceConfigId,LocationMessageBody msgBody,String fenceType){
        msgBody.setFenceConfigId(fenceConfigId);
        msgBody.setFenceType(fenceType);
    }

    /**
     * Appends only when both id and type are non-empty, which keeps the two lists the same length;
     * starting from null, adding a and then b gives a and then a,b.
     */
    private void installFenceInfo(String fenceConfigId, String fenceType) {
        if (StringUtils.isNotEmpty(fenceConfigId) && StringUtils.isNotEmpty(fenceType)) {
            fenceConfigIds = StringUtils.isEmpty(fenceConfigIds) ? fenceConfigId : fenceConfigIds + "," + fenceConfigId;
            fenceTypes = StringUtils.isEmpty(fenceTypes) ? fenceType : fenceTypes + "," + fenceType;
        }
    }

    /*
        风控圆形关键点超时报警判断
     */
    public void checkCirclePointAlarm(String vNo, List<CircleForm> obj, LocationMessage<LocationMessageBody> msg, Long timeO, String vehicleType) {
        for (CircleForm circleForm : obj) {
            String circleType = circleForm.getType();
            double latitude = circleForm.getLatitude();
            double longtitude = circleForm.getLongitude();
            double radius = circleForm.getRadius();
            String key = circleForm.getFenceConfigId();//配置圆形关键点id
            if (key == null || "".equals(key)) {
                continue;
            } else {
                //结果为米
                double distance = OtherUtil.isDuring(longtitude, latitude, longitudeInfo, latitudeInfo);
                // timeO is scaled from seconds to milliseconds for checkTime. A circle outside its
                // window is skipped without touching alarmJudgment, so an active key survives
                // until the window reopens.
                if (checkTime(timeO * 1000, circleForm.getAlarmStatrTime(), circleForm.getAlarmEndTime(), circleForm.getAlarmStatrDate(), circleForm.getAlarmEndDate())) {
                    //报警信息--最大速度--围栏id
                    FenceInfo fenceInfo = new FenceInfo();
                    // FenceInfo carries the id, maximum speed and in/out flag that overSpeed
                    // receives.
                    fenceInfo.setFenceId(circleForm.getCircleId());
                    fenceInfo.setFenceConfigId(key);
                    fenceInfo.setFenceType(circleForm.getFenceType());
                    fenceInfo.setMaxSpeed(circleForm.getMaxSpeed());
                    fenceInfo.setFenceName(circleForm.getName());
                    //修改msgbody中的报警围栏id
                    buildFenceData(key, (LocationMessageBody) msg.getData().getMsgBody(),circleForm.getFenceType());
                    //半径大于球面距离为进入
                    if (radius >= distance) {
                        // The boundary counts as inside: with a radius of 500 and a distance of
                        // 500 the vehicle is in the circle.
                        Integer alarmInPlatform = circleForm.getAlarmInPlatform();//进入报警
                        fenceInfo.setInOutFlag(0);
                        //超速报警判断
                        overSpeed(msg, fenceInfo);
                        //车在电子围栏中
                        if (!placeFance.contains(circleForm)) {
                            placeFance.add(circleForm);
                        }
                        //进入报警
                        if (alarmInPlatform != null && alarmInPlatform == 1) {
                            // Only the first fix inside reports, because the key is added below
                            // and later fixes inside find it present.
                            if (judgeRail(key)) {
                                // The code depends on circle type and vehicleType: 风控点 with 9
                                // gives 114 and 风控点 with 10 gives 109. Otherwise vehicleType 5
                                // gives 11511 and anything else gives 7211, so a 风控点 with
                                // vehicleType 5 reports 11511.
                                if ("风控点".equals(circleType) && "9".equals(vehicleType)) {
                                    ((LocationMessageBody) msg.getData().getMsgBody()).setSoftwareFance(114);//进入风控点--114
                                } else if ("风控点".equals(circleType) && "10".equals(vehicleType)) {
                                    ((LocationMessageBody) msg.getData().getMsgBody()).setSoftwareFance(109);//进入敏感点--109
                                } else if ("5".equals(vehicleType)) {//危险货物车辆
                                    ((LocationMessageBody) msg.getData().getMsgBody()).setSoftwareFance(11511);//进行风控点 11511
                                } else {
                                    ((LocationMessageBody) msg.getData().getMsgBody()).setSoftwareFance(7211);//进入电子围栏--7211
                                }
                                buildAlarm(msg);
                                getAlarmHandle(msg, circleForm.getFenceType(), circleForm.getName(), null);
                            }
                        }
                        // Marked active even when entry alarms are disabled, so an enabled exit
                        // alarm can still fire when the vehicle leaves.
                        alarmJudgment.put(key, 0);
                        continue;
                        //半径小于球面距离为出去
                    } else {
                        Integer alarmOutPlatform = circleForm.getAlarmOutPlatform();
                        // All exit work, including overSpeed and removal from placeFance, happens
                        // only when exit alarms are enabled and the key is active.
                        if (alarmOutPlatform != null && alarmOutPlatform == 1) {
                            if (!judgeRail(key)) {
                                fenceInfo.setInOutFlag(1);
                                //超速报警判断
                                overSpeed(msg, fenceInfo);
                                //如果车辆从电子围栏驶出
                                placeFance.remove(circleForm);
                                recoverTime(msg, timeO);
                                //离开风控点 敏感点时不报警
                                if (!"风控点".equals(circleType) || !"9".equals(vehicleType) && !"10".equals(vehicleType)) {
                                    if ("5".equals(vehicleType)) {//危险货物车辆
                                        ((LocationMessageBody) msg.getData().getMsgBody()).setSoftwareFance(11512);//离开风控点 11512
                                    } else {
                                        ((LocationMessageBody) msg.getData().getMsgBody()).setSoftwareFance(7212);//驶出电子围栏--7212
                                    }
                                    buildAlarm(msg);
                                    getAlarmHandle(msg, circleForm.getFenceType(), circleForm.getName(), null);
                                }
                            }
                        }
                        // Cleared on every fix outside the circle, whether or not exit alarms are
                        // enabled, so the next entry reports again.
                        alarmJudgment.remove(key);
                    }
                }
            }
        }
    }

    /*
       风控点矩形关键点超时报警判断
    */
    public void checkRectanglePointAlarm(String vNo, List<RectangleForm> obj, LocationMessage<LocationMessageBody> msg, Long timeO, String vehicleType) {
        for (RectangleForm rectangleForm : obj) {
            String rectangleType = rectangleForm.getType();
            double leftLongitude = rectangleForm.getLeftLongitude();
            double leftLatitude = rectangleForm.getLeftLatitude();
            double rightLongitude = rectangleForm.getRightLongitude();
            double rightLatitud = rectangleForm.getRightLatitude();
            String key = rectangleForm.getFenceConfigId();//配置矩形关键点id
            if (key == null || "".equals(key)) {
                continue;
            } else {
                // The same seconds-to-milliseconds window check as the circle; outside the window
                // the key is left untouched.
                if (checkTime(timeO * 1000, rectangleForm.getAlarmStatrTime(), rectangleForm.getAlarmEndTime(), rectangleForm.getAlarmStatrDate(), rectangleForm.getAlarmEndDate())) {
                    FenceInfo fenceInfo = new FenceInfo();
                    fenceInfo.setFenceId(rectangleForm.getRectangleId());
                    fenceInfo.setFenceConfigId(key);
                    fenceInfo.setFenceType(rectangleForm.getFenceType());
                    fenceInfo.setMaxSpeed(rectangleForm.getMaxSpeed());
                    fenceInfo.setFenceName(rectangleForm.getName());
                    buildFenceData(key, (LocationMessageBody) msg.getData().getMsgBody(),rectangleForm.getFenceType());
                    // The box is inclusive, with the left corner holding the larger latitude and
                    // the right corner the smaller. With left (116.0, 40.0) and right (117.0,
                    // 39.0), a fix at (116.5, 39.5) is inside; if the corner latitudes are
                    // swapped, every fix fails.
                    if (leftLongitude <= longitudeInfo && rightLongitude >= longitudeInfo && leftLatitude >= latitudeInfo && rightLatitud <= latitudeInfo) {
                        //车在电子围栏中
                        if (!placeFance.contains(rectangleForm)) {
                            placeFance.add(rectangleForm);
                        }
                        Integer alarmInPlatform = rectangleForm.getAlarmInPlatform();
                        //超速报警判断
                        fenceInfo.setInOutFlag(0);
                        overSpeed(msg, fenceInfo);
                        if (alarmInPlatform != null && alarmInPlatform == 1) {
                            // Reports once per entry; the code selection matches the circle: 114,
                            // 109, 11511 or 7211.
                            if (judgeRail(key)) {
                                if ("风控点".equals(rectangleType) && "9".equals(vehicleType)) {
                                    ((LocationMessageBody) msg.getData().getMsgBody()).setSoftwareFance(114);//进入风控点--114
                                } else if ("风控点".equals(rectangleType) && "10".equals(vehicleType)) {
                                    ((LocationMessageBody) msg.getData().getMsgBody()).setSoftwareFance(109);//进入敏感点--109
                                } else if ("5".equals(vehicleType)) {//危险货物车辆
                                    ((LocationMessageBody) msg.getData().getMsgBody()).setSoftwareFance(11511);//进行风控点 11511
                                } else {
                                    ((LocationMessageBody) msg.getData().getMsgBody()).setSoftwareFance(7211);//进入电子围栏--7211
                                }
                                buildAlarm(msg);
                                getAlarmHandle(msg, rectangleForm.getFenceType(), rectangleForm.getName(), null);
                            }
                        }
                        // Set whether or not entry alarms are enabled, mirroring the circle path.
                        alarmJudgment.put(key, 0);
                    } else {
                        Integer alarmOutPlatform = rectangleForm.getAlarmOutPlatform();
                        if (alarmOutPlatform != null && alarmOutPlatform == 1) {
                            if (!judgeRail(key)) {
                                fenceInfo.setInOutFlag(1);
                                //超速报警判断
                                overSpeed(msg, fenceInfo);
                                //车辆驶出电子围栏
                                placeFance.remove(rectangleForm);
                                recoverTime(msg, timeO);
                                //离开风控点 敏感点时不报警
                                if (!"风控点".equals(rectangleType) || !"9".equals(vehicleType) && !"10".equals(vehicleType)) {
                                    if ("5".equals(vehicleType)) {//危险货物车辆
                                        ((LocationMessageBody) msg.getData().getMsgBody()).setSoftwareFance(11512);//离开风控点 11512
                                    } else {
                                        ((LocationMessageBody) msg.getData().getMsgBody()).setSoftwareFance(7212);//驶出电子围栏--7212
                                    }
                                    buildAlarm(msg);
                                    getAlarmHandle(msg, rectangleForm.getFenceType(), rectangleForm.getName(), null);
                                }
                            }
                        }
                        // Cleared on every fix outside the box, so the next entry reports again.
                        alarmJudgment.remove(key);
                    }
                }
            }
        }
    }

    //判断是否存在报警 存在就继续报警不存在就全局存 这里标识fenceconfigid
    public boolean judgeRail(String fenceConfigId) {
        // Returns true when the id has no active alarm. Entry paths act on true and exit paths act
        // on false.
        boolean value = alarmJudgment.containsKey(fenceConfigId);
        if (!value) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断车辆的当前时间是否在配置的围栏时间内
     */
    public static boolean checkTime(Long locationTime, String alarmStartTime, String alarmEndTime, String alarmStartDate, String alarmEndDate) {
        try {
            // With no window configured at all, the fence is always active.
            if (alarmStartTime == null && alarmEndTime == null && alarmStartDate == null && alarmEndDate == null) {
                return true;
            }
            // locationTime is epoch milliseconds.
            Date currentDate = new Date(locationTime);
            // The fix is formatted and then reparsed below, so it has the same precision as the
            // parsed bounds.
            String alarmTime = DateFormatUtils.format(currentDate, DateFormatExpression.DATE_FORMAT_DATE.toString());
            // Drops the first 11 characters of the same formatted value. This keeps the part that
            // follows a 10-character date and its separator, matching how the bounds below are
            // built, and parses it with DATE_FORMAT_TIME.
            String alarmDate = DateFormatUtils.format(currentDate, DateFormatExpression.DATE_FORMAT_DATE.toString()).substring(11);
            Long timeMillis = 0l;
            Long startTime = 0l;
            Long endTime = 0l;
            Long timeMillis2 = 0l;
            Long startDate = 0l;
            Long endDate = 0l;

            // Day range only: each bound keeps its first 10 characters and is widened to 00:00:00
            // on the start day and 23:59:59 on the end day, inclusive. A null start or end time
            // here throws, and the outer catch returns false.
            if (alarmStartDate == null && alarmEndDate == null) {
                alarmStartTime = alarmStartTime.substring(0, 10) + " 00:00:00";
                alarmEndTime = alarmEndTime.substring(0, 10) + " 23:59:59";
                // A ParseException skips the remaining parses in this block and leaves their
                // values at 0, and the comparison then runs on those zeros.
                try {
                    timeMillis = DateUtils.parseDate(alarmTime, DateFormatExpression.DATE_FORMAT_DATE.toString()).getTime();
                    startTime = DateUtils.parseDate(alarmStartTime, DateFormatExpression.DATE_FORMAT_DATE.toString()).getTime();
                    endTime = DateUtils.parseDate(alarmEndTime, DateFormatExpression.DATE_FORMAT_DATE.toString()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (timeMillis >= startTime && timeMillis <= endTime) {
                    return true;
                } else {
                    return false;
                }
            } else {
                // Keeps the eight characters that end two before the end; for a 21-character value
                // ending in 08:30:00.0 that is indices 11 to 18, giving 08:30:00.
                alarmStartDate = alarmStartDate.substring(alarmStartDate.length() - 10, alarmStartDate.length() - 2);
                alarmEndDate = alarmEndDate.substring(alarmEndDate.length() - 10, alarmEndDate.length() - 2);
                // Time-of-day range only, compared inclusively with no wrap past midnight: a start
                // of 22:00:00 and an end of 06:00:00 never matches.
                if (alarmStartTime == null && alarmEndTime == null) {
                    try {
                        timeMillis2 = DateUtils.parseDate(alarmDate, DateFormatExpression.DATE_FORMAT_TIME.toString()).getTime();
                        startDate = DateUtils.parseDate(alarmStartDate, DateFormatExpression.DATE_FORMAT_TIME.toString()).getTime();
                        endDate = DateUtils.parseDate(alarmEndDate, DateFormatExpression.DATE_FORMAT_TIME.toString()).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (timeMillis2 >= startDate && timeMillis2 <= endDate) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    // Both ranges are configured, so the fix must fall within the day range and
                    // within the daily time range.
                    alarmStartTime = alarmStartTime.substring(0, 10) + " 00:00:00";
                    alarmEndTime = alarmEndTime.substring(0, 10) + " 23:59:59";
                    try {
                        timeMillis = DateUtils.parseDate(alarmTime, DateFormatExpression.DATE_FORMAT_DATE.toString()).getTime();
                        startTime = DateUtils.parseDate(alarmStartTime, DateFormatExpression.DATE_FORMAT_DATE.toString()).getTime();
                        endTime = DateUtils.parseDate(alarmEndTime, DateFormatExpression.DATE_FORMAT_DATE.toString()).getTime();
                        timeMillis2 = DateUtils.parseDate(alarmDate, DateFormatExpression.DATE_FORMAT_TIME.toString()).getTime();
                        startDate = DateUtils.parseDate(alarmStartDate, DateFormatExpression.DATE_FORMAT_TIME.toString()).getTime();
                        endDate = DateUtils.parseDate(alarmEndDate, DateFormatExpression.DATE_FORMAT_TIME.toString()).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (timeMillis >= startTime && timeMillis <= endTime) {
                        if (timeMillis2 >= startDate && timeMillis2 <= endDate) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            // Any runtime failure, such as a null bound or a value shorter than the substrings
            // expect, is logged and treated as outside the window.
            logger.error("报警时间异常");
            return false;
        }
    }

    //电子围栏超速判断
    public void checkOverSpeed(LocationMessage<LocationMessageBody> msg, Double maxSpeed, String fenceType, String fenceName,String fenceConfigId,String vehicleType) {
        // The comparison is strict, so a maxSpeed of 80 does not alarm at 80.0 but does at 80.1. A
        // null maxSpeed disables the check, and because alarmJudgment is not consulted, every fix
        // over the limit reports again.
        if (maxSpeed != null && speed > maxSpeed) {//车辆的速度大于报警设置的速度时
            // vehicleType 5 reports 117; every other type reports 74.
            if ("5".equals(vehicleType)) {//危险货物车辆
                ((LocationMessageBody) msg.getData().getMsgBody()).setSoftwareFance(117);//超速行驶
            } else {
                ((LocationMessageBody) msg.getData().getMsgBody()).setSoftwareFance(74);//超速行驶
            }
            // Stamped after the code is set, so the body names the fence whose limit was exceeded.
            buildFenceData(fenceConfigId, (LocationMessageBody) msg.getData().getMsgBody(),fenceType);
            buildAlarm(msg);
            getAlarmHandle(msg, fenceType, fenceName, null);
        }
    }

    //判断行政区域敏感区域
    public void judgementASAlarm(List<AdminiStrationQuery> obj, Long timeO, LocationMessage<LocationMessageBody> msg, String vehicleType) {
        // Each administration can carry several polygons; all of them share one config id and one
        // time window.
        List<Administration> administrations = OtherUtil.getAdministration(obj);
        for (Administration administration : administrations) {
            List<Polygon> polygon = administration.getPolygons();
            // number counts polygons checked inside the time window and outNumber counts those the
            // fix lies outside; equal counts after the loop mean the fix is outside every checked
            // polygon.
            int outNumber = 0;
            int number = 0;
            String key = administration.getFenceConfigId();
            if (key == null || "".equals(key)) {
                continue;
            } else {
                FenceInfo fenceInfo = new FenceInfo();
                fenceInfo.setFenceId(administration.getId());
                fenceInfo.setFenceConfigId(key);
                fenceInfo.setFenceType(administration.getFenceType());
                fenceInfo.setMaxSpeed(administration.getMaxSpeed());
                fenceInfo.setFenceName(administration.getName());
                // As in the other checks, this overwrites the fence fields that the previous
                // administration left on the shared body.
                buildFenceData(key, (LocationMessageBody) msg.getData().getMsgBody(),administration.getFenceType());

                for (Polygon polygon1 : polygon) {
                    // The window depends only on the administration but is evaluated per polygon;
                    // outside it, neither counter moves.
                    if (checkTime(timeO * 1000, administration.getAlarmStartTime(), administration.getAlarmEndTime(), administration.getAlarmStartDate(), administration.getAlarmEndDate())) {
                        number++;
                        // Inside this polygon, continue moves on to the next polygon. A fix inside
                        // two polygons therefore runs overSpeed twice but reports the entry alarm
                        // once, because the key is set after the first.
                        if (OtherUtil.checkPolygonAlarm(polygon1, longitudeInfo, latitudeInfo)) {
                            //车在区域中
                            if (!placeFance.contains(administration)) {
                                placeFance.add(administration);
                            }
                            Integer alarmInPlatform = administration.getAlarmInPlatform();//进入报警
                            //超速报警判断
                            fenceInfo.setInOutFlag(0);
                            overSpeed(msg, fenceInfo);
                            //进入报警
                            if (alarmInPlatform != null && alarmInPlatform == 1) {
                                //是否已经存在报警
                                if (judgeRail(key)) {
                                    if ("5".equals(vehicleType)) {//危险货物车辆
                                        ((LocationMessageBody) msg.getData().getMsgBody()).setSoftwareFance(11511);//进入风控点 11511
                                    } else {
                                        ((LocationMessageBody) msg.getData().getMsgBody()).setSoftwareFance(7211);
                                    }
                                    buildAlarm(msg);
                                    getAlarmHandle(msg, administration.getFenceType(), administration.getName(), null);
                                }
                            }
                            alarmJudgment.put(key, 0);//进入报警
                            continue;
                        } else {
                            outNumber++;
                        }
                    }
                }
                // With three polygons in the window and the fix inside the second, number is 3 and
                // outNumber is 2, so there is no exit. With the window closed or no polygons, both
                // are 0, so this branch still runs: it can report 7212 or 11512 and always clears
                // the key.
                if (outNumber == number) {//比较判断的次数和未包含在行动区域中的个数
                    Integer alarmOutPlatform = administration.getAlarmOutPlatform();//出去报警
                    // Exit alarms fire only when enabled and the key is active, mirroring the
                    // circle and rectangle paths.
                    if (alarmOutPlatform != null && alarmOutPlatform == 1) {
                        //是否已经存在报警
                        if (!judgeRail(key)) {
                            fenceInfo.setInOutFlag(1);
                            //超速报警判断
                            overSpeed(msg, fenceInfo);
                            placeFance.remove(administration);
                            recoverTime(msg, timeO);
                            if ("5".equals(vehicleType)) {//危险货物车辆
                                ((LocationMessageBody) msg.getData().getMsgBody()).setSoftwareFance(11512);//离开风控点 11512
                            } else {
                                ((LocationMessageBody) msg.getData().getMsgBody()).setSoftwareFance(7212);
                            }
                            buildAlarm(msg);
                            getAlarmHandle(msg, administration.getFenceType(), administration.getName(), null);
                        }
                    }
                    // Cleared whenever the fix is outside every checked polygon, whether or not
                    // exit alarms are enabled.
                    alarmJudgment.remove(key);//出去报警
                }
            }
        }
    }


}
