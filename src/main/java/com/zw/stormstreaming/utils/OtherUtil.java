/*
 * Turns per-vertex database rows into fence objects and tests positions against them. The grouping
 * methods key rows by fence configuration id, or by segment id, in LinkedHashMaps. The first row
 * of a group sets its attributes, and every row appends one vertex in the order received, so they
 * depend on the queries already sorting by sort order. checkPolygonAlarm decides containment for
 * an assembled polygon, filtration screens location messages for a usable fix, and the rest are
 * small lookups.
 */
package com.zw.stormstreaming.utils;

import com.zw.stormstreaming.entity.AdminiStrationQuery;
import com.zw.stormstreaming.entity.Administration;
import com.zw.stormstreaming.entity.InflexionPoint;
import com.zw.stormstreaming.entity.Line;
import com.zw.stormstreaming.entity.LineQuery;
import com.zw.stormstreaming.entity.Point;
import com.zw.stormstreaming.entity.Polygon;
import com.zw.stormstreaming.entity.PolygonQuery;
import com.zw.stormstreaming.entity.locationmsg.LocationMessage;
import com.zw.stormstreaming.entity.locationmsg.LocationMessageBody;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>Title: OtherUtil</p>
 * <p>Description:围栏数据组装, 位置判断等工具 </p>
 */
public class OtherUtil {

    private static Logger logger = LogManager.getLogger(OtherUtil.class);

