/*
 * Drives FenceRouterBolt directly with location tuples for the seed vehicle and checks what a
 * ROUTER at the zmqConfig.connect address receives and what lands in alarm_handle. The last test
 * feeds the tuple FenceRouterBolt emits to ProvinceStandardBolt and reads what a ROUTER at the
 * t809 address gets. Class setup loads the seed SQL and Redis database 13 before any bolt is
 * prepared, and opens the push router once for all tests. Each test starts with no alarm rows for
 * the vehicle, an empty push queue and a freshly deserialized, prepared bolt.
 */
package com.zw.stormstreaming.storm.bolt;

import static com.zw.stormstreaming.storm.bolt.AlarmBolts.SEED_VEHICLE;
import static com.zw.stormstreaming.storm.bolt.AlarmBolts.alarms;
import static com.zw.stormstreaming.storm.bolt.AlarmBolts.body;
import static com.zw.stormstreaming.storm.bolt.AlarmBolts.execute;
import static com.zw.stormstreaming.storm.bolt.AlarmBolts.gpsTime;
import static com.zw.stormstreaming.storm.bolt.AlarmBolts.holds;
import static com.zw.stormstreaming.storm.bolt.AlarmBolts.millis;
import static com.zw.stormstreaming.storm.bolt.AlarmBolts.pushed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.stormstreaming.TestSupport;
import com.zw.stormstreaming.storm.JobSupport;
import com.zw.stormstreaming.utils.store.DeviceAlarmStartTimeManager;

import java.util.List;
import java.util.Map;

import org.apache.storm.tuple.Fields;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 4 to 7 on the seed vehicle (京A12345, device d1): fence, speed and IO alarms pushed by
 * FenceRouterBolt to the alarm-push server and stored, and the JT/T 809 forwarding of what it
 * passes on to ProvinceStandardBolt.
 */
public class AlarmJobsTest {

    private static TestSupport.Router push;

    private FenceRouterBolt bolt;

    @BeforeClass
    public static void data() throws Exception {
        AlarmBolts.loadSql();
        // Written before any bolt is prepared, because prepare snapshots Redis; the keys give
        // device d1 push settings for types 7211, 76 and 1, the seed vehicle a platform top speed
        // of 100, and an IO setting for 14000.
        AlarmBolts.redis(13,
                "3_d1", "{\"clbs\":{\"7211\":[1],\"76\":[1],\"1\":[2]}}",
                SEED_VEHICLE + "_76_alarm_param", "{\"calStandard\":0,\"topSpeed\":100}",
                SEED_VEHICLE + "_ioAlarm_Setting", "{\"14000\":{\"parameterValue\":1,\"alarmPush\":1}}");
        // Binding retries for up to two minutes while another test still holds the port.
        push = JobSupport.router("zmqConfig.connect");
    }

    @AfterClass
    public static void close() {
        // Closing the context frees the push port for test classes that run later.
        push.close();
    }

    @Before
    public void bolt() {
        // Without this, rows left by an earlier test would make the size and get(0) checks read
        // the wrong alarm.
        AlarmBolts.clearAlarms(SEED_VEHICLE);
        // Drops messages from earlier tests, so the next poll returns this test's push.
        push.received.clear();
        bolt = AlarmBolts.fenceRouterBolt();
    }

    /** Job 4: entering the seed's circle (500 m around 116.40, 39.90) pushes 7211 and stores it. */
    @Test
    public void enteringACircleFencePushesAndStoresTheAlarm() throws Exception {
        // gpsTime(0) is the current time, and the position is the circle's centre, so it lies
        // inside the fence.
        execute(bolt, body(SEED_VEHICLE, "d1", 116.40, 39.90, 30, gpsTime(0)));

        JSONObject message = AlarmBolts.next(push);
        // AlarmBolts.next returns null after 10 s, and a null here fails with a
        // NullPointerException rather than an assertion message.
        assertEquals(3088, (int) message.getJSONObject("desc").getInteger("msgID"));
        JSONObject alarm = message.getJSONObject("data").getJSONObject("msgBody");
        assertTrue(alarm.toJSONString(), holds(alarm.getString("pushAlarmSet"), "7211"));
        assertEquals("fc2", alarm.getString("fenceConfigId"));
        assertEquals("zw_m_circle", alarm.getString("fenceType"));
        List<Map<String, Object>> rows = alarms(SEED_VEHICLE);
        assertEquals(1, rows.size());
        assertEquals(7211, rows.get(0).get("alarm_type"));
        assertEquals("天安门", rows.get(0).get("fence_name"));
        assertEquals("京A12345", rows.get(0).get("plate_number"));
    }

