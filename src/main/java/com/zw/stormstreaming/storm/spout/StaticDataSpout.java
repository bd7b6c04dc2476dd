/*
 * Runs a ZeroMQ DEALER client inside a Storm spout. The client keeps a heartbeat-checked link to
 * the maintenance address and routes incoming data by sender identity. open starts two tasks on
 * the shared static executor: a MaintenanceQueue loop, and a SubFenceManager given the same
 * address and service. The loop polls the socket and resets its liveness count on any heartbeat or
 * recognised message. After repeated silent polls it rebuilds the socket. Messages tagged fence
 * land in the static queue, while those tagged shanxi update cached passenger-car data.
 */
package com.zw.stormstreaming.storm.spout;

import com.zw.stormstreaming.config.SpringContext;
import com.zw.stormstreaming.service.DataMaintenanceService;
import com.zw.stormstreaming.utils.CacheDataUtil;
import com.zw.stormstreaming.utils.OtherUtil;
import com.zw.stormstreaming.zmq.SubFenceManager;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.storm.spout.SpoutOutputCollector;
import org.apache.storm.task.TopologyContext;
import org.apache.storm.topology.OutputFieldsDeclarer;
import org.apache.storm.topology.base.BaseRichSpout;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.zeromq.ZContext;
import org.zeromq.ZFrame;
import org.zeromq.ZMQ;
import org.zeromq.ZMsg;

public class StaticDataSpout extends BaseRichSpout {
    private static Logger logger = LogManager.getLogger(StaticDataSpout.class);

    /**
     * Shared by every spout instance in the JVM. It must be set through setTaskExecutor before
     * open runs, because open calls execute on it directly.
     */
    private static ThreadPoolTaskExecutor taskExecutor;
    /**
     * Handed to SubFenceManager in open; it is static, so one setter call serves all instances in
     * the JVM.
     */
    private static DataMaintenanceService dataMaintenanceService;
    /*maintenance地址*/
    public String maintenance;

    /**
     * Overwritten with the Spring context on each open, so instances in one JVM share whichever
     * context was loaded last.
     */
    public static ApplicationContext context;

    /**
     * Receives the payload text of every fence-tagged message. It is unbounded, so put never waits
     * for space, and open assigns a fresh queue each time it runs.
     */
    public static LinkedBlockingQueue<Object> queue;

    /**
     * Number of consecutive 2000 ms polls without input allowed before the socket is rebuilt, so
     * roughly 10 s of silence triggers a reconnect.
     */
    private static final int HEARTBEAT_LIVENESS = 5;

    /**
     * 心跳频率,单位:ms.
     */
    private static final int HEARTBEAT_INTERVAL = 1000;

    /**
     * 初始化断开时间间隔,单位:ms.
     */
    private static final int INTERVAL_INIT = 20000;

    /**
     * 最大断开时间间隔,单位:ms.
     */
    private static final int INTERVAL_MAX = 60000;

    /**
     * 重连最大时间间隔
     */
    private static final int RECONNECT_INTERVAL_MAX = 600000;

    /**
     * PPP协议常量,设备心跳.
     */
    private static final String PPP_HEARTBEAT = "HEARTBEAT";

    /**
     * PPP协议常量,设备准备就绪.
     */
    private static final String PPP_READY = "READY";

    /**
     * Used as the socket identity when non-empty; open sets it before submitting the loop, so it
     * is in place when the first socket is created.
     */
    private static String localIp;

    /**
     * Shared between run and createSocket: run must assign it before calling createSocket, which
     * registers every new socket on it.
     */
    private ZMQ.Poller poller;

    /**
     * Builds a DEALER socket to the maintenance address, waits at most 2000 ms on close for unsent
     * frames, and announces itself with a READY frame. It is called once at start and again on
     * every reconnect.
     */
    private ZMQ.Socket createSocket(ZContext ctx){
        ZMQ.Socket worker = ctx.createSocket(ZMQ.DEALER);
        worker.connect(this.maintenance);
        worker.setLinger(2000);
        // Without this the socket keeps the identity ZeroMQ assigns to it automatically.
        if(StringUtils.isNotEmpty(localIp)){
            worker.setIdentity(localIp.getBytes());
        }
        this.poller.register(worker, ZMQ.Poller.POLLIN);

        logger.info("storm worker ready");

        ZFrame frame = new ZFrame(PPP_READY);
        frame.send(worker, 0);
        return worker;
    }

    public void open(Map map, TopologyContext topologyContext,
                     SpoutOutputCollector spoutOutputCollector) {
        logger.info("storm staticDataSpout open++++++++++++++++++++++++++++++++++++");
        localIp = OtherUtil.getLocalhostIp();
        context = SpringContext.instance().getContext();
        queue = new LinkedBlockingQueue<>();
        // execute hands both tasks to executor threads, so open returns to Storm without waiting
        // on the socket loop.
        StaticDataSpout.getTaskExecutor().execute(new MaintenanceQueue());
        StaticDataSpout.getTaskExecutor().execute(new SubFenceManager(dataMaintenanceService,maintenance));
    }

    public void nextTuple() {

    }

