/*
 * Checks vehicle location messages against several alarm rules: a mileage-sensor speed threshold,
 * a battery threshold, line fences, and overspeed under calculation standard 0, 1 or 2. Each check
 * writes alarm fields into the message body, then passes the message to buildAlarm and to the
 * alarm-handle helpers. Per-vehicle context lives in instance fields (vehicleId, speed,
 * coordinates, gpsTime), so these must hold the current message's values before any check runs.
 * Line fence checks call overSpeed, which loads the threshold config and dispatches by standard.
 * The SX path keeps per-key OverSpeedAlarmParm state across messages in overSpeedAlarmParmMap.
 */
package com.zw.stormstreaming.storm.bolt;

import com.alibaba.fastjson.JSON;
import com.zw.stormstreaming.entity.AlarmHandle;
import com.zw.stormstreaming.entity.FenceInfo;
import com.zw.stormstreaming.entity.GeneralSpeedAlarm;
import com.zw.stormstreaming.entity.Line;
import com.zw.stormstreaming.entity.Point;
import com.zw.stormstreaming.entity.locationmsg.LocationMessage;
import com.zw.stormstreaming.entity.locationmsg.LocationMessageBody;
import com.zw.stormstreaming.entity.store.DeviceAlarm;
import com.zw.stormstreaming.entity.sx.OverSpeedAlarm;
import com.zw.stormstreaming.entity.sx.OverSpeedAlarmParm;
import com.zw.stormstreaming.utils.CacheDataUtil;
import com.zw.stormstreaming.utils.CalculateFenceUtil;
import com.zw.stormstreaming.utils.DateTimeUtil;
import com.zw.stormstreaming.utils.OtherUtil;
import com.zw.stormstreaming.utils.store.DeviceAlarmManager;
import com.zw.stormstreaming.utils.store.DeviceDataHandler;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.storm.topology.base.BaseRichBolt;

