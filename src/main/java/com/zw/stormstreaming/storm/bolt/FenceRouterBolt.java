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

/**
 * Storm runs execute on this instance for every tuple, so instance fields double as per-tuple
 * scratch state; fields reset at the top of execute must not be relied on across tuples.
 */
public class FenceRouterBolt extends BaseRichBolt {

    private static Logger logger = LogManager.getLogger(FenceRouterBolt.class);
    private String redisSentinels;
    private String redisPwd;
    private static DataMaintenanceService dataMaintenanceService;
    private static PositionInfoService positionInfoService;

    private Double speed;
    private Double latitudeInfo;
    private Double longitudeInfo;
    public ZMQ.Socket socket;
    private ZMQ.Poller poller;
    private String zmqConnect;
    private String identity;

    private String maintenance;
    private Map<String, Integer> alarmJudgment;
    private OutputCollector outputCollector;
    public static ApplicationContext context;

    private AlarmCodeSX alarmCodeSX;
    private Map<String, OverSpeedAlarmParm> overSpeedAlarmParmMap;
    private Map<String, ViolationSpeedParm> violationSpeedParmMap;
    private OverSpeedAlarm overSpeedAlarm;
    /**
     * Keyed by monitor ID; holds the fence list carried from one tuple of that monitor to the
     * next, taken into placeFance before fenceCheckAlarm and written back after it.
     */
    private Map<String,List<Object>> fenceMap;
    /**
     * Working copy of the current monitor's fence list during one execute; it is only meaningful
     * between the take-out and the write-back in execute.
     */
    private List<Object> placeFance;
    private Map<String, CbSpeedAlarm> cbSpeedAlarmParm;
    private Map<String, GeneralSpeedAlarm> generalSpeedAlarmParam;
    /**
     * Set to the current tuple's monitor ID just before the alarm checks; getAlarmSetting uses it
     * only for logging.
     */
    private String vehicleId;
    /* GPS 时间 */
    private Long gpsTime = 0L;
    /* 白天速度类型 */
    private static final List<Integer> DAYTIME_SPEED_TYPE = Arrays.asList(0,1,2,3);
    private static ThreadPoolTaskExecutor taskExecutor;
    /**
     * Not reset per tuple; it is overwritten only when the cache returns a vehicle, person or
     * thing record, so otherwise the log line shows the last value found.
     */
    private String brand ;

    private Map<String,Map<String,JSONArray>> info;
    private int starTimeFlag;

    private PropConfig pc;

    /**
     * 是否产生报警
     */
    private boolean isSendAlarm = false;

    private long alarmStartTimeO = 0;

