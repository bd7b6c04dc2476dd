package com.zw.stormstreaming.storm.bolt;

import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.stormstreaming.TestSupport;
import com.zw.stormstreaming.redis.RedisClient;
import com.zw.stormstreaming.utils.PropConfig;
import com.zw.stormstreaming.utils.StreamData;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.storm.topology.IRichBolt;
import org.apache.storm.tuple.Fields;
import org.apache.storm.utils.Utils;
import org.zeromq.ZMQ;
import org.zeromq.ZMsg;

import redis.clients.jedis.Jedis;

/**
 * Helpers of the FenceRouterBolt and ProvinceStandardBolt tests: data loading (before the first
 * prepare, since CacheDataUtil snapshots MySQL and Redis then), the bolts as Storm hands them to a
 * worker (a serialized copy of the Spring bean, then prepare), location messages and alarm rows.
 */
final class AlarmBolts {

    static final String SEED_VEHICLE = "11111111-1111-1111-1111-111111111111";

    private AlarmBolts() {
    }

    /** examples/seed.sql, then the given test scripts, all read as UTF-8. */
    static void loadSql(String... resources) throws Exception {
        TestSupport.seed();
        for (String r : resources) {
            TestSupport.runSql(r);
        }
    }

    /** Sets (or, for a null value, deletes) keys in a Redis database: key, value, key, value... */
    static void redis(int db, String... keyValues) {
        RedisClient.getInstance(PropConfig.getProperty("redis.sentinels"), PropConfig.getProperty("redis.password"));
        try (Jedis jedis = RedisClient.getJedis(db)) {
            for (int i = 0; i < keyValues.length; i += 2) {
                if (keyValues[i + 1] == null) {
                    jedis.del(keyValues[i]);
                } else {
                    jedis.set(keyValues[i], keyValues[i + 1]);
                }
            }
        }
    }

    /** A serialized copy of the named bean, prepared with the collector. */
    static <T extends IRichBolt> T prepared(String bean, Class<T> type, TestSupport.Emitted emitted) {
        T bolt = Utils.javaDeserialize(Utils.javaSerialize(TestSupport.context().getBean(bean)), type);
        bolt.prepare(new HashMap<>(), null, emitted.bolt());
        return bolt;
    }

    static FenceRouterBolt fenceRouterBolt() {
        return prepared("fenceRouterBolt", FenceRouterBolt.class, new TestSupport.Emitted());
    }

    /** GPS time (yyMMddHHmmss) of the given number of seconds ago. */
    static long gpsTime(long secondsAgo) {
        return Long.parseLong(new SimpleDateFormat("yyMMddHHmmss").format(new Date(System.currentTimeMillis() - secondsAgo * 1000)));
    }

    /** Epoch milliseconds of a GPS time, as the bolt stamps alarm start times. */
    static long millis(long gpsTime) throws Exception {
        return new SimpleDateFormat("yyyyMMddHHmmss").parse("20" + gpsTime).getTime();
    }

    /** A located (status 3) position body of a vehicle, as the device gateway sends it. */
    static JSONObject body(String monitorId, String deviceId, double lon, double lat, double speed, long gpsTime) {
        JSONObject monitor = new JSONObject();
        monitor.put("monitorId", monitorId);
        monitor.put("monitorName", "T-" + deviceId);
        monitor.put("monitorType", 0);
        monitor.put("deviceId", deviceId);
        monitor.put("deviceNumber", "N-" + deviceId);
        monitor.put("simcardNumber", "13900000000");
        monitor.put("groupId", "44444444-4444-4444-4444-444444444444");
        monitor.put("plateColor", 1);
        JSONObject body = new JSONObject();
        body.put("gpsTime", gpsTime);
        body.put("longitude", lon);
        body.put("latitude", lat);
        body.put("gpsSpeed", speed);
        body.put("alarm", 0);
        body.put("status", 3);
        body.put("swiftNumber", 1);
        body.put("protocolType", "1");
        body.put("monitorInfo", monitor);
        return body;
    }

    /** Executes the body as the tuple RouterSpout emits for it. */
    static void execute(IRichBolt bolt, JSONObject body) {
        JSONObject monitor = body.getJSONObject("monitorInfo");
        JSONObject desc = new JSONObject();
        desc.put("deviceId", monitor.getString("deviceId"));
        desc.put("deviceNumber", monitor.getString("deviceNumber"));
        desc.put("monitorId", monitor.getString("monitorId"));
        desc.put("msgID", 512);
        JSONObject head = new JSONObject();
        head.put("msgID", 512);
        head.put("mobile", monitor.getString("simcardNumber"));
        JSONObject data = new JSONObject();
        data.put("msgHead", head);
        data.put("msgBody", body);
        JSONObject message = new JSONObject();
        message.put("desc", desc);
        message.put("data", data);
        byte[] bytes = message.toJSONString().getBytes(StandardCharsets.UTF_8);
        bolt.execute(TestSupport.tuple("routerSpout", new Fields("key", "value"), desc.getString("deviceId"),
                new StreamData(bytes)));
    }

    /**
     * The next message a platform server gets, or null after 10 s. Router.next is not used: ZFrame's
     * toString gives hex for frames that are not plain ASCII, such as plates in Chinese.
     */
    static JSONObject next(TestSupport.Router server) throws InterruptedException {
        ZMsg msg = server.received.poll(10, TimeUnit.SECONDS);
        return msg == null ? null : JSON.parseObject(msg.getLast().getString(ZMQ.CHARSET));
    }

    /** The msgBody of the next alarm message the push server gets. */
    static JSONObject pushed(TestSupport.Router push) throws InterruptedException {
        JSONObject message = next(push);
        assertNotNull("no alarm pushed", message);
        return message.getJSONObject("data").getJSONObject("msgBody");
    }

    /** Whether a comma-separated alarm set holds the alarm type. */
    static boolean holds(String set, String type) {
        return set != null && ("," + set + ",").contains("," + type + ",");
    }

    /** The stored alarm handles of a vehicle, oldest first. */
    static List<Map<String, Object>> alarms(String vehicleId) {
        return TestSupport.mysql().queryForList(
                "SELECT * FROM alarm_handle WHERE vehicle_id = ? ORDER BY alarm_start_time, alarm_type", vehicleId);
    }

    static void clearAlarms(String... vehicleIds) {
        for (String v : vehicleIds) {
            TestSupport.mysql().update("DELETE FROM alarm_handle WHERE vehicle_id = ?", v);
        }
    }
}
