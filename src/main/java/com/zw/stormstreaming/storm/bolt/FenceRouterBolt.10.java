/*
 * Tracks alarm states for one device across successive reports and records when an alarm starts.
 * Each judge or get method reads the previous state of an alarm from a holder (a DeviceAlarm,
 * DeviceVideoAlarm, a caller-supplied map or DeviceDataHandler). It then stores the new state and
 * passes the old/new pair to checkLongStatus. When that returns 2, it puts alarmStartTimeO into
 * DeviceAlarmStartTimeManager under vehicleId and the alarm type as a string. Because every such
 * write reads the shared vehicleId and alarmStartTimeO fields, both must hold the current report's
 * values before these methods run. The remaining setters and static accessors carry connection
 * settings and services, and the static ones are shared by every instance in the JVM.
 */
package com.zw.stormstreaming.storm.bolt;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.stormstreaming.entity.store.DeviceAlarm;
import com.zw.stormstreaming.entity.store.DeviceVideoAlarm;
import com.zw.stormstreaming.service.DataMaintenanceService;
import com.zw.stormstreaming.service.PositionInfoService;
import com.zw.stormstreaming.utils.continuealarmenum.HumidityEnum;
import com.zw.stormstreaming.utils.continuealarmenum.TemperatureEnum;
import com.zw.stormstreaming.utils.store.DeviceAlarmStartTimeManager;
import com.zw.stormstreaming.utils.store.DeviceDataHandler;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import org.apache.storm.topology.base.BaseRichBolt;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

public class FenceRouterBolt extends BaseRichBolt {

    /**
     * Alarm types used as keys in the loadAbnormal map and as start-time keys;
     * judgeLoadContinueAlarm maps sensor id 112 to the first and 113 to the second.
     */
    private static final int LOAD112_ALARM = 7011;
    private static final int LOAD113_ALARM = 7021;

    private String redisSentinels;
    private String redisPwd;
    private static DataMaintenanceService dataMaintenanceService;

    private static PositionInfoService positionInfoService;

    private String zmqConnect;

    //本地标识
    private String identity;

    private String maintenance;

    private String vehicleId;

    private static ThreadPoolTaskExecutor taskExecutor;


    /**
     * Start time stored for every alarm that checkLongStatus flags with 2; it is read by all judge
     * methods rather than passed in, so it must be set before they run.
     */
    private long alarmStartTimeO = 0L;

    /**
     * 判断液罐报警持续（如水箱）
     */
    private void judgeliquidMassContinueAlarm(Map<String, Integer> levelAlarm, JSONArray liquidMassArr) {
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
                DeviceAlarmStartTimeManager.put(vehicleId, String.valueOf(alarmType), alarmStartTimeO);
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
                    DeviceAlarmStartTimeManager.put(vehicleId, String.valueOf(alarmType), alarmStartTimeO);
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
            DeviceAlarmStartTimeManager.put(vehicleId, String.valueOf(alarmType), alarmStartTimeO);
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
            DeviceAlarmStartTimeManager.put(vehicleId, String.valueOf(alarmType), alarmStartTimeO);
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
            DeviceAlarmStartTimeManager.put(vehicleId, String.valueOf(alarmType), alarmStartTimeO);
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
        Set<Integer> allPeripheralIds = TemperatureEnum.getAlarmTypesByperipheralId();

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
        Set<Integer> allPeripheralIds = HumidityEnum.getAlarmTypesByPeripheralId();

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
            DeviceAlarmStartTimeManager.put(vehicleId, "110", alarmStartTimeO);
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
            DeviceAlarmStartTimeManager.put(vehicleId, String.valueOf(i), alarmStartTimeO);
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
