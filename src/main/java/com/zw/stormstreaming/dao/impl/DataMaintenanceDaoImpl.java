/*
 * Reads entity and configuration data from MySQL through Spring JDBC: vehicles, people, things,
 * line stations, fence shapes with their alarm settings, line segments, alarm parameters, IO
 * switch configs and alarm types. Each method builds one fixed SELECT, runs it on the injected
 * JdbcTemplate (or, for the one query taking a variable-length id list, on the
 * NamedParameterJdbcTemplate), and maps each row with BeanPropertyRowMapper, so column aliases
 * must match bean property names, either exactly or in underscore form. The methods share no state
 * beyond the two injected templates and can be called in any order. Most joins keep only rows
 * whose flag is 1, and the fence queries keep only configs whose alarm_source is 1.
 */
package com.zw.stormstreaming.dao.impl;

import com.zw.stormstreaming.dao.DataMaintenanceDao;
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

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import lombok.Data;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * 数据维护接口
 */
@Repository
@Data
public class DataMaintenanceDaoImpl implements DataMaintenanceDao, Serializable {

	private static final long serialVersionUID = 1L;
	private static Logger logger = LogManager.getLogger(DataMaintenanceDaoImpl.class);

	@Resource
	private JdbcTemplate mysqlTemplate;

	@Resource
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	/**
	 * Returns at most one VehicleInfo, because the query filters on a single vehicle id and groups
	 * by it; an empty list means no active config, device, sim card and group chain exists for
	 * that id.
	 */
	@Override
	public List<VehicleInfo> updateVidCache(String[] vid) {
		// The inner joins drop any vehicle lacking an active device, sim card or group link, while
		// the left joins let type, category, icons, assignments and professionals be missing. Two
		// columns share the label vehicle_type; BeanPropertyRowMapper sets properties column by
		// column, so the value from D, which comes later, is the one left on the bean. GROUP BY
		// B.id folds the fan-out from several assignments or professionals into one row, e.g.
		// assignments A1 and A2 become assignmentName "A1,A2".
		String sql = "SELECT "
				+ "DISTINCT B.id,"
				+ "B.brand,"
				+ "B.vehicle_type,"
				+ "B.plate_color,"
				+ "D.vehicle_type,"
				+ "vc.vehicle_category AS vehiclet,"
				+ "GROUP_CONCAT(DISTINCT ma.name SEPARATOR ',') AS assignmentName, "
				+ "sc.simcard_number AS mobile, "
				+ "GROUP_CONCAT(DISTINCT I.name SEPARATOR ',') AS professionalsName, "
				+ "C.id AS deviceId,"
				+ "C.device_number,"
				+ "ic2.ico_name AS vehicleTypeIcon,"  //车辆图标
				+ "ic1.ico_name categoryIcon,"         //车辆类型图标
				+ "vg.group_id "
				+ "FROM "
				+ " zw_m_config A "
				+ " INNER JOIN "
				+ " zw_m_vehicle_info B ON A.vehicle_id=B.id "
				+ " AND B.flag = 1 "
				+ " INNER JOIN zw_m_device_info C ON A.device_id=C.id AND C.flag = 1 "
				+ " INNER JOIN zw_c_vehicle_group vg ON vg.vehicle_id = B.id AND vg.flag = 1"  //车辆和分组关联表
				+ " LEFT JOIN zw_m_vehicle_type D ON D.id=B.vehicle_type AND D.flag = 1 "        //车辆类型
				+ " LEFT JOIN zw_m_vehicle_category vc ON vc.id=D.vehicle_category AND vc.flag = 1 "
				+ " LEFT JOIN zw_c_ico_config ic1 ON ic1.id=vc.ico AND ic1.flag = 1 "  //车辆类型表关联车辆类型图标
				+ " LEFT JOIN zw_m_assignment_vehicle av ON B.id = av.vehicle_id AND av.flag = 1 "
				+ " LEFT JOIN zw_m_assignment ma ON ma.id = av.assignment_id AND ma.flag = 1 "
				+ " INNER JOIN zw_m_sim_card_info sc on A.sim_card_id= sc.id AND sc.flag = 1 "
				+ " LEFT JOIN zw_m_config_professionals P ON P.config_id=A.id AND P.flag = 1 "
				+ " LEFT JOIN zw_m_professionals_info I ON I.id=P.professionals_id AND I.flag = 1 "
				+ " LEFT JOIN zw_c_ico_config ic2 ON ic2.id = B.vehicle_icon AND ic2.flag = 1 "

				+ " WHERE B.id = ? and A.flag = 1 GROUP BY B.id";
		// Only the first array element is bound. Any others are ignored, and an empty array throws
		// ArrayIndexOutOfBoundsException before the query runs.
		return mysqlTemplate.query(sql, new String[]{vid[0]}, new BeanPropertyRowMapper<>(VehicleInfo.class));
	}

