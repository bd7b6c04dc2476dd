/*
 * Spring creates the bolt through buildBolt, which also records the bolt's id and parallelism on
 * the BoltBuilder base. Those values are set only after this bean method has run.
 */
package com.zw.stormstreaming.storm.bolt.builder;

import com.zw.stormstreaming.storm.bolt.FenceRouterBolt;

import java.io.Serializable;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Spring configuration for FenceRouterBolt, copying the Redis settings and the alarm-push address
 * onto the instance so they are serialized with it.
 */
@Configuration
public class FenceRouterBoltBuilder extends BoltBuilder implements Serializable {

    /**
     * Hides the base class's private field of the same name. The value reaches the base only
     * through setParallelismHint in buildBolt.
     */
    @Value("${storm.props.bolt.fenceRouterBolt.parallelismHint}")
    private Integer parallelismHint;

    @Value("${redis.sentinels}")
    private String redisSentinels;
    @Value("${redis.password}")
    private String redisPwd;

    @Value("${zmqConfig.connect}")
    private String zmqConnect;

    @Override
    @Bean(name = "fenceRouterBolt")
    public FenceRouterBolt buildBolt() {
        // The id equals the bean name fenceRouterBolt.
        super.setId("fenceRouterBolt");
        super.setParallelismHint(parallelismHint);
        FenceRouterBolt fenceRouterBolt = new FenceRouterBolt();
        fenceRouterBolt.setRedisSentinels(redisSentinels);
        fenceRouterBolt.setRedisPwd(redisPwd);
        fenceRouterBolt.setZmqConnect(zmqConnect);
        return fenceRouterBolt;
    }
}
