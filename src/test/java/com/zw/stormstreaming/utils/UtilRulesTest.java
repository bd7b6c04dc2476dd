package com.zw.stormstreaming.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zw.stormstreaming.TestSupport;
import com.zw.stormstreaming.entity.InflexionPoint;
import com.zw.stormstreaming.entity.Line;
import com.zw.stormstreaming.entity.Point;
import com.zw.stormstreaming.entity.locationmsg.LocationMessage;
import com.zw.stormstreaming.entity.locationmsg.LocationMessageBody;
import com.zw.stormstreaming.service.DataMaintenanceService;
import com.zw.stormstreaming.utils.store.DeviceAlarmStartTimeManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Rules of the utilities the alarm jobs rest on: the Shanxi fatigue rest, the position past a
 * line's end, the GPS time fallback and the stored start time of a lasting alarm.
 */
public class UtilRulesTest {

    /** Driving again ends a rest, so a later stop is timed from its own start. */
    @Test
    public void fatigueRestStartsAgainAfterDrivingResumes() throws Exception {
        CacheDataUtil.getInstance(TestSupport.context().getBean(DataMaintenanceService.class));
        AlarmCodeSX sx = new AlarmCodeSX();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 8);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        // minutes after 08:00 and speeds: over 4 h of driving, a 6-minute stop, driving, a new stop
        int[] minutes = {0, 246, 252, 258, 276, 279};
        double[] speeds = {60, 60, 0, 60, 0, 0};
        boolean alarm = false;
        for (int i = 0; i < minutes.length; i++) {
            long time = Long.parseLong(new SimpleDateFormat("yyMMddHHmmss").format(day.getTimeInMillis() + minutes[i] * 60000L));
            LocationMessage<LocationMessageBody> message = JSON.parseObject("{\"desc\":{\"monitorId\":\"f3000000-0000-0000-0000-000000000001\"},"
                    + "\"data\":{\"msgBody\":{\"gpsTime\":" + time + ",\"gpsSpeed\":\"" + speeds[i] + "\",\"status\":3,"
                    + "\"longitude\":118.0,\"latitude\":31.0}}}", new TypeReference<LocationMessage<LocationMessageBody>>() {
                    });
            alarm = sx.fatigueDrive(message, 0);
        }
        // 3 minutes into the new stop, not 27 since the first
        assertTrue(alarm);
    }

    /** Past the end of a 100 m wide line, beyond its corridor, is at the corner. */
    @Test
    public void positionOnTheLinesExtensionIsAtTheCorner() {
        Map<String, InflexionPoint> points = new LinkedHashMap<>();
        for (double lon : new double[] {117.00, 117.10}) {
            InflexionPoint p = new InflexionPoint();
            p.setInflexionPoint(new Point(lon, 30.00));
            p.setWide(100);
            points.put(String.valueOf(lon), p);
        }
        Line line = new Line();
        line.setPoints(points);

        assertEquals("2", CalculateFenceUtil.checkLine(new Point(117.101, 30.00), line));
    }

    @Test
    public void gpsTimeFallbackIsInSeconds() {
        assertEquals(System.currentTimeMillis() / 1000, DateTimeUtil.manageData(0), 2);
    }

    @Test
    public void startTimeOfAnUnstoredAlarmTypeIsZero() {
        DeviceAlarmStartTimeManager.getInstance();
        DeviceAlarmStartTimeManager.put("f3000000-0000-0000-0000-000000000002", "14000", 5L);

        assertEquals(Long.valueOf(0), DeviceAlarmStartTimeManager.get("f3000000-0000-0000-0000-000000000002", "14001"));
    }
}
