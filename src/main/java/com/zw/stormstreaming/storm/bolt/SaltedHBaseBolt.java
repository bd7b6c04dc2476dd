/*
 * Buffers incoming tuples as HBase mutations and writes them in one batch once batchSize tuples
 * have accumulated or a tick tuple arrives every flushIntervalSecs seconds. Row keys may get a
 * one-byte salt prefix taken from the tuple's position in the current batch. For the POSITIONAL
 * table it also collects one Redis key per vehicle per day from the tuple's JSON and, when a TTL
 * is set, writes those keys through a Jedis pipeline after the HBase batch. Tuples are acked only
 * after the batch write, and any exception fails every buffered tuple; all three buffers are
 * cleared together so they stay aligned.
 */
package com.zw.stormstreaming.storm.bolt;

import com.alibaba.fastjson.JSON;
import com.zw.stormstreaming.entity.store.Positional;
import com.zw.stormstreaming.redis.RedisClient;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.client.Durability;
import org.apache.hadoop.hbase.client.Mutation;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.storm.hbase.bolt.AbstractHBaseBolt;
import org.apache.storm.hbase.bolt.mapper.HBaseMapper;
import org.apache.storm.hbase.common.ColumnList;
import org.apache.storm.hbase.common.HBaseClient;
import org.apache.storm.task.OutputCollector;
import org.apache.storm.task.TopologyContext;
import org.apache.storm.topology.OutputFieldsDeclarer;
import org.apache.storm.tuple.Tuple;
import org.apache.storm.utils.TupleUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Pipeline;

/**
 * @description 加盐 hbase bolt
 */
public class SaltedHBaseBolt extends AbstractHBaseBolt {
    private static final Logger LOG = LoggerFactory.getLogger(SaltedHBaseBolt.class);
    private static final int DEFAULT_FLUSH_INTERVAL_SECS = 1;
    private static final int DEFAULT_BUCKET_SIZE = 1;
    //批次数据
    private List<Mutation> batchMutations;
    //待批量写入的tuple，达到batchSize后调用batchMutate API写入。
    private List<Tuple> tupleBatch;
    //redisKey批次数据
    private Map<String, String> redisKeyBatch;

    /**
     * Seconds between tick tuples; Storm is asked for this frequency in getComponentConfiguration.
     */
    private int flushIntervalSecs = DEFAULT_FLUSH_INTERVAL_SECS;
    /**
     * Tuples buffered before a flush; set by withBatchSize.
     */
    private int batchSize;
    /**
     * Number of salt values: 0 turns salting off, otherwise the prefixes run from 0 to
     * bucketSize-1.
     */
    private int bucketSize = DEFAULT_BUCKET_SIZE;

    private String tableName;

    //redis链接
    private String redisSentinels;
    //redis密码
    private String redisPwd;
    //过期时间，非空时才写入redis
    private Integer ttl;

    //redis client
    private transient Jedis jedis;

