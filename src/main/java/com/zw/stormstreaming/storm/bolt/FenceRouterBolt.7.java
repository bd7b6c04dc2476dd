package com.zw.stormstreaming.storm.bolt;
import com.alibaba.fastjson.JSONObject;
import com.zw.stormstreaming.entity.AddressInfo;
import com.zw.stormstreaming.entity.AdminiStrationQuery;
import com.zw.stormstreaming.entity.Administration;
import com.zw.stormstreaming.entity.CircleForm;
import com.zw.stormstreaming.entity.FenceInfo;
import com.zw.stormstreaming.entity.Line;
import com.zw.stormstreaming.entity.LineQuery;
import com.zw.stormstreaming.entity.Point;
import com.zw.stormstreaming.entity.Polygon;
import com.zw.stormstreaming.entity.PolygonQuery;
import com.zw.stormstreaming.entity.RectangleForm;
import com.zw.stormstreaming.entity.locationmsg.LocationMessage;
import com.zw.stormstreaming.entity.locationmsg.LocationMessageBody;
import com.zw.stormstreaming.entity.sx.OverSpeedAlarm;
import com.zw.stormstreaming.entity.sx.OverSpeedAlarmParm;
import com.zw.stormstreaming.entity.sx.ViolationSpeedParm;
import com.zw.stormstreaming.utils.AddressUtil;
import com.zw.stormstreaming.utils.CacheDataUtil;
import com.zw.stormstreaming.utils.CalculateFenceUtil;
import com.zw.stormstreaming.utils.DateTimeUtil;
import com.zw.stormstreaming.utils.OtherUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.storm.topology.base.BaseRichBolt;

/**
 * Holds per-vehicle speed-alarm logic for fences and roads. The fields speed, latitudeInfo,
 * longitudeInfo, vehicleId, gpsTime, brand and overSpeedAlarm are read here but never assigned, so
 * they must hold the current message's values before any method below runs. The two maps keep
 * state between messages, keyed as vehicleId + "_" + a fence, segment or other id.
 */
public class FenceRouterBolt extends BaseRichBolt {

    /**
     * Current vehicle speed, compared against every limit below: with >= in the fence-limit paths
     * and with > in the violation path.
     */
    private Double speed;
    /**
     * Position of the current message; used together with longitudeInfo for every containment test
     * in getFenceMinSpeed.
     */
    private Double latitudeInfo;
    private Double longitudeInfo;
    /**
     * Over-limit state per key. An entry exists from the first over-limit point until the episode
     * is dropped or ended, and its isAlarm flag tells noAlarmDispose apart from alarmDispose.
     */
    private Map<String, OverSpeedAlarmParm> overSpeedAlarmParmMap;
    /**
     * Violation-speed state per key. Entries are created only in coutOverSpeedViolationAlarm and
     * removed there once speed is no longer above the limit.
     */
    private Map<String, ViolationSpeedParm> violationSpeedParmMap;
    /**
     * Supplies the per-road-grade limits used by getPath and the nightPercent multiplier used by
     * coutOverSpeedViolationAlarm.
     */
    private OverSpeedAlarm overSpeedAlarm;
    /**
     * Prefix of every map key, so entries from different vehicles never collide.
     */
    private String vehicleId;
    private static Logger logger = LogManager.getLogger(FenceRouterBolt.class);

    /**
     * Treated as seconds throughout: it is compared with 60- and 30-second windows, and fistDate
     * values taken from it are multiplied by 1000 to get milliseconds.
     */
    private Long gpsTime = 0L; //gps时间
    private String brand; //车牌号

