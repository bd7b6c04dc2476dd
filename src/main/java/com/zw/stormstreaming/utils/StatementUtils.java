/*
 * Updates one vehicle's daily online and mileage statistics and sends the matching month-table
 * rows downstream in a Storm topology. maintainVehicleOnline reads the shared caches in
 * CacheDataUtil and has getRealTimeData fill today's online and mileage records. It then stores
 * the vehicle's figures under its group and builds three month records whose day column is chosen
 * by reflection. Finally it emits those records as one tuple and writes the caches back. The
 * private helpers hand single daily records to DataMaintenanceService.
 */
package com.zw.stormstreaming.utils;

import com.alibaba.fastjson.JSON;
import com.zw.stormstreaming.entity.GroupOnlineMonth;
import com.zw.stormstreaming.entity.StatementMaintainParam;
import com.zw.stormstreaming.entity.VehicleInfo;
import com.zw.stormstreaming.entity.VehicleMileMonth;
import com.zw.stormstreaming.entity.VehicleMileToday;
import com.zw.stormstreaming.entity.VehicleOnlineMonth;
import com.zw.stormstreaming.entity.VehicleOnlineToday;
import com.zw.stormstreaming.service.DataMaintenanceService;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.storm.task.OutputCollector;
import org.apache.storm.tuple.Values;

public class StatementUtils {

    private static Logger logger = LogManager.getLogger(StatementUtils.class);

