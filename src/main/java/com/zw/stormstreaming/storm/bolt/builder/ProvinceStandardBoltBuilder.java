/*
 * Spring creates the bolt through buildBolt, which records the id provinceStandardBolt and the
 * parallelism hint on the BoltBuilder base. The bolt it hands out carries only the gateway
 * address.
 */
package com.zw.stormstreaming.storm.bolt.builder;

import com.zw.stormstreaming.storm.bolt.ProvinceStandardBolt;

import java.io.Serializable;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Spring configuration for ProvinceStandardBolt, copying the JT/T 809 gateway address onto the
 * instance so it is serialized with it.
 */
@Configuration
public class ProvinceStandardBoltBuilder extends BoltBuilder implements Serializable {

    /**
     * Hides the base class's field of the same name. Only setParallelismHint in buildBolt makes
     * the value visible to readers of the base.
     */
    @Value("${storm.props.bolt.provinceStandardBolt.parallelismHint}")
    private Integer parallelismHint;

    @Value("${zmqConfig.t809Connect}")
    private String t809Connect;

    @Override
    @Bean(name = "provinceStandardBolt")
    public ProvinceStandardBolt buildBolt() {
        super.setId("provinceStandardBolt");
        super.setParallelismHint(parallelismHint);
        ProvinceStandardBolt provinceStandardBolt = new ProvinceStandardBolt();
        provinceStandardBolt.setT809Connect(t809Connect);
        return provinceStandardBolt;
    }
}
