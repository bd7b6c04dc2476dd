package com.zw.stormstreaming.storm.bolt;

import static com.zw.stormstreaming.storm.bolt.AlarmBolts.body;
import static com.zw.stormstreaming.storm.bolt.AlarmBolts.execute;
import static com.zw.stormstreaming.storm.bolt.AlarmBolts.gpsTime;
import static com.zw.stormstreaming.storm.bolt.AlarmBolts.millis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.stormstreaming.TestSupport;
import com.zw.stormstreaming.storm.JobSupport;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * JT/T 809 alarms (0x1400) of ProvinceStandardBolt from 809 positions: the Shanxi overspeed
 * violation (warn type 33, per vehicle), 808 alarm bits and 1078 video bits with their attached
 * items.
 */
public class ProvinceStandardRulesTest {

    private static final String FAST = "f2000000-0000-0000-0000-000000000001";
    private static final String SLOW = "f2000000-0000-0000-0000-000000000002";

    private static TestSupport.Router gateway;

    private ProvinceStandardBolt bolt;

    @BeforeClass
    public static void data() throws Exception {
        String setting = "{\"calStandard\":1,\"topSpeed\":80,\"nightPercent\":100}";
        AlarmBolts.redis(13, FAST + "_76_alarm_param", setting, SLOW + "_76_alarm_param", setting);
        gateway = JobSupport.router("zmqConfig.t809Connect");
        // the worker's FenceRouterBolt sets up the caches that ProvinceStandardBolt reads
        AlarmBolts.fenceRouterBolt();
    }

    @AfterClass
    public static void close() {
        gateway.close();
    }

    @Before
    public void bolt() {
        bolt = AlarmBolts.prepared("provinceStandardBolt", ProvinceStandardBolt.class, new TestSupport.Emitted());
        gateway.received.clear();
    }

    private void send(String vehicle, double speed, long gpsTime, long alarm, String attached) {
        JSONObject body = body(vehicle, "psb" + vehicle.charAt(vehicle.length() - 1), 116.45, 39.95, speed, gpsTime);
        body.put("checkProtocolTypes", "4");
        body.put("alarm", alarm);
        body.put("originalLongitude", 116.45);
        body.put("originalLatitude", 39.95);
        body.put("gpsAttachInfoList", JSON.parseArray(attached));
        execute(bolt, body);
    }

    /** The up_warn_msg of the next alarm message, or null after the timeout. */
    private static JSONObject warn(long seconds) throws InterruptedException {
        String message = gateway.nextContaining("\"msgID\":5120", seconds);
        return message == null ? null : JSON.parseObject(message).getJSONObject("msgBody").getJSONObject("data");
    }

    /** Over the limit for more than a minute with more than two points, among another vehicle's. */
    @Test
    public void shanxiViolationAlarmIsCountedPerVehicle() throws Exception {
        long[] t = {gpsTime(90), gpsTime(60), gpsTime(30), gpsTime(0)};
        for (long time : t) {
            send(FAST, 100, time, 0, "[]");
            send(SLOW, 30, time, 0, "[]");
        }

        JSONObject warn = warn(10);
        assertNotNull("no violation alarm", warn);
        assertEquals(33, (int) warn.getInteger("warnType"));
        assertEquals(millis(t[3]) / 1000, (long) warn.getLong("warnTime"));
    }

    /** A route drive-time item (ID 19) carries its own line id; the emergency bit still alarms. */
    @Test
    public void driveTimeItemDoesNotStopTheAlarms() throws Exception {
        send(FAST, 30, gpsTime(0), 1, "[{\"gpsAttachInfoID\":19,\"timeOutAlarm\":{\"result\":1,\"lineID\":7}}]");

        JSONObject warn = warn(10);
        assertNotNull("no emergency alarm", warn);
        assertEquals(3, (int) warn.getInteger("warnType"));
    }

    /** Passenger overload (35) only on bit 4 of the video alarm word. */
    @Test
    public void videoAlarmBitsDecideTheVideoAlarms() throws Exception {
        send(SLOW, 30, gpsTime(0), 0, "[{\"gpsAttachInfoID\":20,\"videoAlarm\":1}]");
        assertNull("alarm for a clear bit", warn(3));

        send(SLOW, 30, gpsTime(0), 0, "[{\"gpsAttachInfoID\":20,\"videoAlarm\":16}]");
        JSONObject warn = warn(10);
        assertNotNull("no overload alarm", warn);
        assertEquals(35, (int) warn.getInteger("warnType"));
    }

    /** The 808 overspeed bit: rate against 120 km/h, both in tenths in the content. */
    @Test
    public void overspeedBitReportsTheRateAgainstTheLimit() throws Exception {
        send(FAST, 130, gpsTime(10), 2, "[]");
        send(FAST, 30, gpsTime(0), 0, "[]");

        JSONObject warn = warn(10);
        assertNotNull("no overspeed alarm", warn);
        assertEquals(1, (int) warn.getInteger("warnType"));
        String content = warn.getString("infoContent");
        assertTrue(content, content.contains("OVERSPEED_RATE:=8.33"));
        assertTrue(content, content.contains("SPEED_LIMIT:=1200.0"));
    }
}
