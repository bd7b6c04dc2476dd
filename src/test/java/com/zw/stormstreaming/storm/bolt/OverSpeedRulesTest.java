/*
 * Sends timed position sequences at one fixed point through FenceRouterBolt and checks alarm 76 in
 * two places: the pushed speedAlarmFlag and GPS time of each message, and the alarm_handle row
 * stored for the vehicle. Class setup loads the fence SQL. It then stores mode-1 push codes for 76
 * and each vehicle's speed setting, built from one clock reading at setup, clears old alarms and
 * opens the push router. Each test empties the receive queue first. The Shanxi vehicle serves two
 * tests, and the gap test clears its alarms after its check.
 */
package com.zw.stormstreaming.storm.bolt;

import static com.zw.stormstreaming.storm.bolt.AlarmBolts.body;
import static com.zw.stormstreaming.storm.bolt.AlarmBolts.execute;
import static com.zw.stormstreaming.storm.bolt.AlarmBolts.gpsTime;
import static com.zw.stormstreaming.storm.bolt.AlarmBolts.millis;
import static com.zw.stormstreaming.storm.bolt.AlarmBolts.pushed;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.zw.stormstreaming.TestSupport;
import com.zw.stormstreaming.storm.JobSupport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Platform overspeed (alarm 76, no fence) under the three calculation standards of the
 * "<monitorId>_76_alarm_param" setting: general with a night date window (limit times
 * nightPercent), Shanxi (alarm after 60 s with a repeat) and Sichuan (at once, with severity).
 */
public class OverSpeedRulesTest {

    /**
     * Limit 100 with a night date window from yesterday to tomorrow, so every test point is at
     * night and the limit is 100 × 50% = 50.
     */
    private static final String GENERAL = "f1000000-0000-0000-0000-000000000004";
    /**
     * Limit 80 at 100% night percent, so 80 holds day and night.
     */
    private static final String SX = "f1000000-0000-0000-0000-000000000005";
    /**
     * Limit 60 with no night setting.
     */
    private static final String CB = "f1000000-0000-0000-0000-000000000006";
    /**
     * Limit 100 at 50% (50 at night), with a night time window that wraps past midnight.
     */
    private static final String NIGHT = "f1000000-0000-0000-0000-000000000008";
    /**
     * Limit 60 by day and 60 × 80% = 48 at night.
     */
    private static final String CB_NIGHT = "f1000000-0000-0000-0000-000000000009";

    private static TestSupport.Router push;

    @BeforeClass
    public static void data() throws Exception {
        AlarmBolts.loadSql("fence-router-rules.sql");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // One reading builds every date and time window, so the windows stay consistent with each
        // other relative to the tests' GPS times.
        long now = System.currentTimeMillis();
        // Push mode 1 for 76, so each overspeed message carries "76" in pushAlarmSet, as
        // assertPush expects.
        String codes = "{\"p\":{\"76\":[1]}}";
        SimpleDateFormat minute = new SimpleDateFormat("HH:mm");
        // Keys for device frb4, frb5, frb6, frb8 and frb9 get the push codes; each
        // "<vehicle>_76_alarm_param" key gets that vehicle's standard (0 general, 1 Shanxi, 2
        // Sichuan), limit and night bounds.
        AlarmBolts.redis(13, "3_frb4", codes, "3_frb5", codes, "3_frb6", codes, "3_frb8", codes, "3_frb9", codes,
                // night from an hour ago until two hours ago: across midnight, and now is inside
                NIGHT + "_76_alarm_param", "{\"calStandard\":0,\"topSpeed\":100,\"nightPercent\":50,\"nightStartTime\":\""
                        + minute.format(new Date(now - 3600000)) + "\",\"nightEndTime\":\"" + minute.format(new Date(now - 7200000)) + "\"}",
                // night from the minute of 10 s ago on, so 90 s ago was day
                CB_NIGHT + "_76_alarm_param", "{\"calStandard\":2,\"topSpeed\":60,\"nightPercent\":80,\"nightStartTime\":\""
                        + minute.format(new Date(now - 10000)) + "\",\"nightEndTime\":\"" + minute.format(new Date(now + 7200000)) + "\"}",
                GENERAL + "_76_alarm_param", "{\"calStandard\":0,\"topSpeed\":100,\"nightPercent\":50,\"nightStartDate\":\""
                        + day.format(new Date(now - 86400000)) + "\",\"nightEndDate\":\"" + day.format(new Date(now + 86400000)) + "\"}",
                SX + "_76_alarm_param", "{\"calStandard\":1,\"topSpeed\":80,\"nightPercent\":100}",
                CB + "_76_alarm_param", "{\"calStandard\":2,\"topSpeed\":60}");
        AlarmBolts.clearAlarms(GENERAL, SX, CB, NIGHT, CB_NIGHT);
        push = JobSupport.router("zmqConfig.connect");
    }