    /** Job 5: outside every fence, 120 km/h against the platform's 100 starts alarm 76. */
    @Test
    public void platformOverspeedIsPushedAndStored() throws Exception {
        long time = gpsTime(0);
        // Outside the seed circle: 0.05 degrees of latitude is about 5.5 km, far beyond its 500 m
        // radius; 120 exceeds the topSpeed of 100 set in Redis.
        execute(bolt, body(SEED_VEHICLE, "d1", 116.45, 39.95, 120, time));

        JSONObject alarm = pushed(push);
        assertTrue(alarm.toJSONString(), holds(alarm.getString("pushAlarmSet"), "76"));
        assertEquals(Integer.valueOf(0), alarm.getInteger("speedAlarmFlag"));
        Map<String, Object> row = alarms(SEED_VEHICLE).get(0);
        assertEquals(76, row.get("alarm_type"));
        // The start time is the GPS time read as yyyyMMddHHmmss with "20" prefixed, so it has
        // whole-second precision.
        assertEquals(millis(time), row.get("alarm_start_time"));
        assertEquals(100.0, (Double) row.get("speed_limit"), 0);
        assertEquals(120.0, (Double) row.get("max_speed"), 0);
    }

    /**
     * Job 6: input 0 (door) at the configured level raises IO alarm 14000 with its start time,
     * and the device's own alarm set keeps only the types its push settings list.
     */
    @Test
    public void ioStateAlarmIsPushedAndStoredAndTheAlarmSetFiltered() throws Exception {
        long time = gpsTime(0);
        JSONObject body = body(SEED_VEHICLE, "d1", 116.45, 39.95, 30, time);
        // The device's own set has types 1 and 99; only 1 is listed in the "3_d1" push settings,
        // so the pushed set is expected to be "1".
        body.put("globalAlarmSet", "1,99,");
        // signal0 is 1, matching the parameterValue of 1 configured for 14000 in Redis.
        body.put("ioSignalData", JSON.parseArray("[{\"unusual\":0,\"signal0\":1,\"signal1\":2,\"signal2\":2,\"signal3\":2}]"));
        execute(bolt, body);

        JSONObject alarm = pushed(push);
        assertEquals("1", alarm.getString("globalAlarmSet"));
        assertTrue(alarm.toJSONString(), holds(alarm.getString("pushAlarmSet"), "14000"));
        // holds splits on commas, so this passes only if "关" is a whole element of alarmName.
        assertTrue(holds(alarm.getString("alarmName"), "关"));
        Map<String, Object> row = alarms(SEED_VEHICLE).get(0);
        assertEquals(14000, row.get("alarm_type"));
        assertEquals(millis(time), row.get("alarm_start_time"));
        assertEquals(1, row.get("alarm_source"));
        // DeviceAlarmStartTimeManager keeps static state, so the test reads in this JVM the start
        // time the bolt recorded.
        assertEquals(Long.valueOf(millis(time)), DeviceAlarmStartTimeManager.get(SEED_VEHICLE, "14000"));
    }

    /** Job 7: a 809 position (0x1200) and the emergency alarm (0x1400, warn type 3) reach the gateway. */
    @Test
    public void provincialForwardingSendsJtt809Messages() throws Exception {
        TestSupport.Emitted emitted = new TestSupport.Emitted();
        // This collector keeps the tuple FenceRouterBolt passes on, which is then handed to
        // ProvinceStandardBolt.
        FenceRouterBolt fence = AlarmBolts.prepared("fenceRouterBolt", FenceRouterBolt.class, emitted);
        ProvinceStandardBolt province = AlarmBolts.prepared("provinceStandardBolt", ProvinceStandardBolt.class,
                new TestSupport.Emitted());
        JSONObject body = body(SEED_VEHICLE, "d1", 116.45, 39.95, 30, gpsTime(0));
        body.put("checkProtocolTypes", "4");
        body.put("alarm", 1);
        body.put("originalLongitude", 116.45);
        body.put("originalLatitude", 39.95);
        body.put("gpsAttachInfoList", JSON.parseArray("[{\"gpsAttachInfoID\":1,\"mileage\":1234.5}]"));
        execute(fence, body);
        // Waits up to 5 s; a null means FenceRouterBolt passed nothing on for this body.
        List<Object> tuple = emitted.next(5);
        assertNotNull(tuple);

        // Closed at the end of the try, freeing the t809 port for later tests.
        try (TestSupport.Router gateway = JobSupport.router("zmqConfig.t809Connect")) {
            // The emitted values are rewrapped as a fenceRouterBolt tuple with fields key and
            // value, in that order.
            province.execute(TestSupport.tuple("fenceRouterBolt", new Fields("key", "value"), tuple.toArray()));
            JSONObject position = AlarmBolts.next(gateway);
            assertEquals(0x1200, (int) position.getJSONObject("msgHead").getInteger("msgID"));
            assertEquals("13900000000", position.getJSONObject("msgHead").getString("identification"));
            JSONObject gps = position.getJSONObject("msgBody").getJSONObject("data").getJSONObject("gps");
            // Latitude 39.95 is expected scaled by one million: 39.95 × 1,000,000 = 39,950,000.
            assertEquals(39950000L, (long) gps.getLong("lat"));
            // Mileage 1234.5 from gpsAttachInfoList is expected scaled by ten: 12345.
            assertEquals(12345L, (long) gps.getLong("vec3"));
            // The warning must arrive after the position, because the messages are read in the
            // order they arrive.
            JSONObject warn = AlarmBolts.next(gateway);
            assertEquals(0x1400, (int) warn.getJSONObject("msgHead").getInteger("msgID"));
            assertEquals(3, (int) warn.getJSONObject("msgBody").getJSONObject("data").getInteger("warnType"));
        }
    }
}
