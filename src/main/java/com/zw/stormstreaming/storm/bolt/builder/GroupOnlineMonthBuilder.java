/*
 * Exposes the Spring bean "groupOnlineMonth", a SaltedHBaseBolt that writes tuples mapped by
 * GroupOnlineMonthMapper into the GROUP_ONLINE_MONTH table under column family "0". The id and
 * parallelism hint go to the BoltBuilder base. Batch size and flush interval come from StormProps.
 */
package com.zw.stormstreaming.storm.bolt.builder;

import com.zw.stormstreaming.storm.bolt.SaltedHBaseBolt;
import com.zw.stormstreaming.storm.mapper.GroupOnlineMonthMapper;
import com.zw.stormstreaming.storm.props.StormProps;

import java.io.Serializable;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class GroupOnlineMonthBuilder extends BoltBuilder implements Serializable {

    @Resource
    private StormProps stormProps;

    @Value("${storm.props.bolt.groupOnlineMonthBolt.parallelismHint}")
    private Integer parallelismHint;

    @Override
    @Bean(name = "groupOnlineMonth")
    public SaltedHBaseBolt buildBolt() {
        super.setId("groupOnlineMonth");
        super.setParallelismHint(parallelismHint);
        GroupOnlineMonthMapper mapper = new GroupOnlineMonthMapper();
        mapper.setFieldKey("groupOnlineMonth");
        mapper.setColumnFamily("0");
        // The bucket size is fixed at 0 instead of being read from StormProps, the same as in the
        // two monthly vehicle builders.
        return new SaltedHBaseBolt("GROUP_ONLINE_MONTH", mapper)
                .withBucketSize(0)
                .withConfigKey("HB_CONFIG")
                .withBatchSize(stormProps.getBatchSize())
                .withFlushIntervalSecs(stormProps.getFlushInterval());
    }
}
