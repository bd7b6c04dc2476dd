/*
 * Feeds StatementUtils online samples of two vehicles and reads today's group rate back out of the
 * emitted GroupOnlineMonth JSON. The asserted rates fit a group of two vehicles: one 10-minute
 * slot gives 10 / 2880 = 0.35%, two give 0.69%, three give 1.04%.
 */
package com.zw.stormstreaming.utils;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.zw.stormstreaming.TestSupport;
import com.zw.stormstreaming.entity.GroupOnlineMonth;
import com.zw.stormstreaming.entity.StatementMaintainParam;
import com.zw.stormstreaming.service.DataMaintenanceService;

import java.util.Calendar;

import org.junit.Test;

/**
 * StatementUtils' group online rate: every vehicle's online minutes (10 per 10-minute slot)
 * summed over the group and divided by 1440 minutes per vehicle of the group.
 */
public class StatementUtilsTest {
    private static final String A = "89000000-0000-0000-0000-000000000001";
    private static final String B = "89000000-0000-0000-0000-000000000002";

    private final TestSupport.Emitted out = new TestSupport.Emitted();
    private DataMaintenanceService service;

    private String groupRate(String vehicleId, long vtime) throws Exception {
        StatementMaintainParam param = new StatementMaintainParam();
        param.setVehicleId(vehicleId);
        param.setVtime(vtime);
        param.setSpeed(0.0);
        param.setStatus(0L);
        new StatementUtils().maintainVehicleOnline(param, service, out.bolt());
        // Only the first field of the emitted tuple is read, as GroupOnlineMonth JSON.
        GroupOnlineMonth month = JSON.parseObject((String) out.next(1).get(0), GroupOnlineMonth.class);
        // The getter is picked by today's day of month, for example getDay7 on the 7th.
        return (String) GroupOnlineMonth.class.getMethod("getDay" + Calendar.getInstance().get(Calendar.DATE)).invoke(month);
    }

    @Test
    public void groupRateSumsTheGroupsSlotsOverItsVehicleDays() throws Exception {
        TestSupport.runSql("statement-online-rate.sql");
        service = TestSupport.context().getBean(DataMaintenanceService.class);
        CacheDataUtil.getInstance(service);
        long t = System.currentTimeMillis() / 1000;
        assertEquals("0.35%", groupRate(A, t));
        // Only 599 s later, still one slot; at t + 600 A gets a second slot, 20 / 2880 = 0.69%.
        assertEquals("0.35%", groupRate(A, t + 599));
        assertEquals("0.69%", groupRate(A, t + 600));
        // B's slot adds to A's two: 30 / 2880 = 1.04%.
        assertEquals("1.04%", groupRate(B, t));
    }
}