	/**
	 * Same joins and column mapping as updateVidCache, but without the id filter, so it yields one
	 * row per vehicle that has an active config.
	 */
	@Override
	public List<VehicleInfo> getVidCache() {
		String sql = "SELECT DISTINCT "
				+ "B.id,"
				+ "B.brand,"
				+ "B.vehicle_type,"
				+ "B.plate_color,"
				+ "D.vehicle_type,"
				+ "vc.vehicle_category AS vehiclet,"
				+ "GROUP_CONCAT(DISTINCT ma.name SEPARATOR ',') AS assignmentName, "
				+ "sc.simcard_number AS mobile, "
				+ "GROUP_CONCAT(DISTINCT I.name SEPARATOR ',') AS professionalsName, "
				+ "C.id AS deviceId,"
				+ "C.device_number,"
				+ "ic2.ico_name AS vehicleTypeIcon,"  //车辆图标
				+ "ic1.ico_name categoryIcon,"         //车辆类型图标
				+ "vg.group_id " //分组ID
				+ " FROM "
				+ " zw_m_config A "
				+ " INNER JOIN zw_m_vehicle_info B ON A.vehicle_id=B.id "
				+ " AND B.flag = 1 "
				+ " INNER JOIN zw_m_device_info C ON A.device_id=C.id AND C.flag = 1 "
				+ " INNER JOIN zw_c_vehicle_group vg ON vg.vehicle_id = B.id AND vg.flag = 1"  //车辆和分组关联表
				+ " LEFT JOIN zw_m_vehicle_type D ON D.id=B.vehicle_type AND D.flag = 1 "        //车辆类型
				+ " LEFT JOIN zw_m_vehicle_category vc ON vc.id=D.vehicle_category AND vc.flag = 1 "
				+ " LEFT JOIN zw_c_ico_config ic1 ON ic1.id=vc.ico AND ic1.flag = 1 "    //车辆类型表关联车辆类型图标
				+ " LEFT JOIN zw_m_assignment_vehicle av ON B.id = av.vehicle_id AND av.flag = 1 "
				+ " LEFT JOIN zw_m_assignment ma ON ma.id = av.assignment_id AND ma.flag = 1 "
				+ " INNER JOIN zw_m_sim_card_info sc on A.sim_card_id= sc.id AND sc.flag = 1 "
				+ " LEFT JOIN zw_m_config_professionals P ON P.config_id=A.id AND P.flag = 1 "
				+ " LEFT JOIN zw_m_professionals_info I ON I.id=P.professionals_id AND I.flag = 1 "
				+ " LEFT JOIN zw_c_ico_config ic2 ON ic2.id = B.vehicle_icon AND ic2.flag = 1 "
				+ " WHERE A.flag = 1 GROUP BY B.id";
		return mysqlTemplate.query(sql, new BeanPropertyRowMapper<>(VehicleInfo.class));

	}

	/**
	 * One Platform row per active line spot for each active fence config built on that spot's
	 * line, so a spot on a line used by two fence configs appears twice, differing in
	 * fenceConfigId and vehicleId.
	 */
	@Override
	public List<Platform> platInfo() {
		// The fence is tied to the line through i.shape = l.id, and c.alarm_source = 1 limits the
		// configs returned.
		String sql = "SELECT s.id,s.line_id,s.name,s.longitude,s.latitude,s.arrive_time,s.leave_time,s.description," +
				" c.fence_id fenceConfigId,i.type fenceType,c.vehicle_id vehicleId" +
				" FROM zw_m_line_spot s" +
				" INNER JOIN zw_m_line l ON s.line_id = l.id and l.flag=1" +
				" INNER JOIN zw_m_fence_info i on i.shape = l.id and i.flag=1" +
				" INNER JOIN zw_m_fence_config c ON c.fence_id=i.id and c.flag=1" +
				" where s.flag=1 and c.alarm_source=1";
		return mysqlTemplate.query(sql, new BeanPropertyRowMapper<>(Platform.class));
	}