    public void declareOutputFields(OutputFieldsDeclarer outputFieldsDeclarer) {

    }
    public static ThreadPoolTaskExecutor getTaskExecutor() {
        return taskExecutor;
    }

    public static void setTaskExecutor(ThreadPoolTaskExecutor taskExecutor) {
        StaticDataSpout.taskExecutor = taskExecutor;
    }

    public static DataMaintenanceService getDataMaintenanceService() {
        return dataMaintenanceService;
    }

    public static void setDataMaintenanceService(
            DataMaintenanceService dataMaintenanceService) {
        StaticDataSpout.dataMaintenanceService = dataMaintenanceService;
    }
    public void setMaintenance(String maintenance){
        this.maintenance = maintenance;
    }

    /**
     * Owns the ZContext for its whole lifetime and destroys it, with any open socket, when the
     * loop ends through interruption, a poll error or the reconnect budget running out.
     */
    class MaintenanceQueue implements Runnable{
        @Override
        public void run() {
            ZContext ctx = new ZContext();
            StaticDataSpout.this.poller = ctx.createPoller(1);
            ZMQ.Socket worker = createSocket(ctx);
            int liveness = HEARTBEAT_LIVENESS;
            int interval = INTERVAL_INIT;
            int reconnectInterval = 0;

            //  Send out heartbeats at regular intervals
            long heartBeatAt = System.currentTimeMillis() + HEARTBEAT_INTERVAL;

            while (!Thread.currentThread().isInterrupted()) {
                // Waits up to 2000 ms; -1 means the poll itself failed, which ends the loop.
                int rc = StaticDataSpout.this.poller.poll(2000);
                if (rc == -1){
                    break;
                }

                if(StaticDataSpout.this.poller.pollin(0)){
                    ZMsg msg = ZMsg.recvMsg(worker);
                    if( msg == null){
                        continue;
                    }
                    // A single frame only counts as a HEARTBEAT; any other single-frame content is
                    // logged and dropped without touching liveness.
                    if(msg.size() == 1){
                        ZFrame frame = msg.getFirst();
                        if(PPP_HEARTBEAT.equals(new String(frame.getData()))){
                            liveness = HEARTBEAT_LIVENESS;
                            logger.info("liveness=" + liveness);
                        }else{
                            logger.info("invalid message");
                        }
                        frame.destroy();
                    }else{
                        // Multi-frame messages carry the sender identity first and the payload
                        // last; with three frames such as [fence, x, payload], the middle frame is
                        // ignored.
                        ZFrame identityData = msg.getFirst();
                        ZFrame messageData = msg.getLast();
                        if(messageData != null){
                            String message = new String(messageData.getData());
                            String identity = new String(identityData.getData());
                            if("fence".equals(identity)){
                                liveness = HEARTBEAT_LIVENESS;
                                try {
                                    queue.put(message);
                                    logger.info(queue.size());
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else if("shanxi".equals(identity)){
                                liveness = HEARTBEAT_LIVENESS;
                                CacheDataUtil.updatePassengercar(message);
                                logger.info("更新准载人数--------------");
                            }
                            identityData.destroy();
                            messageData.destroy();
                        }
                    }
                    // Any received message, even an invalid one, puts the back-off back to its
                    // starting values.
                    interval = INTERVAL_INIT;
                    reconnectInterval = 0;
                    msg.destroy();
                }else if(--liveness <= 0){
                    logger.info("heartbeat failure, can't reach clbs zmq server");
                    logger.info(String.format("reconnecting clbs zmq server in %s millisecond", interval));
                    try {
                        Thread.sleep(interval);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The interval grows by INTERVAL_INIT / 1000, that is 20 ms per attempt:
                    // 20000, 20020, 20040 ms and so on.
                    if(interval < INTERVAL_MAX){
                        interval += INTERVAL_INIT / 1000;
                    }
                    // Sums the grown intervals: after 29 attempts the total is 588700, and after
                    // the 30th it is 609300. The loop therefore stops on the 30th consecutive
                    // reconnect with no message in between.
                    reconnectInterval += interval;
                    // The old socket is unregistered before it is destroyed, so the poller never
                    // polls a closed socket.
                    StaticDataSpout.this.poller.unregister(worker);
                    ctx.destroySocket(worker);
                    worker = createSocket(ctx);
                    liveness = HEARTBEAT_LIVENESS;
                    if(reconnectInterval >= RECONNECT_INTERVAL_MAX){
                        logger.error("ZMQ连接超时>>>>>>>>>>>>>>>>>>>>>>>");
                        break;
                    }
                }
                logger.info(liveness);
                // Heartbeats go out at most once per loop pass; since an idle pass lasts up to
                // 2000 ms, the 1000 ms target can stretch to about 2 s.
                if (System.currentTimeMillis() > heartBeatAt) {
                    heartBeatAt = System.currentTimeMillis() + HEARTBEAT_INTERVAL;
                    logger.info("storm worker heartbeat");
                    ZFrame frame = new ZFrame(PPP_HEARTBEAT);
                    frame.send(worker, 0);
                }
            }
            ctx.destroy();
        }
    }
}
