package com.zw.stormstreaming.storm.mapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zw.stormstreaming.TestSupport;

import java.util.HashMap;
import java.util.Map;

import org.apache.hadoop.hbase.util.Bytes;
import org.apache.storm.hbase.common.ColumnList;
import org.apache.storm.tuple.Fields;
import org.apache.storm.tuple.Tuple;
import org.junit.Test;

/**
 * The store mappers: which of StoreBolt's tuples ("-P" positions, "-A" alarms) each one writes,
 * and the versions and Phoenix encodings of the alarm cells.
 */
public class MapperRulesTest {
    private static final String VID = "89000000-0000-0000-0000-0000000000c1";
    private static final String ALARM = "{\"vehicleId\":\"" + VID + "\",\"alarmType\":1,\"alarmStartTime\":1700000000000,"
            + "\"alarmEndTime\":1700000005000,\"status\":1,\"severity\":-1.5,\"plateNumber\":\"T89\",\"groupId\":\"g1\"}";
    private static final String POSITION = "{\"vehicleId\":\"" + VID + "\",\"vtime\":1700000000,\"latitude\":\"39.9\"}";

    private static Tuple stored(String kind, String json) {
        return TestSupport.tuple("storeBolt", new Fields("key", "value"), VID + "-" + kind, json);
    }

    @Test
    public void positionAndAlarmMappersTakeOnlyTheirOwnTuples() {
        assertNull(new PositionalMapper().rowKey(stored("A", ALARM)));
        assertNull(new PositionalMapper().rowKey(stored("P", "")));
        assertNull(new AlarmMapper().rowKey(stored("P", POSITION)));
    }

    /** In batch mode StoreBolt's alarm tuples reach positionalIndexBolt as well. */
    @Test
    public void positionalIndexSkipsAlarmTuples() {
        assertNull(new PositionalIndexMapper().rowKey(stored("A", ALARM)));
    }

    @Test
    public void alarmCellsCarryTheStartTimeAsVersionInPhoenixEncodings() {
        AlarmMapper mapper = new AlarmMapper();
        mapper.setColumnFamily("0");
        Tuple alarm = stored("A", ALARM);
        mapper.rowKey(alarm);
        Map<String, ColumnList.Column> cells = new HashMap<>();
        for (ColumnList.Column column : mapper.columns(alarm).getColumns()) {
            cells.put(Bytes.toString(column.getQualifier()), column);
            assertEquals(Bytes.toString(column.getQualifier()).equals("GROUP_ID") ? -1L : 1700000000000L, column.getTs());
        }
        assertEquals("T89", Bytes.toString(cells.get("PLATE_NUMBER").getValue()));
        assertArrayEquals(new byte[] {(byte) 0x80, 0, 0, 1}, cells.get("STATUS").getValue());
        assertArrayEquals(Bytes.toBytes(1700000005000L ^ Long.MIN_VALUE), cells.get("ALARM_END_TIME").getValue());
        // a negative DOUBLE has all bits of 0xBFF8000000000000 (-1.5) flipped, plus 1
        assertArrayEquals(Bytes.toBytes(0x4008000000000000L), cells.get("SEVERITY").getValue());
    }
}
