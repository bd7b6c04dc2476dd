/*
 * Keeps process-wide static caches of vehicle, person, thing, platform, fence, alarm and report
 * data. getInstance loads them once from DataMaintenanceService and from three Redis databases,
 * and the static getters then read them. Each update method re-queries the service and rebuilds
 * one cache; most rebuild only when the query returns rows, so an empty result keeps the old
 * entries. The report part holds today's online minutes per group and vehicle, today's mileage per
 * vehicle, and a last-time and last-mileage marker per vehicle. getHistoryData seeds these values,
 * getRealTimeData advances them per position, and the batch methods save results through the
 * service. getInstance must run before any other method, because every map is created there.
 */
package com.zw.stormstreaming.utils;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.zw.stormstreaming.entity.AdminiStrationQuery;
import com.zw.stormstreaming.entity.AlarmSetting;
import com.zw.stormstreaming.entity.CircleForm;
import com.zw.stormstreaming.entity.FunctionDetectionType;
import com.zw.stormstreaming.entity.Line;
import com.zw.stormstreaming.entity.LineQuery;
import com.zw.stormstreaming.entity.PeopleInfo;
import com.zw.stormstreaming.entity.Platform;
import com.zw.stormstreaming.entity.PolygonQuery;
import com.zw.stormstreaming.entity.RectangleForm;
import com.zw.stormstreaming.entity.StatementMaintainParam;
import com.zw.stormstreaming.entity.ThingInfo;
import com.zw.stormstreaming.entity.VehicleInfo;
import com.zw.stormstreaming.entity.VehicleMileMonth;
import com.zw.stormstreaming.entity.VehicleMileToday;
import com.zw.stormstreaming.entity.VehicleOnlineMonth;
import com.zw.stormstreaming.entity.VehicleOnlineToday;
import com.zw.stormstreaming.entity.provinceStandard.Passengercar;
import com.zw.stormstreaming.entity.store.AlarmType;
import com.zw.stormstreaming.entity.store.Positional;
import com.zw.stormstreaming.redis.RedisClient;
import com.zw.stormstreaming.service.DataMaintenanceService;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.Response;

public class CacheDataUtil {
    private static Logger logger = LogManager.getLogger(CacheDataUtil.class);
    /**
     * Maps a vehicle id to all VehicleInfo rows returned for it. Whether this field is non-null is
     * the only thing getInstance checks to decide that the whole cache is already built.
     */
    private static Map<String, List<VehicleInfo>> vehicleInfoMap;
    private static Map<String, List<PeopleInfo>> peopleInfoMap;
    private static Map<String, List<ThingInfo>> thingInfoMap;
    private static Map<String, List<Platform>> platformMap;

    /**
     * Maps a vehicle id to its circle fences. updateCircleForm rebuilds it as a whole.
     */
    private static ConcurrentHashMap<String, List<CircleForm>> circleFormMap;
    private static Map<String, List<RectangleForm>> rectangleFormMap;
    private static Map<String, List<PolygonQuery>> polygonQueryMap;
    private static Map<String, List<AdminiStrationQuery>> adminiStrationQueryMap;
    private static Map<String, List<LineQuery>> lineQueryMap;
    /**
     * Keys are vid and pos joined with no separator, so vid "v1" and pos "7" give "v17". Values
     * are the parameter value turned into a string.
     */
    private static Map<String, String> alarmSettingMap;

    /**
     * Maps a vehicle id to the travel-line rows from getTravelLineInfos. It is kept apart from
     * lineQueryMap and has its own reload.
     */
    private static Map<String, List<LineQuery>> travelLineQueriesMap;

    /**
     * Built by OtherUtil.getSegmentLine. On each reload the whole reference is replaced rather
     * than cleared.
     */
    private static Map<String, List<Line>> segmentLineQueryMap;

    /**
     * Snapshots of chosen keys in Redis databases 2, 12 and 13, read through getDataByKey. Each
     * one is cleared and refilled by its own updateJedis method.
     */
    private static Map<String, String> REDIS_TWO_DATABASE;
    private static Map<String, String> REDIS_TWELVE_DATABASE;
    private static Map<String, String> REDIS_THIRTEEN_DATABASE;

    /**
     * Maps a device id to a Passengercar parsed from JSON. Only the first object seen for each
     * device is kept.
     */
    private static Map<String, Passengercar> passengercarMap;

    /**
     * Maps an alarm pos to its alarm name. It is filled once in getInstance.
     */
    private static Map<String, String> alarmTypeMap;

    /**
     * Maps a vehicle id to its FunctionDetectionType rows, in the order the service returns them.
     */
    private static Map<String, List<FunctionDetectionType>> functionDetectionTypeMap; //jt808 io口对应功能

    /**
     * 报表参数部分
     */
    // 在线率缓存数据
    private static Map<String, Map<String, Integer>> vehicleOnlineInfo;
    // 里程数缓存数据
    private static Map<String, Double> vehicleMileInfo;
    // 在线时长统计标志
    private static Map<String, Long> vehicleOnlineTimeFlag;
    // 里程数统计标志
    private static Map<String, Double> vehicleMileFlag;
    // 分组终端数量
    private static Map<String, List<String>> groupVehicleNumber;

