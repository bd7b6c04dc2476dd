/*
 * Builds SaltedHBaseBolt the way the storm job does, against the POSITIONAL table, and checks the
 * rows it writes by reading them back with StorageSupport.row. Each test makes its own bolt
 * through bolt(), which sets the bucket and batch sizes, copies the bolt and prepares it. The test
 * then feeds position tuples and looks for a row key made of the vehicle's UUID bytes followed by
 * the vtime as bigint, with a salt byte in front when buckets are used. The shared time counter
 * gives each test a fresh range of vtimes, and Acks records what the bolt acks and fails.
 */
package com.zw.stormstreaming.storm.bolt;

import static com.zw.stormstreaming.storm.bolt.StorageSupport.bigint;
import static com.zw.stormstreaming.storm.bolt.StorageSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zw.stormstreaming.TestSupport;
import com.zw.stormstreaming.redis.RedisClient;
import com.zw.stormstreaming.storm.mapper.PositionalMapper;
import com.zw.stormstreaming.utils.PropConfig;
import com.zw.stormstreaming.utils.UuidUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.apache.hadoop.hbase.util.Bytes;
import org.apache.storm.tuple.Fields;
import org.apache.storm.tuple.Tuple;
import org.apache.storm.utils.Utils;
import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * SaltedHBaseBolt's rules, on POSITIONAL as PositionalBoltBuilder sets it up: the salt byte,
 * flushing at batchSize or on a tick, a tuple that cannot be mapped, and the Redis day keys.
 */
public class SaltedHBaseBoltTest {
    private static final String VID = "89000000-0000-0000-0000-0000000000b1";
    /**
     * The UUID bytes that begin every row key of this vehicle.
     */
    private static final byte[] VEHICLE = UuidUtils.getBytesFromUUID(UUID.fromString(VID));
    private static final String SENTINELS = PropConfig.getProperty("redis.sentinels");
    private static final String PASSWORD = PropConfig.getProperty("redis.password");
    /**
     * Epoch seconds, moved on by 10 in each test so that the vtimes t+1 to t+4 of one test never
     * hit rows an earlier test wrote in the same run.
     */
    private static long time = System.currentTimeMillis() / 1000;

    /** Keeps the tuples a bolt acks and fails, and lets it report errors. */
    static class Acks extends TestSupport.Emitted {
        final List<Tuple> acked = new ArrayList<>();
        final List<Tuple> failed = new ArrayList<>();

        @Override
        public void ack(Tuple input) {
            acked.add(input);
        }

        @Override
        public void fail(Tuple input) {
            failed.add(input);
        }

        /**
         * Errors the bolt reports are ignored; the tests check only the acked and failed lists.
         */
        @Override
        public void reportError(Throwable error) {
        }
    }

    @BeforeClass
    public static void redis() {
        // Sets up the Redis pool before any bolt is prepared; dayKeysExpireAfterTheConfiguredTtl
        // reads db 1 through it.
        RedisClient.getInstance(SENTINELS, PASSWORD);
    }

    private static SaltedHBaseBolt bolt(int bucketSize, int batchSize, TestSupport.Emitted out) {
        PositionalMapper mapper = new PositionalMapper();
        mapper.setFieldKey("positional");
        mapper.setColumnFamily("0");
        SaltedHBaseBolt built = new SaltedHBaseBolt("POSITIONAL", mapper).withConfigKey("HB_CONFIG")
                .withBucketSize(bucketSize).withBatchSize(batchSize).withFlushIntervalSecs(1);
        // as Storm hands it to a worker
        SaltedHBaseBolt bolt = Utils.javaDeserialize(Utils.javaSerialize(built), SaltedHBaseBolt.class);
        bolt.prepare(StorageSupport.stormConf(), null, out.bolt());
        return bolt;
    }

    private static Tuple position(long vtime) {
        // A key ending in -P marks a position; vehicleId and vtime in the JSON are what end up in
        // the row key that stored() checks.
        return TestSupport.tuple("storeBolt", new Fields("key", "value"), VID + "-P",
                "{\"vehicleId\":\"" + VID + "\",\"vtime\":" + vtime + ",\"plateNumber\":\"T89\"}");
    }

