/*
 * Evaluates each vehicle location message against cached alarm rules and records or pushes the
 * alarms it finds. fenceCheckAlarm sends the message through one geometric check per kind of fence
 * cached for the vehicle. checkOtherAlarm runs the battery, mileage-sensor speed, fatigue,
 * abnormal-movement and overspeed checks. IoAlarm decodes the message's I/O collection data into
 * 0/1 states per alarm type, kept in the DeviceAlarm maps. handleAlarm turns each old/new state
 * pair from checkLongStatus into a new or continuing alarm. The vehicleId, brand and starTimeFlag
 * fields are shared by all of these, and isSendAlarm is raised whenever an I/O alarm is installed.
 */
package com.zw.stormstreaming.storm.bolt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.stormstreaming.entity.AdminiStrationQuery;
import com.zw.stormstreaming.entity.AlarmHandle;
import com.zw.stormstreaming.entity.CircleForm;
import com.zw.stormstreaming.entity.FunctionDetectionType;
import com.zw.stormstreaming.entity.Line;
import com.zw.stormstreaming.entity.LineQuery;
import com.zw.stormstreaming.entity.Platform;
import com.zw.stormstreaming.entity.PolygonQuery;
import com.zw.stormstreaming.entity.RectangleForm;
import com.zw.stormstreaming.entity.locationmsg.LocationMessage;
import com.zw.stormstreaming.entity.locationmsg.LocationMessageBody;
import com.zw.stormstreaming.entity.locationmsg.MileageSensor;
import com.zw.stormstreaming.entity.store.Alarm;
import com.zw.stormstreaming.entity.store.DeviceAlarm;
import com.zw.stormstreaming.service.PositionInfoService;
import com.zw.stormstreaming.utils.AlarmCodeSX;
import com.zw.stormstreaming.utils.CacheDataUtil;
import com.zw.stormstreaming.utils.OtherUtil;
import com.zw.stormstreaming.utils.store.ConverUtil;
import com.zw.stormstreaming.utils.store.DeviceAlarmStartTimeManager;
import java.util.List;
import java.util.Map;
import org.apache.hadoop.hbase.util.CollectionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.storm.topology.base.BaseRichBolt;

public class FenceRouterBolt extends BaseRichBolt {

    private static Logger logger = LogManager.getLogger(FenceRouterBolt.class);

    /**
     * Static, so every instance in the worker JVM shares it; handleAlarm reads stored I/O alarms
     * through it, so it must be set before any I/O alarm reaches the long-alarm branch.
     */
    private static PositionInfoService positionInfoService;

    // 报警程序对象
    private AlarmCodeSX alarmCodeSX;

    // 车辆ID
    private String vehicleId;

    /**
     * Used here only to label log lines.
     */
    private String brand;

    private Map<String, Map<String, JSONArray>> info;

    /**
     * Passed unchanged to fatigueDrive and exceptionMove.
     */
    private int starTimeFlag;

    /**
     * Set to true by handleAlarm each time an I/O alarm is installed; nothing in this class sets
     * it back to false.
     */
    private boolean isSendAlarm = false;

    /**
     * 检查围栏报警
     *
     * @param locationMessage
     * @param timeO
     * @param vehicleId
     * @param deviceType
     */
    public void fenceCheckAlarm(LocationMessage<LocationMessageBody> locationMessage, Long timeO, String vehicleId,
                                String deviceType) {
        // 点、线判断
        List<Platform> platform = CacheDataUtil.getPlatform(vehicleId);
        // The key-point check runs only for device types "0" and "1"; other device types skip it
        // even when platforms are cached.
        if (("0".equals(deviceType) || "1".equals(deviceType)) && platform != null && platform.size() != 0) {
            checkLineKeyPointAlarm(locationMessage, platform, timeO, vehicleId, deviceType);
        }

        // 圆点判断
        List<CircleForm> circleForms = CacheDataUtil.getCircleForm(vehicleId);
        // Each fence kind is checked on its own, and a null or empty cache list skips only that
        // kind, so one message can raise alarms for several fence types.
        if (circleForms != null && circleForms.size() != 0) {
            checkCirclePointAlarm(vehicleId, circleForms, locationMessage, timeO, deviceType);
        }
        // 矩形判断
        List<RectangleForm> rectangle = CacheDataUtil.getRectangleForm(vehicleId);
        if (rectangle != null && rectangle.size() != 0) {
            checkRectanglePointAlarm(vehicleId, rectangle, locationMessage, timeO, deviceType);
        }
        // 多边形判断
        List<PolygonQuery> polygonQueries = CacheDataUtil.getPolygonQueries(vehicleId);
        if (polygonQueries != null && polygonQueries.size() != 0) {
            judgementPolygonAlarm(polygonQueries, timeO, locationMessage, deviceType);
        }

        // 行政区域判断
        List<AdminiStrationQuery> adminiStrationQueries = CacheDataUtil.getAdminiStrationQueries(vehicleId);
        if (adminiStrationQueries != null && adminiStrationQueries.size() != 0) {
            judgementASAlarm(adminiStrationQueries, timeO, locationMessage, deviceType);
        }

        /** 进出区域判断 */
        List<LineQuery> lineQueries = CacheDataUtil.getLineQueries(vehicleId);
        if (lineQueries != null && lineQueries.size() != 0) {
            // Route queries are converted to Line objects first, and the same checkLineAlarm
            // serves both the ordinary route lists and the travel route lists below.
            List<Line> lines = OtherUtil.getLinesData(lineQueries);
            checkLineAlarm(lines, vehicleId, locationMessage, timeO, deviceType);
        }

        /** 路段进出区域判断 */
        List<LineQuery> travelLineQueries = CacheDataUtil.getTravelLineQueries(vehicleId);
        if (travelLineQueries != null && travelLineQueries.size() != 0) {
            List<Line> lines = OtherUtil.getLinesData(travelLineQueries);
            checkLineAlarm(lines, vehicleId, locationMessage, timeO, deviceType);
        }
    }

