/*
 * Turns each incoming location tuple into a location message and runs fence, speed, IO and
 * recovery alarm checks on it. It then filters the message's global and push alarm-type lists
 * against the device's push settings, and forwards the message when any type remains. execute
 * parses the nested JSON payload and fills in monitor details from CacheDataUtil. Only positions
 * whose GPS time is less than 180 seconds old get the alarm checks. Per-tuple flags such as
 * isSendAlarm live in instance fields, so they are reset at the start of every execute.
 * Per-monitor fence state is kept in fenceMap between tuples.
 */
package com.zw.stormstreaming.storm.bolt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Joiner;
import com.zw.stormstreaming.config.SpringContext;
import com.zw.stormstreaming.entity.CbSpeedAlarm;
import com.zw.stormstreaming.entity.DateFormatExpression;
import com.zw.stormstreaming.entity.F3.message.LocationStromInfo;
import com.zw.stormstreaming.entity.F3.message.MonitorInfo;
import com.zw.stormstreaming.entity.GeneralSpeedAlarm;
import com.zw.stormstreaming.entity.Message;
import com.zw.stormstreaming.entity.PeopleInfo;
import com.zw.stormstreaming.entity.T808Message;
import com.zw.stormstreaming.entity.ThingInfo;
import com.zw.stormstreaming.entity.VehicleInfo;
import com.zw.stormstreaming.entity.locationmsg.LocationMessage;
import com.zw.stormstreaming.entity.locationmsg.LocationMessageBody;
import com.zw.stormstreaming.entity.locationmsg.LocationMessageData;
import com.zw.stormstreaming.entity.locationmsg.LocationMessageDescription;
import com.zw.stormstreaming.entity.locationmsg.LocationMessageHead;
import com.zw.stormstreaming.entity.store.Alarm;
import com.zw.stormstreaming.entity.store.DeviceAlarm;
import com.zw.stormstreaming.entity.sx.OverSpeedAlarm;
import com.zw.stormstreaming.entity.sx.OverSpeedAlarmParm;
import com.zw.stormstreaming.entity.sx.ViolationSpeedParm;
import com.zw.stormstreaming.redis.RedisClient;
import com.zw.stormstreaming.service.DataMaintenanceService;
import com.zw.stormstreaming.service.PositionInfoService;
import com.zw.stormstreaming.utils.AlarmCodeSX;
import com.zw.stormstreaming.utils.CacheDataUtil;
import com.zw.stormstreaming.utils.PropConfig;
import com.zw.stormstreaming.utils.StreamData;
import com.zw.stormstreaming.utils.store.DeviceAlarmManager;
import com.zw.stormstreaming.utils.store.DeviceAlarmStartTimeManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.storm.task.OutputCollector;
import org.apache.storm.task.TopologyContext;
import org.apache.storm.topology.base.BaseRichBolt;
import org.apache.storm.tuple.Tuple;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.zeromq.ZMQ;

import redis.clients.jedis.Jedis;
import com.zw.stormstreaming.entity.AdminiStrationQuery;
import com.zw.stormstreaming.entity.AlarmHandle;
import com.zw.stormstreaming.entity.CircleForm;
import com.zw.stormstreaming.entity.FunctionDetectionType;
import com.zw.stormstreaming.entity.Line;
import com.zw.stormstreaming.entity.LineQuery;
import com.zw.stormstreaming.entity.Platform;
import com.zw.stormstreaming.entity.PolygonQuery;
import com.zw.stormstreaming.entity.RectangleForm;
import com.zw.stormstreaming.entity.locationmsg.MileageSensor;
import com.zw.stormstreaming.utils.OtherUtil;
import com.zw.stormstreaming.utils.store.ConverUtil;
import com.zw.stormstreaming.entity.Administration;
import com.zw.stormstreaming.entity.FenceInfo;
import com.zw.stormstreaming.entity.Polygon;
import com.zw.stormstreaming.utils.FormatUtil;
import java.util.Date;
import org.apache.commons.lang3.time.DateFormatUtils;
import com.zw.stormstreaming.utils.DateTimeUtil;
import com.zw.stormstreaming.utils.UuidUtils;
import java.util.UUID;
import com.zw.stormstreaming.entity.Point;
import com.zw.stormstreaming.utils.CalculateFenceUtil;
import com.zw.stormstreaming.utils.store.DeviceDataHandler;
import com.zw.stormstreaming.entity.AddressInfo;
import com.zw.stormstreaming.utils.AddressUtil;
import java.util.Collections;
import com.zw.stormstreaming.entity.F3.OilMass;
import java.util.HashSet;
import org.apache.commons.collections.CollectionUtils;
import org.apache.storm.topology.OutputFieldsDeclarer;
import org.apache.storm.tuple.Fields;
import org.zeromq.ZContext;
import com.zw.stormstreaming.entity.store.DeviceVideoAlarm;
import com.zw.stormstreaming.utils.continuealarmenum.HumidityEnum;
import com.zw.stormstreaming.utils.continuealarmenum.TemperatureEnum;

/**
 * Storm runs execute on this instance for every tuple, so instance fields double as per-tuple
 * scratch state; fields reset at the top of execute must not be relied on across tuples.
 */
public class FenceRouterBolt extends BaseRichBolt {

    private static Logger logger = LogManager.getLogger(FenceRouterBolt.class);
    private String redisSentinels;
    private String redisPwd;
    private static DataMaintenanceService dataMaintenanceService;
    /**
     * Static, so every instance in the worker JVM shares it; handleAlarm reads stored I/O alarms
     * through it, so it must be set before any I/O alarm reaches the long-alarm branch.
     *
     * Static, so one instance is shared by every bolt in the same JVM; getAlarmHandle calls it
     * with no null check.
     *
     * Static, so every bolt instance in the worker shares it; it must be assigned before
     * getIoAlarmHandle runs, because that method saves its handle through it.
     *
     * Static, so one service instance is shared by every bolt object in the JVM; it must be
     * assigned before any alarm update runs.
     *
     * Static, so it is shared by every instance in the worker JVM; saveAlarmHandle uses it to
     * update or add alarm handles.
     */
    private static PositionInfoService positionInfoService;

    /**
     * Compared with a fence's maximum in checkOverSpeed; it is unboxed there, so it must be
     * non-null whenever a maximum is configured.
     *
     * Current speed. It is compared strictly against fence limits and is written back into the
     * message's gpsSpeed by getOtherAlarmHandle.
     *
     * Current speed, compared with limits in the SX path; it must be non-null there because every
     * comparison unboxes it.
     *
     * Current vehicle speed, compared against every limit below: with >= in the fence-limit paths
     * and with > in the violation path.
     *
     * Speed of the current point. It is compared against the limit and recorded as the alarm's
     * maximum, so it must be set before countCBOverSpeedAlarm runs.
     *
     * Current speed that judgeEarlyAlarm compares with the fence's maxSpeed; it must be set before
     * that call.
     */
    private Double speed; //车辆的实时速度
    /**
     * Current fix in degrees; every check reads these fields instead of taking a position
     * argument, so they must already hold this message's position before any check method runs.
     *
     * Latitude and longitude of the current point, used for the polygon test and joined as
     * "longitude,latitude" into alarm locations.
     *
     * Together with longitudeInfo, forms the Point that checkLineAlarm tests; Point takes
     * longitude first.
     *
     * Position of the current message; used together with longitudeInfo for every containment test
     * in getFenceMinSpeed.
     *
     * Together with longitudeInfo, this is the current position; the two are joined as
     * "longitude,latitude" for an alarm's end location.
     */
    private Double latitudeInfo;
    private Double longitudeInfo;
    /**
     * May be null; sendAlarmToClbs then skips the send.
     *
     * DEALER socket created by zmqClient; it stays null until zmqClient runs.
     */
    public ZMQ.Socket socket;
    /**
     * Polls only the socket for incoming messages.
     */
    private ZMQ.Poller poller;
    /**
     * Endpoint passed to connect in zmqClient; it must be set before zmqClient is called.
     */
    private String zmqConnect;
    //本地标识
    private String identity;

    private String maintenance;
    /**
     * Fence config ids whose in-fence alarm is active; only key presence matters, and the shown
     * code always stores 0. A present key suppresses the next entry alarm and enables the next
     * exit alarm.
     *
     * Fence config ids mapped to 0 while the point is inside that fence; an entry is removed as
     * soon as the point is seen outside.
     *
     * Holds 0 for a fence config id while its line reports the inside result, and the entry is
     * removed on any other result.
     */
    //报警标记 存报警围栏的配置id
    //报警标识汇总集
    private Map<String, Integer> alarmJudgment;
    private OutputCollector outputCollector;
    public static ApplicationContext context;

    // 报警程序对象
    private AlarmCodeSX alarmCodeSX;
    /**
     * Open SX overspeed sequences, keyed by fence key or vehicleId; an entry is stored only when
     * sxAlarmFirstData seeds it.
     *
     * Over-limit state per key. An entry exists from the first over-limit point until the episode
     * is dropped or ended, and its isAlarm flag tells noAlarmDispose apart from alarmDispose.
     */
    private Map<String, OverSpeedAlarmParm> overSpeedAlarmParmMap;
    /**
     * Violation-speed state per key. Entries are created only in countOverSpeedViolationAlarm and
     * removed there once speed is no longer above the limit.
     */
    private Map<String, ViolationSpeedParm> violationSpeedParmMap;
    /**
     * Reloaded from the cache on every overSpeed call, then read again in countSXOverSpeedAlarm
     * for the early-warning margin.
     *
     * Supplies the per-road-grade limits used by getPath and the nightPercent multiplier used by
     * countOverSpeedViolationAlarm.
     *
     * Supplies the speed difference that opens the early-warning window below the limit.
     */
    private OverSpeedAlarm overSpeedAlarm;
    /**
     * Keyed by monitor ID; holds the fence list carried from one tuple of that monitor to the
     * next, taken into placeFance before fenceCheckAlarm and written back after it.
     */
    private Map<String,List<Object>> fenceMap;
    /**
     * Working copy of the current monitor's fence list during one execute; it is only meaningful
     * between the take-out and the write-back in execute.
     *
     * Circle, rectangle or administration objects the vehicle is currently inside; contains and
     * remove go through equals, and each add is guarded so an object is never listed twice.
     *
     * Polygons the monitor is currently inside. Entries are added without duplicates and removed
     * only on a configured exit alarm.
     *
     * Lines the vehicle is currently on; contains() keeps duplicates out, and a line is removed
     * only when its leave alarm fires.
     */
    private List<Object> placeFance; //存放当前位置的区域
    /**
     * Open alarm state keyed by vehicleId, vehicleId_segmentId or vehicleId_fenceId. Entries
     * persist across messages on this bolt and are removed when an alarm ends or when a type
     * change finds no active alarm.
     *
     * Segment alarms are keyed as vehicleId + "_" + lineId, for example "v1_L2".
     */
    private Map<String, CbSpeedAlarm> cbSpeedAlarmParm;
    /**
     * Open general over-speed alarms, keyed by vehicleId alone, vehicleId_fenceId or
     * vehicleId_segmentId (see getAlarmKey).
     */
    private Map<String, GeneralSpeedAlarm> generalSpeedAlarmParam;
    /**
     * Set to the current tuple's monitor ID just before the alarm checks; getAlarmSetting uses it
     * only for logging.
     *
     * Key for SX overspeed state when no fence applies, so platform-wide overspeed is tracked once
     * per vehicle.
     *
     * Prefix of every map key, so entries from different vehicles never collide.
     */
    // 车辆ID
    private String vehicleId; //车辆ID
    /* GPS 时间 */
    /**
     * Start time in seconds for new speed alarms, refreshed from the message's GPS time on every
     * speed check; the local gpsTime in getOtherAlarmHandle hides it.
     *
     * Starts at 0 and is refreshed in countOverSpeedAlarm; it serves as the alarm end time and as
     * the end point of speed duration.
     *
     * Treated as seconds throughout: it is compared with 60- and 30-second windows, and fistDate
     * values taken from it are multiplied by 1000 to get milliseconds.
     *
     * GPS time of the current point in seconds. countCBOverSpeedAlarm refreshes it, and it serves
     * as the start, end and previous-point time of alarms.
     */
    private Long gpsTime = 0L; //gps时间
    /* 白天速度类型 */
    /**
     * Speed types 0 to 3 map to flags 0, 1, 2 and -2; any other type maps to 10, 11, 12 and -12.
     */
    private static final List<Integer> DAYTIME_SPEED_TYPE = Arrays.asList(0,1,2,3);
    private static ThreadPoolTaskExecutor taskExecutor;
    /**
     * Not reset per tuple; it is overwritten only when the cache returns a vehicle, person or
     * thing record, so otherwise the log line shows the last value found.
     *
     * Used here only to label log lines.
     *
     * Used only as a log prefix.
     */
    private String brand ; //车牌号

    private Map<String,Map<String,JSONArray>> info;
    /**
     * Passed unchanged to fatigueDrive and exceptionMove.
     *
     * Counter raised on every Redis save and added to alarm millisecond times, so alarms built
     * from the same GPS second differ: locationTime 100 with counter 3 gives 100003.
     *
     * Added to the scaled start time when a general overspeed alarm begins.
     *
     * Added to the millisecond start time after an alarm is built, so the stored start carries
     * this offset.
     */
    private int starTimeFlag;

    private PropConfig pc;

    /**
     * 是否产生报警
     *
     * Set to true by handleAlarm each time an I/O alarm is installed; execute sets it back to
     * false for each tuple.
     *
     * Set to true by buildAlarm when a subscription level of 1 or 2 matches; buildAlarm never
     * clears it.
     */
    private boolean isSendAlarm = false;

    /**
     * Set once per message from the body's start time in seconds, times 1000, and read by every
     * continuous-alarm helper.
     *
     * Start time stored for every alarm that checkLongStatus flags with 2; it is read by all judge
     * methods rather than passed in, so it must be set before they run.
     */
    private long alarmStartTimeMillis = 0; //报警开始时间戳(毫秒)

    /**
     * 电子围栏配置Ids
     *
     * Comma-joined lists built by installFenceInfo; both start null.
     *
     * Fence id and type that jsonToIoMsg writes into every outgoing message; execute resets both
     * to null for each message.
     */
    private String fenceConfigIds = null;

    /**
     * 区域类型
     */
    private String fenceTypes = null;

    /**
     * Alarm codes treated as lasting alarms: filterAlarmType checks the stored alarm status for
     * these before keeping them. Entries are matched as strings against the comma-split alarm
     * sets.
     */
    private static final List<String> continueAlarmTypeList = Arrays.asList("67", "6511", "6512", "6513", "6521", "6522", "6523"
            , "6531", "6532", "6533", "6541", "6542", "6543", "6551", "6552", "6553"
            , "6611", "6612", "6613", "6621", "6622", "6623", "6631", "6632", "6633", "6642", "6642", "6643", "6651", "6652", "6654"
            , "6813", "6823", "6833", "6843", "18177", "18178", "18180", "18433", "18434", "18435", "18689", "18691","18691","18945", "18946", "18947", "19201", "19202",
            "19203", "19457", "19458", "19459", "19713", "19714", "19715", "19969", "19970", "19971", "12411", "124", "7012", "7021"
            , "14000", "14001", "14002", "14003", "14004", "14100", "14101", "14102", "14103", "14104", "14105", "14106", "14107", "14108", "14109",
            "14110", "14112", "14112", "14113", "14114", "14115", "14116", "14117", "14118", "14119", "14120", "14122", "14122", "14123", "14124", "14125", "14126",
            "14127", "14128", "14129", "14130", "14131", "141000", "14200", "14201", "14202", "14203", "14204", "14205", "14206", "14207", "14208", "14209",
            "14210", "14211", "14212", "14213", "14214", "14215", "14217", "14217", "14218", "14219", "14220", "14221", "14222", "14223", "14224", "14225", "14226",
            "14227", "14228", "14229", "14230", "14231", "142000", "14311", "14511", "14521", "14411", "12511", "12512", "12513", "12514", "12515", "12516", "12517", "12518", "12519","12520",
            "12521", "12521", "12523", "12524", "12525", "12526", "12527", "12528", "12529", "12530", "12531", "12532", "12533", "12534", "12535", "12536", "12537","12538","12539",
            "12539","12541","12542","12611", "12612", "12613", "12614", "12615", "12616", "12616", "12618", "12619", "12620", "12621", "12622", "12623", "12624", "12625", "12626",
            "12627", "12628", "12629", "12630", "12631", "12632", "12633", "12634", "12635", "12636", "12637", "12638", "12639", "12639", "12641", "12642", "12711", "12712", "12713",
            "12714", "12715", "12716", "12717", "12718", "12719", "12720", "12721", "12722", "12723", "12724", "12725", "12726", "13011", "13012", "13013", "13211", "13212", "13213", "13214","81");

    /**
     * Codes in this list pass filterAlarmType even when the device's push settings have no entry
     * for them, and they also get the stored-status check.
     */
    private static final List<String> sensorAbnormalAlarmTypeList = Arrays.asList("6513", "6523", "6533", "6543", "6553", "6613"
            , "6623", "6633", "6643", "6653", "6813", "6823", "6833", "6843", "18179", "18435", "18691", "18947", "19203", "19459", "19715", "19971",
            "12411", "7011","7021","14004","141000","142000","14311","14511","14521", "14411", "13213", "13214");

    /**
     * 终端类报警
     */
    private static final List<String> terminalAlarmTypeList = Arrays.asList("110", "1", "2", "4", "5"
            , "6", "7", "8", "9", "10", "11", "12", "13", "14", "18", "19", "23", "24", "25", "26", "29", "30");

    private Jedis jedisNine;
    /**
     * Runs once per bolt instance before any execute call; it builds the per-instance maps and
     * initialises the shared singletons that execute depends on.
     */
    public void prepare(Map map, TopologyContext topologyContext, OutputCollector outputCollector) {
        this.outputCollector = outputCollector;
        context = SpringContext.instance().getContext();

        alarmCodeSX = new AlarmCodeSX();
        violationSpeedParmMap = new ConcurrentHashMap<>();
        overSpeedAlarmParmMap = new ConcurrentHashMap<>();
        cbSpeedAlarmParm = new ConcurrentHashMap<>();
        generalSpeedAlarmParam = new ConcurrentHashMap<>();
        fenceMap = new ConcurrentHashMap<>();
        alarmJudgment = new ConcurrentHashMap<>();
        overSpeedAlarm = new OverSpeedAlarm();
        // RedisClient must be initialised here before getJedis is called at the end of prepare.
        RedisClient.getInstance(redisSentinels, redisPwd);
        // CacheDataUtil is handed the static service here; the vehicle, people, thing and setting
        // lookups in execute and getAlarmSetting go through it.
        CacheDataUtil.getInstance(dataMaintenanceService);

        zmqClient();
        DeviceAlarmManager.getInstance();
        DeviceAlarmStartTimeManager.getInstance();

        jedisNine = RedisClient.getJedis(9);
    }


