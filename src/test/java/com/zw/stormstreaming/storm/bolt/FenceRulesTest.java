/*
 * Drives FenceRouterBolt with position bodies for three vehicles and checks both the alarm
 * messages the push router receives and the alarm rows stored for each vehicle. Class setup runs
 * in a fixed order: it loads the fence SQL, rewrites the window rows around the current clock,
 * stores push codes for the three devices, clears old alarms and opens the router. Each test then
 * starts from an emptied receive queue and reads its messages in arrival order.
 */
package com.zw.stormstreaming.storm.bolt;

import static com.zw.stormstreaming.storm.bolt.AlarmBolts.alarms;
import static com.zw.stormstreaming.storm.bolt.AlarmBolts.body;
import static com.zw.stormstreaming.storm.bolt.AlarmBolts.execute;
import static com.zw.stormstreaming.storm.bolt.AlarmBolts.gpsTime;
import static com.zw.stormstreaming.storm.bolt.AlarmBolts.pushed;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.zw.stormstreaming.TestSupport;
import com.zw.stormstreaming.storm.JobSupport;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Fence rules through FenceRouterBolt.execute: entering and leaving a circle, rectangle, polygon
 * and line corridor (fence-router-rules.sql), and checkTime's day and time-of-day windows as the
 * fence configuration's DATETIME columns give them.
 */
public class FenceRulesTest {

    /**
     * Vehicle ids of the three scenarios; every test reads back only its own vehicle's alarms, so
     * rows from the other tests don't mix in.
     */
    private static final String SHAPES = "f1000000-0000-0000-0000-000000000001";
    private static final String WINDOWS = "f1000000-0000-0000-0000-000000000002";
    private static final String AREA = "f1000000-0000-0000-0000-000000000010";

    /**
     * Receives what the bolt pushes on the endpoint named by zmqConfig.connect; opened once for
     * the class and closed in close().
     */
    private static TestSupport.Router push;
    /**
     * The same instant windows() builds the windows around, written as a yyMMddHHmmss number; the
     * windows test sends it as the GPS time so the bolt's "now" is the one the windows were made
     * for.
     */
    private static long fix;

    @BeforeClass
    public static void data() throws Exception {
        // Must come before windows(), which updates the loaded rows by id and would match nothing
        // otherwise.
        AlarmBolts.loadSql("fence-router-rules.sql");
        windows();
        // Every alarm code the tests expect gets push mode 1, so each lands in pushAlarmSet; the
        // same setting goes to all three device keys.
        String codes = "{\"p\":{\"7211\":[1],\"7212\":[1],\"7311\":[1],\"7312\":[1],\"75\":[1]}}";
        AlarmBolts.redis(13, "3_frb1", codes, "3_frb2", codes, "3_frb10", codes);
        AlarmBolts.clearAlarms(SHAPES, WINDOWS, AREA);
        // Opened after all data is in place, so nothing is pushed before a test runs.
        push = JobSupport.router("zmqConfig.connect");
    }

    /**
     * frb-w1: days up to today; w2: days up to yesterday; w3: times around now; w4: times away
     * from now; w5: days up to today, times away from now; w6: days up to today, times around now.
     * Times never wrap past midnight. "Now" is the fix the windows test sends.
     */
    private static void windows() {
        Calendar now = Calendar.getInstance();
        // Taken from the same Calendar reading as the windows, so fix always falls where the
        // windows were meant to put it.
        fix = Long.parseLong(new SimpleDateFormat("yyMMddHHmmss").format(now.getTime()));
        // Day bounds keep a date at midnight and time-of-day bounds a time on 1970-01-01, so each
        // DATETIME column carries only the part it is checked by.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        SimpleDateFormat time = new SimpleDateFormat("1970-01-01 HH:mm:ss");
        String today = day.format(now.getTime());
        Calendar c = (Calendar) now.clone();
        c.add(Calendar.DATE, -1);
        String yesterday = day.format(c.getTime());
        // Choosing the half of the day keeps both windows inside one day: before noon "around" is
        // 00:00:00 to now + 30 min and "away" is now + 1 h to 23:59:59, after noon "around" is now
        // − 30 min to 23:59:59 and "away" is 00:00:00 to now − 1 h; at 09:10 that gives
        // 00:00:00–09:40:00 and 10:10:00–23:59:59.
        boolean morning = now.get(Calendar.HOUR_OF_DAY) < 12;
        c = (Calendar) now.clone();
        c.add(Calendar.MINUTE, morning ? 30 : -30);
        String[] around = morning ? new String[] {"1970-01-01 00:00:00", time.format(c.getTime())}
                : new String[] {time.format(c.getTime()), "1970-01-01 23:59:59"};
        c = (Calendar) now.clone();
        c.add(Calendar.HOUR_OF_DAY, morning ? 1 : -1);
        String[] away = morning ? new String[] {time.format(c.getTime()), "1970-01-01 23:59:59"}
                : new String[] {"1970-01-01 00:00:00", time.format(c.getTime())};
        String first = "2000-01-01 00:00:00";
        window("frb-w1", first, today, null, null);
        // Ends yesterday at midnight, so today's fix is past its last day.
        window("frb-w2", first, yesterday, null, null);
        window("frb-w3", null, null, around[0], around[1]);
        window("frb-w4", null, null, away[0], away[1]);
        // Its day holds but its time does not, so it shows that both windows must hold.
        window("frb-w5", first, today, away[0], away[1]);
        window("frb-w6", first, today, around[0], around[1]);
        // the administrative area's window closed a minute ago
        window("frb-admin", null, null, "1970-01-01 00:00:00", time.format(new Date(now.getTimeInMillis() - 60000)));
    }

