/*
 * Maps monthly per-vehicle mileage records to HBase, writing only the cell for today's day of the
 * month. rowKey() parses the JSON in the tuple field named by fieldKey into a VehicleMileMonth
 * kept in a field. columns() reads that same object, so it must run after rowKey() for each tuple.
 */
package com.zw.stormstreaming.storm.mapper;

import com.alibaba.fastjson.JSON;
import com.zw.stormstreaming.entity.PhType;
import com.zw.stormstreaming.entity.VehicleMileMonth;
import com.zw.stormstreaming.utils.PhTypeUtil;

import java.lang.reflect.Method;
import java.util.Calendar;

import org.apache.hadoop.hbase.util.Bytes;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.storm.hbase.common.ColumnList;
import org.apache.storm.tuple.Tuple;

/**
 * 车辆里程映射（按月存储）
 */
public class VehicleMileMonthMapper extends AbstractHBaseMapper {
    //日志控制器
    private static Logger logger = LogManager.getLogger(VehicleMileMonthMapper.class);

    private VehicleMileMonth vehicleMileMonth;

    @Override
    public byte[] rowKey(Tuple tuple) {
        String dataJson = tuple.getStringByField(fieldKey);
        if(dataJson.isEmpty()){
            return null;
        }
        vehicleMileMonth = JSON.parseObject(dataJson, VehicleMileMonth.class);
        byte[] vehicleId = vehicleMileMonth.getVehicleId();
        byte[] groupId = vehicleMileMonth.getGroupId();
        byte[] monthDate = Bytes.toBytes(vehicleMileMonth.getMonthDate());
        // Overwrites the first byte of the encoded month with 0x80; for an int month of 5, 00 00
        // 00 05 becomes 80 00 00 05. The key groups rows by vehicle, then group, then month.
        monthDate[0] = (byte)0x80;
        return Bytes.add(vehicleId,groupId, monthDate);
    }

    @Override
    public ColumnList columns(Tuple tuple) {
        ColumnList cols = new ColumnList();
        if(addColumns(vehicleMileMonth, cols)){
            return cols;
        }
        return null;
    }

    /**
     * 添加指定车辆指定月份的一个列
     * @param vehicleMileMonth
     * @param cols
     */
    private boolean addColumns(VehicleMileMonth vehicleMileMonth, ColumnList cols) {
        //获取当前日期
        Calendar c = Calendar.getInstance();
        // Day comes from the local clock, not from the record's month: on the 12th this calls
        // getDay12 and writes DAY12.
        Integer day = c.get(Calendar.DAY_OF_MONTH);

        Class<?> cls = VehicleMileMonth.class;
        try{
            Method getDay = cls.getMethod("getDay" + day);
            Object dayValue = getDay.invoke(vehicleMileMonth);
            // A null day value, a missing getter or a failed call all return false, and columns()
            // then returns null.
            if(dayValue == null){
                return false;
            }
            // Mileage is encoded as DOUBLE, unlike the INTEGER used for online counts.
            byte[] value = PhTypeUtil.toBytes(dayValue, PhType.DOUBLE);
            addColumn(cols, "DAY" + day, value);
            return true;
        }catch (Exception e){
            logger.error("获取列失败" + e);
        }
        return false;
    }
}
