/*
 * Stores and reads vehicle positions, alarms, alarm handles, work hours and monthly online and
 * mileage report rows in MySQL through Spring's JdbcTemplate and NamedParameterJdbcTemplate. Alarm
 * writers use REPLACE on the (vehicle, start time, type) row, and the update methods then close or
 * patch that same row, so an alarm is only updated if it was added first with an equal key.
 * Vehicle and group ids arrive as 16-byte arrays; they are turned into UUID text for SQL and back
 * into bytes when month rows are read. Report tables hold one column per day of month, day<N>, and
 * the batch methods upsert just that column.
 */
package com.zw.stormstreaming.dao.impl;

import com.zw.stormstreaming.dao.PositionInfoDao;
import com.zw.stormstreaming.entity.AlarmHandle;
import com.zw.stormstreaming.entity.VehicleMileMonth;
import com.zw.stormstreaming.entity.VehicleMileToday;
import com.zw.stormstreaming.entity.VehicleOnlineMonth;
import com.zw.stormstreaming.entity.VehicleOnlineToday;
import com.zw.stormstreaming.entity.store.Alarm;
import com.zw.stormstreaming.entity.store.Positional;
import com.zw.stormstreaming.entity.store.PositionalBD;
import com.zw.stormstreaming.entity.store.PositionalQuery;
import com.zw.stormstreaming.utils.UuidUtils;
import com.zw.stormstreaming.utils.store.WorkHour;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;

import lombok.Data;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * 位置、报警及报表数据存取 (MySQL). Alarms and alarm handles share the table alarm_handle, keyed by
 * vehicle id, alarm start time (ms) and alarm type.
 */