    /**
     * Builds every cache once; any later call returns at once, or, while the first still loads,
     * once it has loaded. All maps are created before anything loads, because handleVehicleInfo
     * and the updateJedis methods write into maps, and clear them, that would otherwise still be
     * null. size() is called on each service list except
     * the alarm type list, so those lists must be non-null.
     */
    public static synchronized void getInstance(DataMaintenanceService dataMaintenanceService) {
        if(vehicleInfoMap != null) {
            return;
        }

        // 初始化
        vehicleInfoMap = new ConcurrentHashMap<>();
        peopleInfoMap = new ConcurrentHashMap<>();
        thingInfoMap = new ConcurrentHashMap<>();
        platformMap = new ConcurrentHashMap<>();
        circleFormMap = new ConcurrentHashMap<>();
        rectangleFormMap = new ConcurrentHashMap<>();
        polygonQueryMap = new ConcurrentHashMap<>();
        adminiStrationQueryMap = new ConcurrentHashMap<>();
        lineQueryMap = new ConcurrentHashMap<>();
        alarmSettingMap = new ConcurrentHashMap<>();
        travelLineQueriesMap = new ConcurrentHashMap<>();
        REDIS_TWO_DATABASE = new ConcurrentHashMap<>();
        REDIS_THIRTEEN_DATABASE = new ConcurrentHashMap<>();
        REDIS_TWELVE_DATABASE = new ConcurrentHashMap<>();
        passengercarMap = new ConcurrentHashMap<>();
        alarmTypeMap = new ConcurrentHashMap<>();
        segmentLineQueryMap = new ConcurrentHashMap<>();
        vehicleOnlineInfo = new ConcurrentHashMap<>();
        vehicleMileInfo = new ConcurrentHashMap<>();
        vehicleOnlineTimeFlag = new ConcurrentHashMap<>();
        vehicleMileFlag = new ConcurrentHashMap<>();
        functionDetectionTypeMap = new ConcurrentHashMap<>();
        groupVehicleNumber = new ConcurrentHashMap<>();


        // handleVehicleInfo fills vehicleInfoMap and groupVehicleNumber together, so group counts
        // start out matching the vehicle cache.
        List<VehicleInfo> vehicleInfos = dataMaintenanceService.getVidCache();
        if(vehicleInfos.size() > 0) {

            handleVehicleInfo(vehicleInfos);
        }

        // Platforms are grouped by the vehicle they belong to, not by their own id.
        List<Platform> platforms = dataMaintenanceService.platInfo();
        if(platforms.size() > 0) {
            // Both branches append to the list for the key, so a vehicle with several rows ends up
            // with one list holding all of them in query order. A null vehicle id throws
            // NullPointerException, because ConcurrentHashMap refuses null keys. The same grouping
            // pattern is used for every list cache below.
            for(Platform platform : platforms) {
                if(platformMap.containsKey(platform.getVehicleId())) {
                    platformMap.get(platform.getVehicleId()).add(platform);
                    continue;
                }
                platformMap.computeIfAbsent(platform.getVehicleId(), k-> Lists.newArrayList()).add(platform);
            }
        }

        List<PeopleInfo> peopleInfos = dataMaintenanceService.findUsers();
        if(peopleInfos.size() > 0) {
            // People are grouped by their own id, so repeated rows for one id share a list.
            for(PeopleInfo peopleInfo : peopleInfos) {
                if(peopleInfoMap.containsKey(peopleInfo.getId())) {
                    peopleInfoMap.get(peopleInfo.getId()).add(peopleInfo);
                    continue;
                }
                peopleInfoMap.computeIfAbsent(peopleInfo.getId(), k-> Lists.newArrayList()).add(peopleInfo);
            }
        }

        // Things are grouped by their own id, in the same way as people.
        List<ThingInfo> thingInfos = dataMaintenanceService.findThingInfos();
        if(thingInfos.size() > 0) {
            for(ThingInfo thingInfo : thingInfos) {
                if(thingInfoMap.containsKey(thingInfo.getId())) {
                    thingInfoMap.get(thingInfo.getId()).add(thingInfo);
                    continue;
                }
                thingInfoMap.computeIfAbsent(thingInfo.getId(), k-> Lists.newArrayList()).add(thingInfo);
            }
        }

        // The five fence caches (circle, rectangle, polygon, administrative area and line) are all
        // grouped by vehicle id, and each is reloaded later by its own update method.
        List<CircleForm> circleForms = dataMaintenanceService.circleInfos();
        if(circleForms.size() > 0) {
            for(CircleForm circleForm: circleForms) {
                if(circleFormMap.containsKey(circleForm.getVehicleId())) {
                    circleFormMap.get(circleForm.getVehicleId()).add(circleForm);
                    continue;
                }
                circleFormMap.computeIfAbsent(circleForm.getVehicleId(), k-> Lists.newArrayList()).add(circleForm);
            }
        }

        List<RectangleForm> rectangles = dataMaintenanceService.rectangInfos();
        if(rectangles.size() > 0) {
            for(RectangleForm rectangleForm : rectangles) {
                if(rectangleFormMap.containsKey(rectangleForm.getVehicleId())) {
                    rectangleFormMap.get(rectangleForm.getVehicleId()).add(rectangleForm);
                    continue;
                }
                rectangleFormMap.computeIfAbsent(rectangleForm.getVehicleId(), k-> Lists.newArrayList()).add(rectangleForm);
            }
        }

        List<PolygonQuery> polygonQueries = dataMaintenanceService.getPolygonInfos();
        if(polygonQueries.size() > 0) {
            for(PolygonQuery polygonQuery : polygonQueries) {
                if(polygonQueryMap.containsKey(polygonQuery.getVehicleId())) {
                    polygonQueryMap.get(polygonQuery.getVehicleId()).add(polygonQuery);
                    continue;
                }
                polygonQueryMap.computeIfAbsent(polygonQuery.getVehicleId(), k-> Lists.newArrayList()).add(polygonQuery);
            }
        }

        List<AdminiStrationQuery> adminiStrationQueries = dataMaintenanceService.getAdministrationInfos();
        if(adminiStrationQueries.size() > 0) {
            for(AdminiStrationQuery adminiStrationQuery: adminiStrationQueries) {
                if(adminiStrationQueryMap.containsKey(adminiStrationQuery.getVehicleId())) {
                    adminiStrationQueryMap.get(adminiStrationQuery.getVehicleId()).add(adminiStrationQuery);
                    continue;
                }
                adminiStrationQueryMap.computeIfAbsent(adminiStrationQuery.getVehicleId(), k-> Lists.newArrayList()).add(adminiStrationQuery);
            }
        }

        List<LineQuery> lineQueries = dataMaintenanceService.getLineInfos();
        if(lineQueries.size() > 0) {
            for(LineQuery lineQuery: lineQueries) {
                if(lineQueryMap.containsKey(lineQuery.getVehicleId())) {
                    lineQueryMap.get(lineQuery.getVehicleId()).add(lineQuery);
                    continue;
                }
                lineQueryMap.computeIfAbsent(lineQuery.getVehicleId(), k-> Lists.newArrayList()).add(lineQuery);
            }
        }

        // Rows whose parameter value is null or empty are skipped. The first row for a key is
        // stored through computeIfAbsent; a later row for the same vid+pos key overwrites it, so
        // the last non-empty value wins.
        List<AlarmSetting> alarmSettings = dataMaintenanceService.findAlarmParamSettings();
        if(alarmSettings.size() > 0) {
            for(AlarmSetting alarmSetting: alarmSettings) {
                if(alarmSettingMap.containsKey(alarmSetting.getVid()+alarmSetting.getPos())) {
                    if(alarmSetting.getParameterValue() != null && !alarmSetting.getParameterValue().equals("")) {
                        try {
                            alarmSettingMap.put(alarmSetting.getVid()+alarmSetting.getPos(), String.valueOf(alarmSetting.getParameterValue()));
                        } catch (Exception e) {
                            logger.error("数据异常");
                        }
                    }
                    continue;
                }
                // This is the first row for the key; the same empty check applies before it is
                // stored.
                if(alarmSetting.getParameterValue() != null && !alarmSetting.getParameterValue().equals("")) {
                    try {
                        alarmSettingMap.computeIfAbsent(alarmSetting.getVid()+alarmSetting.getPos(), k->String.valueOf(alarmSetting.getParameterValue()));
                    } catch (Exception e) {
                        logger.error("数据异常");
                    }
                }
            }
        }

        // Travel lines come from their own query and are grouped by vehicle id in the same way.
        List<LineQuery> travelLineQueries = dataMaintenanceService.getTravelLineInfos();
        if(travelLineQueries.size() > 0) {
            for(LineQuery lineQuery: travelLineQueries) {
                if(travelLineQueriesMap.containsKey(lineQuery.getVehicleId())) {
                    travelLineQueriesMap.get(lineQuery.getVehicleId()).add(lineQuery);
                    continue;
                }
                travelLineQueriesMap.computeIfAbsent(lineQuery.getVehicleId(), k-> Lists.newArrayList()).add(lineQuery);
            }
        }

        // The segment lines are grouped by OtherUtil.getSegmentLine, and its map replaces the
        // empty one created above.
        List<LineQuery> segmentLineQueries = dataMaintenanceService.getSegmentLineInfos();
        segmentLineQueryMap = OtherUtil.getSegmentLine(segmentLineQueries);

        List<FunctionDetectionType> functionDetectionTypes = dataMaintenanceService.getFunctionDetectionTypes();
        // This block has no size check, so an empty list simply leaves the map empty. For each row
        // the vehicle's list is fetched or created, the row is appended, and the list is put back,
        // so rows for one vehicle collect in order.
        for (FunctionDetectionType info : functionDetectionTypes) {
            List<FunctionDetectionType> types = new ArrayList<>();
            if (functionDetectionTypeMap.containsKey(info.getVehicleId())) {
                types = functionDetectionTypeMap.get(info.getVehicleId());
                types.add(info);
            } else {
                types.add(info);
            }
            functionDetectionTypeMap.put(info.getVehicleId(), types);
        }

        /**
         * 加载redis数据
         */
        updateJedisTwo();
        // The Redis snapshots load after the service caches. Each call clears its own map before
        // filling it.
        updateJedisTwelve();
        updateJedisThirteen();

        // This is the only list checked for null. If a pos repeats, the name from the last row
        // wins.
        List<AlarmType> list = dataMaintenanceService.findAllAlarmType();
        if(list != null && list.size() > 0) {
            for(AlarmType alarmType : list) {
                alarmTypeMap.put(alarmType.getPos(), alarmType.getName());
            }
        }
    }

    /**
     * 清空报表缓存数据
     */
    public static void refreshStatementData() {
        // Clears today's online minutes, today's mileage and both per-vehicle markers. After this,
        // the next real-time point for each vehicle counts as a fresh ten-minute slot and starts
        // its mileage again. groupVehicleNumber is left as it is. getInstance must already have
        // run, or these fields are null.
        vehicleOnlineInfo.clear();
        vehicleOnlineTimeFlag.clear();
        vehicleMileInfo.clear();
        vehicleMileFlag.clear();
    }

