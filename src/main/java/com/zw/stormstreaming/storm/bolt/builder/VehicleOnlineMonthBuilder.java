/*
 * Exposes the Spring bean "vehicleOnlineMonth", a SaltedHBaseBolt that writes tuples mapped by
 * VehicleOnlineMonthMapper into the VEHICLE_ONLINE_MONTH table under column family "0". The id and
 * parallelism hint go to the BoltBuilder base. The bucket size is fixed at 0, and batch size and
 * flush interval come from StormProps.
 */
package com.zw.stormstreaming.storm.bolt.builder;

import com.zw.stormstreaming.storm.bolt.SaltedHBaseBolt;
import com.zw.stormstreaming.storm.mapper.VehicleOnlineMonthMapper;
import com.zw.stormstreaming.storm.props.StormProps;

import java.io.Serializable;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class VehicleOnlineMonthBuilder extends BoltBuilder implements Serializable {

    @Resource
    private StormProps stormProps;

    @Value("${storm.props.bolt.vehicleOnlineMonthBolt.parallelismHint}")
    private Integer parallelismHint;

    @Override
    @Bean(name = "vehicleOnlineMonth")
    public SaltedHBaseBolt buildBolt() {
        super.setId("vehicleOnlineMonth");
        super.setParallelismHint(parallelismHint);
        VehicleOnlineMonthMapper mapper = new VehicleOnlineMonthMapper();
        mapper.setFieldKey("vehicleOnlineMonth");
        mapper.setColumnFamily("0");
        return new SaltedHBaseBolt("VEHICLE_ONLINE_MONTH", mapper)
                .withConfigKey("HB_CONFIG")
                .withBucketSize(0)
                .withBatchSize(stormProps.getBatchSize())
                .withFlushIntervalSecs(stormProps.getFlushInterval());
    }
}
