/*
 * Runs entry-and-exit drives and a repeated fatigue bit through FenceRouterBolt for one vehicle,
 * reported under different device ids, and checks which codes land in pushAlarmSet or
 * globalAlarmSet. Setup loads the fence SQL, stores one setting per device key plus default_push,
 * clears the vehicle's alarms and opens the push router. close() resets default_push to null
 * before closing the router, and each test starts from an empty receive queue.
 */
package com.zw.stormstreaming.storm.bolt;

import static com.zw.stormstreaming.storm.bolt.AlarmBolts.body;
import static com.zw.stormstreaming.storm.bolt.AlarmBolts.execute;
import static com.zw.stormstreaming.storm.bolt.AlarmBolts.gpsTime;
import static com.zw.stormstreaming.storm.bolt.AlarmBolts.millis;
import static com.zw.stormstreaming.storm.bolt.AlarmBolts.pushed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.zw.stormstreaming.TestSupport;
import com.zw.stormstreaming.storm.JobSupport;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * filterAlarmType and buildAlarm against the push settings in Redis db 13 ("3_<deviceId>", else
 * "default_push"): "NO" pushes nothing, push mode 1 fills the push set and 2 the global set, and a
 * lasting alarm whose stored handle is handled (status 1) is no longer pushed.
 */
public class PushSettingRulesTest {

    private static final String VEHICLE = "f1000000-0000-0000-0000-000000000003";

    private static TestSupport.Router push;

    @BeforeClass
    public static void data() throws Exception {
        AlarmBolts.loadSql("fence-router-rules.sql");
        // frbNO gets "NO"; frbP1 gets mode 1 for 7211 and 74; frbP2 gets mode 2 for 7211; frbL
        // gets mode 1 for code 2. frbAB gets null, and the test expects it to take default_push's
        // mode 1 for 7211.
        AlarmBolts.redis(13, "3_frbNO", "NO",
                "3_frbP1", "{\"a\":{\"7211\":[1],\"74\":[1]}}",
                "3_frbP2", "{\"a\":{\"7211\":[2]}}",
                "3_frbAB", null,
                "default_push", "{\"d\":{\"7211\":[1]}}",
                "3_frbL", "{\"a\":{\"2\":[1]}}");
        AlarmBolts.clearAlarms(VEHICLE);
        push = JobSupport.router("zmqConfig.connect");
    }

    @AfterClass
    public static void close() {
        // Resets the shared default_push key to null, so it does not outlast this class.
        AlarmBolts.redis(13, "default_push", null);
        push.close();
    }

    @Before
    public void drain() {
        // Each test reads its own messages from the first one on.
        push.received.clear();
    }

    /** Enters and leaves the vehicle's circle (entry alarm 7211 only is in the settings) as the device. */
    private static void enterAndLeave(FenceRouterBolt bolt, String device, String pushAlarmSet) {
        // 30.00 lies inside the vehicle's circle and 30.02 outside it, 10 s ago and then 5 s ago.
        JSONObject in = body(VEHICLE, device, 117.05, 30.00, 30, gpsTime(10));
        // The codes the device reports with the entry, filtered by that device's setting along
        // with the entry alarm.
        in.put("pushAlarmSet", pushAlarmSet);
        execute(bolt, in);
        execute(bolt, body(VEHICLE, device, 117.05, 30.02, 30, gpsTime(5)));
    }

    @Test
    public void theDevicesPushSettingsDecideWhatIsPushed() throws Exception {
        FenceRouterBolt bolt = AlarmBolts.fenceRouterBolt();
        // This device's "NO" setting pushes nothing, so the first message read comes from frbP1.
        enterAndLeave(bolt, "frbNO", "74");
        // 99 is in no setting; 14411 (sensor abnormal) passes without one
        enterAndLeave(bolt, "frbP1", "74,99,14411,");
        enterAndLeave(bolt, "frbP2", null);
        enterAndLeave(bolt, "frbAB", null);

        JSONObject first = pushed(push);
        assertEquals("frbP1", first.getJSONObject("monitorInfo").getString("deviceId"));
        // 74 is kept by the setting, 99 is dropped, 14411 passes, the empty entry after the
        // trailing comma adds nothing, and the entry 7211 comes last.
        assertEquals("74,14411,7211", first.getString("pushAlarmSet"));
        JSONObject second = pushed(push);
        assertEquals("frbP2", second.getJSONObject("monitorInfo").getString("deviceId"));
        // Mode 2 puts 7211 in the global set and leaves the push set null.
        assertEquals("7211", second.getString("globalAlarmSet"));
        assertNull(second.getString("pushAlarmSet"));
        JSONObject third = pushed(push);
        assertEquals("frbAB", third.getJSONObject("monitorInfo").getString("deviceId"));
        // No setting of its own, so default_push decides and 7211 is pushed in mode 1.
        assertEquals("7211", third.getString("pushAlarmSet"));
    }

    @Test
    public void aHandledLastingAlarmIsNoLongerPushed() throws Exception {
        FenceRouterBolt bolt = AlarmBolts.fenceRouterBolt();
        long[] t = {gpsTime(30), gpsTime(20), gpsTime(10)};
        // First fix of the lasting alarm; it is pushed.
        fatigue(bolt, t[0]);
        // the fatigue bit (2) started at t[0]; the platform's handle of it is handled
        TestSupport.mysql().update("REPLACE INTO alarm_handle (vehicle_id, alarm_start_time, alarm_type, status) "
                + "VALUES (?, ?, 2, 1)", VEHICLE, millis(t[0]));
        // The handle for the start time now has status 1, so this message is the one the test
        // expects not to be pushed.
        fatigue(bolt, t[1]);
        // Back to status 0, so the next fix of the same alarm is pushed again.
        TestSupport.mysql().update("UPDATE alarm_handle SET status = 0 WHERE vehicle_id = ?", VEHICLE);
        fatigue(bolt, t[2]);

        // Two pushes, for t[0] and t[2], with nothing for t[1] in between.
        assertEquals(t[0], (long) pushed(push).getLong("gpsTime"));
        assertEquals(t[2], (long) pushed(push).getLong("gpsTime"));
    }

    private static void fatigue(FenceRouterBolt bolt, long time) {
        // Alarm word 4 sets bit 2, and pushAlarmSet names code 2, which frbL's setting pushes in
        // mode 1.
        JSONObject body = body(VEHICLE, "frbL", 117.05, 30.02, 30, time);
        body.put("alarm", 4);
        body.put("pushAlarmSet", "2");
        execute(bolt, body);
    }
}
