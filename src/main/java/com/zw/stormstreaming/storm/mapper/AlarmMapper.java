/*
 * Turns alarm tuples into HBase rows. rowKey() keeps only tuples tagged "A" in their first value,
 * parses the JSON in the second value into an Alarm, and builds the key from it. columns() then
 * writes thirty-two alarm attributes from that same parsed object into the family set by
 * setColumnFamily. The alarm is held in a field between the two calls, so columns() must follow
 * rowKey() for the same tuple on the same instance.
 */
package com.zw.stormstreaming.storm.mapper;

import com.alibaba.fastjson.JSON;
import com.zw.stormstreaming.entity.PhType;
import com.zw.stormstreaming.entity.store.Alarm;
import com.zw.stormstreaming.utils.PhTypeUtil;
import com.zw.stormstreaming.utils.UuidUtils;

import java.util.List;
import java.util.UUID;

import org.apache.hadoop.hbase.util.Bytes;
import org.apache.storm.hbase.common.ColumnList;
import org.apache.storm.hbase.common.Utils;
import org.apache.storm.tuple.Tuple;

/**
 * 车辆报警映射
 */
public class AlarmMapper extends AbstractHBaseMapper {
    /**
     * Set by each rowKey() call that gets past both checks, and read by columns(); an early null
     * return leaves the previous tuple's alarm in place.
     */
    private Alarm alarm;

    @Override
    public byte[] rowKey(Tuple tuple) {
        List<Object> fields = tuple.getValues();
        //去掉UUID后的剩余部分判断数据类型
        String keyStr = String.valueOf(fields.get(0));
        // Keeps what follows the first 37 characters; a first value shorter than 37 characters
        // makes substring throw.
        keyStr = keyStr.substring(37, keyStr.length());
        if(!keyStr.equals("A")){
            return null;
        }

        //报警数据
        String alarmJson = String.valueOf(tuple.getValue(1));
        // An empty second value gives no row key and leaves the alarm field unchanged.
        if(alarmJson.isEmpty()){
            return null;
        }
        alarm = JSON.parseObject(alarmJson, Alarm.class);

        //报警类型
        byte[] type = PhTypeUtil.toBytes(alarm.getAlarmType(), PhType.INTEGER);
        //报警开始时间
        byte[] startTime = PhTypeUtil.toBytes(alarm.getAlarmStartTime(), PhType.BIGINT);
        //车辆ID
        byte[] vehicleId = UuidUtils.getBytesFromUUID(UUID.fromString(alarm.getVehicleId()));

        // Key is vehicle id bytes, then start time as BIGINT, then type as INTEGER, so one
        // vehicle's alarms are grouped together; a later alarm with the same vehicle, start time
        // and type writes into the same row.
        return Bytes.add(vehicleId, startTime, type);
    }

    /**
     * Builds cells from the alarm parsed by rowKey(), not from the tuple passed in.
     */
    @Override
    public ColumnList columns(Tuple tuple) {
        ColumnList cols = new ColumnList();
        addColumns(alarm, cols);
        return cols;
    }

