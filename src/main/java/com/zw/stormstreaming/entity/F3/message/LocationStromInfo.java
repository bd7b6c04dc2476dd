/*
 * Holds one location report together with its attached warnings, sensor readings, cell and Wi-Fi
 * data and load details, adding them as fields on top of LocationInfo. Lombok generates a getter
 * and setter for each field, plus toString, equals and hashCode. No logic runs here, so fields can
 * be set and read in any order. Unset fields stay null, and the list fields are not created up
 * front.
 */
package com.zw.stormstreaming.entity.F3.message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.stormstreaming.entity.F3.CirIoCheckSensor;
import com.zw.stormstreaming.entity.F3.ElectricityCheck;
import com.zw.stormstreaming.entity.F3.LbsData;
import com.zw.stormstreaming.entity.F3.LiquidMass;
import com.zw.stormstreaming.entity.F3.MileageSeneor;
import com.zw.stormstreaming.entity.F3.OilExpend;
import com.zw.stormstreaming.entity.F3.OilMass;
import com.zw.stormstreaming.entity.F3.PositiveNegative;
import com.zw.stormstreaming.entity.F3.ShakeDates;
import com.zw.stormstreaming.entity.F3.SimCrad;
import com.zw.stormstreaming.entity.F3.TemperaureSensor;
import com.zw.stormstreaming.entity.F3.TemphumiditySensor;
import com.zw.stormstreaming.entity.F3.WifisData;
import com.zw.stormstreaming.entity.F3.WorkHourSensor;
import com.zw.stormstreaming.entity.store.WarningInfo;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

/**
 * With callSuper = false, equals and hashCode use only the fields declared here. Two objects that
 * differ only in inherited LocationInfo fields therefore compare equal when all of these fields
 * match.
 */
@EqualsAndHashCode(callSuper = false)
@ToString
public class LocationStromInfo extends LocationInfo {
    /**
     * Fixed version id for Java serialization, so adding or removing fields does not change it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Kept as a raw fastjson array rather than mapped to typed objects.
     */
    @Getter
    @Setter
    private JSONArray gpsAttachInfoList;

    @Getter
    @Setter
    private WarningInfo driveWarning;

    @Getter
    @Setter
    private WarningInfo unusualDriveWarning;

    @Getter
    @Setter
    private List<LbsData> lbsData;

    @Getter
    @Setter
    private List<WifisData> wifisData;

    @Getter
    @Setter
    private List<OilMass> oilMass;

    @Getter
    @Setter
    private List<OilExpend> oilExpend;

    @Getter
    @Setter
    private List<ShakeDates> shakeDates;

    @Getter
    @Setter
    private List<PositiveNegative> positiveNegative;

    @Getter
    @Setter
    private List<SimCrad> simCrad;

    @Getter
    @Setter
    private MileageSeneor mileageSensor;

    @Getter
    @Setter
    private List<TemperaureSensor> temperatureSensor;

    @Getter
    @Setter
    private List<TemphumiditySensor> temphumiditySensor;

    @Getter
    @Setter
    private List<WorkHourSensor> workHourSensor;

    @Getter
    @Setter
    private List<CirIoCheckSensor> cirIoCheckData;

    @Getter
    @Setter
    private ElectricityCheck elecData;

    @Getter
    @Setter
    private List<LiquidMass> liquidMass;

    @Getter
    @Setter
    private List<LoadInfo> loadInfos;

    /**
     * OBD data is held as an untyped JSON object, so its keys are not checked here.
     */
    @Getter
    @Setter
    private JSONObject obd;
}
