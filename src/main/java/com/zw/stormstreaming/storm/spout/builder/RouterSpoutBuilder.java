/*
 * Spring configuration that turns zmqConfig, redis, storm and inet properties into a RouterSpout
 * bean named fenceRouterSpout. buildSpout records the component id and parallelism on the
 * SpoutBuilder base, then copies the addresses and credentials into a new spout. The getters and
 * setters expose the same injected values to other configuration classes.
 */
package com.zw.stormstreaming.storm.spout.builder;

import com.zw.stormstreaming.storm.spout.RouterSpout;

import java.io.Serializable;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class RouterSpoutBuilder extends SpoutBuilder implements Serializable {
    private static final long serialVersionUID = 1L;

    @Value("${zmqConfig.inproc}")
    private String inproc;

    @Value("${zmqConfig.port}")
    private String port;

    @Value("${zmqConfig.identity}")
    private String identity;

    @Value("${zmqConfig.connect}")
    private String connect;

    @Value("${zmqConfig.maintenance}")
    private String maintenance;

    @Value("${redis.sentinels}")
    private String redisSentinels;

    @Value("${redis.password}")
    private String redisPwd;

    /**
     * Bound to the same property key as connect, so both fields hold one value unless a setter
     * changes one of them.
     */
    @Value("${zmqConfig.connect}")
    private String zmqConnect;

    /**
     * Read by the topology configuration through getParallelismHint as the number of executors for
     * this spout.
     */
    @Value("${storm.props.spout.resourceSpout.parallelismHint}")
    private Integer parallelismHint;

    @Value("${inet.address.store.ip}")
    private String localhostStoreIp;

    @Override
    @Bean(name = "fenceRouterSpout")
    public RouterSpout buildSpout() {
        // The id is assigned only here, so getId returns routerSpout once this bean method has
        // run; the topology configuration, which autowires the resulting spout, relies on that
        // order.
        super.setId("routerSpout");
        super.setParallelismHint(parallelismHint);
        // Each call builds a new spout from the field values current at that moment.
        RouterSpout routerSpout = new RouterSpout();
        routerSpout.setInproc(inproc);
        routerSpout.setMaintenance(maintenance);
        routerSpout.setPort(port);
        routerSpout.setRedisSentinels(redisSentinels);
        routerSpout.setRedisPwd(redisPwd);
        routerSpout.setZmqConnect(zmqConnect);
        routerSpout.setLocalhostStoreIp(localhostStoreIp);
        return routerSpout;
    }

    public void setInproc(String inproc) {
        this.inproc = inproc;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setConnect(String connect) {
        this.connect = connect;
    }

    public void setMaintenance(String maintenance) {
        this.maintenance = maintenance;
    }

    public void setRedisSentinels(String redisSentinels) {
        this.redisSentinels = redisSentinels;
    }

    public void setRedisPwd(String redisPwd) {
        this.redisPwd = redisPwd;
    }

    public void setZmqConnect(String zmqConnect) {
        this.zmqConnect = zmqConnect;
    }

    /**
     * Stores into this class's own field, which the overriding getter returns; the base-class copy
     * is set separately through super in buildSpout, and only that call keeps the two in step.
     */
    @Override
    public void setParallelismHint(Integer parallelismHint) {
        this.parallelismHint = parallelismHint;
    }

    public void setLocalhostStoreIp(String localhostStoreIp) {
        this.localhostStoreIp = localhostStoreIp;
    }

    public String getInproc() {
        return inproc;
    }

    public String getPort() {
        return port;
    }

    public String getIdentity() {
        return identity;
    }

    public String getConnect() {
        return connect;
    }

    public String getMaintenance() {
        return maintenance;
    }

    public String getRedisSentinels() {
        return redisSentinels;
    }

    public String getRedisPwd() {
        return redisPwd;
    }

    public String getZmqConnect() {
        return zmqConnect;
    }

    @Override
    public Integer getParallelismHint() {
        return parallelismHint;
    }

    public String getLocalhostStoreIp() {
        return localhostStoreIp;
    }
}