    /**
     * Handles an episode that is not yet alarming. The alarm fires once the first over-limit point
     * is at least 60 s old and at least one more over-limit point has been counted. Example: first
     * point at 1000, index 1, gpsTime 1065 gives 65 >= 60, so the alarm is pushed. If at least 60
     * s have passed but index is still 0, nothing changes and the entry is re-evaluated on the
     * next message.
     */
    private void noAlarmDispose(OverSpeedAlarmParm overSpeedAlarmParm, LocationMessage<LocationMessageBody> locationMessage, String mapKey) {
        Double maxSpeed = overSpeedAlarmParm.getSpeedLimit(); //最大速度限制以查询的为准
        if (maxSpeed != null) {
            int index = overSpeedAlarmParm.getDataNumber();
            // Subtracted from gpsTime below, so the code takes both values in the same unit.
            Long speedFistTime = DateTimeUtil.getSecond(overSpeedAlarmParm.getFistDate()); //第一条超速数据时间
            logger.info(brand + " \u5224\u65ad\u5c71\u897f\u6807\u51c6\u8d85\u901f\u62a5\u8b66\u7684\u7b2c\u4e00\u6761\u4f4d\u7f6e\u6570\u636e\u7684\u65f6\u95f4:" + speedFistTime);
            // After the alarm is pushed, the message's GPS speed is overwritten with the stored
            // alarmSpeed.
            if ((gpsTime - speedFistTime) >= 60 && index >= 1) { //超速持续满1分钟且已有后续超速数据,开始报警
                ((LocationMessageBody) locationMessage.getData().getMsgBody()).setGpsSpeed(overSpeedAlarmParm.getAlarmSpeed().toString());
                sxAlarmPush(locationMessage, overSpeedAlarmParm);
                logger.info(brand + " \u63a8\u9001\u5c71\u897f\u8d85\u901f\u62a5\u8b66");
                //如果当前车速小于最大车速阈值
                if (speed < maxSpeed) {
                    // Speed already fell back under the limit, so the same message both opens the
                    // alarm (flag type 0 in sxAlarmPush) and closes it (flag type 2). The entry is
                    // dropped so the next over-limit point starts a new episode.
                    overSpeedAlarmParmMap.remove(mapKey); //删除标识
                    ((LocationMessageBody) locationMessage.getData().getMsgBody()).setSpeedAlarmFlag(getSpeedAlarmFlagBySpeedType(((LocationMessageBody) locationMessage.getData().getMsgBody()).getSpeedType(), 2));
                    buildAlarm(locationMessage);
                }
                //如果当前车速大于等于最大车速阈值,不做操作
            } else if ((gpsTime - speedFistTime) < 60) {
                // Still inside the first 60 s: each over-limit point raises the count; one
                // under-limit point discards the episode.
                if (speed >= maxSpeed) {
                    overSpeedAlarmParm.setDataNumber(index + 1);
                } else {
                    overSpeedAlarmParmMap.remove(mapKey);
                }
            }
        }
    }

    /**
     * Handles an episode that is already alarming. It updates while speed stays at or above the
     * limit and ends the alarm otherwise. With a null limit the entry is left untouched.
     */
    private void alarmDispose(OverSpeedAlarmParm overSpeedAlarmParm, LocationMessage<LocationMessageBody> locationMessage, String mapKey) {
        Double maxSpeed = overSpeedAlarmParm.getSpeedLimit();
        if (maxSpeed != null) {
            if (speed >= maxSpeed) { //超速继续,更新当前的状态
                sxAlarmUpdate(locationMessage, overSpeedAlarmParm);
                logger.info(brand + " \u66f4\u65b0\u5c71\u897f\u8d85\u901f\u62a5\u8b66\u4fe1\u606f");
            } else {
                sxAlarmEnd(locationMessage, overSpeedAlarmParm, mapKey);
                logger.info(brand + " \u7ed3\u675f\u5c71\u897f\u8d85\u901f\u62a5\u8b66\u4fe1\u606f");
            }
        }
    }

    /**
     * A zw_m_line fence with a non-blank segment id is tracked per segment; everything else is
     * tracked per fence. Example: vehicleId "v1" with segmentId "s3" gives "v1_s3". A null fenceId
     * still yields "v1_null" through string concatenation.
     */
    private String fenceDataKey(FenceInfo fenceInfo) {
        String key = "";
        if ("zw_m_line".equals(fenceInfo.getFenceType()) && StringUtils.isNotBlank(fenceInfo.getSegmentId())) {
            key = vehicleId + "_" + fenceInfo.getSegmentId();
        } else {
            String fenceId = fenceInfo.getFenceId();
            key = vehicleId + "_" + fenceId;
        }
        return key;
    }