    @AfterClass
    public static void close() {
        push.close();
    }

    @Before
    public void drain() {
        push.received.clear();
    }

    /** Sends the speeds at the given seconds ago; returns the GPS times. */
    private static long[] drive(String vehicle, String device, double[] speeds, int[] secondsAgo) {
        // One bolt per drive: the points of a drive share a bolt, and separate drives share none.
        FenceRouterBolt bolt = AlarmBolts.fenceRouterBolt();
        long[] times = new long[speeds.length];
        for (int i = 0; i < speeds.length; i++) {
            // Every call passes secondsAgo in decreasing order, so the points go out oldest first.
            times[i] = gpsTime(secondsAgo[i]);
            execute(bolt, body(vehicle, device, 118.0, 31.0, speeds[i], times[i]));
        }
        return times;
    }

    private static Map<String, Object> stored76(String vehicle) {
        // Reads the vehicle's single 76 row; tests that can store more than one query a list
        // instead.
        return TestSupport.mysql().queryForMap("SELECT * FROM alarm_handle WHERE vehicle_id = ? AND alarm_type = 76", vehicle);
    }

    /**
     * Reads the next message in arrival order, so calls must follow the order of the pushes.
     */
    private static void assertPush(long gpsTime, int flag) throws Exception {
        JSONObject alarm = pushed(push);
        assertEquals(gpsTime, (long) alarm.getLong("gpsTime"));
        assertEquals("76", alarm.getString("pushAlarmSet"));
        assertEquals(flag, (int) alarm.getInteger("speedAlarmFlag"));
    }

    @Test
    public void generalStandardAtNightUsesThePercentOfTheLimit() throws Exception {
        // Night limit 50: 70 starts the alarm, 80 continues it and 40 ends it.
        long[] t = drive(GENERAL, "frb4", new double[] {70, 80, 40}, new int[] {30, 20, 10});

        // night flags: start 10, continue 11, end 12
        assertPush(t[0], 10);
        assertPush(t[1], 11);
        assertPush(t[2], 12);
        Map<String, Object> row = stored76(GENERAL);
        assertEquals(millis(t[0]), row.get("alarm_start_time"));
        assertEquals(millis(t[2]), row.get("alarm_end_time"));
        assertEquals(10, row.get("speed_type"));
        // 100 × 50%, the night limit rather than the configured top speed.
        assertEquals(50.0, (Double) row.get("speed_limit"), 0);
        assertEquals(80.0, (Double) row.get("max_speed"), 0);
        assertEquals(0, row.get("cal_standard"));
    }

    @Test
    public void shanxiStandardAlarmsOnceTheOverspeedLastsAMinute() throws Exception {
        // Limit 80: 90, 90 and 95 are over it and 70 ends the episode. The push comes at t[2], 65
        // s after the first point, and the end push comes at t[3].
        long[] t = drive(SX, "frb5", new double[] {90, 90, 95, 70}, new int[] {170, 140, 105, 60});

        // nothing for the first two points (35 s); the alarm starts at the first over-limit point
        assertPush(t[2], 0);
        assertPush(t[3], 2);
        Map<String, Object> row = stored76(SX);
        // The stored start is the first over-limit point, t[0], not the time of the first push.
        assertEquals(millis(t[0]), row.get("alarm_start_time"));
        assertEquals(millis(t[3]), row.get("alarm_end_time"));
        // Episode length in whole seconds, from t[0] to the ending point t[3]: 170 − 60 = 110 s.
        assertEquals((millis(t[3]) - millis(t[0])) / 1000, ((Number) row.get("speed_time")).longValue());
        assertEquals(95.0, (Double) row.get("max_speed"), 0);
        assertEquals(1, row.get("cal_standard"));
    }

