/*
 * Converts vehicle location reports arriving on a Storm stream into province-platform JSON
 * messages and pushes them to the queue behind T809MQManager. Each tuple's StreamData payload is
 * parsed in three nested JSON steps into a LocationStromInfo. For every "4" in its
 * underscore-separated protocol list, a position message is sent, then alarms are derived. Alarms
 * come from attach-info records, a video alarm mask and the 32-bit alarm word, with per-device
 * switch state and open alarms held in T809DeviceAlarmManager caches keyed by device id. Overspeed
 * episodes are tracked per vehicle in this instance's concurrent maps, with thresholds read from
 * Redis on each report.
 */
package com.zw.stormstreaming.storm.bolt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.stormstreaming.entity.AddressInfo;
import com.zw.stormstreaming.entity.F3.message.LocationStromInfo;
import com.zw.stormstreaming.entity.Message;
import com.zw.stormstreaming.entity.T808Message;
import com.zw.stormstreaming.entity.provinceStandard.MainVehicleInfo;
import com.zw.stormstreaming.entity.provinceStandard.Passengercar;
import com.zw.stormstreaming.entity.provinceStandard.T809GpsInfo;
import com.zw.stormstreaming.entity.provinceStandard.T809Message;
import com.zw.stormstreaming.entity.provinceStandard.T809MsgHead;
import com.zw.stormstreaming.entity.provinceStandard.UpDeviceAlarm;
import com.zw.stormstreaming.entity.provinceStandard.UpWarn;
import com.zw.stormstreaming.entity.provinceStandard.VehicleGps;
import com.zw.stormstreaming.entity.store.Device;
import com.zw.stormstreaming.entity.store.DeviceAlarm;
import com.zw.stormstreaming.entity.store.T808GpsInfo;
import com.zw.stormstreaming.entity.sx.OverSpeedAlarm;
import com.zw.stormstreaming.redis.RedisClient;
import com.zw.stormstreaming.utils.AddressUtil;
import com.zw.stormstreaming.utils.CacheDataUtil;
import com.zw.stormstreaming.utils.DateTimeUtil;
import com.zw.stormstreaming.utils.StreamData;
import com.zw.stormstreaming.utils.provinceStandard.T809DeviceAlarmManager;
import com.zw.stormstreaming.utils.store.ConstantUtil;
import com.zw.stormstreaming.zmq.T809MQManager;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.hadoop.hbase.util.Bytes;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.storm.task.OutputCollector;
import org.apache.storm.task.TopologyContext;
import org.apache.storm.topology.OutputFieldsDeclarer;
import org.apache.storm.topology.base.BaseRichBolt;
import org.apache.storm.tuple.Tuple;

/**
 * Bolt with no declared output streams; everything it produces leaves through T809MQManager.send,
 * and its per-vehicle maps live only in this bolt instance.
 */
public class ProvinceStandardBolt extends BaseRichBolt {

    private static Logger logger = LogManager.getLogger(ProvinceStandardBolt.class);

    //山西标准时速标准实体类
    private OverSpeedAlarm overSpeedAlarm = new OverSpeedAlarm();

    //山西标准过速违章报警
    private Map<String, Long> overSpeedViolationAlarmSX = new ConcurrentHashMap<>();
    /**
     * Number of overspeed reports per vehicle in the current episode; cleared with violationTime
     * once a report is at or below the threshold.
     */
    private Map<String, Integer> violationIndex = new ConcurrentHashMap<>();
    /**
     * GPS time, in seconds, of the first overspeed report of the current episode per vehicle.
     */
    private Map<String, Long> violationTime = new ConcurrentHashMap<>();

    //山西标准车辆超速报警
    private Map<String, Integer> indexMap = new ConcurrentHashMap<>();
    /**
     * First time, in seconds, that countOverSpeedAlarm saw each vehicle; removed only when the
     * speed check finds the vehicle back under the limit.
     */
    private Map<String, Long> firstTime = new ConcurrentHashMap<>();
    /**
     * Vehicle id to the GPS time at which countOverSpeedAlarm marked an overspeed alarm.
     */
    private Map<String, Long> overSpeedAlarmMapSX = new ConcurrentHashMap<>();

    //车辆异常移动报警
    private Map<String, Long> exceptionMoveAlarm = new ConcurrentHashMap<>();


    /**
     * Connection string handed to T809MQManager.getInstance in prepare, so setT809Connect has to
     * be called before the topology prepares this bolt.
     */
    private String t809Connect;


    /**
     * The OutputCollector is not kept, so this bolt neither emits nor acks tuples through Storm.
     */
    @Override
    public void prepare(Map map, TopologyContext topologyContext, OutputCollector outputCollector) {
        T809MQManager.getInstance(t809Connect);
        // Initialises the alarm manager singleton whose caches getT808Alarm and getUpDeviceAlarm
        // read and write.
        T809DeviceAlarmManager.getInstance();
    }


    @Override
    public void execute(Tuple tuple) {
        // Field 1 of the tuple must hold a StreamData; any other type fails the cast.
        List<Object> fields = tuple.getValues();
        StreamData streamData = (StreamData) fields.get(1);
        // Bytes.toString decodes the raw bytes as UTF-8 before JSON parsing.
        String resultData = Bytes.toString(streamData.getData());
        // Logs the whole decoded payload at info level for every tuple.
        logger.info("ProvinceStandardBolt"+resultData);

        //将数据封装到message中
        Message message = JSON.parseObject(resultData, Message.class);
        //获取数据的具体信息
        T808Message t808Message = JSON.parseObject(message.getData().toString(), T808Message.class);
        //获取加密前的信息
        LocationStromInfo locationStromInfo = JSON.parseObject(t808Message.getMsgBody().toString(), LocationStromInfo.class);
        //获取监控对象信息
        locationStromInfo.getMonitorInfo();

        //校验位0/1/2/3/4， 并切割为数组
        String[] checkProtocolTypes = getType(locationStromInfo);

        if (checkProtocolTypes != null) {
            //若不为空，则解析上传信息
            for (String checkProtocolType: checkProtocolTypes) {
                // Only "4" does any work; types 0 to 3 fall to default. A list that holds "4"
                // twice sends the position and alarms twice.
                switch (checkProtocolType) {
                    //0/1/2/3为808
                    //4为809
                    case "4" :
                        // Runs outside the try, so a failure here, such as a gpsTime shorter than
                        // 12 characters in get809Gps, leaves execute; failures in the alarm steps
                        // below are only printed.
                        sendPosition(locationStromInfo, "4");
                        try {
                            //处理车辆报警
                            getT808Alarms(locationStromInfo);
                            //处理超速报警
                            countOverSpeedViolationAlarm(locationStromInfo);
                        } catch (Exception e) {
                            // Printed to standard error, not the logger; the loop goes on with the
                            // next protocol type.
                            e.printStackTrace();
                        }
                        break;
                    default :
                        break;
                }
            }
        }

    }

    /**
     * 校验时加密位
     * 0/1/2/3/4/5
     * @return
     */
    private String[] getType(LocationStromInfo locationStromInfo) {
        // An empty string gives one empty element, which matches no case.
        return locationStromInfo.getCheckProtocolTypes().split("_");
    }