    /**
     * 初始化在线率和里程数缓存数据
     */
    public static void initVehicleOnlineInfo(DataMaintenanceService dataMaintenanceService, int type) {
        // keySet is a live view of the vehicle cache, so only vehicles bound when each row is
        // checked are kept. Rows for other vehicles are left out of the caches, but they are still
        // in the lists passed to the batch writes when type is 1.
        Set<String> boundVehicleIds = vehicleInfoMap.keySet();
        List<VehicleOnlineToday> vehicleOnlineTodays = new ArrayList<>();
        List<VehicleMileToday> vehicleMileTodays = new ArrayList<>();
        // Passing null as the vehicle id reads today's values for every vehicle from this month's
        // tables into the two lists.
        getHistoryData(null,dataMaintenanceService, vehicleOnlineTodays, vehicleMileTodays);

        // Online minutes are nested by group and then by vehicle. A later row for the same vehicle
        // in the same group overwrites the earlier one.
        for (VehicleOnlineToday vehicleOnlineToday: vehicleOnlineTodays){
            if(boundVehicleIds.contains(vehicleOnlineToday.getVehicleId())){
                if(vehicleOnlineInfo.containsKey(vehicleOnlineToday.getGroupId())) {
                    vehicleOnlineInfo.get(vehicleOnlineToday.getGroupId()).put(vehicleOnlineToday.getVehicleId(), vehicleOnlineToday.getOnlineTime());
                    continue;
                }
                vehicleOnlineInfo.computeIfAbsent(vehicleOnlineToday.getGroupId(), k->new HashMap<>()).put(vehicleOnlineToday.getVehicleId(), vehicleOnlineToday.getOnlineTime());
            }
        }

        // Mileage is keyed by vehicle only, and the last row for a vehicle wins.
        for (VehicleMileToday vehicleMileToday: vehicleMileTodays){
            if(boundVehicleIds.contains(vehicleMileToday.getVehicleId())) {
                vehicleMileInfo.put(vehicleMileToday.getVehicleId(), vehicleMileToday.getMile());
            }
        }

        // Only type 1 writes the loaded history back. It saves group rates first, then vehicle
        // online minutes, then mileage, all for today's day of month.
        if (type == 1) {
            // 更新当天历史在线率数据
            Calendar c = Calendar.getInstance();
            Integer today = c.get(Calendar.DATE);
            setGroupVehicleOnlineTodayBatch(vehicleOnlineTodays, dataMaintenanceService);
            setVehicleOnlineTodayBatch(vehicleOnlineTodays, today, dataMaintenanceService);
            setVehicleMileTodayBatch(vehicleMileTodays, today, dataMaintenanceService);
        }
        logger.info("车辆在线率数据量: " + vehicleOnlineInfo.size());
        logger.info("车辆日里程数据量: " + vehicleMileInfo.size());
    }

    /**
     * 根据报警类型标识查询报警名称
     * @param key
     * @return
     */
    public static String getAlarmType(String key) {
        // Returns null when the pos is not known.
        return alarmTypeMap.get(key);
    }

    public static Boolean getAlarmTypeExist(String pos) {
        // containsKey on a ConcurrentHashMap throws NullPointerException for a null pos.
        return alarmTypeMap.containsKey(pos);
    }

    public static List<VehicleInfo> getVehicleInfo(String vid) {
        // The vehicle count is logged on every lookup. A null vid returns null without reading the
        // map, and the live cached list is returned, not a copy.
        logger.info("===========当前车辆数：" + vehicleInfoMap.size() + "=============");
        if(vid != null ) {
            return vehicleInfoMap.get(vid);
        }
        return null;
    }

    /**
     * 根据组id获取组中包含车辆数
     * @param groupId
     * @return
     */
    public static Integer getGroupVehicleNumber(String groupId) {
        // A blank group id gives null and an unknown group gives 0. The size counts list entries,
        // so an id added twice to one group counts twice.
        if (StringUtils.isNotBlank(groupId)) {
            return groupVehicleNumber.getOrDefault(groupId, new ArrayList<String>()).size();
        }
        return null;
    }

    public static List<PeopleInfo> getPeopleInfo(String peopleId) {
        // Returns the cached list itself, so a caller that changes it changes the cache.
        return peopleInfoMap.get(peopleId);
    }

    public static List<ThingInfo> getThingInfo(String thingId) {
        return thingInfoMap.get(thingId);
    }

    public static List<Platform> getPlatform(String vid) {
        return platformMap.get(vid);
    }

    public static List<CircleForm> getCircleForm(String vid) {
        return circleFormMap.get(vid);
    }

    public static List<RectangleForm> getRectangleForm(String vid) {
        return rectangleFormMap.get(vid);
    }

    public static List<PolygonQuery> getPolygonQueries(String vid) {
        return polygonQueryMap.get(vid);
    }

    public static List<AdminiStrationQuery> getAdminiStrationQueries(String vid) {
        return adminiStrationQueryMap.get(vid);
    }

    public static List<LineQuery> getLineQueries(String vid) {
        return lineQueryMap.get(vid);
    }

    /**
     * The key is vid and pos joined as in getInstance, for example "v17".
     */
    public static String getAlarmSetting(String key) {
        return alarmSettingMap.get(key);
    }

    public static List<LineQuery> getTravelLineQueries(String key) {
        return travelLineQueriesMap.get(key);
    }

    public static List<Line> getSegmentLineQueries(String key) {
        return segmentLineQueryMap.get(key);
    }

    /**
     * Returns the live map, so changes made by the caller reach the report cache directly.
     */
    public static Map<String, Map<String, Integer>> getVehicleOnlineInfo() {
        return vehicleOnlineInfo;
    }

    public static Map<String, Double> getVehicleMileInfo() {
        return vehicleMileInfo;
    }

    /**
     * Replaces the reference. refreshStatementData, updateStatementData and the real-time methods
     * then all work on the new map.
     */
    public static void setVehicleOnlineInfo(Map<String, Map<String, Integer>> info) {
        vehicleOnlineInfo = info;
    }

    /**
     * Replaces the mileage reference in the same way. The old map is no longer read.
     */
    public static void setVehicleMileInfo(Map<String, Double> info) {
        vehicleMileInfo = info;
    }

    public static Passengercar getPassengercar(String key) {
        return passengercarMap.get(key);
    }

    /**
     * Returns the rows for one vehicle, or null when the vehicle has none.
     */
    public static List<FunctionDetectionType> getVehicleIoInfo(String vehicleId) {
        return functionDetectionTypeMap.get(vehicleId);
    }

    public static void updatePassengercar(String object) {
        Passengercar passengercar = JSON.parseObject(object, Passengercar.class);
        // A later message for the same device replaces the cached object.
        passengercarMap.put(passengercar.getDeviceId(), passengercar);
    }

    public static void updateTravelLineQueries(DataMaintenanceService dataMaintenanceService) {
        List<LineQuery> lineQueries = dataMaintenanceService.getTravelLineInfos();
        // The cache is cleared only when the query returns rows, so an empty result keeps the
        // previous travel lines.
        if(lineQueries.size() > 0) {
            travelLineQueriesMap.clear();
            for(LineQuery lineQuery: lineQueries) {
                if(travelLineQueriesMap.containsKey(lineQuery.getVehicleId())) {
                    travelLineQueriesMap.get(lineQuery.getVehicleId()).add(lineQuery);
                    continue;
                }
                travelLineQueriesMap.computeIfAbsent(lineQuery.getVehicleId(), k-> Lists.newArrayList()).add(lineQuery);
            }
        }
    }

    /**
     * Refreshes only the given vehicle ids. Each id is removed from the vehicle cache and from the
     * first group list that holds it; List.remove drops a single occurrence, and the loop stops
     * after that group. The fresh rows are then added back.
     */
    public static void updateVehicleInfo(DataMaintenanceService dataMaintenanceService, String[] vid) {
        List<VehicleInfo> vehicleInfos = dataMaintenanceService.updateVidCache(vid);
        for(String id : vid) {
            vehicleInfoMap.remove(id);
            for (List<String> numbers : groupVehicleNumber.values()){
                if(numbers.contains(id)){
                    numbers.remove(id);
                    break;
                }
            }
        }
        // Rows with a null or empty id are not cached, but their id is still appended to their
        // group's list. A group seen for the first time gets a new list. Example: moving v1 from
        // group gA to gB takes it out of gA's list and appends it to gB's, so gA's count falls by
        // one and gB's rises by one.
        if(vehicleInfos != null && vehicleInfos.size() > 0) {
            for(VehicleInfo vehicleInfo : vehicleInfos) {
                if(vehicleInfo.getId() != null && !vehicleInfo.getId().equals(""))
                    vehicleInfoMap.computeIfAbsent(vehicleInfo.getId(), k->Lists.newArrayList()).add(vehicleInfo);

                List<String> vidList = groupVehicleNumber.getOrDefault(vehicleInfo.getGroupId(), new ArrayList<>());
                vidList.add(vehicleInfo.getId());
                groupVehicleNumber.put(vehicleInfo.getGroupId(), vidList);
            }
        }
    }

