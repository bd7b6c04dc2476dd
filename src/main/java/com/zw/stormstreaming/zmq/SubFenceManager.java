/*
 * Runs on its own thread and takes comma-separated change messages from StaticDataSpout.queue. For
 * each message it reloads the matching in-memory data through CacheDataUtil, using the
 * DataMaintenanceService passed to the constructor. The first field chooses which data to reload.
 * Codes 1, 7 and 16 also read vehicle ids and other fields from the rest of the message. The loop
 * ends when the interrupt flag is seen at the top of an iteration, or when take() is interrupted.
 * In the second case the outer catch logs the exception and run returns.
 */
package com.zw.stormstreaming.zmq;

import com.zw.stormstreaming.service.DataMaintenanceService;
import com.zw.stormstreaming.storm.spout.StaticDataSpout;
import com.zw.stormstreaming.utils.CacheDataUtil;

import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>Title: SubFenceManager</p>
 * <p>Description:内存数据维护类 </p>
 */
public class SubFenceManager implements Runnable {
    private static Logger logger = LogManager.getLogger(SubFenceManager.class);
    private DataMaintenanceService dataMaintenanceService;
    private String maintenance;

    public SubFenceManager(DataMaintenanceService dataMaintenanceService, String maintenance) {
        this.dataMaintenanceService = dataMaintenanceService;
        this.maintenance = maintenance;
    }


    @Override
    public void run() {
        try {
            //连续获取数据
            while (true) {
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
                //线程协作处理
                String message = String.valueOf(StaticDataSpout.queue.take());
                logger.info(message);
                // split drops trailing empty fields, so "1," becomes ["1"] and triggers a full
                // reload. A message made only of commas becomes an empty array. Reading vinfo[0]
                // then throws ArrayIndexOutOfBoundsException, which the RuntimeException handler
                // logs.
                String [] vinfo=message.split(",");

                try {
                    // An interrupt that lands during this pause is caught here, which clears the
                    // interrupt flag, so the loop keeps going.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Codes not listed, including 15, fall through silently with no log.
                // A failed update is logged and the next change event is still handled.
                try {
                    switch (vinfo[0]) {
                        case "1":
                            // For example, "1,v1,v2" passes [v1, v2] to updateVehicleInfo, while a
                            // bare "1" reloads all vehicle info.
                            if (vinfo.length > 1) {
                                String[] vids = Arrays.copyOfRange(vinfo, 1, vinfo.length);
                                CacheDataUtil.updateVehicleInfo(dataMaintenanceService, vids);
                            } else {
                                CacheDataUtil.initVehicleInfo(dataMaintenanceService);
                            }
                            logger.info("监听事件：车辆信息改变事件");
                            break;
                        case "2":
                            CacheDataUtil.updatePeopleInfo(dataMaintenanceService);
                            logger.info("监听事件：人员信息改变事件");
                            break;
                        case "3":
                            CacheDataUtil.updatePlatform(dataMaintenanceService);
                            logger.info("监听事件：关键点信息改变事件");
                            break;
                        case "4":
                            CacheDataUtil.updateCircleForm(dataMaintenanceService);
                            logger.info("监听事件：圆形信息改变事件");
                            break;
                        case "5":
                            CacheDataUtil.updateRectangleForm(dataMaintenanceService);
                            logger.info("监听事件：矩形信息改变事件");
                            break;
                        case "6":
                            CacheDataUtil.updatePolygonQueries(dataMaintenanceService);
                            logger.info("监听事件：多边形信息改变事件");
                            break;
                        case "7":
                            // A "7" with no further fields updates nothing and writes no log.
                            if (vinfo.length > 1) {
                                String[] vids = Arrays.copyOfRange(vinfo, 1, vinfo.length);
                                CacheDataUtil.updateAdminiStrationQueries(dataMaintenanceService, vids);
                                logger.info("监听事件：行政区域信息改变事件");
                            }
                            break;
                        case "8":
                            CacheDataUtil.updateLineQueries(dataMaintenanceService);
                            logger.info("监听事件：线路信息改变事件");
                            break;
                        case "9":
                            CacheDataUtil.updateAlarmSetting(dataMaintenanceService);
                            logger.info("监听事件：报警信息改变事件");
                            break;
                        case "10":
                            CacheDataUtil.updateTravelLineQueries(dataMaintenanceService);
                            logger.info("监听事件：导航路线信息改变事件");
                            break;
                        case "11":
                            CacheDataUtil.updateJedisTwo();
                            logger.info("监听事件:报警类型信息改变事件");
                            break;
                        case "12":
                            CacheDataUtil.updateJedisThirteen();
                            logger.info("监听事件:报警参数信息改变事件");
                            break;
                        case "13":
                            CacheDataUtil.updateJedisTwelve();
                            logger.info("监听事件：电子围栏信息改变事件");
                            break;
                        case "14":
                            CacheDataUtil.updateSegmentLineQueries(dataMaintenanceService);
                            logger.info("监听事件：线路分段信息改变事件");
                            break;
                        case "16":
                            //监听车辆修改所属企业、解绑事件
                            if (vinfo.length > 1 && "0".equals(vinfo[1])) {
                                List<String> vehicleIds = Arrays.asList(Arrays.copyOfRange(vinfo, 2, vinfo.length));
                                CacheDataUtil.updateStatementData(vehicleIds, null, null,
                                        vinfo[1], dataMaintenanceService);
                            } else if (vinfo.length > 4) {
                                List<String> vehicleIds = Arrays.asList(Arrays.copyOfRange(vinfo, 4, vinfo.length));
                                CacheDataUtil.updateStatementData(vehicleIds, vinfo[2],
                                        vinfo[3], vinfo[1], dataMaintenanceService);
                            }
                            logger.info("监听事件：监听车辆修改所属企业、解绑事件");
                            break;
                        case "17":
                            //物品信息改变事件
                            CacheDataUtil.updateThingInfo(dataMaintenanceService);
                            logger.info("监听事件：物品信息改变事件");
                            break;
                        case "18":
                            //车辆IO对应的检测功能类型
                            CacheDataUtil.updateIoCorrespondingFunctionDetectionType(dataMaintenanceService);
                            logger.info("监听事件：车辆IO对应的检测功能类型改变");
                            break;
                    }
                } catch (RuntimeException e) {
                    logger.error("内存数据维护异常", e);
                }
            }
        } catch (Exception e) {
            // Reached when take() is interrupted, or when an exception escapes the inner handler.
            // The exception text is appended to the message and run returns, which ends the
            // thread's work.
            logger.error("内存数据维护异常" + e);
        }
    }

}
