package com.zw.stormstreaming.redis;

import com.zw.stormstreaming.utils.PropConfig;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisSentinelPool;

/**
 * <p>Title: RedisClient</p>
 * <p>Description:redis 哨兵连接池, 每个JVM一个 </p>
 */
public class RedisClient {

    private static Logger logger = LogManager.getLogger(RedisClient.class);

    private static JedisSentinelPool pool;

    /**
     * 创建连接池(只创建一次)
     * @param sentinels 哨兵地址 host:port,host:port
     * @param password 密码, 为空时不认证
     */
    public static synchronized void getInstance(String sentinels, String password) {
        if (pool == null) {
            Set<String> sentinelSet = new HashSet<>(Arrays.asList(sentinels.split(",")));
            JedisPoolConfig config = new JedisPoolConfig();
            // Every spout and bolt executor of the worker keeps one connection for its whole life
            // (RouterSpout's psubscribe among them), so the default of 8 is too small.
            config.setMaxTotal(100);
            config.setMaxIdle(100);
            String master = PropConfig.getProperty("redis.master");
            String pwd = password == null || password.isEmpty() ? null : password;
            pool = new JedisSentinelPool(master, sentinelSet, config, pwd);
            logger.info("redis连接池创建成功:" + sentinels);
        }
    }

    /**
     * 从连接池取一个连接并选择数据库, 使用后由调用方关闭; 连接池未创建时返回null
     */
    public static Jedis getJedis(int db) {
        if (pool == null) {
            return null;
        }
        Jedis jedis = pool.getResource();
        jedis.select(db);
        return jedis;
    }

    /**
     * 取值, 不存在时返回null
     */
    public static String get(String key, int db) {
        try (Jedis jedis = getJedis(db)) {
            return jedis.get(key);
        }
    }

    /**
     * 存值(不设置过期时间)
     */
    public static void setString(String key, String value, int db) {
        try (Jedis jedis = getJedis(db)) {
            jedis.set(key, value);
        }
    }
}