public class FenceRouterBolt extends BaseRichBolt {
    private static Logger logger = LogManager.getLogger(FenceRouterBolt.class);
    /**
     * Key for SX overspeed state when no fence applies, so platform-wide overspeed is tracked once
     * per vehicle.
     */
    private String vehicleId;
    /**
     * Current speed, compared with limits in the SX path; it must be non-null there because every
     * comparison unboxes it.
     */
    private Double speed;
    /**
     * Together with longitudeInfo, forms the Point that checkLineAlarm tests; Point takes
     * longitude first.
     */
    private Double latitudeInfo;
    private Double longitudeInfo;
    /**
     * Holds 0 for a fence config id while its line reports the inside result, and the entry is
     * removed on any other result.
     */
    private Map<String, Integer> alarmJudgment;//报警标识汇总集
    /**
     * Open SX overspeed sequences, keyed by fence key or vehicleId; an entry is stored only when
     * sxAlarmFistData seeds it.
     */
    private Map<String, OverSpeedAlarmParm> overSpeedAlarmParmMap;
    /**
     * Reloaded from the cache on every overSpeed call, then read again in countSXOverSpeedAlarm
     * for the early-warning margin.
     */
    private OverSpeedAlarm overSpeedAlarm;
    /**
     * Lines the vehicle is currently on; contains() keeps duplicates out, and a line is removed
     * only when its leave alarm fires.
     */
    private List<Object> placeFance;//存放当前位置的区域
    /**
     * Starts at 0 and is refreshed in countOverSpeedAlarm; it serves as the alarm end time and as
     * the end point of speed duration.
     */
    private Long gpsTime = 0L;
    /**
     * Speed types 0 to 3 map to flags 0, 1, 2 and -2; any other type maps to 10, 11, 12 and -12.
     */
    private static final List<Integer> DAYTIME_SPEED_TYPE = Arrays.asList(0, 1, 2, 3);
    /**
     * Used only as a log prefix.
     */
    private String brand;
    /**
     * Added to the scaled start time when a general overspeed alarm begins.
     */
    private int starTimeFlag;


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
        Integer SpeedAlarmFlag = null;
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
                    SpeedAlarmFlag = 0;
                } else {
                    SpeedAlarmFlag = 10;
                }
                break;
            case 1:
                if (speedTypeFlag == 0) {
                    SpeedAlarmFlag = 1;
                } else {
                    SpeedAlarmFlag = 11;
                }
                break;
            case 2:
                if (speedTypeFlag == 0) {
                    SpeedAlarmFlag = 2;
                } else {
                    SpeedAlarmFlag = 12;
                }
                break;
            case -2:
                if (speedTypeFlag == 0) {
                    SpeedAlarmFlag = -2;
                } else {
                    SpeedAlarmFlag = -12;
                }
                break;
            default: {
            }
        }
        return SpeedAlarmFlag;
    }

    /**
     * 新增或更新通用超速报警
     *
     * @param locationMessage
     * @param generalSpeedAlarm
     * @param speedType
     */
    private void addOrUpdateGeneralSpeedAlarm(LocationMessage<LocationMessageBody> locationMessage, GeneralSpeedAlarm generalSpeedAlarm, int speedType) {
        Long alarmStartTime = generalSpeedAlarm.getAlarmStartTime();
        // Duration is gpsTime minus whatever DateTimeUtil.getSecond returns for the stored start,
        // so both must be in the same unit.
        generalSpeedAlarm.setSpeedTime(gpsTime - DateTimeUtil.getSecond(alarmStartTime));
        generalSpeedAlarm.setSpeedType(locationMessage.getData().getMsgBody().getSpeedType());
        handleGeneralSpeedAlarmData(locationMessage, generalSpeedAlarm);
        // The parameter named speedType is really the phase (0 start, else continue or end); the
        // class comes from the message's own speedType.
        locationMessage.getData().getMsgBody().setSpeedAlarmFlag(getSpeedAlarmFlagBySpeedType(locationMessage.getData().getMsgBody().getSpeedType(), speedType));
        // The alarm is built before the start time is rescaled below, so it carries the unscaled
        // start value.
        buildAlarm(locationMessage);
        if (speedType == 0) {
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

        String alatype = CacheDataUtil.getAlarmSetting(vehicleId + batteryAlarmId);
        if (alatype != null) {
            // A non-integer setting makes parseInt throw.
            Integer setBatteryElectricity = Integer.parseInt(alatype);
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
     * @param timeO           原始日期
     */
    public void checkLineAlarm(List<Line> lines, String vehicleId, LocationMessage<LocationMessageBody> locationMessage, Long timeO, String deviceType) {
        for (Line l : lines) {
            //检测当前时间在这个区域的范围内
            Boolean aBoolean = checkTime(timeO * 1000, l.getAlarmStartTime(), l.getAlarmEndTime(), l.getAlarmStartDate(), l.getAlarmEndDate());
            // Only lines whose time window covers timeO*1000 are evaluated, so timeO is expected
            // in seconds.
            if (aBoolean) {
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
                                recoverTime(locationMessage, timeO);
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
            // if sxAlarmFistData seeds it.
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
                        newStatus = addPlatformEarlyWaringAlarm(locationMessage, deviceAlarm);
                    }
                    deviceAlarm.setPlatformSpeedEarlyWarning(newStatus);
                }
            }
            // countOverSpeedAlarm sets code 76; resetting to 0 afterwards keeps 76 from leaking
            // into the violation calculation.
            countOverSpeedAlarm(locationMessage, inOutFlag, overSpeedAlarmParm, maxSpeed, key, fenceInfo);
            locationMessage.getData().getMsgBody().setSoftwareFance(0);
            coutOverSpeedViolationAlarm(locationMessage, maxSpeed, key); //计算超速违章报警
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
            // The shared gpsTime is refreshed here; sxAlarmFistData and the alarm-end helpers read
            // it.
            gpsTime = DateTimeUtil.manageData(locationMessage.getData().getMsgBody().getGpsTime());//gps时间
            Double maxSpeedValue = 0.0;
            Long fastData = overSpeedAlarmParm.getFistDate();//首个超速数据时间
            // A null or 0 first time means no sequence is open, so this message may seed one.
            if (fastData == null || fastData == 0) {
                //初始判断标识
                sxAlarmFistData(overSpeedAlarmParm, maxSpeed, locationMessage, key);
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
    private void sxAlarmFistData(OverSpeedAlarmParm overSpeedAlarmParm, Double maxSpeed, LocationMessage<LocationMessageBody> locationMessage, String key) {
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
        Integer fistType = overSpeedAlarmParm.getSpeedType();
        Integer nowType = locationMessage.getData().getMsgBody().getSpeedType();
        // A change of speed type, checked only when both types are known, closes the current
        // sequence.
        if (fistType != null && nowType != null && fistType.intValue() != nowType.intValue()) {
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
                sxAlarmFistData(overSpeed, maxSpeed, locationMessage, key);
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

}
