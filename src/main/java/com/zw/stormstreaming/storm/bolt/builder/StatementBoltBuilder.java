/*
 * Registers the Spring bean "statementBolt", a fresh StatementBolt with no settings, after storing
 * its id and configured parallelism hint on the BoltBuilder base.
 */
package com.zw.stormstreaming.storm.bolt.builder;

import com.zw.stormstreaming.storm.bolt.StatementBolt;

import java.io.Serializable;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class StatementBoltBuilder extends BoltBuilder implements Serializable {

    @Value("${storm.props.bolt.statementBolt.parallelismHint}")
    private Integer parallelismHint;

    @Override
    @Bean(name = "statementBolt")
    public StatementBolt buildBolt() {
        super.setId("statementBolt");
        super.setParallelismHint(parallelismHint);
        return new StatementBolt();
    }
}