    /**
     * 添加报警数据的所有列
     * @param alarm
     * @param cols
     */
    private void addColumns(Alarm alarm, ColumnList cols) {
        // Each cell except GROUP_ID is stamped with the alarm start time as its HBase version, so
        // writing the same alarm again replaces those cells instead of adding versions; addColumn
        // skips any null encoded value.
        addColumn(cols, "ID", alarm.getAlarmStartTime(), Utils.toBytes(alarm.getId()));
        addColumn(cols, "PLATE_NUMBER", alarm.getAlarmStartTime(), Utils.toBytes(alarm.getPlateNumber()));
        addColumn(cols, "ASSIGNMENT_NAME", alarm.getAlarmStartTime(), Utils.toBytes(alarm.getAssignmentName()));
        addColumn(cols, "PROFESSIONALS_NAME", alarm.getAlarmStartTime(), Utils.toBytes(alarm.getProfessionalsName()));
        addColumn(cols, "ALARM_END_TIME", alarm.getAlarmStartTime(), PhTypeUtil.toBytes(alarm.getAlarmEndTime(), PhType.BIGINT));
        addColumn(cols, "ALARM_START_LOCATION", alarm.getAlarmStartTime(), Utils.toBytes(alarm.getAlarmStartLocation()));
        addColumn(cols, "ALARM_END_LOCATION", alarm.getAlarmStartTime(), Utils.toBytes(alarm.getAlarmEndLocation()));
        addColumn(cols, "ALARM_SOURCE", alarm.getAlarmStartTime(), PhTypeUtil.toBytes(alarm.getAlarmSource(), PhType.INTEGER));
        addColumn(cols, "SPEED", alarm.getAlarmStartTime(), Utils.toBytes(alarm.getSpeed()));
        addColumn(cols, "ANGLE", alarm.getAlarmStartTime(), Utils.toBytes(alarm.getAngle()));
        addColumn(cols, "POSITIONAL_ID", alarm.getAlarmStartTime(), Utils.toBytes(alarm.getPositionalId()));
        addColumn(cols, "PERSON_ID", alarm.getAlarmStartTime(), Utils.toBytes(alarm.getPersonId()));
        addColumn(cols, "PERSON_NAME", alarm.getAlarmStartTime(), Utils.toBytes(alarm.getPersonName()));
        addColumn(cols, "HANDLE_TIME", alarm.getAlarmStartTime(), PhTypeUtil.toBytes(alarm.getHandleTime(), PhType.BIGINT));
        addColumn(cols, "STATUS", alarm.getAlarmStartTime(), PhTypeUtil.toBytes(alarm.getStatus(), PhType.INTEGER));
        addColumn(cols, "HANDLE_TYPE", alarm.getAlarmStartTime(), Utils.toBytes(alarm.getHandleType()));
        addColumn(cols, "DESCRIPTION", alarm.getAlarmStartTime(), Utils.toBytes(alarm.getDescription()));
        addColumn(cols, "HEIGHT", alarm.getAlarmStartTime(), Utils.toBytes(alarm.getHeight()));
        addColumn(cols, "RECORDER_SPEED", alarm.getAlarmStartTime(), Utils.toBytes(alarm.getRecorderSpeed()));
        addColumn(cols, "FENCE_TYPE", alarm.getAlarmStartTime(), Utils.toBytes(alarm.getFenceType()));
        addColumn(cols, "FENCE_NAME", alarm.getAlarmStartTime(), Utils.toBytes(alarm.getFenceName()));
        addColumn(cols, "MONITOR_TYPE", alarm.getAlarmStartTime(), PhTypeUtil.toBytes(alarm.getMonitorType(), PhType.INTEGER));
        addColumn(cols, "PROTOCOL_TYPE", alarm.getAlarmStartTime(), PhTypeUtil.toBytes(alarm.getProtocolType(), PhType.INTEGER));
        addColumn(cols, "SWIFT_NUMBER", alarm.getAlarmStartTime(), Utils.toBytes(alarm.getSwiftNumber()));
        addColumn(cols, "PUSH_TYPE", alarm.getAlarmStartTime(), PhTypeUtil.toBytes(alarm.getPushType(), PhType.INTEGER));
        addColumn(cols, "CAL_STANDARD", alarm.getAlarmStartTime(), PhTypeUtil.toBytes(alarm.getCalStandard(), PhType.INTEGER));
        addColumn(cols, "SPEED_TYPE", alarm.getAlarmStartTime(), PhTypeUtil.toBytes(alarm.getSpeedType(), PhType.INTEGER));
        addColumn(cols, "SEVERITY", alarm.getAlarmStartTime(), PhTypeUtil.toBytes(alarm.getSeverity(), PhType.DOUBLE));
        addColumn(cols, "SPEED_LIMIT", alarm.getAlarmStartTime(), PhTypeUtil.toBytes(alarm.getSpeedLimit(), PhType.DOUBLE));
        addColumn(cols, "SPEED_TIME", alarm.getAlarmStartTime(), PhTypeUtil.toBytes(alarm.getSpeedTime(), PhType.INTEGER));
        addColumn(cols, "MAX_SPEED", alarm.getAlarmStartTime(), PhTypeUtil.toBytes(alarm.getMaxSpeed(), PhType.DOUBLE));
        // Uses the overload without a timestamp, so this cell gets no start-time version, and it
        // is also skipped if the column name is blank.
        addColumn(cols, "GROUP_ID", Utils.toBytes(alarm.getGroupId()));
    }
}
