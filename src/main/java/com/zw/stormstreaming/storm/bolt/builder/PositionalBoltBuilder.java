/*
 * Exposes the Spring bean "positionalBolt", a SaltedHBaseBolt that writes tuples mapped by
 * PositionalMapper into the POSITIONAL table under column family "0". Bucket size, batch size and
 * flush interval come from StormProps, while the parallelism hint and the Redis settings are
 * injected from properties. The id and parallelism hint are stored on the BoltBuilder base before
 * the bolt is built.
 */
package com.zw.stormstreaming.storm.bolt.builder;

import com.zw.stormstreaming.storm.bolt.SaltedHBaseBolt;
import com.zw.stormstreaming.storm.mapper.PositionalMapper;
import com.zw.stormstreaming.storm.props.StormProps;

import java.io.Serializable;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class PositionalBoltBuilder extends BoltBuilder implements Serializable {

    @Resource
    private StormProps stormProps;

    @Value("${storm.props.bolt.positionalBolt.parallelismHint}")
    private Integer parallelismHint;

    /**
     * The sentinel list and password are not used here; they are only passed on to the bolt
     * through withRedis.
     */
    @Value("${redis.sentinels}")
    private String redisSentinels;
    @Value("${redis.password}")
    private String redisPwd;

    /**
     * Passed on unchanged to withTTL; this builder does no conversion or range check.
     */
    @Value("${redis.ttl}")
    private Integer ttl;


    @Override
    @Bean(name = "positionalBolt")
    public SaltedHBaseBolt buildBolt() {
        super.setId("positionalBolt");
        super.setParallelismHint(parallelismHint);
        PositionalMapper mapper = new PositionalMapper();
        mapper.setFieldKey("positional");
        mapper.setColumnFamily("0");
        // Shares the positional bucket size with POSITIONAL_INDEX. This is the only HBase builder
        // that also attaches Redis, with a TTL from redis.ttl.
        return new SaltedHBaseBolt("POSITIONAL", mapper)
                .withConfigKey("HB_CONFIG")
                .withBucketSize(stormProps.getPositionalBucketSize())
                .withBatchSize(stormProps.getBatchSize())
                .withFlushIntervalSecs(stormProps.getFlushInterval())
                .withRedis(redisSentinels, redisPwd).withTTL(ttl);
    }
}