    /**
     * When the vehicle is on a segment of a line, any active alarm kept under the whole-line key
     * (vehicleId_fenceId) is ended. After that only the segment-keyed entry from fenceDataKey
     * stays active.
     */
    private void fenceDataDispose(FenceInfo fenceInfo, LocationMessage<LocationMessageBody> locationMessage) {
        if ("zw_m_line".equals(fenceInfo.getFenceType()) && StringUtils.isNotBlank(fenceInfo.getSegmentId())) {
            String generaLineKey = vehicleId + "_" + fenceInfo.getFenceId();
            if (overSpeedAlarmParmMap.containsKey(generaLineKey)) {
                OverSpeedAlarmParm generaLine = overSpeedAlarmParmMap.get(generaLineKey);
                if (generaLine != null && generaLine.getIsAlarm()) {
                    //结束普通线路报警
                    sxAlarmEnd(locationMessage, generaLine, generaLineKey);
                }
            }
        }
    }

    /**
     * Opens the alarm. isAlarm is set first so later messages take the alarmDispose path. The
     * millisecond start time is stored so sxAlarmUpdate can replay it, and the same value is
     * passed to getAlarmHandle.
     */
    private void sxAlarmPush(LocationMessage<LocationMessageBody> locationMessage, OverSpeedAlarmParm overSpeedAlarmParm) {
        long alarmStartTime = overSpeedAlarmParm.getFistDate() * 1000; //转换为毫秒时间
        overSpeedAlarmParm.setIsAlarm(true);
        sxDataDispose(locationMessage, overSpeedAlarmParm);
        overSpeedAlarmParm.setAlarmStartTime(alarmStartTime); //更新开始时间
        ((LocationMessageBody) locationMessage.getData().getMsgBody()).setSpeedAlarmFlag(getSpeedAlarmFlagBySpeedType(((LocationMessageBody) locationMessage.getData().getMsgBody()).getSpeedType(), 0));
        buildAlarm(locationMessage); //山西超速报警
        getAlarmHandle(locationMessage, "", "", alarmStartTime);
    }

    /**
     * The start time must be written after sxDataDispose, because sxDataDispose writes its own
     * value from fistDate and this line overrides it with the stored one.
     */
    private void sxAlarmUpdate(LocationMessage<LocationMessageBody> locationMessage, OverSpeedAlarmParm overSpeedAlarmParm) {
        sxDataDispose(locationMessage, overSpeedAlarmParm);
        ((LocationMessageBody) locationMessage.getData().getMsgBody()).setAlarmStartTime(overSpeedAlarmParm.getAlarmStartTime()); //以存的为准
        pushAlarm(locationMessage);
        updateAlarmHandle(locationMessage);
    }

    /**
     * The map entry is removed last, after the end flag (type 2) has been built and the handle
     * updated. A later over-limit point then starts a fresh episode rather than extending this
     * one.
     */
    private void sxAlarmEnd(LocationMessage<LocationMessageBody> locationMessage, OverSpeedAlarmParm overSpeedAlarmParm, String key) {
        sxDataDispose(locationMessage, overSpeedAlarmParm); //时间、累计时间
        ((LocationMessageBody) locationMessage.getData().getMsgBody()).setSpeedAlarmFlag(getSpeedAlarmFlagBySpeedType(((LocationMessageBody) locationMessage.getData().getMsgBody()).getSpeedType(), 2));
        buildAlarm(locationMessage);
        updateAlarmHandle(locationMessage);
        overSpeedAlarmParmMap.remove(key); //清除当前的报警标识
    }

