/*
 * Exposes the Spring bean "positionalIndexBolt", a SaltedHBaseBolt that writes tuples mapped by
 * PositionalIndexMapper into the POSITIONAL_INDEX table under column family "0". The id and
 * parallelism hint go to the BoltBuilder base. Bucket size, batch size and flush interval come
 * from StormProps.
 */
package com.zw.stormstreaming.storm.bolt.builder;

import com.zw.stormstreaming.storm.bolt.SaltedHBaseBolt;
import com.zw.stormstreaming.storm.mapper.PositionalIndexMapper;
import com.zw.stormstreaming.storm.props.StormProps;

import java.io.Serializable;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class PositionalIndexBoltBuilder extends BoltBuilder implements Serializable {

    @Resource
    private StormProps stormProps;

    @Value("${storm.props.bolt.positionalIndexBolt.parallelismHint}")
    private Integer parallelismHint;


    @Override
    @Bean(name = "positionalIndexBolt")
    public SaltedHBaseBolt buildBolt() {
        super.setId("positionalIndexBolt");
        super.setParallelismHint(parallelismHint);
        PositionalIndexMapper mapper = new PositionalIndexMapper();
        mapper.setFieldKey("positionalIndex");
        mapper.setColumnFamily("0");
        // It reads the same positional bucket size as POSITIONAL, so changing that one setting
        // changes both tables together.
        return new SaltedHBaseBolt("POSITIONAL_INDEX", mapper)
                .withConfigKey("HB_CONFIG")
                .withBucketSize(stormProps.getPositionalBucketSize())
                .withBatchSize(stormProps.getBatchSize())
                .withFlushIntervalSecs(stormProps.getFlushInterval());
    }
}
