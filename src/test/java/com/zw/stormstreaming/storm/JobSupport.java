package com.zw.stormstreaming.storm;

import com.zw.stormstreaming.TestSupport;
import com.zw.stormstreaming.utils.PropConfig;

import java.io.IOException;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.zeromq.ZContext;
import org.zeromq.ZMQ;
import org.zeromq.ZMQException;

/**
 * Pieces of the job tests: location messages as the device
 * gateway sends them, and waiting for a platform port that another test may still hold.
 */
public final class JobSupport {
    public static final String VID = "11111111-1111-1111-1111-111111111111";
    private static final long PORT_WAIT = 120000;

    private JobSupport() {
    }

    /** A location message of a vehicle (monitor type 0) as examples/messages.json has them. */
    public static String location(String deviceId, String monitorId, long epochSeconds, double longitude,
                                  double latitude, double speed) {
        String time = new SimpleDateFormat("yyMMddHHmmss").format(new Date(epochSeconds * 1000));
        return "{\"desc\":{\"deviceId\":\"" + deviceId + "\",\"deviceNumber\":\"DEV001\",\"monitorId\":\"" + monitorId
                + "\",\"msgID\":512},\"data\":{\"msgHead\":{\"msgID\":512,\"mobile\":\"13800000001\"},\"msgBody\":{"
                + "\"gpsTime\":" + time + ",\"uploadtime\":\"" + time + "\",\"latitude\":" + latitude
                + ",\"longitude\":" + longitude + ",\"gpsSpeed\":" + speed + ",\"altitude\":45.0,\"direction\":90.0,"
                + "\"alarm\":0,\"status\":3,\"swiftNumber\":1,\"protocolType\":\"1\",\"gpsMileage\":1234.5,"
                + "\"plateFormAttachInfo\":{\"groupNames\":\"A1,A2\"},\"monitorInfo\":{\"monitorId\":\"" + monitorId
                + "\",\"monitorName\":\"京A12345\",\"monitorType\":0,\"deviceId\":\"" + deviceId
                + "\",\"deviceNumber\":\"DEV001\",\"simcardNumber\":\"13800000001\"}}}}";
    }

    /** A ROUTER at the address of the setting, once no other test holds its port. */
    public static TestSupport.Router router(String key) throws Exception {
        long end = System.currentTimeMillis() + PORT_WAIT;
        while (true) {
            try {
                return new TestSupport.Router(PropConfig.getProperty(key));
            } catch (ZMQException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    /** Waits until nothing listens on the port (RouterSpout binds it in a thread of its own). */
    public static void awaitFreePort(int port) throws Exception {
        long end = System.currentTimeMillis() + PORT_WAIT;
        while (true) {
            try (ServerSocket probe = new ServerSocket(port)) {
                return;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    /**
     * A DEALER of the device gateway at RouterSpout's port, returned once "linking" came back;
     * null if no echo came within a minute.
     */
    public static ZMQ.Socket linkedDealer(ZContext ctx) throws Exception {
        ZMQ.Socket dealer = ctx.createSocket(ZMQ.DEALER);
        dealer.setReceiveTimeOut(1000);
        dealer.connect("tcp://127.0.0.1:" + PropConfig.getProperty("zmqConfig.port"));
        for (int i = 0; i < 60; i++) {
            dealer.send("linking");
            String echo = dealer.recvStr();
            if (echo != null) {
                return "linking".equals(echo) ? dealer : null;
            }
        }
        return null;
    }
}
