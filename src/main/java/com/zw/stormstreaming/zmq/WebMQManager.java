/*
 * Holds one shared ZeroMQ DEALER socket. The socket is created on the first getInstance call,
 * given a random UUID identity, connected to the given address, and registered with a one-item
 * poller for incoming data. Later getInstance calls return that same socket, even if they pass a
 * different address. send writes through the static socket, so getInstance must be called first,
 * or send throws NullPointerException.
 */
package com.zw.stormstreaming.zmq;

import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;

/**
 * <p>Title: WebMQManager</p>
 * <p>Description:ZMQ命令连接工具类 </p>
 */
public class WebMQManager {

    private static Logger logger = LogManager.getLogger(WebMQManager.class);

    public static ZMQ.Socket socket;
    public static ZMQ.Poller poller;
    /**
     * 获取MQ Socket实例
     */
    public synchronized static ZMQ.Socket getInstance(String connection) {
        if (socket == null) {
            ZContext ctx = new ZContext();
            socket = ctx.createSocket(ZMQ.DEALER);
            // Each process picks a fresh random identity, so the peer sees a different identity
            // after every restart.
            socket.setIdentity(UUID.randomUUID().toString().getBytes(ZMQ.CHARSET));
            socket.connect(connection);
            poller = ctx.createPoller(1);
            poller.register(socket, ZMQ.Poller.POLLIN);
            logger.info("ZMQ连接成功");
        }
        return socket;
    }

    /**
     * 发送数据
     */
    public static void send(String data){
        socket.send(data);
    }
}
