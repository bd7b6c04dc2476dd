package com.zw.stormstreaming.storm.bolt.builder;

import org.apache.storm.topology.IRichBolt;

/**
 * Base of the bolt builders. buildBolt sets the component id and parallelism hint, which
 * StormTopologyBuilder reads back when it adds the bolt.
 */
public abstract class BoltBuilder {

    private String id;

    private Integer parallelismHint;

    public abstract IRichBolt buildBolt();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getParallelismHint() {
        return parallelismHint;
    }

    public void setParallelismHint(Integer parallelismHint) {
        this.parallelismHint = parallelismHint;
    }
}
