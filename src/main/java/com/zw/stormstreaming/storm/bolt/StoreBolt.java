/*
 * Turns each incoming location message into a position record and emits it keyed by vehicle id
 * plus "-P". It then derives alarms from the same message and either emits them keyed with "-A" or
 * writes them through the position service. execute unwraps three nested JSON layers down to the
 * location body and hands it to handleT808Gps. That method builds the position, keeps a per-device
 * alarm state in DeviceAlarmManager and drops positions that carry no alarm signal. prepare must
 * run first, since it sets up the collector, the singleton helpers and the Redis connection that
 * caches each monitored object's latest alarm.
 */
package com.zw.stormstreaming.storm.bolt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.stormstreaming.config.SpringContext;
import com.zw.stormstreaming.entity.F3.message.LocationStromInfo;
import com.zw.stormstreaming.entity.F3.message.Message;
import com.zw.stormstreaming.entity.F3.message.MsgDesc;
import com.zw.stormstreaming.entity.F3.message.T808Message;
import com.zw.stormstreaming.entity.store.Alarm;
import com.zw.stormstreaming.entity.store.DeviceAlarm;
import com.zw.stormstreaming.entity.store.DeviceVideoAlarm;
import com.zw.stormstreaming.entity.store.Positional;
import com.zw.stormstreaming.redis.RedisClient;
import com.zw.stormstreaming.service.DataMaintenanceService;
import com.zw.stormstreaming.service.PositionInfoService;
import com.zw.stormstreaming.utils.CacheDataUtil;
import com.zw.stormstreaming.utils.StreamData;
import com.zw.stormstreaming.utils.store.DeviceAlarmManager;
import com.zw.stormstreaming.utils.store.DeviceAlarmStartTimeManager;
import com.zw.stormstreaming.utils.store.DeviceDataHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.storm.task.OutputCollector;
import org.apache.storm.task.TopologyContext;
import org.apache.storm.topology.OutputFieldsDeclarer;
import org.apache.storm.topology.base.BaseRichBolt;
import org.apache.storm.tuple.Fields;
import org.apache.storm.tuple.Tuple;
import org.apache.storm.tuple.Values;
import org.springframework.context.ApplicationContext;

import redis.clients.jedis.Jedis;

@SuppressWarnings("rawtypes")
public class StoreBolt extends BaseRichBolt{

    /**
     * 日志
     */
    private static Logger logger = LogManager.getLogger(StoreBolt.class);

    /**
     * OutputCollector
     */
    private OutputCollector outputCollector;

    private ApplicationContext context;

    /**
     * Singleton fetched in prepare; it builds both the position record and the alarm lists from a
     * location body.
     */
    private DeviceDataHandler deviceDataHandler;

    /**
     * Filled by StoreBoltBuilder before the topology is built and read only in prepare to
     * initialise RedisClient.
     */
    private String redisSentinels;
    private String redisPwd;

    /**
     * When true, new alarms are emitted downstream with times in milliseconds; when false, each
     * one is written directly with positionInfoService.addAlarm.
     */
    private boolean isBatch;

    /**
     * Static, so one instance is shared by every StoreBolt in the JVM and is filled only through
     * the static setter.
     */
    private static PositionInfoService positionInfoService;

    private static DataMaintenanceService dataMaintenanceService;

    /**
     * One connection per bolt instance, opened in prepare and used only to overwrite the
     * latest-alarm entry of a monitored object.
     */
    private Jedis jedisNine;

    @SuppressWarnings("unchecked")
    @Override
    public void prepare(Map map, TopologyContext topologyContext, OutputCollector outputCollector) {
        this.outputCollector = outputCollector;
        context = SpringContext.instance().getContext();
        this.deviceDataHandler = DeviceDataHandler.getInstance();
        // Called only for the side effect of creating these singletons, because handleT808Gps
        // later relies on their static get and add methods.
        DeviceAlarmManager.getInstance();
        DeviceAlarmStartTimeManager.getInstance();
        // Hands over whatever the static dataMaintenanceService holds at this moment.
        CacheDataUtil.getInstance(dataMaintenanceService);

        // 初始化Redis Client
        RedisClient.getInstance(redisSentinels, redisPwd);

        jedisNine = RedisClient.getJedis(9); //监控车辆最新报警存储
    }

