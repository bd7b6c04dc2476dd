/*
 * Plays the maintenance server for StaticDataSpout: a ROUTER is bound on the maintenance address,
 * the spout is opened against it, and the first message yields the worker's identity and greeting.
 * Each test writes rows to MySQL or Redis db 13, sends a [tag, payload] frame to that identity,
 * then keeps answering the worker with HEARTBEAT through serve until the cache shows the expected
 * value or 20 s pass. The socket, identity and greeting are static and set once in openSpout, so
 * every test relies on it. receive reads without answering, so during it the worker hears nothing
 * from the server.
 */
package com.zw.stormstreaming.storm.spout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zw.stormstreaming.TestSupport;
import com.zw.stormstreaming.utils.PropConfig;
import com.zw.stormstreaming.redis.RedisClient;
import com.zw.stormstreaming.service.DataMaintenanceService;
import com.zw.stormstreaming.utils.CacheDataUtil;

import java.util.HashMap;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;
import org.zeromq.ZMQException;
import org.zeromq.ZMsg;

import redis.clients.jedis.Jedis;

/**
 * Job 10: StaticDataSpout keeps the READY/HEARTBEAT exchange with the maintenance server, hands
 * "fence" codes to SubFenceManager, which reloads the caches from MySQL and Redis, applies
 * "shanxi" passenger-car data, and reconnects when the server falls silent. The test plays the
 * maintenance server with a ROUTER of its own.
 */
public class StaticDataSpoutJobTest {
    /**
     * Every fence config row and every cache lookup uses this one vehicle id, so the cached lists
     * the assertions read all belong to it.
     */
    private static final String VID = "11111111-1111-1111-1111-00000000a010";
    private static ZContext ctx;
    private static ZMQ.Socket server;
    /**
     * The identity frame ROUTER put in front of the spout's first message; send and serve put it
     * first so ROUTER routes the reply to that connection.
     */
    private static byte[] worker;
    private static String greeting;