    /**
     * 处理其他报警
     *
     * @param locationMessage
     * @param timeO
     * @param vehicleId
     * @param deviceType
     */
    public void checkOtherAlarm(LocationMessage<LocationMessageBody> locationMessage, Long timeO, String vehicleId,
                                String deviceType) {
        // recoverTime runs first and again at the end with the same timeO, bracketing every check
        // in between.
        recoverTime(locationMessage, timeO);

        // 电池电压BMS采集报警
        if ("9".equals(deviceType) || "10".equals(deviceType)) {
            // The BMS battery check applies only to device types "9" and "10".
            checkBatteryAlarm(locationMessage, vehicleId, deviceType);
        }


        // 里程传感器速度报警
        MileageSensor ms = ((LocationMessageBody) locationMessage.getData().getMsgBody()).getMileageSensor();
        if (ms != null) {
            // The sensor speed arrives as text; Double.parseDouble throws NullPointerException on
            // null and NumberFormatException on non-numeric text.
            Double msSpeed = Double.parseDouble(ms.getSpeed());
            checkMileageSensorSpeedAlarm(locationMessage, vehicleId, msSpeed);
        }

        //疲劳驾驶告警
        boolean fatigueAlarm = alarmCodeSX.fatigueDrive(locationMessage, starTimeFlag);
        // Fence name and type on the shared message body are blanked, so the fatigue alarm is not
        // tagged with a fence.
        if (fatigueAlarm) {
            ((LocationMessageBody) locationMessage.getData().getMsgBody()).setFenceName("");
            ((LocationMessageBody) locationMessage.getData().getMsgBody()).setFenceType("");
            // With no handle yet, a new one is created; otherwise the existing handle is updated
            // and then cleared, so the abnormal-movement check below again sees null and creates
            // its own.
            if (((LocationMessageBody) locationMessage.getData().getMsgBody()).getAlarmHandle() == null) {
                buildAlarm(locationMessage);
                getAlarmHandle(locationMessage, "", "", null);
                logger.info("推送疲劳驾驶报警 :" + brand);
            } else {
                buildAlarm(locationMessage);
                updateAlarmHandle(locationMessage);
                ((LocationMessageBody) locationMessage.getData().getMsgBody()).setAlarmHandle(null);
                logger.info("更新疲劳驾驶报警信息 : " + brand);
            }
        }

        //异动告警
        boolean exceptionMoveflag = alarmCodeSX.exceptionMove(locationMessage, starTimeFlag);
        // Follows the same create-or-update pattern as the fatigue alarm, but leaves the fence
        // fields as they are.
        if (exceptionMoveflag) {
            if (((LocationMessageBody) locationMessage.getData().getMsgBody()).getAlarmHandle() == null) {
                buildAlarm(locationMessage);
                getAlarmHandle(locationMessage, "", "", null);
                logger.info("推送异动报警 : " + brand);
            } else {
                buildAlarm(locationMessage);
                updateAlarmHandle(locationMessage);
                ((LocationMessageBody) locationMessage.getData().getMsgBody()).setAlarmHandle(null);
                logger.info("更新异动报警信息 " + brand);
            }
        }

        // 超速报警
        overSpeed(locationMessage, null);

        recoverTime(locationMessage, timeO);
    }


    /**
     * 处理I/O报警
     *
     * @param locationMessage (符合条件的消息对象)
     */
    private void IoAlarm(LocationMessage<LocationMessageBody> locationMessage, String vehicleId,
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
        JSONArray cirIoCheckData = ((LocationMessageBody) locationMessage.getData().getMsgBody()).getCirIoCheckData();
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
                    Integer IoAbnormal = jsonObject.getInteger("abnormal");//是否有异常
                    // The per-channel abnormal list is read only when the "abnormal" flag is
                    // nonzero; otherwise every channel's abnormal bit is taken as 0.
                    JSONArray abnormalList = IoAbnormal == 0 ? null : jsonObject.getJSONArray("abnormalList");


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
        JSONArray ioSignalDataArr = ((LocationMessageBody) locationMessage.getData().getMsgBody()).getIoSignalData();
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
            judgeAlamrSource(((LocationMessageBody) locationMessage.getData().getMsgBody()).getAlarmStartTime() * 1000L, alarmHandle);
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
    private void judgeAlamrSource(Long alarmTime, AlarmHandle alarmHandle) {
        // The source is 0 when the description contains "异常" (abnormal or fault alarms) and 1
        // otherwise; the time argument does not affect the result.
        Integer alarmSource = 1;
        String description = alarmHandle.getDescription();
        if (description.contains("异常")) {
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

}