    /**
     * Fills the message with the alarm's start, end, max speed, limit and duration, and tags it
     * with softwareFance 76. The end time comes from the message's own GPS time.
     */
    private void sxDataDispose(LocationMessage<LocationMessageBody> locationMessage, OverSpeedAlarmParm overSpeedAlarmParm) {
        ((LocationMessageBody) locationMessage.getData().getMsgBody()).setSoftwareFance(76);
        Long alarmStartTime = overSpeedAlarmParm.getFistDate();
        Long alarmEndTime = DateTimeUtil.manageData(((LocationMessageBody) locationMessage.getData().getMsgBody()).getGpsTime());
        Double maxSpeed = overSpeedAlarmParm.getMaxSpeed();
        Double speedLimit = overSpeedAlarmParm.getSpeedLimit();
        // Duration is computed from the unconverted fistDate, before the millisecond adjustment
        // below, so both operands stay in the unit returned by getSecond and manageData.
        Long speedTime = alarmEndTime - DateTimeUtil.getSecond(alarmStartTime);
        // Compares digit counts with the current millisecond clock. A start time with fewer
        // digits, such as a 10-digit seconds value, is multiplied by 1000 so the message carries
        // milliseconds.
        if (String.valueOf(System.currentTimeMillis()).length() != String.valueOf(alarmStartTime).length()) { //如果开始时间不为相同时间格式,将其改为毫秒
            alarmStartTime = alarmStartTime * 1000;
        }
        ((LocationMessageBody) locationMessage.getData().getMsgBody()).setAlarmStartTime(alarmStartTime); //以存的为准
        ((LocationMessageBody) locationMessage.getData().getMsgBody()).setAlarmEndTime(alarmEndTime);
        ((LocationMessageBody) locationMessage.getData().getMsgBody()).setMaxSpeed(maxSpeed);
        ((LocationMessageBody) locationMessage.getData().getMsgBody()).setSpeedLimit(speedLimit);
        ((LocationMessageBody) locationMessage.getData().getMsgBody()).setSpeedTime(speedTime);
    }

    /**
     * Ends alarms when the vehicle leaves an area. For a zw_m_line fence with cached segments,
     * only the entries keyed by each segment id are ended, and the passed-in entry is touched only
     * if its key matches one of them. With no segments, or for any other fence type, the given
     * entry is ended directly.
     */
    private void sxOutAreaOverSpeed(FenceInfo fenceInfo, LocationMessage<LocationMessageBody> locationMessage, OverSpeedAlarmParm overSpeedAlarmParm, String key) {
        if ("zw_m_line".equals(fenceInfo.getFenceType())) {
            List<Line> segmentLines = CacheDataUtil.getSegmentLineQueries(fenceInfo.getFenceId());
            if (segmentLines != null && segmentLines.size() > 0) {
                for (Line segmentId : segmentLines) {
                    String lineId = segmentId.getId();
                    String mapKey = vehicleId + "_" + lineId;
                    if (overSpeedAlarmParmMap.containsKey(mapKey)) {
                        OverSpeedAlarmParm segAlarm = overSpeedAlarmParmMap.get(mapKey);
                        if (segAlarm != null) {
                            sxAlarmEnd(locationMessage, segAlarm, mapKey);
                        }
                    }
                }
            } else {
                sxAlarmEnd(locationMessage, overSpeedAlarmParm, key);
            }
        } else {
            sxAlarmEnd(locationMessage, overSpeedAlarmParm, key);
        }
    }

