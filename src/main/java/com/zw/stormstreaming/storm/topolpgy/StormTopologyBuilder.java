/*
 * Assembles the Storm topology from autowired spouts, bolts and the builders that hold their
 * component ids and parallelism hints. The router spout feeds three bolts. The fence router's
 * output is shuffled to the province-standard bolt. The store bolt's output fans out to three
 * SaltedHBaseBolt instances, and the statement bolt's output goes to three monthly ones. The
 * static data spout is registered, but no bolt subscribes to it.
 */
package com.zw.stormstreaming.storm.topolpgy;

import com.zw.stormstreaming.storm.bolt.FenceRouterBolt;
import com.zw.stormstreaming.storm.bolt.ProvinceStandardBolt;
import com.zw.stormstreaming.storm.bolt.SaltedHBaseBolt;
import com.zw.stormstreaming.storm.bolt.StatementBolt;
import com.zw.stormstreaming.storm.bolt.StoreBolt;
import com.zw.stormstreaming.storm.bolt.builder.AlarmBoltBuilder;
import com.zw.stormstreaming.storm.bolt.builder.FenceRouterBoltBuilder;
import com.zw.stormstreaming.storm.bolt.builder.GroupOnlineMonthBuilder;
import com.zw.stormstreaming.storm.bolt.builder.PositionalBoltBuilder;
import com.zw.stormstreaming.storm.bolt.builder.PositionalIndexBoltBuilder;
import com.zw.stormstreaming.storm.bolt.builder.ProvinceStandardBoltBuilder;
import com.zw.stormstreaming.storm.bolt.builder.StatementBoltBuilder;
import com.zw.stormstreaming.storm.bolt.builder.StoreBoltBuilder;
import com.zw.stormstreaming.storm.bolt.builder.VehicleMileMonthBuilder;
import com.zw.stormstreaming.storm.bolt.builder.VehicleOnlineMonthBuilder;
import com.zw.stormstreaming.storm.spout.RouterSpout;
import com.zw.stormstreaming.storm.spout.StaticDataSpout;
import com.zw.stormstreaming.storm.spout.builder.RouterSpoutBuilder;
import com.zw.stormstreaming.storm.spout.builder.StaticDataSpoutBuilder;

