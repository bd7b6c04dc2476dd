package com.zw.stormstreaming.storm;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.apache.storm.generated.KillOptions;
import org.apache.storm.generated.Nimbus;
import org.apache.storm.generated.TopologySummary;
import org.apache.storm.utils.NimbusClient;
import org.apache.storm.utils.Utils;
import org.junit.Test;

/**
 * Job 2: main with a topology name submits the packaged jar (system property storm.jar) to the
 * nimbus of stubs/services.sh storm, which then lists the topology as active.
 */
public class StormStreamingAppClusterIT {
    private static final String NAME = "itTopology";

    private static String status(Nimbus.Client nimbus) throws Exception {
        for (TopologySummary topology : nimbus.getClusterInfo().get_topologies()) {
            if (NAME.equals(topology.get_name())) {
                return topology.get_status();
            }
        }
        return null;
    }

    @Test
    public void mainSubmitsTheTopologyToNimbus() throws Exception {
        StormStreamingApp.main(new String[]{NAME});
        Map conf = Utils.readStormConfig();
        try (NimbusClient client = NimbusClient.getConfiguredClient(conf)) {
            Nimbus.Client nimbus = client.getClient();
            try {
                assertEquals("ACTIVE", status(nimbus));
            } finally {
                KillOptions now = new KillOptions();
                now.set_wait_secs(0);
                nimbus.killTopologyWithOpts(NAME, now);
                // the name is free again once nimbus has removed the killed topology
                for (int i = 0; i < 60 && status(nimbus) != null; i++) {
                    Thread.sleep(1000);
                }
            }
        }
    }
}