    /**
     * Violation-speed state machine for one key, tagged softwareFance 80. The first point above
     * topSpeed stores gpsTime and index 0. Later above-limit points either start the alarm or
     * raise the count. Once the alarm is active they update its end time. Any point at or below
     * the limit ends an active alarm and drops the entry.
     */
    private void coutOverSpeedViolationAlarm(LocationMessage<LocationMessageBody> locationMessage, Double topSpeed, String key) {
        ((LocationMessageBody) locationMessage.getData().getMsgBody()).setSoftwareFance(80);
        //根据gps时间判断昼夜
        Integer nightPercent = overSpeedAlarm.getNightPercent();
        int hour = DateTimeUtil.nowTime(gpsTime);
        // Hours before 6 or after 21 count as night, and then the limit is multiplied by
        // nightPercent.
        if (hour < 6 || hour > 21) {
            topSpeed = topSpeed * nightPercent;
        }

        // The default object is not put into the map, so a vehicle that never exceeds the limit
        // leaves no entry behind.
        ViolationSpeedParm violationSpeedParm = violationSpeedParmMap.getOrDefault(key, new ViolationSpeedParm());
        Long fistViolation = violationSpeedParm.getFistDate();
        Integer index = violationSpeedParm.getDataIndex();

        if (fistViolation != null) {
            if (speed > topSpeed) { //超速
                if (!violationSpeedParm.getIsAlarm()) { //未报警
                    // Strictly more than 30 s and at least one counted repeat. Example: first at
                    // 100, a point at 110 makes index 1, and a point at 135 gives 35 > 30, so the
                    // alarm starts.
                    if ((gpsTime - fistViolation > 30) && index >= 1) { //开始报警
                        long alarmStartTime = violationSpeedParm.getFistDate() * 1000;
                        ((LocationMessageBody) locationMessage.getData().getMsgBody()).setSoftwareFance(80);
                        ((LocationMessageBody) locationMessage.getData().getMsgBody()).setAlarmStartTime(violationSpeedParm.getFistDate());
                        ((LocationMessageBody) locationMessage.getData().getMsgBody()).setAlarmEndTime(violationSpeedParm.getFistDate());
                        // The message gets the raw fistDate as its start and end, while the stored
                        // start is in milliseconds and is reused for later updates.
                        violationSpeedParm.setAlarmStartTime(alarmStartTime);
                        buildAlarm(locationMessage); //开始报警
                        getAlarmHandle(locationMessage, "", "", alarmStartTime);
                        violationSpeedParm.setIsAlarm(true);
                        // Saved so that every later update carries the same push type as the
                        // opening alarm.
                        violationSpeedParm.setPushType(((LocationMessageBody) locationMessage.getData().getMsgBody()).getPushType());
                        logger.info("\u63a8\u9001\u8fdd\u7ae0\u8d85\u901f\u62a5\u8b66\u4fe1\u606f " + brand);
                    } else {
                        // Reached both within the first 30 s and when index is still 0, so the
                        // second above-limit point always makes an alarm possible.
                        violationSpeedParm.setDataIndex(index + 1); //超速次数+1
                    }
                } else { //已经报警,更新结束时间
                    ((LocationMessageBody) locationMessage.getData().getMsgBody()).setAlarmStartTime(violationSpeedParm.getAlarmStartTime());
                    ((LocationMessageBody) locationMessage.getData().getMsgBody()).setAlarmEndTime(gpsTime);
                    ((LocationMessageBody) locationMessage.getData().getMsgBody()).setPushType(violationSpeedParm.getPushType());
                    updateAlarmHandle(locationMessage);
                    logger.info("\u66f4\u65b0\u8fdd\u7ae0\u8d85\u901f\u62a5\u8b66\u4fe1\u606f " + brand);
                }
            } else { //未超速状态
                if (violationSpeedParm.getIsAlarm()) {
                    ((LocationMessageBody) locationMessage.getData().getMsgBody()).setAlarmStartTime(violationSpeedParm.getAlarmStartTime());
                    ((LocationMessageBody) locationMessage.getData().getMsgBody()).setAlarmEndTime(gpsTime);
                    updateAlarmHandle(locationMessage);
                    logger.info("\u7ed3\u675f\u62a5\u8b66,\u66f4\u65b0\u8fdd\u7ae0\u8d85\u901f\u62a5\u8b66\u4fe1\u606f " + brand);
                }
                // Removed whether or not an alarm was active, so a brief above-limit point that
                // never alarmed is forgotten.
                violationSpeedParmMap.remove(key);
            }
        } else {
            if (speed > topSpeed) { //存入初始值，将开始时间存入
                violationSpeedParm.setDataIndex(0);
                violationSpeedParm.setFistDate(gpsTime);
                // putIfAbsent keeps any entry already stored under the key.
                violationSpeedParmMap.putIfAbsent(key, violationSpeedParm);
            }
        }
    }

