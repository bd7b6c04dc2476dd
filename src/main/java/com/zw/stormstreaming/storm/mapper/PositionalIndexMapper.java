/*
 * Turns position tuples into rows of a time-ordered location index. rowKey() parses the JSON in
 * the tuple's second value into a PositionalIndex kept in a field. columns() writes longitude and
 * latitude from that object, so it must follow rowKey() for the same tuple on the same instance.
 */
package com.zw.stormstreaming.storm.mapper;

import com.alibaba.fastjson.JSON;
import com.zw.stormstreaming.entity.PhType;
import com.zw.stormstreaming.entity.store.PositionalIndex;
import com.zw.stormstreaming.utils.PhTypeUtil;
import com.zw.stormstreaming.utils.UuidUtils;

import java.util.List;
import java.util.UUID;

import org.apache.hadoop.hbase.util.Bytes;
import org.apache.storm.hbase.common.ColumnList;
import org.apache.storm.hbase.common.Utils;
import org.apache.storm.tuple.Tuple;

/**
 * 位置索引映射
 */
public class PositionalIndexMapper extends AbstractHBaseMapper {
    /**
     * Overwritten by each position tuple that passes the tag check; columns() reads it.
     */
    private PositionalIndex positionalIndex;

    /**
     * Rowkey生成规则
     * positionalIndex的回溯时间(8byte)+车辆id(16byte)
     */

    @Override
    public byte[] rowKey(Tuple tuple) {
        List<Object> fields = tuple.getValues();
        // Only position tuples, marked "P", produce an index row; alarm tuples return null.
        if (!String.valueOf(fields.get(0)).substring(37).equals("P")) {
            return null;
        }
        String positionalJson = String.valueOf(fields.get(1));
        positionalIndex = JSON.parseObject(positionalJson, PositionalIndex.class);
        //车辆id
        byte[] id = UuidUtils.getBytesFromUUID(UUID.fromString(positionalIndex.getVehicleId()));
        //回溯时间
        byte[] time = PhTypeUtil.toBytes(positionalIndex.getVtime(), PhType.BIGINT);
        //组合
        // Time comes first, so rows sort by time across all vehicles, then by vehicle.
        return Bytes.add(time, id);
    }

    @Override
    public ColumnList columns(Tuple tuple) {
        ColumnList cols = new ColumnList();
        // Qualifiers carry a literal "0:" prefix inside the name, within the configured family,
        // and each cell is versioned with the position's vtime.
        addColumn(cols, "0:LONGTITUDE", positionalIndex.getVtime(), Utils.toBytes(positionalIndex.getLongtitude()));
        addColumn(cols, "0:LATITUDE", positionalIndex.getVtime(), Utils.toBytes(positionalIndex.getLatitude()));
        // Adds a constant marker cell "_0" holding "x" to every row, also at vtime.
        addColumn(cols, "_0", positionalIndex.getVtime(), Utils.toBytes("x"));
        return cols;
    }
}
