package com.zw.stormstreaming.storm.spout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.stormstreaming.TestSupport;
import com.zw.stormstreaming.utils.PropConfig;
import com.zw.stormstreaming.redis.RedisClient;
import com.zw.stormstreaming.storm.JobSupport;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import org.zeromq.ZMsg;

import redis.clients.jedis.Jedis;

/**
 * Job 11: when a key of a vehicle expires in Redis db 15, RouterSpout builds the long-offline
 * alarm 82 from the vehicle's last location (db 7) and the push setting of its device (db 13),
 * pushes it, marks the vehicle alarming in db 15 and stores the alarm handle in MySQL.
 */
public class LongOffLineTest {
    private static final String VID = "11111111-1111-1111-1111-000000000b0";
    private static TestSupport.Router push;

    @BeforeClass
    public static void openSpout() throws Exception {
        push = JobSupport.router("zmqConfig.connect");
        RouterSpout spout = TestSupport.context().getBean("fenceRouterSpout", RouterSpout.class);
        long patterns;
        RedisClient.getInstance(PropConfig.getProperty("redis.sentinels"), PropConfig.getProperty("redis.password"));
        try (Jedis jedis = RedisClient.getJedis(15)) {
            patterns = jedis.pubsubNumPat();
            spout.open(new HashMap<>(), null, new TestSupport.Emitted().spout());
            for (int i = 0; i < 30 && jedis.pubsubNumPat() <= patterns; i++) {
                Thread.sleep(500);
            }
        }
    }

    @AfterClass
    public static void closeRouter() {
        push.close();
    }

    /** Vehicle VID+n on device lo+n, last seen at Tiananmen, with the given push setting. */
    private static String vehicle(int n, String pushSetting) {
        String vid = VID + n;
        try (Jedis db7 = RedisClient.getJedis(7); Jedis db13 = RedisClient.getJedis(13);
             Jedis db15 = RedisClient.getJedis(15)) {
            db7.set(vid + "-location", JobSupport.location("lo" + n, vid, 1735689600L, 116.4005, 39.9003, 0));
            if (pushSetting == null) {
                db13.del("3_lo" + n, "default_push");
            } else {
                db13.set("3_lo" + n, pushSetting);
            }
            db15.del(vid + "-alarming");
        }
        TestSupport.mysql().update("DELETE FROM alarm_handle WHERE vehicle_id = ?", vid);
        return vid;
    }

    private static void goOffline(String vid, long millis) {
        try (Jedis db15 = RedisClient.getJedis(15)) {
            db15.psetex(vid + "-offline", millis, "1");
        }
    }

    /**
     * The first pushed message about the vehicle, as UTF-8 text (Router.next shows non-ASCII
     * frames as hex); null after 30 s or if one about a forbidden vehicle comes first.
     */
    private static String pushedFor(String vid, String... forbidden) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            ZMsg msg = push.received.poll(1, TimeUnit.SECONDS);
            String text = msg == null ? "" : new String(msg.getLast().getData(), StandardCharsets.UTF_8);
            for (String other : forbidden) {
                if (text.contains(other)) {
                    return null;
                }
            }
            if (text.contains(vid)) {
                return text;
            }
        }
        return null;
    }

    private static JSONObject body(String pushed) {
        JSONObject data = JSON.parseObject(JSON.parseObject(pushed).getString("data"));
        return JSON.parseObject(data.getString("msgBody"));
    }

    private static String alarming(String vid) {
        try (Jedis db15 = RedisClient.getJedis(15)) {
            return db15.get(vid + "-alarming");
        }
    }

    private static int handles(String vid) {
        return TestSupport.mysql().queryForObject(
                "SELECT COUNT(*) FROM alarm_handle WHERE vehicle_id = ? AND alarm_type = 82", Integer.class, vid);
    }

    @Test
    public void expiredKeyRaisesAlarm82() throws Exception {
        String vid = vehicle(1, "{\"lo1\":{\"82\":[1]}}");
        goOffline(vid, 500);

        String pushed = pushedFor(vid);
        assertNotNull("alarm 82 not pushed", pushed);
        assertEquals(3088, JSON.parseObject(pushed).getJSONObject("desc").getIntValue("msgID"));
        assertEquals("82", body(pushed).getString("pushAlarmSet"));
        assertEquals(82, JSON.parseObject(alarming(vid)).getIntValue("alarmType"));
        assertEquals("长时间下线(平台)", TestSupport.mysql().queryForObject(
                "SELECT description FROM alarm_handle WHERE vehicle_id = ? AND alarm_type = 82", String.class, vid));
    }

    /**
     * Push mode 2 goes to the global alarm set; mode 0 makes nothing; a setting without 82, and
     * the setting "NO" (push off), and no setting at all (no default either), store the alarm
     * without pushing it. The listener handles expiries one by one, so once mode 2's
     * alarm is pushed the two earlier ones are done.
     */
    @Test
    public void pushModeDecidesWhatHappens() throws Exception {
        String none = vehicle(0, "{\"lo0\":{\"82\":[0]}}");
        String global = vehicle(2, "{\"lo2\":{\"82\":[2]}}");
        String unset = vehicle(3, "{\"lo3\":{\"7211\":[1]}}");
        String off = vehicle(4, "NO");
        String bare = vehicle(5, null);
        goOffline(bare, 300);
        goOffline(none, 300);
        goOffline(unset, 300);
        goOffline(off, 300);
        goOffline(global, 1500);

        String pushed = pushedFor(global, none, unset, off, bare);
        assertNotNull("alarm 82 of push mode 2 not pushed, or another pushed first", pushed);
        assertEquals("82", body(pushed).getString("globalAlarmSet"));
        assertNull(body(pushed).getString("pushAlarmSet"));
        assertEquals(1, handles(global));
        assertEquals(Integer.valueOf(2), TestSupport.mysql().queryForObject(
                "SELECT push_type FROM alarm_handle WHERE vehicle_id = ?", Integer.class, global));

        assertEquals(1, handles(unset));
        assertTrue(alarming(unset).contains("\"alarmType\":82"));
        assertEquals(1, handles(off));
        assertEquals(1, handles(bare));
        assertEquals(0, handles(none));
        assertNull(alarming(none));
    }
}