    /**
     * Order matters: parse and enrich the message, run fence checks before the fence fields are
     * cleared, run other alarm checks, filter the alarm sets (which sets isSendAlarm), then record
     * start times and send.
     */
    public void execute(Tuple tuple) {
        long startMillis = System.currentTimeMillis();
        // Clears the fields the previous tuple left behind, because this instance handles every
        // tuple in turn.
        fenceConfigIds = null;
        fenceTypes = null;
        isSendAlarm = false;
        alarmStartTimeMillis = 0;
        starTimeFlag = 0;
        List<Object> fields = tuple.getValues();
        // The second tuple value carries the raw payload; the first value is not used here.
        StreamData streamData = (StreamData) fields.get(1);

        String resultData = Bytes.toString(streamData.getData());
        // The payload is nested three levels deep (Message data, then T808Message body, then
        // LocationStromInfo); a parse failure in these lines is not caught and ends execute with
        // an exception.
        Message message = JSON.parseObject(resultData, Message.class);
        T808Message t808Message = JSON.parseObject(message.getData().toString(), T808Message.class);
        LocationStromInfo locationStromInfo = JSON.parseObject(t808Message.getMsgBody().toString(), LocationStromInfo.class);
        MonitorInfo monitorInfo = locationStromInfo.getMonitorInfo();
        LocationMessage<LocationMessageBody> locationMessage = new LocationMessage<LocationMessageBody>();

        //组装报头
        LocationMessageDescription description = new LocationMessageDescription();
        String deviceId = monitorInfo.getDeviceId();

        description.setDeviceId(deviceId);
        description.setDeviceNumber(monitorInfo.getDeviceNumber());
        description.setDid(deviceId);
        description.setMsgID(t808Message.getMsgHead().getMsgID());
        description.setSysTime(String.valueOf(System.currentTimeMillis() / 1000));
        String monitorId = monitorInfo.getMonitorId();
        description.setMonitorId(monitorId);
        description.setMonitorName(monitorInfo.getMonitorName());

        //报文
        LocationMessageHead head = new LocationMessageHead();
        head.setMsgID(t808Message.getMsgHead().getMsgID());
        head.setMobile(monitorInfo.getSimcardNumber());

        // Each device gets one DeviceAlarm, created on first sight and registered with the manager
        // so later tuples reuse the same object.
        DeviceAlarm deviceAlarm = DeviceAlarmManager.get(deviceId);
        if (Objects.isNull(deviceAlarm)) {
            deviceAlarm = new DeviceAlarm();
            DeviceAlarmManager.add(deviceId, deviceAlarm);
        }
        // A second, separate DeviceAlarm is kept under the device ID plus the
        // "-storeBoltSensorAlarm" suffix; it is passed only to judgeContinueAlarmAndSaveStartTime.
        DeviceAlarm storeBoltSensorAlarm = DeviceAlarmManager.get(deviceId + "-storeBoltSensorAlarm");
        if (Objects.isNull(storeBoltSensorAlarm)) {
            storeBoltSensorAlarm = new DeviceAlarm();
            DeviceAlarmManager.add(deviceId + "-storeBoltSensorAlarm", storeBoltSensorAlarm);
        }

        LocationMessageBody body = null;
        // If the body fails to parse, the tuple is dropped after logging, before anything is
        // emitted.
        try {
            body = JSON.parseObject(String.valueOf(t808Message.getMsgBody()), LocationMessageBody.class);
        } catch (Exception e) {
            logger.error("数据解析异常" + e);
            return;
        }

        locationMessage.setDesc(description);
        // The original tuple values are emitted unchanged when checkSpecialAgreement is true or
        // the message ID is 0x1005. Processing then continues for the same tuple.
        if (checkSpecialAgreement(body) || locationMessage.getDesc().getMsgID() == 0x1005){
            outputCollector.emit(tuple.getValues());
        }
        LocationMessageData<LocationMessageBody> data = new LocationMessageData<LocationMessageBody>();
        data.setMsgHead(head);
        data.setMsgBody(body);
        locationMessage.setData(data);

        // Messages with ID 0x80 stop here, after the emit above has already happened.
        if (locationMessage.getDesc().getMsgID() != null && locationMessage.getDesc().getMsgID() == 0x80) {
            return;
        }

        Long locationTime = 0L;
        latitudeInfo = locationMessage.getData().getMsgBody().getLatitude();
        longitudeInfo = locationMessage.getData().getMsgBody().getLongitude();
        long gpsTime = 0L;
        // The protocol type is passed as deviceType to the fence and other-alarm checks.
        String deviceType = locationMessage.getData().getMsgBody().getProtocolType();
        gpsTime = locationMessage.getData().getMsgBody().getGpsTime();
        // A missing GPS speed counts as 0; a non-numeric string makes parseDouble throw.
        if (locationMessage.getData().getMsgBody().getGpsSpeed() != null) {
            speed = Double.parseDouble(locationMessage.getData().getMsgBody().getGpsSpeed());
        } else {
            speed = 0.0;
        }
        // Monitor type 0, 1 or 2 selects the vehicle, person or thing cache. Only the first cached
        // record is used, and its ID is written into the body's vehicleId field. Any other type
        // leaves the body without monitor details.
        switch (monitorInfo.getMonitorType()) {
            case 0:
                List<VehicleInfo> vehicleInfos = CacheDataUtil.getVehicleInfo(locationMessage.getDesc().getMonitorId());
                if (vehicleInfos != null && vehicleInfos.size() > 0) {
                    VehicleInfo vehicleInfo = vehicleInfos.get(0);
                    locationMessage.getData().getMsgBody().setVehicleInfo(vehicleInfo);
                    locationMessage.getData().getMsgBody().setProfessionalsName(vehicleInfo.getProfessionalsName());
                    //赋值车辆Id
                    locationMessage.getData().getMsgBody().setVehicleId(vehicleInfo.getId());
                    brand = vehicleInfo.getBrand();
                }
                break;
            case 1:
                List<PeopleInfo> peopleInfos = CacheDataUtil.getPeopleInfo(locationMessage.getDesc().getMonitorId());
                if (peopleInfos != null && peopleInfos.size() > 0) {
                    PeopleInfo peopleInfo = peopleInfos.get(0);
                    locationMessage.getData().getMsgBody().setPeopleInfo(peopleInfo);
                    //赋值人员Id
                    locationMessage.getData().getMsgBody().setVehicleId(peopleInfo.getId());
                    brand = peopleInfo.getPeopleNumber();
                }
                break;
            case 2:
                List<ThingInfo> thingInfos = CacheDataUtil.getThingInfo(locationMessage.getDesc().getMonitorId());
                if (thingInfos != null && thingInfos.size() > 0) {
                    ThingInfo thingInfo = thingInfos.get(0);
                    locationMessage.getData().getMsgBody().setThingInfo(thingInfo);
                    //赋值物品Id
                    locationMessage.getData().getMsgBody().setVehicleId(thingInfo.getId());
                    brand = thingInfo.getThingNumber();
                }
                break;
            default:
                break;
        }

        logger.info(brand +" 当前行驶速度 :" + speed);
        // A 12-digit GPS time is taken as a two-digit-year timestamp; prefixing "20" makes it 14
        // characters for DATE_FORMAT_NOTCOLON, and the result is turned into seconds. Any other
        // length is taken as milliseconds. On a ParseException locationTime stays 0, which fails the age
        // check below.
        if (String.valueOf(gpsTime).length() == 12) {
            try {
                locationTime = DateUtils.parseDate("20" + gpsTime, DateFormatExpression.DATE_FORMAT_NOTCOLON.toString()).getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            locationTime = gpsTime / 1000;
        }
        Calendar calendar = Calendar.getInstance();
        long nowTime = calendar.getTimeInMillis() / 1000;
        // Only positions less than 180 seconds old get alarm processing; for example, now 1000 and
        // locationTime 850 gives 150, which passes. A GPS time in the future gives a negative difference
        // and also passes.
        if (nowTime - locationTime < 180) {

            vehicleId = locationMessage.getDesc().getMonitorId();
            //摘下来
            placeFance = fenceMap.getOrDefault(vehicleId, new ArrayList<>());
            fenceCheckAlarm(locationMessage,locationTime,locationMessage.getDesc().getMonitorId(),deviceType);
            //回写
            fenceMap.put(vehicleId, placeFance);
            locationMessage.getData().getMsgBody().setFenceConfigId(null);
            locationMessage.getData().getMsgBody().setFenceType("");
            locationMessage.getData().getMsgBody().setFenceName("");

            //超速 and 其他报警
            checkOtherAlarm(locationMessage, locationTime, locationMessage.getDesc().getMonitorId(),deviceType);

            // Fetched once and used to filter both the global and the push alarm sets; a null
            // result makes both filtered lists empty.
            JSONObject alarmSettingCache = getAlarmSetting(deviceId);
            String globalAlarmSet = locationMessage.getData().getMsgBody().getGlobalAlarmSet();
            // A trailing comma is cut before splitting, the types are filtered, and the list is
            // joined back with commas. If nothing survives, the field becomes an empty string.
            if(StringUtils.isNotEmpty(globalAlarmSet)){
                globalAlarmSet = this.cutSuffix(globalAlarmSet,",");
                String[] alarmTypes = globalAlarmSet.split(",");
                List<String> globalAlarmSetList = filterAlarmType(monitorId,alarmTypes,alarmSettingCache);
                locationMessage.getData().getMsgBody().setGlobalAlarmSet(Joiner.on(",").join(globalAlarmSetList));
            }

            String pushAlarmSet = locationMessage.getData().getMsgBody().getPushAlarmSet();
            if(StringUtils.isNotEmpty(pushAlarmSet)){
                pushAlarmSet = this.cutSuffix(pushAlarmSet,",");
                String[] alarmTypes = pushAlarmSet.split(",");
                List<String> pushAlarmSetList = filterAlarmType(monitorId,alarmTypes,alarmSettingCache);
                locationMessage.getData().getMsgBody().setPushAlarmSet(Joiner.on(",").join(pushAlarmSetList));
            }
            //IO 相关报警
            checkIoAlarm(locationMessage, vehicleId, deviceAlarm);
            //异常报警恢复
            recoverTime(locationMessage, locationTime);
            //写报警开始时间
            try{
                // A failure while recording alarm start times is logged and swallowed, so sending
                // below still happens.
                judgeContinueAlarmAndSaveStartTime(locationMessage, storeBoltSensorAlarm, deviceId);
            }catch (Exception e){
                logger.error("判断是否产生持续报警并保存报警时间异常",e);
            }

            // isSendAlarm is true here when filterAlarmType kept at least one type for either set,
            // or when an earlier check set it.
            if (isSendAlarm) {
                sendAlarmToClbs(locationMessage);
            }

            long endMillis = System.currentTimeMillis();
            logger.info("软围栏处理时间: " + (endMillis - startMillis) + ",监控对象:" + vehicleId + ",是否产生报警:" + isSendAlarm + ",pushAlarmSet:" +
                    locationMessage.getData().getMsgBody().getPushAlarmSet() + ",globalAlarmSet:" +
                    locationMessage.getData().getMsgBody().getGlobalAlarmSet());
        }
    }

    /**
     * 获取报警设置缓存
     */
    public JSONObject getAlarmSetting(String deviceId) {

        // The device-specific setting is looked up first, with "default_push" as the fallback when
        // the device has none.
        String pushSetting = CacheDataUtil.getDataByKey(3 + "_" + deviceId, 13);
        if(pushSetting == null){
            pushSetting = CacheDataUtil.getDataByKey("default_push" , 13);
        }
        logger.info("监控对象:" + vehicleId + ",报警推送设置:" +pushSetting);

        // Any value containing "NO" turns pushing off for this device; the null result makes
        // filterAlarmType return an empty list.
        if(pushSetting != null && pushSetting.contains("NO")){
            return null;
        }
        JSONObject value = JSON.parseObject(pushSetting);
        if(value == null || value.isEmpty()){
            logger.debug("[" + deviceId + "]>报警客服端订阅列表信息为空,无法推送");
            return null;
        }

        // Only the first top-level key is used. For example, a value of {"k":{"74":1}} returns
        // {"74":1}, which is the set of alarm types that filterAlarmType accepts.
        Set<String> alarmSendKey =  value.keySet();
        String key = String.valueOf(alarmSendKey.toArray()[0]);
        return value.getJSONObject(key);

    }

    /**
     * Keeps only alarm types found in the settings object, or types in the sensor-abnormal list.
     * For lasting, sensor-abnormal and terminal types it also needs a stored alarm that is absent
     * or has status 0. Every kept type sets isSendAlarm as a side effect. For example, type "67"
     * with a recorded start time and a stored alarm of status 1 is dropped.
     */
    private List<String> filterAlarmType(String monitorId,String[] alarmTypes,JSONObject alarmSettingCache){
        List<String> alarmTypeList = new ArrayList<>();
        if(Objects.isNull(alarmSettingCache)){
            return alarmTypeList;
        }
        for(String alarmType : alarmTypes){
            if(!alarmSettingCache.containsKey(alarmType) && !sensorAbnormalAlarmTypeList.contains(alarmType) )
                continue;
            //持续性报警先查询报警表状态再决定是否产生推送数据
            if (continueAlarmTypeList.contains(alarmType) ||sensorAbnormalAlarmTypeList.contains(alarmType)
                    || terminalAlarmTypeList.contains(alarmType)){
                Alarm alarm = null;
                // Start times are tracked per monitor and alarm type; a null or zero start time
                // skips the stored-alarm query, so the type is kept.
                Long alarmStartTime = DeviceAlarmStartTimeManager.get(monitorId,alarmType);
                long startMillis = System.currentTimeMillis();
                if(alarmStartTime != null && alarmStartTime != 0 ){
                    alarm = positionInfoService.getIoAlarm(monitorId,Integer.valueOf(alarmType),alarmStartTime);
                }
                long endMillis = System.currentTimeMillis();
                logger.info(monitorId + "," + alarmType + "," + alarmStartTime + ";过滤报警耗时:" + (endMillis-startMillis));
                // A stored alarm with a non-zero status drops the type from the list; status 0 or
                // no stored alarm keeps it.
                if(!Objects.isNull(alarm) && alarm.getStatus() != 0){
                    continue;
                }
                isSendAlarm = true;
                alarmTypeList.add(alarmType);
            }else {
                isSendAlarm = true;
                alarmTypeList.add(alarmType);
            }
        }
        return alarmTypeList;
    }

    /*
     * Evaluates each vehicle location message against cached alarm rules and records or pushes the
     * alarms it finds. fenceCheckAlarm sends the message through one geometric check per kind of fence
     * cached for the vehicle. checkOtherAlarm runs the battery, mileage-sensor speed, fatigue,
     * abnormal-movement and overspeed checks. IoAlarm decodes the message's I/O collection data into
     * 0/1 states per alarm type, kept in the DeviceAlarm maps. handleAlarm turns each old/new state
     * pair from checkLongStatus into a new or continuing alarm. The vehicleId, brand and starTimeFlag
     * fields are shared by all of these, and isSendAlarm is raised whenever an I/O alarm is installed.
     */
    /**
     * 检查围栏报警
     *
     * @param locationMessage
     * @param locationTime
     * @param vehicleId
     * @param deviceType
     */
    public void fenceCheckAlarm(LocationMessage<LocationMessageBody> locationMessage, Long locationTime, String vehicleId,
                                String deviceType) {
        // 点、线判断
        List<Platform> platforms = CacheDataUtil.getPlatform(vehicleId);
        // The key-point check runs only for device types "0" and "1"; other device types skip it
        // even when platforms are cached.
        if (("0".equals(deviceType) || "1".equals(deviceType)) && platforms != null && platforms.size() != 0) {
            checkLineKeyPointAlarm(locationMessage, platforms, locationTime, vehicleId, deviceType);
        }

        // 圆点判断
        List<CircleForm> circleForms = CacheDataUtil.getCircleForm(vehicleId);
        // Each fence kind is checked on its own, and a null or empty cache list skips only that
        // kind, so one message can raise alarms for several fence types.
        if (circleForms != null && circleForms.size() != 0) {
            checkCirclePointAlarm(vehicleId, circleForms, locationMessage, locationTime, deviceType);
        }
        // 矩形判断
        List<RectangleForm> rectangleForms = CacheDataUtil.getRectangleForm(vehicleId);
        if (rectangleForms != null && rectangleForms.size() != 0) {
            checkRectanglePointAlarm(vehicleId, rectangleForms, locationMessage, locationTime, deviceType);
        }
        // 多边形判断
        List<PolygonQuery> polygonQueries = CacheDataUtil.getPolygonQueries(vehicleId);
        if (polygonQueries != null && polygonQueries.size() != 0) {
            judgementPolygonAlarm(polygonQueries, locationTime, locationMessage, deviceType);
        }

        // 行政区域判断
        List<AdminiStrationQuery> adminiStrationQueries = CacheDataUtil.getAdminiStrationQueries(vehicleId);
        if (adminiStrationQueries != null && adminiStrationQueries.size() != 0) {
            judgementASAlarm(adminiStrationQueries, locationTime, locationMessage, deviceType);
        }

        /** 进出区域判断 */
        List<LineQuery> lineQueries = CacheDataUtil.getLineQueries(vehicleId);
        if (lineQueries != null && lineQueries.size() != 0) {
            // Route queries are converted to Line objects first, and the same checkLineAlarm
            // serves both the ordinary route lists and the travel route lists below.
            List<Line> lines = OtherUtil.getLinesData(lineQueries);
            checkLineAlarm(lines, vehicleId, locationMessage, locationTime, deviceType);
        }

        /** 路段进出区域判断 */
        List<LineQuery> travelLineQueries = CacheDataUtil.getTravelLineQueries(vehicleId);
        if (travelLineQueries != null && travelLineQueries.size() != 0) {
            List<Line> lines = OtherUtil.getLinesData(travelLineQueries);
            checkLineAlarm(lines, vehicleId, locationMessage, locationTime, deviceType);
        }
    }

    /**
     * 处理其他报警
     *
     * @param locationMessage
     * @param locationTime
     * @param vehicleId
     * @param deviceType
     */
    public void checkOtherAlarm(LocationMessage<LocationMessageBody> locationMessage, Long locationTime, String vehicleId,
                                String deviceType) {
        // recoverTime runs first and again at the end with the same locationTime, bracketing every check
        // in between.
        recoverTime(locationMessage, locationTime);

        // 电池电压BMS采集报警
        if ("9".equals(deviceType) || "10".equals(deviceType)) {
            // The BMS battery check applies only to device types "9" and "10".
            checkBatteryAlarm(locationMessage, vehicleId, deviceType);
        }


        // 里程传感器速度报警
        MileageSensor mileageSensor = locationMessage.getData().getMsgBody().getMileageSensor();
        if (mileageSensor != null) {
            // The sensor speed arrives as text; Double.parseDouble throws NullPointerException on
            // null and NumberFormatException on non-numeric text.
            Double msSpeed = Double.parseDouble(mileageSensor.getSpeed());
            checkMileageSensorSpeedAlarm(locationMessage, vehicleId, msSpeed);
        }

        //疲劳驾驶告警
        boolean fatigueAlarm = alarmCodeSX.fatigueDrive(locationMessage, starTimeFlag);
        // Fence name and type on the shared message body are blanked, so the fatigue alarm is not
        // tagged with a fence.
        if (fatigueAlarm) {
            locationMessage.getData().getMsgBody().setFenceName("");
            locationMessage.getData().getMsgBody().setFenceType("");
            // With no handle yet, a new one is created; otherwise the existing handle is updated
            // and then cleared, so the abnormal-movement check below again sees null and creates
            // its own.
            if (locationMessage.getData().getMsgBody().getAlarmHandle() == null) {
                buildAlarm(locationMessage);
                getAlarmHandle(locationMessage, "", "", null);
                logger.info("推送疲劳驾驶报警 :" + brand);
            } else {
                buildAlarm(locationMessage);
                updateAlarmHandle(locationMessage);
                locationMessage.getData().getMsgBody().setAlarmHandle(null);
                logger.info("更新疲劳驾驶报警信息 : " + brand);
            }
        }

        //异动告警
        boolean exceptionMoveflag = alarmCodeSX.exceptionMove(locationMessage, starTimeFlag);
        // Follows the same create-or-update pattern as the fatigue alarm, but leaves the fence
        // fields as they are.
        if (exceptionMoveflag) {
            if (locationMessage.getData().getMsgBody().getAlarmHandle() == null) {
                buildAlarm(locationMessage);
                getAlarmHandle(locationMessage, "", "", null);
                logger.info("推送异动报警 : " + brand);
            } else {
                buildAlarm(locationMessage);
                updateAlarmHandle(locationMessage);
                locationMessage.getData().getMsgBody().setAlarmHandle(null);
                logger.info("更新异动报警信息 " + brand);
            }
        }

        // 超速报警
        overSpeed(locationMessage, null);

        recoverTime(locationMessage, locationTime);
    }


    /**
     * 处理I/O报警
     *
     * @param locationMessage (符合条件的消息对象)
     */
    private void checkIoAlarm(LocationMessage<LocationMessageBody> locationMessage, String vehicleId,
                         DeviceAlarm deviceAlarm) {
        // One AlarmHandle is reused for every channel of both analyses, and each step overwrites
        // its type, push type and description before calling handleAlarm.
        AlarmHandle alarmHandle = new AlarmHandle();
        List<FunctionDetectionType> vehicleIoInfo = CacheDataUtil.getVehicleIoInfo(vehicleId);
        // Settings come from cache database 13 under vehicleId + "_ioAlarm_Setting". When they
        // parse to null, both analyses clear their channel states instead of evaluating.
        String ioAlarmSetting = CacheDataUtil.getDataByKey(vehicleId + "_ioAlarm_Setting", 13);
        JSONObject ioAlarmSettingInfo = JSON.parseObject(ioAlarmSetting);

        //0x90报警
        analysis0x90(locationMessage, alarmHandle, deviceAlarm, vehicleIoInfo, ioAlarmSettingInfo);
        //0x91报警和0x92报警处理
        analysis0x91And0x92(locationMessage, alarmHandle, deviceAlarm, vehicleIoInfo, ioAlarmSettingInfo);
    }


    /**
     * 报警要素解析状态0x91和0x92
     *
     * @param locationMessage
     * @param alarmHandle
     * @param deviceAlarm
     * @param vehicleIoInfo
     * @param ioAlarmSettingInfo
     */
    private void analysis0x91And0x92(LocationMessage<LocationMessageBody> locationMessage, AlarmHandle alarmHandle,
                                     DeviceAlarm deviceAlarm, List<FunctionDetectionType> vehicleIoInfo, JSONObject ioAlarmSettingInfo) {
        // Each element describes one collection board, identified by id "145" or "146".
        JSONArray cirIoCheckData = locationMessage.getData().getMsgBody().getCirIoCheckData();
        Map<Integer, Integer> ioAlarm = deviceAlarm.getIoAlarm();
        Map<Integer, Integer> ioAbnormalAlarm = deviceAlarm.getIoAbnormalAlarm();
        if (cirIoCheckData != null && cirIoCheckData.size() > 0) {
            for (int i = 0; i < cirIoCheckData.size(); i++) {

                Integer nowAbnormalStatus = null;
                Integer oldAbnormalStatus = null;
                JSONObject jsonObject = cirIoCheckData.getJSONObject(i);
                String ioTypeId = jsonObject.getString("id");
                Integer ioType = null;
                Integer ioAlarmType = null;
                // The id picks the board's alarm-type block and stored fault flag: "145" gives
                // ioType 2, channel types from 14100 and board type 141000; "146" gives ioType 3,
                // types from 14200 and board type 142000.
                if ("145".equals(ioTypeId)) {
                    ioType = 2;
                    ioAlarmType = 14100;
                    oldAbnormalStatus = deviceAlarm.getIoAbnormalAlarm_0x91();
                    alarmHandle.setAlarmType(141000);
                    alarmHandle.setDescription("I/O采集1异常");
                } else if ("146".equals(ioTypeId)) {
                    ioType = 3;
                    ioAlarmType = 14200;
                    oldAbnormalStatus = deviceAlarm.getIoAbnormalAlarm_0x92();
                    alarmHandle.setAlarmType(142000);
                    alarmHandle.setDescription("I/O采集2异常");
                }


                // An "unusual" value of 0 means the board reports no fault, so the board-level
                // status becomes 0.
                if (jsonObject.getInteger("unusual") == 0) {//如果没有异常
                    nowAbnormalStatus = 0;
                    // Without settings, both channel blocks are cleared and the method returns at
                    // once, which skips later boards and the board-status update at the end.
                    if (ioAlarmSettingInfo == null) {
                        reset0x91And0x92IoAlarm(ioAlarm, ioAbnormalAlarm, 14100);
                        reset0x91And0x92IoAlarm(ioAlarm, ioAbnormalAlarm, 14200);
                        return;
                    }

                    Integer ioCount = jsonObject.getInteger("ioCount");//当前采集的IO数量

                    //采样值清单
                    JSONArray statusList = jsonObject.getJSONArray("statusList");

                    //异常清单
                    Integer abnormalFlag = jsonObject.getInteger("abnormal");//是否有异常
                    // The per-channel abnormal list is read only when the "abnormal" flag is
                    // nonzero; otherwise every channel's abnormal bit is taken as 0.
                    JSONArray abnormalList = abnormalFlag == 0 ? null : jsonObject.getJSONArray("abnormalList");


                    //状态按32位一组存放
                    for (int j = 0; j < ioCount; j++) {
                        // States are packed 32 per word. For example, j = 37 reads word 1, bit 37
                        // - 32 = 5, under alarm type 14100 + 37 = 14137.
                        Integer ioIndex = j / 32;  //第几个32bit
                        Integer alarmType = ioAlarmType + j;
                        JSONObject statusJSONObject = statusList.getJSONObject(ioIndex);
                        // A missing status word or an empty vehicle I/O configuration clears both
                        // states for this channel without raising any alarm event.
                        if (statusJSONObject != null && !CollectionUtils.isEmpty(vehicleIoInfo)) {
                            Integer ioStatus = statusJSONObject.getInteger("ioStatus");

                            Integer ioAbnormal = abnormalList == null ? null : abnormalList.getJSONObject(ioIndex).getInteger("ioAbnormal");


                            // This overwrites the board-level type set earlier, so later events
                            // for this channel carry the channel's own type.
                            alarmHandle.setAlarmType(alarmType);

                            // Channel settings are keyed by the alarm type as text, for example
                            // "14105". A channel with no entry is cleared and never alarms.
                            JSONObject jsonInfo = ioAlarmSettingInfo.getJSONObject(alarmType + "");

                            if (jsonInfo != null) {
                                //I/O状态异常报警
                                Integer abnormal = ioAbnormal == null ? 0 : ConverUtil.binaryIntegerWithOne(ioAbnormal, ioIndex >= 1 ? j - 32 * ioIndex : j);
                                //计算获取某一位的值
                                Integer state = ConverUtil.binaryIntegerWithOne(ioStatus, ioIndex >= 1 ? j - 32 * ioIndex : j);

                                Integer oldIoAbnormalStatus = ioAbnormalAlarm.get(alarmType);

                                Integer nowIoAbnormalStatus = abnormal;

                                Integer parameterValue = jsonInfo.getInteger("parameterValue");

                                Integer alarmPush = jsonInfo.getInteger("alarmPush");

                                alarmHandle.setPushType(alarmPush);


                                // The channel's configuration is the first entry whose site equals
                                // j and whose type matches the board. If none matches, neither map
                                // is updated for this channel.
                                for (FunctionDetectionType info : vehicleIoInfo) {
                                    if (info.getIoSite().intValue() == j && info.getIoType() == ioType) {
                                        String ioStateStr = getIoStateStr(state, info);


                                        // The new abnormal state is stored before handleAlarm
                                        // runs; the old value was captured earlier, so the
                                        // comparison still sees the previous message's state.
                                        ioAbnormalAlarm.put(alarmType, nowIoAbnormalStatus);
                                        // The description becomes the channel name plus "异常" only
                                        // when a state text exists; otherwise the previous
                                        // description stays on the handle.
                                        if (ioStateStr != null) {
                                            String alarmStr = info.getName() + "异常";
                                            alarmHandle.setDescription(alarmStr);
                                        }


                                        // The first pass reports the change in the channel's
                                        // abnormal state.
                                        handleAlarm(locationMessage, alarmHandle, oldIoAbnormalStatus, nowIoAbnormalStatus);


                                        // The signal alarm is judged only while the channel is not
                                        // abnormal. It is active when the sampled bit equals
                                        // parameterValue: with parameterValue 1, bit 1 and a
                                        // stored 0, checkLongStatus returns 2 and a new alarm is
                                        // pushed.
                                        if (nowIoAbnormalStatus == 0) {
                                            Integer oldIoAlarmStatus = ioAlarm.get(alarmType);
                                            Integer nowIoAlarmStatus;
                                            if (parameterValue == state) {
                                                nowIoAlarmStatus = 1;
                                            } else {
                                                nowIoAlarmStatus = 0;
                                            }
                                            ioAlarm.put(alarmType, nowIoAlarmStatus);
                                            // The description switches to the state text for the
                                            // signal alarm, replacing the abnormal text.
                                            alarmHandle.setDescription(ioStateStr);

                                            //处理报警
                                            handleAlarm(locationMessage, alarmHandle, oldIoAlarmStatus, nowIoAlarmStatus);
                                        } else {
                                            // An abnormal channel forces its signal state to 0
                                            // without calling handleAlarm, so no event is raised
                                            // for that drop.
                                            ioAlarm.put(alarmType, 0);
                                        }

                                        break;
                                    }
                                }
                            } else {
                                ioAlarm.put(alarmType, 0);
                                ioAbnormalAlarm.put(alarmType, 0);
                            }

                        } else {
                            ioAlarm.put(alarmType, 0);
                            ioAbnormalAlarm.put(alarmType, 0);
                        }
                    }
                } else {    //有异常，则iOAlarm全部置为0，因为有异常就不进行信号状态报警判断

                    // On a board fault the push type is forced to 1, and the board-level type and
                    // description set above are reported; then all 32 channel states of this board
                    // are cleared.
                    nowAbnormalStatus = 1;
                    alarmHandle.setPushType(1);
                    //处理报警
                    handleAlarm(locationMessage, alarmHandle, oldAbnormalStatus, nowAbnormalStatus);
                    reset0x91And0x92IoAlarm(ioAlarm, ioAbnormalAlarm, ioAlarmType);
                }

                //重置当前的异常报警状态
                if ("145".equals(ioTypeId)) {
                    deviceAlarm.setIoAbnormalAlarm_0x91(nowAbnormalStatus);
                } else if ("146".equals(ioTypeId)) {
                    deviceAlarm.setIoAbnormalAlarm_0x92(nowAbnormalStatus);
                }
            }
        } else {    //无采集数据，则iOAlarm清零
            // With no collection data, both blocks and both board flags are zeroed without raising
            // any events.
            reset0x91And0x92IoAlarm(ioAlarm, ioAbnormalAlarm, 14100);
            reset0x91And0x92IoAlarm(ioAlarm, ioAbnormalAlarm, 14200);
            deviceAlarm.setIoAbnormalAlarm_0x91(0);
            deviceAlarm.setIoAbnormalAlarm_0x92(0);
        }

    }

    /**
     * 重置0x91和0x92所有报警
     *
     * @param ioAlarm
     * @param ioAbnormalAlarm
     * @param ioAlarmType
     */
    private void reset0x91And0x92IoAlarm(Map<Integer, Integer> ioAlarm, Map<Integer, Integer> ioAbnormalAlarm, Integer ioAlarmType) {
        // Clears 32 consecutive types from the base, for example 14100 through 14131, in both
        // maps.
        for (int j = 0; j <= 31; j++) {
            ioAlarm.put(ioAlarmType + j, 0);
            ioAbnormalAlarm.put(ioAlarmType + j, 0);
        }
    }


    /**
     * 报警要素解析状态0x90
     *
     * @param locationMessage
     * @param alarmHandle
     * @param deviceAlarm
     * @param vehicleIoInfo
     * @param ioAlarmSettingInfo
     */
    private void analysis0x90(LocationMessage<LocationMessageBody> locationMessage, AlarmHandle alarmHandle,
                              DeviceAlarm deviceAlarm, List<FunctionDetectionType> vehicleIoInfo, JSONObject ioAlarmSettingInfo) {
        JSONArray ioSignalDataArr = locationMessage.getData().getMsgBody().getIoSignalData();
        Map<Integer, Integer> ioAlarm = deviceAlarm.getIoAlarm();
        if (ioSignalDataArr != null && ioSignalDataArr.size() > 0) {
            // Only the first element of the signal data is read.
            JSONObject ioSignalData = ioSignalDataArr.getJSONObject(0);
            Integer ioAbnormalAlarm_0x90_nowStatus;
            Integer ioAbnormalAlarm_0x90_oldStatus = deviceAlarm.getIoAbnormalAlarm_0x90();
            if (ioSignalData.getInteger("unusual") == 0) {
                ioAbnormalAlarm_0x90_nowStatus = 0;
                // Missing settings or an empty configuration clear types 14000–14003 and return
                // without updating the stored 0x90 fault flag.
                if (ioAlarmSettingInfo == null || CollectionUtils.isEmpty(vehicleIoInfo)) {
                    reset0x90IoAlarm(ioAlarm);
                    return;
                }

                for (int i = 0; i <= 3; i++) {
                    // Four signal channels map to types 14000–14003, each read from the field
                    // "signal" plus its index, for example "signal2".
                    Integer alarmType = 14000 + i;
                    alarmHandle.setAlarmType(alarmType);

                    JSONObject jsonInfo = ioAlarmSettingInfo.getJSONObject(alarmType + "");
                    if (jsonInfo == null) {
                        ioAlarm.put(alarmType, 0);
                    } else {
                        Integer alarmPush = jsonInfo.getInteger("alarmPush");
                        alarmHandle.setPushType(alarmPush);

                        Integer parameterValue = jsonInfo.getInteger("parameterValue");

                        //获取该路信号的值
                        Integer state = ioSignalData.getInteger("signal" + i);

                        // A value of 2 is treated as no usable reading: the channel's alarm state
                        // is cleared without raising an event.
                        if (state != 2) {
                            for (FunctionDetectionType info : vehicleIoInfo) {
                                // Configuration entries with ioType 1 describe the 0x90 signal
                                // channels.
                                if (info.getIoSite().intValue() == i && info.getIoType().intValue() == 1) {
                                    String ioStateStr = getIoStateStr(state, info);
                                    alarmHandle.setDescription(ioStateStr);

                                    Integer oldIoAlarmStatus = ioAlarm.get(alarmType);
                                    Integer nowIoAlarmStatus;
                                    // The same equality rule as for 0x91/0x92 applies: the alarm
                                    // is active when the signal equals parameterValue.
                                    if (parameterValue == state) {
                                        nowIoAlarmStatus = 1;
                                    } else {
                                        nowIoAlarmStatus = 0;
                                    }
                                    ioAlarm.put(alarmType, nowIoAlarmStatus);
                                    //处理报警
                                    handleAlarm(locationMessage, alarmHandle, oldIoAlarmStatus, nowIoAlarmStatus);
                                    break;
                                }
                            }
                        } else {
                            ioAlarm.put(alarmType, 0);
                        }
                    }
                }
            } else {
                ioAbnormalAlarm_0x90_nowStatus = 1;
                alarmHandle.setPushType(1);
                // A board fault is reported as type 14004 with push type 1, after which the four
                // channel states are cleared.
                alarmHandle.setAlarmType(14004);
                alarmHandle.setDescription("终端I/O异常");
                //处理报警
                handleAlarm(locationMessage, alarmHandle, ioAbnormalAlarm_0x90_oldStatus, ioAbnormalAlarm_0x90_nowStatus);
                reset0x90IoAlarm(ioAlarm);
            }
            //重置当前的异常报警状态
            deviceAlarm.setIoAbnormalAlarm_0x90(ioAbnormalAlarm_0x90_nowStatus);
        } else {    //无采集数据，则iOAlarm清零

            // With no signal data, the four channel states and the fault flag are zeroed without
            // raising any events.
            reset0x90IoAlarm(ioAlarm);
            deviceAlarm.setIoAbnormalAlarm_0x90(0);
        }

    }

    private void reset0x90IoAlarm(Map<Integer, Integer> ioAlarm) {
        for (int i = 0; i <= 3; i++) {
            ioAlarm.put(14000 + i, 0);
        }
    }

    /**
     * A state of 0 selects the high-signal type and 1 the low-signal type. Signal type 1 returns
     * stateOne, 2 returns stateTwo, and any other value returns null.
     */
    private String getIoStateStr(Integer state, FunctionDetectionType info) {
        String ioStateStr = null;
        Integer signalType = null;
        if (state == 0) {
            signalType = info.getHighSignalType();
        } else if (state == 1) {
            signalType = info.getLowSignalType();
        }
        if (signalType == 1) {
            ioStateStr = info.getStateOne();
        } else if (signalType == 2) {
            ioStateStr = info.getStateTwo();
        }
        return ioStateStr;
    }

    private void handleAlarm(LocationMessage<LocationMessageBody> locationMessage, AlarmHandle alarmHandle,
                             Integer oldAlarmStatus, Integer nowAlarmStatus) {
        // Codes 0 (no alarm) and 3 (any other pair, such as 1 then 0) fall through both branches,
        // so nothing is pushed or closed here.
        Integer type = checkLongStatus(oldAlarmStatus, nowAlarmStatus);
        if (type == 1) {//长报警
            //更新报警信息
            Long alarmStartTime = DeviceAlarmStartTimeManager.get(vehicleId, String.valueOf(alarmHandle.getAlarmType()));
            updateIoAlarmHandle(locationMessage, alarmHandle, alarmStartTime);

            //获取报警信息
            Alarm alarm = positionInfoService.getIoAlarm(vehicleId, alarmHandle.getAlarmType(), alarmStartTime);
            if (alarm != null && alarm.getStatus() == 1) {//报警状态为1，则直接返回
                return;
            }

            if (alarm != null) {
                //处理该报警(推送)
                isSendAlarm = true;
                installIoAlarm(locationMessage, alarmHandle);
            }
        } else if (type == 2) {//新增报警
            // A new alarm converts the message's start time from seconds to milliseconds (times
            // 1000), sets the alarm source, builds the handle and installs the alarm.
            isSendAlarm = true;
            judgeAlarmSource(locationMessage.getData().getMsgBody().getAlarmStartTime() * 1000L, alarmHandle);
            getIoAlarmHandle(locationMessage, alarmHandle);
            installIoAlarm(locationMessage, alarmHandle);
        }
    }

    /**
     * 设置报警来源
     *
     * @param alarmTime
     * @param alarmHandle
     */
    private void judgeAlarmSource(Long alarmTime, AlarmHandle alarmHandle) {
        // The source is 0 when the description contains "异常" (abnormal or fault alarms) and 1
        // otherwise, also when a signal type names no state and the description is null; the time
        // argument does not affect the result.
        Integer alarmSource = 1;
        String description = alarmHandle.getDescription();
        if (StringUtils.contains(description, "异常")) {
            alarmSource = 0;
        }
        alarmHandle.setAlarmSource(alarmSource);
    }

    /**
     * 检查报警状态
     *
     * @param oldStatus
     * @param status
     * @return
     */
    private Integer checkLongStatus(Integer oldStatus, Integer status) {
        // Maps the old/new pair to a transition: 0/0 gives 0, 1/1 gives 1 (continuing), 0/1 gives
        // 2 (new), and every other pair gives 3.
        if (oldStatus == 0 && status == 0) {//没有报警
            return 0;
        }

        if (oldStatus == 1 && status == 1) {//长报警
            return 1;
        }

        if (oldStatus == 0 && status == 1) {//新增报警
            return 2;
        }
        return 3;
    }

    /*
     * Decides, for one vehicle's location message, whether the vehicle has entered or left configured
     * fences: route key points, circles, rectangles and administrative-region polygons. When it has,
     * it stamps the message body with the fence config id, fence type and an alarm code, then passes
     * the message to buildAlarm and getAlarmHandle. Position and speed come from the instance fields
     * rather than from parameters, and locationTime is the location time in seconds, scaled by 1000 wherever
     * checkTime needs milliseconds. The alarmJudgment map, keyed by fence config id, is the shared
     * state. An entry alarm fires only while the key is absent and the key is then added; an exit
     * alarm fires only while it is present and the key is then removed, so each crossing reports once.
     * Circle, rectangle and region checks run only when checkTime accepts the fence's configured day
     * and time-of-day window.
     */
    /**
     * 轨迹围栏 其他围栏 线路 行政区域
     */
    /**
     * Sets the body's alarm start and end to the same value, the location time in seconds; exit
     * branches call it just before building the leave alarm.
     */
    public void recoverTime(LocationMessage<LocationMessageBody> msg, Long locationTime) {
        msg.getData().getMsgBody().setAlarmStartTime(locationTime);
        msg.getData().getMsgBody().setAlarmEndTime(locationTime);
    }

    /*
        轨迹线路关键点超时报警判断
     */
    public void checkLineKeyPointAlarm(LocationMessage<LocationMessageBody> msg, List<Platform> platformList, Long locationTime, String vehicleId, String vehicleType) {
        // Truncates to three decimals as an int so positions can be compared by equality; for
        // example 30.12345 becomes 30123, so any fix from 30.123 up to just below 30.124 matches
        // that point.
        int gpsLatitude = (int) (latitudeInfo * 1000);
        int gpsLongitude = (int) (longitudeInfo * 1000);
        // Each platform is a route key point with its own config id and arrive/leave window;
        // points without a config id are skipped.
        for (Platform platform : platformList) {
            int latitude = (int) (platform.getLatitude() * 1000);
            int longitude = (int) (platform.getLongitude() * 1000);
            // These stay 0 if parsing fails. A failure on the arrive time also skips the leave
            // parse, so both stay 0 and the window then admits only a locationTime of 0.
            long arriveTime = 0;
            long leaveTime = 0;
            String key = platform.getFenceConfigId();//配置线路围栏id
            if (key == null || "".equals(key)) {
                continue;
            } else {
                try {
                    // The stamp is divided by 1000 so both bounds are in seconds, the same unit as
                    // locationTime.
                    arriveTime = Long.parseLong(FormatUtil.dateToStamp(platform.getArriveTime())) / 1000;//到达时间
                    leaveTime = Long.parseLong(FormatUtil.dateToStamp(platform.getLeaveTime())) / 1000;//离开时间
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The window is inclusive; outside it nothing happens and any active key for this
                // point is left as it is.
                if (arriveTime <= locationTime && locationTime <= leaveTime) {
                    LocationMessageBody msgBody = msg.getData().getMsgBody();
                    // The body is one object reused for every platform in the loop, so this
                    // overwrites the id and type left by the previous point.
                    buildFenceData(key, msgBody, platform.getFenceType());
                    //在线路中
                    if (gpsLatitude == latitude && gpsLongitude == longitude) {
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
                            // alarm times with locationTime, reports 11912 and clears the key, so a later
                            // match can report 11911 again.
                            recoverTime(msg, locationTime);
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
    public void checkCirclePointAlarm(String vehicleId, List<CircleForm> circleForms, LocationMessage<LocationMessageBody> msg, Long locationTime, String vehicleType) {
        for (CircleForm circleForm : circleForms) {
            String circleType = circleForm.getType();
            double latitude = circleForm.getLatitude();
            double longitude = circleForm.getLongitude();
            double radius = circleForm.getRadius();
            String key = circleForm.getFenceConfigId();//配置圆形关键点id
            if (key == null || "".equals(key)) {
                continue;
            } else {
                //结果为米
                double distance = OtherUtil.getDistance(longitude, latitude, longitudeInfo, latitudeInfo);
                // locationTime is scaled from seconds to milliseconds for checkTime. A circle outside its
                // window is skipped without touching alarmJudgment, so an active key survives
                // until the window reopens.
                if (checkTime(locationTime * 1000, circleForm.getAlarmStatrTime(), circleForm.getAlarmEndTime(), circleForm.getAlarmStatrDate(), circleForm.getAlarmEndDate())) {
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
                    buildFenceData(key, msg.getData().getMsgBody(),circleForm.getFenceType());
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
                                    msg.getData().getMsgBody().setSoftwareFance(114);//进入风控点--114
                                } else if ("风控点".equals(circleType) && "10".equals(vehicleType)) {
                                    msg.getData().getMsgBody().setSoftwareFance(109);//进入敏感点--109
                                } else if ("5".equals(vehicleType)) {//危险货物车辆
                                    msg.getData().getMsgBody().setSoftwareFance(11511);//进行风控点 11511
                                } else {
                                    msg.getData().getMsgBody().setSoftwareFance(7211);//进入电子围栏--7211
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
                                recoverTime(msg, locationTime);
                                //离开风控点 敏感点时不报警
                                if (!"风控点".equals(circleType) || !"9".equals(vehicleType) && !"10".equals(vehicleType)) {
                                    if ("5".equals(vehicleType)) {//危险货物车辆
                                        msg.getData().getMsgBody().setSoftwareFance(11512);//离开风控点 11512
                                    } else {
                                        msg.getData().getMsgBody().setSoftwareFance(7212);//驶出电子围栏--7212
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
    public void checkRectanglePointAlarm(String vehicleId, List<RectangleForm> rectangleForms, LocationMessage<LocationMessageBody> msg, Long locationTime, String vehicleType) {
        for (RectangleForm rectangleForm : rectangleForms) {
            String rectangleType = rectangleForm.getType();
            double leftLongitude = rectangleForm.getLeftLongitude();
            double leftLatitude = rectangleForm.getLeftLatitude();
            double rightLongitude = rectangleForm.getRightLongitude();
            double rightLatitude = rectangleForm.getRightLatitude();
            String key = rectangleForm.getFenceConfigId();//配置矩形关键点id
            if (key == null || "".equals(key)) {
                continue;
            } else {
                // The same seconds-to-milliseconds window check as the circle; outside the window
                // the key is left untouched.
                if (checkTime(locationTime * 1000, rectangleForm.getAlarmStatrTime(), rectangleForm.getAlarmEndTime(), rectangleForm.getAlarmStatrDate(), rectangleForm.getAlarmEndDate())) {
                    FenceInfo fenceInfo = new FenceInfo();
                    fenceInfo.setFenceId(rectangleForm.getRectangleId());
                    fenceInfo.setFenceConfigId(key);
                    fenceInfo.setFenceType(rectangleForm.getFenceType());
                    fenceInfo.setMaxSpeed(rectangleForm.getMaxSpeed());
                    fenceInfo.setFenceName(rectangleForm.getName());
                    buildFenceData(key, msg.getData().getMsgBody(),rectangleForm.getFenceType());
                    // The box is inclusive, with the left corner holding the larger latitude and
                    // the right corner the smaller. With left (116.0, 40.0) and right (117.0,
                    // 39.0), a fix at (116.5, 39.5) is inside; if the corner latitudes are
                    // swapped, every fix fails.
                    if (leftLongitude <= longitudeInfo && rightLongitude >= longitudeInfo && leftLatitude >= latitudeInfo && rightLatitude <= latitudeInfo) {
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
                                    msg.getData().getMsgBody().setSoftwareFance(114);//进入风控点--114
                                } else if ("风控点".equals(rectangleType) && "10".equals(vehicleType)) {
                                    msg.getData().getMsgBody().setSoftwareFance(109);//进入敏感点--109
                                } else if ("5".equals(vehicleType)) {//危险货物车辆
                                    msg.getData().getMsgBody().setSoftwareFance(11511);//进行风控点 11511
                                } else {
                                    msg.getData().getMsgBody().setSoftwareFance(7211);//进入电子围栏--7211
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
                                recoverTime(msg, locationTime);
                                //离开风控点 敏感点时不报警
                                if (!"风控点".equals(rectangleType) || !"9".equals(vehicleType) && !"10".equals(vehicleType)) {
                                    if ("5".equals(vehicleType)) {//危险货物车辆
                                        msg.getData().getMsgBody().setSoftwareFance(11512);//离开风控点 11512
                                    } else {
                                        msg.getData().getMsgBody().setSoftwareFance(7212);//驶出电子围栏--7212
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
        return !alarmJudgment.containsKey(fenceConfigId);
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
                msg.getData().getMsgBody().setSoftwareFance(117);//超速行驶
            } else {
                msg.getData().getMsgBody().setSoftwareFance(74);//超速行驶
            }
            // Stamped after the code is set, so the body names the fence whose limit was exceeded.
            buildFenceData(fenceConfigId, msg.getData().getMsgBody(),fenceType);
            buildAlarm(msg);
            getAlarmHandle(msg, fenceType, fenceName, null);
        }
    }

    //判断行政区域敏感区域
    public void judgementASAlarm(List<AdminiStrationQuery> adminiStrationQueries, Long locationTime, LocationMessage<LocationMessageBody> msg, String vehicleType) {
        // Each administration can carry several polygons; all of them share one config id and one
        // time window.
        List<Administration> administrations = OtherUtil.getAdministration(adminiStrationQueries);
        for (Administration administration : administrations) {
            List<Polygon> polygons = administration.getPolygons();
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
                buildFenceData(key, msg.getData().getMsgBody(),administration.getFenceType());

                for (Polygon polygon : polygons) {
                    // The window depends only on the administration but is evaluated per polygon;
                    // outside it, neither counter moves.
                    if (checkTime(locationTime * 1000, administration.getAlarmStartTime(), administration.getAlarmEndTime(), administration.getAlarmStartDate(), administration.getAlarmEndDate())) {
                        number++;
                        // Inside this polygon, continue moves on to the next polygon. A fix inside
                        // two polygons therefore runs overSpeed twice but reports the entry alarm
                        // once, because the key is set after the first.
                        if (OtherUtil.checkPolygonAlarm(polygon, longitudeInfo, latitudeInfo)) {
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
                                        msg.getData().getMsgBody().setSoftwareFance(11511);//进入风控点 11511
                                    } else {
                                        msg.getData().getMsgBody().setSoftwareFance(7211);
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
                // are 0 and the administration is skipped, as the other fence types skip a closed
                // window.
                if (number > 0 && outNumber == number) {//比较判断的次数和未包含在行动区域中的个数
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
                            recoverTime(msg, locationTime);
                            if ("5".equals(vehicleType)) {//危险货物车辆
                                msg.getData().getMsgBody().setSoftwareFance(11512);//离开风控点 11512
                            } else {
                                msg.getData().getMsgBody().setSoftwareFance(7212);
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

    /*
     * Builds alarm and location payloads for a Storm bolt and pushes them over a ZeroMQ socket.
     * buildAlarm looks up a per-device subscription entry, falling back to a default one, and marks
     * the software fence in the push or global alarm set with a push type; installIoAlarm does the
     * same from an AlarmHandle. jsonToIoMsg and jsonToMsg flatten a LocationMessage into a desc/data
     * JSON shape, and sendAlarmToClbs sends the jsonToIoMsg form. Both converters change the message
     * they are given, so calling them more than once or in a different order changes the output.
     * getAlarmHandle stores an alarm handle through the shared PositionInfoService.
     */
	//组装报警数据
	public void buildAlarm(LocationMessage<LocationMessageBody> locationMessage) {

		String pushSetting;

		// The per-device entry is keyed "3_" plus the device id, and a missing entry falls back to
		// the shared "default_push" entry; both lookups pass 13 as the second argument.
		pushSetting = CacheDataUtil.getDataByKey("3_" + locationMessage.getDesc().getDeviceId(), 13);
		if (pushSetting == null) {
			pushSetting = CacheDataUtil.getDataByKey("default_push", 13);
		}
		try {
			// An entry that fails to parse throws into the catch below, which only logs, and the
			// message is left unchanged.
			JSONObject value = JSON.parseObject(pushSetting);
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
			if (!pushSetting.equals("NO") && (value.getJSONObject(key)).containsKey(softWareFance)) {
				// A first element that is not an integer throws and is only logged.
				int pushLevel = Integer.parseInt(String.valueOf(value.getJSONObject(key).getJSONArray(softWareFance).get(0)));
				// Level 1 appends the fence to the push set and sets push type 1, and level 2 does
				// the same for the global set with type 2. Any other level returns with nothing
				// changed.
				if (pushLevel == 1) {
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
				} else if (pushLevel == 2) {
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
			Double altitudeValue = Double.parseDouble(altitude);
			locationMessage.getData().getMsgBody().setBeforeAltitude(altitudeValue.intValue());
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
			Double altitudeValue = Double.parseDouble(altitude);
			locationMessage.getData().getMsgBody().setBeforeAltitude(altitudeValue.intValue());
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
		Long locationTime = 0L;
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
		gpsTime = locationMessage.getData().getMsgBody().getGpsTime();
		//****************************************************GPS时间格式处理
		try {
			// The GPS time lacks the century, so "20" is prefixed before parsing. Dividing by 1000
			// gives seconds; if parsing fails, locationTime stays 0.
			locationTime = DateUtils.parseDate("20"+gpsTime, DateFormatExpression.DATE_FORMAT_NOTCOLON.toString()).getTime()/1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The handle keeps the speed the message arrived with, and only after that is the
		// message's gpsSpeed replaced by the bolt's current speed, so this order matters.
		alarmHandle.setSpeed(locationMessage.getData().getMsgBody().getGpsSpeed());
		locationMessage.getData().getMsgBody().setGpsSpeed(speed.toString());
		Double severity = locationMessage.getData().getMsgBody().getSeverity();
		Double speedLimit = locationMessage.getData().getMsgBody().getSpeedLimit();
		Long speedTime = locationMessage.getData().getMsgBody().getSpeedTime();
		Double maxSpeed = locationMessage.getData().getMsgBody().getMaxSpeed();

		alarmHandle.setSeverity(severity);
		alarmHandle.setSpeedLimit(speedLimit);
		alarmHandle.setSpeedTime(speedTime);
		alarmHandle.setMaxSpeed(maxSpeed);
		alarmHandle.setCalStandard(locationMessage.getData().getMsgBody().getCalStandard());


			// Start and end share one instant, seconds times 1000 plus the save counter, so the
			// alarm is recorded as a single point in time.
			alarmHandle.setAlarmStartTime(locationTime*1000+starTimeFlag);
			alarmHandle.setAlarmEndTime( locationTime*1000+starTimeFlag);

		String alarmStartLocation = String.valueOf(longitude) + ","
				+ String.valueOf(latitude);
		alarmHandle.setAlarmStartLocation(alarmStartLocation);
		alarmHandle.setAlarmEndLocation(alarmStartLocation);
		alarmHandle.setStatus(0);
		alarmHandle.setProfessionalsName(locationMessage.getData().getMsgBody().getProfessionalsName());
		String bodyFenceType = locationMessage.getData().getMsgBody().getFenceType();
		// Only "" falls back to the message's fence type; a null argument is passed on as null.
		alarmHandle.setFenceType(OtherUtil.getFenceTypeName("".equals(fenceType)?bodyFenceType:fenceType));
		String bodyFenceName = locationMessage.getData().getMsgBody().getFenceName();
		alarmHandle.setFenceName("".equals(fenceName)?bodyFenceName : fenceName);
		alarmHandle.setMonitorType(monitorType);

		alarmHandle.setCalStandard(locationMessage.getData().getMsgBody().getCalStandard());
		alarmHandle.setSpeedType(locationMessage.getData().getMsgBody().getSpeedType());
		Integer softwareFance = locationMessage.getData().getMsgBody().getSoftwareFance();
		//添加报警原因
		String atInfo = CacheDataUtil.getDataByKey(softwareFance +"_alarmtype",2);
		if (atInfo != null) {
			JSONObject jsStr = JSONObject.parseObject(atInfo);
			alarmHandle.setDescription((String)jsStr.get("name"));
		}
		//报警类型
		alarmHandle.setAlarmType(softwareFance);
		System.out.println("--------------hbase-----------------");

		alarmHandle.setVid(locationMessage.getData().getMsgBody().getVehicleId());
		//设备编号
		alarmHandle.setSwiftNumber(locationMessage.getData().getMsgBody().getSwiftNumber());
		// Integer.valueOf throws NumberFormatException if the protocol type is missing or not
		// numeric.
		alarmHandle.setProtocolType(Integer.valueOf(locationMessage.getData().getMsgBody().getProtocolType()));
		alarmHandle.setPushType(locationMessage.getData().getMsgBody().getPushType());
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
	public void judgementPolygonAlarm(List<PolygonQuery> polygonQueries, Long locationTime,
									  LocationMessage<LocationMessageBody> locationMessage, String deviceType) {
		// Each polygon is checked on its own, so one point can raise entry or exit alarms for
		// several fences.
		List<Polygon> polygons = OtherUtil.getPolygonsData(polygonQueries);
		for (Polygon p : polygons) {
			// 判断报警配置是否可用
			if (!checkTime(locationTime * 1000, p.getAlarmStartTime(), p.getAlarmEndTime(), p.getAlarmStartDate(),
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
					recoverTime(locationMessage, locationTime);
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
								GeneralSpeedAlarm segmentAlarm = generalSpeedAlarmParam.get(segmentLineKey.toString());
								addOrUpdateGeneralSpeedAlarm(locationMessage, segmentAlarm, 2);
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

    /*
     * Checks vehicle location messages against several alarm rules: a mileage-sensor speed threshold,
     * a battery threshold, line fences, and overspeed under calculation standard 0, 1 or 2. Each check
     * writes alarm fields into the message body, then passes the message to buildAlarm and to the
     * alarm-handle helpers. Per-vehicle context lives in instance fields (vehicleId, speed,
     * coordinates, gpsTime), so these must hold the current message's values before any check runs.
     * Line fence checks call overSpeed, which loads the threshold config and dispatches by standard.
     * The SX path keeps per-key OverSpeedAlarmParm state across messages in overSpeedAlarmParmMap.
     */
    /**
     * 超速报警数据存储
     *
     * @param locationMessage
     * @param generalSpeedAlarm
     */
    private void handleGeneralSpeedAlarmData(LocationMessage<LocationMessageBody> locationMessage, GeneralSpeedAlarm generalSpeedAlarm) {
        // Copies the tracked alarm's start time, duration, max speed and limit into the body; the
        // end time is the gpsTime field, so that field must already hold this message's time.
        locationMessage.getData().getMsgBody().setAlarmStartTime(generalSpeedAlarm.getAlarmStartTime());
        locationMessage.getData().getMsgBody().setAlarmEndTime(gpsTime);
        locationMessage.getData().getMsgBody().setSpeedTime(generalSpeedAlarm.getSpeedTime());
        locationMessage.getData().getMsgBody().setMaxSpeed(generalSpeedAlarm.getMaxSpeed());
        locationMessage.getData().getMsgBody().setSpeedLimit(generalSpeedAlarm.getSpeedLimit());
    }

    /**
     * 根据速度类型 获取报警标识
     *
     * @param speedType
     * @param type      0开始，1持续，2结束
     */
    private Integer getSpeedAlarmFlagBySpeedType(Integer speedType, int type) {
        // A null speed type yields a null flag, so the body's speedAlarmFlag ends up null.
        if (speedType == null) {
            return null;
        }
        Integer speedAlarmFlag = null;
        int speedTypeFlag;
        if (DAYTIME_SPEED_TYPE.contains(speedType)) {
            speedTypeFlag = 0;
        } else {
            speedTypeFlag = 1;
        }
        // The phase picks the base flag and the speed-type class shifts it by 10. For example,
        // speedType 5 with phase 1 gives 11, and speedType 2 with phase 2 gives 2. Phases other
        // than 0, 1, 2 and -2 return null.
        switch (type) {
            case 0:
                if (speedTypeFlag == 0) {
                    speedAlarmFlag = 0;
                } else {
                    speedAlarmFlag = 10;
                }
                break;
            case 1:
                if (speedTypeFlag == 0) {
                    speedAlarmFlag = 1;
                } else {
                    speedAlarmFlag = 11;
                }
                break;
            case 2:
                if (speedTypeFlag == 0) {
                    speedAlarmFlag = 2;
                } else {
                    speedAlarmFlag = 12;
                }
                break;
            case -2:
                if (speedTypeFlag == 0) {
                    speedAlarmFlag = -2;
                } else {
                    speedAlarmFlag = -12;
                }
                break;
            default: {
            }
        }
        return speedAlarmFlag;
    }

    /**
     * 新增或更新通用超速报警
     *
     * @param locationMessage
     * @param generalSpeedAlarm
     * @param phase
     */
    private void addOrUpdateGeneralSpeedAlarm(LocationMessage<LocationMessageBody> locationMessage, GeneralSpeedAlarm generalSpeedAlarm, int phase) {
        Long alarmStartTime = generalSpeedAlarm.getAlarmStartTime();
        // Duration is gpsTime minus whatever DateTimeUtil.getSecond returns for the stored start,
        // so both must be in the same unit.
        generalSpeedAlarm.setSpeedTime(gpsTime - DateTimeUtil.getSecond(alarmStartTime));
        generalSpeedAlarm.setSpeedType(locationMessage.getData().getMsgBody().getSpeedType());
        handleGeneralSpeedAlarmData(locationMessage, generalSpeedAlarm);
        // The phase is 0 for a start, else continue or end; the
        // class comes from the message's own speedType.
        locationMessage.getData().getMsgBody().setSpeedAlarmFlag(getSpeedAlarmFlagBySpeedType(locationMessage.getData().getMsgBody().getSpeedType(), phase));
        // The alarm is built before the start time is rescaled below, so it carries the unscaled
        // start value.
        buildAlarm(locationMessage);
        if (phase == 0) {
            // On start, the stored start becomes start*1000+starTimeFlag and a new handle is
            // created. For example, 1700 with flag 3 becomes 1700003. Other phases update the
            // existing handle instead.
            generalSpeedAlarm.setAlarmStartTime(generalSpeedAlarm.getAlarmStartTime() * 1000L + starTimeFlag);
            getAlarmHandle(locationMessage, "", "", null);
        } else {
            updateAlarmHandle(locationMessage);
        }
    }


    /**
     * 超速持续报警检查
     *
     * @param locationMessage
     * @param vehicleId
     * @param msSpeed
     */
    public void checkMileageSensorSpeedAlarm(LocationMessage<LocationMessageBody> locationMessage, String vehicleId, Double msSpeed) {
        // With no setting under vehicleId+"67" there is no check; a non-numeric setting makes
        // parseDouble throw.
        String alarmSetting = CacheDataUtil.getAlarmSetting(vehicleId + "67");
        if (alarmSetting != null) {
            Double settingValue = Double.parseDouble(alarmSetting);
            getMileageAlarm(locationMessage, msSpeed, settingValue);
        }
    }

    private void getMileageAlarm(LocationMessage<LocationMessageBody> locationMessage, Double msSpeed, Double settingValue) {
        // The state is per device, and the logging happens before the null check so missing
        // devices are still recorded.
        DeviceAlarm deviceAlarm = DeviceAlarmManager.get(locationMessage.getDesc().getDeviceId());
        logger.info("deviceId=" + locationMessage.getDesc().getDeviceId() + ";\u8d85\u901f\u6301\u7eed\u62a5\u8b66\u7ec8\u7aef:" + deviceAlarm + " settingValue=" + settingValue);
        if (Objects.isNull(deviceAlarm)) {
            return;
        }
        int newStatus = 0;
        // The comparison is strict. With a setting of 80, speed 80 counts as normal and 80.5
        // raises code 67.
        if (msSpeed > settingValue) {
            locationMessage.getData().getMsgBody().setSoftwareFance(67);
            buildAlarm(locationMessage);
            DeviceDataHandler deviceDataHandler = new DeviceDataHandler();
            // The old status is read before it is overwritten so that checkSensorLongStatus can
            // compare old and new and produce the save status for saveAlarmHandle.
            Integer oldStatus = deviceAlarm.getSpeedAlarm();
            newStatus = 1;
            deviceAlarm.setSpeedAlarm(newStatus);
            deviceAlarm.setMileageSensorAbnormal(0);
            Integer saveStatus = deviceDataHandler.checkSensorLongStatus(oldStatus, newStatus);
            AlarmHandle alarmHandle = getOtherAlarmHandle(locationMessage, "", "");
            saveAlarmHandle(saveStatus, alarmHandle);
        } else {
            //恢复正常
            deviceAlarm.setSpeedAlarm(newStatus);
        }
    }


    /**
     * 标准电池电压检测(个性化否/或默认)
     *
     * @param locationMessage
     * @param vehicleId
     * @param deviceType
     */
    public void checkBatteryAlarm(LocationMessage<LocationMessageBody> locationMessage, String vehicleId, String deviceType) {
        // deviceType "9" uses code 113 and "10" uses 108; any other type leaves both values null.
        Integer softwareFance = null;
        String batteryAlarmId = null;
        //加载车辆电池低电压值设定
        if ("9".equals(deviceType)) {
            softwareFance = 113;
            batteryAlarmId = "113";
        }
        else if ("10".equals(deviceType)) {
            softwareFance = 108;
            batteryAlarmId = "108";
        }

        String batterySetting = CacheDataUtil.getAlarmSetting(vehicleId + batteryAlarmId);
        if (batterySetting != null) {
            // A non-integer setting makes parseInt throw.
            Integer setBatteryElectricity = Integer.parseInt(batterySetting);
            // An alarm fires only when the reported battery value is present and strictly below
            // the setting. With a setting of 20, a value of 19 alarms and 20 does not.
            if (setBatteryElectricity != null) {
                //gps数据中电池电量
                Integer batteryElectricity = locationMessage.getData().getMsgBody().getBatteryElec();
                //低电平报警
                if (batteryElectricity != null && batteryElectricity < setBatteryElectricity) {
                    //低电压设定值报警标识
                    locationMessage.getData().getMsgBody().setSoftwareFance(softwareFance);
                    //打入alarm
                    buildAlarm(locationMessage);
                    //打入alarm_handle
                    getAlarmHandle(locationMessage, "", "", null);
                }
            }
        }
    }

    /**
     * 线类型检测(个性化否/或默认)
     *
     * @param lines           线
     * @param vehicleId       车id
     * @param locationMessage gps信息
     * @param locationTime    原始日期
     */
    public void checkLineAlarm(List<Line> lines, String vehicleId, LocationMessage<LocationMessageBody> locationMessage, Long locationTime, String deviceType) {
        for (Line l : lines) {
            //检测当前时间在这个区域的范围内
            Boolean inAlarmTime = checkTime(locationTime * 1000, l.getAlarmStartTime(), l.getAlarmEndTime(), l.getAlarmStartDate(), l.getAlarmEndDate());
            // Only lines whose time window covers locationTime*1000 are evaluated, so locationTime is expected
            // in seconds.
            if (inAlarmTime) {
                //检测当前GPS点所在的区域
                Point point = new Point(longitudeInfo, latitudeInfo);
                // "1" from checkLine takes the inside branch. Any other value takes the leave
                // branch, where "2" selects 7312/11612 and anything else selects 75/118.
                String number = CalculateFenceUtil.checkLine(point, l);
                String key = l.getFenceConfigId();
                // Per-line fence data for overspeed; its limit may be replaced by a segment's
                // limit below.
                FenceInfo fi = new FenceInfo();
                fi.setFenceId(l.getId());
                fi.setFenceConfigId(key);
                fi.setFenceType(l.getFenceType());
                fi.setFenceName(l.getName());
                fi.setMaxSpeed(l.getMaxSpeed());
                //计算超速时使用
                if (key != null && !"".equals(key)) {
                    // Lines without a fence config id are skipped entirely, including
                    // alarmJudgment bookkeeping.
                    buildFenceData(key, locationMessage.getData().getMsgBody(), l.getFenceType());
                    if (number.equals("1")) {
                        //线区域进入报警
                        if (!placeFance.contains(l)) {
                            placeFance.add(l);
                        }
                        Integer alarmInPlatForm = l.getAlarmInPlatform();
                        // If segments exist, overspeed is evaluated once for each segment the
                        // point lies on, using that segment's limit and id. When no segment
                        // matches there is no evaluation, and several matches mean several
                        // evaluations.
                        List<Line> segmentLines = CacheDataUtil.getSegmentLineQueries(l.getId());
                        if (segmentLines != null) {
                            for (Line segmentLine : segmentLines) {
                                //判断点是否在线上
                                boolean onLineFlag = CalculateFenceUtil.checkOnLine(point, segmentLine);
                                if (onLineFlag) {
                                    fi.setMaxSpeed(segmentLine.getMaxSpeed());
                                    fi.setSegmentId(segmentLine.getSegmentId());
                                    // Inside flag 0 routes countOverSpeedAlarm to in-area
                                    // handling.
                                    fi.setInOutFlag(0);
                                    overSpeed(locationMessage, fi);
                                }
                            }
                        } else {
                            fi.setInOutFlag(0);
                            overSpeed(locationMessage, fi);
                        }
                        // The entry alarm requires alarmInPlatform to be 1 and judgeRail(key) to
                        // be true. deviceType "5" uses 11611, and all others use 7311.
                        if (alarmInPlatForm != null && alarmInPlatForm == 1) {
                            if (judgeRail(key)) {
                                if ("5".equals(deviceType)) {
                                    locationMessage.getData().getMsgBody().setSoftwareFance(11611);
                                } else {
                                    locationMessage.getData().getMsgBody().setSoftwareFance(7311);
                                }
                                buildAlarm(locationMessage);
                                //打入alarm_handle
                                getAlarmHandle(locationMessage, l.getFenceType(), l.getName(), null);
                            }
                        }
                        // The put comes after judgeRail, so judgeRail sees the state from before
                        // this message.
                        alarmJudgment.put(key, 0);
                    } else {
                        //离开报警
                        Integer alarmOutPlatForm = l.getAlarmOutPlatform();
                        // The leave alarm requires alarmOutPlatform to be 1 and judgeRail to be
                        // false. The alarmJudgment entry is removed even when no leave alarm is
                        // configured.
                        if (alarmOutPlatForm != null && alarmOutPlatForm == 1) {
                            if (!judgeRail(key)) {
                                // Flag 1 routes to out-of-area SX handling, which closes overspeed
                                // tracked inside the fence.
                                fi.setInOutFlag(1);
                                overSpeed(locationMessage, fi);
                                placeFance.remove(l);
                                recoverTime(locationMessage, locationTime);
                                if (number.equals("2")) {
                                    if ("5".equals(deviceType)) {
                                        locationMessage.getData().getMsgBody().setSoftwareFance(11612);
                                    } else {
                                        locationMessage.getData().getMsgBody().setSoftwareFance(7312);
                                    }
                                } else {
                                    if ("5".equals(deviceType)) {
                                        locationMessage.getData().getMsgBody().setSoftwareFance(118);
                                    } else {
                                        locationMessage.getData().getMsgBody().setSoftwareFance(75);
                                    }
                                }
                                // Fence data is rebuilt after softwareFance is set, so the alarm
                                // carries this line's data.
                                buildFenceData(l.getFenceConfigId(), locationMessage.getData().getMsgBody(), l.getFenceType());
                                buildAlarm(locationMessage);
                                //打入alarm_handle
                                getAlarmHandle(locationMessage, l.getFenceType(), l.getName(), null);
                            }
                        }
                        //如果alarmJudgment线的key集合中移除当前线
                        alarmJudgment.remove(key);
                    }
                }
            }
        }
    }

    /**
     * 判断返回超速
     *
     * @param fenceInfo
     */
    private void overSpeed(LocationMessage<LocationMessageBody> locationMessage, FenceInfo fenceInfo) {
        // Thresholds come from the monitorId+"_76_alarm_param" entry; when fastjson yields null,
        // no overspeed check runs.
        String value = CacheDataUtil.getDataByKey(locationMessage.getDesc().getMonitorId() + "_76_alarm_param", 13);
        overSpeedAlarm = JSON.parseObject(value, OverSpeedAlarm.class);//获取超速阀值
        if (overSpeedAlarm != null) {
            Double maxSpeed = null;
            //获取当前限速
            try {
                // Any failure while determining the limit is logged and ends this evaluation.
                maxSpeed = getSpeedLimitValue(locationMessage, fenceInfo);
            } catch (Exception e) {
                logger.error("\u5224\u65ad\u9650\u901f\u7c7b\u578b\u5f02\u5e38" + e);
                return;
            }
            // A null standard counts as 0; values other than 0, 1 and 2 do nothing.
            Integer standard = overSpeedAlarm.getCalStandard();//超速标准 0国标，1山西，2 CB标准
            if (standard == null) {
                standard = 0;
            }
            if (fenceInfo != null) {
                logger.info(this.brand + "  \u5224\u65ad\u56f4\u680f\u5185\u8d85\u901f\u62a5\u8b66,\u6807\u51c6\u4e3a : " + standard + " \u56f4\u680f :" + fenceInfo.getFenceName());
            } else {
                logger.info(this.brand + " \u5224\u65ad\u5e73\u53f0\u8d85\u901f\u62a5\u8b66,\u6807\u51c6\u4e3a : " + standard);
            }
            if (standard == 0) {
                locationMessage.getData().getMsgBody().setCalStandard(0);
                checkGeneralOverAlarm(locationMessage, maxSpeed, fenceInfo);
            } else if (standard == 1) {
                // Standard 1 runs only for messages that OtherUtil.filtration accepts.
                if (OtherUtil.filtration(locationMessage)) {
                    locationMessage.getData().getMsgBody().setCalStandard(1);
                    countSXOverSpeedAlarm(locationMessage, maxSpeed, fenceInfo);
                }
            } else if (standard == 2) {
                locationMessage.getData().getMsgBody().setCalStandard(2);
                countCBOverSpeedAlarm(locationMessage, maxSpeed, fenceInfo);
            }
        }
    }


    /**
     * 计算山西超速报警
     *
     * @param locationMessage
     * @param maxSpeed
     * @param fenceInfo
     */
    private void countSXOverSpeedAlarm(LocationMessage<LocationMessageBody> locationMessage, Double maxSpeed, FenceInfo fenceInfo) {
        // Without a limit, neither the SX alarm nor the violation calculation runs.
        if (maxSpeed != null) {
            logger.info("\u8fdb\u53bb\u5230\u5c71\u897f\u6807\u51c6\u8d85\u901f\u62a5\u8b66\u7b97\u6cd5");
            String key = "";
            OverSpeedAlarmParm overSpeedAlarmParm;
            Integer inOutFlag;
            // getOrDefault returns a fresh object that is not put into the map; it persists only
            // if sxAlarmFirstData seeds it.
            if (fenceInfo != null) {
                key = fenceDataKey(fenceInfo);
                fenceDataDispose(fenceInfo, locationMessage);
                overSpeedAlarmParm = overSpeedAlarmParmMap.getOrDefault(key, new OverSpeedAlarmParm());
                locationMessage.getData().getMsgBody().setFenceType(fenceInfo.getFenceType());
                locationMessage.getData().getMsgBody().setFenceName(fenceInfo.getFenceName());
                inOutFlag = fenceInfo.getInOutFlag();
            } else {
                key = vehicleId;
                overSpeedAlarmParm = overSpeedAlarmParmMap.getOrDefault(key, new OverSpeedAlarmParm());
                // Platform checks clear the fence name but leave fenceType untouched.
                locationMessage.getData().getMsgBody().setFenceName(null);
                inOutFlag = null;
            }
            //未报警时判断平台超速预警
            if (!overSpeedAlarmParm.getIsAlarm() && overSpeedAlarm.getSpeedDValue() != null) {
                DeviceAlarm deviceAlarm = DeviceAlarmManager.get(locationMessage.getDesc().getDeviceId());
                if (deviceAlarm != null) {
                    int newStatus = 0;
                    Double speedDValue = overSpeedAlarm.getSpeedDValue();
                    if (speed > maxSpeed - speedDValue) {
                        newStatus = addPlatformEarlyWarningAlarm(locationMessage, deviceAlarm);
                    }
                    deviceAlarm.setPlatformSpeedEarlyWarning(newStatus);
                }
            }
            // countOverSpeedAlarm sets code 76; resetting to 0 afterwards keeps 76 from leaking
            // into the violation calculation.
            countOverSpeedAlarm(locationMessage, inOutFlag, overSpeedAlarmParm, maxSpeed, key, fenceInfo);
            locationMessage.getData().getMsgBody().setSoftwareFance(0);
            countOverSpeedViolationAlarm(locationMessage, maxSpeed, key); //计算超速违章报警
        }
    }

    /**
     * 山西超速计算部分
     *
     * @param locationMessage
     * @param inOutFlag
     * @param overSpeedAlarmParm
     * @param maxSpeed
     * @param key
     * @param fenceInfo
     */
    private void countOverSpeedAlarm(LocationMessage<LocationMessageBody> locationMessage, Integer inOutFlag, OverSpeedAlarmParm overSpeedAlarmParm, Double maxSpeed, String key, FenceInfo fenceInfo) {
        // Exceptions are logged and swallowed, so any state updated before the failure stays as it
        // is.
        try {
            locationMessage.getData().getMsgBody().setSoftwareFance(76);//超速报警标识
            // The shared gpsTime is refreshed here; sxAlarmFirstData and the alarm-end helpers read
            // it.
            gpsTime = DateTimeUtil.manageData(locationMessage.getData().getMsgBody().getGpsTime());//gps时间
            Double maxSpeedValue = 0.0;
            Long firstDate = overSpeedAlarmParm.getFistDate();//首个超速数据时间
            // A null or 0 first time means no sequence is open, so this message may seed one.
            if (firstDate == null || firstDate == 0) {
                //初始判断标识
                sxAlarmFirstData(overSpeedAlarmParm, maxSpeed, locationMessage, key);
            } else {
                // Keeps a running maximum; for example, a stored 85 with current 90 becomes 90.
                maxSpeedValue = overSpeedAlarmParm.getMaxSpeed();
                if (speed > maxSpeedValue) {
                    overSpeedAlarmParm.setMaxSpeed(speed);
                }
                Double speedLimit = overSpeedAlarmParm.getSpeedLimit();//限速值
                // The limit follows the current fence or segment; for example, a stored 80 and a
                // new limit of 60 becomes 60.
                if (speedLimit == null || speedLimit.doubleValue() != maxSpeed.doubleValue()) {
                    overSpeedAlarmParm.setSpeedLimit(maxSpeed);
                }
                // A null flag (platform check) is handled like inside-fence overspeed.
                if (inOutFlag == null || inOutFlag == 0) {
                    //围栏内超速处理
                    sxInAreaOverSpeed(overSpeedAlarmParm, locationMessage, key, maxSpeed);
                } else {
                    //围栏外超速处理
                    sxOutAreaOverSpeed(fenceInfo, locationMessage, overSpeedAlarmParm, key);
                }
            }
        } catch (Exception e) {
            logger.error("\u5c71\u897f\u8d85\u901f\u62a5\u8b66\u8ba1\u7b97\u51fa\u9519", e);
        }
    }

    /**
     * 初始判断标识
     *
     * @param overSpeedAlarmParm
     * @param maxSpeed
     * @param locationMessage
     * @param key
     */
    private void sxAlarmFirstData(OverSpeedAlarmParm overSpeedAlarmParm, Double maxSpeed, LocationMessage<LocationMessageBody> locationMessage, String key) {
        // Seeding is inclusive, unlike the mileage check: with limit 80, speed 80 starts a
        // sequence.
        if (speed >= maxSpeed) {
            //初始第一个数据标识
            overSpeedAlarmParm.setFistDate(gpsTime);
            overSpeedAlarmParm.setDataNumber(0);//超速数据累计
            overSpeedAlarmParm.setSpeedLimit(maxSpeed);
            overSpeedAlarmParm.setSpeedType(locationMessage.getData().getMsgBody().getSpeedType());
            overSpeedAlarmParm.setMaxSpeed(speed);
            overSpeedAlarmParm.setAlarmSpeed(speed);//初始赋值
            // If the key is already present, the existing entry is kept and this object is
            // dropped.
            overSpeedAlarmParmMap.putIfAbsent(key, overSpeedAlarmParm);
        }
    }

    /**
     * 山西超速围栏内计算部分
     *
     * @param overSpeedAlarmParm
     * @param locationMessage
     * @param key
     * @param maxSpeed
     */
    private void sxInAreaOverSpeed(OverSpeedAlarmParm overSpeedAlarmParm, LocationMessage<LocationMessageBody> locationMessage, String key, Double maxSpeed) throws Exception {
        Integer firstType = overSpeedAlarmParm.getSpeedType();
        Integer nowType = locationMessage.getData().getMsgBody().getSpeedType();
        // A change of speed type, checked only when both types are known, closes the current
        // sequence.
        if (firstType != null && nowType != null && firstType.intValue() != nowType.intValue()) {
            if (overSpeedAlarmParm.getIsAlarm()) {
                overSpeedAlarmParm.setIsAlarm(false);
                //**********山西超速结束报警**********
                sxAlarmEnd(locationMessage, overSpeedAlarmParm, key);
                // The flag uses the new speed type. For example, an old type of 2 and a current
                // type of 5 give end flag 12.
                locationMessage.getData().getMsgBody().setSpeedAlarmFlag(getSpeedAlarmFlagBySpeedType(locationMessage.getData().getMsgBody().getSpeedType(), 2));
                buildAlarm(locationMessage);
                // Removing first lets putIfAbsent store the sequence seeded from this message.
                overSpeedAlarmParmMap.remove(key);
                //新增一条新的报警
                OverSpeedAlarmParm overSpeed = new OverSpeedAlarmParm();
                sxAlarmFirstData(overSpeed, maxSpeed, locationMessage, key);
            } else {
                // With no open alarm the state is dropped, and this message does not seed a new
                // one.
                overSpeedAlarmParmMap.remove(key);
            }
        } else {
            //判断是否超速以及超速结束不
            judgeSxSpeedAlarm(overSpeedAlarmParm, locationMessage, key);
        }
    }

    /**
     * 判断是否超速以及超速结束不
     */
    private void judgeSxSpeedAlarm(OverSpeedAlarmParm overSpeedAlarmParm, LocationMessage<LocationMessageBody> locationMessage, String mapKey) {
        //没有报警流程
        if (!overSpeedAlarmParm.getIsAlarm()) {
            // Sequences with no alarm raised go to noAlarmDispose; open alarms go to alarmDispose,
            // which continues or ends them.
            noAlarmDispose(overSpeedAlarmParm, locationMessage, mapKey);
        } else {
            //有报警继续判断流程
            alarmDispose(overSpeedAlarmParm, locationMessage, mapKey);
        }
    }

    /**
     * Holds per-vehicle speed-alarm logic for fences and roads. The fields speed, latitudeInfo,
     * longitudeInfo, vehicleId, gpsTime, brand and overSpeedAlarm are read here but never assigned, so
     * they must hold the current message's values before any method below runs. The two maps keep
     * state between messages, keyed as vehicleId + "_" + a fence, segment or other id.
     */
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
            Long speedFirstTime = DateTimeUtil.getSecond(overSpeedAlarmParm.getFistDate()); //第一条超速数据时间
            logger.info(brand + " \u5224\u65ad\u5c71\u897f\u6807\u51c6\u8d85\u901f\u62a5\u8b66\u7684\u7b2c\u4e00\u6761\u4f4d\u7f6e\u6570\u636e\u7684\u65f6\u95f4:" + speedFirstTime);
            // After the alarm is pushed, the message's GPS speed is overwritten with the stored
            // alarmSpeed.
            if ((gpsTime - speedFirstTime) >= 60 && index >= 1) { //超速持续满1分钟且已有后续超速数据,开始报警
                locationMessage.getData().getMsgBody().setGpsSpeed(overSpeedAlarmParm.getAlarmSpeed().toString());
                sxAlarmPush(locationMessage, overSpeedAlarmParm);
                logger.info(brand + " \u63a8\u9001\u5c71\u897f\u8d85\u901f\u62a5\u8b66");
                //如果当前车速小于最大车速阈值
                if (speed < maxSpeed) {
                    // Speed already fell back under the limit, so the same message both opens the
                    // alarm (flag type 0 in sxAlarmPush) and closes it (flag type 2). The entry is
                    // dropped so the next over-limit point starts a new episode.
                    overSpeedAlarmParmMap.remove(mapKey); //删除标识
                    locationMessage.getData().getMsgBody().setSpeedAlarmFlag(getSpeedAlarmFlagBySpeedType(locationMessage.getData().getMsgBody().getSpeedType(), 2));
                    buildAlarm(locationMessage);
                }
                //如果当前车速大于等于最大车速阈值,不做操作
            } else {
                // Inside the first 60 s, or past them with no later over-limit point yet: each
                // over-limit point raises the count; one under-limit point discards the episode.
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
            String generalLineKey = vehicleId + "_" + fenceInfo.getFenceId();
            if (overSpeedAlarmParmMap.containsKey(generalLineKey)) {
                OverSpeedAlarmParm generalLineAlarm = overSpeedAlarmParmMap.get(generalLineKey);
                if (generalLineAlarm != null && generalLineAlarm.getIsAlarm()) {
                    //结束普通线路报警
                    sxAlarmEnd(locationMessage, generalLineAlarm, generalLineKey);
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
        locationMessage.getData().getMsgBody().setSpeedAlarmFlag(getSpeedAlarmFlagBySpeedType(locationMessage.getData().getMsgBody().getSpeedType(), 0));
        buildAlarm(locationMessage); //山西超速报警
        getAlarmHandle(locationMessage, "", "", alarmStartTime);
    }

    /**
     * The start time must be written after sxDataDispose, because sxDataDispose writes its own
     * value from fistDate and this line overrides it with the stored one.
     */
    private void sxAlarmUpdate(LocationMessage<LocationMessageBody> locationMessage, OverSpeedAlarmParm overSpeedAlarmParm) {
        sxDataDispose(locationMessage, overSpeedAlarmParm);
        locationMessage.getData().getMsgBody().setAlarmStartTime(overSpeedAlarmParm.getAlarmStartTime()); //以存的为准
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
        locationMessage.getData().getMsgBody().setSpeedAlarmFlag(getSpeedAlarmFlagBySpeedType(locationMessage.getData().getMsgBody().getSpeedType(), 2));
        buildAlarm(locationMessage);
        updateAlarmHandle(locationMessage);
        overSpeedAlarmParmMap.remove(key); //清除当前的报警标识
    }

    /**
     * Fills the message with the alarm's start, end, max speed, limit and duration, and tags it
     * with softwareFance 76. The end time comes from the message's own GPS time.
     */
    private void sxDataDispose(LocationMessage<LocationMessageBody> locationMessage, OverSpeedAlarmParm overSpeedAlarmParm) {
        locationMessage.getData().getMsgBody().setSoftwareFance(76);
        Long alarmStartTime = overSpeedAlarmParm.getFistDate();
        Long alarmEndTime = DateTimeUtil.manageData(locationMessage.getData().getMsgBody().getGpsTime());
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
        locationMessage.getData().getMsgBody().setAlarmStartTime(alarmStartTime); //以存的为准
        locationMessage.getData().getMsgBody().setAlarmEndTime(alarmEndTime);
        locationMessage.getData().getMsgBody().setMaxSpeed(maxSpeed);
        locationMessage.getData().getMsgBody().setSpeedLimit(speedLimit);
        locationMessage.getData().getMsgBody().setSpeedTime(speedTime);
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
                for (Line segmentLine : segmentLines) {
                    String lineId = segmentLine.getId();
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
    private void countOverSpeedViolationAlarm(LocationMessage<LocationMessageBody> locationMessage, Double topSpeed, String key) {
        locationMessage.getData().getMsgBody().setSoftwareFance(80);
        //根据gps时间判断昼夜
        Integer nightPercent = overSpeedAlarm.getNightPercent();
        int hour = DateTimeUtil.getHour(gpsTime);
        // Hours before 6 or after 21 count as night, and then the limit is scaled by the
        // whole-number percentage nightPercent.
        if (hour < 6 || hour > 21) {
            topSpeed = topSpeed * nightPercent / 100D;
        }

        // The default object is not put into the map, so a vehicle that never exceeds the limit
        // leaves no entry behind.
        ViolationSpeedParm violationSpeedParm = violationSpeedParmMap.getOrDefault(key, new ViolationSpeedParm());
        Long firstViolation = violationSpeedParm.getFistDate();
        Integer index = violationSpeedParm.getDataIndex();

        if (firstViolation != null) {
            if (speed > topSpeed) { //超速
                if (!violationSpeedParm.getIsAlarm()) { //未报警
                    // Strictly more than 30 s and at least one counted repeat. Example: first at
                    // 100, a point at 110 makes index 1, and a point at 135 gives 35 > 30, so the
                    // alarm starts.
                    if ((gpsTime - firstViolation > 30) && index >= 1) { //开始报警
                        long alarmStartTime = violationSpeedParm.getFistDate() * 1000;
                        locationMessage.getData().getMsgBody().setSoftwareFance(80);
                        locationMessage.getData().getMsgBody().setAlarmStartTime(violationSpeedParm.getFistDate());
                        locationMessage.getData().getMsgBody().setAlarmEndTime(violationSpeedParm.getFistDate());
                        // The message gets the raw fistDate as its start and end, while the stored
                        // start is in milliseconds and is reused for later updates.
                        violationSpeedParm.setAlarmStartTime(alarmStartTime);
                        buildAlarm(locationMessage); //开始报警
                        getAlarmHandle(locationMessage, "", "", alarmStartTime);
                        violationSpeedParm.setIsAlarm(true);
                        // Saved so that every later update carries the same push type as the
                        // opening alarm.
                        violationSpeedParm.setPushType(locationMessage.getData().getMsgBody().getPushType());
                        logger.info("\u63a8\u9001\u8fdd\u7ae0\u8d85\u901f\u62a5\u8b66\u4fe1\u606f " + brand);
                    } else {
                        // Reached both within the first 30 s and when index is still 0, so the
                        // second above-limit point always makes an alarm possible.
                        violationSpeedParm.setDataIndex(index + 1); //超速次数+1
                    }
                } else { //已经报警,更新结束时间
                    locationMessage.getData().getMsgBody().setAlarmStartTime(violationSpeedParm.getAlarmStartTime());
                    locationMessage.getData().getMsgBody().setAlarmEndTime(gpsTime);
                    locationMessage.getData().getMsgBody().setPushType(violationSpeedParm.getPushType());
                    updateAlarmHandle(locationMessage);
                    logger.info("\u66f4\u65b0\u8fdd\u7ae0\u8d85\u901f\u62a5\u8b66\u4fe1\u606f " + brand);
                }
            } else { //未超速状态
                if (violationSpeedParm.getIsAlarm()) {
                    locationMessage.getData().getMsgBody().setAlarmStartTime(violationSpeedParm.getAlarmStartTime());
                    locationMessage.getData().getMsgBody().setAlarmEndTime(gpsTime);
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
        long startMillis = System.currentTimeMillis();
        String pathInfo = AddressUtil.getRoadInfo(addressInfo);
        long endMillis = System.currentTimeMillis();
        // Logs the lookup time in milliseconds.
        logger.info("\u6293\u8def\u8017\u65f6:" + (endMillis - startMillis));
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
                double distance = OtherUtil.getDistance(cirLongitude, cirLatitude, longitudeInfo, latitudeInfo);
                // Inclusive: a point exactly on the radius counts as inside.
                if (radius >= distance) { //被圆选中
                    if (circleForm.getMaxSpeed() != null) {
                        fenceMaxSpeed.add(circleForm.getMaxSpeed()); //记录该围栏的限速
                    }
                }
            }
        }
        //获取车辆配套矩形区域信息
        List<RectangleForm> rectangleForms = CacheDataUtil.getRectangleForm(vehicleId);
        for (RectangleForm rectangleForm : rectangleForms) {
            double leftLongitude = rectangleForm.getLeftLongitude();
            double leftLatitude = rectangleForm.getLeftLatitude();
            double rightLongitude = rectangleForm.getRightLongitude();
            double rightLatitude = rectangleForm.getRightLatitude();
            // The left corner is taken as the northern edge (leftLatitude >= point) and the right
            // corner as the southern one (rightLatitude <= point). All four bounds are inclusive.
            if ((leftLongitude <= longitudeInfo) && (rightLongitude >= longitudeInfo)
                    && (leftLatitude >= latitudeInfo) && (rightLatitude <= latitudeInfo)) {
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
    /**
     * Description:处理围栏逻辑业务
     */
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
                // or, for a window across midnight such as 22:00 to 06:00, now >= start or now < end.
                nowTime = DateUtils.parseDate(DateFormatUtils.format(nowTime, "HH:mm"), DateFormatExpression.DATE_FORMAT_HOURS.toString()).getTime();
                if (startTime <= endTime ? nowTime >= startTime && nowTime < endTime : nowTime >= startTime || nowTime < endTime) {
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
            if (start <= end ? nowTime >= start && nowTime < end : nowTime >= start || nowTime < end) {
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
                        Double speedLimit = cbSpeedAlarm.getSpeedLimit();
                        // The stored limit follows the current one, so severity and the reported
                        // limit use the latest value.
                        if (speedLimit == null || speedLimit.doubleValue() != maxSpeed.doubleValue()) {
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
                // The new limit is read before cbDataDispose puts the old one into the body.
                Double maxSpeed = locationMessage.getData().getMsgBody().getSpeedLimit();
                cbSpeedAlarm.setAlarmEndTime(gpsTime);
                cbDataDispose(locationMessage, cbSpeedAlarm);
                pushAlarm(locationMessage);
                updateAlarmHandle(locationMessage);
                endAlarm(locationMessage, key);
                buildAlarm(locationMessage);
                if (speed > maxSpeed) {
                    // The new alarm reports the new limit and its own severity.
                    cbSpeedAlarm.setSpeedLimit(maxSpeed);
                    cbSpeedAlarm.setSeveritySpeed(null);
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
        String fenceId = fenceInfo.getFenceId();
        if ("zw_m_line".equals(fenceType) && StringUtils.isNotBlank(fenceInfo.getSegmentId())) {
            key = vehicleId + "_" + segmentId;
        } else {
            key = vehicleId + "_" + fenceId;
        }
        return key;
    }

    //川标普通区域结束报警
    private void cbOutAreaEndAlarm(FenceInfo fenceInfo, LocationMessage<LocationMessageBody> locationMessage) {
        // Checks only a zw_m_line fence with a non-blank segment id; the alarm under
        // vehicleId_fenceId is ended and removed if it is active.
        String fenceType = fenceInfo.getFenceType();
        String segmentId = fenceInfo.getSegmentId();
        String fenceId = fenceInfo.getFenceId();
        if ("zw_m_line".equals(fenceType) && StringUtils.isNotBlank(segmentId)) {
            String cbGeneralLineKey = vehicleId + "_" + fenceId;
            if (cbSpeedAlarmParm.containsKey(cbGeneralLineKey)) {
                CbSpeedAlarm cbGeneralLineAlarm = cbSpeedAlarmParm.get(cbGeneralLineKey);
                if (cbGeneralLineAlarm.isAlarmFlag()) {
                    endAlarm(locationMessage, cbGeneralLineKey);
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
            Double alarmMaxSpeed = cbSpeedAlarm.getMaxSpeed();
            if (alarmMaxSpeed != null && speed > alarmMaxSpeed) {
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
        Double speedLimit = cbSpeedAlarm.getSpeedLimit();
        // 根据川标算法比例：（实时速度 - 限速）/限速
        Double severity = (speed - speedLimit) / speedLimit;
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
        locationMessage.getData().getMsgBody().setSpeedLimit(speedLimit);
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

    /*
     * Judges fence overspeed alarms and continuous sensor alarms for vehicle location messages inside
     * a Storm bolt that declares a key/value output. When a vehicle leaves a fence, any active speed
     * alarm is ended; for line fences this happens per segment, using entries in cbSpeedAlarmParm
     * keyed by vehicleId and line id. Continuous-alarm judging compares each sensor's previous status,
     * held on a DeviceAlarm, with the status in the current message, writes the new status back, and
     * records a start time in DeviceAlarmStartTimeManager when checkLongStatus returns 2. The helpers
     * share the vehicleId and alarmStartTimeMillis fields, so both must be set before they run.
     */
    /**
     * 驶出区域时结束超速报警;线路围栏按其分段逐个处理
     */
    private void cbOutAreaOverSpeed(FenceInfo fenceInfo, LocationMessage<LocationMessageBody> locationMessage,
                                    CbSpeedAlarm cbSpeedAlarm, String key) {
        // Only fences of type "zw_m_line" are handled per segment; every other type, and a line
        // fence without cached segments, ends the fence-level alarm under the given key.
        if ("zw_m_line".equals(fenceInfo.getFenceType())) {
            List<Line> segmentLines = CacheDataUtil.getSegmentLineQueries(fenceInfo.getFenceId());
            if (segmentLines != null && segmentLines.size() > 0) {
                for (Line segmentLine : segmentLines) {
                    String lineId = segmentLine.getId();
                    String mapKey = vehicleId + "_" + lineId;
                    // Segments with no entry, or with a null entry, are skipped, so only segments
                    // that actually hold an alarm are ended.
                    if (cbSpeedAlarmParm.containsKey(mapKey)) {
                        CbSpeedAlarm segAlarm = cbSpeedAlarmParm.get(mapKey);
                        if (segAlarm != null) {
                            fenceData(locationMessage, segAlarm, mapKey);
                        }
                    }
                }
            }else {
                fenceData(locationMessage, cbSpeedAlarm, key);
            }
        }else {
            fenceData(locationMessage, cbSpeedAlarm, key);
        }
    }

    private void fenceData(LocationMessage<LocationMessageBody> locationMessage, CbSpeedAlarm cbSpeedAlarm, String key) {
        // Only an alarm already flagged active is ended; an inactive one is left unchanged.
        if (cbSpeedAlarm.isAlarmFlag()) {
            endAlarm(locationMessage, key);
        }
    }

    /**
     * 超速数据超时:以上一条数据时间加180秒作为报警结束时间
     */
    private void cbDataOverTime(CbSpeedAlarm cbSpeedAlarm, LocationMessage<LocationMessageBody> locationMessage) {
        // Uses the previous data time plus 180 as the end time. For example, previous 1000 and
        // start 900 give an end of 1180 and a speedTime of 1180 - 900 + 5 = 285.
        Long stopEndTime = cbSpeedAlarm.getPreviousData() + 180L;
        locationMessage.getData().getMsgBody().setAlarmEndTime(stopEndTime);
        Long alarmStartTime = cbSpeedAlarm.getAlarmStartTime();
        Long speedTime = stopEndTime - alarmStartTime + 5L;
        cbSpeedAlarm.setAlarmEndTime(stopEndTime);
        cbSpeedAlarm.setSpeedTime(speedTime);
        // End time and speedTime are set on cbSpeedAlarm before it is handed to cbDataDispose.
        cbDataDispose(locationMessage, cbSpeedAlarm);
        updateAlarmHandle(locationMessage);
        // The -2 flag is set before buildAlarm so the built alarm carries it; addCbSpeedAlarm runs
        // last.
        locationMessage.getData().getMsgBody().setSpeedAlarmFlag(
                getSpeedAlarmFlagBySpeedType(locationMessage.getData().getMsgBody().getSpeedType(), -2));
        buildAlarm(locationMessage);
        addCbSpeedAlarm(cbSpeedAlarm, locationMessage);
    }

    /**
     * 平台超速预警判断
     */
    private void judgeEarlyAlarm(LocationMessage<LocationMessageBody> locationMessage, Double maxSpeed) {
        Double cbDifferenceValue = overSpeedAlarm.getSpeedDValue();
        DeviceAlarm deviceAlarm = DeviceAlarmManager.get(locationMessage.getDesc().getDeviceId());
        // With no stored DeviceAlarm for the device, nothing is judged and no status is written.
        if (deviceAlarm == null) {
            return;
        }
        int newStatus = 0;
        if (cbDifferenceValue != null) {
            // With maxSpeed 80 and a difference of 10, the window is 70 to 80 inclusive: speed 75
            // warns, while 69 or 81 leave the status at 0.
            Double cbEarlyValue = maxSpeed - cbDifferenceValue;
            if (cbEarlyValue <= speed && speed <= maxSpeed) {
                newStatus = addPlatformEarlyWarningAlarm(locationMessage, deviceAlarm);
            }
        }
        // Always written, so once speed leaves the window the stored status drops back to 0 on the
        // next message.
        deviceAlarm.setPlatformSpeedEarlyWarning(newStatus);
    }

    private int addPlatformEarlyWarningAlarm(LocationMessage<LocationMessageBody> locationMessage,
                                            DeviceAlarm deviceAlarm) {
        // Marks the message with 81 before buildAlarm uses it.
        locationMessage.getData().getMsgBody().setSoftwareFance(81);
        buildAlarm(locationMessage);
        DeviceDataHandler deviceDataHandler = new DeviceDataHandler();
        Integer oldStatus = deviceAlarm.getPlatformSpeedEarlyWarning();
        int newStatus = 1;
        // Compares the stored status with the new status 1; saveAlarmHandle acts on a result of 1
        // or 2.
        Integer saveStatus = deviceDataHandler.checkSensorLongStatus(oldStatus, newStatus);
        AlarmHandle alarmHandle = getOtherAlarmHandle(locationMessage, "", "");
        saveAlarmHandle(saveStatus, alarmHandle);
        // Runs whatever saveStatus was, as long as a handle was built.
        saveLastAlarmDataToRedis(alarmHandle);
        return newStatus;
    }

    /**
     * 1:持续中的报警,沿用已存的开始时间更新;2:新报警,记录开始时间并新增
     */
    private void saveAlarmHandle(Integer saveStatus, AlarmHandle alarmHandle) {
        if (Objects.nonNull(alarmHandle)) {
            // Any value other than 1 or 2 saves nothing, and a null handle skips the whole step.
            switch (saveStatus) {
                case 1: {
                    // A continuing alarm keeps the start time stored for its vehicle and alarm
                    // type, so the update does not restart it.
                    Long alarmStartTime = DeviceAlarmStartTimeManager.get(alarmHandle.getVid(),
                            String.valueOf(alarmHandle.getAlarmType()));
                    alarmHandle.setAlarmStartTime(alarmStartTime);
                    positionInfoService.updateSensorAlarmHandle(alarmHandle);
                    break;
                }
                case 2:
                    // A new alarm stores its own start time first, so later case-1 updates reuse
                    // it.
                    DeviceAlarmStartTimeManager.put(alarmHandle.getVid(), String.valueOf(alarmHandle.getAlarmType()),
                            alarmHandle.getAlarmStartTime());
                    positionInfoService.addAlarmHandle(alarmHandle);
                    break;
                default:
                    break;
            }
        }
    }

    private void pushAlarm(LocationMessage<LocationMessageBody> locationMessage) {
        // Sets the flag to 1 for the message's speed type before buildAlarm.
        locationMessage.getData().getMsgBody().setSpeedAlarmFlag(
                getSpeedAlarmFlagBySpeedType(locationMessage.getData().getMsgBody().getSpeedType(), 1));
        buildAlarm(locationMessage);
    }

    public void declareOutputFields(OutputFieldsDeclarer fieldsDeclarer) {
        // Downstream bolts receive two fields, key and value.
        fieldsDeclarer.declare(new Fields("key", "value"));
    }
    /**
     * 判断该报警是是否有特殊消息
     */
    private boolean checkSpecialAgreement(LocationMessageBody locationMessageBody) {
        // Returns true for any non-null, non-empty protocol type string.
        if (locationMessageBody.getCheckProtocolTypes() != null && !locationMessageBody.getCheckProtocolTypes().equals("")) {
            return true;
        }else {
            return false;
        }
    }
    /**
     * 链接MQ
     */
    public void zmqClient(){
        // Each call creates a new context and replaces socket and poller, so it is meant to run
        // once per bolt instance.
        ZContext ctx = new ZContext();
        socket = ctx.createSocket(ZMQ.DEALER);
        // A random UUID identity keeps each connecting DEALER socket distinct.
        socket.setIdentity(UUID.randomUUID().toString().getBytes(ZMQ.CHARSET));
        socket.connect(zmqConnect);
        poller = ctx.createPoller(1);
        poller.register(socket,ZMQ.Poller.POLLIN);
        logger.info("MQ客户端启动成功:"+zmqConnect);
    }

    /**
     * 去尾字符串
     */
    private  String cutSuffix(String string,String suffix){
        // Removes only one trailing occurrence: "a.b.b" with suffix ".b" gives "a.b", and a string
        // without the suffix is returned unchanged.
        if(string.endsWith(suffix)){
            string = string.substring(0, string.length()-suffix.length());
        }
        return string;
    }
    /**
     * 所有的持续性报警判断、存储持续性报警开始时间
     */

    private void judgeContinueAlarmAndSaveStartTime(LocationMessage<LocationMessageBody> locationMessage, DeviceAlarm storeBoltSensorAlarm,String deviceId) {
        LocationMessageBody msgBody = locationMessage.getData().getMsgBody();
        int status;
        // Must come first because the helpers below read alarmStartTimeMillis; for example, 1000
        // seconds becomes 1000000 ms.
        alarmStartTimeMillis = msgBody.getAlarmStartTime()*1000L;
        DeviceDataHandler deviceDataHandler = new DeviceDataHandler();
        JSONArray workHourSensorArr = msgBody.getWorkHourSensor();
        if (workHourSensorArr != null && workHourSensorArr.size() > 0) {
            judgeWorkSensorContinueAlarm(storeBoltSensorAlarm,workHourSensorArr);
        }else {
            // When no work-hour data is present, both stored statuses are reset to 0 so stale
            // values do not carry over.
            storeBoltSensorAlarm.setWorkHourSensorOneAbnormal(0);
            storeBoltSensorAlarm.setWorkHourSensorTwoAbnormal(0);
        }
        JSONArray temperatureSensorArr = msgBody.getTemperatureSensor();
        if (temperatureSensorArr != null && temperatureSensorArr.size() > 0) {
            getCommonAlarm(storeBoltSensorAlarm, temperatureSensorArr, 0,deviceDataHandler);
        }else {
            // Passes null instead of a set of seen sensor ids because no temperature data arrived.
            clearTemperatureAlarmStatus(null,storeBoltSensorAlarm,deviceDataHandler);
        }
        JSONArray temphumiditySensorArr = msgBody.getTemphumiditySensor();
        if (temphumiditySensorArr != null && temphumiditySensorArr.size() > 0) {
            getCommonAlarm(storeBoltSensorAlarm, temphumiditySensorArr, 1,deviceDataHandler);
        }else {
            clearHumidityAlarmStatus(null,storeBoltSensorAlarm,deviceDataHandler);
        }
        List<OilMass> oilMass = msgBody.getOilMass();
        if (CollectionUtils.isNotEmpty(oilMass) ) {
            judgeOilMassContinueAlarm(storeBoltSensorAlarm,oilMass);
        }else {
            storeBoltSensorAlarm.setOilLevelOneAbnormal(0);
            storeBoltSensorAlarm.setOilLevelTwoAbnormal(0);
            storeBoltSensorAlarm.setOilLevelThreeAbnormal(0);
            storeBoltSensorAlarm.setOilLevelFourAbnormal(0);
        }
        JSONArray positiveNegativeArr = msgBody.getPositiveNegative();
        if (positiveNegativeArr != null && positiveNegativeArr.size() > 0) {
            judgePositiveNegativeContinueAlarm(storeBoltSensorAlarm,positiveNegativeArr);
        }else {
            storeBoltSensorAlarm.setReversalAlarm(0);
            storeBoltSensorAlarm.setReversalAbnormal(0);
        }
        MileageSensor mileageSensor = msgBody.getMileageSensor();
        if (Objects.nonNull(mileageSensor)){
            judgeMileageSensorContinueAlarm(storeBoltSensorAlarm,mileageSensor);
        }else {
            storeBoltSensorAlarm.setMileageSensorAbnormal(0);
        }
        JSONArray liquidMassArr = msgBody.getLiquidMass();
        Map<String,Integer> levelAlarm = storeBoltSensorAlarm.getLevelAlarm();
        if (liquidMassArr != null && liquidMassArr.size() > 0){
            judgeLiquidMassContinueAlarm(levelAlarm,liquidMassArr);
        }else {
            // Resets the level alarm entries for keys 71 to 78.
            for (int i = 1; i <= 8; i++){
                setLevelAlarmStatus(levelAlarm,70 + i,0,0,0);
            }
        }

        JSONArray loadInfoArr = msgBody.getLoadInfos();
        Map<Integer,Integer> loadAbnormal = storeBoltSensorAlarm.getLoadAbnormal();
        if (loadInfoArr != null && loadInfoArr.size() > 0 ){
            judgeLoadContinueAlarm(loadAbnormal,loadInfoArr);
        }else {
            // Resets both load entries, 7011 and 7021, when no load data is present.
            loadAbnormal.put(7011,0);
            loadAbnormal.put(7021,0);
        }
        JSONArray gpsAttachInfoList = msgBody.getGpsAttachInfoList();
        JSONObject attrs = new JSONObject();
        // -1 marks that no attach info was parsed; install808AttachInfo may return a value and
        // fill attrs.
        long videoAlarm = -1;
        if (gpsAttachInfoList != null && gpsAttachInfoList.size() > 0){
            videoAlarm = deviceDataHandler.install808AttachInfo(attrs,gpsAttachInfoList,videoAlarm);
        }
        if (videoAlarm > -1){
            for (int i = 0;i < 6; i++){
                // Tests bits 0 to 5 one at a time. For example, videoAlarm 5 (binary 101) passes 1
                // for i = 0, 0 for i = 1 and 1 for i = 2.
                status = (int) (videoAlarm & (long) Math.pow(2,i));
                judge1078VideoContinueAlarm(i,status == 0?0:1,deviceId,storeBoltSensorAlarm,attrs);
            }
        }else {
            for (int i = 0; i < 6; i++){
                // Without video alarm data, each of the six channels is judged with status 0.
                judge1078VideoContinueAlarm(i,0,deviceId,storeBoltSensorAlarm,attrs);
            }
        }
        Integer airCompStatus = msgBody.getAirCompStatus();
        if (airCompStatus != null ){
            judgeAirComAlarm(storeBoltSensorAlarm,airCompStatus);
        }else {
            storeBoltSensorAlarm.setAirCompStatus(0);
        }
        //t808报警标志
        Long alarmStatus = Long.valueOf(msgBody.getAlarm());
        // Each of the 32 alarm bits is passed as 0 or 1. For example, alarm 6 sets bits 1 and 2.
        for (int i = 0; i < 32;i++){
            status = (int) (alarmStatus & (long) Math.pow(2,i));
            judgeT808Alarm(storeBoltSensorAlarm,i,(status == 0)? 0:1);
        }
    }

    private void judgeWorkSensorContinueAlarm(DeviceAlarm storeBoltSensorAlarm,JSONArray workHourSensorArr) {
        int len = workHourSensorArr.size();
        for (int i = 0;i < len;i++){
            JSONObject workHourSensorInfo = workHourSensorArr.getJSONObject(i);
            Integer id = workHourSensorInfo.getInteger("id");
            Integer nowStatus = workHourSensorInfo.getInteger("unusual");
            // Only ids 128 and 129 map to a stored slot and an alarm type (13213 and 13214); any
            // other id leaves both null and is skipped.
            Integer oldStatus = (id == 128)? storeBoltSensorAlarm.getWorkHourSensorOneAbnormal():((id == 129)? storeBoltSensorAlarm.getWorkHourSensorTwoAbnormal() : null);
            Integer alarmType = (id == 128)? Integer.valueOf(13213):((id == 129)?Integer.valueOf(13214) : null);
            if (oldStatus != null && alarmType != null){
                if (id == 128){
                    storeBoltSensorAlarm.setWorkHourSensorOneAbnormal(nowStatus);
                }else {
                    storeBoltSensorAlarm.setWorkHourSensorTwoAbnormal(nowStatus);
                }
                // oldStatus was read before the setter ran, so the check compares the previous
                // message with this one.
                if (checkLongStatus(oldStatus,nowStatus) == 2){
                    DeviceAlarmStartTimeManager.put(vehicleId,alarmType.toString(),alarmStartTimeMillis);
                }
            }
        }
    }


    private void getCommonAlarm(DeviceAlarm storeBoltSensorAlarm,
                                JSONArray sensorsArr,int mark,DeviceDataHandler deviceDataHandler) {
        Set<Integer> peripheralIdSet = new HashSet<>();
        int len = sensorsArr.size();
        for (int i = 0;i < len;i++){
            JSONObject sensorInfo = sensorsArr.getJSONObject(i);
            int id = sensorInfo.getInteger("id");
            int unusual = sensorInfo.getInteger("unusual");
            int heightLow = 0;
            // An unusual flag of 1 forces level 3 and overrides highLow; otherwise highLow is used
            // when present, or 0.
            if (unusual == 1){
                heightLow = 3;
            }else if (Objects.nonNull(sensorInfo.getInteger("highLow"))){
                heightLow = sensorInfo.getInteger("highLow");
            }
            // mark 0 routes to the temperature handler and mark 1 to the humidity handler; other
            // marks do nothing.
            switch (mark){
                case 0: getSwitchTemperatureAlarm(storeBoltSensorAlarm,id,heightLow,peripheralIdSet,deviceDataHandler);
                        break;
                case 1: getSwitchHumidityAlarm(storeBoltSensorAlarm,id,heightLow,peripheralIdSet,deviceDataHandler);
                        break;
            }
        }
        // After every entry is processed, the same id set is passed to the matching clear method.
        switch (mark){
            case 0: clearTemperatureAlarmStatus(peripheralIdSet, storeBoltSensorAlarm,deviceDataHandler);
                    break;
            case 1: clearHumidityAlarmStatus(peripheralIdSet, storeBoltSensorAlarm,deviceDataHandler);
                    break;
        }
    }

    private void judgeOilMassContinueAlarm(DeviceAlarm storeBoltSensorAlarm, List<OilMass> oilMassArr) {
        for (OilMass oilMassInfo : oilMassArr){
            Integer id = oilMassInfo.getId();
            Integer nowStatus = oilMassInfo.getUnusual();
            // Ids 0x41 to 0x44 map to the four oil-level slots and to alarm types 6813, 6823, 6833
            // and 6843; other ids are skipped.
            Integer oldStatus = (id == 0x41)? storeBoltSensorAlarm.getOilLevelOneAbnormal() :
                    ((id == 0x42)? storeBoltSensorAlarm.getOilLevelTwoAbnormal() :
                            ((id == 0x43)? storeBoltSensorAlarm.getOilLevelThreeAbnormal() :
                                    ((id == 0x44)? storeBoltSensorAlarm.getOilLevelFourAbnormal() : null)
                            )
                    );
            Integer alarmType = (id == 0x41)? Integer.valueOf(6813) : ((id==0x42)? Integer.valueOf(6823) :((id==0x43)? Integer.valueOf(6833) : ((id==0x44? Integer.valueOf(6843) : null))));
            if (oldStatus != null && alarmType != null){
                if (id == 0x41){
                    storeBoltSensorAlarm.setOilLevelOneAbnormal(nowStatus);
                }else if (id == 0x42){
                    storeBoltSensorAlarm.setOilLevelTwoAbnormal(nowStatus);
                }else if (id == 0x43){
                    storeBoltSensorAlarm.setOilLevelThreeAbnormal(nowStatus);
                }else {
                    storeBoltSensorAlarm.setOilLevelFourAbnormal(nowStatus);
                }
                // A start time is recorded only when checkLongStatus returns 2 for the old and new
                // status.
                if (checkLongStatus(oldStatus,nowStatus) == 2){
                    DeviceAlarmStartTimeManager.put(vehicleId,alarmType.toString(),alarmStartTimeMillis);
                }
            }
        }
    }

    private void judgePositiveNegativeContinueAlarm(DeviceAlarm storeBoltSensorAlarm, JSONArray positiveNegativeArr) {
        int len = positiveNegativeArr.size();
        for (int i = 0;i < len; i++){
            JSONObject positiveNegativeInfo = positiveNegativeArr.getJSONObject(i);
            Integer unusual = positiveNegativeInfo.getInteger("unusual");
            Integer nowStatus = 0,oldStatus=null,alarmType=null;
            // unusual 0 judges a reversal under type 124, and nowStatus becomes 1 only when
            // spinState and spinDirection are both 2; otherwise the sensor is abnormal under type
            // 12411 with status 1. Each branch resets the other stored status.
            if (unusual == 0){
                alarmType = 124;
                oldStatus = storeBoltSensorAlarm.getReversalAlarm();
                Integer spinState = positiveNegativeInfo.getInteger("spinState");
                Integer spinDirection = positiveNegativeInfo.getInteger("spinDirection");
                if (spinState == 2 && spinDirection == 2){
                    nowStatus = 1;
                }
                storeBoltSensorAlarm.setReversalAlarm(nowStatus);
                storeBoltSensorAlarm.setReversalAbnormal(0);
            }else {
                nowStatus = 1;
                alarmType = 12411;
                oldStatus = storeBoltSensorAlarm.getReversalAbnormal();
                storeBoltSensorAlarm.setReversalAbnormal(nowStatus);
                storeBoltSensorAlarm.setReversalAlarm(0);
            }
            // Every entry overwrites the stored statuses, so with several entries the last one
            // decides what is stored.
            if (checkLongStatus(oldStatus,nowStatus) == 2){
                DeviceAlarmStartTimeManager.put(vehicleId,alarmType.toString(),alarmStartTimeMillis);
            }

        }
    }

    private void judgeMileageSensorContinueAlarm(DeviceAlarm storeBoltSensorAlarm,MileageSensor mileageSensor) {
        // Only one mileage sensor is judged, under alarm type 14411.
        Integer nowStatus = mileageSensor.getUnusual();
        Integer alarmType = 14411;
        Integer oldStatus = storeBoltSensorAlarm.getMileageSensorAbnormal();
        storeBoltSensorAlarm.setMileageSensorAbnormal(nowStatus);
        if (checkLongStatus(oldStatus,nowStatus) == 2){
            DeviceAlarmStartTimeManager.put(vehicleId,alarmType.toString(),alarmStartTimeMillis);
        }
    }

    /*
     * Tracks alarm states for one device across successive reports and records when an alarm starts.
     * Each judge or get method reads the previous state of an alarm from a holder (a DeviceAlarm,
     * DeviceVideoAlarm, a caller-supplied map or DeviceDataHandler). It then stores the new state and
     * passes the old/new pair to checkLongStatus. When that returns 2, it puts alarmStartTimeMillis into
     * DeviceAlarmStartTimeManager under vehicleId and the alarm type as a string. Because every such
     * write reads the shared vehicleId and alarmStartTimeMillis fields, both must hold the current report's
     * values before these methods run. The remaining setters and static accessors carry connection
     * settings and services, and the static ones are shared by every instance in the JVM.
     */
    /**
     * Alarm types used as keys in the loadAbnormal map and as start-time keys;
     * judgeLoadContinueAlarm maps sensor id 112 to the first and 113 to the second.
     */
    private static final int LOAD112_ALARM = 7011;
    private static final int LOAD113_ALARM = 7021;

    /**
     * 判断液罐报警持续（如水箱）
     */
    private void judgeLiquidMassContinueAlarm(Map<String, Integer> levelAlarm, JSONArray liquidMassArr) {
        // Each array entry is one liquid sensor; its id picks both the map keys and the alarm
        // type, so several tanks are tracked independently in the same map.
        int len = liquidMassArr.size();
        for (int i = 0; i < len; i++) {
            JSONObject liquidMassInfo = liquidMassArr.getJSONObject(i);
            Integer id = liquidMassInfo.getInteger("id");
            Integer unusual = liquidMassInfo.getInteger("unusual");
            Integer alarmType = null, nowStatus = 0, oldStatus = null;
            // An abnormal reading takes priority: the add/del comparison only runs when unusual is
            // 0.
            if (unusual == 0) { //unusual是否异常 (0正常 1异常)
                //在正常的情况下
                Double add = liquidMassInfo.getDouble("add");
                Double del = liquidMassInfo.getDouble("del");
                // Refill wins when add exceeds del. The setLevelAlarmStatus call clears the
                // consumption and abnormal flags for this id at the same time, so at most one of
                // the three is ever 1.
                if ((add - del) > 0) {
                    //添加报警
                    nowStatus = 1;
                    // Types are spaced 256 apart per id starting at 71; for id 72 the add, less
                    // and abnormal types are 18433, 18434 and 18435.
                    alarmType = 18177 + 256 * (id - 71);
                    oldStatus = levelAlarm.get("levelAddAlarm" + id);
                    setLevelAlarmStatus(levelAlarm, id, nowStatus, 0, 0);
                } else if ((del - add) > 0) {
                    //消耗报警
                    nowStatus = 1;
                    alarmType = 18178 + 256 * (id - 71);
                    oldStatus = levelAlarm.get("levelLessAlarm" + id);
                    setLevelAlarmStatus(levelAlarm, id, 0, nowStatus, 0);
                } else {
                    //解除报警
                    setLevelAlarmStatus(levelAlarm, id, 0, 0, 0);
                    // Equal add and del clears all three flags and skips the start-time check,
                    // since there is no alarm to start.
                    continue;
                }
            } else {
                //异常报警
                nowStatus = 1;
                alarmType = 18179 + 256 * (id - 71);
                oldStatus = levelAlarm.get("levelAbnormalAlarm" + id);
                setLevelAlarmStatus(levelAlarm, id, 0, 0, nowStatus);
            }
            // oldStatus was read before setLevelAlarmStatus overwrote the map, so this compares
            // the previous report against the current one; it is null the first time an id is
            // seen.
            if (checkLongStatus(oldStatus, nowStatus) == 2) {
                //报警
                DeviceAlarmStartTimeManager.put(vehicleId, String.valueOf(alarmType), alarmStartTimeMillis);
            }
        }
    }

    /**
     * 负载112和113持续报警
     */
    private void judgeLoadContinueAlarm(Map<Integer, Integer> loadAbnormal, JSONArray loadInfoArr) {
        int len = loadInfoArr.size();
        for (int i = 0; i < len; i++) {
            JSONObject loadInfo = loadInfoArr.getJSONObject(i);
            Integer id = loadInfo.getInteger("id");
            // Any id other than 112 or 113 yields null and is ignored.
            Integer alarmType = (id == 112 ? Integer.valueOf(LOAD112_ALARM) : (id == 113 ? Integer.valueOf(LOAD113_ALARM) : null));
            if (alarmType != null) {
                Integer nowStatus = loadInfo.getInteger("unusual");
                Integer oldStatus = loadAbnormal.get(alarmType);
                // The raw unusual value is stored, null included, so the next report compares
                // against exactly what this one sent.
                loadAbnormal.put(alarmType, nowStatus);
                if (checkLongStatus(oldStatus, nowStatus) == 2) {
                    //报警
                    DeviceAlarmStartTimeManager.put(vehicleId, String.valueOf(alarmType), alarmStartTimeMillis);
                }
            }
        }
    }

    /**
     * 1078视频部分警告
     */
    private void judge1078VideoContinueAlarm(int i, int status, String deviceId, DeviceAlarm storeBoltSensorAlarm, JSONObject attrs) {
        int oldStatus = 0;
        int nowStatus = 0;
        Integer alarmType = null;
        Long videoDropoutAlarm;
        // i selects which video alarm group to process; values outside 0 to 5 do nothing.
        switch (i) {
            case 0:
                videoDropoutAlarm = attrs.getLong("videoDropoutAlarm");
                if (videoDropoutAlarm != null) {
                    // Each of the 32 bits is one channel. For a mask of 5 (binary 101), channels 0
                    // and 2 become 1 with alarm types 12511 and 12513, and all other channels
                    // become 0.
                    for (int j = 0; j < 32; j++) {
                        oldStatus = DeviceVideoAlarm.getLossAlarm(deviceId, j);
                        nowStatus = (int) (videoDropoutAlarm >> j & 1);
                        alarmType = 12511 + j;
                        DeviceVideoAlarm.setLossAlarm(deviceId, j, nowStatus);
                        //判断当前信号状态 是报警，解除报警
                        saveContinueAlarmStartTime(oldStatus, nowStatus, alarmType);
                    }
                } else {
                    // A missing mask resets every channel to 0 without recording a start time, so
                    // a later set bit counts as a fresh transition from 0.
                    for (int j = 0; j < 32; j++) {
                        DeviceVideoAlarm.setLossAlarm(deviceId, j, 0);
                    }
                }
                break;
            case 1:
                Long videoShelterAlarm = attrs.getLong("videoShelterAlarm");
                if (videoShelterAlarm != null) {
                    for (int j = 0; j < 32; j++) {
                        oldStatus = DeviceVideoAlarm.getOcclusionAlarm(deviceId, j);
                        nowStatus = (int) (videoShelterAlarm >> j & 1);
                        alarmType = 12611 + j;
                        DeviceVideoAlarm.setOcclusionAlarm(deviceId, j, nowStatus);
                        saveContinueAlarmStartTime(oldStatus, nowStatus, alarmType);
                    }
                } else {
                    for (int j = 0; j < 32; j++) {
                        DeviceVideoAlarm.setOcclusionAlarm(deviceId, j, 0);
                    }
                }
                break;
            case 2:
                Long memoryFaultAlarm = attrs.getLong("memoryFaultAlarm");
                if (memoryFaultAlarm != null) {
                    // The memory-fault mask covers 16 cells, mapped to types 12711 to 12726.
                    for (int j = 0; j < 16; j++) {
                        oldStatus = DeviceVideoAlarm.getMemoryCellFailureAlarm(deviceId, j);
                        nowStatus = (int) (memoryFaultAlarm >> j & 1);
                        alarmType = 12711 + j;
                        DeviceVideoAlarm.setMemoryCellFailureAlarm(deviceId, j, nowStatus);
                        saveContinueAlarmStartTime(oldStatus, nowStatus, alarmType);
                    }
                } else {
                    for (int j = 0; j < 16; j++) {
                        DeviceVideoAlarm.setMemoryCellFailureAlarm(deviceId, j, 0);
                    }
                }
                break;
            case 3:
                // Cases 3 and 4 take their state from the status argument instead of attrs, and
                // keep it on the DeviceAlarm object rather than in DeviceVideoAlarm.
                oldStatus = storeBoltSensorAlarm.getOtherCellFailure();
                nowStatus = status;
                alarmType = 128;
                storeBoltSensorAlarm.setOtherCellFailure(nowStatus);
                saveContinueAlarmStartTime(oldStatus, nowStatus, alarmType);
                break;
            case 4:
                oldStatus = storeBoltSensorAlarm.getPassengerCar();
                nowStatus = status;
                alarmType = 129;
                storeBoltSensorAlarm.setPassengerCar(nowStatus);
                saveContinueAlarmStartTime(oldStatus, nowStatus, alarmType);
                break;
            case 5:
                Long videoTiredAlarmType = attrs.getLong("videoTiredAlarmType");
                if (videoTiredAlarmType != null) {
                    // Only the low 4 bits of the driving-behaviour mask are read, giving types
                    // 13011 to 13014.
                    for (int j = 0; j < 4; j++) {
                        oldStatus = DeviceVideoAlarm.getDrivingBehaviorAlarm(deviceId, j);
                        nowStatus = (int) (videoTiredAlarmType >> j & 1);
                        alarmType = 13011 + j;
                        DeviceVideoAlarm.setDrivingBehaviorAlarm(deviceId, j, nowStatus);
                        saveContinueAlarmStartTime(oldStatus, nowStatus, alarmType);
                    }
                } else {
                    for (int j = 0; j < 4; j++) {
                        DeviceVideoAlarm.setDrivingBehaviorAlarm(deviceId, j, 0);
                    }
                }
                break;
        }
    }

    /**
     * Shared tail of the video cases: records the start time under alarmType when checkLongStatus
     * returns 2; a null type records nothing.
     */
    private void saveContinueAlarmStartTime(int oldStatus, int nowStatus, Integer alarmType) {
        if (alarmType != null && checkLongStatus(oldStatus, nowStatus) == 2) {
            //报警
            DeviceAlarmStartTimeManager.put(vehicleId, String.valueOf(alarmType), alarmStartTimeMillis);
        }
    }

    /**
     * Always writes all three keys for the id, so one call both sets the active flag and clears
     * the other two.
     */
    private void setLevelAlarmStatus(Map<String, Integer> levelAlarm, Integer id, Integer addState, Integer lessState, Integer abnormalState) {
        levelAlarm.put("levelAddAlarm" + id, addState);
        levelAlarm.put("levelLessAlarm" + id, lessState);
        levelAlarm.put("levelAbnormalAlarm" + id, abnormalState);
    }

    private void getSwitchTemperatureAlarm(DeviceAlarm storeBoltSensorAlarm, int id, int heightLow, Set<Integer> peripheralIdList, DeviceDataHandler deviceDataHandler) {

        // TemperatureEnum maps the level and peripheral id to an alarm type; -1 means no type
        // applies and the reading is dropped.
        Integer alarmType = TemperatureEnum.getAlarmType(heightLow, id);

        if (alarmType == -1) {
            return;
        }

        this.getTemperatureAlarm(storeBoltSensorAlarm, heightLow, alarmType, peripheralIdList, deviceDataHandler);
    }

    private void getSwitchHumidityAlarm(DeviceAlarm storeBoltSensorAlarm, int id, int heightLow, Set<Integer> peripheralIdSet, DeviceDataHandler deviceDataHandler) {

        // Same lookup as the temperature case, through HumidityEnum; -1 ends processing for this
        // reading.
        Integer alarmType = HumidityEnum.getAlarmType(heightLow, id);

        if (alarmType == -1) {
            return;
        }

        this.getHumidityAlarm(storeBoltSensorAlarm, heightLow, alarmType, peripheralIdSet, deviceDataHandler);
    }

    /**
     * 温感存储和报警
     *
     * @param storeBoltSensorAlarm 报警对象
     * @param heightLow            高低电平
     */
    private void getTemperatureAlarm(DeviceAlarm storeBoltSensorAlarm, int heightLow, Integer alarmType, Set<Integer> peripheralIdList, DeviceDataHandler deviceDataHandler) {

        // Without a DeviceAlarm holder there is nowhere to keep the old state, so the reading is
        // skipped.
        if (Objects.isNull(storeBoltSensorAlarm)) {
            return;
        }

        // Any positive level counts as alarming; zero or negative clears.
        int alarmState = heightLow > 0 ? 1 : 0;//0解除报警 1报警

        //拿到上一次的值
        Integer oldStatus = deviceDataHandler.getTemperatureAlarmOldStatus(alarmType, peripheralIdList, storeBoltSensorAlarm, alarmState);

        if (checkLongStatus(
                oldStatus, alarmState) == 2) {
            //报警
            DeviceAlarmStartTimeManager.put(vehicleId, String.valueOf(alarmType), alarmStartTimeMillis);
        }
    }

    /**
     * 湿感存储和报警
     *
     * @param storeBoltSensorAlarm 报警对象
     * @param heightLow            高低电平
     */
    private void getHumidityAlarm(DeviceAlarm storeBoltSensorAlarm, int heightLow, Integer alarmType, Set<Integer> peripheralIdSet, DeviceDataHandler deviceDataHandler) {

        // Same null guard as the temperature path: with no DeviceAlarm holder no state is read or
        // recorded.
        if (Objects.isNull(storeBoltSensorAlarm)) {
            return;
        }

        // A positive level means alarm (1); zero or negative means cleared (0), as in the
        // temperature path.
        int alarmState = heightLow > 0 ? 1 : 0;

        //拿到上一次的值
        Integer oldStatus = deviceDataHandler.getHumidityAlarmOldStatus(alarmType, peripheralIdSet, storeBoltSensorAlarm, alarmState);

        if (checkLongStatus(
                oldStatus, alarmState) == 2) {
            DeviceAlarmStartTimeManager.put(vehicleId, String.valueOf(alarmType), alarmStartTimeMillis);
        }
    }

    /**
     * 把不在本次传过来的报警全部清理掉
     *
     * @param peripheralIds 本次传过来的外设ID
     */
    private void clearTemperatureAlarmStatus(Set<Integer> peripheralIds, DeviceAlarm storeBoltSensorAlarm, DeviceDataHandler deviceDataHandle) {


        // Nothing is cleared when there is no DeviceAlarm holder.
        if (Objects.isNull(storeBoltSensorAlarm)) {
            return;
        }


        // 获取所有温度外设ID
        Set<Integer> allPeripheralIds = TemperatureEnum.getPeripheralIds();

        // 去掉本次传过来的外设ID
        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(peripheralIds)) {
            // With a null or empty peripheralIds nothing is removed, so every id in the enum set
            // is passed on for clearing.
            allPeripheralIds.removeAll(peripheralIds);
        }

        // 把不在本次传过来的报警全部清理掉
        deviceDataHandle.setTemperatureStatus(storeBoltSensorAlarm, allPeripheralIds);

    }

    /**
     * 把不在本次传过来的报警全部清理掉
     *
     * @param peripheralIds 本次传过来的外设ID
     */
    private void clearHumidityAlarmStatus(Set<Integer> peripheralIds, DeviceAlarm storeBoltSensorAlarm, DeviceDataHandler deviceDataHandle) {

        // Skips the clear when there is no DeviceAlarm holder, as in the temperature version.
        if (Objects.isNull(storeBoltSensorAlarm)) {
            return;
        }


        // 获取所有湿度外设ID
        Set<Integer> allPeripheralIds = HumidityEnum.getPeripheralIds();

        // 去掉本次传过来的外设ID
        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(peripheralIds)) {
            // Ids reported this time are kept; if none were reported, every humidity id from the
            // enum is passed on to be reset.
            allPeripheralIds.removeAll(peripheralIds);
        }

        // 把不在本次传过来的报警全部清理掉
        deviceDataHandle.setHumidityStatus(storeBoltSensorAlarm, allPeripheralIds);

    }

    /**
     * 气泵报警判断
     */
    private void judgeAirComAlarm(DeviceAlarm storeBoltSensorAlarm, int nowStatus) {
        // The previous state is read before the setter overwrites it, so the comparison sees the
        // prior report's value.
        int oldStatus = storeBoltSensorAlarm.getAirCompStatus();
        storeBoltSensorAlarm.setAirCompStatus(nowStatus);
        if (checkLongStatus(oldStatus, nowStatus) == 2) {
            //报警
            DeviceAlarmStartTimeManager.put(vehicleId, "110", alarmStartTimeMillis);
        }
    }


    /**
     * T808报警位状态更新，报警开始时记录开始时间
     */
    private void judgeT808Alarm(DeviceAlarm storeBoltSensorAlarm, int i, int nowStatus) {
        // i is the position of a T808 alarm bit; it is also the start-time key, so bit 1 is stored
        // as "1".
        Integer oldStatus;
        switch (i) {
            case 1:
                oldStatus = storeBoltSensorAlarm.getSpeeding();
                storeBoltSensorAlarm.setSpeeding(nowStatus);
                break;
            case 2:
                oldStatus = storeBoltSensorAlarm.getFatigue();
                storeBoltSensorAlarm.setFatigue(nowStatus);
                break;
            case 4:
                oldStatus = storeBoltSensorAlarm.getGNSSError();
                storeBoltSensorAlarm.setGNSSError(nowStatus);
                break;
            case 5:
                oldStatus = storeBoltSensorAlarm.getGNSSCut();
                storeBoltSensorAlarm.setGNSSCut(nowStatus);
                break;
            case 6:
                oldStatus = storeBoltSensorAlarm.getGNSSShort();
                storeBoltSensorAlarm.setGNSSShort(nowStatus);
                break;
            case 7:
                oldStatus = storeBoltSensorAlarm.getUnderVoltage();
                storeBoltSensorAlarm.setUnderVoltage(nowStatus);
                break;
            case 8:
                oldStatus = storeBoltSensorAlarm.getNC();
                storeBoltSensorAlarm.setNC(nowStatus);
                break;
            case 9:
                oldStatus = storeBoltSensorAlarm.getLCDError();
                storeBoltSensorAlarm.setLCDError(nowStatus);
                break;
            case 10:
                oldStatus = storeBoltSensorAlarm.getTTSError();
                storeBoltSensorAlarm.setTTSError(nowStatus);
                break;
            case 11:
                oldStatus = storeBoltSensorAlarm.getCameraError();
                storeBoltSensorAlarm.setCameraError(nowStatus);
                break;
            case 12:
                oldStatus = storeBoltSensorAlarm.getICError();
                storeBoltSensorAlarm.setICError(nowStatus);
                break;
            case 13:
                oldStatus = storeBoltSensorAlarm.getSpeedingHerald();
                storeBoltSensorAlarm.setSpeedingHerald(nowStatus);
                break;
            case 14:
                oldStatus = storeBoltSensorAlarm.getFatigueHerald();
                storeBoltSensorAlarm.setFatigueHerald(nowStatus);
                break;
            case 18:
                oldStatus = storeBoltSensorAlarm.getDriveOvertime();
                storeBoltSensorAlarm.setDriveOvertime(nowStatus);
                break;
            case 19:
                oldStatus = storeBoltSensorAlarm.getStopOvertime();
                storeBoltSensorAlarm.setStopOvertime(nowStatus);
                break;
            case 23:
                oldStatus = storeBoltSensorAlarm.getLineDeviate();
                storeBoltSensorAlarm.setLineDeviate(nowStatus);
                break;
            case 24:
                oldStatus = storeBoltSensorAlarm.getVSSError();
                storeBoltSensorAlarm.setVSSError(nowStatus);
                break;
            case 25:
                oldStatus = storeBoltSensorAlarm.getOilError();
                storeBoltSensorAlarm.setOilError(nowStatus);
                break;
            case 26:
                oldStatus = storeBoltSensorAlarm.getStolen();
                storeBoltSensorAlarm.setStolen(nowStatus);
                break;
            case 29:
                oldStatus = storeBoltSensorAlarm.getImpactHerald();
                storeBoltSensorAlarm.setImpactHerald(nowStatus);
                break;
            case 30:
                oldStatus = storeBoltSensorAlarm.getTurnoverHerald();
                storeBoltSensorAlarm.setTurnoverHerald(nowStatus);
                break;
            // Positions without a case (0, 3, 15 to 17, 20 to 22, 27, 28, 31) keep no state and
            // never record a start time.
            default:
                oldStatus = null;
                break;
        }
        // Each case stored the new state before this check, but oldStatus already holds the value
        // from the prior report.
        if (oldStatus != null && checkLongStatus(oldStatus, nowStatus) == 2) {
            DeviceAlarmStartTimeManager.put(vehicleId, String.valueOf(i), alarmStartTimeMillis);
        }
    }


    public void setRedisSentinels(String redisSentinels) {
        this.redisSentinels = redisSentinels;
    }

    public void setRedisPwd(String redisPwd) {
        this.redisPwd = redisPwd;
    }

    /**
     * Static, so one service instance is shared by every bolt instance in the JVM and must be set
     * before use.
     */
    public static void setDataMaintenanceService(DataMaintenanceService dataMaintenanceService) {
        FenceRouterBolt.dataMaintenanceService = dataMaintenanceService;
    }

    public static DataMaintenanceService getDataMaintenanceService() {
        return FenceRouterBolt.dataMaintenanceService;
    }

    /**
     * Also static and shared across instances, like the data maintenance service.
     */
    public static void setPositionInfoService(PositionInfoService positionInfoService) {
        FenceRouterBolt.positionInfoService = positionInfoService;
    }

    public static PositionInfoService getPositionInfoService() {
        return FenceRouterBolt.positionInfoService;
    }

    public void setZmqConnect(String zmqConnect) {
        this.zmqConnect = zmqConnect;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setMaintenance(String maintenance) {
        this.maintenance = maintenance;
    }

    public static ThreadPoolTaskExecutor getTaskExecutor() {
        return taskExecutor;
    }

    /**
     * Static executor shared by all instances; getTaskExecutor returns null until this is called.
     */
    public static void setTaskExecutor(ThreadPoolTaskExecutor taskExecutor) {
        FenceRouterBolt.taskExecutor = taskExecutor;
    }
}