import org.apache.storm.topology.TopologyBuilder;
import org.apache.storm.tuple.Fields;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class StormTopologyBuilder {
    @Autowired
    private RouterSpoutBuilder routerSpoutBuilder;
    @Autowired
    private RouterSpout routerSpout;
    @Autowired
    private FenceRouterBoltBuilder fenceRouterBoltBuilder;
    @Autowired
    private FenceRouterBolt fenceRouterBolt;
    @Autowired
    private StoreBoltBuilder storeBoltBuilder;
    @Autowired
    private StoreBolt storeBolt;
    @Autowired
    private StatementBoltBuilder statementBoltBuilder;
    @Autowired
    private StatementBolt statementBolt;
    @Autowired
    private ProvinceStandardBoltBuilder provinceStandardBoltBuilder;
    @Autowired
    private ProvinceStandardBolt provinceStandardBolt;
    @Autowired
    private StaticDataSpoutBuilder staticDataSpoutBuilder;
    @Autowired
    private StaticDataSpout staticDataSpout;
    @Autowired
    private PositionalBoltBuilder positionalBoltBuilder;
    @Autowired
    private PositionalIndexBoltBuilder positionalIndexBoltBuilder;
    /**
     * Several fields share the SaltedHBaseBolt type; when more than one such bean exists, Spring
     * matches each field by its name. Renaming positionalBolt or its siblings therefore changes or
     * breaks which bean is injected.
     */
    @Autowired
    private SaltedHBaseBolt positionalBolt;
    @Autowired
    private SaltedHBaseBolt positionalIndexBolt;
    @Autowired
    private AlarmBoltBuilder alarmBoltBuilder;
    @Autowired
    private SaltedHBaseBolt alarmBolt;
    @Autowired
    private GroupOnlineMonthBuilder groupOnlineMonthBuilder;
    @Autowired
    private SaltedHBaseBolt groupOnlineMonth;

    @Autowired
    private VehicleOnlineMonthBuilder vehicleOnlineMonthBuilder;
    @Autowired
    private SaltedHBaseBolt vehicleOnlineMonth;

    @Autowired
    private VehicleMileMonthBuilder vehicleMileMonthBuilder;
    @Autowired
    private SaltedHBaseBolt vehicleMileMonth;

    /**
     * Component ids come from each builder's getId and must be unique across the topology, since
     * TopologyBuilder rejects a repeated id.
     */
    @Bean(name = "topologyBuilder")
    public TopologyBuilder buildTopology(){
        TopologyBuilder builder = new TopologyBuilder();
        builder.setSpout(routerSpoutBuilder.getId(),routerSpout,routerSpoutBuilder.getParallelismHint());
        // No bolt below subscribes to this spout, so nothing it declares reaches another
        // component.
        builder.setSpout(staticDataSpoutBuilder.getId(),staticDataSpout,staticDataSpoutBuilder.getParallelismHint());
        // Grouping on key sends every tuple with the same key value to the same fence router task,
        // and requires the router spout to declare a key output field.
        builder
                .setBolt(fenceRouterBoltBuilder.getId(),fenceRouterBolt,fenceRouterBoltBuilder.getParallelismHint())
                .fieldsGrouping(routerSpoutBuilder.getId(),new Fields("key"));
        builder.setBolt(storeBoltBuilder.getId(),storeBolt,storeBoltBuilder.getParallelismHint())
                .fieldsGrouping(routerSpoutBuilder.getId(),new Fields("key"));
        // Shuffle grouping spreads fence router output across tasks with no key affinity.
        builder
                .setBolt(provinceStandardBoltBuilder.getId(),provinceStandardBolt,provinceStandardBoltBuilder.getParallelismHint())
                .shuffleGrouping(fenceRouterBoltBuilder.getId());
        // Each of the three storage bolts receives every tuple from the store bolt, partitioned by
        // key within that bolt.
        builder
                .setBolt(positionalBoltBuilder.getId(),positionalBolt,positionalBoltBuilder.getParallelismHint())
                .fieldsGrouping(storeBoltBuilder.getId(),new Fields("key"));
        builder
                .setBolt(positionalIndexBoltBuilder.getId(),positionalIndexBolt,positionalIndexBoltBuilder.getParallelismHint())
                .fieldsGrouping(storeBoltBuilder.getId(),new Fields("key"));
        builder
                .setBolt(alarmBoltBuilder.getId(),alarmBolt,alarmBoltBuilder.getParallelismHint())
                .fieldsGrouping(storeBoltBuilder.getId(),new Fields("key"));
        // The statement bolt also reads straight from the router spout, alongside the fence and
        // store branches.
        builder.setBolt(statementBoltBuilder.getId(),statementBolt,statementBoltBuilder.getParallelismHint())
                .fieldsGrouping(routerSpoutBuilder.getId(),new Fields("key"));
        // The three month bolts each take one field of the statement bolt's tuples.
        builder.setBolt(groupOnlineMonthBuilder.getId(),groupOnlineMonth,groupOnlineMonthBuilder.getParallelismHint())
                .shuffleGrouping(statementBoltBuilder.getId());
        builder.setBolt(vehicleOnlineMonthBuilder.getId(),vehicleOnlineMonth,vehicleOnlineMonthBuilder.getParallelismHint())
                .shuffleGrouping(statementBoltBuilder.getId());
        builder.setBolt(vehicleMileMonthBuilder.getId(),vehicleMileMonth,vehicleMileMonthBuilder.getParallelismHint())
                .shuffleGrouping(statementBoltBuilder.getId());
        // Returned unbuilt; a caller has to call createTopology on it to obtain the topology that
        // can be submitted.
        return builder;
    }

}
