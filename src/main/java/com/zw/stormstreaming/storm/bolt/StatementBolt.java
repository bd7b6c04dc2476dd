/*
 * Turns each stream record into a StatementMaintainParam for report maintenance. The bytes in
 * field 1 are decoded as a Message whose data is a T808Message; its body is read both as
 * LocationStromInfo and as LocationMessageBody, and only two message ids go further. Vehicle id,
 * GPS time in seconds, speed, status and mileage are collected and passed to StatementUtils
 * together with this bolt's collector, and the declared output fields belong to what is emitted
 * through that collector. The services are static, so they are shared by every instance in a
 * worker and must be set through the setters before prepare runs.
 */
package com.zw.stormstreaming.storm.bolt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.stormstreaming.config.SpringContext;
import com.zw.stormstreaming.entity.DateFormatExpression;
import com.zw.stormstreaming.entity.F3.message.LocationStromInfo;
import com.zw.stormstreaming.entity.F3.message.MonitorInfo;
import com.zw.stormstreaming.entity.Message;
import com.zw.stormstreaming.entity.StatementMaintainParam;
import com.zw.stormstreaming.entity.T808Message;
import com.zw.stormstreaming.entity.locationmsg.LocationMessageBody;
import com.zw.stormstreaming.service.DataMaintenanceService;
import com.zw.stormstreaming.service.PositionInfoService;
import com.zw.stormstreaming.utils.CacheDataUtil;
import com.zw.stormstreaming.utils.StatementUtils;
import com.zw.stormstreaming.utils.StreamData;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.storm.task.OutputCollector;
import org.apache.storm.task.TopologyContext;
import org.apache.storm.topology.OutputFieldsDeclarer;
import org.apache.storm.topology.base.BaseRichBolt;
import org.apache.storm.tuple.Fields;
import org.apache.storm.tuple.Tuple;
import org.springframework.context.ApplicationContext;

/**
 * @Description 报表数据处理bolt
 */
public class StatementBolt extends BaseRichBolt {

    private static Logger logger = LogManager.getLogger(StatementBolt.class);

    private OutputCollector outputCollector;

    private static ApplicationContext context;

    private StatementUtils statementUtils;


    private static PositionInfoService positionInfoService;

    private static DataMaintenanceService dataMaintenanceService;


    @Override
    public void prepare(Map stormConf, TopologyContext topologyContext, OutputCollector outputCollector) {
        this.outputCollector = outputCollector;
        // context is static, so it holds whatever the last instance in the worker to run prepare
        // obtained.
        context = SpringContext.instance().getContext();
        statementUtils = new StatementUtils();
        // Reads the static service; if the setter has not run yet, CacheDataUtil receives null.
        CacheDataUtil.getInstance(dataMaintenanceService);
    }

    @Override
    public void execute(Tuple tuple) {
        logger.info("进入报表数据处理bolt");
        List<Object> fields = tuple.getValues();
        // Field 1 is cast to StreamData without a check; another type throws ClassCastException,
        // which is not caught here.
        StreamData streamData = (StreamData) fields.get(1);
        String resultData = Bytes.toString(streamData.getData());
        Message message;
        LocationStromInfo locationStromInfo;
        MonitorInfo monitorInfo;
        LocationMessageBody body;
        try {
            message = JSON.parseObject(resultData, Message.class);

            T808Message t808Message = JSON.parseObject(message.getData().toString(), T808Message.class);
            locationStromInfo = JSON.parseObject(t808Message.getMsgBody().toString(), LocationStromInfo.class);
            monitorInfo = locationStromInfo.getMonitorInfo();

            // The body is parsed a second time to get the status bits. A failure in any parse
            // drops the tuple after logging it.
            body = JSON.parseObject(String.valueOf(t808Message.getMsgBody()), LocationMessageBody.class);
        } catch (Exception e) {
            logger.error("数据解析异常" + e);
            return;
        }

        double speed = 0.0;
        Double mile = null;


        //根据消息id，筛选出需要处理的数据
        Integer msgId = message.getDesc().getMsgID();
        // Only messages with id 512 or 513 are processed; all others return without emitting
        // anything.
        if (msgId != 512 && msgId != 513) {
            return;
        }

        // A missing GPS speed stays at 0.0.
        if (locationStromInfo.getGpsSpeed() != null) {
            speed = locationStromInfo.getGpsSpeed();
        }

        long gpsTime = Long.valueOf(locationStromInfo.getGpsTime());
        // A 12-digit time has "20" put in front and is parsed with DATE_FORMAT_NOTCOLON, then
        // reduced to seconds. Any other length is taken as milliseconds and divided by 1000, so
        // 1500 becomes 1.
        if (String.valueOf(gpsTime).length() == 12) {
            try {
                gpsTime = DateUtils.parseDate("20" + gpsTime, DateFormatExpression.DATE_FORMAT_NOTCOLON
                        .toString()).getTime() / 1000;
            } catch (ParseException e) {
                logger.error("时间转换异常", e);
                return;
            }
        } else {
            gpsTime = gpsTime / 1000;
        }

        StatementMaintainParam param = new StatementMaintainParam();
        param.setVehicleId(monitorInfo.getMonitorId());
        param.setVtime(gpsTime);
        param.setSpeed(speed);
        param.setStatus(body.getStatus());


        //获取里程
        JSONArray gpsAttachInfoList = locationStromInfo.getGpsAttachInfoList();
        // Mileage comes from the attachment whose gpsAttachInfoID is 1. If several match, the last
        // one wins; if none match, mile stays null.
        if (gpsAttachInfoList != null) {
            int n = gpsAttachInfoList.size();
            for (int i = 0; i < n; i++) {
                JSONObject gpsAttr = gpsAttachInfoList.getJSONObject(i);
                Integer attrId = gpsAttr.getInteger("gpsAttachInfoID");
                if (attrId == 1) {
                    mile = gpsAttr.getDouble("mileage");
                }
            }
        }
        param.setGspMile(mile);


        logger.info("报表基础数据组装完毕： " + param.toString());

        try {
            // StatementUtils emits through outputCollector; its exceptions are only logged.
            statementUtils.maintainVehicleOnline(param, dataMaintenanceService, outputCollector);
        } catch (Exception e) {
            logger.error("报表实时计算维护异常", e);
        }


    }

    @Override
    public void declareOutputFields(OutputFieldsDeclarer declarer) {
        // Three fields declared for the tuples emitted through the collector that is passed to
        // StatementUtils.
        declarer.declare(new Fields("groupOnlineMonth", "vehicleOnlineMonth", "vehicleMileMonth"));
    }

    public static void setPositionInfoService(PositionInfoService positionInfoService) {
        StatementBolt.positionInfoService = positionInfoService;
    }

    public static PositionInfoService getPositionInfoService() {
        return positionInfoService;
    }

    public static void setDataMaintenanceService(DataMaintenanceService dataMaintenanceService) {
        StatementBolt.dataMaintenanceService = dataMaintenanceService;
    }

    public static DataMaintenanceService getDataMaintenanceService() {
        return dataMaintenanceService;
    }

}