    @Test
    public void sichuanStandardAlarmsAtOnceAndKeepsTheWorstSeverity() throws Exception {
        // Limit 60: 66 starts (flag 0), 72 and 69 continue (flag 1) and 50 ends (flag −2).
        long[] t = drive(CB, "frb6", new double[] {66, 72, 69, 50}, new int[] {40, 30, 20, 10});

        assertPush(t[0], 0);
        assertPush(t[1], 1);
        assertPush(t[2], 1);
        assertPush(t[3], -2);
        Map<String, Object> row = stored76(CB);
        assertEquals(millis(t[0]), row.get("alarm_start_time"));
        // The end is t[2], the last over-limit point, not the point at 50 that closed the episode.
        assertEquals(millis(t[2]), row.get("alarm_end_time"));
        // (72 - 60) / 60, kept when 69 is slower
        assertEquals(0.2, (Double) row.get("severity"), 1e-9);
        assertEquals(72.0, (Double) row.get("max_speed"), 0);
        // end - start + 5 s
        assertEquals((millis(t[2]) - millis(t[0])) / 1000 + 5, ((Number) row.get("speed_time")).longValue());
        assertEquals(2, row.get("cal_standard"));
    }

    @Test
    public void nightTimeWindowAcrossMidnightUsesThePercentOfTheLimit() throws Exception {
        // Night limit 50, so a single point at 70 starts a night alarm (flag 10).
        long[] t = drive(NIGHT, "frb8", new double[] {70}, new int[] {5});

        assertPush(t[0], 10);
    }

    @Test
    public void shanxiEpisodeWithAGapAfterItsFirstPointStillAlarms() throws Exception {
        // 90 km/h over the 80 limit at 170, 100 and 80 s ago. There is a 70 s gap after the first
        // point, and the alarm still comes at t[2], 90 s after the episode began.
        long[] t = drive(SX, "frb5", new double[] {90, 90, 90}, new int[] {170, 100, 80});

        assertPush(t[2], 0);
        // Removes this drive's rows, leaving the other Shanxi test one 76 row to read with
        // stored76.
        AlarmBolts.clearAlarms(SX);
    }

    /** Day limit 60, night limit 48: at 55 the day alarm ends and a night alarm starts. */
    @Test
    public void sichuanSpeedTypeChangeRestartsTheAlarmWithTheNewLimit() throws Exception {
        // 70 at 90 s ago falls in the day, over 60; 55 at 10 s ago falls in the night, over 48 but
        // under 60.
        long[] t = drive(CB_NIGHT, "frb9", new double[] {70, 55}, new int[] {90, 10});

        List<Map<String, Object>> rows = TestSupport.mysql().queryForList(
                "SELECT * FROM alarm_handle WHERE vehicle_id = ? AND alarm_type = 76 ORDER BY alarm_start_time", CB_NIGHT);
        assertEquals(2, rows.size());
        assertEquals(60.0, (Double) rows.get(0).get("speed_limit"), 0);
        // The stored start is cut to whole seconds before it is compared with the fix.
        assertEquals(millis(t[1]), ((Number) rows.get(1).get("alarm_start_time")).longValue() / 1000 * 1000);
        assertEquals(48.0, (Double) rows.get(1).get("speed_limit"), 0);
        assertEquals(10, rows.get(1).get("speed_type"));
        // (55 − 48) / 48 ≈ 0.1458, measured against the night limit.
        assertEquals((55 - 48) / 48.0, (Double) rows.get(1).get("severity"), 1e-9);
    }
}
