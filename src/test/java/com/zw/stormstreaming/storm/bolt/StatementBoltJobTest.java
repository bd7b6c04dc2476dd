/*
 * Drives StatementBolt with location tuples from StorageSupport, then feeds what it emits into the
 * three month bolts from the Spring context and reads the stored cells back from HBase. The row
 * keys are rebuilt here from the seed vehicle and group ids and the first second of the current
 * month. Those rows are deleted first, so only cells from this run are read. Day columns are named
 * DAY plus today's date.
 */
package com.zw.stormstreaming.storm.bolt;

import static com.zw.stormstreaming.storm.bolt.StorageSupport.GID;
import static com.zw.stormstreaming.storm.bolt.StorageSupport.VID;
import static com.zw.stormstreaming.storm.bolt.StorageSupport.bigint;
import static com.zw.stormstreaming.storm.bolt.StorageSupport.cell;
import static com.zw.stormstreaming.storm.bolt.StorageSupport.location;
import static com.zw.stormstreaming.storm.bolt.StorageSupport.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.zw.stormstreaming.TestSupport;
import com.zw.stormstreaming.redis.RedisClient;
import com.zw.stormstreaming.utils.PropConfig;
import com.zw.stormstreaming.utils.UuidUtils;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.apache.hadoop.hbase.util.Bytes;
import org.apache.storm.tuple.Fields;
import org.apache.storm.tuple.Tuple;
import org.junit.Test;

/**
 * Job 9: StatementBolt turns location messages (ids 512 and 513) into the month records that the
 * month bolts write into GROUP_ONLINE_MONTH, VEHICLE_ONLINE_MONTH and VEHICLE_MILE_MONTH.
 */
public class StatementBoltJobTest {

    @Test
    public void locationMessagesReachTheMonthTables() throws Exception {
        TestSupport.seed();
        // the month bolts flush through the worker's Redis pool, which StoreBolt sets up
        RedisClient.getInstance(PropConfig.getProperty("redis.sentinels"), PropConfig.getProperty("redis.password"));
        Calendar month = Calendar.getInstance();
        // Read before the calendar is moved to the 1st, so on the 7th this is DAY7, the column of
        // today.
        String day = "DAY" + month.get(Calendar.DATE);
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        // The first second of this month in epoch seconds; milliseconds are dropped by the
        // division.
        byte[] monthDate = bigint(month.getTimeInMillis() / 1000);
        byte[] vehicle = UuidUtils.getBytesFromUUID(UUID.fromString(VID));
        byte[] group = UuidUtils.getBytesFromUUID(UUID.fromString(GID));
        byte[] groupKey = Bytes.add(group, monthDate);
        // The vehicle tables key on vehicle, group, then month; the group table keys on group then
        // month.
        byte[] vehicleKey = Bytes.add(vehicle, group, monthDate);
        StorageSupport.delete("GROUP_ONLINE_MONTH", groupKey);
        StorageSupport.delete("VEHICLE_ONLINE_MONTH", vehicleKey);
        StorageSupport.delete("VEHICLE_MILE_MONTH", vehicleKey);

        // Taken from the context as it is and prepared directly, with no serialized copy.
        StatementBolt statement = TestSupport.context().getBean("statementBolt", StatementBolt.class);
        TestSupport.Emitted out = new TestSupport.Emitted();
        statement.prepare(StorageSupport.stormConf(), null, out.bolt());
        long vtime = System.currentTimeMillis() / 1000;
        statement.execute(location(514, vtime, 0, 1000.0));
        // Message id 514 and a tuple without data must both emit nothing within 1 s.
        statement.execute(StorageSupport.withoutData());
        assertNull(out.next(1));
        statement.execute(location(512, vtime, 0, 1000.0));
        statement.execute(location(513, vtime + 10, 0, 1002.5));
        // The first emission is skipped; the second holds the three month records, in the order of
        // the fields below.
        out.next(5);
        List<Object> records = out.next(5);
        Tuple tuple = TestSupport.tuple("statementBolt",
                new Fields("groupOnlineMonth", "vehicleOnlineMonth", "vehicleMileMonth"), records.toArray());
        for (String bean : new String[] {"groupOnlineMonth", "vehicleOnlineMonth", "vehicleMileMonth"}) {
            SaltedHBaseBolt bolt = StorageSupport.bean(bean, new TestSupport.Emitted());
            bolt.execute(tuple);
            // Each month bolt writes its record on the tick.
            bolt.execute(StorageSupport.tick());
        }

        // the group's rate depends on how many vehicles other tests put in the seed group
        String rate = JSON.parseObject((String) records.get(0)).getString(day.toLowerCase());
        assertTrue(rate.endsWith("%"));
        assertEquals(rate, Bytes.toString(cell(row("GROUP_ONLINE_MONTH", groupKey), day)));
        // online for one 10-minute slot
        assertArrayEquals(new byte[] {(byte) 0x80, 0, 0, 10}, cell(row("VEHICLE_ONLINE_MONTH", vehicleKey), day));
        // 2.5 km more than the first point; Phoenix DOUBLE: the bits of 2.5 with the sign bit flipped, plus 1
        assertArrayEquals(Bytes.toBytes(0xC004000000000000L + 1), cell(row("VEHICLE_MILE_MONTH", vehicleKey), day));
    }
}