    private static boolean stored(int salt, long vtime) throws Exception {
        // The unsalted key is the UUID bytes then bigint(vtime); a negative salt checks that key
        // as it is, and any other value puts that byte in front.
        byte[] key = Bytes.add(VEHICLE, bigint(vtime));
        return !row("POSITIONAL", salt < 0 ? key : Bytes.add(new byte[] {(byte) salt}, key)).isEmpty();
    }

    @Test
    public void saltFollowsThePositionInTheBatchAndZeroBucketsAddNone() throws Exception {
        // With 3 buckets the salt is the 1-based position in the batch mod 3: t+1 gets 1, t+2 gets
        // 2, and t+3 gets 3 % 3 = 0; the batch of 3 is written by the third execute.
        long t = time += 10;
        SaltedHBaseBolt salted = bolt(3, 3, new TestSupport.Emitted());
        for (int i = 1; i <= 3; i++) {
            salted.execute(position(t + i));
        }
        assertTrue(stored(1, t + 1) && stored(2, t + 2) && stored(0, t + 3));

        // Batch size 1 writes on the single execute, and with zero buckets the key has no salt
        // byte.
        bolt(0, 1, new TestSupport.Emitted()).execute(position(t + 4));
        assertTrue(stored(-1, t + 4));
    }

    @Test
    public void batchIsWrittenAtBatchSizeOrOnTickAndAlarmTuplesAreSkipped() throws Exception {
        long t = time += 10;
        Acks acks = new Acks();
        // One bucket means salt 0 for every row, and batch size 2 means every second mappable
        // position triggers a write.
        SaltedHBaseBolt bolt = bolt(1, 2, acks);
        Tuple alarm = TestSupport.tuple("storeBolt", new Fields("key", "value"), VID + "-A", "{}");
        Tuple broken = TestSupport.tuple("storeBolt", new Fields("key", "value"), VID + "-P", "not json");
        Tuple first = position(t + 1);
        Tuple second = position(t + 2);
        Tuple third = position(t + 3);
        Tuple tick = StorageSupport.tick();
        // The -A tuple is acked at once and never joins the batch, so first alone does not reach
        // batch size.
        bolt.execute(alarm);
        bolt.execute(first);
        assertFalse(stored(0, t + 1));
        // a tuple that cannot be mapped is failed alone; the batch keeps the first
        bolt.execute(broken);
        assertEquals(Arrays.asList(broken), acks.failed);
        // second makes two in the batch together with first, since the broken tuple was not
        // counted, so both are written.
        bolt.execute(second);
        assertTrue(stored(0, t + 1) && stored(0, t + 2));
        bolt.execute(third);
        assertFalse(stored(0, t + 3));
        // The tick writes the lone third position; the expected ack order puts the tick before
        // third.
        bolt.execute(tick);
        assertTrue(stored(0, t + 3));
        assertEquals(Arrays.asList(alarm, first, second, tick, third), acks.acked);
    }

    @Test
    public void dayKeysExpireAfterTheConfiguredTtl() throws Exception {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // The day key is the vehicle id, today's local midnight in epoch seconds, and p, stored in
        // Redis db 1.
        String key = VID + "|" + day.getTimeInMillis() / 1000 + "|p";
        // Zero buckets and batch size 1 make the single execute write at once; withTTL(60) is the
        // expiry under test.
        SaltedHBaseBolt bolt = bolt(0, 1, new TestSupport.Emitted()).withRedis(SENTINELS, PASSWORD).withTTL(60);
        try (Jedis one = RedisClient.getJedis(1)) {
            // Deleting the key first means any TTL seen comes from this execute.
            one.del(key);
            bolt.execute(position(time += 10));
            long ttl = one.ttl(key);
            assertTrue("TTL of " + key + ": " + ttl, ttl > 0 && ttl <= 60);
        }
    }
}