    /**
     * 获取808报警信息，并解析
     *
     * @param locationStromInfo
     */
    private void getT808Alarms(LocationStromInfo locationStromInfo) throws Exception {
        // Collects values from the attach-info records under fixed names; getT1078Alarm and
        // getT808Alarm read them to choose alarm cases.
        JSONObject attrs = new JSONObject();
        //获取位置附加信息列表
        JSONArray gpsAttachInfoList = locationStromInfo.getGpsAttachInfoList();
        //视频报警
        Long videoAlarm = -1L;
        // A report without an attach-info list fails here with a NullPointerException, before any
        // alarm is handled.
        int n = gpsAttachInfoList.size();
        for (int i = 0; i < n; i++) {
            JSONObject gpsAttachInfo = gpsAttachInfoList.getJSONObject(i);
            // Read as Integer and compared with int literals, so a record without this key unboxes
            // null and throws.
            Integer gpsAttachInfoID = gpsAttachInfo.getInteger("gpsAttachInfoID");
            if (gpsAttachInfoID == 17) {
                //行驶速度报警
                //将类型存放入attrs中
                attrs.put("speedType", gpsAttachInfo.getJSONObject("speedAlarm").getInteger("type"));
                // If several records carry the same ID, the later record overwrites the earlier
                // values in attrs.
                attrs.put("speedLineID", gpsAttachInfo.getJSONObject("speedAlarm").getInteger("lineID"));
            } else if (gpsAttachInfoID == 18) {
                //线路偏移报警
                attrs.put("direction", gpsAttachInfo.getJSONObject("lineOutAlarm").getInteger("direction"));
                attrs.put("lineID", gpsAttachInfo.getJSONObject("lineOutAlarm").getInteger("lineID"));
            } else if (gpsAttachInfoID == 19) {
                //线路行驶时间报警
                attrs.put("timeOutRe", gpsAttachInfo.getJSONObject("timeOutAlarm").getInteger("result"));
                attrs.put("timeOutReLineID", gpsAttachInfo.getJSONObject("timeOutAlarm").getInteger("lineID"));
            } else if (gpsAttachInfoID == 20) {
                //1078视频报警
                videoAlarm = gpsAttachInfo.getLong("videoAlarm");
            } else if (gpsAttachInfoID == 24) {
                //驾驶员异常报警
                JSONObject unusualDrive = gpsAttachInfo.getJSONObject("unusualDrive");
                // Kept as a long bit mask; getT1078Alarm reads its low four bits in case 5.
                attrs.put("videoTiredAlarmType", unusualDrive.getLong("type"));
                attrs.put("videoTiredAlarmLevel", unusualDrive.getLong("level"));
            }
        }

        //获取普通808报警
        Long alarmStatus = locationStromInfo.getAlarm();
        // Holds the masked value of one bit; it is reduced to 0 or 1 before each call.
        int status = 0;

        //多媒体报警
        if (videoAlarm > -1) {
            // Bits 0 to 6 of the video mask are checked, but only bits 4 and 5 lead to an alarm.
            // Example: videoAlarm 48 sets bits 4 and 5; at i = 4 the mask 16 gives 16, passed on
            // as status 1.
            for (int i = 0; i < 7; i++) {
                status = (int) (videoAlarm & (long) Math.pow(2, i));
                getT1078Alarm(i, status == 0 ? 0 : 1, locationStromInfo, attrs);
            }
        }
        // Every bit from 0 to 31 is passed on, clear ones too, because switch-type alarms need the
        // clear bit to see an alarm end. A null alarm word fails on unboxing.
        for (int i = 0; i < 32; i++) {
            // At i = 31 the masked value 2147483648 turns negative when cast to int, but it is
            // still non-zero, so the bit still counts as set.
            status = (int) (alarmStatus & (long) Math.pow(2, i));
            getT808Alarm(i, status == 0 ? 0 : 1, locationStromInfo, attrs);
        }
    }