    /**
     * Full reload: the vehicle cache and the group lists are cleared and rebuilt together so the
     * group counts match the cache. An empty query leaves both as they were.
     */
    public static void initVehicleInfo(DataMaintenanceService dataMaintenanceService) {
        List<VehicleInfo> vehicleInfos = dataMaintenanceService.getVidCache();
        if(vehicleInfos.size() > 0) {
            vehicleInfoMap.clear();
            groupVehicleNumber.clear();
            handleVehicleInfo(vehicleInfos);
        }
    }

    /**
     * Appends without clearing, so any caller that rebuilds must clear first. Each row adds its id
     * to its group's list, so a vehicle id that appears in two rows counts twice toward that
     * group.
     */
    public static void handleVehicleInfo(List<VehicleInfo> vehicleInfos){
        for(VehicleInfo vehicleInfo : vehicleInfos) {
            if(vehicleInfoMap.containsKey(vehicleInfo.getId())) {
                vehicleInfoMap.get(vehicleInfo.getId()).add(vehicleInfo);
            } else{
                vehicleInfoMap.computeIfAbsent(vehicleInfo.getId(), k-> Lists.newArrayList()).add(vehicleInfo);
            }

            String groupId = vehicleInfo.getGroupId();
            if (groupVehicleNumber.containsKey(groupId)){
                groupVehicleNumber.get(groupId).add(vehicleInfo.getId());
            } else {
                List<String> vehicleIds = new ArrayList<>();
                vehicleIds.add(vehicleInfo.getId());
                groupVehicleNumber.put(groupId, vehicleIds);
            }
        }
    }

    public static void updatePeopleInfo(DataMaintenanceService dataMaintenanceService) {
        List<PeopleInfo> peopleInfos = dataMaintenanceService.findUsers();
        // The cache is cleared only when the query returns rows, so an empty result keeps the
        // previous people.
        if(peopleInfos.size() > 0) {
            peopleInfoMap.clear();
            for(PeopleInfo peopleInfo : peopleInfos) {
                if(peopleInfoMap.containsKey(peopleInfo.getId())) {
                    peopleInfoMap.get(peopleInfo.getId()).add(peopleInfo);
                    continue;
                }
                peopleInfoMap.computeIfAbsent(peopleInfo.getId(), k-> Lists.newArrayList()).add(peopleInfo);
            }
        }
    }

    public static void updateThingInfo(DataMaintenanceService dataMaintenanceService) {
        List<ThingInfo> thingInfos = dataMaintenanceService.findThingInfos();
        // Same reload rule: things are replaced only when the query returns rows.
        if(thingInfos.size() > 0) {
            thingInfoMap.clear();
            for(ThingInfo thingInfo : thingInfos) {
                if(thingInfoMap.containsKey(thingInfo.getId())) {
                    thingInfoMap.get(thingInfo.getId()).add(thingInfo);
                    continue;
                }
                thingInfoMap.computeIfAbsent(thingInfo.getId(), k-> Lists.newArrayList()).add(thingInfo);
            }
        }
    }

    public static void updatePlatform(DataMaintenanceService dataMaintenanceService) {
        List<Platform> platforms = dataMaintenanceService.platInfo();
        // Same reload rule: platforms are replaced only when the query returns rows.
        if(platforms.size() > 0) {
            platformMap.clear();
            for(Platform platform : platforms) {
                if(platformMap.containsKey(platform.getVehicleId())) {
                    platformMap.get(platform.getVehicleId()).add(platform);
                    continue;
                }
                platformMap.computeIfAbsent(platform.getVehicleId(), k-> Lists.newArrayList()).add(platform);
            }
        }
    }

    public static void updateCircleForm(DataMaintenanceService dataMaintenanceService) {
        List<CircleForm> circleForms = dataMaintenanceService.circleInfos();
        // The whole fence list is logged as JSON before the size check, including when it is
        // empty.
        logger.info("--------------" + JSON.toJSONString(circleForms));
        if(circleForms.size() > 0) {
            circleFormMap.clear();
            for(CircleForm circleForm: circleForms) {
                if(circleFormMap.containsKey(circleForm.getVehicleId())) {
                    circleFormMap.get(circleForm.getVehicleId()).add(circleForm);
                    continue;
                }
                circleFormMap.computeIfAbsent(circleForm.getVehicleId(), k-> Lists.newArrayList()).add(circleForm);
            }
        }
    }

    public static void updateRectangleForm(DataMaintenanceService dataMaintenanceService) {
        List<RectangleForm> rectangles = dataMaintenanceService.rectangInfos();
        // Same reload rule: rectangles are replaced only when the query returns rows.
        if(rectangles.size() > 0) {
            rectangleFormMap.clear();
            for(RectangleForm rectangleForm : rectangles) {
                if(rectangleFormMap.containsKey(rectangleForm.getVehicleId())) {
                    rectangleFormMap.get(rectangleForm.getVehicleId()).add(rectangleForm);
                    continue;
                }
                rectangleFormMap.computeIfAbsent(rectangleForm.getVehicleId(), k-> Lists.newArrayList()).add(rectangleForm);
            }
        }
    }

    public static void updatePolygonQueries(DataMaintenanceService dataMaintenanceService) {
        List<PolygonQuery> polygonQueries = dataMaintenanceService.getPolygonInfos();
        // Same reload rule: polygons are replaced only when the query returns rows.
        if(polygonQueries.size() > 0) {
            polygonQueryMap.clear();
            for(PolygonQuery polygonQuery : polygonQueries) {
                if(polygonQueryMap.containsKey(polygonQuery.getVehicleId())) {
                    polygonQueryMap.get(polygonQuery.getVehicleId()).add(polygonQuery);
                    continue;
                }
                polygonQueryMap.computeIfAbsent(polygonQuery.getVehicleId(), k-> Lists.newArrayList()).add(polygonQuery);
            }
        }
    }

    /**
     * Refreshes only the given vehicles. They are removed first and fresh rows added afterwards,
     * so a vehicle with no rows left ends up with no entry. The removal runs even when the query
     * returns nothing.
     */
    public static void updateAdminiStrationQueries(DataMaintenanceService dataMaintenanceService, String[] vid) {
        List<AdminiStrationQuery> adminiStrationQueries = dataMaintenanceService.getAdministrationInfo(vid);
        for(String id : vid) {
            adminiStrationQueryMap.remove(id);
        }
        if(adminiStrationQueries.size() > 0) {
            for(AdminiStrationQuery adminiStrationQuery: adminiStrationQueries) {
                adminiStrationQueryMap.computeIfAbsent(adminiStrationQuery.getVehicleId(), k-> Lists.newArrayList()).add(adminiStrationQuery);
            }
        }
    }

    public static void updateLineQueries(DataMaintenanceService dataMaintenanceService) {
        List<LineQuery> lineQueries = dataMaintenanceService.getLineInfos();
        // Same reload rule: lines are replaced only when the query returns rows.
        if(lineQueries.size() > 0) {
            lineQueryMap.clear();
            for(LineQuery lineQuery: lineQueries) {
                if(lineQueryMap.containsKey(lineQuery.getVehicleId())) {
                    lineQueryMap.get(lineQuery.getVehicleId()).add(lineQuery);
                    continue;
                }
                lineQueryMap.computeIfAbsent(lineQuery.getVehicleId(), k-> Lists.newArrayList()).add(lineQuery);
            }
        }
    }

