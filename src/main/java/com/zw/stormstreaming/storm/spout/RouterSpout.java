/*
 * A Storm spout that receives JSON device messages over ZeroMQ and emits them to bolts, and also
 * raises "long offline" alarms when Redis keys expire. open() starts a ROUTER/DEALER proxy whose
 * worker parses each frame and pushes (deviceId, raw bytes) into ZmqQueue, which nextTuple()
 * drains into the collector. A second pooled thread subscribes to Redis expired-key events; for
 * the expired vehicle it rebuilds the cached location message as alarm 82 and stores an
 * AlarmHandle. The static services and executor must be set through the static setters before
 * open() runs, since open() uses the executor at once.
 */
package com.zw.stormstreaming.storm.spout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.stormstreaming.config.SpringContext;
import com.zw.stormstreaming.entity.AlarmHandle;
import com.zw.stormstreaming.entity.Message;
import com.zw.stormstreaming.entity.T808Message;
import com.zw.stormstreaming.entity.locationmsg.LocationMessageBody;
import com.zw.stormstreaming.redis.RedisClient;
import com.zw.stormstreaming.service.DataMaintenanceService;
import com.zw.stormstreaming.service.PositionInfoService;
import com.zw.stormstreaming.utils.AddressUtil;
import com.zw.stormstreaming.utils.CacheDataUtil;
import com.zw.stormstreaming.utils.OtherUtil;
import com.zw.stormstreaming.utils.StaticInfoUtil;
import com.zw.stormstreaming.utils.StreamData;
import com.zw.stormstreaming.utils.UuidUtils;
import com.zw.stormstreaming.utils.ZmqQueue;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.storm.spout.SpoutOutputCollector;
import org.apache.storm.task.TopologyContext;
import org.apache.storm.topology.OutputFieldsDeclarer;
import org.apache.storm.topology.base.BaseRichSpout;
import org.apache.storm.tuple.Fields;
import org.apache.storm.tuple.Values;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.zeromq.ZContext;
import org.zeromq.ZFrame;
import org.zeromq.ZMQ;
import org.zeromq.ZMsg;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPubSub;

public class RouterSpout extends BaseRichSpout {
    private static Logger logger = LogManager.getLogger(RouterSpout.class);
    private static final long serialVersionUID = 1L;
    private SpoutOutputCollector collector;

    private String inproc;
    private String port;
    public String maintenance;
    private String redisSentinels;
    private String redisPwd;
    /**
     * Static, so every spout instance in the same JVM shares these services, the executor, the
     * Spring context and the client socket.
     */
    private static DataMaintenanceService dataMaintenanceService;
    private static PositionInfoService positionInfoService;
    private static ThreadPoolTaskExecutor taskExecutor;
    public static ApplicationContext context;
    /**
     * DEALER client socket created in zmqClient(); the Redis listener thread sends built alarm
     * messages through it.
     */
    public static ZMQ.Socket socket;
    private static final long MILLISECOND_INTERVAL = 5 * 1000;
    private String zmqConnect;
    private ZMQ.Poller poller;//zmq 客户端轮询器

    private String localhostStoreIp;
    /**
     * Filled in open(); only when it equals localhostStoreIp does this node generate offline
     * alarms.
     */
    private static String localhostIp = "";

    @Override
    public void open(Map map, TopologyContext topologyContext, SpoutOutputCollector spoutOutputCollector) {

        this.collector = spoutOutputCollector;
        // Redis is initialised before the LongOffLine task is queued, because that task takes a
        // Jedis connection from RedisClient.
        context = SpringContext.instance().getContext();
        ZmqQueue.getInstance();//执行一次.启动队列
        RedisClient.getInstance(redisSentinels,redisPwd);
        localhostIp = OtherUtil.getLocalhostIp();
        taskExecutor.execute(new ZMQTaskServer());//使用线程池启动zmq服务端
        taskExecutor.execute(new LongOffLine());//监听长时间下线事件
        // The client socket is created after the listener task is queued, so an expiry handled
        // straight away could reach socket before it is assigned.
        zmqClient();

    }

