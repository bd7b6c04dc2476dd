/*
 * Declares read-only queries that load reference data for the stream processors: vehicles,
 * platforms, duty staff, bulk goods, polygon, circle and rectangle areas, routes, administrative
 * regions, alarm settings, function-detection types and alarm types. Each query returns a list.
 * Only updateVidCache and getAdministrationInfo take keys, both as string arrays; the rest take no
 * arguments.
 */
package com.zw.stormstreaming.dao;

import com.zw.stormstreaming.entity.AdminiStrationQuery;
import com.zw.stormstreaming.entity.AlarmSetting;
import com.zw.stormstreaming.entity.CircleForm;
import com.zw.stormstreaming.entity.FunctionDetectionType;
import com.zw.stormstreaming.entity.LineQuery;
import com.zw.stormstreaming.entity.PeopleInfo;
import com.zw.stormstreaming.entity.Platform;
import com.zw.stormstreaming.entity.PolygonQuery;
import com.zw.stormstreaming.entity.RectangleForm;
import com.zw.stormstreaming.entity.ThingInfo;
import com.zw.stormstreaming.entity.VehicleInfo;
import com.zw.stormstreaming.entity.store.AlarmType;

import java.util.List;

/**
 * The two vehicle queries differ. updateVidCache reloads only the given client ids, while
 * getVidCache returns every cached vehicle. Route data comes through three queries (getLineInfos,
 * getTravelLineInfos and getSegmentLineInfos), each returning LineQuery lists.
 */
public interface DataMaintenanceDao {
    /**
     * 根据车牌号，批量刷新缓存中车辆信息
     *
     * @param clientIds 车牌号
     */
    List<VehicleInfo> updateVidCache(String[] clientIds);

    /**
     * 获取车辆缓存信息
     *
     * @return 车辆信息
     */
    List<VehicleInfo> getVidCache();
    /**
     * 查询平台信息
     */
    List<Platform> platInfo();

    /**
     * 查询执勤人员
     */
    List<PeopleInfo> findUsers();

    /**
     * 查询大宗物资
     */
    List<ThingInfo> findThingInfos();

    /**
     * 获取多边形区域
     */
    List<PolygonQuery> getPolygonInfos();

    /**
     * 获取圆形区域
     */
    List<CircleForm> circleInfos();
    /**
     * 获取矩形区域
     */
    List<RectangleForm> rectangInfos();

    /**
     * 获取路线
     */
    List<LineQuery> getLineInfos();

    /**
     * 获取行政区域
     */
    List<AdminiStrationQuery> getAdministrationInfo(String[] vehicleIds);

    /**
     * 获取行政区域
     */
    List<AdminiStrationQuery> getAdministrationInfos();

    /**
     * 获取路线 路径
     */
    List<LineQuery> getTravelLineInfos();

    /**
     * 查询报警设置
     */
    List<AlarmSetting> findAlarmParamSettings();

    /**
     * 查询功能检测情况
     */
    List<FunctionDetectionType> getFunctionDetectionTypes();

    /**
     * Takes no filter, so it returns every stored AlarmType, unlike the setting and detection
     * queries around it, which return other entity types.
     */
    List<AlarmType> findAllAlarmType();

    /**
     * 获取路线 线段
     */
    List<LineQuery> getSegmentLineInfos();
}
