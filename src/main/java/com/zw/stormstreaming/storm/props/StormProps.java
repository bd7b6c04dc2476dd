/*
 * Holds Storm topology settings (name, worker count, transfer and executor buffer sizes) and
 * HBase/ZooKeeper settings (client port, quorum hosts, parent znode, batch size, flush interval,
 * bucket counts) read from Spring properties through @Value; Lombok @Data generates the accessors.
 */
package com.zw.stormstreaming.storm.props;

import lombok.Data;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 *创建配置
 */
@Configuration
@Data
public class StormProps {

    @Value("${storm.props.topologyName}")
    private String topologyName;
    @Value("${storm.props.topologyWorkers}")
    private Integer topologyWorkers = 1;
    @Value("${storm.props.topologyTransferBufferSize}")
    private Integer topologyTransferBufferSize = 32;
    @Value("${storm.props.topologyExecutorReceiveBufferSize}")
    private Integer topologyExecutorReceiveBufferSize = 16384;
    @Value("${storm.props.topologyExecutorSendBufferSize}")
    private Integer topologyExecutorSendBufferSize = 16384;
    @Value("${hbase.zookeeper.property.clientPort}")
    private String clientPort;
    @Value("${hbase.zookeeper.quorum}")
    private String hosts;
    @Value("${zookeeper.znode.parent}")
    private String path;
    @Value("${hbase.batch.size}")
    private int batchSize;
    @Value("${hbase.flush.interval}")
    private int flushInterval;
    @Value("${hbase.bucket.size.positional}")
    private int positionalBucketSize;
    @Value("${hbase.bucket.size.alarm}")
    private int alarmBucketSize;

}