	/**
	 * People are reached through the config table's vehicle_id column, matched against the people
	 * table id, and grouped to one row per person with assignment and professional names
	 * comma-joined.
	 */
	@Override
	public List<PeopleInfo> findUsers() {
		// Unlike the vehicle queries, the sim card and professional joins here are left joins with
		// no flag check, so a person without a card still appears, with a null simcard_number. B.*
		// relies on the people table's column names mapping onto PeopleInfo properties.
		String sql = "SELECT  DISTINCT "
				+ "B.*,"
				+ "GROUP_CONCAT(DISTINCT ma.name SEPARATOR ',') AS assignmentName,pg.group_id, "
				+ "sc.simcard_number, "
				+ "GROUP_CONCAT(DISTINCT I.name SEPARATOR ',') AS professionalsName, "
				+ "C.id AS deviceId,C.device_number deviceNumber "
				+ " FROM "
				+ "zw_m_config A "
				+ "INNER JOIN "
				+ "zw_m_people_info B "
				+ "ON A.vehicle_id=B.id "
				+ " AND B.flag = 1 "                       //开启
				+ "INNER JOIN "
				+ "zw_m_device_info C ON A.device_id=C.id AND C.flag = 1 "
				+ "INNER JOIN zw_c_people_group pg ON pg.people_id = B.id AND pg.flag = 1 "
				+ "LEFT JOIN zw_m_assignment_vehicle av ON B.id = av.vehicle_id AND av.flag = 1 "
				+ "LEFT JOIN zw_m_assignment ma ON ma.id = av.assignment_id AND ma.flag = 1 "
				+ "LEFT JOIN zw_m_sim_card_info sc on A.sim_card_id= sc.id "
				+ " LEFT JOIN zw_m_config_professionals P ON P.config_id=A.id "
				+ " LEFT JOIN zw_m_professionals_info I ON I.id=P.professionals_id"
				+ " WHERE A.flag = 1 GROUP BY B.id";
		return mysqlTemplate.query(sql, new BeanPropertyRowMapper<>(PeopleInfo.class));
	}

	/**
	 * Assignments and the sim card are inner joins here, so a thing with no active assignment or
	 * no sim card row is left out entirely; professionals stay optional.
	 */
	@Override
	public List<ThingInfo> findThingInfos() {
		String sql = "SELECT  DISTINCT "
				+ "B.id,  B.name, B.thing_number,B.group_id, B.category,B.type, B.label, "
				+ "B.model,B.material,B.weight,B.spec,B.manufacture,B.dealer,B.place, "
				+ "B.product_date,B.thing_photo,B.remark,B.thing_icon, "
				+ "GROUP_CONCAT(DISTINCT ma.name SEPARATOR ',') AS assignmentName, "
				+ "sc.simcard_number, "
				+ "GROUP_CONCAT(DISTINCT I.name SEPARATOR ',') AS professionalsName, "
				+ "C.id AS deviceId,C.device_number deviceNumber"
				+ " FROM "
				+ "zw_m_config A "
				+ "INNER JOIN "
				+ "zw_m_thing_info B "
				+ "ON A.vehicle_id=B.id "
				+ " AND B.flag = 1 "
				+ "INNER JOIN zw_m_device_info C ON A.device_id=C.id AND C.flag = 1 "
				+ "INNER JOIN zw_m_assignment_vehicle av ON B.id = av.vehicle_id AND av.flag = 1 "
				+ "INNER JOIN zw_m_assignment ma ON ma.id = av.assignment_id AND ma.flag = 1 "
				+ "INNER JOIN zw_m_sim_card_info sc on A.sim_card_id= sc.id "
				+ "LEFT JOIN zw_m_config_professionals P ON P.config_id=A.id "
				+ "LEFT JOIN zw_m_professionals_info I ON I.id=P.professionals_id"
				+ " WHERE A.flag = 1 GROUP BY B.id";
		return mysqlTemplate.query(sql, new BeanPropertyRowMapper<>(ThingInfo.class));
	}