    /**
     * 解析1078视频报警
     * @param i
     * @param status
     * @param locationStromInfo
     * @param attrs
     */
    private void getT1078Alarm(int i, int status, LocationStromInfo locationStromInfo, JSONObject attrs)
            throws Exception {
        T809DeviceAlarmManager.alarmMapGet(locationStromInfo.getMonitorInfo().getDeviceId());
        // Carries the case-specific extras (allowed and actual passenger numbers, abnormal type)
        // into getUpDeviceAlarm, which copies them when it builds a new alarm.
        UpDeviceAlarm upDeviceAlarm = new UpDeviceAlarm();
        int channelStatus = 0;
        int checkStatus = -1;
        int alarmNumber = -1;
        // Speed is held in tenths, so 65.5 becomes 655.0.
        Double speed = locationStromInfo.getGpsSpeed() * 10;
        // Coordinates are scaled by one million and later truncated by longValue: 37.1234567 gives
        // 37123456.
        Double latitude = locationStromInfo.getOriginalLatitude() * 1000000;
        Double longtitude = locationStromInfo.getOriginalLongitude() * 1000000;
        // With speed in tenths, the rate against this limit reads 655 as (655 - 100) * 100 / 100 =
        // 555.
        Double speedLimit = 100D;
        // A clear bit raises nothing.
        if (status == 0) {
            // A clear video bit raises nothing; video alarms have no start/end tracking and are
            // sent at once.
            return;
        }
        switch (i) {
            // Bit 4 maps to alarm 35 with check status 2, so it is built and sent at once under
            // the key deviceId_35.
            case 4 :
                checkStatus = 2;
                alarmNumber = 35;

                //当前时间段内核载人数过多
                String passengercarover = "20";
                // The allowed number comes from the cached passenger-car record for the device, or
                // "20" without one.
                Passengercar passengercar = CacheDataUtil.getPassengercar(locationStromInfo.getMonitorInfo().getDeviceId());
                if (passengercar != null) {
                    passengercarover = passengercar.getPassengercarover();
                }

                // Integer.valueOf throws NumberFormatException if the cached value is null or not
                // a whole number; the exception reaches execute's catch.
                upDeviceAlarm.setAllowNumber(Integer.valueOf(passengercarover));
                upDeviceAlarm.setActualNumber(0);
                // The report time is yyMMddHHmmss, so the "20" prefix makes the 14-digit
                // yyyyMMddHHmmss form that getUpDeviceAlarm parses.
                getUpDeviceAlarm(checkStatus, locationStromInfo, alarmNumber, speed, speedLimit, latitude.longValue(), longtitude.longValue(), "20" + locationStromInfo.getGpsTime(), upDeviceAlarm);
                break;
            case 5 :
                // Requires an attach-info record with ID 24 in the same report; without one bit 5
                // sends nothing.
                if (attrs.containsKey("videoTiredAlarmType")) {
                    alarmNumber = 36;
                    for (int j = 0; j < 4; j++) {
                        // Example: type 5 (binary 0101) sets j = 0 and j = 2, sending abnormal
                        // type 3 and then type 1 as two alarms. Bit 3 sets no type and keeps
                        // whatever an earlier bit in this loop set.
                        channelStatus = (int) (attrs.getLong("videoTiredAlarmType") >> j & 1);
                        if (channelStatus == 0) {
                            continue;
                        }

                        if (j == 0) {//接打电话
                            upDeviceAlarm.setAbnormalType(3);
                        } else if (j == 1) {//抽烟
                            upDeviceAlarm.setAbnormalType(2);
                        } else if (j == 2) {//疲劳驾驶
                            upDeviceAlarm.setAbnormalType(1);
                        }
                        // Each set bit closes and sends at once; the key deviceId_36 is removed
                        // after each send, so the next bit builds a fresh alarm.
                        checkStatus = 2;
                        getUpDeviceAlarm(checkStatus, locationStromInfo, alarmNumber, speed, speedLimit, latitude.longValue(), longtitude.longValue(), "20" + locationStromInfo.getGpsTime(), upDeviceAlarm);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取809全部报警
     *
     * @param checkStatus
     * @param locationStromInfo
     * @param alarmNumber
     * @param speed
     * @param speedLimit
     * @param latitude
     * @param longtitude
     * @param gpsTime
     * @param upDeviceAlarms
     */
    private void getUpDeviceAlarm(Integer checkStatus, LocationStromInfo locationStromInfo, Integer alarmNumber, Double speed, Double speedLimit, Long latitude, Long longtitude, String gpsTime, UpDeviceAlarm upDeviceAlarms) throws Exception {
        // sdf1 parses the 14-digit report time and sdf writes it back with separators, so each
        // stored begin or end time is in yyyy-MM-dd HH:mm:ss form.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");
        // One open alarm per device and alarm number. An unmapped bit leaves alarmNumber -1
        // together with check status -1, which the switch ignores.
        String key = locationStromInfo.getMonitorInfo().getDeviceId() + "_" + alarmNumber;
        UpDeviceAlarm upDeviceAlarm = null;
        //司机唯一标识使用证件号码
        Passengercar passengercar = CacheDataUtil.getPassengercar(locationStromInfo.getMonitorInfo().getDeviceId());
        // Placeholder driver id used when the device has no cached passenger-car record.
        String passengercarId = "0000000000000000";
        if (passengercar != null) {
            passengercarId = passengercar.getCertificationID();
        }
        // Check status 0 updates an open alarm, 1 opens one, 2 closes and sends it; -1 and any
        // other value do nothing.
        switch (checkStatus) {
            case 0 :
                // Expects an alarm opened by case 1 under the same key.
                upDeviceAlarm = T809DeviceAlarmManager.upDeviceAlarmMapGet(key);
                upDeviceAlarm.setDriverIdNumber(passengercarId);
                //更新upDeviceAlarm的数据
                if (speed > upDeviceAlarm.getSpeed()) {
                    // The speed is raised only when a higher speed arrives, and the overspeed rate
                    // is recomputed only then, so both reflect the highest reading so far.
                    upDeviceAlarm.setSpeed(speed);
                    upDeviceAlarm.setOverspeedRate(((speed - speedLimit) * 100) / speedLimit);
                }
                if (speed > upDeviceAlarm.getTopSpeed()) {
                    upDeviceAlarm.setTopSpeed(speed);
                }
                // Written back so the raised values stay in the manager's cache for the next
                // report.
                T809DeviceAlarmManager.upDeviceAlarmMapAdd(key, upDeviceAlarm);
                break;
            case 1 :
                //封装到upDeviceAlarm对象中
                upDeviceAlarm = new UpDeviceAlarm();
                upDeviceAlarm.setAlarmType(alarmNumber);
                // Parses the full report time; a ParseException ends this call before anything is
                // cached.
                upDeviceAlarm.setWarnTimeBegin(sdf.format(sdf1.parse(gpsTime)));
                upDeviceAlarm.setTopSpeed(speed);
                upDeviceAlarm.setBeginLatitude(latitude);
                upDeviceAlarm.setBeginLongtitude(longtitude);
                upDeviceAlarm.setOverspeedRate(((speed - speedLimit) * 100) / speedLimit);
                upDeviceAlarm.setSpeedLimit(speedLimit);
                upDeviceAlarm.setSpeed(speed);
                upDeviceAlarm.setDriverIdNumber(passengercarId);
                // Null on the 808 path, where no per-case extras exist.
                if (upDeviceAlarms != null) {
                    upDeviceAlarm.setAbnormalType(upDeviceAlarms.getAbnormalType());
                    upDeviceAlarm.setAllowNumber(upDeviceAlarms.getAllowNumber());
                    upDeviceAlarm.setActualNumber(upDeviceAlarms.getActualNumber());
                }
                //将对象存入缓存中
                T809DeviceAlarmManager.upDeviceAlarmMapAdd(key, upDeviceAlarm);
                break;
            case 2 :
                // Instant alarms and alarms whose start was never seen have no cached entry, so
                // one is built here and begin and end come from the same report.
                upDeviceAlarm = T809DeviceAlarmManager.upDeviceAlarmMapGet(key);
                if (upDeviceAlarm == null) {
                    upDeviceAlarm = new UpDeviceAlarm();
                    upDeviceAlarm.setAlarmType(alarmNumber);
                    upDeviceAlarm.setWarnTimeBegin(sdf.format(sdf1.parse(gpsTime)));
                    upDeviceAlarm.setTopSpeed(speed);
                    upDeviceAlarm.setBeginLatitude(latitude);
                    upDeviceAlarm.setBeginLongtitude(longtitude);
                    // Speed is truncated to int before the rate here: 655.9 is used as 655, giving
                    // (655 - 1200) * 100 / 1200 = -45.42 against the 808 limit.
                    upDeviceAlarm.setOverspeedRate((speed.intValue() - speedLimit) * 100 / speedLimit);
                    upDeviceAlarm.setSpeedLimit(speedLimit);
                    upDeviceAlarm.setSpeed(speed);
                    upDeviceAlarm.setDriverIdNumber(passengercarId);
                    if (upDeviceAlarms != null) {
                        upDeviceAlarm.setAbnormalType(upDeviceAlarms.getAbnormalType());
                        upDeviceAlarm.setAllowNumber(upDeviceAlarms.getAllowNumber());
                        upDeviceAlarm.setActualNumber(upDeviceAlarms.getActualNumber());
                    }
                }
                // End time and end position always come from the report that closes the alarm.
                upDeviceAlarm.setWarnTimeEnd(sdf.format(sdf1.parse(gpsTime)));
                upDeviceAlarm.setEndLatitude(latitude);
                upDeviceAlarm.setEndLongtitude(longtitude);
                this.sendAlarm(upDeviceAlarm, locationStromInfo, "4");
                // Removing the key after sending lets the next episode of the same alarm start
                // fresh.
                T809DeviceAlarmManager.upDeviceAlarmMapRemove(key);
                break;
            default:
                break;
        }
    }

    /**
     * 解析T808报警
     *
     * @param i
     * @param status
     * @param locationStromInfo
     * @param attrs
     */
    private UpDeviceAlarm getT808Alarm(int i, int status, LocationStromInfo locationStromInfo, JSONObject attrs)
            throws ParseException {
        //通过deviceId 获取缓存中的值
        DeviceAlarm deviceAlarm = T809DeviceAlarmManager.alarmMapGet(locationStromInfo.getMonitorInfo().getDeviceId());
        // The first report seen for a device starts from a new DeviceAlarm.
        if (deviceAlarm == null) {
            deviceAlarm = new DeviceAlarm();
        }
        // Both stay -1 for bits with no case, which getUpDeviceAlarm ignores.
        int checkStatus = -1;
        int alarmNumber = -1;
        switch (i) {
            case 0 :
                // 紧急报警
                if (status == 1) {
                    // Emergency is instant: each report with bit 0 set sends its own alarm 3, with
                    // no start/end tracking.
                    checkStatus = 2;
                    //809中紧急报警为3
                    alarmNumber = 3;
                }
                break;
            case 1 :
                int oldStatus1 = deviceAlarm.getSpeeding();
                deviceAlarm.setSpeeding(status);
                // Example over three reports: old 0, new 1 gives 1 and opens; old 1, new 1 gives 0
                // and updates; old 1, new 0 gives 2 and closes and sends alarm 1.
                checkStatus = checkLongStatus(oldStatus1, status);
                alarmNumber = 1;
                break;
            case 2 :
                //疲劳驾驶
                int oldStatus2 = deviceAlarm.getFatigue();
                deviceAlarm.setFatigue(status);
                checkStatus = checkLongStatus(oldStatus2, status);
                alarmNumber = 2;
                break;
            // Bit 18 is tracked like the other switch bits and reported as alarm 13.
            case 18 :
                int oldStatus18 = deviceAlarm.getDriveOvertime();
                deviceAlarm.setDriveOvertime(status);
                checkStatus = checkLongStatus(oldStatus18, status);
                alarmNumber = 13;
                break;
            case 20 :
                //进出区域报警
                if (attrs.containsKey("direction")) {
                    //判断是否进入 out
                    if (attrs.getInteger("direction") == 0 && status == 1) {
                        // Needs the ID 18 record from the same report; direction 0 gives alarm 4
                        // and direction 1 gives alarm 5, sent at once while bit 20 is set.
                        checkStatus = 2;
                        alarmNumber = 4;
                    }
                    //判断是否离开 in
                    if (attrs.getInteger("direction") == 1 && status == 1) {
                        checkStatus = 2;
                        alarmNumber = 5;
                    }
                }
                break;
            case 23 :
                //偏离路线报警
                int oldStatus23 = deviceAlarm.getLineDeviate();
                deviceAlarm.setLineDeviate(status);
                checkStatus = checkLongStatus(oldStatus23, status);
                alarmNumber = 11;
                break;
            case 26 :
                //车辆被盗
                int oldStatus26 = deviceAlarm.getStolen();
                deviceAlarm.setStolen(status);
                checkStatus = checkLongStatus(oldStatus26, status);
                alarmNumber = 9;
                break;
            case 28 :
                if (status == 1) {
                    // Bit 28 is instant like bit 0: every report with it set sends alarm 12.
                    checkStatus = 2;
                    //车辆移动报警
                    alarmNumber = 12;
                }
                break;
            default:
                break;
        }
        //处理完后重新存入缓存中
        T809DeviceAlarmManager.alarmMapAdd(locationStromInfo.getMonitorInfo().getDeviceId(), deviceAlarm);

        // Stored device state has been written back just above, so it is kept even when the call
        // below fails.
        String key = locationStromInfo.getMonitorInfo().getDeviceId() + "_" + alarmNumber;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Speed in tenths, matching the 1200 limit below.
        Double speed = locationStromInfo.getGpsSpeed() * 10D;
        Double latitude = locationStromInfo.getOriginalLatitude() * 1000000;
        Double longitude = locationStromInfo.getOriginalLongitude() * 1000000;
        // The overspeed rate of 808 alarms is measured against a fixed 120 km/h, held in tenths
        // like the speed: a speed of 1300 gives (1300 - 1200) * 100 / 1200 = 8.33.
        Double speedLimit = 1200D;
        UpDeviceAlarm upDeviceAlarm = null;

        // Each bit's failure is caught here, so one bad bit does not stop the remaining bits of
        // the same report.
        try {
            getUpDeviceAlarm(checkStatus, locationStromInfo, alarmNumber, speed, speedLimit, latitude.longValue(), longitude.longValue(), "20" + locationStromInfo.getGpsTime(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return upDeviceAlarm;
    }

    /**
     * 判断开关量是否发生变化
     *
     * @param oldStatus 旧状态
     * @param status    新状态
     * @return -1：都是过去的 , 0 ：一直在进行后期不处理 , 1 : 开启报警 ,2 ： 关闭报警
     */
    private Integer checkLongStatus(Integer oldStatus, Integer status) {
        // Both arguments are unboxed, so a null state throws here.
        if (oldStatus == 0 && status == 0) {
            return -1;
        }
        if (oldStatus == 1 && status == 1) {
            return 0;
        }
        if (oldStatus == 0 && status == 1) {
            return 1;
        }
        // Every pair not matched above returns 2, including (1, 0) and any value other than 0 or
        // 1.
        return 2;
    }

    /**
     * 809报警上传
     *
     * @param upDeviceAlarm
     * @param locationStromInfo
     */
    private void sendAlarm(UpDeviceAlarm upDeviceAlarm, LocationStromInfo locationStromInfo, String protocolType) {
        // Used to turn the stored begin time back into epoch seconds for the warn time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        T809Message t809Message = new T809Message();
        T809MsgHead t809MsgHead = new T809MsgHead();
        //封装809对象的包头内容
        t809MsgHead.setMsgID(0x1400);
        // The message is identified by the monitored object's SIM card number.
        t809MsgHead.setIdentification(locationStromInfo.getMonitorInfo().getSimcardNumber());
        t809MsgHead.setProtocolType(Integer.valueOf(protocolType));
        t809Message.setMsgHead(t809MsgHead);
        MainVehicleInfo mainVehicleInfo = new MainVehicleInfo();
        mainVehicleInfo.setVehicleNo(locationStromInfo.getMonitorInfo().getMonitorName());
        mainVehicleInfo.setDataType(4162);
        // The plate colour must be a numeric string, or Integer.valueOf throws.
        mainVehicleInfo.setVehicleColor(Integer.valueOf(locationStromInfo.getMonitorInfo().getPlateColor()));
        //up_warn_msg 消息体
        UpWarn upWarn = new UpWarn();
        upWarn.setWarnSrc(1);
        upWarn.setWarnType(upDeviceAlarm.getAlarmType());
        try {
            // On a ParseException the warn time stays unset and the message is still built and
            // sent.
            upWarn.setWarnTime(sdf.parse(upDeviceAlarm.getWarnTimeBegin()).getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        upWarn.setInfoId(1);
        // Alarm types that getSXContent has no layout for give null, and then nothing is sent.
        String content = getSXContent(upDeviceAlarm);
        if (content != null) {
            // Length in GBK bytes, where each Chinese character counts as two.
            int contentLen = content.getBytes(Charset.forName("GBK")).length;
            upWarn.setInfoLength(contentLen);
            upWarn.setInfoContent(content);

            // The data length is the GBK byte count of the whole serialised UpWarn, content
            // included.
            int dataLength = JSON.toJSONString(upWarn).getBytes(Charset.forName("GBK")).length;
            mainVehicleInfo.setDataLength(dataLength);
            //存入实体数据
            mainVehicleInfo.setData(upWarn);

            t809Message.setMsgBody(mainVehicleInfo);
            //将消息传递到809队列中
            T809MQManager.send(JSON.toJSONString(t809Message));
        }
    }

    /**
     * 获取gps实体
     *
     * @param locationStromInfo
     * @return
     */
    private T809GpsInfo get809Gps(LocationStromInfo locationStromInfo) {
        // Builds the GPS body for the position message from the current report.
        T809GpsInfo t809GpsInfo = new T809GpsInfo();
        VehicleGps gps = new VehicleGps();
        // Expected as yyMMddHHmmss; fewer than 12 characters throw StringIndexOutOfBoundsException
        // and non-digits throw NumberFormatException.
        String gpsTime = locationStromInfo.getGpsTime();
        gps.setExcrypt(0);
        gps.setYear(Integer.parseInt("20" + gpsTime.substring(0, 2)));
        gps.setMonth(Integer.parseInt(gpsTime.substring(2, 4)));
        gps.setDay(Integer.parseInt(gpsTime.substring(4, 6)));
        gps.setHour(Integer.parseInt(gpsTime.substring(6, 8)));
        gps.setMinute(Integer.parseInt(gpsTime.substring(8, 10)));
        gps.setSecond(Integer.parseInt(gpsTime.substring(10, 12)));

        // Uses getLatitude and getLongitude, while the alarm paths use the getOriginal values.
        Double latitude = locationStromInfo.getLatitude() * 1000000;
        Double longitude = locationStromInfo.getLongitude() * 1000000;
        Double speed = locationStromInfo.getGpsSpeed() * 10;
        gps.setLat(latitude.longValue());
        gps.setLon(longitude.longValue());
        // Both speeds start as the GPS speed in tenths; a record with ID 3 replaces vec2.
        gps.setVec1(speed.intValue());
        gps.setVec2(speed.intValue());
        // Mileage stays 0 unless a record with ID 1 sets it.
        gps.setVec3(0L);

        // Parts are joined without zero padding, so month 3 and minute 5 appear as "3" and "5".
        gps.setGPSTime(gps.getYear() + "-" + gps.getMonth() + "-" + gps.getDay() + " " + gps.getHour() + ":" + gps.getMinute() + ":" + gps.getSecond());

        JSONArray gpsAttachInfoList = locationStromInfo.getGpsAttachInfoList();
        JSONObject attr = null;
        int n = gpsAttachInfoList.size();
        for (int i = 0; i < n; i++) {
            attr = gpsAttachInfoList.getJSONObject(i);
            // Speed and mileage from attach records are also scaled by ten; a later record with
            // the same ID overwrites an earlier one.
            if (attr.getInteger("gpsAttachInfoID") == 3) {
                Double attachSpeed = attr.getDouble("speed") * 10;
                gps.setVec2(attachSpeed.intValue());
            }
            if (attr.getInteger("gpsAttachInfoID") == 1) {
                Double mileage = attr.getDouble("mileage") * 10;
                gps.setVec3(mileage.longValue());
            }
        }

        // Heading, altitude, status word and alarm word are copied unchanged from the report.
        gps.setDirection(locationStromInfo.getDirection());
        gps.setAltitude(locationStromInfo.getAltitude());
        gps.setState(locationStromInfo.getStatus());
        gps.setAlarm(locationStromInfo.getAlarm());
        t809GpsInfo.setGps(gps);
        return t809GpsInfo;
    }

    /**
     * 809车辆定位信息上传
     * @param locationStromInfo
     */
    private void sendPosition(LocationStromInfo locationStromInfo, String protocolType) {
        T809Message t809Message = new T809Message();
        T809MsgHead t809MsgHead = new T809MsgHead();
        // Position messages use their own message ID and data type; the protocol type comes from
        // the caller, "4" in execute.
        t809MsgHead.setMsgID(0x1200);
        t809MsgHead.setProtocolType(Integer.valueOf(protocolType));
        t809MsgHead.setIdentification(locationStromInfo.getMonitorInfo().getSimcardNumber());
        t809Message.setMsgHead(t809MsgHead);
        MainVehicleInfo mainVehicleInfo = new MainVehicleInfo();
        mainVehicleInfo.setVehicleNo(locationStromInfo.getMonitorInfo().getMonitorName());
        mainVehicleInfo.setVehicleColor(Integer.valueOf(locationStromInfo.getMonitorInfo().getPlateColor()));
        mainVehicleInfo.setDataType(0x1202);
        T809GpsInfo vehicleGps = get809Gps(locationStromInfo);
        int dataLength = JSON.toJSONString(vehicleGps).getBytes(Charset.forName("GBK")).length;
        mainVehicleInfo.setDataLength(36);
        // The GPS body is attached as an object and serialised with the rest of the message below.
        mainVehicleInfo.setData(vehicleGps);

        t809Message.setMsgBody(mainVehicleInfo);
        T809MQManager.send(JSON.toJSONString(t809Message));
    }

    /**
     * 809报警消息（命令字：0x1400）的报警信息内容
     * @param upDeviceAlarm
     * @return
     */
    public String getSXContent(UpDeviceAlarm upDeviceAlarm) {
        // Each field is rendered as NAME:=value and fields are joined with ";"; a null getter
        // value appears as "null".
        String content = null;
        String warnTimeBegin = "WARN_TIME_BEGIN:=" + upDeviceAlarm.getWarnTimeBegin();
        String warnTimeEnd = "WARN_TIME_END:=" + upDeviceAlarm.getWarnTimeEnd();
        String driverIdNumber = "DRIVER_ID_NUMBER:=" + upDeviceAlarm.getDriverIdNumber();
        String topSpeed = "TOP_SPEED:=" + upDeviceAlarm.getTopSpeed();
        String beginLongtitude = "BEGIN_LONGTITUDE:=" + upDeviceAlarm.getBeginLongtitude();
        String beginLatitude = "BEGIN_LATITUDE:=" + upDeviceAlarm.getBeginLatitude();
        String endLongtitude = "END_LONGTITUDE:=" + upDeviceAlarm.getEndLongtitude();
        String endLatitude = "END_LATITUDE:=" + upDeviceAlarm.getEndLatitude();
        String overspeedRate = "OVERSPEED_RATE:=" + upDeviceAlarm.getOverspeedRate();
        String speedLimit = "SPEED_LIMIT:=" + upDeviceAlarm.getSpeedLimit();
        String speed = "SPEED:=" + upDeviceAlarm.getSpeed();
        String lineCardNumber = "LINE_CARD_NUMBER:=" + upDeviceAlarm.getLineCardNumber();
        String abnormalType = "ABNORMAL_TYPE:=" + upDeviceAlarm.getAbnormalType();
        String allowNumber = "ALLOW_NUMBER:=" + upDeviceAlarm.getAllowNumber();
        String actualNumber = "ACTUAL_NUMBER:=" + upDeviceAlarm.getActualNumber();
        String videoFilename = "VIDEO_FILENAME:=" + upDeviceAlarm.getVideoFilename();
        String longtitude = "LONGTITUDE:=" + upDeviceAlarm.getBeginLongtitude();
        String latitude = "LATITUDE:=" + upDeviceAlarm.getEndLatitude();

        switch (upDeviceAlarm.getAlarmType()) {
            // Type 1 comes from the 808 overspeed bit and type 33 from
            // countOverSpeedViolationAlarm; both use the full speed layout.
            case 1 :
            case 33 :
                //超速预警
                content = warnTimeBegin + ";" + warnTimeEnd + ";" + driverIdNumber + ";"
                        + topSpeed + ";" + beginLongtitude + ";" + beginLatitude + ";"
                        + endLongtitude + ";" + endLatitude + ";" + overspeedRate + ";"
                        + speedLimit + ";" + speed;
                break;
            // Plain alarms carry only time, driver and begin/end position.
            case 2 :
            case 3 :
            case 4 :
            case 5 :
            case 6 :
            case 7 :
            case 8 :
            case 9 :
            case 10 :
            case 12 :
            case 13 :
                //常规预警
                content = warnTimeBegin + ";" + warnTimeEnd + ";" + driverIdNumber + ";" + beginLongtitude + ";"
                        + beginLatitude + ";" + endLongtitude + ";" + endLatitude;
                break;
            // The line card number is set nowhere in this class, so it appears as whatever
            // UpDeviceAlarm holds by default.
            case 11 :
                //线路偏移报警
                content = warnTimeBegin + ";" + warnTimeEnd + ";" + driverIdNumber + ";" + lineCardNumber + ";"
                        + beginLongtitude + ";" + beginLatitude + ";" + endLongtitude + ";" + endLatitude;
                break;
            case 34 :
                //驾驶员异常预警
                content = warnTimeBegin + ";" + warnTimeEnd + ";" + abnormalType + ";" + driverIdNumber + ";"
                        + topSpeed + ";" + beginLongtitude + ";" + beginLatitude + ";" + endLongtitude + ";" + endLatitude;
                break;
            // Type 35 comes from video bit 4, with the allowed and actual numbers set in
            // getT1078Alarm.
            case 35 :
                //当前区域超负荷核载人数
                content = allowNumber + ";" + actualNumber + ";" + driverIdNumber + ";"
                        + longtitude + ";" + latitude + ";" + videoFilename;
                break;
            // Type 36 comes from video bit 5; the speed is in tenths, for example
            // "ABNORMAL_TYPE:=3;...;SPEED:=655.0".
            case 36 :
                //驾驶员行为预警
                content = abnormalType + ";" + driverIdNumber + ";" + speed;
                break;
            default:
                break;
        }
        // Null for any type not listed, which makes sendAlarm skip the message.
        return content;
    }

    /**
     * 报警上传
     *
     * @param date              车辆时间
     * @param locationStromInfo 原数据
     */
    private void upAlarmTo809(Date date, LocationStromInfo locationStromInfo) {
        // Sends exactly one message per call: the first set bit in the order 1, 2, 0, 26, 23, 28,
        // 18 decides the type.
        T809Message t809Message = null;
        //车辆超速报警
        if (this.getBitBySize(locationStromInfo.getAlarm(), 1) != 0) {
            t809Message = sendWarnTo809(1, "超速报警", date, locationStromInfo);
        } else if (this.getBitBySize(locationStromInfo.getAlarm(), 2) != 0) {
            t809Message = sendWarnTo809(2, "疲劳驾驶", date, locationStromInfo);
        } else if (this.getBitBySize(locationStromInfo.getAlarm(), 0) != 0) {
            t809Message = sendWarnTo809(3, "紧急报警", date, locationStromInfo);
        } else if (this.getBitBySize(locationStromInfo.getAlarm(), 26) != 0) {
            t809Message = sendWarnTo809(9, "盗警", date, locationStromInfo);
        } else if (this.getBitBySize(locationStromInfo.getAlarm(), 23) != 0) {
            t809Message = sendWarnTo809(11, "偏离路线报警", date, locationStromInfo);
        } else if (this.getBitBySize(locationStromInfo.getAlarm(), 28) != 0) {
            t809Message = sendWarnTo809(12, "车辆移动报警", date, locationStromInfo);
        } else if (this.getBitBySize(locationStromInfo.getAlarm(), 18) != 0) {
            // Bit 18 is reported with type 12 here, the same type as bit 28.
            t809Message = sendWarnTo809(12, "超时驾驶报警", date, locationStromInfo);
        } else if (this.getBitBySize(locationStromInfo.getAlarm(), 20) == 0 && this.getBitBySize(locationStromInfo.getAlarm(), 21) == 0) {
            // When neither bit 20 nor bit 21 is set, the report falls here as type 14, including a
            // report with none of the listed bits set.
            t809Message = sendWarnTo809(14, "其他报警", date, locationStromInfo);
        } else {
            // With bit 20 or 21 set, the heading decides the type: exactly 0.0 gives 4, anything
            // else gives 5.
            if (locationStromInfo.getDirection().doubleValue() == 0.0) {
                t809Message = sendWarnTo809(4, "进入指定区域报警", date, locationStromInfo);
            } else {
                t809Message = sendWarnTo809(5, "离开指定区域报警", date, locationStromInfo);
            }

        }
        //将消息传递到809队列
        T809MQManager.send(JSON.toJSONString(t809Message));
    }

    /**
     * 获取808对应位信息
     *
     * @param data
     * @param i
     * @return
     */
    private Integer getBitBySize(Long data, Integer i) {
        // Returns the masked value, not 0 or 1: data 4 and i = 2 give 4. Callers only compare it
        // with 0.
        return (int) (data & (long) Math.pow(2, i));
    }

    /**
     * 封装上传信息对象
     *
     * @param type
     * @param alarm
     * @param time
     * @param locationStromInfo
     * @return
     */
    private T809Message sendWarnTo809(Integer type, String alarm, Date time, LocationStromInfo locationStromInfo) {
        T809Message t809Message = new T809Message();
        T809MsgHead t809MsgHead = new T809MsgHead();
        // 5120 is 0x1400, the same message ID that sendAlarm uses.
        t809MsgHead.setMsgID(5120);
        t809MsgHead.setProtocolType(0);
        t809Message.setMsgHead(t809MsgHead);
        MainVehicleInfo mainVehicleInfo = new MainVehicleInfo();
        mainVehicleInfo.setVehicleNo(locationStromInfo.getMonitorInfo().getMonitorName());
        mainVehicleInfo.setDataType(4162);
        UpWarn warn = new UpWarn();
        warn.setWarnSrc(1);
        warn.setWarnType(type);
        // Warn time here is in milliseconds from Date.getTime, while sendAlarm stores seconds.
        warn.setWarnTime(time.getTime());
        warn.setInfoId(1);
        warn.setInfoContent(alarm);
        // Length in bytes in the charset named by ConstantUtil.T808_STRING_CODE.
        warn.setInfoLength(alarm.getBytes(ConstantUtil.T808_STRING_CODE).length);
        //消息体长度: 固定部分19字节加报警信息长度
        mainVehicleInfo.setDataLength(19 + warn.getInfoLength());
        mainVehicleInfo.setData(warn);
        t809Message.setMsgBody(mainVehicleInfo);
        return t809Message;
    }

    /**
     * 山西标准上传, 获取路段速度限制
     *
     * @param gpsInfo
     * @param device
     */

    private Double getPathSpeedLimit(T808GpsInfo gpsInfo, Device device) {
        // Fills an AddressInfo from the GPS record so getPath can look up the road the vehicle is
        // on.
        String deviceNumber = device.getIMEI();
        //获取地址信息
        AddressInfo addressInfo = new AddressInfo();
        addressInfo.setDeivceNum(deviceNumber);
        Integer direction = gpsInfo.getDirection();
        addressInfo.setDirection(direction.toString());
        addressInfo.setLatitude(String.valueOf(gpsInfo.getLatitude()));
        addressInfo.setLongitude(String.valueOf(gpsInfo.getLongitude()));
        addressInfo.setSpeed(String.valueOf(gpsInfo.getSpeed()));
        addressInfo.setTime(gpsInfo.getTime());
        // Limit of the road class found by getPath, taken from the current OverSpeedAlarm
        // settings.
        Double speedLimit = getPath(addressInfo);

        // Reads the shared overSpeedAlarm field, which countOverSpeedViolationAlarm replaces with
        // the settings of the last vehicle it processed.
        Double topSpeed = overSpeedAlarm.getTopSpeed();
        Double speedDValue = overSpeedAlarm.getSpeedDValue();
        Integer nightPercent = overSpeedAlarm.getNightPercent();
        Double finalValue = 0D;
        // When the configured top speed exceeds the road limit, finalValue stays 0 and every speed
        // passes the check in countOverSpeedAlarm.
        if (topSpeed <= speedLimit) {
            //白天
            int hour = DateTimeUtil.getHour(Long.parseLong(gpsInfo.getTime()));
            // Hours 6 to 22 inclusive count as day. The night speed is the top speed scaled by the
            // whole-number percentage nightPercent.
            if (hour >= 6 && hour <= 22) {
                // Example: road limit 80, top speed 60, difference 5 gives 55 by day; with
                // nightPercent 80 the night value is 60 * 80 / 100 = 48.
                topSpeed = topSpeed - speedDValue;
            } else {//夜晚
                topSpeed = topSpeed * nightPercent / 100D;
            }
            finalValue = topSpeed;
        }
        return finalValue;
    }

    /**
     * 路段限制
     *
     * @param addressInfo
     * @return
     */
    private Double getPath(AddressInfo addressInfo) {
        //速度限制
        //调用接口返回数据
        String pathInfo = AddressUtil.getRoadInfo(addressInfo);
        // Prints the raw road-info response to standard output on each lookup.
        System.out.println(pathInfo);
        JSONObject path = JSONObject.parseObject(pathInfo);
        //判断路段
        String grade = "";
        // With no roads in the response the grade stays empty, and the switch uses the other-road
        // speed.
        if (path.getJSONArray("roads") != null && path.getJSONArray("roads").size() > 0) {
            JSONObject road = path.getJSONArray("roads").getJSONObject(0);
            if (road != null) {
                grade = road.getString("roadlevel");

                System.out.println(grade);
            }
        }
        //路段判断车辆时速
        Double speedLimit = 0D;
        // Each listed grade code selects one configured limit; any other value, including empty,
        // uses getOtherSpeed.
        switch (grade) {
            case "41000" :
                speedLimit = overSpeedAlarm.getHighWaySpeed();
                break;
            case "42000" :
                speedLimit = overSpeedAlarm.getNationalSpeed();
                break;
            case "51000" :
                speedLimit = overSpeedAlarm.getProvinceSpeed();
                break;
            case "52000" :
                speedLimit = overSpeedAlarm.getCountySpeed();
                break;
            default:
                speedLimit = overSpeedAlarm.getOtherSpeed();
                break;
        }
        return speedLimit;
    }

    /**
     * 山西标准车辆超速过车累计/违章车辆
     *
     * @param locationStromInfo
     */
    private void countOverSpeedViolationAlarm(LocationStromInfo locationStromInfo) {
        //获取定位时间
        long gpsTime = DateTimeUtil.manageData(Long.parseLong(locationStromInfo.getGpsTime()));
        // Overspeed state in the maps below is keyed by monitor id, while the driver lookup uses
        // the device id.
        String vehicleId = locationStromInfo.getMonitorInfo().getMonitorId();
        //获取速度标准  key:monitorId + _76_alarm_param
        String value = RedisClient.get(vehicleId + "_76_alarm_param", 13);
        // A missing Redis entry in database 13 parses to null and ends processing for this report.
        // The loaded settings also replace the shared field that getPathSpeedLimit reads.
        overSpeedAlarm = JSON.parseObject(value, OverSpeedAlarm.class);

        //判断是否为空
        if (overSpeedAlarm == null) {
            return;
        }
        //2 判断时间是早上6点到晚上22点
        Double topSpeed = overSpeedAlarm.getTopSpeed();
        //夜间百分比
        Integer nightPercent = overSpeedAlarm.getNightPercent();
        int hour = DateTimeUtil.getHour(gpsTime);
        // Night is before 6 or after 22; example: top speed 100 with nightPercent 80 gives 80 at
        // night.
        if (hour < 6 || hour > 22) {
            topSpeed = topSpeed * nightPercent / 100D;
        }

        //判断是否超速
        if (locationStromInfo.getGpsSpeed() > topSpeed) {
            //判断是否存在了
            Long alarm = overSpeedViolationAlarmSX.get(vehicleId);
            // Counted per vehicle until the alarm is sent; one alarm for each episode.
            if (alarm == null) {
                // The first overspeed report of an episode stores count 1; each later one adds 1
                // until the alarm is sent.
                int index = violationIndex.merge(vehicleId, 1, Integer::sum);
                // The first overspeed time is stored once per episode and kept until the speed
                // drops.
                Long firstViolation = violationTime.computeIfAbsent(vehicleId, k -> gpsTime);
                // The Long is unboxed, so this compares values; the first report of an episode
                // takes this empty branch.
                if (firstViolation == gpsTime) {//不比较
                } else {
                    //判断超速是否超过1分钟且超过2次
                    if ((gpsTime - firstViolation) > 60 && index > 2) {
                        // Marks the alarm as sent, so later overspeed reports skip counting until
                        // a report at or below the threshold clears all three maps. Example:
                        // reports at t, t+30 and t+70 reach count 3 with 70 seconds elapsed and
                        // send once.
                        overSpeedViolationAlarmSX.put(vehicleId, gpsTime);

                        //发送809需要的对象
                        UpDeviceAlarm upDeviceAlarm = new UpDeviceAlarm();
                        // Type 33 gives the full speed layout in getSXContent.
                        upDeviceAlarm.setAlarmType(33);
                        // gpsTime is in seconds, as in the 60-second comparisons above.
                        upDeviceAlarm.setWarnTimeBegin(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(gpsTime * 1000));
                        upDeviceAlarm.setWarnTimeEnd(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(gpsTime * 1000));
                        //司机唯一标识
                        Passengercar passengercar = CacheDataUtil.getPassengercar(locationStromInfo.getMonitorInfo().getDeviceId());
                        // Placeholder driver id used when the device has no cached passenger-car
                        // record.
                        String passengercarId = "1000000000000001";
                        if (passengercar != null) {
                            passengercarId = passengercar.getCertificationID();
                        }
                        upDeviceAlarm.setDriverIdNumber(passengercarId);
                        //最高车速
                        upDeviceAlarm.setTopSpeed(locationStromInfo.getGpsSpeed());
                        //经度
                        Double lon = locationStromInfo.getOriginalLongitude() * 1000000;
                        // Begin and end use the same current point, since the alarm is sent from a
                        // single report.
                        Double lat = locationStromInfo.getOriginalLatitude() * 1000000;
                        upDeviceAlarm.setBeginLongtitude(lon.longValue());
                        upDeviceAlarm.setBeginLatitude(lat.longValue());
                        upDeviceAlarm.setEndLongtitude(lon.longValue());
                        upDeviceAlarm.setEndLatitude(lat.longValue());
                        //超速比
                        Double overspeedRate = (locationStromInfo.getGpsSpeed() - topSpeed) * 100 / topSpeed;
                        // Example: speed 96 against a threshold of 80 gives (96 - 80) * 100 / 80 =
                        // 20.0. Speeds here are not scaled by ten.
                        upDeviceAlarm.setOverspeedRate(overspeedRate);
                        //速度限制
                        upDeviceAlarm.setSpeedLimit(topSpeed);
                        //实时速度
                        upDeviceAlarm.setSpeed(locationStromInfo.getGpsSpeed());
                        // Sent at once with protocol type 4; nothing is cached in
                        // T809DeviceAlarmManager for this alarm.
                        this.sendAlarm(upDeviceAlarm, locationStromInfo, "4");
                    }
                }
            }
        } else {
            //恢复未超速状态, 清空
            overSpeedViolationAlarmSX.remove(vehicleId);
            // Clearing both maps makes the next overspeed report start a new episode with count 1.
            violationTime.remove(vehicleId);
            violationIndex.remove(vehicleId);
        }
    }

    /**
     * 山西标准汽车超速报警 VehicleOverspeed
     * @param gpsInfo
     * @param device
     */
    private void countOverSpeedAlarm(T808GpsInfo gpsInfo, Device device) {
        String vehicleId = device.getVehicleId();
        // Times are in seconds after DateTimeUtil.manageData, as the 60-second comparisons below
        // use them.
        long gpsTime = DateTimeUtil.manageData(Long.parseLong(gpsInfo.getTime()));
        //1 判断是否多次超标
        Integer index = indexMap.getOrDefault(vehicleId, 1);
        //2 判断持续时间不得少于1分钟
        Long speedFirstTime = firstTime.get(vehicleId);
        // The first call only records the time. Example: calls at t, t+20 and t+70 store the time,
        // then set the count to 2, then pass both the time check and the count check.
        if (speedFirstTime != null) {
            //判断次数和时间
            if ((gpsTime - speedFirstTime) > 60 && index >= 2) {
                // The road-based limit is only looked up once both the time and count conditions
                // hold.
                Double finalValue = getPathSpeedLimit(gpsInfo,device);
                if (gpsInfo.getSpeed() >= finalValue) {
                    Long alarmTime = overSpeedAlarmMapSX.get(vehicleId);
                    if (alarmTime == null) {
                        if (speedFirstTime == gpsTime) {//连续测试使用
                        } else {
                            // Records the alarm time once; a vehicle already marked is left
                            // unchanged.
                            overSpeedAlarmMapSX.put(vehicleId, gpsTime);
                        }
                    }
                } else {
                    //超速已恢复清空
                    overSpeedAlarmMapSX.remove(vehicleId);
                    // Below the limit the vehicle's first time is cleared, so the next call starts
                    // timing again.
                    firstTime.remove(vehicleId);
                }
                // The count is reset after every evaluation, so another two or more calls are
                // needed before the next one.
                indexMap.remove(vehicleId);
            } else {
                indexMap.remove(vehicleId);
                // Same result as a single put; the count grows by one on each call until the
                // checks pass.
                indexMap.put(vehicleId, index + 1);
            }
        } else {//超标首次
            firstTime.put(vehicleId, gpsTime);
        }
    }

    /**
     * 山西标准车辆异常移动报警 AbnormalmovementAlarm, 暂未使用
     *
     * @param gpsInfo
     * @param device
     */
    private boolean alarmArithmetic(T808GpsInfo gpsInfo, Device device) {
        boolean flag = false;
        Double vehicleSpeed = 0d;
        String vehicleId = device.getVehicleId();
        long gpsTime = DateTimeUtil.manageData(Long.parseLong(gpsInfo.getTime()));
        // A null speed is treated as 0, which clears any stored start time below.
        if (gpsInfo.getSpeed() != null) {
            vehicleSpeed = gpsInfo.getSpeed();
        }
        //判断速度
        if (vehicleSpeed > 40) {
            //判断是否已有该车辆情况
            Long alarmStartTime = exceptionMoveAlarm.get(vehicleId);
            // The first report above 40 stores its time; the 10-minute check runs only on later
            // reports.
            if (alarmStartTime != null) {
                //判断是否持续10分钟
                Long endTime = DateTimeUtil.manageData(Long.parseLong(gpsInfo.getTime()));
                // More than 600 seconds above 40 since the stored start builds the abnormal
                // movement record.
                if ((endTime - alarmStartTime) > 10 * 60) {
                    //组装809需要的对象
                    UpDeviceAlarm upDeviceAlarm = new UpDeviceAlarm();
                    //起始时间
                    upDeviceAlarm.setWarnTimeBegin(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(alarmStartTime));
                    //结束时间
                    upDeviceAlarm.setWarnTimeEnd(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(endTime));
                    //异常类型
                    upDeviceAlarm.setAbnormalType(1);

                    //司机唯一标识
                    Passengercar passengercar = CacheDataUtil.getPassengercar(device.getDeviceId());
                    // Placeholder driver id used when the device has no cached passenger-car
                    // record.
                    String passengercarId = "1000000000000002";
                    if (passengercar != null) {
                        passengercarId = passengercar.getCertificationID();
                    }

                    upDeviceAlarm.setDriverIdNumber(passengercarId);
                    //最高车速
                    upDeviceAlarm.setTopSpeed(vehicleSpeed);
                    //经度
                    Double lon = gpsInfo.getOriginalLongitude() * 1000000;
                    // Begin and end positions both come from the current report.
                    Double lat = gpsInfo.getOriginalLatitude() * 1000000;
                    upDeviceAlarm.setBeginLongtitude(lon.longValue());
                    upDeviceAlarm.setBeginLatitude(lat.longValue());
                    upDeviceAlarm.setEndLongtitude(lon.longValue());
                    upDeviceAlarm.setEndLatitude(lat.longValue());
                }
            } else {
                //存入数据
                exceptionMoveAlarm.put(vehicleId, gpsTime);
            }
        } else {
            // Dropping to 40 or below ends the episode and clears the stored start time.
            exceptionMoveAlarm.remove(vehicleId);
        }

        return flag;
    }

    /**
     * No streams are declared, matching execute, which emits nothing.
     */
    @Override
    public void declareOutputFields(OutputFieldsDeclarer outputFieldsDeclarer) {

    }

    public void setT809Connect(String t809Connect) {
        // Must be set before prepare runs, since prepare hands this value to
        // T809MQManager.getInstance.
        this.t809Connect = t809Connect;
    }
}