    /**
     * 本机IP地址, 获取失败时返回""
     */
    public static String getLocalhostIp() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            // Failure is logged and returned as an empty string, so callers see no exception and
            // must handle the empty result themselves.
            logger.error("获取本机IP失败", e);
            return "";
        }
    }

    /**
     * 两个经纬度之间的距离(经度在前), 结果为米
     */
    public static double getDistance(double longitude1, double latitude1, double longitude2, double latitude2) {
        // Reorders the arguments: this method takes longitude first, and
        // CalculateFenceUtil.getDistance takes latitude first.
        return CalculateFenceUtil.getDistance(latitude1, longitude1, latitude2, longitude2);
    }

    /**
     * 点是否在多边形内(射线法, 经度为x, 纬度为y; 顶点按顺序首尾相连)
     */
    public static boolean checkPolygonAlarm(Polygon polygon, Double longitude, Double latitude) {
        // An empty vertex list never enters the loop and yields false. The last vertex closes the
        // ring because j starts at size-1 and then trails i by one.
        List<Point> points = polygon.getPoints();
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            double xi = points.get(i).getLongitude();
            double yi = points.get(i).getLatitude();
            double xj = points.get(j).getLongitude();
            double yj = points.get(j).getLatitude();
            // Counts the edges that a ray from the point towards +x crosses; an odd count is inside.
            if ((yi > latitude) != (yj > latitude)
                    && longitude < (xj - xi) * (latitude - yi) / (yj - yi) + xi) {
                // The straddle test ensures yi != yj, so the division is defined. Example: for the
                // square (0,0),(10,0),(10,10),(0,10) and the point (5,5), edge (0,10)-(0,0)
                // crosses at x=0, which is not right of 5. Edge (10,0)-(10,10) crosses at x=10, so
                // inside flips once and the result is true.
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * 多边形: 每个顶点一行的查询结果按围栏配置组装, 顶点按sortOrder(查询已排序)
     */
    public static List<Polygon> getPolygonsData(List<PolygonQuery> polygonQueries) {
        // Grouped by key rather than by adjacency: two polygons with the same name interleave.
        Map<String, Polygon> polygonMap = new LinkedHashMap<>();
        // A null list yields an empty result instead of failing.
        if (polygonQueries != null) {
            for (PolygonQuery query : polygonQueries) {
                // Rows are matched by fence configuration id, so polygonId, name and alarm
                // settings come from the first row of each group, and later rows only add
                // vertices.
                Polygon polygon = polygonMap.get(query.getFenceConfigId());
                if (polygon == null) {
                    polygon = new Polygon();
                    polygon.setPolygonId(query.getPolygonId());
                    polygon.setName(query.getName());
                    polygon.setFenceConfigId(query.getFenceConfigId());
                    polygon.setFenceType(query.getFenceType());
                    polygon.setMaxSpeed(query.getMaxSpeed());
                    // The window strings are kept as read: checkTime cuts them by position.
                    polygon.setAlarmStartTime(query.getAlarmStartTime());
                    polygon.setAlarmEndTime(query.getAlarmEndTime());
                    polygon.setAlarmStartDate(query.getAlarmStartDate());
                    polygon.setAlarmEndDate(query.getAlarmEndDate());
                    polygon.setAlarmInPlatform(query.getAlarmInPlatform());
                    polygon.setAlarmOutPlatform(query.getAlarmOutPlatform());
                    polygon.setPoints(new ArrayList<>());
                    polygonMap.put(query.getFenceConfigId(), polygon);
                }
                polygon.getPoints().add(new Point(query.getLongitude(), query.getLatitude()));
            }
        }
        // The LinkedHashMap keeps fences in first-seen order, and vertices keep row order, which
        // must already follow sortOrder for the ring to connect correctly.
        return new ArrayList<>(polygonMap.values());
    }

    /**
     * 行政区域: 按围栏配置组装, 每个区域(regionCount)一个多边形, 顶点按sortOrder(查询已排序)
     */
    public static List<Administration> getAdministration(List<AdminiStrationQuery> adminiStrationQueries) {
        // Unlike getPolygonsData there is no null check, so callers must pass a list. Grouping has
        // two levels: fence configuration id to Administration, then regionCount to one Polygon
        // per region.
        Map<String, Administration> administrationMap = new LinkedHashMap<>();
        // Kept beside administrationMap because Administration holds its polygons as a plain list
        // with no lookup by regionCount.
        Map<String, Map<Integer, Polygon>> regionMap = new LinkedHashMap<>();
        for (AdminiStrationQuery query : adminiStrationQueries) {
            String key = query.getFenceConfigId();
            Administration administration = administrationMap.get(key);
            if (administration == null) {
                administration = new Administration();
                administration.setId(query.getId());
                administration.setName(query.getName());
                administration.setFenceConfigId(key);
                administration.setFenceType(query.getFenceType());
                administration.setMaxSpeed(query.getMaxSpeed());
                administration.setAlarmStartTime(query.getAlarmStartTime());
                administration.setAlarmEndTime(query.getAlarmEndTime());
                administration.setAlarmStartDate(query.getAlarmStartDate());
                administration.setAlarmEndDate(query.getAlarmEndDate());
                administration.setAlarmInPlatform(query.getAlarmInPlatform());
                administration.setAlarmOutPlatform(query.getAlarmOutPlatform());
                administration.setPolygons(new ArrayList<>());
                administrationMap.put(key, administration);
                regionMap.put(key, new LinkedHashMap<>());
            }
            Map<Integer, Polygon> regions = regionMap.get(key);
            Polygon polygon = regions.get(query.getRegionCount());
            if (polygon == null) {
                polygon = new Polygon();
                // Each region polygon takes the id of the row that created it as its polygonId.
                polygon.setPolygonId(query.getId());
                polygon.setPoints(new ArrayList<>());
                regions.put(query.getRegionCount(), polygon);
                // A polygon is added to the list only when first created, so regions appear in
                // first-seen order. Rows for regions 1, 2, 1 give two polygons, and region 1 gets
                // both of its split runs of vertices.
                administration.getPolygons().add(polygon);
            }
            polygon.getPoints().add(new Point(query.getLongitude(), query.getLatitude()));
        }
        return new ArrayList<>(administrationMap.values());
    }

    /**
     * 线路: 按围栏配置组装, 拐点按sortOrder(查询已排序)放入有序Map, 宽度为该点所在路段的宽度
     */
    public static List<Line> getLinesData(List<LineQuery> lineQueries) {
        Map<String, Line> lineMap = new LinkedHashMap<>();
        // As in getAdministration, the list must not be null.
        for (LineQuery query : lineQueries) {
            Line line = lineMap.get(query.getFenceConfigId());
            if (line == null) {
                line = new Line();
                line.setId(query.getLineId());
                line.setName(query.getName());
                line.setFenceConfigId(query.getFenceConfigId());
                line.setFenceType(query.getFenceType());
                line.setMaxSpeed(query.getMaxSpeed());
                line.setAlarmStartTime(query.getAlarmStartTime());
                line.setAlarmEndTime(query.getAlarmEndTime());
                line.setAlarmStartDate(query.getAlarmStartDate());
                line.setAlarmEndDate(query.getAlarmEndDate());
                line.setAlarmInPlatform(query.getAlarmInPlatform());
                line.setAlarmOutPlatform(query.getAlarmOutPlatform());
                // Vertices go into a LinkedHashMap keyed by sortOrder, so a repeated sortOrder
                // replaces the earlier vertex but keeps its original position.
                line.setPoints(new LinkedHashMap<>());
                lineMap.put(query.getFenceConfigId(), line);
            }
            line.getPoints().put(query.getSortOrder(), getInflexionPoint(query));
        }
        return new ArrayList<>(lineMap.values());
    }

    /**
     * 线路分段: 线路ID -> 各路段(id与segmentId均为路段ID), 拐点按sortOrder(查询已排序)
     */
    public static Map<String, List<Line>> getSegmentLine(List<LineQuery> segmentLineQueries) {
        // The result maps line id to its segments, while segmentMap finds a segment again by its
        // id across all rows, whatever the line.
        Map<String, List<Line>> segmentLineMap = new LinkedHashMap<>();
        Map<String, Line> segmentMap = new LinkedHashMap<>();
        for (LineQuery query : segmentLineQueries) {
            Line line = segmentMap.get(query.getSegmentId());
            if (line == null) {
                line = new Line();
                // The segment id doubles as the id: overspeed entries opened under a segment id
                // are closed on fence exit under line.getId().
                line.setId(query.getSegmentId());
                line.setSegmentId(query.getSegmentId());
                line.setName(query.getName());
                line.setMaxSpeed(query.getMaxSpeed());
                line.setPoints(new LinkedHashMap<>());
                segmentMap.put(query.getSegmentId(), line);
                // A segment is attached to a line's list only when first seen. A segment id that
                // also appears under a second line id stays under the first line and collects that
                // line's vertices too.
                segmentLineMap.computeIfAbsent(query.getLineId(), k -> new ArrayList<>()).add(line);
            }
            line.getPoints().put(query.getSortOrder(), getInflexionPoint(query));
        }
        return segmentLineMap;
    }

    /**
     * Shared by getLinesData and getSegmentLine to pair a row's coordinate with its width.
     */
    private static InflexionPoint getInflexionPoint(LineQuery query) {
        InflexionPoint inflexionPoint = new InflexionPoint();
        inflexionPoint.setInflexionPoint(new Point(query.getLongitude(), query.getLatitude()));
        inflexionPoint.setWide(query.getWide());
        return inflexionPoint;
    }

    /**
     * 围栏类型(表名)转为名称, 未知类型原样返回
     */
    public static String getFenceTypeName(String fenceType) {
        // Comparing from the literal side means a null fenceType matches nothing and is returned
        // as null.
        if ("zw_m_rectangle".equals(fenceType)) {
            return "矩形";
        } else if ("zw_m_circle".equals(fenceType)) {
            return "圆形";
        } else if ("zw_m_line".equals(fenceType)) {
            return "线";
        } else if ("zw_m_polygon".equals(fenceType)) {
            return "多边形";
        } else if ("zw_m_administration".equals(fenceType)) {
            return "行政区域";
        } else if ("zw_m_travel_line".equals(fenceType)) {
            return "导航路线";
        }
        return fenceType;
    }

    /**
     * 过滤无效数据: 已定位(状态位1)且经纬度有效的数据才参与计算
     */
    public static boolean filtration(LocationMessage<LocationMessageBody> locationMessage) {
        LocationMessageBody body = locationMessage.getData().getMsgBody();
        Long status = body.getStatus();
        Double longitude = body.getLongitude();
        Double latitude = body.getLatitude();
        // Bit index 1 (mask 2) is the fix flag. A coordinate of exactly 0 on either axis is
        // rejected, and so is NaN, because Math.abs(NaN) <= bound is false. For example, status 3
        // with 116.4, 39.9 passes, and status 1 fails.
        return status != null && (status & 2) != 0
                && longitude != null && latitude != null
                && longitude != 0 && latitude != 0
                && Math.abs(longitude) <= 180 && Math.abs(latitude) <= 90;
    }
}