	/**
	 * Returns one row per polygon point per fence config, so a polygon with 4 points bound to 2
	 * configs gives 8 rows.
	 */
	@Override
	public List<PolygonQuery> getPolygonInfos() {
		// Rows are sorted only by name and then sortOrder, so rows of different configs, or of
		// polygons sharing a name, interleave point by point; they are told apart by fenceConfigId
		// and polygonId.
		String sql = "SELECT  pc.polygon_id polygonId, "
				+ " pc.sort_order sortOrder,"
				+ " pc.longitude longitude,"
				+ " pc.latitude latitude, "
				+ " p.id id,p.name name,p.type type, "
				+ " p.description description,"
				+ " fc.speed maxSpeed,"
				+ " fc.alarm_start_time alarmStartTime,"
				+ " fc.alarm_end_time alarmEndTime,"
				+ " fc.alarm_start_date alarmStartDate,"
				+ " fc.alarm_end_date alarmEndDate,"
				+ " fc.alarm_in_platform alarmInPlatform,"
				+ " fc.alarm_out_platform alarmOutPlatform,"
				+ " fc.id fenceConfigId,"
				+ " fi.type fenceType,"
				+ " fc.vehicle_id vehicleId "
				+ "FROM zw_m_fence_config fc "
				+ " INNER JOIN zw_m_fence_info fi ON fc.fence_id=fi.id AND fi.flag=1 "
				+ "INNER JOIN zw_m_polygon p ON fi.shape=p.id AND p.flag=1 "
				+ "INNER JOIN zw_m_polygon_content pc ON p.id=pc.polygon_id AND pc.flag=1 "
				+ "WHERE fi.type='zw_m_polygon' AND fc.flag=1  AND fc.alarm_source=1 ORDER BY name,sortOrder";
		return mysqlTemplate.query(sql, new BeanPropertyRowMapper<>(PolygonQuery.class));
	}

	/**
	 * One row per circle fence config: the circle is a single centre point plus radius, so there
	 * is no point table to join and no ordering.
	 */
	@Override
	public List<CircleForm> circleInfos() {
		// The alias spellings alarmStatrDate and alarmStatrTime must match the CircleForm property
		// names for the mapper to fill them. The flag checks on c and i sit in the ON clauses,
		// which for inner joins filters the same way as a WHERE clause would.
		String sql = "SELECT  c.id circleId,"
				+ " c.longitude longitude, "
				+ " c.latitude latitude,"
				+ " c.radius radius,"
				+ " c.name name,"
				+ " c.type type,"
				+ " c.description description,"
				+ " f.speed maxSpeed,"
				+ " f.alarm_start_date alarmStatrDate,"
				+ " f.alarm_end_date alarmEndDate,"
				+ " f.alarm_start_time alarmStatrTime,"
				+ " f.alarm_end_time alarmEndTime,"
				+ " f.alarm_in_platform alarmInPlatform,"
				+ " f.alarm_out_platform alarmOutPlatform,"
				+ " f.id fenceConfigId,"
				+ " i.type fenceType,"
				+ " f.vehicle_id vehicleId "
				+ "FROM zw_m_circle c"
				+ " INNER JOIN zw_m_fence_info i ON  c.id = i.shape and c.flag=1 "
				+ "INNER JOIN zw_m_fence_config f ON i.id=f.fence_id and i.flag=1 "
				+ "WHERE f.flag=1 and i.type='zw_m_circle' and f.alarm_source=1";
		return mysqlTemplate.query(sql, new BeanPropertyRowMapper<>(CircleForm.class));
	}