    @Override
    public void execute(Tuple tuple) {
        // Only field 1 is read; it must hold a StreamData, otherwise the cast throws outside the
        // try block.
        List<Object> fields = tuple.getValues();
        StreamData streamData = (StreamData) fields.get(1);
        // HBase Bytes decodes the raw payload as UTF-8 text.
        String resultData = Bytes.toString(streamData.getData());

        try {
            // Malformed JSON or a null data or body is printed like a handling error.
            Message message = JSON.parseObject(resultData, Message.class);
            // Each inner layer is turned back into text with toString and parsed again, first as
            // T808Message and then its body as LocationStromInfo.
            T808Message t808Message = JSON.parseObject(message.getData().toString(), T808Message.class);
            LocationStromInfo locationStromInfo =JSON.parseObject(t808Message.getMsgBody().toString(),LocationStromInfo.class);
            // A body that parses to null is skipped without emitting anything.
            if (locationStromInfo != null) {
                long startTime = System.currentTimeMillis();
                handleT808Gps(locationStromInfo, message.getDesc());
                long endTime = System.currentTimeMillis();
                // Logs the handling time of one message in milliseconds.
                logger.info("存储处理时间：" + (endTime - startTime));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 输出位置数据，并保存或更新其中的报警
     * @param gpsInfo
     * @param device
     * @throws Exception
     */
    private void handleT808Gps(LocationStromInfo gpsInfo, MsgDesc device) throws Exception {
        // The position is resolved from the location and the message description; it carries the
        // vehicle id used in every emitted key.
        Positional positional = this.deviceDataHandler.getT808Positional(gpsInfo, device);
        // Without a vehicle id nothing is emitted and no alarm state is touched; only an error
        // naming the device number is logged.
        if (positional.getVehicleId() == null || "".equals(positional.getVehicleId())) {
            logger.error("设备号：【" + device.getDeviceNumber() + "】" + "未找到对应车辆");
            return;
        }
        // Emitted before any alarm filtering, so every resolved position goes downstream; vehicle
        // "V1" gets the key "V1-P".
        this.outputCollector.emit(new Values(positional.getVehicleId() + "-P", JSON.toJSONString(positional)));
        // Alarm state is created lazily on a device's first message and registered, so later
        // messages of the same device see the same object.
        DeviceAlarm deviceAlarm = DeviceAlarmManager.get(device.getDeviceId());
        if (deviceAlarm == null) {
            deviceAlarm = new DeviceAlarm();
            DeviceAlarmManager.add(device.getDeviceId(), deviceAlarm);
        }
        boolean isDeviceVideoAlarm = DeviceVideoAlarm.isDeviceVideoAlarm(device.getDeviceId());
        //未报警的GPS不做处理
        if ("0".equals(positional.getAlarm())
                && !deviceAlarm.isAlarm()
                && StringUtils.isBlank(gpsInfo.getGlobalAlarmSet())
                && StringUtils.isBlank(gpsInfo.getPushAlarmSet())
                && StringUtils.isBlank(gpsInfo.getAllPushAlarmSet())
                && !isDeviceVideoAlarm) {
            // The message is dropped only when all six conditions hold: alarm flag "0", no ongoing
            // alarm in the device state, blank global, push and all-push alarm sets, and no video
            // alarm; any single signal keeps it.
            return;
        }
        List<Alarm> alarms = new ArrayList<>();
        // Protocol types "0" and "1" get the T808 alarms plus the set alarms appended to that
        // list; any other type gets only the set alarms.
        if ("0".equals(gpsInfo.getProtocolType()) || "1".equals(gpsInfo.getProtocolType())) {
            alarms = this.deviceDataHandler.getT808Alarms(positional, device, gpsInfo);
            alarms.addAll(this.deviceDataHandler.getT808SetAlarms(positional, device, gpsInfo));
        } else {
            alarms = this.deviceDataHandler.getSetAlarms(positional, device, gpsInfo);
        }
        for (Alarm alarm : alarms) {
            // A non-numeric protocol type throws here, which ends handling of the remaining alarms
            // and lands in execute's catch.
            alarm.setProtocolType(Integer.valueOf(gpsInfo.getProtocolType()));
            //T808监控类型
            alarm.setMonitorType(gpsInfo.getMonitorInfo().getMonitorType());
            if (alarm == null) continue;
            // Fence type codes become display names; an unknown code or a null value is left
            // unchanged.
            if(!"".equals(alarm.getFenceType())){
                if ("zw_m_rectangle".equals(alarm.getFenceType())) {
                    alarm.setFenceType("矩形");
                } else if ("zw_m_circle".equals(alarm.getFenceType())) {
                    alarm.setFenceType("圆形");
                } else if ("zw_m_line".equals(alarm.getFenceType())) {
                    alarm.setFenceType("线");
                } else if ("zw_m_polygon".equals(alarm.getFenceType())) {
                    alarm.setFenceType("多边形");
                }
            }
            // Only alarm types found in the cache, except 13011, take their description from it; a
            // cached type whose name is blank is dropped entirely, while uncached types keep their
            // existing description.
            if (CacheDataUtil.getAlarmTypeExist(String.valueOf(alarm.getAlarmType())) && alarm.getAlarmType() != 13011) {
                String alarmTypeName = CacheDataUtil.getAlarmType(alarm.getAlarmType().toString());
                if (StringUtils.isNotBlank(alarmTypeName)) {
                    alarm.setDescription(alarmTypeName);
                } else {
                    continue;
                }
            }
            // An upsert value of 0 takes the insert path; any other value updates an existing
            // alarm.
            if (alarm.getUpsert() == 0) {
                alarm.setHeight(gpsInfo.getAltitude().toString());
                // Recorder speed defaults to "0" and is replaced only when the position has one.
                alarm.setRecorderSpeed("0");
                if (positional.getRecorderSpeed() != null) alarm.setRecorderSpeed(positional.getRecorderSpeed());

                if (isBatch) {
                    //把以秒（s）为单位的alarmStartTime和alarmEndTime转为毫秒
                    alarm.setAlarmStartTime(alarm.getAlarmStartTime() * 1000L);
                    alarm.setAlarmEndTime(alarm.getAlarmEndTime() * 1000L);
                    this.outputCollector.emit(new Values(positional.getVehicleId() + "-A", JSON.toJSONString(alarm)));
                } else {
                    //单条添加
                    positionInfoService.addAlarm(alarm);
                }
                //把各部标上传的报警信息存于缓存
                try {
                    // Overwrites one entry per monitored object, keyed
                    // "<vehicleId>_monitor_alarmInfo". The stored alarmTime is already in
                    // milliseconds in batch mode but still in seconds otherwise. A Redis failure
                    // is only logged, so the remaining alarms are still processed.
                    JSONObject alarmData = new JSONObject();
                    alarmData.put("monitorId", alarm.getVehicleId());
                    //车辆报警时间
                    alarmData.put("alarmTime", alarm.getAlarmStartTime());
                    //报警类型
                    alarmData.put("alarmType", alarm.getAlarmType());
                    String redisKey = alarm.getVehicleId() + "_monitor_alarmInfo";
                    String value = alarmData.toJSONString();
                    if (StringUtils.isNotBlank(value)) {
                        jedisNine.set(redisKey, value);
                    }
                } catch (Exception e) {
                    logger.error("监控对象最新的一次报警信息存入缓存异常", e);
                }
            } else {
                // A sensor value of 1 routes the update to the sensor alarm table; every other
                // value uses the general update.
                if (alarm.getSensor() == 1) {
                    positionInfoService.updateSensorAlarm(alarm);
                } else {
                    positionInfoService.updateAlarm(alarm);
                }
            }
        }
    }

    @Override
    public void declareOutputFields(OutputFieldsDeclarer outputFieldsDeclarer) {
        // Both emits send a string key with a "-P" or "-A" suffix and a JSON string value,
        // matching these two fields.
        outputFieldsDeclarer.declare(new Fields("key", "value"));
    }

    public void setRedisSentinels(String redisSentinels) {
        this.redisSentinels = redisSentinels;
    }

    public void setRedisPwd(String redisPwd) {
        this.redisPwd = redisPwd;
    }

    public void setBatch(boolean batch) {
        isBatch = batch;
    }

    public boolean isBatch() {
        return isBatch;
    }

    /**
     * Static setter, so the value applies to every StoreBolt in the JVM that calls it, not to a
     * single instance.
     */
    public static void setPositionInfoService(PositionInfoService positionInfoService) {
        StoreBolt.positionInfoService = positionInfoService;
    }

    public static PositionInfoService getPositionInfoService() {
        return positionInfoService;
    }

    public static void setDataMaintenanceService(DataMaintenanceService dataMaintenanceService) {
        StoreBolt.dataMaintenanceService = dataMaintenanceService;
    }

    public static DataMaintenanceService getDataMaintenanceService() {
        return dataMaintenanceService;
    }

}
