/*
 * Submits the topology built by the injected TopologyBuilder either to an in-process LocalCluster
 * or to a Storm cluster through StormSubmitter. The no-arg runner uses the fixed name "test" with
 * debug settings. runner(String) writes the topology name into the shared StormProps bean before
 * cluster submission, so later readers of that bean see the new name. Both paths put an
 * "HB_CONFIG" map into the Config, because HBase bolts look their settings up under a config key
 * and fail without it.
 */
package com.zw.stormstreaming.storm;

import com.zw.stormstreaming.storm.props.StormProps;
import com.zw.stormstreaming.utils.StaticInfoUtil;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.storm.Config;
import org.apache.storm.LocalCluster;
import org.apache.storm.StormSubmitter;
import org.apache.storm.generated.AlreadyAliveException;
import org.apache.storm.generated.AuthorizationException;
import org.apache.storm.generated.InvalidTopologyException;
import org.apache.storm.topology.TopologyBuilder;
import org.springframework.stereotype.Service;

/**
 * @description 集群提交或者本地提交
 */
@Service
public class AppRun {

    private static Logger logger = LogManager.getLogger(AppRun.class);

    @Resource
    private StormProps stormProps;

    @Resource
    private TopologyBuilder topologyBuilder;

    /**
     * Local run: the topology is always named "test", whatever StormProps holds.
     */
    public void runner() throws InvalidTopologyException, AuthorizationException, AlreadyAliveException {
        Config config = new Config();
        localSubmit("test", stormProps, topologyBuilder, config);
    }

    /**
     * topologyName becomes the cluster topology name; it is stored in StormProps because
     * remoteSubmit reads the name from there.
     */
    public void runner(String topologyName) throws InvalidTopologyException, AuthorizationException, AlreadyAliveException {
        Config config = new Config();
        stormProps.setTopologyName(topologyName);
        remoteSubmit(stormProps, topologyBuilder, config);
    }

    private static void remoteSubmit(StormProps stormProps, TopologyBuilder builder, Config conf) throws
            InvalidTopologyException, AuthorizationException, AlreadyAliveException {
        logger.info("集群模式");
        //执行几个工作进行,既几个worker
        conf.setNumWorkers(stormProps.getTopologyWorkers());
        //设置用于对象传输的反序列器的缓冲区大小
        conf.put("topology.transfer.buffer.size", stormProps.getTopologyTransferBufferSize());
        //执行结果的接收缓冲区
        conf.put("topology.executor.receive.buffer.size", stormProps.getTopologyExecutorReceiveBufferSize());
        //执行结果的发送缓冲区大小
        conf.put("topology.executor.send.buffer.size", stormProps.getTopologyExecutorSendBufferSize());
        // SaltedHBaseBolt throws in prepare when its config key is absent from the topology
        // config, so this entry has to be present.
        conf.put("HB_CONFIG", hbaseConfig(stormProps));
        // 集群模式 cluster
        StormSubmitter.submitTopology(stormProps.getTopologyName(), conf, builder.createTopology());
    }


    /**
     * Runs the topology inside this JVM with parallelism capped at 1 and debug logging on; the
     * LocalCluster is neither kept nor shut down here.
     */
    private static void localSubmit(String name, StormProps stormProps, TopologyBuilder builder, Config conf) {
        conf.setDebug(true);
        // 本地模式 local
        conf.setMaxTaskParallelism(1);
        conf.put("HB_CONFIG", hbaseConfig(stormProps));
        LocalCluster cluster = new LocalCluster();
        cluster.submitTopology(name, conf, builder.createTopology());

    }

    /**
     * The HBase client settings from StormProps, under the keys SaltedHBaseBolt copies into its
     * HBase Configuration.
     */
    private static Map<String, String> hbaseConfig(StormProps stormProps) {
        Map<String, String> hbconf = new HashMap<String, String>();
        hbconf.put(StaticInfoUtil.PROP_HBASE_HOST, stormProps.getHosts());
        hbconf.put(StaticInfoUtil.PROP_CLIENT_PORT, stormProps.getClientPort());
        hbconf.put(StaticInfoUtil.PROP_HBASE_PATH, stormProps.getPath());
        return hbconf;
    }

}