    public SaltedHBaseBolt(String tableName, HBaseMapper mapper) {
        super(tableName, mapper);
        this.tableName = tableName;
        this.batchMutations = new LinkedList<>();
        this.tupleBatch = new LinkedList<>();
        this.redisKeyBatch = new ConcurrentHashMap<>();
        // The connection is opened here and closed by a JVM shutdown hook; it is not serialized, so
        // execute opens a new one in the worker, or when it has been set to null.
        this.jedis = RedisClient.getJedis(1);

        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (jedis == null) {
                return;
            }
            jedis.close();
            jedis = null;
        }));
    }


    /**
     * Copies every entry of the map stored under configKey into an HBase Configuration and builds
     * the HBaseClient for tableName. A missing map throws IllegalArgumentException, so the
     * topology config must carry it, as "HB_CONFIG" does. Redis is initialised only when withRedis
     * supplied sentinels.
     */
    @Override
    public void prepare(Map map, TopologyContext topologyContext, OutputCollector collector) {
        this.collector = collector;

        final Configuration hbConfig = HBaseConfiguration.create();
        Map<String, Object> conf = (Map<String, Object>) map.get(this.configKey);
        if (conf == null) {
            throw new IllegalArgumentException("HBase configuration not found using key '" + this.configKey + "'");
        }
        if (conf.get("hbase.rootdir") == null) {
            LOG.warn("No 'hbase.rootdir' value found in configuration! Using HBase defaults.");
        }
        for (String key : conf.keySet()) {
            hbConfig.set(key, String.valueOf(conf.get(key)));
        }

        //拷贝一份hbase配置
        Map<String, Object> hbaseConfMap = new HashMap<>(conf);
        //This is to enable the auto-determination of hbase configs
        hbaseConfMap.put("topology.auto-credentials", map.get("topology.auto-credentials"));

        // The auto-credentials value was copied into hbaseConfMap just above; it is null if the
        // topology does not set it.
        this.hBaseClient = new HBaseClient(hbaseConfMap, hbConfig, tableName);

        //redis 初始化
        if (redisSentinels != null) {
            RedisClient.getInstance(redisSentinels, redisPwd);
        }
    }

    public SaltedHBaseBolt withConfigKey(String configKey) {
        this.configKey = configKey;
        return this;
    }

    public SaltedHBaseBolt withBucketSize(int bucketSize) {
        this.bucketSize = bucketSize;
        return this;
    }

    public SaltedHBaseBolt withBatchSize(int batchSize) {
        this.batchSize = batchSize;
        return this;
    }

    public SaltedHBaseBolt withFlushIntervalSecs(int flushIntervalSecs) {
        this.flushIntervalSecs = flushIntervalSecs;
        return this;
    }

    public SaltedHBaseBolt withRedis(String redisSentinels, String redisPwd) {
        this.redisSentinels = redisSentinels;
        this.redisPwd = redisPwd;
        return this;
    }

    public SaltedHBaseBolt withTTL(Integer ttl) {
        this.ttl = ttl;
        return this;
    }

    @Override
    public Map<String, Object> getComponentConfiguration() {
        // The tick frequency makes execute flush partial batches at least every flushIntervalSecs
        // seconds.
        return TupleUtils.putTickFrequencyIntoComponentConfig(super.getComponentConfiguration(), flushIntervalSecs);
    }

    @Override
    public void execute(Tuple tuple) {
        boolean flush = false;
        try {
            // A tick is acked at once and forces a flush of whatever is buffered, even when the
            // batch is below batchSize.
            if (TupleUtils.isTick(tuple)) {
                LOG.debug("TICK received! current batch status [{}/{}]", tupleBatch.size(), batchSize);
                collector.ack(tuple);
                flush = true;
            } else {
                byte[] rowKey = this.mapper.rowKey(tuple);
                // The mapper may return null for tuples that are not to be stored; these are acked
                // without being buffered.
                if (rowKey == null) {
                    collector.ack(tuple);
                    return;
                }
                ColumnList cols = this.mapper.columns(tuple);
                List<Mutation> mutations = null;
                String tableJson = null;
                // Only POSITIONAL tuples are read for the JSON at index 1 that feeds the Redis
                // keys.
                if (tableName.equals("POSITIONAL")) {
                    tableJson = String.valueOf(tuple.getValue(1));
                }
                if (this.bucketSize != 0) {
                    // The salt cycles with batch position. With bucketSize 4 and 2 tuples already
                    // buffered, the salt is (2+1)%4 = 3, so byte 3 is put in front of the row key.
                    // With the default size of 1 every salt is 0, but the prefix byte is still
                    // added. Positions start again after each flush.
                    int salt = (tupleBatch.size() + 1) % this.bucketSize;
                    byte[] saltByte = new byte[1];
                    saltByte[0] = (byte) (salt & 0xFF);
                    byte[] saltedRowKey = Bytes.add(saltByte, rowKey);
                    if (StringUtils.isNotBlank(tableJson)) {
                        putRowKeyToRedis("positional", tableJson);
                    }
                    mutations = hBaseClient.constructMutationReq(saltedRowKey, cols, Durability.SYNC_WAL);
                } else {
                    if (StringUtils.isNotBlank(tableJson)) {
                        putRowKeyToRedis("positional", tableJson);
                    }
                    mutations = this.hBaseClient.constructMutationReq(rowKey, cols, Durability.SYNC_WAL);
                }

                this.batchMutations.addAll(mutations);

                this.tupleBatch.add(tuple);

                // batchSize is set by withBatchSize.
                if (this.tupleBatch.size() >= this.batchSize) {
                    flush = true;
                }
            }
            // The empty check stops ticks on an idle bolt from issuing empty writes.
            if (flush && !this.tupleBatch.isEmpty()) {
                this.hBaseClient.batchMutate(this.batchMutations);

                LOG.debug("acknowledging tuples after batchMutate");

                if (jedis == null) {
                    jedis = RedisClient.getJedis(1);
                }
                Pipeline pl = jedis.pipelined();
                try {
                    // Redis keys are written, with that TTL, only when a TTL is configured. Pipeline errors are
                    // only printed, so they never fail a batch that HBase has already accepted.
                    if (this.ttl != null) {
                        for (String key : redisKeyBatch.keySet()) {
                            pl.setex(key, ttl, "");
                        }
                        //提交管道命令
                        pl.sync();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (Tuple t : this.tupleBatch) {
                    collector.ack(t);
                }
                // The buffers are cleared only after every ack has been sent; until then an
                // exception still finds them for the fail loop below.
                redisKeyBatch.clear();
                tupleBatch.clear();
                batchMutations.clear();
            }
        } catch (Exception e) {
            // A tuple whose mapping fails is failed alone and the buffer kept. On an error in the
            // write every buffered tuple is failed for replay, including tuples whose mutations may
            // already have been written.
            this.collector.reportError(e);
            if (!flush) {
                collector.fail(tuple);
                return;
            }
            for (Tuple t : tupleBatch) {
                collector.fail(t);
            }
            redisKeyBatch.clear();
            tupleBatch.clear();
            batchMutations.clear();
        }
    }

    private void putRowKeyToRedis(String tableType, String value) {
        if (tableType.equals("positional")) {
            Positional positional = JSON.parseObject(value, Positional.class);
            // The key is vehicleId|start of today in epoch seconds|p, so vehicle v1 with day start
            // S gives "v1|S|p". Map keys remove duplicates, so each vehicle is written once per
            // batch and day.
            if (redisKeyBatch.get(positional.getVehicleId() + "|" + getDayBegin().getTime() / 1000 + "|p") == null) {
                redisKeyBatch.put(positional.getVehicleId() + "|" + getDayBegin().getTime() / 1000 + "|p", "");
            }
        }
    }

    // 获取当天零点
    private static Date getDayBegin() {
        // Uses the JVM default time zone, so the day boundary is the worker's local midnight.
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    @Override
    public void declareOutputFields(OutputFieldsDeclarer declarer) {
        // no ouput fields
    }

    /**
     * Closes this bolt's Jedis; setting it to null lets execute open a new one if it runs again.
     */
    public void cleanup() {
        if (jedis == null) {
            return;
        }
        jedis.close();
        jedis = null;
    }

    public void setRedisSentinels(String redisSentinels) {
        this.redisSentinels = redisSentinels;
    }

    public void setRedisPwd(String redisPwd) {
        this.redisPwd = redisPwd;
    }

    public void setTtl(Integer ttl) {
        this.ttl = ttl;
    }
}
