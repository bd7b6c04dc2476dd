/*
 * Maps monthly per-vehicle online counts to HBase, writing only the cell for today's day of the
 * month. rowKey() parses the JSON in the tuple field named by fieldKey into a VehicleOnlineMonth
 * kept in a field. columns() reads that same object, so it must run after rowKey() for each tuple.
 */
package com.zw.stormstreaming.storm.mapper;

import com.alibaba.fastjson.JSON;
import com.zw.stormstreaming.entity.PhType;
import com.zw.stormstreaming.entity.VehicleOnlineMonth;
import com.zw.stormstreaming.utils.PhTypeUtil;

import java.lang.reflect.Method;
import java.util.Calendar;

import org.apache.hadoop.hbase.util.Bytes;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.storm.hbase.common.ColumnList;
import org.apache.storm.tuple.Tuple;

/**
 * 实时映射车辆在线数次（按月存储）
 */
public class VehicleOnlineMonthMapper extends AbstractHBaseMapper {
    //日志控制器
    private static Logger logger = LogManager.getLogger(VehicleOnlineMonthMapper.class);

    private VehicleOnlineMonth vehicleOnlineMonth;

    @Override
    public byte[] rowKey(Tuple tuple) {
        String dataJson = tuple.getStringByField(fieldKey);
        if(dataJson.isEmpty()){
            return null;
        }
        vehicleOnlineMonth = JSON.parseObject(dataJson, VehicleOnlineMonth.class);
        byte[] vehicleId = vehicleOnlineMonth.getVehicleId();
        byte[] groupId = vehicleOnlineMonth.getGroupId();
        byte[] monthDate = Bytes.toBytes(vehicleOnlineMonth.getMonthDate());
        // Overwrites the first byte of the encoded month with 0x80; for an int month of 5, 00 00
        // 00 05 becomes 80 00 00 05. The key groups rows by vehicle, then group, then month.
        monthDate[0] = (byte)0x80;
        return Bytes.add(vehicleId,groupId, monthDate);
    }

    @Override
    public ColumnList columns(Tuple tuple) {
        ColumnList cols = new ColumnList();
        if(addColumns(vehicleOnlineMonth, cols)){
            return cols;
        }
        return null;
    }

    /**
     * 添加指定车辆指定月份的一个列
     * @param vehicleOnlineMonth
     * @param cols
     */
    private boolean addColumns(VehicleOnlineMonth vehicleOnlineMonth, ColumnList cols) {
        //获取当前日期
        Calendar c = Calendar.getInstance();
        // Day comes from the local clock, not from the record's month: on the 31st this calls
        // getDay31 and writes DAY31.
        Integer day = c.get(Calendar.DAY_OF_MONTH);

        Class<?> cls = VehicleOnlineMonth.class;
        try{
            Method getDay = cls.getMethod("getDay" + day);
            Object dayValue = getDay.invoke(vehicleOnlineMonth);
            // A null day value, a missing getter or a failed call all return false, and columns()
            // then returns null.
            if(dayValue == null){
                return false;
            }
            // Counts are encoded as INTEGER, unlike the DOUBLE used for mileage.
            byte[] value = PhTypeUtil.toBytes(dayValue, PhType.INTEGER);
            addColumn(cols, "DAY" + day, value);
            return true;
        }catch (Exception e){
            logger.error("获取列失败" + e);
        }
        return false;
    }
}
