package com.zw.stormstreaming.storm.spout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zw.stormstreaming.TestSupport;
import com.zw.stormstreaming.utils.PropConfig;
import com.zw.stormstreaming.storm.JobSupport;
import com.zw.stormstreaming.utils.StreamData;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;

/**
 * Job 3: RouterSpout's ROUTER port echoes "linking" and turns a Message JSON into the tuple
 * (deviceId, StreamData of the same bytes).
 */
public class RouterSpoutJobTest {

    @Test
    public void deviceMessageBecomesTuple() throws Exception {
        JobSupport.awaitFreePort(Integer.parseInt(PropConfig.getProperty("zmqConfig.port")));
        RouterSpout spout = TestSupport.context().getBean("fenceRouterSpout", RouterSpout.class);
        TestSupport.Emitted out = new TestSupport.Emitted();
        spout.open(new HashMap<>(), null, out.spout());
        // nextTuple emits whatever the queue holds and then waits for more, so it gets a thread
        Thread emitter = new Thread(spout::nextTuple);
        emitter.setDaemon(true);
        emitter.start();

        try (ZContext ctx = new ZContext()) {
            ZMQ.Socket device = JobSupport.linkedDealer(ctx);
            assertNotNull("no linking echo", device);
            // a frame that is no Message JSON is dropped, and later messages still come through
            device.send("not json".getBytes(StandardCharsets.UTF_8), 0);
            byte[] message = JobSupport.location("d1", JobSupport.VID, System.currentTimeMillis() / 1000,
                    116.39, 39.9, 35.0).getBytes(StandardCharsets.UTF_8);
            device.send(message, 0);

            List<Object> tuple = out.next(30);
            assertNotNull("nothing emitted", tuple);
            assertEquals("d1", tuple.get(0));
            assertArrayEquals(message, ((StreamData) tuple.get(1)).getData());
        }
    }
}