	/**
	 * One row per rectangle fence config, each giving two corner coordinates instead of a point
	 * list.
	 */
	@Override
	public List<RectangleForm> rectangInfos() {
		// The alias rectangle_id is in underscore form, which BeanPropertyRowMapper also matches
		// to a camel-case property such as rectangleId.
		String sql = "SELECT  "
				+ "r.id rectangle_id,"
				+ " r.name name,"
				+ " r.type type,"
				+ " r.left_longitude leftLongitude,"
				+ " r.left_latitude leftLatitude,"
				+ " r.right_longitude rightLongitude,"
				+ " r.right_latitude rightLatitude,"
				+ " r.description description,"
				+ " f.speed maxSpeed,"
				+ " f.alarm_start_date alarmStatrDate,"
				+ " f.alarm_end_date alarmEndDate,"
				+ " f.alarm_start_time alarmStatrTime,"
				+ " f.alarm_end_time alarmEndTime,"
				+ " f.alarm_in_platform alarmInPlatform,"
				+ " f.alarm_out_platform alarmOutPlatform,"
				+ " f.id fenceConfigId,"
				+ " i.type fenceType,"
				+ " f.vehicle_id vehicleId "
				+ "FROM "
				+ " zw_m_rectangle r"
				+ " INNER JOIN zw_m_fence_info i ON  r.id = i.shape and r.flag=1 "
				+ "INNER JOIN zw_m_fence_config f ON i.id=f.fence_id and i.flag=1 "
				+ "WHERE f.flag=1 and i.type='zw_m_rectangle' and f.alarm_source=1";
		return mysqlTemplate.query(sql, new BeanPropertyRowMapper<>(RectangleForm.class));
	}

	/**
	 * Returns one row per line point per fence config, ordered by name and then sortOrder, with
	 * the line width exposed under the alias wide.
	 */
	@Override
	public List<LineQuery> getLineInfos() {
		String sql = "SELECT l.id lineId,l.name name,l.type type,l.description description,fc.speed maxSpeed,"
				+ " lc.sort_order sortOrder,"
				+ " lc.longitude longitude,"
				+ " lc.latitude latitude,"
				+ " l.width wide,"
				+ " fc.alarm_start_time alarmStartTime,"
				+ " fc.alarm_end_time alarmEndTime,"
				+ " fc.alarm_start_date alarmStartDate,"
				+ " fc.alarm_end_date alarmEndDate,"
				+ " fc.id fenceConfigId,"
				+ " fc.alarm_in_platform alarmInPlatform,"
				+ "fc.alarm_out_platform alarmOutPlatform,"
				+ "fi.type fenceType,"
				+ "fc.vehicle_id vehicleId "
				+ "FROM zw_m_fence_config fc "
				+ "INNER JOIN zw_m_fence_info fi ON fc.fence_id=fi.id AND fi.flag=1 "
				+ "INNER JOIN zw_m_line l ON fi.shape=l.id AND l.flag=1 "
				+ "INNER JOIN zw_m_line_content lc ON l.id=lc.line_id AND lc.flag=1 "
				+ "WHERE fi.type='zw_m_line' AND fc.flag=1 AND fc.alarm_source=1"
				+ " ORDER BY name,sortOrder";
		return mysqlTemplate.query(sql, new BeanPropertyRowMapper<>(LineQuery.class));
	}

	/**
	 * Unlike the other line queries, this reads segment geometry straight from active lines, with
	 * no fence config, so no fenceConfigId, vehicleId or alarm_source filter applies.
	 */
	@Override
	public List<LineQuery> getSegmentLineInfos() {
		// offset is quoted with backticks because OFFSET is a MySQL reserved word. Each segment
		// carries its own width, speed limit and thresholds, and ordering by name, segmentId and
		// sortOrder keeps every segment's points together and in order.
		String sql = "SELECT l.id lineId,l.name name,l.type type,ls.id segmentId, ls.`offset` wide, ls.maximum_speed maxSpeed, ls.overlength_threshold overlengthThreshold, ls.shortage_threshold shortageThreshold, " +
				"ls.overspeed_time overSpeedTime, sc.sort_order sortOrder,sc.longitude,sc.latitude,l.description description FROM zw_m_line l INNER JOIN zw_m_line_segment ls ON ls.line_id = l.id AND ls.flag = 1 INNER JOIN zw_m_line_segment_content sc ON sc.line_segment_id = ls.id AND sc.flag = 1 WHERE l.flag = 1" +
				" ORDER BY name,segmentId,sortOrder";
		return mysqlTemplate.query(sql, new BeanPropertyRowMapper<>(LineQuery.class));
	}

