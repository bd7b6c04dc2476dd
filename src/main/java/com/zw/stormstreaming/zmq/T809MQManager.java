package com.zw.stormstreaming.zmq;

import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;

/**
 * <p>Title: T809MQManager</p>
 * <p>Description:809网关ZMQ连接工具类 </p>
 */
public class T809MQManager {

    private static Logger logger = LogManager.getLogger(T809MQManager.class);

    public static ZMQ.Socket socket;

    /**
     * 获取MQ Socket实例
     */
    public synchronized static ZMQ.Socket getInstance(String connection) {
        if (socket == null) {
            ZContext ctx = new ZContext();
            socket = ctx.createSocket(ZMQ.DEALER);
            // A random identity per process lets a ROUTER peer address replies to this DEALER.
            socket.setIdentity(UUID.randomUUID().toString().getBytes(ZMQ.CHARSET));
            socket.connect(connection);
            logger.info("809 ZMQ连接成功:" + connection);
        }
        return socket;
    }

    /**
     * 发送数据
     */
    public static void send(String data){
        // Every ProvinceStandardBolt executor of the worker shares this socket, and ZMQ sockets are
        // not thread-safe.
        synchronized (T809MQManager.class) {
            socket.send(data);
        }
    }
}