    public static void updateIoCorrespondingFunctionDetectionType(DataMaintenanceService dataMaintenanceService) {
        // The map is cleared before the query, so an empty result leaves it empty, unlike the
        // other full reloads.
        functionDetectionTypeMap.clear();
        List<FunctionDetectionType> functionDetectionTypes = dataMaintenanceService.getFunctionDetectionTypes();
        for (FunctionDetectionType info : functionDetectionTypes) {
            List<FunctionDetectionType> types = new ArrayList<>();
            if (functionDetectionTypeMap.containsKey(info.getVehicleId())) {
                types = functionDetectionTypeMap.get(info.getVehicleId());
                types.add(info);
            } else {
                types.add(info);
            }
            functionDetectionTypeMap.put(info.getVehicleId(), types);
        }
    }

    /**
     * Swaps in a new map. A reader holding the old reference keeps the old data.
     */
    public static void updateSegmentLineQueries(DataMaintenanceService dataMaintenanceService) {
        List<LineQuery> segmentLineQueries = dataMaintenanceService.getSegmentLineInfos();
        segmentLineQueryMap = OtherUtil.getSegmentLine(segmentLineQueries);
    }

    /**
     * Unlike getInstance, values are stored without checking for null or empty first. Each row
     * runs inside try, so a row that fails is logged and skipped and the rest still load.
     */
    public static void updateAlarmSetting(DataMaintenanceService dataMaintenanceService) {
        List<AlarmSetting> alarmSettings = dataMaintenanceService.findAlarmParamSettings();
        if(alarmSettings.size() > 0) {
            alarmSettingMap.clear();
            for(AlarmSetting alarmSetting: alarmSettings) {
                try{
                    if(alarmSettingMap.containsKey(alarmSetting.getVid()+alarmSetting.getPos())) {
                        alarmSettingMap.put(alarmSetting.getVid()+alarmSetting.getPos(), String.valueOf(alarmSetting.getParameterValue()));
                        continue;
                    }
                    alarmSettingMap.computeIfAbsent(alarmSetting.getVid()+alarmSetting.getPos(), k->String.valueOf(alarmSetting.getParameterValue()));
                } catch (Exception e) {
                 logger.info("报警参数数据异常");
                }
            }
        }
    }

    /**
     * Adjusts today's group online data after vehicles leave (type "0") or move between groups
     * (any other type). It then recomputes the rate of every affected group and saves it with
     * today's day of month.
     */
    public static void updateStatementData(List<String> vehicleIds, String oldGroupId, String groupId, String type, DataMaintenanceService dataMaintenanceService) {
        List<String> changeGroup = new ArrayList<>();
        if("0".equals(type)) {
            for(String vid: vehicleIds){
                // Every group is scanned because the vehicle's group is not known here. Each group
                // that held the vehicle is added to changeGroup once per removed vehicle, so one
                // group can be recomputed more than once.
                for (Map.Entry<String, Map<String, Integer>> entry: vehicleOnlineInfo.entrySet()) {
                    Map<String, Integer> vehicleOnline = entry.getValue();
                    if(vehicleOnline.containsKey(vid)){
                        vehicleOnline.remove(vid);
                        changeGroup.add(entry.getKey());
                    }
                }
                // The vehicle's mileage is removed as well, so it drops out of the report.
                vehicleMileInfo.remove(vid);
            }
        } else {
            // Only the first id is moved, and its minutes move with it (0 if the old group had
            // none). If the old group has no entry, nothing changes and nothing is saved.
            String vid = vehicleIds.get(0);
            Map<String, Integer> oldGroupInfo = vehicleOnlineInfo.get(oldGroupId);
            if (oldGroupInfo != null){
                Integer onlineTime = oldGroupInfo.getOrDefault(vid, 0);
                Map<String, Integer> newGroupInfo = vehicleOnlineInfo.getOrDefault(groupId, new HashMap<>());
                oldGroupInfo.remove(vid);
                newGroupInfo.put(vid, onlineTime);
                // Both maps are put back so that a new group created by getOrDefault is actually
                // stored.
                vehicleOnlineInfo.put(oldGroupId, oldGroupInfo);
                vehicleOnlineInfo.put(groupId, newGroupInfo);

                changeGroup.add(oldGroupId);
                changeGroup.add(groupId);
            }
        }
        if(changeGroup.size() > 0) {
            // Today's day of month goes with the batch. monthDate is the
            // DateTimeUtil.getFirstDayOfMonth calendar in epoch seconds.
            Integer todayNumber = Calendar.getInstance().get(Calendar.DATE);
            Calendar c = DateTimeUtil.getFirstDayOfMonth();
            long monthStart = c.getTimeInMillis()/1000;
            List<VehicleOnlineToday> groupList = new ArrayList<>();
            for(String gId: changeGroup) {
                Map<String, Integer> changeInfos = vehicleOnlineInfo.get(gId);
                Integer onlineTime = 0;
                // The group's minutes are the sum over its remaining vehicles; an empty group sums
                // to 0.
                for(Map.Entry<String, Integer> ci: changeInfos.entrySet()) {
                    onlineTime += ci.getValue();
                }
                VehicleOnlineToday vt = new VehicleOnlineToday();
                vt.setGroupId(gId);
                String onlineRate = "0%";
                // This local shadows the static groupVehicleNumber field and holds the group's
                // vehicle count.
                Integer groupVehicleNumber = getGroupVehicleNumber(gId);
                if (groupVehicleNumber != null && groupVehicleNumber != 0) {
                    // The rate is minutes divided by 1440 per vehicle. Example: 2880 minutes in a
                    // group of 4 gives 2880/5760 = 0.5000, times 100 is 50.0000, stored as
                    // "50.00%". A group that is unknown or has no vehicles keeps "0%".
                    onlineRate = new BigDecimal(onlineTime).
                            divide(new BigDecimal(1440*groupVehicleNumber), 4, BigDecimal.ROUND_HALF_UP)
                            .multiply(new BigDecimal(100))
                            .setScale(2, BigDecimal.ROUND_HALF_UP) + "%";
                }
                vt.setGroupOnlineTime(onlineRate);
                vt.setMonthDate(monthStart);
                groupList.add(vt);
            }
            dataMaintenanceService.setGroupVehicleOnlineTodayBatch(groupList, todayNumber);
        }
    }

    /**
     * Index 2, 12 or 13 selects a snapshot. Any other index returns an empty string, while an
     * unknown key in a known index returns null.
     */
    public static String getDataByKey(String key, int index) {
        if(index == StaticInfoUtil.REDIS_TWO_DATABASE) {
            return REDIS_TWO_DATABASE.get(key);
        } else if(index == 12) {
            return REDIS_TWELVE_DATABASE.get(key);
        } else if(index == 13) {
            return REDIS_THIRTEEN_DATABASE.get(key);
        } else {
            return "";
        }
    }

    public static void updateJedisTwo() {
        // The map is cleared first, so readers see it empty until the reload ends. If no
        // connection is returned it stays empty.
        REDIS_TWO_DATABASE.clear();
        Jedis jedisTwo = RedisClient.getJedis(StaticInfoUtil.REDIS_TWO_DATABASE);
        long startTime2 = System.currentTimeMillis();
        if(jedisTwo != null) {
            // Only keys ending in alarmtype are cached from database 2. KEYS scans the whole
            // database in one command.
            Set<String> twoData = jedisTwo.keys("*alarmtype");
            Map<String, Response<String>> responseMap = new ConcurrentHashMap<>();
            // All GETs are queued on one pipeline. A Jedis Response can be read only after sync,
            // so the values are copied in a second loop once sync has returned.
            Pipeline twoPip = jedisTwo.pipelined();
            for(String key: twoData) {
                responseMap.put(key, twoPip.get(key));
            }
            twoPip.sync();
            for(Map.Entry<String, Response<String>> entry: responseMap.entrySet()) {
                REDIS_TWO_DATABASE.put(entry.getKey(), entry.getValue().get());
            }
            // The connection is closed after all responses have been copied into the map.
            jedisTwo.close();
        }
        // The logged time covers the KEYS scan, the pipeline round trip and the copying.
        long endTime2 = System.currentTimeMillis();
        logger.info(endTime2-startTime2 + "ms redis 2分区数据加载耗时");
    }