	/**
	 * Administrative areas store their outline in the polygon point table, keyed by the
	 * administration id, and regionCount splits one area into several rings.
	 */
	@Override
	public List<AdminiStrationQuery> getAdministrationInfos() {
		// Ordering by name, regionCount and then sortOrder puts each ring's points together, e.g.
		// region 1 points 1..n, then region 2 points 1..m, for each area name.
		String sql = "SELECT pc.polygon_id id,pc.region_count regionCount," +
				" pc.sort_order sortOrder," +
				" pc.longitude longitude," +
				" pc.latitude latitude," +
				"a.name name," +
				" fc.alarm_start_time alarmStartTime," +
				" fc.alarm_end_time alarmEndTime," +
				" fc.alarm_start_date alarmStartDate," +
				" fc.alarm_end_date alarmEndDate," +
				" fc.speed maxSpeed," +
				" fc.alarm_in_platform alarmInPlatform," +
				" fc.alarm_out_platform alarmOutPlatform," +
				" fc.id fenceConfigId," +
				" fi.type fenceType," +
				" fc.vehicle_id vehicleId " +
				"FROM zw_m_fence_config fc " +
				"INNER JOIN zw_m_fence_info fi ON fc.fence_id=fi.id AND fi.flag=1 " +
				"INNER JOIN zw_m_administration a ON fi.shape=a.id AND a.flag=1 " +
				"INNER JOIN zw_m_polygon_content pc ON a.id=pc.polygon_id AND pc.flag=1 " +
				"WHERE fi.type='zw_m_administration' AND fc.flag=1 AND fc.alarm_source=1 ORDER BY name,regionCount,sortOrder";
		return mysqlTemplate.query(sql, new BeanPropertyRowMapper<>(AdminiStrationQuery.class));
	}

	/**
	 * Same query as getAdministrationInfos, limited to fence configs whose vehicle_id is in the
	 * given array. A null array makes Arrays.asList throw NullPointerException.
	 */
	@Override
	public List<AdminiStrationQuery> getAdministrationInfo(String[] vehicleIds) {
		List<String> vlist = Arrays.asList(vehicleIds);
		String sql = "SELECT pc.polygon_id id,pc.region_count regionCount," +
				" pc.sort_order sortOrder," +
				" pc.longitude longitude," +
				" pc.latitude latitude," +
				"a.name name," +
				" fc.alarm_start_time alarmStartTime," +
				" fc.alarm_end_time alarmEndTime," +
				" fc.alarm_start_date alarmStartDate," +
				" fc.alarm_end_date alarmEndDate," +
				" fc.speed maxSpeed," +
				" fc.alarm_in_platform alarmInPlatform," +
				" fc.alarm_out_platform alarmOutPlatform," +
				" fc.id fenceConfigId," +
				" fi.type fenceType," +
				" fc.vehicle_id vehicleId " +
				"FROM zw_m_fence_config fc " +
				"INNER JOIN zw_m_fence_info fi ON fc.fence_id=fi.id AND fi.flag=1 " +
				"INNER JOIN zw_m_administration a ON fi.shape=a.id AND a.flag=1 " +
				"INNER JOIN zw_m_polygon_content pc ON a.id=pc.polygon_id AND pc.flag=1 " +
				"WHERE fi.type='zw_m_administration' AND fc.flag=1 AND fc.vehicle_id in (:goodsid) AND fc.alarm_source=1 ORDER BY name,regionCount,sortOrder";
		// NamedParameterJdbcTemplate expands a collection bound to :goodsid into one placeholder
		// per element, e.g. ["v1","v2"] becomes in (?, ?), which plain JdbcTemplate positional
		// binding would not do.
		Map<String, List> paramMap = Collections.singletonMap("goodsid", vlist);
		return namedParameterJdbcTemplate.query(sql, paramMap, new BeanPropertyRowMapper<>(AdminiStrationQuery.class));
	}

