package com.zw.stormstreaming.storm.bolt;

import static com.zw.stormstreaming.storm.bolt.AlarmBolts.alarms;
import static com.zw.stormstreaming.storm.bolt.AlarmBolts.body;
import static com.zw.stormstreaming.storm.bolt.AlarmBolts.execute;
import static com.zw.stormstreaming.storm.bolt.AlarmBolts.gpsTime;
import static com.zw.stormstreaming.storm.bolt.AlarmBolts.millis;
import static com.zw.stormstreaming.storm.bolt.AlarmBolts.pushed;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.stormstreaming.TestSupport;
import com.zw.stormstreaming.storm.JobSupport;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Decoding of the first IO board (0x91, id "145") through FenceRouterBolt.execute: input j is bit
 * j % 32 of status word j / 32 and alarms (type 14100 + j) when it equals the configured level; an
 * abnormal bit raises the input's fault instead, and a board fault raises 141000.
 */
public class IoStateRulesTest {

    private static final String VEHICLE = "f1000000-0000-0000-0000-000000000007";
    private static final String NO_STATE = "f1000000-0000-0000-0000-000000000008";

    private static TestSupport.Router push;

    @BeforeClass
    public static void data() throws Exception {
        AlarmBolts.loadSql("fence-router-rules.sql");
        // inputs 3 and 4 alarm at level 1 (push set), input 35 at level 0 (global set)
        AlarmBolts.redis(13, VEHICLE + "_ioAlarm_Setting", "{\"14103\":{\"parameterValue\":1,\"alarmPush\":1},"
                + "\"14104\":{\"parameterValue\":1,\"alarmPush\":1},\"14135\":{\"parameterValue\":0,\"alarmPush\":2}}",
                NO_STATE + "_ioAlarm_Setting", "{\"14105\":{\"parameterValue\":1,\"alarmPush\":1}}");
        AlarmBolts.clearAlarms(VEHICLE, NO_STATE);
        push = JobSupport.router("zmqConfig.connect");
    }

    @AfterClass
    public static void close() {
        push.close();
    }

    private static void board(FenceRouterBolt bolt, long time, String board) {
        JSONObject body = body(VEHICLE, "frb7", 118.0, 31.0, 30, time);
        body.put("cirIoCheckData", JSON.parseArray("[" + board + "]"));
        execute(bolt, body);
    }

    private static List<String> split(String set) {
        return Arrays.stream(set.split(",")).filter(s -> !s.isEmpty()).collect(Collectors.toList());
    }

    @Test
    public void boardInputsAlarmAtTheirConfiguredLevel() throws Exception {
        FenceRouterBolt bolt = AlarmBolts.fenceRouterBolt();
        long[] t = {gpsTime(30), gpsTime(20), gpsTime(10)};
        // word 0 = 8: input 3 high, input 4 low; word 1 = 0: input 35 low
        board(bolt, t[0], "{\"id\":\"145\",\"unusual\":0,\"ioCount\":40,\"abnormal\":0,"
                + "\"statusList\":[{\"ioStatus\":8},{\"ioStatus\":0}]}");
        // input 4 reported abnormal (bit 4 of abnormal word 0)
        board(bolt, t[1], "{\"id\":\"145\",\"unusual\":0,\"ioCount\":40,\"abnormal\":1,"
                + "\"statusList\":[{\"ioStatus\":8},{\"ioStatus\":0}],\"abnormalList\":[{\"ioAbnormal\":16},{\"ioAbnormal\":0}]}");
        board(bolt, t[2], "{\"id\":\"145\",\"unusual\":1}");

        JSONObject first = pushed(push);
        assertEquals(Arrays.asList("14103"), split(first.getString("pushAlarmSet")));
        assertEquals(Arrays.asList("14135"), split(first.getString("globalAlarmSet")));
        // input 3 high: its low-signal text (state two); input 35 low: high-signal text (state one)
        assertEquals(Arrays.asList("closed", "open"), split(first.getString("alarmName")));
        // the lasting, unhandled alarms are pushed again with the new fault of input 4
        JSONObject second = pushed(push);
        assertEquals(Arrays.asList("14103", "14104"), split(second.getString("pushAlarmSet")));
        assertEquals(Arrays.asList("14135"), split(second.getString("globalAlarmSet")));
        JSONObject third = pushed(push);
        assertEquals(Arrays.asList("141000"), split(third.getString("pushAlarmSet")));

        List<String> stored = alarms(VEHICLE).stream().map(r -> r.get("alarm_start_time") + " " + r.get("alarm_type")
                + " " + r.get("alarm_source") + " " + r.get("push_type") + " " + r.get("description"))
                .collect(Collectors.toList());
        assertEquals(Arrays.asList(millis(t[0]) + " 14103 1 1 closed", millis(t[0]) + " 14135 1 2 open",
                millis(t[1]) + " 14104 0 1 door异常", millis(t[2]) + " 141000 0 1 I/O采集1异常"),
                stored);
    }

    /** An input whose signal type names no state alarms without a description. */
    @Test
    public void inputWithoutStateTextStillAlarms() throws Exception {
        push.received.clear();
        FenceRouterBolt bolt = AlarmBolts.fenceRouterBolt();
        long time = gpsTime(5);
        JSONObject body = body(NO_STATE, "frb8", 118.0, 31.0, 30, time);
        body.put("cirIoCheckData", JSON.parseArray("[{\"id\":\"145\",\"unusual\":0,\"ioCount\":8,\"abnormal\":0,"
                + "\"statusList\":[{\"ioStatus\":32}]}]"));
        execute(bolt, body);

        assertEquals(Arrays.asList("14105"), split(pushed(push).getString("pushAlarmSet")));
        assertEquals(1, alarms(NO_STATE).get(0).get("alarm_source"));
    }
}