    /**
     * 电子围栏配置Ids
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
        long l1 = System.currentTimeMillis();
        // Clears the fields the previous tuple left behind, because this instance handles every
        // tuple in turn.
        fenceConfigIds = null;
        fenceTypes = null;
        isSendAlarm = false;
        alarmStartTimeO = 0;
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

        Long timeO = 0L;
        latitudeInfo = ((LocationMessageBody) locationMessage.getData().getMsgBody()).getLatitude();
        longitudeInfo = ((LocationMessageBody) locationMessage.getData().getMsgBody()).getLongitude();
        long gpsTime = 0L;
        // The protocol type is passed as deviceType to the fence and other-alarm checks.
        String deviceType = ((LocationMessageBody) locationMessage.getData().getMsgBody()).getProtocolType();
        locationMessage.getDesc().getDeviceNumber();
        gpsTime = ((LocationMessageBody) locationMessage.getData().getMsgBody()).getGpsTime();
        // A missing GPS speed counts as 0; a non-numeric string makes parseDouble throw.
        if (((LocationMessageBody) locationMessage.getData().getMsgBody()).getGpsSpeed() != null) {
            speed = Double.parseDouble(((LocationMessageBody) locationMessage.getData().getMsgBody()).getGpsSpeed());
        } else {
            speed = (double) 0;
        }
        // Monitor type 0, 1 or 2 selects the vehicle, person or thing cache. Only the first cached
        // record is used, and its ID is written into the body's vehicleId field. Any other type
        // leaves the body without monitor details.
        switch (monitorInfo.getMonitorType()) {
            case 0:
                List<VehicleInfo> vehicleInfos = CacheDataUtil.getVehicleInfo(locationMessage.getDesc().getMonitorId());
                if (vehicleInfos != null && vehicleInfos.size() > 0) {
                    VehicleInfo vehicleInfo = vehicleInfos.get(0);
                    ((LocationMessageBody) locationMessage.getData().getMsgBody()).setVehicleInfo(vehicleInfo);
                    ((LocationMessageBody) locationMessage.getData().getMsgBody()).setProfessionalsName(vehicleInfo.getProfessionalsName());
                    //赋值车辆Id
                    ((LocationMessageBody) locationMessage.getData().getMsgBody()).setVehicleId(vehicleInfo.getId());
                    brand = vehicleInfo.getBrand();
                }
                break;
            case 1:
                List<PeopleInfo> peopleInfos = CacheDataUtil.getPeopleInfo(locationMessage.getDesc().getMonitorId());
                if (peopleInfos != null && peopleInfos.size() > 0) {
                    PeopleInfo peopleInfo = peopleInfos.get(0);
                    ((LocationMessageBody) locationMessage.getData().getMsgBody()).setPeopleInfo(peopleInfo);
                    //赋值人员Id
                    ((LocationMessageBody) locationMessage.getData().getMsgBody()).setVehicleId(peopleInfo.getId());
                    brand = peopleInfo.getPeopleNumber();
                }
                break;
            case 2:
                List<ThingInfo> thingInfos = CacheDataUtil.getThingInfo(locationMessage.getDesc().getMonitorId());
                if (thingInfos != null && thingInfos.size() > 0) {
                    ThingInfo thingInfo = thingInfos.get(0);
                    ((LocationMessageBody) locationMessage.getData().getMsgBody()).setThingInfo(thingInfo);
                    //赋值物品Id
                    ((LocationMessageBody) locationMessage.getData().getMsgBody()).setVehicleId(thingInfo.getId());
                    brand = thingInfo.getThingNumber();
                }
                break;
            default:
                break;
        }

        logger.info(brand +" 当前行驶速度 :" + speed);
        // A 12-digit GPS time is taken as a two-digit-year timestamp; prefixing "20" makes it 14
        // characters for DATE_FORMAT_NOTCOLON, and the result is turned into seconds. Any other
        // length is taken as milliseconds. On a ParseException timeO stays 0, which fails the age
        // check below.
        if (String.valueOf(gpsTime).length() == 12) {
            try {
                timeO = DateUtils.parseDate("20" + gpsTime, DateFormatExpression.DATE_FORMAT_NOTCOLON.toString()).getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            timeO = gpsTime / 1000;
        }
        Calendar calendar = Calendar.getInstance();
        long nowTime = calendar.getTimeInMillis() / 1000;
        // Only positions less than 180 seconds old get alarm processing; for example, now 1000 and
        // timeO 850 gives 150, which passes. A GPS time in the future gives a negative difference
        // and also passes.
        if (nowTime - timeO < 180) {

            vehicleId = locationMessage.getDesc().getMonitorId();
            //摘下来
            placeFance = fenceMap.getOrDefault(vehicleId, new ArrayList<>());
            fenceCheckAlarm(locationMessage,timeO,locationMessage.getDesc().getMonitorId(),deviceType);
            //回写
            fenceMap.put(vehicleId, placeFance);
            ((LocationMessageBody) locationMessage.getData().getMsgBody()).setFenceConfigId(null);
            ((LocationMessageBody) locationMessage.getData().getMsgBody()).setFenceType("");
            ((LocationMessageBody) locationMessage.getData().getMsgBody()).setFenceName("");

            //超速 and 其他报警
            checkOtherAlarm(locationMessage, timeO, locationMessage.getDesc().getMonitorId(),deviceType);

            // Fetched once and used to filter both the global and the push alarm sets; a null
            // result makes both filtered lists empty.
            JSONObject alarmSettingCache = getAlarmSetting(deviceId);
            String globalAlarmSet = ((LocationMessageBody) locationMessage.getData().getMsgBody()).getGlobalAlarmSet();
            // A trailing comma is cut before splitting, the types are filtered, and the list is
            // joined back with commas. If nothing survives, the field becomes an empty string.
            if(StringUtils.isNotEmpty(globalAlarmSet)){
                globalAlarmSet = this.cutSuffix(globalAlarmSet,",");
                String[] alarmTypes = globalAlarmSet.split(",");
                List<String> globalAlarmSetList = filterAlarmType(monitorId,alarmTypes,alarmSettingCache);
                ((LocationMessageBody) locationMessage.getData().getMsgBody()).setGlobalAlarmSet(Joiner.on(",").join(globalAlarmSetList));
            }

            String pushAlarmSet = ((LocationMessageBody) locationMessage.getData().getMsgBody()).getPushAlarmSet();
            if(StringUtils.isNotEmpty(pushAlarmSet)){
                pushAlarmSet = this.cutSuffix(pushAlarmSet,",");
                String[] alarmTypes = pushAlarmSet.split(",");
                List<String> pushAlarmSetList = filterAlarmType(monitorId,alarmTypes,alarmSettingCache);
                ((LocationMessageBody) locationMessage.getData().getMsgBody()).setPushAlarmSet(Joiner.on(",").join(pushAlarmSetList));
            }
            //IO 相关报警
            IoAlarm(locationMessage, vehicleId, deviceAlarm);
            //异常报警恢复
            recoverTime(locationMessage, timeO);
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

            long l2 = System.currentTimeMillis();
            logger.info("软围栏处理时间: " + (l2 - l1) + ",监控对象:" + vehicleId + ",是否产生报警:" + isSendAlarm + ",pushAlarmSet:" +
                    ((LocationMessageBody) locationMessage.getData().getMsgBody()).getPushAlarmSet() + ",globalAlarmSet:" +
                    ((LocationMessageBody) locationMessage.getData().getMsgBody()).getGlobalAlarmSet());
        }
    }

    /**
     * 获取报警设置缓存
     */
    public JSONObject getAlarmSetting(String deviceId) {

        // The device-specific setting is looked up first, with "default_push" as the fallback when
        // the device has none.
        String isValue = CacheDataUtil.getDataByKey(3 + "_" + deviceId, 13);
        if(isValue == null){
            isValue = CacheDataUtil.getDataByKey("default_push" , 13);
        }
        logger.info("监控对象:" + vehicleId + ",报警推送设置:" +isValue);

        // Any value containing "NO" turns pushing off for this device; the null result makes
        // filterAlarmType return an empty list.
        if(isValue != null && isValue.contains("NO")){
            return null;
        }
        JSONObject value = JSON.parseObject(isValue);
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
                long l1 = System.currentTimeMillis();
                if(alarmStartTime != null && alarmStartTime != 0 ){
                    alarm = positionInfoService.getIoAlarm(monitorId,Integer.valueOf(alarmType),alarmStartTime);
                }
                long l2 = System.currentTimeMillis();
                logger.info(monitorId + "," + alarmType + "," + alarmStartTime + ";过滤报警耗时:" + (l2-l1));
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
}
