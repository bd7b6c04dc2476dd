/*
 * Exposes the Spring bean "alarmBolt", a SaltedHBaseBolt that writes tuples mapped by AlarmMapper
 * into the ALARM_HANDLE table under column family "0". The id and parallelism hint are stored on
 * the BoltBuilder base before the bolt is built. Bucket size, batch size and flush interval are
 * read from StormProps, and the HBase settings come from the "HB_CONFIG" key.
 */
package com.zw.stormstreaming.storm.bolt.builder;

import com.zw.stormstreaming.storm.bolt.SaltedHBaseBolt;
import com.zw.stormstreaming.storm.mapper.AlarmMapper;
import com.zw.stormstreaming.storm.props.StormProps;

import java.io.Serializable;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AlarmBoltBuilder extends BoltBuilder implements Serializable {

    @Resource
    private StormProps stormProps;

    @Value("${storm.props.bolt.alarmBolt.parallelismHint}")
    private Integer parallelismHint;

    @Override
    @Bean(name = "alarmBolt")
    public SaltedHBaseBolt buildBolt() {
        super.setId("alarmBolt");
        super.setParallelismHint(parallelismHint);
        AlarmMapper mapper = new AlarmMapper();
        mapper.setFieldKey("alarm");
        mapper.setColumnFamily("0");
        // Unlike the batch size and flush interval, which all HBase builders share, the bucket
        // size here is alarm-specific.
        return new SaltedHBaseBolt("ALARM_HANDLE", mapper)
                .withConfigKey("HB_CONFIG")
                .withBucketSize(stormProps.getAlarmBucketSize())
                .withBatchSize(stormProps.getBatchSize())
                .withFlushIntervalSecs(stormProps.getFlushInterval());
    }
}
