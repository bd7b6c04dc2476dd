/*
 * Spring configuration that builds the staticDataSpout bean: calling buildSpout records the spout
 * id and the configured parallelism hint on the SpoutBuilder base, then returns a new
 * StaticDataSpout that carries the maintenance setting.
 */
package com.zw.stormstreaming.storm.spout.builder;

import com.zw.stormstreaming.storm.spout.StaticDataSpout;

import java.io.Serializable;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Spring configuration for StaticDataSpout, copying the maintenance server address onto the
 * instance so it is serialized with it.
 */
@Configuration
public class StaticDataSpoutBuilder extends SpoutBuilder implements Serializable {

    /**
     * Injected into this class's own field and then copied onto the base field in buildSpout,
     * because getParallelismHint reads the base field.
     */
    @Value("${storm.props.spout.staticDataSpout.parallelismHint}")
    private Integer parallelismHint;

    @Value("${zmqConfig.maintenance}")
    private String maintenance;

    @Override
    @Bean(name = "staticDataSpout")
    public StaticDataSpout buildSpout() {
        super.setId("staticDataSpout");
        super.setParallelismHint(parallelismHint);
        StaticDataSpout staticDataSpout = new StaticDataSpout();
        staticDataSpout.setMaintenance(maintenance);
        return staticDataSpout;
    }
}
