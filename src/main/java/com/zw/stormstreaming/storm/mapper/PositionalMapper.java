/*
 * Turns position tuples into HBase writes. rowKey decides whether a tuple is a position, parses
 * its JSON into a Positional and builds a 24-byte key; columns then emits one versioned cell per
 * field of that same object. The two methods share the positional field, so columns must be called
 * right after rowKey has returned a key for the same tuple. A tuple that rowKey rejects leaves the
 * previous object in place. Every cell carries vtime as its version, and each value is encoded
 * according to the Java type of its field.
 */
package com.zw.stormstreaming.storm.mapper;

import com.alibaba.fastjson.JSON;
import com.zw.stormstreaming.entity.PhType;
import com.zw.stormstreaming.entity.store.Positional;
import com.zw.stormstreaming.utils.PhTypeUtil;
import com.zw.stormstreaming.utils.UuidUtils;

import java.util.List;
import java.util.UUID;

import org.apache.hadoop.hbase.util.Bytes;
import org.apache.storm.hbase.common.ColumnList;
import org.apache.storm.hbase.common.Utils;
import org.apache.storm.tuple.Tuple;

/**
 * 车辆位置映射
 */
public class PositionalMapper extends AbstractHBaseMapper {
    /**
     * Set by rowKey and read by columns. It holds the last tuple parsed and is not cleared when
     * rowKey returns null.
     */
    private Positional positional;

    /**
     * Rowkey生成规则
     * 车辆id(16byte)+positional的回溯时间(8byte)
     */
    @Override
    public byte[] rowKey(Tuple tuple) {
        // Position 0 holds the key string, and position 1 holds the JSON payload read below.
        List<Object> fields = tuple.getValues();
        //去掉UUID后的剩余部分判断数据类型
        String keyStr = String.valueOf(fields.get(0));
        // The key is a 36-character UUID, one separator character and then the type tag, so index
        // 37 is where the tag starts. For example, a 38-character key ending in P leaves just "P".
        // A key shorter than 37 characters, including the text "null" that String.valueOf makes
        // from a missing key, makes substring throw.
        keyStr = keyStr.substring(37, keyStr.length());
        // Only position tuples, marked "P", produce a row; alarm tuples return null and are
        // skipped.
        if(!keyStr.equals("P")){
            return null;
        }

        //位置数据
        String positionalJson = String.valueOf(tuple.getValue(1));
        // String.valueOf turns a missing payload into the text "null", so this check rejects only
        // an empty string.
        if(positionalJson.isEmpty()){
            // Returning null here skips the tuple in the same way as a non-position key.
            return null;
        }
        // fastjson binds JSON keys to Positional's properties: keys with no matching property are
        // dropped, and absent keys leave their fields null. A missing vehicleId makes the
        // UUID.fromString call that follows fail.
        positional = JSON.parseObject(positionalJson, Positional.class);
        //车辆id
        byte[] id = UuidUtils.getBytesFromUUID(UUID.fromString(positional.getVehicleId()));
        //回溯时间
        byte[] time = PhTypeUtil.toBytes(positional.getVtime(), PhType.BIGINT);
        // Vehicle first, then time, so one vehicle's positions sort together by time.
        return Bytes.add(id, time);
    }