    /**
     * Looks up the road at the current address and returns the platform limit for its grade. Only
     * the first element of the "roads" array is read. A missing array, empty array or missing
     * roadlevel leaves grade as "" and falls to the default branch. Returns null only when the
     * address lookup itself returns null.
     */
    private Double getPath(AddressInfo addressInfo) {
        long a = System.currentTimeMillis();
        String pathInfo = AddressUtil.getMaxSpeed(addressInfo);
        long b = System.currentTimeMillis();
        // Logs the lookup time in milliseconds.
        logger.info("\u6293\u8def\u8017\u65f6:" + (b - a));
        if (pathInfo != null) {
            JSONObject path = JSONObject.parseObject(pathInfo);
            String grade = "";
            if (path != null && path.getJSONArray("roads") != null && path.getJSONArray("roads").size() > 0) {
                JSONObject road = path.getJSONArray("roads").getJSONObject(0);
                if (road != null) {
                    grade = StringUtils.defaultString(road.getString("roadlevel"));
                }
            }
            Double speedLimit;
            //按道路等级取平台限速值，无等级时取其他道路限速值
            switch (grade) {
                // Example: roads[0].roadlevel "42000" selects getNationalSpeed. Any unlisted code
                // uses getOtherSpeed.
                case "41000":
                    speedLimit = overSpeedAlarm.getHighWaySpeed();
                    logger.info("\u5f53\u524d\u9053\u8def\u7b49\u7ea7\u4e3a\u9ad8\u901f\u516c\u8def,\u5e73\u53f0\u9650\u901f\u503c\u4e3a:" + speedLimit);
                    break;
                case "42000":
                    speedLimit = overSpeedAlarm.getNationalSpeed();
                    logger.info("\u5f53\u524d\u9053\u8def\u7b49\u7ea7\u4e3a\u56fd\u9053,\u5e73\u53f0\u9650\u901f\u503c\u4e3a:" + speedLimit);
                    break;
                case "51000":
                    speedLimit = overSpeedAlarm.getProvinceSpeed();
                    logger.info("\u5f53\u524d\u9053\u8def\u7b49\u7ea7\u4e3a\u7701\u9053,\u5e73\u53f0\u9650\u901f\u503c\u4e3a:" + speedLimit);
                    break;
                case "52000":
                    speedLimit = overSpeedAlarm.getCountySpeed();
                    logger.info("\u5f53\u524d\u9053\u8def\u7b49\u7ea7\u4e3a\u53bf\u9053,\u5e73\u53f0\u9650\u901f\u503c\u4e3a:" + speedLimit);
                    break;
                default:
                    speedLimit = overSpeedAlarm.getOtherSpeed();
                    logger.info("\u5f53\u524d\u9053\u8def\u7b49\u7ea7\u4e3a\u5176\u4ed6\u9053\u8def,\u5e73\u53f0\u9650\u901f\u503c\u4e3a:" + speedLimit);
                    break;
            }
            return speedLimit;
        }
        return null;
    }

