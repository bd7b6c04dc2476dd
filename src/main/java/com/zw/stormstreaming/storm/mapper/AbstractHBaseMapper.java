package com.zw.stormstreaming.storm.mapper;

import org.apache.commons.lang.StringUtils;
import org.apache.storm.hbase.bolt.mapper.HBaseMapper;
import org.apache.storm.hbase.common.ColumnList;
import org.apache.storm.tuple.Tuple;

/**
 * HBase映射抽象父类
 */
public class AbstractHBaseMapper implements HBaseMapper{
    /**
     * Name of the tuple field that the monthly mappers read in rowKey(); the builders set it, and
     * a name the tuple lacks makes that lookup fail.
     */
    String fieldKey;

    byte[] columnFamily;

    /**
     * 设置保存数据的字段名
     */
    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    /**
     * 设置存入HBase的目标列族
     */
    public void setColumnFamily(String columnFamily) {
        // Uses the platform default charset, so the family bytes depend on the JVM encoding.
        this.columnFamily = columnFamily.getBytes();
    }

    /**
     * 构建HBase行key
     *
     * @param tuple
     * @return 行key的byte数组
     */
    @Override
    public byte[] rowKey(Tuple tuple) {
        return null;
    }

    /**
     * 构建列名和提供列数值
     *
     * @param tuple
     * @return
     */
    @Override
    public ColumnList columns(Tuple tuple) {
        return null;
    }

    /**
     * 添加列和值
     * @param cols
     * @param columnName
     * @param columnValue
     */
    void addColumn(ColumnList cols, String columnName, byte[] columnValue) {
        // Skips null values and blank or null column names, so an absent field simply writes no
        // cell.
        if (columnValue == null || !StringUtils.isNotBlank(columnName)){
            return;
        }
        cols.addColumn(columnFamily, columnName.getBytes(), columnValue);
    }

    /**
     * 添加列和值（指定时间戳）
     * @param cols
     * @param columnName
     * @param ts
     * @param columnValue
     */
    void addColumn(ColumnList cols, String columnName, long ts, byte[] columnValue) {
        // Unlike the overload above, the name is not checked, so a null name throws here.
        if (columnValue == null ){
            return;
        }
        cols.addColumn(columnFamily, columnName.getBytes(), ts, columnValue);
    }
}
