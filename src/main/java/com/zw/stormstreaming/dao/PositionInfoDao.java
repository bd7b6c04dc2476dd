/*
 * Declares the persistence operations for vehicle tracking. They store raw and processed
 * positions, alarms, alarm handling and work hours. They update alarms by kind (general, I/O and
 * sensor), read positions for a vehicle within a start and end time, and save or read daily online
 * and mileage statistics. Alarm lookups key vehicles by String, while position queries take the
 * vehicle id as a byte array, so callers must pass the matching form.
 */
package com.zw.stormstreaming.dao;

import com.zw.stormstreaming.entity.AlarmHandle;
import com.zw.stormstreaming.entity.VehicleMileMonth;
import com.zw.stormstreaming.entity.VehicleMileToday;
import com.zw.stormstreaming.entity.VehicleOnlineMonth;
import com.zw.stormstreaming.entity.VehicleOnlineToday;
import com.zw.stormstreaming.entity.store.Alarm;
import com.zw.stormstreaming.entity.store.Positional;
import com.zw.stormstreaming.entity.store.PositionalBD;
import com.zw.stormstreaming.entity.store.PositionalQuery;
import com.zw.stormstreaming.utils.store.WorkHour;

import java.util.List;

/**
 * The statistics writers come in single and batch forms. The batch forms also take the day of the
 * month, which the month readers take as well.
 */
public interface PositionInfoDao {
    /**
     * 保存报警处理信息
     * @param alarmHandle:报警处理信息
     */
    void addAlarmHandle(AlarmHandle alarmHandle);

    /**
     * 插入gps定位信息
     * @param positionInfo：定位信息
     */
    void addPositional(Positional positionInfo);

    /**
     * Stores a new Alarm. updateAlarm, updateIoAlarm and updateSensorAlarm then change alarms
     * using the same Alarm type.
     */
    void addAlarm(Alarm alarm);

    void updateAlarm(Alarm alarm);

    /**
     * 插入处理后的gps定位信息中的车辆当前报警信息
     */
    void addPositionalBD(PositionalBD positionInfo);

    /**
     * WorkHour comes from the utils.store package, not from the entity package like the other
     * stored types.
     */
    void addWorkHours(WorkHour workHour);
    /**
     * 测试
     */
    List<PositionalQuery> getPDemo();

    /**
     * Takes an AlarmHandle, the same type addAlarmHandle stores and updateSensorAlarmHandle
     * changes.
     */
    void updateAlarmInfo(AlarmHandle alarmHandle);

    /**
     * Together with getIoAlarm, this handles I/O alarms. The lookup keys on vehicle id, alarm type
     * and start time, so a caller can fetch an existing I/O alarm before updating it.
     */
    void updateIoAlarm(Alarm alarm);

    /**
     * Looks up one I/O alarm by vehicle id, alarm type and start time; the result may be absent.
     */
    Alarm getIoAlarm(String vehicleId, Integer alarmType, Long alarmStartTime);

    /**
     * 根据时间开始和结束查询位置信息
     */
    Positional getp(byte[] vehicleId, long startTime, long endTime);

    /**
     * 根据开始和结束时间查询位置信息
     */
    List<Positional> findByTime(byte[] vehicleId, long startTime, long endTime);

    /*
    * 在线车辆天统计
    *
    * */
    void setGroupVehicleOnlineToday(VehicleOnlineToday onlineToday);

    /**
     * 批量保存单个通道在线车辆天统计
     * @param day 当月第几天
     */
    void setGroupVehicleOnlineTodayBatch(List<VehicleOnlineToday> vehicleOnlineTodayList, Integer day);
    /*
     * 在线车辆天统计
     *
     * */
    void setVehicleOnlineToday(VehicleOnlineToday onlineToday);

    /**
     * 批量保存所有通道在线车辆天统计
     * @param day 当月第几天
     */
    void setVehicleOnlineTodayBatch(List<VehicleOnlineToday> vehicleOnlineTodayList, Integer day);


    /**
     * 车辆里程天统计
     *
     * */
    void setVehicleMileToday(VehicleMileToday vehicleMileToday);

    /**
     * 批量保存单个通道车辆里程天统计
     * @param day 当月第几天
     */
    void setVehicleMileTodayBatch(List<VehicleMileToday> vehicleMileTodayList, Integer day);

    /**
     * 根据日期和通道号查询月在线车辆
     */
    List<VehicleOnlineMonth> getVehicleOnlineByMonth(Long monthDate, Integer day);

    /**
     * 根据日期和通道号查询车辆里程
     */
    List<VehicleMileMonth> getVehicleMileByMonth(Long monthDate, Integer day);

    /**
     * This is the sensor alarm counterpart of updateIoAlarm and updateAlarm, taking the same Alarm
     * type.
     */
    void updateSensorAlarm(Alarm alarm);

    /**
     * This is the sensor-specific form of updateAlarmInfo, and it also takes an AlarmHandle.
     */
    void updateSensorAlarmHandle(AlarmHandle alarmHandle);
}
