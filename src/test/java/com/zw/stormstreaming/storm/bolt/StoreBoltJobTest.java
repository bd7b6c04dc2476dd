package com.zw.stormstreaming.storm.bolt;

import static com.zw.stormstreaming.storm.bolt.StorageSupport.VID;
import static com.zw.stormstreaming.storm.bolt.StorageSupport.bigint;
import static com.zw.stormstreaming.storm.bolt.StorageSupport.cell;
import static com.zw.stormstreaming.storm.bolt.StorageSupport.row;
import static com.zw.stormstreaming.storm.bolt.StorageSupport.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.zw.stormstreaming.TestSupport;
import com.zw.stormstreaming.redis.RedisClient;
import com.zw.stormstreaming.utils.PropConfig;
import com.zw.stormstreaming.utils.StreamData;
import com.zw.stormstreaming.utils.UuidUtils;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.apache.hadoop.hbase.util.Bytes;
import org.apache.storm.tuple.Fields;
import org.apache.storm.tuple.Tuple;
import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * Job 8: StoreBolt turns a location message into a position for POSITIONAL (with the Redis day
 * key) and POSITIONAL_INDEX, and stores its alarm through PositionInfoService or, with
 * hbase.batch.put, in ALARM_HANDLE; the latest alarm lands in Redis db 9.
 */
public class StoreBoltJobTest {
    private static final byte[] VEHICLE = UuidUtils.getBytesFromUUID(UUID.fromString(VID));

    @BeforeClass
    public static void seed() throws Exception {
        TestSupport.seed();
    }

    private static Tuple stored(List<Object> emitted) {
        return TestSupport.tuple("storeBolt", new Fields("key", "value"), emitted.toArray());
    }

    @Test
    public void positionGoesToHBaseAndRedisAndAlarmThroughService() throws Exception {
        long vtime = System.currentTimeMillis() / 1000;
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(vtime * 1000);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        String dayKey = VID + "|" + day.getTimeInMillis() / 1000 + "|p";
        StoreBolt store = TestSupport.context().getBean("storeBolt", StoreBolt.class);
        TestSupport.Emitted out = new TestSupport.Emitted();
        store.prepare(StorageSupport.stormConf(), null, out.bolt());
        try (Jedis one = RedisClient.getJedis(1)) {
            one.del(dayKey);
        }

        store.execute(StorageSupport.withoutData());
        store.execute(StorageSupport.location(512, vtime, 1, 1234.5));
        List<Object> position = out.next(5);
        assertEquals(VID + "-P", position.get(0));
        assertNull(out.next(1));
        for (String bean : new String[] {"positionalBolt", "positionalIndexBolt"}) {
            SaltedHBaseBolt bolt = StorageSupport.bean(bean, new TestSupport.Emitted());
            bolt.execute(stored(position));
            bolt.execute(tick());
        }

        byte[] time = bigint(vtime);
        assertEquals("京A12345", Bytes.toString(cell(row("POSITIONAL", Bytes.add(new byte[] {1}, VEHICLE, time)), "PLATE_NUMBER")));
        assertFalse(row("POSITIONAL_INDEX", Bytes.add(new byte[] {1}, time, VEHICLE)).isEmpty());
        try (Jedis one = RedisClient.getJedis(1); Jedis nine = RedisClient.getJedis(9)) {
            assertTrue(one.exists(dayKey));
            assertEquals(vtime * 1000, JSON.parseObject(nine.get(VID + "_monitor_alarmInfo")).getLongValue("alarmTime"));
        }
        assertEquals("紧急报警", TestSupport.mysql().queryForObject("SELECT description FROM alarm_handle"
                + " WHERE vehicle_id = ? AND alarm_start_time = ? AND alarm_type = 0", String.class, VID, vtime * 1000));
    }

    @Test
    public void batchPutSendsAlarmsToAlarmHandleTable() throws Exception {
        long vtime = System.currentTimeMillis() / 1000 - 3600;
        // StoreBoltBuilder's bolt with hbase.batch.put=true
        StoreBolt store = new StoreBolt();
        store.setBatch(true);
        store.setRedisSentinels(PropConfig.getProperty("redis.sentinels"));
        store.setRedisPwd(PropConfig.getProperty("redis.password"));
        TestSupport.Emitted out = new TestSupport.Emitted();
        store.prepare(StorageSupport.stormConf(), null, out.bolt());

        store.execute(StorageSupport.location(512, vtime, 1, 1234.5));
        Tuple position = stored(out.next(5));
        List<Object> alarm = out.next(5);
        assertEquals(VID + "-A", alarm.get(0));
        SaltedHBaseBolt alarmBolt = StorageSupport.bean("alarmBolt", new TestSupport.Emitted());
        alarmBolt.execute(position);
        alarmBolt.execute(stored(alarm));
        alarmBolt.execute(tick());

        byte[] key = Bytes.add(new byte[] {1}, VEHICLE, Bytes.add(bigint(vtime * 1000), new byte[] {(byte) 0x80, 0, 0, 0}));
        assertEquals("京A12345", Bytes.toString(cell(row("ALARM_HANDLE", key), "PLATE_NUMBER")));
        assertEquals(Integer.valueOf(0), TestSupport.mysql().queryForObject("SELECT COUNT(*) FROM alarm_handle"
                + " WHERE vehicle_id = ? AND alarm_start_time = ?", Integer.class, VID, vtime * 1000));
    }

    /** A continuous type in the alarm set, such as driving behaviour 13014, is no one-shot alarm. */
    @Test
    public void continuousTypesOfTheAlarmSetAreNoOneShotAlarms() throws Exception {
        long vtime = System.currentTimeMillis() / 1000 - 7200;
        StoreBolt store = TestSupport.context().getBean("storeBolt", StoreBolt.class);
        store.prepare(StorageSupport.stormConf(), null, new TestSupport.Emitted().bolt());
        String json = new String(((StreamData) StorageSupport.location(512, vtime, 0, 1.0).getValue(1)).getData(),
                StandardCharsets.UTF_8).replace("\"alarm\":0,", "\"alarm\":0,\"globalAlarmSet\":\"13013,13014\",");
        store.execute(StorageSupport.message(json));

        assertEquals(Integer.valueOf(0), TestSupport.mysql().queryForObject("SELECT COUNT(*) FROM alarm_handle"
                + " WHERE vehicle_id = ? AND alarm_start_time = ?", Integer.class, VID, vtime * 1000));
    }
}
