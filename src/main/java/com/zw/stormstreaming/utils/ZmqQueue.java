/*
 * Holds one process-wide unbounded blocking queue of Storm tuples in a static field. getInstance
 * creates it lazily and must run before pubMsg or getMsg, which read the field directly.
 */
package com.zw.stormstreaming.utils;

import java.util.concurrent.LinkedBlockingQueue;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.storm.tuple.Values;

public class ZmqQueue {

    private static Logger logger = LogManager.getLogger(ZmqQueue.class);

    public static LinkedBlockingQueue<Values> queue;

    public static synchronized LinkedBlockingQueue<Values> getInstance() {
        if (queue == null) {
            queue = new LinkedBlockingQueue<Values>();
        }
        return queue;
    }

    public static void pubMsg(Values item) {
        // Null items are dropped; put never waits because the queue has no capacity bound.
        if (item != null) {
            try {
                queue.put(item);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static Values getMsg() {
        try {
            logger.info("队列剩余数量"+queue.size());
            // Blocks until an item arrives; an interrupt is printed and yields null.
            return queue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