	/**
	 * Travel lines keep start and end coordinates on the line row and their points in the shared
	 * line point table, joined by the travel line id; the result is one row per point per fence
	 * config.
	 */
	@Override
	public List<LineQuery> getTravelLineInfos() {
		// line_type and line_offset are aliased to type and wide so the rows fill the same
		// LineQuery properties as getLineInfos.
		String sql = "SELECT tl.id lineId," +
				" tl.name name," +
				" tl.line_type type," +
				" tl.description description," +
				" fc.speed maxSpeed," +
				" tl.start_longitude startLongitude," +
				" tl.start_latitude startLatitude," +
				" tl.end_longitude endLongitude," +
				" tl.end_latitude endLatitude," +
				"lc.sort_order sortOrder," +
				"lc.longitude longitude," +
				" lc.latitude latitude," +
				" tl.line_offset wide," +
				" fc.alarm_start_time alarmStartTime," +
				" fc.alarm_end_time alarmEndTime," +
				" fc.alarm_start_date alarmStartDate," +
				" fc.alarm_end_date alarmEndDate," +
				" fc.id fenceConfigId," +
				"fc.alarm_in_platform alarmInPlatform," +
				"fc.alarm_out_platform alarmOutPlatform," +
				"fi.type fenceType," +
				"fc.vehicle_id vehicleId " +
				"FROM " +
				"zw_m_fence_config fc " +
				"INNER JOIN zw_m_fence_info fi ON fc.fence_id=fi.id AND fi.flag=1 " +
				"INNER JOIN zw_m_travel_line tl ON fi.shape=tl.id AND tl.flag=1 " +
				"INNER JOIN zw_m_line_content lc ON tl.id=lc.line_id AND lc.flag=1 " +
				"WHERE fi.type='zw_m_travel_line' AND fc.flag=1 AND fc.alarm_source=1" +
				" ORDER BY name,sortOrder";
		return mysqlTemplate.query(sql, new BeanPropertyRowMapper<>(LineQuery.class));
	}

	/**
	 * Returns one row per distinct combination of parameter value, vehicle id and alarm type
	 * position, skipping settings whose value is null or the empty string.
	 */
	@Override
	public List<AlarmSetting> findAlarmParamSettings() {
		String sql = "SELECT DISTINCT " +
				" aps.parameter_value parameterValue," +
				"aps.vehicle_id vid," +
				"a.pos pos " +
				"FROM zw_m_alarm_parameter_setting aps " +
				"INNER JOIN zw_m_alarm_parameter ap ON ap.id = aps.alarm_parameter_id AND ap.flag = 1 " +
				"INNER JOIN zw_m_alarm_type a ON a.id = ap.alarm_type_id AND a.flag = 1  WHERE aps.flag = 1 and aps.parameter_value is not null and aps.parameter_value!=''";
		return mysqlTemplate.query(sql, new BeanPropertyRowMapper<>(AlarmSetting.class));
	}
	
	/**
	 * Yields one row per active switch type for each vehicle IO config that uses it, sorted by
	 * vehicle id so each vehicle's rows are adjacent.
	 */
	@Override
	public List<FunctionDetectionType> getFunctionDetectionTypes(){
		// The left join combined with the vc.vehicle_id IS NOT NULL test drops switch types that
		// have no active vehicle config, so the result matches an inner join.
		String sql ="SELECT vc.vehicle_id AS vehicleId, "
				+ "st.name, vc.io_site AS ioSite, "
				+ "vc.io_type AS ioType, "
				+ "vc.high_signal_type AS highSignalType, "
				+ "vc.low_signal_type AS lowSignalType, "
				+ "st.state_one AS stateOne, "
				+ "st.state_two AS stateTwo, "
				+ "st.identify "
				+ "FROM "
				+ "zw_m_switch_type st "
				+ "LEFT JOIN zw_m_io_vehicle_config vc ON st.id = vc.function_id "
				+ "AND vc.flag = 1 "
				+ "WHERE st.flag = 1 AND vc.vehicle_id IS NOT NULL ORDER BY vc.vehicle_id ";
		return mysqlTemplate.query(sql, new BeanPropertyRowMapper<>(FunctionDetectionType.class));
	}

	/**
	 * Loads only the name and pos of every alarm type whose flag is 1.
	 */
	@Override
	public List<AlarmType> findAllAlarmType() {
		String sql = "select name,pos from zw_m_alarm_type where flag = 1";
		return mysqlTemplate.query(sql, new BeanPropertyRowMapper<>(AlarmType.class));
	}
}
