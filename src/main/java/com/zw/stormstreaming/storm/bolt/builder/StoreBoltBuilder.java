/*
 * Exposes the Spring bean "storeBolt". It creates a StoreBolt and passes it the batch flag and
 * Redis settings through setters, after storing the id and parallelism hint on the BoltBuilder
 * base. The static services of StoreBolt are not set here.
 */
package com.zw.stormstreaming.storm.bolt.builder;

import com.zw.stormstreaming.storm.bolt.StoreBolt;

import java.io.Serializable;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class StoreBoltBuilder extends BoltBuilder implements Serializable {

    @Value("${storm.props.bolt.storeBolt.parallelismHint}")
    private Integer parallelismHint;

    /**
     * Decides whether StoreBolt emits new alarms downstream with times in milliseconds or writes
     * each one itself through the position service.
     */
    @Value("${hbase.batch.put}")
    private boolean isBatch;

    @Value("${redis.sentinels}")
    private String redisSentinels;
    @Value("${redis.password}")
    private String redisPwd;


    @Override
    @Bean(name = "storeBolt")
    public StoreBolt buildBolt() {
        super.setId("storeBolt");
        super.setParallelismHint(parallelismHint);
        StoreBolt storeBolt = new StoreBolt();
        storeBolt.setBatch(isBatch);
        storeBolt.setRedisSentinels(redisSentinels);
        storeBolt.setRedisPwd(redisPwd);
        return storeBolt;
    }
}
