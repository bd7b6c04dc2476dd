/*
 * Exposes the Spring bean "vehicleMileMonth", a SaltedHBaseBolt that writes tuples mapped by
 * VehicleMileMonthMapper into the VEHICLE_MILE_MONTH table under column family "0". The id and
 * parallelism hint go to the BoltBuilder base. The bucket size is fixed at 0, and batch size and
 * flush interval come from StormProps.
 */
package com.zw.stormstreaming.storm.bolt.builder;

import com.zw.stormstreaming.storm.bolt.SaltedHBaseBolt;
import com.zw.stormstreaming.storm.mapper.VehicleMileMonthMapper;
import com.zw.stormstreaming.storm.props.StormProps;

import java.io.Serializable;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class VehicleMileMonthBuilder extends BoltBuilder implements Serializable {

    @Resource
    private StormProps stormProps;

    @Value("${storm.props.bolt.vehicleMileMonthBolt.parallelismHint}")
    private Integer parallelismHint;

    @Override
    @Bean(name = "vehicleMileMonth")
    public SaltedHBaseBolt buildBolt() {
        super.setId("vehicleMileMonth");
        super.setParallelismHint(parallelismHint);
        VehicleMileMonthMapper mapper = new VehicleMileMonthMapper();
        mapper.setFieldKey("vehicleMileMonth");
        mapper.setColumnFamily("0");
        return new SaltedHBaseBolt("VEHICLE_MILE_MONTH", mapper)
                .withConfigKey("HB_CONFIG")
                .withBucketSize(0)
                .withBatchSize(stormProps.getBatchSize())
                .withFlushIntervalSecs(stormProps.getFlushInterval());
    }
}