@Repository
@Data
public class PositionInfoDaoImpl implements PositionInfoDao, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Serves the statements with positional ? parameters, the row-mapped reads and the JDBC batch
	 * upserts of the report tables.
	 */
	@Resource
	private JdbcTemplate mysqlTemplate;

	/**
	 * Binds each :name placeholder to the getter of the same property on the passed entity, so
	 * every placeholder must match a readable property or the update throws.
	 */
	@Resource
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	/**
	 * The handle's vid is the vehicle id of the row; groupId (16 bytes) is stored as its UUID
	 * string. A handle with the same vehicle, start time and type replaces the stored one.
	 */
	@Override
	public void addAlarmHandle(AlarmHandle alarmHandle) {
		// The arguments below must follow this column list one to one. With REPLACE, any stored
		// row with the same key is deleted and this one inserted, so columns not listed here (id,
		// positional_id, person and handle fields) fall back to their table defaults rather than
		// keeping old values.
		String sql = "REPLACE INTO alarm_handle ("
				+ "vehicle_id, alarm_start_time, alarm_type, plate_number, assignment_name, "
				+ "professionals_name, description, push_type, alarm_source, alarm_end_time, "
				+ "alarm_start_location, alarm_end_location, speed, status, monitor_type, "
				+ "protocol_type, swift_number, cal_standard, speed_type, severity, "
				+ "speed_limit, speed_time, max_speed, fence_type, fence_name, group_id"
				+ ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		// vid fills vehicle_id here, and the group id goes through groupId(), so null stays SQL
		// NULL and 16 bytes become UUID text.
		mysqlTemplate.update(sql, alarmHandle.getVid(), alarmHandle.getAlarmStartTime(), alarmHandle.getAlarmType(),
				alarmHandle.getPlateNumber(), alarmHandle.getAssignmentName(), alarmHandle.getProfessionalsName(),
				alarmHandle.getDescription(), alarmHandle.getPushType(), alarmHandle.getAlarmSource(),
				alarmHandle.getAlarmEndTime(), alarmHandle.getAlarmStartLocation(), alarmHandle.getAlarmEndLocation(),
				alarmHandle.getSpeed(), alarmHandle.getStatus(), alarmHandle.getMonitorType(),
				alarmHandle.getProtocolType(), alarmHandle.getSwiftNumber(), alarmHandle.getCalStandard(),
				alarmHandle.getSpeedType(), alarmHandle.getSeverity(), alarmHandle.getSpeedLimit(),
				alarmHandle.getSpeedTime(), alarmHandle.getMaxSpeed(), alarmHandle.getFenceType(),
				alarmHandle.getFenceName(), groupId(alarmHandle.getGroupId()));
	}

	/**
	 * A position with the same vehicle and time replaces the stored one.
	 */
	@Override
	public void addPositional(Positional positionInfo) {
		// The column longtitude and the property longtitude keep that spelling on both sides;
		// renaming one without the other breaks the binding.
		String sql = "REPLACE INTO positional ("
				+ "id, vehicle_id, vehicle_type, device_number, plate_number, "
				+ "assignment_name, sim_card, latitude, longtitude, angle, "
				+ "vtime, alarm, height, speed, status, "
				+ "air_comp_status, swift_number, obd_obj, gps_mile, recorder_speed, "
				+ "air_condition_status, signal_state, signal_strength, satellite_number, mileage_speed, "
				+ "mileage_total, uploadtime, battery_electricity, battery_voltage, terminal_version, "
				+ "location_type, original_latitude, original_longitude, io_one, io_two, "
				+ "io_three, io_four, io_obj_one, io_obj_two, load_obj_one, "
				+ "load_obj_two, winch_status, winch_orientation, winch_speed, winch_time, "
				+ "winch_counter, winch_rotate_time, temp_value_one, temp_time_one, temp_high_low_one, "
				+ "temp_value_two, temp_time_two, temp_high_low_two, temp_value_three, temp_time_three, "
				+ "temp_high_low_three, temp_value_four, temp_time_four, temp_high_low_four, temp_value_five, "
				+ "temp_time_five, temp_high_low_five, wetness_value_one, wetness_time_one, wetness_high_low_one, "
				+ "wetness_value_two, wetness_time_two, wetness_high_low_two, wetness_value_three, wetness_time_three, "
				+ "wetness_high_low_three, wetness_value_four, wetness_time_four, wetness_high_low_four, ad_height_one, "
				+ "fuel_tem_one, environment_tem_one, fuel_amount_one, fuel_spill_one, oil_tank_one, "
				+ "oil_height_one, ad_height_two, fuel_tem_two, environment_tem_two, fuel_amount_two, "
				+ "fuel_spill_two, oil_tank_two, oil_height_two, total_oilwear_one, oiltank_temperature_one, "
				+ "transient_oilwear_one, total_time_one, total_oilwear_two, oiltank_temperature_two, transient_oilwear_two, "
				+ "total_time_two, work_inspection_method_one, working_position_one, continue_time_one, check_data_one, "
				+ "fluctuate_value_one, work_inspection_method_two, working_position_two, continue_time_two, check_data_two, "
				+ "fluctuate_value_two, driver_status, driver_level, driver_media_info, driver_media_total, "
				+ "driver_reserve_value, driver_type, road_markings, road_markings_data, abnormity_status, "
				+ "abnormity_level, abnormity_fatigue_time, abnormity_media_info, abnormity_media_total, abnormity_type"
				+ ") VALUES ("
				+ ":id, :vehicleId, :vehicleType, :deviceNumber, :plateNumber, "
				+ ":assignmentName, :simCard, :latitude, :longtitude, :angle, "
				+ ":vtime, :alarm, :height, :speed, :status, "
				+ ":airCompStatus, :swiftNumber, :obdObj, :gpsMile, :recorderSpeed, "
				+ ":airConditionStatus, :signalState, :signalStrength, :satelliteNumber, :mileageSpeed, "
				+ ":mileageTotal, :uploadtime, :batteryElectricity, :batteryVoltage, :terminalVersion, "
				+ ":locationType, :originalLatitude, :originalLongitude, :ioOne, :ioTwo, "
				+ ":ioThree, :ioFour, :ioObjOne, :ioObjTwo, :loadObjOne, "
				+ ":loadObjTwo, :winchStatus, :winchOrientation, :winchSpeed, :winchTime, "
				+ ":winchCounter, :winchRotateTime, :tempValueOne, :tempTimeOne, :tempHighLowOne, "
				+ ":tempValueTwo, :tempTimeTwo, :tempHighLowTwo, :tempValueThree, :tempTimeThree, "
				+ ":tempHighLowThree, :tempValueFour, :tempTimeFour, :tempHighLowFour, :tempValueFive, "
				+ ":tempTimeFive, :tempHighLowFive, :wetnessValueOne, :wetnessTimeOne, :wetnessHighLowOne, "
				+ ":wetnessValueTwo, :wetnessTimeTwo, :wetnessHighLowTwo, :wetnessValueThree, :wetnessTimeThree, "
				+ ":wetnessHighLowThree, :wetnessValueFour, :wetnessTimeFour, :wetnessHighLowFour, :adHeightOne, "
				+ ":fuelTemOne, :environmentTemOne, :fuelAmountOne, :fuelSpillOne, :oilTankOne, "
				+ ":oilHeightOne, :adHeightTwo, :fuelTemTwo, :environmentTemTwo, :fuelAmountTwo, "
				+ ":fuelSpillTwo, :oilTankTwo, :oilHeightTwo, :totalOilwearOne, :oiltankTemperatureOne, "
				+ ":transientOilwearOne, :totalTimeOne, :totalOilwearTwo, :oiltankTemperatureTwo, :transientOilwearTwo, "
				+ ":totalTimeTwo, :workInspectionMethodOne, :workingPositionOne, :continueTimeOne, :checkDataOne, "
				+ ":fluctuateValueOne, :workInspectionMethodTwo, :workingPositionTwo, :continueTimeTwo, :checkDataTwo, "
				+ ":fluctuateValueTwo, :driverStatus, :driverLevel, :driverMediaInfo, :driverMediaTotal, "
				+ ":driverReserveValue, :driverType, :roadMarkings, :roadMarkingsData, :abnormityStatus, "
				+ ":abnormityLevel, :abnormityFatigueTime, :abnormityMediaInfo, :abnormityMediaTotal, :abnormityType"
				+ ")";
		// Every :name above is read from the Positional getter of that name when the statement
		// runs.
		namedParameterJdbcTemplate.update(sql, new BeanPropertySqlParameterSource(positionInfo));
	}

	/**
	 * Writes the same row an alarm tuple gets through AlarmMapper: one per vehicle, start time and
	 * type.
	 */
	@Override
	public void addAlarm(Alarm alarm) {
		// Unlike addAlarmHandle, this binds vehicleId rather than vid and also writes id, angle,
		// positional_id, person and handle columns.
		String sql = "REPLACE INTO alarm_handle ("
				+ "id, vehicle_id, plate_number, assignment_name, professionals_name, "
				+ "alarm_type, alarm_start_time, alarm_end_time, alarm_start_location, alarm_end_location, "
				+ "alarm_source, speed, angle, positional_id, person_id, "
				+ "person_name, handle_time, status, handle_type, description, "
				+ "height, recorder_speed, fence_type, fence_name, monitor_type, "
				+ "protocol_type, swift_number, push_type, cal_standard, speed_type, "
				+ "severity, speed_limit, speed_time, max_speed, group_id"
				+ ") VALUES ("
				+ ":id, :vehicleId, :plateNumber, :assignmentName, :professionalsName, "
				+ ":alarmType, :alarmStartTime, :alarmEndTime, :alarmStartLocation, :alarmEndLocation, "
				+ ":alarmSource, :speed, :angle, :positionalId, :personId, "
				+ ":personName, :handleTime, :status, :handleType, :description, "
				+ ":height, :recorderSpeed, :fenceType, :fenceName, :monitorType, "
				+ ":protocolType, :swiftNumber, :pushType, :calStandard, :speedType, "
				+ ":severity, :speedLimit, :speedTime, :maxSpeed, :groupId"
				+ ")";
		// group_id is bound straight from the Alarm's groupId property, without the groupId() text
		// conversion used for AlarmHandle.
		namedParameterJdbcTemplate.update(sql, new BeanPropertySqlParameterSource(alarm));
	}

	/**
	 * Closes the stored alarm: end time and end location of the row with the alarm's vehicle,
	 * start time and type. No row matches when the start time is null.
	 */
	@Override
	public void updateAlarm(Alarm alarm) {
		// Only the full key matches: a start time off by one millisecond or another type updates
		// zero rows, and the returned count is ignored.
		String sql = "UPDATE alarm_handle SET alarm_end_time = ?, alarm_end_location = ? "
				+ "WHERE vehicle_id = ? AND alarm_start_time = ? AND alarm_type = ?";
		mysqlTemplate.update(sql, alarm.getAlarmEndTime(), alarm.getAlarmEndLocation(),
				alarm.getVehicleId(), alarm.getAlarmStartTime(), alarm.getAlarmType());
	}

	/**
	 * Plain INSERT, so repeated calls add rows instead of replacing one; a clash with a unique key
	 * would surface as a Spring DataAccessException.
	 */
	@Override
	public void addPositionalBD(PositionalBD positionInfo) {
		String sql = "INSERT INTO positional_bd ("
				+ "people_id, altitude, battery_voltage, bearing, group_name, "
				+ "imei, latitude, longitude, location_type, monitor_object, "
				+ "protocol_type, satellites_number, signal_strength, sim_card, speed, "
				+ "user_code, vtime"
				+ ") VALUES ("
				+ ":peopleId, :altitude, :batteryVoltage, :bearing, :groupName, "
				+ ":imei, :latitude, :longitude, :locationType, :monitorObject, "
				+ ":protocolType, :satellitesNumber, :signalStrength, :simCard, :speed, "
				+ ":userCode, :vtime"
				+ ")";
		namedParameterJdbcTemplate.update(sql, new BeanPropertySqlParameterSource(positionInfo));
	}

	/**
	 * Plain INSERT of one work-hour row; the column and property longtitude keep that spelling.
	 */
	@Override
	public void addWorkHours(WorkHour workHour) {
		String sql = "INSERT INTO work_hour ("
				+ "vehicle_id, team, brand, latitude, longtitude, "
				+ "rate, duration, status, vtime"
				+ ") VALUES ("
				+ ":vehicleId, :team, :brand, :latitude, :longtitude, "
				+ ":rate, :duration, :status, :vtime"
				+ ")";
		namedParameterJdbcTemplate.update(sql, new BeanPropertySqlParameterSource(workHour));
	}

	/**
	 * At most 10 rows with no ORDER BY, so which rows return is left to MySQL;
	 * BeanPropertyRowMapper matches underscored columns to camelCase properties of
	 * PositionalQuery.
	 */
	@Override
	public List<PositionalQuery> getPDemo() {
		String sql = "SELECT * FROM positional LIMIT 10";
		return mysqlTemplate.query(sql, new BeanPropertyRowMapper<>(PositionalQuery.class));
	}

	/**
	 * Updates the handle's row (vid, start time, type) like an HBase put: fields left null keep
	 * their stored value.
	 */
	@Override
	public void updateAlarmInfo(AlarmHandle alarmHandle) {
		// COALESCE(?, column) keeps the stored value when the argument is null: with end time null
		// and severity 3.5, only severity changes. The arguments follow the SET list first, then
		// the three WHERE keys.
		String sql = "UPDATE alarm_handle SET alarm_end_time = COALESCE(?, alarm_end_time), "
				+ "alarm_end_location = COALESCE(?, alarm_end_location), "
				+ "speed_time = COALESCE(?, speed_time), severity = COALESCE(?, severity), "
				+ "max_speed = COALESCE(?, max_speed), speed_limit = COALESCE(?, speed_limit), "
				+ "push_type = COALESCE(?, push_type), group_id = COALESCE(?, group_id) "
				+ "WHERE vehicle_id = ? AND alarm_start_time = ? AND alarm_type = ?";
		// A null group id stays null through groupId() and so leaves group_id as stored.
		mysqlTemplate.update(sql, alarmHandle.getAlarmEndTime(), alarmHandle.getAlarmEndLocation(),
				alarmHandle.getSpeedTime(), alarmHandle.getSeverity(),
				alarmHandle.getMaxSpeed(), alarmHandle.getSpeedLimit(),
				alarmHandle.getPushType(), groupId(alarmHandle.getGroupId()),
				alarmHandle.getVid(), alarmHandle.getAlarmStartTime(),
				alarmHandle.getAlarmType());
	}

	/**
	 * Runs the same end-time and end-location update as updateAlarm.
	 */
	@Override
	public void updateIoAlarm(Alarm alarm) {
		updateAlarm(alarm);
	}

	/**
	 * Returns the stored alarm of this vehicle, type and start time (ms), or null when there is
	 * none.
	 */
	@Override
	public Alarm getIoAlarm(String vehicleId, Integer alarmType, Long alarmStartTime) {
		// The ? order is vehicle, start time, type, which the argument order below follows.
		String sql = "SELECT * FROM alarm_handle WHERE vehicle_id = ? AND alarm_start_time = ? AND alarm_type = ?";
		List<Alarm> alarms = mysqlTemplate.query(sql, new BeanPropertyRowMapper<>(Alarm.class),
				vehicleId, alarmStartTime, alarmType);
		// query returns an empty list, not null, when nothing matches; if several rows share the
		// key, the first one returned is used.
		return alarms.isEmpty() ? null : alarms.get(0);
	}

	/**
	 * The last position of the vehicle (16-byte id) with a time (seconds) from startTime to endTime.
	 */
	@Override
	public Positional getp(byte[] vehicleId, long startTime, long endTime) {
		// BETWEEN includes both bounds; ordering by vtime descending and taking one row gives the
		// latest position in the range.
		String sql = "SELECT * FROM positional WHERE vehicle_id = ? AND vtime BETWEEN ? AND ? "
				+ "ORDER BY vtime DESC LIMIT 1";
		// vehicle_id is compared as UUID text, so the 16-byte id is converted before binding.
		List<Positional> positionals = mysqlTemplate.query(sql, new BeanPropertyRowMapper<>(Positional.class),
				UuidUtils.getUUIDFromBytes(vehicleId).toString(), startTime, endTime);
		// The row mapper leaves vehicleIdHbase unset, so each result gets the caller's array
		// itself, shared by all returned positions.
		positionals.forEach(positional -> positional.setVehicleIdHbase(vehicleId));
		return positionals.isEmpty() ? null : positionals.get(0);
	}

	/**
	 * The vehicle's (16-byte id) positions with a time (seconds) from startTime to endTime, oldest
	 * first.
	 */
	@Override
	public List<Positional> findByTime(byte[] vehicleId, long startTime, long endTime) {
		// Same inclusive range as getp, but all rows in ascending time order; an empty list means
		// no positions.
		String sql = "SELECT * FROM positional WHERE vehicle_id = ? AND vtime BETWEEN ? AND ? ORDER BY vtime";
		List<Positional> positionals = mysqlTemplate.query(sql, new BeanPropertyRowMapper<>(Positional.class),
				UuidUtils.getUUIDFromBytes(vehicleId).toString(), startTime, endTime);
		positionals.forEach(positional -> positional.setVehicleIdHbase(vehicleId));
		return positionals;
	}

	/**
	 * Writes the group's online rate into column day&lt;today&gt; of its month row.
	 */
	@Override
	public void setGroupVehicleOnlineToday(VehicleOnlineToday onlineToday) {
		// The column comes from the object's own today value, e.g. today 5 writes day5.
		setGroupVehicleOnlineTodayBatch(Collections.singletonList(onlineToday), onlineToday.getToday());
	}

	/**
	 * Writes each group's online rate into column day&lt;day&gt; (the day of month) of its
	 * month row.
	 */
	@Override
	public void setGroupVehicleOnlineTodayBatch(List<VehicleOnlineToday> vehicleOnlineTodayList, Integer day) {
		// day is pasted into the SQL as a column name: day 12 gives column day12 in both the
		// insert and the update part, so it must name an existing dayN column, and null would give
		// daynull. ON DUPLICATE KEY UPDATE overwrites only that day and keeps the month's other
		// days, unlike REPLACE.
		String sql = "INSERT INTO group_online_month (group_id, month_date, day" + day + ") VALUES (?, ?, ?) "
				+ "ON DUPLICATE KEY UPDATE day" + day + " = VALUES(day" + day + ")";
		List<Object[]> args = new ArrayList<>();
		for (VehicleOnlineToday today : vehicleOnlineTodayList) {
			// One Object[] per group, in placeholder order; the value is the group's online rate,
			// not a vehicle's online time.
			args.add(new Object[]{today.getGroupId(), today.getMonthDate(), today.getGroupOnlineTime()});
		}
		// All rows go in one JDBC batch that shares the one SQL text, which is why a single day
		// applies to the whole list.
		mysqlTemplate.batchUpdate(sql, args);
	}

	@Override
	public void setVehicleOnlineToday(VehicleOnlineToday onlineToday) {
		// Delegates with a one-element list, using the item's own today as the column day.
		setVehicleOnlineTodayBatch(Collections.singletonList(onlineToday), onlineToday.getToday());
	}

	/**
	 * Writes each vehicle's online minutes into column day&lt;day&gt; of its month row.
	 */
	@Override
	public void setVehicleOnlineTodayBatch(List<VehicleOnlineToday> vehicleOnlineTodayList, Integer day) {
		// A stored row with the same key keeps its other day columns; only day<day> is replaced.
		String sql = "INSERT INTO vehicle_online_month (vehicle_id, group_id, month_date, day" + day + ") "
				+ "VALUES (?, ?, ?, ?) ON DUPLICATE KEY UPDATE day" + day + " = VALUES(day" + day + ")";
		List<Object[]> args = new ArrayList<>();
		for (VehicleOnlineToday today : vehicleOnlineTodayList) {
			// Argument order is vehicle, group, month, minutes, matching the four placeholders.
			args.add(new Object[]{today.getVehicleId(), today.getGroupId(), today.getMonthDate(), today.getOnlineTime()});
		}
		mysqlTemplate.batchUpdate(sql, args);
	}

	@Override
	public void setVehicleMileToday(VehicleMileToday vehicleMileToday) {
		// Delegates with a one-element list, using the item's own today as the column day.
		setVehicleMileTodayBatch(Collections.singletonList(vehicleMileToday), vehicleMileToday.getToday());
	}

	/**
	 * Writes each vehicle's mileage into column day&lt;day&gt; of its month row.
	 */
	@Override
	public void setVehicleMileTodayBatch(List<VehicleMileToday> vehicleMileTodayList, Integer day) {
		// Same per-day upsert as the online table, writing mileage into vehicle_mile_month.
		String sql = "INSERT INTO vehicle_mile_month (vehicle_id, group_id, month_date, day" + day + ") "
				+ "VALUES (?, ?, ?, ?) ON DUPLICATE KEY UPDATE day" + day + " = VALUES(day" + day + ")";
		List<Object[]> args = new ArrayList<>();
		for (VehicleMileToday today : vehicleMileTodayList) {
			// getMile() fills the day column; a null mileage is written as SQL NULL and replaces
			// the stored value.
			args.add(new Object[]{today.getVehicleId(), today.getGroupId(), today.getMonthDate(), today.getMile()});
		}
		mysqlTemplate.batchUpdate(sql, args);
	}

	/**
	 * Every row of the month (monthDate in seconds), ids as 16 bytes and only day&lt;day&gt;
	 * filled.
	 */
	@Override
	public List<VehicleOnlineMonth> getVehicleOnlineByMonth(Long monthDate, Integer day) {
		// Only one day column is selected, so every other dayN property of the result stays at its
		// default.
		String sql = "SELECT vehicle_id, group_id, month_date, day" + day
				+ " FROM vehicle_online_month WHERE month_date = ?";
		// A custom row mapper is needed because ids stored as UUID text must become 16-byte
		// arrays; UUID.fromString throws on null or non-UUID text, failing the whole query.
		return mysqlTemplate.query(sql, (rs, rowNum) -> {
			VehicleOnlineMonth vehicleOnlineMonth = new VehicleOnlineMonth();
			vehicleOnlineMonth.setVehicleId(UuidUtils.getBytesFromUUID(UUID.fromString(rs.getString("vehicle_id"))));
			vehicleOnlineMonth.setGroupId(UuidUtils.getBytesFromUUID(UUID.fromString(rs.getString("group_id"))));
			vehicleOnlineMonth.setMonthDate(rs.getLong("month_date"));
			// Sets the property named day<day> through a Spring BeanWrapper, which converts the
			// JDBC value to that property's type; VehicleOnlineMonth must have a writable property
			// of that name.
			PropertyAccessorFactory.forBeanPropertyAccess(vehicleOnlineMonth)
					.setPropertyValue("day" + day, rs.getObject("day" + day));
			return vehicleOnlineMonth;
		}, monthDate);
	}

	/**
	 * Every row of the month (monthDate in seconds), ids as 16 bytes and only day&lt;day&gt;
	 * filled.
	 */
	@Override
	public List<VehicleMileMonth> getVehicleMileByMonth(Long monthDate, Integer day) {
		String sql = "SELECT vehicle_id, group_id, month_date, day" + day
				+ " FROM vehicle_mile_month WHERE month_date = ?";
		// Same mapping as getVehicleOnlineByMonth, over vehicle_mile_month, filling
		// VehicleMileMonth's day<day> property.
		return mysqlTemplate.query(sql, (rs, rowNum) -> {
			VehicleMileMonth vehicleMileMonth = new VehicleMileMonth();
			vehicleMileMonth.setVehicleId(UuidUtils.getBytesFromUUID(UUID.fromString(rs.getString("vehicle_id"))));
			vehicleMileMonth.setGroupId(UuidUtils.getBytesFromUUID(UUID.fromString(rs.getString("group_id"))));
			vehicleMileMonth.setMonthDate(rs.getLong("month_date"));
			PropertyAccessorFactory.forBeanPropertyAccess(vehicleMileMonth)
					.setPropertyValue("day" + day, rs.getObject("day" + day));
			return vehicleMileMonth;
		}, monthDate);
	}

	@Override
	public void updateSensorAlarm(Alarm alarm) {
		// Closes the sensor alarm with the same end-time and end-location update as updateAlarm.
		updateAlarm(alarm);
	}

	@Override
	public void updateSensorAlarmHandle(AlarmHandle alarmHandle) {
		// Patches the sensor alarm handle through the null-keeping COALESCE update of
		// updateAlarmInfo.
		updateAlarmInfo(alarmHandle);
	}

	/**
	 * Converts a 16-byte group id to UUID text for SQL; null passes through as null so writers
	 * store NULL and updateAlarmInfo keeps the stored group.
	 */
	private static String groupId(byte[] groupId) {
		return groupId == null ? null : UuidUtils.getUUIDFromBytes(groupId).toString();
	}
}
