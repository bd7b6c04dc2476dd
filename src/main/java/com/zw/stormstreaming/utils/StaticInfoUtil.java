/*
 * Shared constants: a message type code, push modes, a Redis database index, alarm type codes kept
 * as strings, and map keys for alarm detail fields grouped in numbered sections. Each key's value
 * equals its own name. The file also holds the HBase configuration prefix and connection property
 * names.
 */
package com.zw.stormstreaming.utils;

public class StaticInfoUtil {

    //不同的报警类型
    public static final int ALARM_DATA = 0x0c10;

    //部分推送
    public static final int PART_PUSH = 0x01;
    //全部推送
    public static final int ALL_PUSH = 0x02;
    //redis，选择第几号数据库
    public static final int REDIS_TWO_DATABASE = 2;


    // 1176-超速报警（平台）
    public static final String PLATFORM_SPEED_ALARM = "76";
    // 1127-超速报警(传感器)
    public static final String SENSOR_SPEED_ALARM = "67";
    // 1201-电池电压过低报警（瑞斯康达盒子）
    public static final String ASO_BATTERY_ALARM = "113";
    // 1184-电池电压过低报警（不带电池）
    public static final String F3_BATTERY_ALARM = "108";

    // 一
    public static final String WARN_TIME_BEGIN = "WARN_TIME_BEGIN";// 疲劳
    /**
     * Closes the time window opened by WARN_TIME_BEGIN in the first section.
     */
    public static final String WARN_TIME_END = "WARN_TIME_END";
    public static final String DRIVER_ID_NUMBER = "DRIVER_ID_NUMBER";// 驾驶员资格证
    // 二
    public static final String TOP_SPEED = "TOP_SPEED";// 超速
    /**
     * The start and end coordinates sit in the overspeed section together with TOP_SPEED and
     * OVERSPEED_RATE.
     */
    public static final String BEGIN_LONGTITUDE = "BEGIN_LONGTITUDE";
    public static final String BEGIN_LATITUDE = "BEGIN_LATITUDE";
    public static final String END_LONGTITUDE = "END_LONGTITUDE";
    public static final String END_LATITUDE = "END_LATITUDE";
    public static final String OVERSPEED_RATE = "OVERSPEED_RATE";
    // 三
    public static final String SPEED_LIMIT = "SPEED_LIMIT";// 限速
    /**
     * Paired with SPEED_LIMIT in the third section.
     */
    public static final String SPEED = "SPEED";// 速度
    // 四
    public static final String LINE_CARD_NUMBER = "LINE_CARD_NUMBER";// 驾乘人数
    // 五
    public static final String ABNORMAL_TYPE = "ABNORMAL_TYPE";
    // 六
    public static final String ALLOW_NUMBER = "ALLOW_NUMBER";// 允许的数量
    /**
     * Paired with ALLOW_NUMBER in the sixth section.
     */
    public static final String ACTUAL_NUMBER = "ACTUAL_NUMBER";// 实际数量
    // 七
    public static final String VIDEO_FILENAME = "VIDEO_FILENAME";// 视频文件名称

    // 八
    public static final String LONGTITUDE = "LONGTITUDE";
    public static final String LATITUDE = "LATITUDE";

    // hbase配置key的固定头
    public static final String CONFIG_KEY_HBASE = "HB_CONFIG";

    /** 客户端端口号属性key */
    public static String PROP_CLIENT_PORT = "hbase.zookeeper.property.clientPort";
    /** HBase 主机属性key */
    public static String PROP_HBASE_HOST = "hbase.zookeeper.quorum";

    /**
     * Standard HBase client keys: the ZooKeeper client port, the quorum hosts, and the parent
     * znode under which HBase registers.
     */
    public static String PROP_HBASE_PATH = "zookeeper.znode.parent";
}