    @BeforeClass
    public static void openSpout() throws Exception {
        TestSupport.runSql("maintenance.sql");
        RedisClient.getInstance(PropConfig.getProperty("redis.sentinels"), PropConfig.getProperty("redis.password"));
        // the bolts build the caches in prepare; the maintenance messages update them
        CacheDataUtil.getInstance(TestSupport.context().getBean(DataMaintenanceService.class));
        ctx = new ZContext();
        server = ctx.createSocket(ZMQ.ROUTER);
        // With a 200 ms timeout recvMsg returns null instead of blocking, so receive and serve get
        // to check their deadlines.
        server.setReceiveTimeOut(200);
        // a worker reconnects under the same identity before its old connection is gone
        server.setRouterHandover(true);
        // The bind is retried once a second while the port is taken; the failure at i == 120 is
        // rethrown, so setup gives up after about two minutes.
        for (int i = 0; ; i++) {
            try {
                // The connect address is reused with its host swapped for "*", so the ROUTER
                // listens on every interface at the same port.
                server.bind(PropConfig.getProperty("zmqConfig.maintenance").replace("127.0.0.1", "*"));
                break;
            } catch (ZMQException e) {
                if (i == 120) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
        // The spout is opened only after the bind and is given no collector, so nothing it emits
        // is checked here.
        TestSupport.context().getBean("staticDataSpout", StaticDataSpout.class).open(new HashMap<>(), null, null);
        // If no message arrives within 30 s, first is null and the next line throws, which fails
        // the whole class.
        ZMsg first = receive(30);
        worker = first.getFirst().getData();
        greeting = first.getLast().toString();
    }

    @AfterClass
    public static void close() {
        ctx.close();
    }

    /** The next message from the worker, or null after the timeout. */
    private static ZMsg receive(long seconds) {
        // Each recvMsg waits at most 200 ms, so the loop can run up to about 200 ms past the
        // deadline.
        long end = System.currentTimeMillis() + seconds * 1000;
        ZMsg msg = null;
        while (msg == null && System.currentTimeMillis() < end) {
            msg = ZMsg.recvMsg(server);
        }
        return msg;
    }

    /**
     * Three frames: ROUTER uses the identity to route and strips it, so the worker gets [tag,
     * payload].
     */
    private static void send(String tag, String payload) {
        server.sendMore(worker);
        server.sendMore(tag);
        server.send(payload);
    }

    /** Answers the worker's READY and HEARTBEAT as the server does, until done or the timeout. */
    private static boolean serve(BooleanSupplier done) {
        // done is tested before each read, so a condition that already holds returns true at once
        // without reading anything.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            ZMsg msg = ZMsg.recvMsg(server);
            // Any message gets HEARTBEAT, whatever it says, so the worker keeps hearing from the
            // server while the cache is reloaded.
            if (msg != null) {
                server.sendMore(msg.getFirst().getData());
                server.send("HEARTBEAT");
            }
        }
        return true;
    }

    private static JdbcTemplate mysql() {
        return TestSupport.mysql();
    }

    /**
     * shape names the row that describes the fence's shape and type names its table; the config
     * row then links that fence to VID with speed 80 and the alarm flags set to 1.
     */
    private static void fence(String configId, String infoId, String type, String shape) {
        mysql().update("INSERT INTO zw_m_fence_info (id, type, shape, flag) VALUES (?, ?, ?, 1)", infoId, type, shape);
        mysql().update("INSERT INTO zw_m_fence_config (id, fence_id, vehicle_id, speed, alarm_in_platform,"
                + " alarm_out_platform, alarm_source, flag) VALUES (?, ?, ?, 80, 1, 1, 1, 1)", configId, infoId, VID);
    }

    @Test
    public void maintenanceMessagesUpdateTheCaches() {
        assertEquals("READY", greeting);
        mysql().update("INSERT INTO zw_m_circle (id, longitude, latitude, radius, name, type, description, flag)"
                + " VALUES (?, 116.5, 39.5, 300, ?, ?, ?, 1)", "cim10", "C10", "t", "d");
        // The fence points at circle cim10, which the assertion below looks for in VID's circle
        // list.
        fence("fcm10", "fim10", "zw_m_circle", "cim10");
        send("fence", "4");
        assertTrue("circle not loaded", serve(() -> CacheDataUtil.getCircleForm(VID) != null
                && "cim10".equals(CacheDataUtil.getCircleForm(VID).get(0).getCircleId())));

        send("shanxi", "{\"deviceId\":\"dm10\",\"passengercarover\":\"45\",\"certificationID\":\"C10\"}");
        assertTrue("passenger car not kept", serve(() -> CacheDataUtil.getPassengercar("dm10") != null));
        assertEquals("45", CacheDataUtil.getPassengercar("dm10").getPassengercarover());
        // The same deviceId again: the cached entry must change from 45 to 50, not stay at the
        // first value.
        send("shanxi", "{\"deviceId\":\"dm10\",\"passengercarover\":\"50\",\"certificationID\":\"C10\"}");
        assertTrue("passenger car not updated", serve(() -> "50".equals(CacheDataUtil.getPassengercar("dm10").getPassengercarover())));
    }

    /** Codes that carry vehicle ids reload those vehicles only; code 12 re-reads Redis db 13. */
    @Test
    public void codesReloadTheirCache() throws Exception {
        // nanoTime mod 100000 gives "M" plus up to five digits (nanoTime ending 1234567 gives
        // "M34567"), so a brand cached by an earlier run rarely matches.
        String plate = "M" + System.nanoTime() % 100000;
        mysql().update("UPDATE zw_m_vehicle_info SET brand = ? WHERE id = ?", plate, VID);
        send("fence", "1," + VID);
        assertTrue("vehicle not reloaded", serve(() -> CacheDataUtil.getVehicleInfo(VID) != null
                && plate.equals(CacheDataUtil.getVehicleInfo(VID).get(0).getBrand())));

        mysql().update("INSERT INTO zw_m_administration (id, name, flag) VALUES (?, ?, 1)", "adm10", "A10");
        for (int i = 1; i <= 3; i++) {
            // i / 3 is integer division, so the three points are (116.1, 39.0), (116.2, 39.0) and
            // (116.3, 39.1).
            mysql().update("INSERT INTO zw_m_polygon_content (polygon_id, region_count, sort_order, longitude,"
                    + " latitude, flag) VALUES (?, 0, ?, ?, ?, 1)", "adm10", i, 116 + i / 10.0, 39 + (i / 3) / 10.0);
        }
        fence("fcm11", "fim11", "zw_m_administration", "adm10");
        send("fence", "7," + VID);
        assertTrue("administrative area not loaded", serve(() -> CacheDataUtil.getAdminiStrationQueries(VID) != null
                && CacheDataUtil.getAdminiStrationQueries(VID).size() == 3));

        // The random UUID makes the value new on every run, so only a fresh read of db 13 can
        // match it.
        String setting = "{\"dm10\":{\"" + UUID.randomUUID() + "\":[1]}}";
        try (Jedis db13 = RedisClient.getJedis(13)) {
            db13.set("3_dm10", setting);
        }
        send("fence", "12");
        assertTrue("push setting not reloaded", serve(() -> setting.equals(CacheDataUtil.getDataByKey("3_dm10", 13))));
    }

    /** After about ten silent seconds the worker waits 20 s and connects again with READY. */
    @Test
    public void silentServerMakesTheWorkerReconnect() {
        long end = System.currentTimeMillis() + 60000;
        String last = null;
        // Heartbeats and other messages are read and dropped; last is null after a silent second,
        // and the loop ends once the newest message is READY or 60 s have passed.
        while (!"READY".equals(last) && System.currentTimeMillis() < end) {
            ZMsg msg = receive(1);
            last = msg == null ? null : msg.getLast().toString();
        }
        assertEquals("READY", last);
    }
}