    /**
     * Reads nothing from the tuple argument; every value comes from the Positional that rowKey
     * parsed. vehicleId and vtime are not written as columns because they are already in the
     * rowkey, and id and vehicleIdHbase are not written at all.
     */
    @Override
    public ColumnList columns(Tuple tuple) {
        // A new list is made on each call, so cells from an earlier tuple never carry over.
        ColumnList cols = new ColumnList();
        // Every cell is stamped with the position time (seconds) as its version, as in
        // POSITIONAL_INDEX.
        addColumn(cols, "VEHICLE_TYPE", positional.getVtime(), Utils.toBytes(positional.getVehicleType()));
        // DEVICE_NUMBER, PLATE_NUMBER, ASSIGNMENT_NAME and SIM_CARD copy the vehicle's descriptive
        // data into every position row, so a row can be read without a lookup.
        addColumn(cols, "DEVICE_NUMBER", positional.getVtime(), Utils.toBytes(positional.getDeviceNumber()));
        addColumn(cols, "PLATE_NUMBER", positional.getVtime(), Utils.toBytes(positional.getPlateNumber()));
        addColumn(cols, "ASSIGNMENT_NAME", positional.getVtime(), Utils.toBytes(positional.getAssignmentName()));
        addColumn(cols, "SIM_CARD", positional.getVtime(), Utils.toBytes(positional.getSimCard()));
        addColumn(cols, "LATITUDE", positional.getVtime(), Utils.toBytes(positional.getLatitude()));
        // LONGTITUDE keeps the spelling of the Positional field, while ORIGINAL_LONGITUDE further
        // down is spelled normally. Readers must use each qualifier exactly as written.
        addColumn(cols, "LONGTITUDE", positional.getVtime(), Utils.toBytes(positional.getLongtitude()));
        addColumn(cols, "ANGLE", positional.getVtime(), Utils.toBytes(positional.getAngle()));
        // ALARM is copied as the text given in the JSON; no alarm bits are decoded here.
        addColumn(cols, "ALARM", positional.getVtime(), Utils.toBytes(positional.getAlarm()));
        addColumn(cols, "HEIGHT", positional.getVtime(), Utils.toBytes(positional.getHeight()));
        addColumn(cols, "SPEED", positional.getVtime(), Utils.toBytes(positional.getSpeed()));
        addColumn(cols, "STATUS", positional.getVtime(), Utils.toBytes(positional.getStatus()));
        // This is the first non-text column. Integer fields are encoded with PhTypeUtil as
        // PhType.INTEGER rather than as text through Utils.toBytes, so a reader must decode this
        // column with the same type.
        addColumn(cols, "AIR_COMP_STATUS", positional.getVtime(), PhTypeUtil.toBytes(positional.getAirCompStatus(), PhType.INTEGER));
        addColumn(cols, "SWIFT_NUMBER", positional.getVtime(), Utils.toBytes(positional.getSwiftNumber()));
        // OBD_OBJ holds a JSON string copied as text, and its inner fields are not split into
        // columns.
        addColumn(cols, "OBD_OBJ", positional.getVtime(), Utils.toBytes(positional.getObdObj()));
        addColumn(cols, "GPS_MILE", positional.getVtime(), Utils.toBytes(positional.getGpsMile()));
        addColumn(cols, "RECORDER_SPEED", positional.getVtime(), Utils.toBytes(positional.getRecorderSpeed()));
        addColumn(cols, "AIR_CONDITION_STATUS", positional.getVtime(), Utils.toBytes(positional.getAirConditionStatus()));
        // SIGNAL_STATE comes from a Long, so it is encoded as BIGINT. The PhType passed here has
        // to follow the getter's Java type.
        addColumn(cols, "SIGNAL_STATE", positional.getVtime(), PhTypeUtil.toBytes(positional.getSignalState(), PhType.BIGINT));
        addColumn(cols, "SIGNAL_STRENGTH", positional.getVtime(), PhTypeUtil.toBytes(positional.getSignalStrength(), PhType.INTEGER));
        addColumn(cols, "SATELLITE_NUMBER", positional.getVtime(), Utils.toBytes(positional.getSatelliteNumber()));
        // Mileage values are Doubles and use PhType.DOUBLE, while SPEED above is text, so the two
        // kinds of speed sit side by side in the same row in different encodings.
        addColumn(cols, "MILEAGE_SPEED", positional.getVtime(), PhTypeUtil.toBytes(positional.getMileageSpeed(), PhType.DOUBLE));
        addColumn(cols, "MILEAGE_TOTAL", positional.getVtime(), PhTypeUtil.toBytes(positional.getMileageTotal(), PhType.DOUBLE));
        // UPLOADTIME is a String in Positional, so it is stored as text, not as a number like
        // vtime.
        addColumn(cols, "UPLOADTIME", positional.getVtime(), Utils.toBytes(positional.getUploadtime()));
        addColumn(cols, "BATTERY_ELECTRICITY", positional.getVtime(), PhTypeUtil.toBytes(positional.getBatteryElectricity(), PhType.INTEGER));
        addColumn(cols, "BATTERY_VOLTAGE", positional.getVtime(), PhTypeUtil.toBytes(positional.getBatteryVoltage(), PhType.INTEGER));
        addColumn(cols, "TERMINAL_VERSION", positional.getVtime(), Utils.toBytes(positional.getTerminalVersion()));
        // LOCATION_TYPE is an Integer, unlike the text coordinates around it.
        addColumn(cols, "LOCATION_TYPE", positional.getVtime(), PhTypeUtil.toBytes(positional.getLocationType(), PhType.INTEGER));
        addColumn(cols, "ORIGINAL_LATITUDE", positional.getVtime(), Utils.toBytes(positional.getOriginalLatitude()));
        addColumn(cols, "ORIGINAL_LONGITUDE", positional.getVtime(), Utils.toBytes(positional.getOriginalLongitude()));
        // IO_ONE to IO_FOUR are the four Integer IO signals. The two I/O collection objects follow
        // as JSON text in IO_OBJ_ONE and IO_OBJ_TWO, and the load sensor objects are stored the
        // same way in LOAD_OBJ_ONE and LOAD_OBJ_TWO.
        addColumn(cols, "IO_ONE", positional.getVtime(), PhTypeUtil.toBytes(positional.getIoOne(), PhType.INTEGER));
        addColumn(cols, "IO_TWO", positional.getVtime(), PhTypeUtil.toBytes(positional.getIoTwo(), PhType.INTEGER));
        addColumn(cols, "IO_THREE", positional.getVtime(), PhTypeUtil.toBytes(positional.getIoThree(), PhType.INTEGER));
        addColumn(cols, "IO_FOUR", positional.getVtime(), PhTypeUtil.toBytes(positional.getIoFour(), PhType.INTEGER));
        addColumn(cols, "IO_OBJ_ONE", positional.getVtime(), Utils.toBytes(positional.getIoObjOne()));
        addColumn(cols, "IO_OBJ_TWO", positional.getVtime(), Utils.toBytes(positional.getIoObjTwo()));
        addColumn(cols, "LOAD_OBJ_ONE", positional.getVtime(), Utils.toBytes(positional.getLoadObjOne()));
        addColumn(cols, "LOAD_OBJ_TWO", positional.getVtime(), Utils.toBytes(positional.getLoadObjTwo()));
        // The six winch values are all Integers, and WINCH_ROTATE_TIME is a column of its own,
        // separate from WINCH_TIME.
        addColumn(cols, "WINCH_STATUS", positional.getVtime(), PhTypeUtil.toBytes(positional.getWinchStatus(), PhType.INTEGER));
        addColumn(cols, "WINCH_ORIENTATION", positional.getVtime(), PhTypeUtil.toBytes(positional.getWinchOrientation(), PhType.INTEGER));
        addColumn(cols, "WINCH_SPEED", positional.getVtime(), PhTypeUtil.toBytes(positional.getWinchSpeed(), PhType.INTEGER));
        addColumn(cols, "WINCH_TIME", positional.getVtime(), PhTypeUtil.toBytes(positional.getWinchTime(), PhType.INTEGER));
        addColumn(cols, "WINCH_COUNTER", positional.getVtime(), PhTypeUtil.toBytes(positional.getWinchCounter(), PhType.INTEGER));
        addColumn(cols, "WINCH_ROTATE_TIME", positional.getVtime(), PhTypeUtil.toBytes(positional.getWinchRotateTime(), PhType.INTEGER));
        // Five temperature sensors, each with three columns (value, time and high-low), in the
        // order One to Five. The sensor number is part of the qualifier, not a separate column.
        addColumn(cols, "TEMP_VALUE_ONE", positional.getVtime(), PhTypeUtil.toBytes(positional.getTempValueOne(), PhType.INTEGER));
        addColumn(cols, "TEMP_TIME_ONE", positional.getVtime(), PhTypeUtil.toBytes(positional.getTempTimeOne(), PhType.INTEGER));
        addColumn(cols, "TEMP_HIGH_LOW_ONE", positional.getVtime(), PhTypeUtil.toBytes(positional.getTempHighLowOne(), PhType.INTEGER));
        addColumn(cols, "TEMP_VALUE_TWO", positional.getVtime(), PhTypeUtil.toBytes(positional.getTempValueTwo(), PhType.INTEGER));
        addColumn(cols, "TEMP_TIME_TWO", positional.getVtime(), PhTypeUtil.toBytes(positional.getTempTimeTwo(), PhType.INTEGER));
        addColumn(cols, "TEMP_HIGH_LOW_TWO", positional.getVtime(), PhTypeUtil.toBytes(positional.getTempHighLowTwo(), PhType.INTEGER));
        addColumn(cols, "TEMP_VALUE_THREE", positional.getVtime(), PhTypeUtil.toBytes(positional.getTempValueThree(), PhType.INTEGER));
        addColumn(cols, "TEMP_TIME_THREE", positional.getVtime(), PhTypeUtil.toBytes(positional.getTempTimeThree(), PhType.INTEGER));
        addColumn(cols, "TEMP_HIGH_LOW_THREE", positional.getVtime(), PhTypeUtil.toBytes(positional.getTempHighLowThree(), PhType.INTEGER));
        addColumn(cols, "TEMP_VALUE_FOUR", positional.getVtime(), PhTypeUtil.toBytes(positional.getTempValueFour(), PhType.INTEGER));
        addColumn(cols, "TEMP_TIME_FOUR", positional.getVtime(), PhTypeUtil.toBytes(positional.getTempTimeFour(), PhType.INTEGER));
        addColumn(cols, "TEMP_HIGH_LOW_FOUR", positional.getVtime(), PhTypeUtil.toBytes(positional.getTempHighLowFour(), PhType.INTEGER));
        addColumn(cols, "TEMP_VALUE_FIVE", positional.getVtime(), PhTypeUtil.toBytes(positional.getTempValueFive(), PhType.INTEGER));
        addColumn(cols, "TEMP_TIME_FIVE", positional.getVtime(), PhTypeUtil.toBytes(positional.getTempTimeFive(), PhType.INTEGER));
        addColumn(cols, "TEMP_HIGH_LOW_FIVE", positional.getVtime(), PhTypeUtil.toBytes(positional.getTempHighLowFive(), PhType.INTEGER));
        // Positional has only four humidity sensors, so the WETNESS columns stop at FOUR even
        // though DeviceAlarm tracks five humidity alarms.
        addColumn(cols, "WETNESS_VALUE_ONE", positional.getVtime(), PhTypeUtil.toBytes(positional.getWetnessValueOne(), PhType.INTEGER));
        addColumn(cols, "WETNESS_TIME_ONE", positional.getVtime(), PhTypeUtil.toBytes(positional.getWetnessTimeOne(), PhType.INTEGER));
        addColumn(cols, "WETNESS_HIGH_LOW_ONE", positional.getVtime(), PhTypeUtil.toBytes(positional.getWetnessHighLowOne(), PhType.INTEGER));
        addColumn(cols, "WETNESS_VALUE_TWO", positional.getVtime(), PhTypeUtil.toBytes(positional.getWetnessValueTwo(), PhType.INTEGER));
        addColumn(cols, "WETNESS_TIME_TWO", positional.getVtime(), PhTypeUtil.toBytes(positional.getWetnessTimeTwo(), PhType.INTEGER));
        addColumn(cols, "WETNESS_HIGH_LOW_TWO", positional.getVtime(), PhTypeUtil.toBytes(positional.getWetnessHighLowTwo(), PhType.INTEGER));
        addColumn(cols, "WETNESS_VALUE_THREE", positional.getVtime(), PhTypeUtil.toBytes(positional.getWetnessValueThree(), PhType.INTEGER));
        addColumn(cols, "WETNESS_TIME_THREE", positional.getVtime(), PhTypeUtil.toBytes(positional.getWetnessTimeThree(), PhType.INTEGER));
        addColumn(cols, "WETNESS_HIGH_LOW_THREE", positional.getVtime(), PhTypeUtil.toBytes(positional.getWetnessHighLowThree(), PhType.INTEGER));
        addColumn(cols, "WETNESS_VALUE_FOUR", positional.getVtime(), PhTypeUtil.toBytes(positional.getWetnessValueFour(), PhType.INTEGER));
        addColumn(cols, "WETNESS_TIME_FOUR", positional.getVtime(), PhTypeUtil.toBytes(positional.getWetnessTimeFour(), PhType.INTEGER));
        addColumn(cols, "WETNESS_HIGH_LOW_FOUR", positional.getVtime(), PhTypeUtil.toBytes(positional.getWetnessHighLowFour(), PhType.INTEGER));
        // Two oil-level sensors with seven text columns each; their readings are kept as the
        // strings received, not converted to numbers.
        addColumn(cols, "AD_HEIGHT_ONE", positional.getVtime(), Utils.toBytes(positional.getAdHeightOne()));
        addColumn(cols, "FUEL_TEM_ONE", positional.getVtime(), Utils.toBytes(positional.getFuelTemOne()));
        addColumn(cols, "ENVIRONMENT_TEM_ONE", positional.getVtime(), Utils.toBytes(positional.getEnvironmentTemOne()));
        addColumn(cols, "FUEL_AMOUNT_ONE", positional.getVtime(), Utils.toBytes(positional.getFuelAmountOne()));
        addColumn(cols, "FUEL_SPILL_ONE", positional.getVtime(), Utils.toBytes(positional.getFuelSpillOne()));
        addColumn(cols, "OIL_TANK_ONE", positional.getVtime(), Utils.toBytes(positional.getOilTankOne()));
        addColumn(cols, "OIL_HEIGHT_ONE", positional.getVtime(), Utils.toBytes(positional.getOilHeightOne()));
        addColumn(cols, "AD_HEIGHT_TWO", positional.getVtime(), Utils.toBytes(positional.getAdHeightTwo()));
        addColumn(cols, "FUEL_TEM_TWO", positional.getVtime(), Utils.toBytes(positional.getFuelTemTwo()));
        addColumn(cols, "ENVIRONMENT_TEM_TWO", positional.getVtime(), Utils.toBytes(positional.getEnvironmentTemTwo()));
        addColumn(cols, "FUEL_AMOUNT_TWO", positional.getVtime(), Utils.toBytes(positional.getFuelAmountTwo()));
        addColumn(cols, "FUEL_SPILL_TWO", positional.getVtime(), Utils.toBytes(positional.getFuelSpillTwo()));
        addColumn(cols, "OIL_TANK_TWO", positional.getVtime(), Utils.toBytes(positional.getOilTankTwo()));
        addColumn(cols, "OIL_HEIGHT_TWO", positional.getVtime(), Utils.toBytes(positional.getOilHeightTwo()));
        // Two oil-consumption sensors with four text columns each.
        addColumn(cols, "TOTAL_OILWEAR_ONE", positional.getVtime(), Utils.toBytes(positional.getTotalOilwearOne()));
        addColumn(cols, "OILTANK_TEMPERATURE_ONE", positional.getVtime(), Utils.toBytes(positional.getOiltankTemperatureOne()));
        addColumn(cols, "TRANSIENT_OILWEAR_ONE", positional.getVtime(), Utils.toBytes(positional.getTransientOilwearOne()));
        addColumn(cols, "TOTAL_TIME_ONE", positional.getVtime(), Utils.toBytes(positional.getTotalTimeOne()));
        addColumn(cols, "TOTAL_OILWEAR_TWO", positional.getVtime(), Utils.toBytes(positional.getTotalOilwearTwo()));
        addColumn(cols, "OILTANK_TEMPERATURE_TWO", positional.getVtime(), Utils.toBytes(positional.getOiltankTemperatureTwo()));
        addColumn(cols, "TRANSIENT_OILWEAR_TWO", positional.getVtime(), Utils.toBytes(positional.getTransientOilwearTwo()));
        addColumn(cols, "TOTAL_TIME_TWO", positional.getVtime(), Utils.toBytes(positional.getTotalTimeTwo()));
        // Two work-hour sensors: CONTINUE_TIME is a Long and is written as BIGINT, and the other
        // four columns per sensor are written as INTEGER.
        addColumn(cols, "WORK_INSPECTION_METHOD_ONE", positional.getVtime(), PhTypeUtil.toBytes(positional.getWorkInspectionMethodOne(), PhType.INTEGER));
        addColumn(cols, "WORKING_POSITION_ONE", positional.getVtime(), PhTypeUtil.toBytes(positional.getWorkingPositionOne(), PhType.INTEGER));
        addColumn(cols, "CONTINUE_TIME_ONE", positional.getVtime(), PhTypeUtil.toBytes(positional.getContinueTimeOne(), PhType.BIGINT));
        addColumn(cols, "CHECK_DATA_ONE", positional.getVtime(), PhTypeUtil.toBytes(positional.getCheckDataOne(), PhType.INTEGER));
        addColumn(cols, "FLUCTUATE_VALUE_ONE", positional.getVtime(), PhTypeUtil.toBytes(positional.getFluctuateValueOne(), PhType.INTEGER));
        addColumn(cols, "WORK_INSPECTION_METHOD_TWO", positional.getVtime(), PhTypeUtil.toBytes(positional.getWorkInspectionMethodTwo(), PhType.INTEGER));
        addColumn(cols, "WORKING_POSITION_TWO", positional.getVtime(), PhTypeUtil.toBytes(positional.getWorkingPositionTwo(), PhType.INTEGER));
        addColumn(cols, "CONTINUE_TIME_TWO", positional.getVtime(), PhTypeUtil.toBytes(positional.getContinueTimeTwo(), PhType.BIGINT));
        addColumn(cols, "CHECK_DATA_TWO", positional.getVtime(), PhTypeUtil.toBytes(positional.getCheckDataTwo(), PhType.INTEGER));
        addColumn(cols, "FLUCTUATE_VALUE_TWO", positional.getVtime(), PhTypeUtil.toBytes(positional.getFluctuateValueTwo(), PhType.INTEGER));
        // Driving-behaviour alarm fields: the media info, reserve value and road-marking data are
        // text, and the rest are INTEGER.
        addColumn(cols, "DRIVER_STATUS", positional.getVtime(), PhTypeUtil.toBytes(positional.getDriverStatus(), PhType.INTEGER));
        addColumn(cols, "DRIVER_LEVEL", positional.getVtime(), PhTypeUtil.toBytes(positional.getDriverLevel(), PhType.INTEGER));
        addColumn(cols, "DRIVER_MEDIA_INFO", positional.getVtime(), Utils.toBytes(positional.getDriverMediaInfo()));
        addColumn(cols, "DRIVER_MEDIA_TOTAL", positional.getVtime(), PhTypeUtil.toBytes(positional.getDriverMediaTotal(), PhType.INTEGER));
        addColumn(cols, "DRIVER_RESERVE_VALUE", positional.getVtime(), Utils.toBytes(positional.getDriverReserveValue()));
        addColumn(cols, "DRIVER_TYPE", positional.getVtime(), PhTypeUtil.toBytes(positional.getDriverType(), PhType.INTEGER));
        addColumn(cols, "ROAD_MARKINGS", positional.getVtime(), PhTypeUtil.toBytes(positional.getRoadMarkings(), PhType.INTEGER));
        addColumn(cols, "ROAD_MARKINGS_DATA", positional.getVtime(), Utils.toBytes(positional.getRoadMarkingsData()));
        // Abnormal-driving alarm fields, laid out like the driving-behaviour block but with a
        // fatigue time in place of the reserve value and road-marking data.
        addColumn(cols, "ABNORMITY_STATUS", positional.getVtime(), PhTypeUtil.toBytes(positional.getAbnormityStatus(), PhType.INTEGER));
        addColumn(cols, "ABNORMITY_LEVEL", positional.getVtime(), PhTypeUtil.toBytes(positional.getAbnormityLevel(), PhType.INTEGER));
        addColumn(cols, "ABNORMITY_FATIGUE_TIME", positional.getVtime(), PhTypeUtil.toBytes(positional.getAbnormityFatigueTime(), PhType.INTEGER));
        addColumn(cols, "ABNORMITY_MEDIA_INFO", positional.getVtime(), Utils.toBytes(positional.getAbnormityMediaInfo()));
        addColumn(cols, "ABNORMITY_MEDIA_TOTAL", positional.getVtime(), PhTypeUtil.toBytes(positional.getAbnormityMediaTotal(), PhType.INTEGER));
        addColumn(cols, "ABNORMITY_TYPE", positional.getVtime(), PhTypeUtil.toBytes(positional.getAbnormityType(), PhType.INTEGER));
        // A constant cell written for every row. Its value x does not depend on the position, so
        // each stored report has this qualifier with the same content.
        addColumn(cols, "_0", positional.getVtime(), Utils.toBytes("x"));
        return cols;
    }
}