    public static void updateJedisTwelve() {
        REDIS_TWELVE_DATABASE.clear();
        Jedis jedisTwelve = RedisClient.getJedis(12);
        long startTime12 = System.currentTimeMillis();
        if(jedisTwelve != null) {
            // Only keys starting with fenceSend_ are cached from database 12. Loading follows the
            // same clear, pipeline, sync and copy order as database 2.
            Set<String> twelveData = jedisTwelve.keys("fenceSend_*");
            Map<String, Response<String>> responseMap = new ConcurrentHashMap<>();
            Pipeline twelvePip = jedisTwelve.pipelined();
            for(String key: twelveData) {
                responseMap.put(key, twelvePip.get(key));
            }
            twelvePip.sync();
            for(Map.Entry<String, Response<String>> entry: responseMap.entrySet()) {
                REDIS_TWELVE_DATABASE.put(entry.getKey(), entry.getValue().get());
            }
            jedisTwelve.close();
        }
        long endTime12 = System.currentTimeMillis();
        logger.info(endTime12-startTime12 + "ms redis 12分区数据加载耗时");
    }

    public static void updateJedisThirteen() {
        REDIS_THIRTEEN_DATABASE.clear();
        Jedis jedisThirteen = RedisClient.getJedis(13);
        long startTime = System.currentTimeMillis();
        if(jedisThirteen != null) {
            // The four key sets are merged in a HashSet, so a key that matches two patterns is
            // fetched only once.
            Set<String> thirteenData = new HashSet<>();
            Set<String> alarmData = jedisThirteen.keys("*alarm_param");
            Set<String> pushData = jedisThirteen.keys("3_*");
            // default_push has no wildcard, so this matches that exact key only.
            Set<String> defaultData = jedisThirteen.keys("default_push");
            Set<String> ioAlarmSetting = jedisThirteen.keys("*ioAlarm_Setting");
            thirteenData.addAll(alarmData);
            thirteenData.addAll(pushData);
            thirteenData.addAll(defaultData);
            thirteenData.addAll(ioAlarmSetting);
            Map<String, Response<String>> responseMap = new ConcurrentHashMap<>();
            Pipeline thirteenPip = jedisThirteen.pipelined();
            for(String key: thirteenData) {
                responseMap.put(key, thirteenPip.get(key));
            }
            thirteenPip.sync();
            for(Map.Entry<String, Response<String>> entry: responseMap.entrySet()) {
                REDIS_THIRTEEN_DATABASE.put(entry.getKey(), entry.getValue().get());
            }
            jedisThirteen.close();
        }
        long endTime = System.currentTimeMillis();
        logger.info(endTime-startTime + "ms redis 13分区数据加载耗时");
    }

    // 查询历史数据

    /**
     *
     * @param vehicleId
     * @param dataMaintenanceService
     * @param vehicleOnlineTodays  当前天
     * @param vehicleMileTodays 当前天
     */
    public static void getHistoryData(byte[] vehicleId,DataMaintenanceService dataMaintenanceService, List<VehicleOnlineToday> vehicleOnlineTodays,
                                      List<VehicleMileToday> vehicleMileTodays) {
        // Today's day of month chooses the getter, and midnight on the 1st in epoch seconds is the
        // month key; both are also the query arguments. Example: on the 7th, getDay7 is used on
        // both entity classes.
        Calendar c = Calendar.getInstance();
        Integer day = c.get(Calendar.DATE);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        Long monthDate = c.getTimeInMillis() /1000;

        logger.info("准备查询报表历史数据");
        List<VehicleOnlineMonth> vehicleOnlineMonthList = dataMaintenanceService.getVehicleOnlineByMonth(monthDate, day);
        List<VehicleMileMonth> vehicleMileMonthList = dataMaintenanceService.getVehicleMileByMonth(monthDate, day);

        Class<?> onlineMonthClass = VehicleOnlineMonth.class;
        Class<?> mileMonthClass = VehicleMileMonth.class;
        Method onlineDayGetter, mileDayGetter;
        try{
            // Both entity classes must have a public getDayN for today's N. If either getter is
            // missing, the method logs and returns with both lists untouched.
            onlineDayGetter = onlineMonthClass.getMethod("getDay"+day);
            mileDayGetter = mileMonthClass.getMethod("getDay"+day);
        } catch (NoSuchMethodException e) {
            logger.error("获取实体里get方法异常", e);
            return;
        }
        // A null value for today means there is no data and the row is skipped. A row that fails,
        // for example through a cast or an id conversion, is logged and skipped without stopping
        // the others.
        for(VehicleOnlineMonth vo: vehicleOnlineMonthList) {
            try{
                Object onlineTime = onlineDayGetter.invoke(vo);
                if(onlineTime != null) {
                    VehicleOnlineToday vehicleOnlineToday = new VehicleOnlineToday();
                    vehicleOnlineToday.setOnlineTime((Integer) onlineTime);
                    // Byte ids become UUID strings so they match the string keys of the caches.
                    vehicleOnlineToday.setVehicleId(UuidUtils.getUUIDFromBytes(vo.getVehicleId()).toString());
                    vehicleOnlineToday.setGroupId(UuidUtils.getUUIDFromBytes(vo.getGroupId()).toString());
                    vehicleOnlineToday.setMonthDate(monthDate);
                    vehicleOnlineToday.setToday(day);
                    vehicleOnlineTodays.add(vehicleOnlineToday);
                }
            } catch (Exception e) {
                logger.error("组装当日车辆在线时长历史数据", e);
            }

        }

        // Mileage rows follow the same rules: null values are skipped and failing rows are logged
        // and skipped.
        for(VehicleMileMonth vm: vehicleMileMonthList) {
            try{
                Object mile = mileDayGetter.invoke(vm);
                if(mile != null) {
                    VehicleMileToday vehicleMileToday = new VehicleMileToday();
                    vehicleMileToday.setMile((Double) mile);
                    vehicleMileToday.setVehicleId(UuidUtils.getUUIDFromBytes(vm.getVehicleId()).toString());
                    vehicleMileToday.setGroupId(UuidUtils.getUUIDFromBytes(vm.getGroupId()).toString());
                    vehicleMileToday.setMonthDate(monthDate);
                    vehicleMileToday.setToday(day);
                    vehicleMileTodays.add(vehicleMileToday);
                }
            } catch (Exception e) {
                logger.error("组装当日车辆里程历史数据", e);
            }
        }
        logger.info("历史数据组装完毕");
    }

    /**
     * Turns one position in param into today's running online minutes and mileage for its vehicle
     * and appends them to the two lists. If the vehicle is not cached, handleBasicsData throws and
     * nothing is appended. Neither calculation writes back to vehicleOnlineInfo or
     * vehicleMileInfo; only the per-vehicle markers change.
     */
    public static void getRealTimeData(StatementMaintainParam param, DataMaintenanceService dataMaintenanceService, List<VehicleOnlineToday> vehicleOnlineTodays,
                                       List<VehicleMileToday> vehicleMileTodays) {
        logger.info("进入实时计算方法");
        // 在线时长实体
        VehicleOnlineToday vehicleOnlineToday = new VehicleOnlineToday();

        // 里程数实体
        VehicleMileToday vehicleMileToday = new VehicleMileToday();
        try {
            handleBasicsData(param.getVehicleId(), vehicleOnlineToday, vehicleMileToday);
        } catch (Exception e) {
            logger.info("计算基础参数组装异常");
            return;
        }

        // 计算实时在线率
        calculationOnlineRealTime(param.getVtime(), vehicleOnlineToday);

        // 计算实时里程数
        calculationMileRealTime(param, vehicleMileToday);

        vehicleOnlineTodays.add(vehicleOnlineToday);
        vehicleMileTodays.add(vehicleMileToday);
    }

