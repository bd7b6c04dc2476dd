package com.zw.stormstreaming.storm.spout.builder;

import org.apache.storm.topology.IRichSpout;

/**
 * Base of the spout builders. buildSpout sets the component id and parallelism hint, which
 * StormTopologyBuilder reads back when it adds the spout.
 */
public abstract class SpoutBuilder {

    private String id;

    private Integer parallelismHint;

    public abstract IRichSpout buildSpout();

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