    /**
     * 统计维护车辆在线、车辆里程、分组在线信息
     * 更新缓存并发送分组在线、车辆在线、车辆里程月表数据
     */
    public void maintainVehicleOnline(StatementMaintainParam param, DataMaintenanceService dataMaintenanceService, OutputCollector collector) throws Exception{

        Map<String,Map<String,Integer>> vehicleOnlineInfo = CacheDataUtil.getVehicleOnlineInfo();//车辆在线流水
        Map<String,Double> vehicleMileInfo = CacheDataUtil.getVehicleMileInfo();//车辆里程计数

        List<VehicleInfo> vehicleInfos = CacheDataUtil.getVehicleInfo(param.getVehicleId());
        // Nothing happens when the vehicle is not cached; the first cached entry supplies the
        // group.
        if(vehicleInfos != null && vehicleInfos.size()>0){
            List<VehicleOnlineToday> vehicleOnlineTodays = new ArrayList<>();//在线总线路
            List<VehicleMileToday> vehicleMileTodays = new ArrayList<>();//里程总里路

            CacheDataUtil.getRealTimeData(param,dataMaintenanceService,vehicleOnlineTodays,vehicleMileTodays);
            // Work continues only when exactly one online record and one mileage record came back.
            if(vehicleOnlineTodays.size() ==1 && vehicleMileTodays.size() == 1){
                String groupId = vehicleInfos.get(0).getGroupId();//分组ID
                VehicleOnlineToday vehicleOnlineToday = vehicleOnlineTodays.get(0);
                VehicleMileToday vehicleMileToday = vehicleMileTodays.get(0);
                vehicleOnlineToday.setGroupId(groupId);
                vehicleMileToday.setGroupId(groupId);
                // A group seen for the first time starts with an empty map that is then put into
                // the cache. The vehicle's entry is replaced, not added to, so a repeated message
                // does not double its time.
                Map<String,Integer> groupOnlineInfo =vehicleOnlineInfo.getOrDefault(groupId,new HashMap<String,Integer>());
                groupOnlineInfo.put(param.getVehicleId(),vehicleOnlineToday.getOnlineTime());//放入当前车辆在线时间
                vehicleOnlineInfo.put(groupId,groupOnlineInfo);//放入缓存
                vehicleMileInfo.put(param.getVehicleId(),vehicleMileToday.getMile());//放入缓存

                //封装月表数据
                VehicleOnlineMonth vehicleOnlineMonth = new VehicleOnlineMonth();
                // Ids must be textual UUIDs; otherwise UUID.fromString throws and the method exits
                // before anything is emitted.
                vehicleOnlineMonth.setVehicleId(UuidUtils.getBytesFromUUID(UUID.fromString(vehicleOnlineToday.getVehicleId())));
                vehicleOnlineMonth.setGroupId(UuidUtils.getBytesFromUUID(UUID.fromString(vehicleOnlineToday.getGroupId())));
                vehicleOnlineMonth.setMonthDate(vehicleOnlineToday.getMonthDate());
                // The setter name is built from the day value, so day 5 calls setDay5; a day with
                // no such setter raises NoSuchMethodException out of this method.
                Method method_vehicle_online = VehicleOnlineMonth.class.getMethod("setDay"+vehicleOnlineToday.getToday(), Integer.class);
                method_vehicle_online.invoke(vehicleOnlineMonth,vehicleOnlineToday.getOnlineTime());


                GroupOnlineMonth groupOnlineMonth =new GroupOnlineMonth();
                groupOnlineMonth.setGroupId(UuidUtils.getBytesFromUUID(UUID.fromString(vehicleOnlineToday.getGroupId())));
                Integer times = 0;
                // The group total is the sum over every vehicle cached for the group, including
                // the current one.
                for(String key : groupOnlineInfo.keySet()){
                    times =  times + groupOnlineInfo.getOrDefault(key,0);
                }
                groupOnlineMonth.setMonthDate(vehicleOnlineToday.getMonthDate());
                //保留两位小数
                //获取分组车辆数
                Method method_group_online = GroupOnlineMonth.class.getMethod("setDay"+vehicleOnlineToday.getToday(), String.class);
                String onlineRate = "0%";
                Integer groupVehicleNumber = CacheDataUtil.getGroupVehicleNumber(vehicleOnlineToday.getGroupId());
                // A missing or zero vehicle count keeps 0% and avoids dividing by zero.
                if(groupVehicleNumber != null && groupVehicleNumber!=0){
                    // 60 * 24 is the minutes in a day, so the rate compares the total online time
                    // with every vehicle being online all day. Example: 720 over 2 vehicles gives
                    // 720 / 2880 = 0.2500, which times 100 and rescaled becomes 25.00%.
                    onlineRate = (new BigDecimal(times).divide(new BigDecimal(60 * 24 * groupVehicleNumber),4,BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)).setScale(2,BigDecimal.ROUND_HALF_UP))+"%";
                }
                method_group_online.invoke(groupOnlineMonth,onlineRate);


                VehicleMileMonth vehicleMileMonth = new VehicleMileMonth();
                vehicleMileMonth.setVehicleId(UuidUtils.getBytesFromUUID(UUID.fromString(vehicleMileToday.getVehicleId())));
                vehicleMileMonth.setGroupId(UuidUtils.getBytesFromUUID(UUID.fromString(vehicleMileToday.getGroupId())));
                vehicleMileMonth.setMonthDate(vehicleMileToday.getMonthDate());
                Method method_vehicle_mile = VehicleMileMonth.class.getMethod("setDay"+vehicleMileToday.getToday(), Double.class);
                method_vehicle_mile.invoke(vehicleMileMonth,vehicleMileToday.getMile());

                // The tuple carries three JSON strings in this order: group online, vehicle
                // online, vehicle mileage.
                collector.emit(new Values(JSON.toJSONString(groupOnlineMonth),JSON.toJSONString(vehicleOnlineMonth),JSON.toJSONString(vehicleMileMonth)));

                //写入缓存
                CacheDataUtil.setVehicleOnlineInfo(vehicleOnlineInfo);
                CacheDataUtil.setVehicleMileInfo(vehicleMileInfo);

            }

        }
    }

    /**
     * 处理分组在线时间
     * @param vehicleOnlineToday 车辆在线时间
     * @param groupOnlineInfo 车辆缓存信息
     * @param dataMaintenanceService 接口实现类
     */
    private void handleGroupOnline(VehicleOnlineToday vehicleOnlineToday,Map<String,Integer> groupOnlineInfo,DataMaintenanceService dataMaintenanceService){
        Integer times = 0;
        for(String key : groupOnlineInfo.keySet()){
            times =  times + groupOnlineInfo.getOrDefault(key,0);
        }
        vehicleOnlineToday.setOnlineTime(times);
        dataMaintenanceService.setGroupVehicleOnlineToday(vehicleOnlineToday);
    }

    /**
     * 处理车辆在线时间
     * @param vehicleOnlineToday 车辆在线实体
     * @param dataMaintenanceService 接口实现类
     */
    private void handleVehicleOnline(VehicleOnlineToday vehicleOnlineToday,DataMaintenanceService dataMaintenanceService){
        dataMaintenanceService.setVehicleOnlineToday(vehicleOnlineToday);
    }

    /**
     * 处理车辆里程
     * @param vehicleMileToday 车辆在线里程分组信息
     * @param dataMaintenanceService 接口实现类
     */
    private void handleVehicleMile(VehicleMileToday vehicleMileToday,
                                   DataMaintenanceService dataMaintenanceService){
        dataMaintenanceService.setVehicleMileToday(vehicleMileToday);
    }
}
