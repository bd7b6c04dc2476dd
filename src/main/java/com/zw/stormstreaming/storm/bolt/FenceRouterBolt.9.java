/*
 * Judges fence overspeed alarms and continuous sensor alarms for vehicle location messages inside
 * a Storm bolt that declares a key/value output. When a vehicle leaves a fence, any active speed
 * alarm is ended; for line fences this happens per segment, using entries in cbSpeedAlarmParm
 * keyed by vehicleId and line id. Continuous-alarm judging compares each sensor's previous status,
 * held on a DeviceAlarm, with the status in the current message, writes the new status back, and
 * records a start time in DeviceAlarmStartTimeManager when checkLongStatus returns 2. The helpers
 * share the vehicleId and alarmStartTimeO fields, so both must be set before they run.
 */
package com.zw.stormstreaming.storm.bolt;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.stormstreaming.entity.AlarmHandle;
import com.zw.stormstreaming.entity.CbSpeedAlarm;
import com.zw.stormstreaming.entity.F3.OilMass;
import com.zw.stormstreaming.entity.FenceInfo;
import com.zw.stormstreaming.entity.Line;
import com.zw.stormstreaming.entity.locationmsg.LocationMessage;
import com.zw.stormstreaming.entity.locationmsg.LocationMessageBody;
import com.zw.stormstreaming.entity.locationmsg.MileageSensor;
import com.zw.stormstreaming.entity.store.DeviceAlarm;
import com.zw.stormstreaming.entity.sx.OverSpeedAlarm;
import com.zw.stormstreaming.service.PositionInfoService;
import com.zw.stormstreaming.utils.CacheDataUtil;
import com.zw.stormstreaming.utils.store.DeviceAlarmManager;
import com.zw.stormstreaming.utils.store.DeviceAlarmStartTimeManager;
import com.zw.stormstreaming.utils.store.DeviceDataHandler;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import org.apache.commons.collections.CollectionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.storm.topology.OutputFieldsDeclarer;
import org.apache.storm.topology.base.BaseRichBolt;
import org.apache.storm.tuple.Fields;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;

public class FenceRouterBolt extends BaseRichBolt {

    private static Logger logger = LogManager.getLogger(FenceRouterBolt.class);

    /**
     * Static, so it is shared by every instance in the worker JVM; saveAlarmHandle uses it to
     * update or add alarm handles.
     */
    private static PositionInfoService positionInfoService;

    /**
     * Current speed that judgeEarlyAlarm compares with the fence's maxSpeed; it must be set before
     * that call.
     */
    private Double speed;

    /**
     * DEALER socket created by zmqClient; it stays null until zmqClient runs.
     */
    public  ZMQ.Socket socket;

    /**
     * Polls only the socket for incoming messages.
     */
    private ZMQ.Poller poller;

    /**
     * Endpoint passed to connect in zmqClient; it must be set before zmqClient is called.
     */
    private String zmqConnect;

    /**
     * Supplies the speed difference that opens the early-warning window below the limit.
     */
    private OverSpeedAlarm overSpeedAlarm;

    /**
     * Segment alarms are keyed as vehicleId + "_" + lineId, for example "v1_L2".
     */
    private Map<String, CbSpeedAlarm> cbSpeedAlarmParm;
    private String vehicleId;//车辆ID
    /**
     * Set once per message from the body's start time in seconds, times 1000, and read by every
     * continuous-alarm helper.
     */
    private long alarmStartTimeO = 0L;//报警开始时间戳(毫秒)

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
                newStatus = addPlatformEarlyWaringAlarm(locationMessage, deviceAlarm);
            }
        }
        // Always written, so once speed leaves the window the stored status drops back to 0 on the
        // next message.
        deviceAlarm.setPlatformSpeedEarlyWarning(newStatus);
    }

    private int addPlatformEarlyWaringAlarm(LocationMessage<LocationMessageBody> locationMessage,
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
        // Must come first because the helpers below read alarmStartTimeO; for example, 1000
        // seconds becomes 1000000 ms.
        alarmStartTimeO = msgBody.getAlarmStartTime()*1000L;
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
            judgeoilMassContinueAlarm(storeBoltSensorAlarm,oilMass);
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
            judgeliquidMassContinueAlarm(levelAlarm,liquidMassArr);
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
                    DeviceAlarmStartTimeManager.put(vehicleId,alarmType.toString(),alarmStartTimeO);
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

    private void judgeoilMassContinueAlarm(DeviceAlarm storeBoltSensorAlarm, List<OilMass> oilMassArr) {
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
                    DeviceAlarmStartTimeManager.put(vehicleId,alarmType.toString(),alarmStartTimeO);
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
                DeviceAlarmStartTimeManager.put(vehicleId,alarmType.toString(),alarmStartTimeO);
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
            DeviceAlarmStartTimeManager.put(vehicleId,alarmType.toString(),alarmStartTimeO);
        }
    }

}