    /**
     * The day bounds go into alarm_start_time and alarm_end_time, and the time-of-day bounds into
     * alarm_start_date and alarm_end_date; a null argument writes NULL to that column.
     */
    private static void window(String id, String startDay, String endDay, String startTime, String endTime) {
        TestSupport.mysql().update("UPDATE zw_m_fence_config SET alarm_start_time = ?, alarm_end_time = ?, "
                + "alarm_start_date = ?, alarm_end_date = ? WHERE id = ?", startDay, endDay, startTime, endTime, id);
    }

    @AfterClass
    public static void close() {
        push.close();
    }

    @Before
    public void drain() {
        // Leaves only this test's messages for pushed() to read.
        push.received.clear();
    }

    @Test
    public void eachShapeReportsOneEntryAndOneExit() throws Exception {
        // All four positions go through this one bolt in increasing GPS time (40, 30, 20, 10 s
        // ago).
        FenceRouterBolt bolt = AlarmBolts.fenceRouterBolt();
        // 2.2 km north: outside all four, and no exit without an entry
        execute(bolt, body(SHAPES, "frb1", 117.05, 30.02, 30, gpsTime(40)));
        // Same longitude, 2.2 km further south: inside all four shapes, which gives the entry
        // message.
        execute(bolt, body(SHAPES, "frb1", 117.05, 30.00, 30, gpsTime(30)));
        // still inside: no second entry
        execute(bolt, body(SHAPES, "frb1", 117.051, 30.0001, 30, gpsTime(20)));
        // Kept so the exit message can be matched to this fix.
        long leaving = gpsTime(10);
        execute(bolt, body(SHAPES, "frb1", 117.05, 30.02, 30, leaving));

        // The lists in a message run in parallel: the n-th code belongs to the n-th fence id and
        // fence type.
        JSONObject entry = pushed(push);
        assertEquals("7211,7211,7211,7311", entry.getString("pushAlarmSet"));
        assertEquals("frb-circle,frb-rectangle,frb-polygon,frb-line", entry.getString("fenceConfigId"));
        assertEquals("zw_m_circle,zw_m_rectangle,zw_m_polygon,zw_m_line", entry.getString("fenceType"));
        JSONObject exit = pushed(push);
        assertEquals(leaving, (long) exit.getLong("gpsTime"));
        // off the corridor beside it (not past its end): 75 rather than 7312
        assertEquals("7212,7212,7212,75", exit.getString("pushAlarmSet"));
        assertEquals("frb-circle,frb-rectangle,frb-polygon,frb-line", exit.getString("fenceConfigId"));
        // Sorted "type name" strings make the check independent of insert order: one entry and one
        // exit row for each of the four fences, eight in all.
        List<String> stored = alarms(SHAPES).stream().map(r -> r.get("alarm_type") + " " + r.get("fence_name"))
                .sorted().collect(Collectors.toList());
        assertEquals(Arrays.asList("7211 frb circle", "7211 frb polygon", "7211 frb rectangle", "7212 frb circle",
                "7212 frb polygon", "7212 frb rectangle", "7311 frb line", "75 frb line"), stored);
    }

    @Test
    public void onlyFencesWhoseDayAndTimeWindowsHoldTheFixAlarm() throws Exception {
        execute(AlarmBolts.fenceRouterBolt(), body(WINDOWS, "frb2", 117.05, 30.00, 30, fix));

        JSONObject entry = pushed(push);
        // Compared as sets because the fence order isn't part of the rule; w2 ended yesterday and
        // w4 and w5 exclude the time of the fix.
        assertEquals(new HashSet<>(Arrays.asList("frb-w1", "frb-w3", "frb-w6")),
                new HashSet<>(Arrays.asList(entry.getString("fenceConfigId").split(","))));
        assertEquals("7211,7211,7211", entry.getString("pushAlarmSet"));
        assertEquals(3, alarms(WINDOWS).size());
    }

    /** Inside an administrative area when its window closes: no exit alarm. */
    @Test
    public void administrativeAreaWhoseWindowClosesReportsNoExit() throws Exception {
        FenceRouterBolt bolt = AlarmBolts.fenceRouterBolt();
        // 120 s ago lies before the area's window closed a minute ago, so this fix enters; the
        // second fix, 10 s ago at the same point, falls after the close.
        execute(bolt, body(AREA, "frb10", 118.50, 31.50, 30, gpsTime(120)));
        execute(bolt, body(AREA, "frb10", 118.50, 31.50, 30, gpsTime(10)));

        assertEquals("7211", pushed(push).getString("pushAlarmSet"));
        // A single stored row: the entry, with no exit row after the window closed.
        assertEquals(Arrays.asList(7211), alarms(AREA).stream().map(r -> r.get("alarm_type")).collect(Collectors.toList()));
    }
}