    /**
     * 获取当前经纬度下的所有电子围栏限速的最小值
     *
     * @param vehicleId 车辆编号
     * @return 返回所在电子围栏的最小限速,无则返回null
     */
    private Double getFenceMinSpeed(String vehicleId) {
        // Collects the limit of every circle, rectangle, polygon, administrative area, filter line
        // and travel line that contains the current position, then returns the smallest. Example:
        // a circle at 60 and a polygon at 40 give 40. The parameter shadows the vehicleId field.
        // Fences without a limit are skipped rather than counted.
        List<Double> fenceMaxSpeed = new ArrayList<>();
        //获取车辆配套圆形区域信息
        List<CircleForm> circleForms = CacheDataUtil.getCircleForm(vehicleId);
        if (circleForms != null) {
            for (CircleForm circleForm : circleForms) {
                Double cirLatitude = circleForm.getLatitude();  //纬度
                Double cirLongitude = circleForm.getLongitude();  //经度
                double radius = circleForm.getRadius();
                //计算两个坐标点距离
                double distance = OtherUtil.isDuring(cirLongitude, cirLatitude, longitudeInfo, latitudeInfo);
                // Inclusive: a point exactly on the radius counts as inside.
                if (radius >= distance) { //被圆选中
                    if (circleForm.getMaxSpeed() != null) {
                        fenceMaxSpeed.add(circleForm.getMaxSpeed()); //记录该围栏的限速
                    }
                }
            }
        }
        //获取车辆配套矩形区域信息
        List<RectangleForm> rectangle = CacheDataUtil.getRectangleForm(vehicleId);
        for (RectangleForm rectangleForm : rectangle) {
            double leftLongitude = rectangleForm.getLeftLongitude();
            double leftLatitude = rectangleForm.getLeftLatitude();
            double rightLongitude = rectangleForm.getRightLongitude();
            double rightLatitud = rectangleForm.getRightLatitude();
            // The left corner is taken as the northern edge (leftLatitude >= point) and the right
            // corner as the southern one (rightLatitude <= point). All four bounds are inclusive.
            if ((leftLongitude <= longitudeInfo) && (rightLongitude >= longitudeInfo)
                    && (leftLatitude >= latitudeInfo) && (rightLatitud <= latitudeInfo)) {
                if (rectangleForm.getMaxSpeed() != null) {
                    fenceMaxSpeed.add(rectangleForm.getMaxSpeed());
                }
            }
        }
        //获取车辆多边形信息
        List<PolygonQuery> polygonQueries = CacheDataUtil.getPolygonQueries(vehicleId);
        List<Polygon> polygons = OtherUtil.getPolygonsData(polygonQueries);
        for (Polygon polygon : polygons) {
            if (OtherUtil.checkPolygonAlarm(polygon, longitudeInfo, latitudeInfo)) {
                if (polygon.getMaxSpeed() != null) {
                    fenceMaxSpeed.add(polygon.getMaxSpeed());
                }

            }
        }
        //获取车辆行政区域信息
        List<AdminiStrationQuery> adminiStrationQueries = CacheDataUtil.getAdminiStrationQueries(vehicleId);
        if (adminiStrationQueries != null) {
            List<Administration> administrations = OtherUtil.getAdministration(adminiStrationQueries);
            // Each polygon of an administrative area that contains the point adds that area's
            // limit again. The duplicates do not change the minimum.
            for (Administration administration : administrations) {
                List<Polygon> polygonList = administration.getPolygons();
                for (Polygon polygon : polygonList) {
                    if (OtherUtil.checkPolygonAlarm(polygon, longitudeInfo, latitudeInfo)) {
                        if (administration.getMaxSpeed() != null) {
                            fenceMaxSpeed.add(administration.getMaxSpeed());
                        }
                    }
                }
            }
        }
        //获取车辆路线过滤信息
        List<LineQuery> lineQueries = CacheDataUtil.getLineQueries(vehicleId);
        if (lineQueries != null && lineQueries.size() != 0) {
            List<Line> lines = OtherUtil.getLinesData(lineQueries);
            for (Line line : lines) {
                Point point = new Point(longitudeInfo.doubleValue(), latitudeInfo.doubleValue());
                String number = CalculateFenceUtil.checkLine(point, line);
                // Only a result of "1" from checkLine counts as a match for this line.
                if ("1".equals(number)) {
                    if (line.getMaxSpeed() != null) {
                        fenceMaxSpeed.add(line.getMaxSpeed());
                    }
                }
            }
        }
        //获取车辆路线行驶信息
        List<LineQuery> travelLineQueries = CacheDataUtil.getTravelLineQueries(vehicleId);
        if (travelLineQueries != null && travelLineQueries.size() != 0) {
            List<Line> lines = OtherUtil.getLinesData(travelLineQueries);
            for (Line line : lines) {
                Point point = new Point(longitudeInfo.doubleValue(), latitudeInfo.doubleValue());
                String number = CalculateFenceUtil.checkLine(point, line);
                if ("1".equals(number)) {
                    if (line.getMaxSpeed() != null) {
                        fenceMaxSpeed.add(line.getMaxSpeed());
                    }
                }
            }
        }

        // An empty list means no containing fence had a limit, and null is returned, as the
        // method's comment states.
        if (fenceMaxSpeed.size() > 0) {
            return Collections.min(fenceMaxSpeed);
        } else {
            return null;
        }
    }
}