    //消息发送到bolt
    @Override
    public void nextTuple() {


        try {
            Values msg;
            // Drains every queued tuple on each call and returns once getMsg() yields null; each
            // tuple matches the declared ("key", "value") fields.
            while ((msg = ZmqQueue.getMsg()) != null) {
                collector.emit(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void declareOutputFields(OutputFieldsDeclarer outputFieldsDeclarer) {
        outputFieldsDeclarer.declare(new Fields("key", "value"));

    }

    // 创建zmq client，在open方法中调用
    private void zmqClient() {
        ZContext ctx = new ZContext();
        socket = ctx.createSocket(ZMQ.DEALER);
        // A random UUID identity lets the ROUTER side address this DEALER.
        socket.setIdentity(UUID.randomUUID().toString().getBytes(ZMQ.CHARSET));
        socket.connect(zmqConnect);
        poller = ctx.createPoller(1);
        poller.register(socket, ZMQ.Poller.POLLIN);
        logger.info("MQ客户端启动成功:" + zmqConnect);
    }

    class RedisOffLineServer extends JedisPubSub {

        @Override
        public void onPSubscribe(String pattern, int subscribedChannels) {
            System.out.println("onPSubscribe " + pattern + " " + subscribedChannels);
        }

        @Override
        public void onPMessage(String pattern, String channel, String message) {
            System.out.println("onPMessage pattern " + pattern + " " + channel + " " + message);
            // The expired key's name is expected to start with the 36-character canonical UUID
            // string of the vehicle, which then forms the "-location" key.
            String vid = message.substring(0, 36);
            makeOffLineInfo(vid);
        }

        private void makeOffLineInfo(String vid) {
            String cacheLocationInfo = RedisClient.get(vid + "-location", 7);
            logger.info("当前的ip地址:" + localhostIp);
            // Nothing happens when no cached location exists, or when this host is not the
            // configured storage node, so only one node produces the alarm.
            if (StringUtils.isNotBlank(cacheLocationInfo)) {//存在车辆的缓存位置信息
                if (localhostStoreIp.equals(localhostIp)) {//仅由指定的存储节点生成下线报警
                    Message message = JSON.parseObject(cacheLocationInfo, Message.class);//第一次转化
                    T808Message t808Message = JSON.parseObject(message.getData().toString(), T808Message.class);
                    LocationMessageBody info = JSON.parseObject(JSON.toJSONString(t808Message.getMsgBody()), LocationMessageBody.class);
                    // Both alarm sets are cleared so the cached message carries only the 82
                    // setting decided below.
                    info.setGlobalAlarmSet(null);
                    info.setPushAlarmSet(null);
                    //拿报警推送设置,没有则取默认设置
                    String pushSetting = RedisClient.get("3_" + info.getMonitorInfo().getDeviceId(), 13);
                    // When the vehicle-specific setting is blank, the "default_push" setting is
                    // used instead.
                    if (!StringUtils.isNotBlank(pushSetting)) {
                        pushSetting = RedisClient.get("default_push", 13);
                    }
                    // "NO" (push disabled) is no JSON: it is only parsed when it is a setting. With
                    // "NO" or no setting at all, 82 goes to the global set below.
                    JSONObject value = "NO".equals(pushSetting) ? null : JSON.parseObject(pushSetting);
                    Set<String> keyset = value == null ? null : value.keySet();
                    // Only the first top-level key of the setting object is read; its value holds
                    // per-alarm arrays such as "82".
                    String key = keyset == null ? null : String.valueOf(keyset.toArray()[0]);
                    String ctime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                    // The timestamp loses its first two digits: yyyyMMddHHmmss becomes the
                    // 12-digit yyMMddHHmmss form, and addAlarm puts "20" back in front to parse
                    // it.
                    info.setGpsTime(Long.parseLong(ctime.substring(2, ctime.length())));
                    // Default path: marks 82 as a global alarm, tries a reverse address lookup (a
                    // failure is only printed) and stores the alarm with a null push type, then
                    // returns without sending anything over the socket.
                    if(value == null || !value.getJSONObject(key).containsKey("82")){
                        //不含有该报警则按默认的方式推送
                        info.setGlobalAlarmSet("82");
                        try {
                            String addr = AddressUtil.getFormattedAddress(String.valueOf(info.getLongitude()), String.valueOf(info.getLatitude()));
                            info.setFormattedAddress(addr);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        addAlarm(message, info, null);
                        return;
                    }
                    // The first element of the "82" array is the push mode: 1 selects platform
                    // push, 2 global push, and any other value drops the alarm with no record at
                    // all.
                    int pushMode = Integer.parseInt(String.valueOf(value.getJSONObject(key).getJSONArray("82").get(0)));
                    info.setAlarmSource(1);
                    if (pushMode == 1) {
                        // 1:平台报警推送
                        info.setPushAlarmSet("82");
                    } else if (pushMode == 2) {
                        // 2:全局报警推送
                        info.setGlobalAlarmSet("82");
                    } else {
                        //不进行推送，则不生产相应的过程数据
                        return;
                    }
                    // The edited body is serialised back into the T808 message and then into the
                    // outer message, mirroring the two parsing steps above.
                    t808Message.setMsgBody(JSON.toJSONString(info));
                    message.setData(JSON.toJSONString(t808Message));
                    message.getDesc().setType("0");
                    message.getDesc().setMsgID(StaticInfoUtil.ALARM_DATA);
                    message.getDesc().setMonitorId(info.getMonitorInfo().getMonitorId());
                    // pushAlarmSet is set only for mode 1, so mode 2 gives push type 2 and mode 1
                    // gives push type 1.
                    if(info.getPushAlarmSet()==null || "".equals(info.getPushAlarmSet())){
                        addAlarm(message, info,2);
                    }else{
                        addAlarm(message, info,1);
                    }
                    socket.send(JSON.toJSONString(message));
                }
            }
        }

        /**
         * Builds one AlarmHandle whose start and end share one time and one location, writes it as
         * JSON under "<monitorId>-alarming" in Redis, then passes it to the position service.
         */
        public void addAlarm(Message message, LocationMessageBody info, Integer pushType) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = new Date();
            try {
                // If gpsTime does not parse, date keeps the current time set just above.
                date = format.parse("20" + info.getGpsTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            AlarmHandle alarmHandle = new AlarmHandle();
            final long time = date.getTime();
            alarmHandle.setPlateNumber(info.getMonitorInfo().getMonitorName());
            alarmHandle.setAssignmentName(info.getPlateFormAttachInfo().getGroupNames());
            alarmHandle.setSpeed("0");
            alarmHandle.setCalStandard(2);
            alarmHandle.setAlarmStartTime(time);
            alarmHandle.setAlarmEndTime(time);
            alarmHandle.setAlarmStartLocation(info.getLongitude() + "," + info.getLatitude());
            alarmHandle.setAlarmEndLocation(info.getLongitude() + "," + info.getLatitude());
            alarmHandle.setAlarmSource(1);
            alarmHandle.setStatus(0);
            alarmHandle.setMonitorType(0);
            alarmHandle.setDescription("长时间下线(平台)");
            alarmHandle.setAlarmType(82);
            alarmHandle.setPushType(pushType);
            alarmHandle.setVehicleId(info.getMonitorInfo().getMonitorId());
            alarmHandle.setVid(info.getMonitorInfo().getMonitorId());
            // The monitor id must be a valid UUID string; UUID.fromString throws otherwise and the
            // alarm is not stored.
            alarmHandle.setVehicleIdHbase(UuidUtils.getBytesFromUUID(UUID.fromString(info.getMonitorInfo().getMonitorId())));
            alarmHandle.setSwiftNumber(info.getSwiftNumber());
            alarmHandle.setProtocolType(Integer.valueOf(info.getProtocolType()));
            String alarmingKey = info.getMonitorInfo().getMonitorId() + "-alarming";
            RedisClient.setString(alarmingKey, JSON.toJSONString(alarmHandle), 15);//报警
            positionInfoService.addAlarmHandle(alarmHandle);
        }
    }
//    redis监听长时间下线事件
    class LongOffLine implements Runnable {

        @Override
        public void run() {
            // 从连接池中获取Jedis对象
            Jedis jedis = RedisClient.getJedis(15);
            config(jedis);
            // psubscribe blocks this pooled thread for the life of the subscription; the pattern
            // matches Redis keyspace-event channels for expired keys in database 15.
            jedis.psubscribe(new RedisOffLineServer(),
                    new String[] { "__key*@15__:expired" });

        }

    }

    //订阅维护消息,更新客运车辆缓存
    class SubShanxi implements Runnable {
        @Override
        public void run() {
            // Subscribes with the prefix "shanxi"; a frame equal to the bare topic is skipped and
            // every other frame updates the passenger-car cache, with a 100 ms pause after each
            // receive.
            final ZMQ.Context context = ZMQ.context(1);
            final ZMQ.Socket subscriber = context.socket(ZMQ.SUB);
            subscriber.connect(maintenance);
            subscriber.subscribe("shanxi".getBytes());

            try {

                byte[] reply = null;
                while (true) {
                    logger.info("获取数据前");
                    if ((reply = subscriber.recv()) != null) {
                        String replyStr = new String(reply);
                        logger.info(replyStr);
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        if (!replyStr.equals("shanxi")) {
                            CacheDataUtil.updatePassengercar(replyStr);
                        }

                    }
                }
            } catch (Exception e) {
                // Any exception ends the receive loop, and the thread returns after logging.
                logger.error("内存数据维护异常");
            }

        }

    }

    //接受zmq消息
    public class ZMQServerWork implements Runnable {

        /**
         * Shares the proxy's context, because an inproc endpoint is only reachable inside the same
         * ZeroMQ context.
         */
        private ZMQ.Context ctx;
        private String inproc;

        public ZMQServerWork(ZMQ.Context ctx, String inproc) {
            this.ctx = ctx;
            this.inproc = inproc;
        }

        @Override
        public void run() {
            final ZMQ.Socket worker = ctx.socket(ZMQ.DEALER);
            worker.connect("inproc://" + inproc);

            ZMsg msg = null;

            for (;;) {
                msg = ZMsg.recvMsg(worker);
                // Frames from the DEALER backend arrive as [client identity, payload]; the
                // identity is kept so a reply can be routed back.
                final ZFrame address = msg.pop();
                final ZFrame content = msg.pop();
                // A "linking" payload is echoed back to the same client with identity first (MORE
                // flag), and is never queued.
                if (new String(content.getData()).equals("linking")) {
                    address.send(worker, ZFrame.REUSE | ZFrame.MORE);
                    content.send(worker, ZFrame.REUSE);
                    msg.destroy();
                    address.destroy();
                    content.destroy();
                    continue;
                }
                logger.info("收到数据："+Bytes.toString(content.getData()));
                try {
                    Message message = JSON.parseObject(content.getData(), Message.class);
                    // The device id from the parsed descriptor becomes the tuple key; the
                    // untouched raw bytes become the value, so bolts parse the JSON again.
                    ZmqQueue.pubMsg(new Values(message.getDesc().getDeviceId(),new StreamData(content.getData())));
                } catch (Exception e) {
                    // A payload that fails to parse is logged and dropped; the loop goes on with
                    // the next message.
                    logger.error("数据源异常"+JSON.toJSONString(content.getData()));
                }
                if (content != null) {
                    msg.destroy();
                    address.destroy();
                    content.destroy();
                }
            }
        }

    }

    // 创建zmq router server，在open方法中调用
    class ZMQTaskServer implements Runnable {

        @Override
        public void run() {
            final ZMQ.Context ctx = ZMQ.context(3);
            final ZMQ.Socket frontend = ctx.socket(ZMQ.ROUTER);
            // External clients connect to the ROUTER on the configured TCP port; the proxy
            // forwards their frames to the inproc DEALER and the worker's replies back out.
            frontend.bind("tcp://*:" + port);
            final ZMQ.Socket backend = ctx.socket(ZMQ.DEALER);
            backend.bind("inproc://" + inproc);
            // The worker is started only after the inproc endpoint is bound, so its connect finds
            // an existing endpoint.
            taskExecutor.execute(new ZMQServerWork(ctx, inproc));
            // proxy() blocks while the sockets are alive, so ctx.term() runs only after it
            // returns.
            ZMQ.proxy(frontend, backend, null);
            ctx.term();
        }

    }

    public void setInproc(String inproc) {
        this.inproc = inproc;
    }

    public void setPort(String port) {
        this.port = port;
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

    /**
     * CONFIG GET returns [name, value]; keyspace events are switched to "Ex" (keyevent
     * notifications for expired keys) only when none are set, so a value that is already
     * configured is left unchanged.
     */
    private static void config(Jedis jedis) {
        String parameter = "notify-keyspace-events";
        List<String> notify = jedis.configGet(parameter);
        if (notify.get(1).equals("")) {
            jedis.configSet(parameter, "Ex");
        }
    }

    public static DataMaintenanceService getDataMaintenanceService() {
        return dataMaintenanceService;
    }

    public static void setDataMaintenanceService(DataMaintenanceService dataMaintenanceService) {
        RouterSpout.dataMaintenanceService = dataMaintenanceService;
    }

    public static void setPositionInfoService(PositionInfoService positionInfoService) {
        RouterSpout.positionInfoService = positionInfoService;
    }

    public static PositionInfoService getPositionInfoService() {
        return positionInfoService;
    }

    public static ThreadPoolTaskExecutor getTaskExecutor() {
        return taskExecutor;
    }

    public static void setTaskExecutor(ThreadPoolTaskExecutor taskExecutor) {
        RouterSpout.taskExecutor = taskExecutor;
    }

    public void setZmqConnect(String zmqConnect) {
        this.zmqConnect = zmqConnect;
    }

    public void setLocalhostStoreIp(String localhostStoreIp) {
        this.localhostStoreIp = localhostStoreIp;
    }

}