    /**
     * Sets the vehicle id, the group (from the first cached VehicleInfo row), the day of month and
     * the month start in seconds on both entities. When the vehicle is not cached it throws a bare
     * Exception, which tells the caller to skip the point.
     */
    private static void handleBasicsData(String vehicleId, VehicleOnlineToday vehicleOnlineToday, VehicleMileToday vehicleMileToday) throws Exception {
        vehicleOnlineToday.setVehicleId(vehicleId);
        vehicleMileToday.setVehicleId(vehicleId);
        List<VehicleInfo> vehicleInfos = vehicleInfoMap.get(vehicleId);
        if (vehicleInfos != null && vehicleInfos.size() > 0) {
            String groupId = String.valueOf(vehicleInfos.get(0).getGroupId());
            vehicleOnlineToday.setGroupId(groupId);
            vehicleMileToday.setGroupId(groupId);
            Calendar c = Calendar.getInstance();
            vehicleOnlineToday.setToday(c.get(Calendar.DATE));
            vehicleMileToday.setToday(c.get(Calendar.DATE));
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            vehicleOnlineToday.setMonthDate(c.getTimeInMillis()/1000);
            vehicleMileToday.setMonthDate(c.getTimeInMillis()/1000);
        } else {
            logger.info("没有该车信息数据，不予计算");
            logger.info("车辆id: " + vehicleId);
            throw new Exception();
        }
    }


    /**
     *
     * @param positionals 根据车辆id和时间正序排序 然后分车辆返回
     * @return k车辆id
     */
    private static Map<String, List<Positional>> sort(List<Positional> positionals) {
        // Sorts the list in place by vehicle UUID string and then by vtime, and then splits it
        // into one list per vehicle.
        Collections.sort(positionals, (first, second) -> {
            String vehicleId1 = UuidUtils.getUUIDFromBytes(first.getVehicleIdHbase()).toString();
            String vehicleId2 = UuidUtils.getUUIDFromBytes(second.getVehicleIdHbase()).toString();
            int i1 = vehicleId1.compareTo(vehicleId2);
            if(i1 == 0) {
                Long vtime1 = first.getVtime();
                Long vtime2 = second.getVtime();
                return vtime1.compareTo(vtime2);
            } else {
                return i1;
            }
        });

        Map<String, List<Positional>> listMap = new HashMap<>();
        if(positionals.size() > 0) {
            List<Positional> vehiclePositionals = new ArrayList<>();
            // A run is written out when the next element belongs to another vehicle or the end is
            // reached; a one-element input maps to the input list itself. Example: ids A, A, B
            // give A→[a1,a2] at the second element and B→[b1] at the last.
            for(int i = 0; i<positionals.size(); i++) {
                Positional positional  = positionals.get(i);
                if(positionals.size() == 1) {
                    listMap.put(UuidUtils.getUUIDFromBytes(positional.getVehicleIdHbase()).toString(), positionals);
                } else {
                    vehiclePositionals.add(positional);
                    if(vehiclePositionals.size() > 0) {
                        if((i == positionals.size()-1) || (UuidUtils.getUUIDFromBytes(positional.getVehicleIdHbase()).toString().equals(
                                UuidUtils.getUUIDFromBytes(positionals.get(i+1).getVehicleIdHbase()).toString()))) {
                            if(i == positionals.size()-1) {
                                List<Positional> copy = new ArrayList<>();
                                copy.addAll(vehiclePositionals);
                                listMap.put(UuidUtils.getUUIDFromBytes(positional.getVehicleIdHbase()).toString(), copy);
                                vehiclePositionals.clear();
                            }
                            continue;
                        }
                        List<Positional> copy = new ArrayList<>();
                        copy.addAll(vehiclePositionals);
                        listMap.put(UuidUtils.getUUIDFromBytes(positional.getVehicleIdHbase()).toString(), copy);
                        vehiclePositionals.clear();
                    }
                }
            }
        }
        return listMap;
    }

    /**在线率计算
     *
     * @param positionals 时间正序排序后的集合
     * @param vehicleOnlineToday 监控报表在线时长对象
     * @param diff 相对当天的天数偏移
     */
    private static void calculationOnline(List<Positional> positionals, VehicleOnlineToday vehicleOnlineToday, Integer diff) {
        // Splits the target day (today plus diff days) into 10-minute slots and counts the slots
        // that hold at least one position. The list must not be empty, because its last element is
        // read afterwards.
        Calendar endTime = Calendar.getInstance();//取时间
        endTime.set(Calendar.HOUR_OF_DAY, 0);
        endTime.set(Calendar.MINUTE, 0);
        endTime.set(Calendar.SECOND, 0);
        endTime.add(Calendar.DAY_OF_MONTH, diff+1);

        // time2 is a slot's start and time1 is 599 seconds later, both inclusive. The loop stops
        // once time1 reaches midnight of the next day, which gives 144 slots. Example: reports
        // only from 08:00 to 08:25 fill the 08:00, 08:10 and 08:20 slots, so 3 slots make 30
        // minutes.
        Calendar time1 = Calendar.getInstance();//取时间
        time1.set(Calendar.HOUR_OF_DAY, 0);
        time1.set(Calendar.MINUTE, 0);
        time1.set(Calendar.SECOND, 0);
        time1.add(Calendar.SECOND, 599);
        time1.add(Calendar.DAY_OF_MONTH, diff);
        Calendar time2 = Calendar.getInstance();//取时间
        time2.set(Calendar.HOUR_OF_DAY, 0);
        time2.set(Calendar.MINUTE, 0);
        time2.set(Calendar.SECOND, 0);
        time2.add(Calendar.DAY_OF_MONTH, diff);

        int onlineTimeLen = 0;

        while (time1.compareTo(endTime) == -1) { //每10分钟一个周期
            int count = 0;
            for(Positional positional: positionals){
                // vtime is in seconds and is scaled to milliseconds to compare with the calendars.
                Long vtime = positional.getVtime()*1000;
                if((vtime >= time2.getTimeInMillis()) && (vtime <= time1.getTimeInMillis())) {
                    count++;
                    break;
                }
            }
            if(count > 0) {
                onlineTimeLen++;
            }
            time1.add(Calendar.SECOND, 600);
            time2.add(Calendar.SECOND, 600);
        }
        setOnlineDayVal(vehicleOnlineToday, onlineTimeLen);
        // 记录最后一次位置时间 以便进行下一次计算
        Positional positional = positionals.get(positionals.size()-1);
        // The last position time becomes the marker that calculationOnlineRealTime compares
        // against.
        vehicleOnlineTimeFlag.put(vehicleOnlineToday.getVehicleId(), positional.getVtime());
    }

    /*
        10分钟内只计一次在线
     */
    private static void calculationOnlineRealTime(long vtime, VehicleOnlineToday vehicleOnlineToday) {
        logger.info("开始计算车辆当天在线时长");
        // Adds 10 minutes at most once per 600 seconds, and the marker moves only when a slot is
        // counted. Example: with marker 1000, a point at 1599 adds nothing, while a point at 1600
        // adds 10 and moves the marker to 1600. With no marker, the first point always counts.
        Long flagTime = vehicleOnlineTimeFlag.get(vehicleOnlineToday.getVehicleId());
        // The cached minutes are only read here; the new total is kept on vehicleOnlineToday
        // alone.
        Map<String, Integer> onlineGroup = vehicleOnlineInfo.getOrDefault(vehicleOnlineToday.getGroupId(), new HashMap<>());
        Integer time = onlineGroup.getOrDefault(vehicleOnlineToday.getVehicleId(), 0);
        if(flagTime == null || vtime >= flagTime + 600) {
            time += 10;
            vehicleOnlineTimeFlag.put(vehicleOnlineToday.getVehicleId(), vtime);
        }
        vehicleOnlineToday.setOnlineTime(time);
    }

