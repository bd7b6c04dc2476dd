/*
 * Maps monthly per-group records to HBase, writing only the cell for today's day of the month.
 * rowKey() parses the JSON in the tuple field named by fieldKey into a GroupOnlineMonth kept in a
 * field. columns() reads that same object, so it must run after rowKey() for each tuple.
 */
package com.zw.stormstreaming.storm.mapper;

import com.alibaba.fastjson.JSON;
import com.zw.stormstreaming.entity.GroupOnlineMonth;

import java.lang.reflect.Method;
import java.util.Calendar;

import org.apache.hadoop.hbase.util.Bytes;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.storm.hbase.common.ColumnList;
import org.apache.storm.hbase.common.Utils;
import org.apache.storm.tuple.Tuple;

/**
 * 实时映射公司
 */
public class GroupOnlineMonthMapper extends AbstractHBaseMapper {
    //日志控制器
    private static Logger logger = LogManager.getLogger(GroupOnlineMonthMapper.class);

    private GroupOnlineMonth groupOnlineMonth;

    @Override
    public byte[] rowKey(Tuple tuple) {
        String dataJson = tuple.getStringByField(fieldKey);
        if(dataJson.isEmpty()){
            return null;
        }
        groupOnlineMonth = JSON.parseObject(dataJson, GroupOnlineMonth.class);
        byte[] groupId = groupOnlineMonth.getGroupId();
        byte[] monthDate = Bytes.toBytes(groupOnlineMonth.getMonthDate());
        // Overwrites the first byte of the encoded month with 0x80; for an int month of 5, bytes
        // 00 00 00 05 become 80 00 00 05.
        monthDate[0] = (byte)0x80;
        return Bytes.add(groupId, monthDate);
    }

    @Override
    public ColumnList columns(Tuple tuple) {
        ColumnList cols = new ColumnList();
        if(addColumns(groupOnlineMonth, cols)){
            return cols;
        }
        return null;
    }

    /**
     * 添加指定公司指定月份的一个列
     * @param groupOnlineMonth
     * @param cols
     */
    private boolean addColumns(GroupOnlineMonth groupOnlineMonth, ColumnList cols) {
        //获取当前日期
        Calendar c = Calendar.getInstance();
        // Day comes from the local clock, not from the record's month: on the 7th this calls
        // getDay7 and writes column DAY7.
        Integer day = c.get(Calendar.DAY_OF_MONTH);

        Class<?> cls = GroupOnlineMonth.class;
        try{
            Method getDay = cls.getMethod("getDay" + day);
            Object dayValue = getDay.invoke(groupOnlineMonth);
            // A null day value, a missing getter or a failed call all return false, and columns()
            // then returns null.
            if(dayValue == null){
                return false;
            }
            byte[] value = Utils.toBytes(dayValue);
            addColumn(cols, "DAY" + day, value);
            return true;
        }catch (Exception e){
            logger.error("获取列失败" + e);
        }
        return false;
    }
}
