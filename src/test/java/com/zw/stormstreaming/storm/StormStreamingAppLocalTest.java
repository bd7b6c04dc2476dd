/*
 * Runs the program's main in this JVM and checks that one device position travels from a ZMQ
 * DEALER into HBase. The test seeds MySQL, waits for RouterSpout's port to be free, binds a ROUTER
 * at the maintenance address and only then starts main, so the READY announcement cannot be
 * missed. Once READY arrives, a linked DEALER sends one location message, and position polls HBase
 * until the stored row appears.
 */
package com.zw.stormstreaming.storm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zw.stormstreaming.TestSupport;
import com.zw.stormstreaming.utils.PropConfig;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;
import org.apache.hadoop.hbase.client.Get;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.client.Table;
import org.apache.hadoop.hbase.util.Bytes;
import org.junit.Test;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;

/**
 * Job 1: main without arguments runs the topology on a LocalCluster in this JVM; it takes device
 * messages at RouterSpout's port, announces itself to the maintenance server and stores positions.
 */
public class StormStreamingAppLocalTest {

    @Test
    public void mainRunsTheTopologyLocally() throws Exception {
        TestSupport.seed();
        // Waits up to two minutes, because an earlier test in this JVM may still hold the port.
        JobSupport.awaitFreePort(Integer.parseInt(PropConfig.getProperty("zmqConfig.port")));
        try (TestSupport.Router maintenance = JobSupport.router("zmqConfig.maintenance");
             ZContext ctx = new ZContext()) {
            StormStreamingApp.main(new String[0]);
            // Waits up to 120 s; until READY the topology is not taking device messages.
            assertEquals("READY", maintenance.nextContaining("READY", 120));

            ZMQ.Socket device = JobSupport.linkedDealer(ctx);
            assertNotNull("no linking echo", device);
            // Whole seconds; the same value goes into the message and into the row key position
            // looks up.
            long vtime = System.currentTimeMillis() / 1000;
            device.send(JobSupport.location("d1", JobSupport.VID, vtime, 116.39, 39.9, 35.0)
                    .getBytes(StandardCharsets.UTF_8), 0);
            assertEquals("39.9", Bytes.toString(position(vtime)));
        }
    }

    /** LATITUDE of the vehicle's POSITIONAL row at vtime, under whichever salt byte it got. */
    private static byte[] position(long vtime) throws Exception {
        Configuration conf = HBaseConfiguration.create();
        conf.set("hbase.zookeeper.quorum", PropConfig.getProperty("hbase.zookeeper.quorum"));
        conf.set("hbase.zookeeper.property.clientPort", PropConfig.getProperty("hbase.zookeeper.property.clientPort"));
        UUID id = UUID.fromString(JobSupport.VID);
        byte[] time = Bytes.toBytes(vtime);
        // Flipping the sign bit of the big-endian long makes times sort numerically as unsigned
        // bytes, e.g. 0 becomes 0x80 followed by seven zero bytes; the key is 16 UUID bytes plus
        // these 8.
        time[0] ^= (byte) 0x80;
        byte[] key = Bytes.add(Bytes.toBytes(id.getMostSignificantBits()), Bytes.toBytes(id.getLeastSignificantBits()), time);
        int buckets = Integer.parseInt(PropConfig.getProperty("hbase.bucket.size.positional"));
        try (Connection hbase = ConnectionFactory.createConnection(conf);
             Table table = hbase.getTable(TableName.valueOf("POSITIONAL"))) {
            // Up to 60 rounds one second apart, about a minute in all; a null result fails the
            // assertion in the test.
            for (int i = 0; i < 60; i++) {
                // Tries every salt byte from 0 to buckets minus 1, because the test does not work
                // out which bucket the store chose.
                for (int salt = 0; salt < buckets; salt++) {
                    Result row = table.get(new Get(Bytes.add(new byte[]{(byte) salt}, key)));
                    if (!row.isEmpty()) {
                        return row.getValue(Bytes.toBytes("0"), Bytes.toBytes("LATITUDE"));
                    }
                }
                Thread.sleep(1000);
            }
        }
        return null;
    }
}