    /**
     * 里程数计算
     * @param positionals
     * @param vehicleMileToday
     * @param diff
     */
    private static void calculationMile(List<Positional> positionals, VehicleMileToday vehicleMileToday, Integer diff) {
        // Sums odometer gains in time order over stretches where the lowest status bit is set and
        // speed is at least 1. A stretch starts at the first such point, and each later such point
        // adds its gpsMile gain over the previous reading. A non-moving point adds the previous
        // point's reading minus the running value and then resets. An open stretch is closed by
        // the last point when its status bit is set.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, diff);
        int queryDay = calendar.get(Calendar.DATE);//获得日

        double onlineMile = 0;
        double gpsMile = 0; // 开始里程数
        long beginTime = 0; //当天第一次启动时间
        double totalMile = 0;

        for(int i = 0, size = positionals.size(); i<size; i++) {
            Positional positional = positionals.get(i);
            // A blank gpsMile is rewritten to "0" in the caller's object, so every later parse of
            // it gets a number.
            if(StringUtils.isBlank(positional.getGpsMile())){ //如果为null赋默认值
                positional.setGpsMile("0");
            }
            // Only the lowest bit of status matters, because the last binary digit is 1 exactly
            // for odd values. Example: status 3 is "11", giving 1; status 2 is "10", giving 0.
            Integer decimalStatus = Integer.parseInt(positional.getStatus());
            String binaryStatus = Integer.toBinaryString(decimalStatus);
            int status = Integer.parseInt(binaryStatus.substring(binaryStatus.length() -1, binaryStatus.length()));
            double speed = Double.parseDouble(positional.getSpeed());
            // When the last point arrives inside an open stretch, the else branch closes the
            // stretch and ends the loop. Otherwise the last point is handled like any other.
            if(i != size - 1 || beginTime == 0) {
                if(status > 0 && speed >= 1) {
                    if(beginTime == 0) {
                        if(StringUtils.isNotBlank(positional.getGpsMile())) {
                            gpsMile = Double.parseDouble(positional.getGpsMile());
                            beginTime = positional.getVtime();
                        }
                    } else {
                        if(StringUtils.isNotBlank(positional.getGpsMile())) {
                            double thisMile = Double.parseDouble(positional.getGpsMile());
                            double gpsMileSum = thisMile - gpsMile;
                            totalMile += gpsMileSum;
                            gpsMile = thisMile;
                        }
                    }
                } else {
                    if(beginTime == 0) {
                        continue;
                    }
                    positional = positionals.get(i-1);
                    double gpsMileSum = Double.parseDouble(positional.getGpsMile()) - gpsMile;
                    totalMile += gpsMileSum;
                    gpsMile = 0;
                    beginTime = 0;

                }
            } else {
                if(StringUtils.isNotBlank(positional.getGpsMile()) && status > 0) {
                    double gpsMileSum = Double.parseDouble(positional.getGpsMile()) - gpsMile;
                    totalMile += gpsMileSum;
                }
                break;
            }
        }

        // The total is rounded half up to two decimals and stored on vehicleMileToday.
        setMileDayVal(vehicleMileToday, totalMile, queryDay);
        // 记录最后一次位置里程 以便进行下一次计算
        Positional positional = positionals.get(positionals.size()-1);
        // The last reading becomes the marker that calculationMileRealTime subtracts from.
        vehicleMileFlag.put(vehicleMileToday.getVehicleId(), Double.parseDouble(positional.getGpsMile()));
    }

    private static void calculationMileRealTime(StatementMaintainParam param, VehicleMileToday vehicleMileToday) {
        logger.info("开始计算当日里程");
        // A point counts as moving when its lowest status bit is set and speed is at least 1.
        // While moving, the gain is the new gpsMile minus the stored marker, and the marker then
        // moves to the new reading. The first moving point only sets the marker and adds 0.
        // Example: marker 1200.5, reading 1203.0 and 40.0 cached for today give 42.5.
        double speed = param.getSpeed();
        Double gpsMile = param.getGspMile();
        Integer decimalStatus = Integer.parseInt(param.getStatus().toString());
        String binaryStatus = Integer.toBinaryString(decimalStatus);
        int status = Integer.parseInt(binaryStatus.substring(binaryStatus.length() -1, binaryStatus.length()));
        Double mile, todayMile;
        if(status > 0 && speed >= 1) {
            mile = vehicleMileFlag.get(vehicleMileToday.getVehicleId());
            // A null gpsMile gives a gain of 0 and leaves the marker as it is.
            if(gpsMile == null) {
                mile = 0.0;
            } else if(mile == null && gpsMile != null) {
                mile = 0.0;
                vehicleMileFlag.put(vehicleMileToday.getVehicleId(), gpsMile);
            } else {
                mile = gpsMile - mile;
                vehicleMileFlag.put(vehicleMileToday.getVehicleId(), gpsMile);
            }
            todayMile = vehicleMileInfo.getOrDefault(vehicleMileToday.getVehicleId(), 0.0);
        } else {
            mile = 0.0;
            // A stop removes the marker, so the next moving point again only sets a new marker and
            // adds nothing.
            vehicleMileFlag.remove(vehicleMileToday.getVehicleId());
            todayMile = vehicleMileInfo.getOrDefault(vehicleMileToday.getVehicleId(), 0.0);
        }
        // As with online minutes, vehicleMileInfo is read but not changed here.
        vehicleMileToday.setMile(todayMile + mile);
    }

    // 当天在线时长
    private static void setOnlineDayVal(VehicleOnlineToday vehicleOnlineToday, int onlineTimeLen) {
        // Each counted slot is 10 minutes, so all 144 slots make 1440.
        onlineTimeLen = onlineTimeLen*10; // 单位 分钟
        vehicleOnlineToday.setOnlineTime(onlineTimeLen);
    }

    // 当日里程数
    private static void setMileDayVal(VehicleMileToday vehicleMileToday, double totalMile, int day) {
        // Rounded half up to two decimal places; for example 12.3456 becomes 12.35.
        BigDecimal b = new BigDecimal(totalMile);
        vehicleMileToday.setMile(b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    /**
     * 批量计算分组在线率
     * @param vehicleOnlineTodayList
     * @param dataMaintenanceService
     */
    private static void setGroupVehicleOnlineTodayBatch(List<VehicleOnlineToday> vehicleOnlineTodayList, DataMaintenanceService dataMaintenanceService) {
        // Sums each group's vehicle minutes, then turns each sum into a rate against 1440 minutes
        // per cached vehicle. Groups with no cached vehicles get "0%". Example: 720 minutes in a
        // group of 1 gives 720/1440 = 0.5000, saved as "50.00%".
        Map<String, Integer> groupTimes = new HashMap<>();
        for(VehicleOnlineToday vt: vehicleOnlineTodayList) {
            if(groupTimes.containsKey(vt.getGroupId())) {
                groupTimes.put(vt.getGroupId(), groupTimes.get(vt.getGroupId()) + vt.getOnlineTime());
                continue;
            }
            groupTimes.put(vt.getGroupId(), vt.getOnlineTime());
        }
        Calendar c = Calendar.getInstance();
        Integer today = c.get(Calendar.DATE);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        // Month start in epoch seconds becomes every group row's monthDate, and today's day of
        // month goes with the batch.
        long monthStart = c.getTimeInMillis()/1000;
        List<VehicleOnlineToday> groupList = new ArrayList<>();
        for(Map.Entry<String, Integer> entry: groupTimes.entrySet()) {
            VehicleOnlineToday vt = new VehicleOnlineToday();
            vt.setGroupId(entry.getKey());
            String onlineRate = "0%";
            Integer groupVehicleNumber = getGroupVehicleNumber(entry.getKey());
            if (groupVehicleNumber != null && groupVehicleNumber != 0) {
                onlineRate = new BigDecimal(entry.getValue())
                        .divide(new BigDecimal(1440*groupVehicleNumber), 4, BigDecimal.ROUND_HALF_UP)
                        .multiply(new BigDecimal(100))
                        .setScale(2, BigDecimal.ROUND_HALF_UP) + "%";
            }
            vt.setGroupOnlineTime(onlineRate);
            vt.setMonthDate(monthStart);
            groupList.add(vt);
        }
        dataMaintenanceService.setGroupVehicleOnlineTodayBatch(groupList, today);
    }

    /**
     * 批量保存车辆在线时长
     * @param vehicleOnlineTodayList
     * @param dataMaintenanceService
     */
    private static void setVehicleOnlineTodayBatch(List<VehicleOnlineToday> vehicleOnlineTodayList, Integer today, DataMaintenanceService dataMaintenanceService) {
        // Passes the list unchanged to the service together with today's day of month.
        dataMaintenanceService.setVehicleOnlineTodayBatch(vehicleOnlineTodayList, today);
    }

    /**
     * 批量保存车辆里程
     * @param vehicleMileTodayList
     * @param today
     * @param dataMaintenanceService
     */
    private static void setVehicleMileTodayBatch(List<VehicleMileToday> vehicleMileTodayList, Integer today, DataMaintenanceService dataMaintenanceService) {
        // Passes the list unchanged to the service together with today's day of month.
        dataMaintenanceService.setVehicleMileTodayBatch(vehicleMileTodayList, today);
    }
}
