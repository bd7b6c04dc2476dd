/*
 * Holds one decoded location report as a mutable message body of type T808MsgBody. It carries
 * position, speed, status flags, sensor lists and alarm-linkage settings. Callers fill an instance
 * through its setters and read it back through its getters; no method changes a field except its
 * own setter. equals, hashCode and toString all read the same fields in the same declared order
 * through the getters, so two instances count as equal only when every field matches. No field is
 * guarded by a lock, so an instance shared between threads needs outside coordination.
 */
package com.zw.stormstreaming.entity.F3.message;

import com.zw.stormstreaming.entity.F3.IoSignalData;
import com.zw.stormstreaming.entity.F3.TemperaureSensor;
import com.zw.stormstreaming.entity.F3.TemphumiditySensor;
import com.zw.stormstreaming.entity.T808MsgBody;

import java.util.List;

/**
 * Most fields are boxed types, so any of them can be null until set; unboxing a getter result into
 * a primitive throws NullPointerException while the field is still null.
 */
public class LocationInfo implements T808MsgBody {
    /**
     * Fixed serialization version id. When instances pass through Java serialization, changing
     * this value makes streams written under the old value fail to read back.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Null until setSwiftNumber is called; there is no default and no range check.
     */
    private Integer swiftNumber; // 流水号
    /**
     * Kept as a Long rather than an int, so a full unsigned 32-bit flag word fits without going
     * negative.
     */
    private Long alarm; // 报警标志
    /**
     * Also a Long, so it holds a full unsigned 32-bit word just as alarm does; it is stored
     * separately from the decoded single-flag fields below, and no code here keeps the two in
     * step.
     */
    private Long status; // 状态
    private Long durationTime;// 行驶时长,单位秒
    /**
     * This field and the flag fields that follow are separate boxed values; no setter restricts
     * them to the values listed in their comments, so any Integer, including null, can be stored.
     */
    private Integer acc;                // ACC 0=关 1=开
    private Integer locationStatus;      // 定位状态
    private Integer operationStatus;      // 用电 运营 0= 用电 1= 运营
    private Integer oilWayStatus;         // 油路状态 0= 油路断开 1=连接
    private Integer circuitryStatus;      // 电路状态 0= 电路断开 1= 连接
    private Integer carDoorLock;          // 车门锁状态 0= 未锁车门 1=锁车门
    private Integer airCompStatus;       // 空调状态 0表示空调不工作 1表示制冷工作 2表示制热工作
    /**
     * Latitude and longitude sit beside the original pair below; no method here converts one pair
     * into the other, so each pair holds only what its setter was given.
     */
    private Double latitude; // 纬度
    private Double longitude; // 经度
    private Double originalLatitude; // 原始纬度
    private Double originalLongitude; // 原始经度
    /**
     * The two speeds are independent values; equals compares both, so reports that differ only in
     * recorder speed are not equal.
     */
    private Double gpsSpeed; // GPS速度
    private Double grapherSpeed; // 记录仪速度
    private Double gpsOil ;     //油量
    private Double gpsMileage ;//里程
    /**
     * Times are kept as strings, so equals compares them character by character: the same instant
     * written in two formats counts as different.
     */
    private String gpsTime; // GPS 时间
    private String uploadtime;
    /**
     * The 0-100 range is not enforced; setBatteryElec accepts any Integer, including values
     * outside it.
     */
    private Integer batteryElec; //蓄电池电量  0-100 0 表示蓄电池电量极低
    private Double batteryVoltage; //电压 0 表示外部电源电压不足
    /**
     * The 0-31 range is likewise only a convention; nothing here clamps or rejects other values.
     */
    private Integer signalStrength; //0-31
    private String terminalVersion; //终端装备版本号
    private Integer satellitesNumber; //卫星数
    private String userCode;
    private String message;
    /**
     * Starts at 1 rather than null, so a freshly built instance reports type 1 until
     * setLocationType is called, and setting null later is still allowed.
     */
    private Integer locationType = 1;
    /**
     * The list is stored by reference: its setter does not copy, so later changes the caller makes
     * to the same list show up in this object, in equals and in hashCode.
     */
    private List<TemperaureSensor>temperatureSensor; //温度传感器
    private List<TemphumiditySensor>temphumiditySensor; //温湿度传感器
    private String protocolType; // 产品类型协议
    /**
     * Starts at 0, the value its comment gives for a normal report, so only a caller that
     * explicitly sets 1 marks the report as the other kind.
     */
    private Integer alarmSource = 0; // 0 - 正常  1 - 补传
    /**
     * Defaults to 0.0 instead of null, so a getter call on an untouched instance can be unboxed
     * without a null check.
     */
    private Double altitude = 0.0; // 高度 单位:米
    /**
     * Defaults to 0.0; the 0-359 range in the comment is not checked, so 360 or a negative value
     * is stored as given.
     */
    private Double direction = 0.0; // 方向 0-359，正北为 0，顺时针
    /**
     * Stored by reference just like the sensor lists; order matters in equals because List.equals
     * compares elements position by position.
     */
    private List<IoSignalData>ioSignalData; //输入输出信号数据
    private String globalAlarmSet; //全局报警联动
    private String pushAlarmSet; //全局报警推送
    private String allPushAlarmSet; //全局报警推送
    /**
     * Compared and hashed through MonitorInfo's own equals and hashCode, so its equality rules
     * feed straight into this class's.
     */
    private MonitorInfo monitorInfo;    //摄像头信息
    private String checkProtocolTypes;

    public Integer getSwiftNumber() {
        return swiftNumber;
    }

    public Long getAlarm() {
        return alarm;
    }

    public Long getStatus() {
        return status;
    }

    public Long getDurationTime() {
        return durationTime;
    }

    public Integer getAcc() {
        return acc;
    }

    public Integer getLocationStatus() {
        return locationStatus;
    }

    public Integer getOperationStatus() {
        return operationStatus;
    }

    public Integer getOilWayStatus() {
        return oilWayStatus;
    }

    public Integer getCircuitryStatus() {
        return circuitryStatus;
    }

    public Integer getCarDoorLock() {
        return carDoorLock;
    }

    public Integer getAirCompStatus() {
        return airCompStatus;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getOriginalLatitude() {
        return originalLatitude;
    }

    public Double getOriginalLongitude() {
        return originalLongitude;
    }

    public Double getGpsSpeed() {
        return gpsSpeed;
    }

    public Double getGrapherSpeed() {
        return grapherSpeed;
    }

    public Double getGpsOil() {
        return gpsOil;
    }

    public Double getGpsMileage() {
        return gpsMileage;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public String getUploadtime() {
        return uploadtime;
    }

    public Integer getBatteryElec() {
        return batteryElec;
    }

    public Double getBatteryVoltage() {
        return batteryVoltage;
    }

    public Integer getSignalStrength() {
        return signalStrength;
    }

    public String getTerminalVersion() {
        return terminalVersion;
    }

    public Integer getSatellitesNumber() {
        return satellitesNumber;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getMessage() {
        return message;
    }

    public Integer getLocationType() {
        return locationType;
    }

    /**
     * Returns the stored list itself, not a copy; a caller that adds or removes elements changes
     * this object's state and its hash code.
     */
    public List<TemperaureSensor> getTemperatureSensor() {
        return temperatureSensor;
    }

    public List<TemphumiditySensor> getTemphumiditySensor() {
        return temphumiditySensor;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public Integer getAlarmSource() {
        return alarmSource;
    }

    public Double getAltitude() {
        return altitude;
    }

    public Double getDirection() {
        return direction;
    }

    /**
     * Same as the other list getters: the returned list is the live field, or null if never set.
     */
    public List<IoSignalData> getIoSignalData() {
        return ioSignalData;
    }

    public String getGlobalAlarmSet() {
        return globalAlarmSet;
    }

    public String getPushAlarmSet() {
        return pushAlarmSet;
    }

    public String getAllPushAlarmSet() {
        return allPushAlarmSet;
    }

    /**
     * Returns the stored reference, or null if setMonitorInfo was never called.
     */
    public MonitorInfo getMonitorInfo() {
        return monitorInfo;
    }

    public String getCheckProtocolTypes() {
        return checkProtocolTypes;
    }

    public void setSwiftNumber(Integer swiftNumber) {
        this.swiftNumber = swiftNumber;
    }

    public void setAlarm(Long alarm) {
        this.alarm = alarm;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public void setDurationTime(Long durationTime) {
        this.durationTime = durationTime;
    }

    public void setAcc(Integer acc) {
        this.acc = acc;
    }

    public void setLocationStatus(Integer locationStatus) {
        this.locationStatus = locationStatus;
    }

    public void setOperationStatus(Integer operationStatus) {
        this.operationStatus = operationStatus;
    }

    public void setOilWayStatus(Integer oilWayStatus) {
        this.oilWayStatus = oilWayStatus;
    }

    public void setCircuitryStatus(Integer circuitryStatus) {
        this.circuitryStatus = circuitryStatus;
    }

    public void setCarDoorLock(Integer carDoorLock) {
        this.carDoorLock = carDoorLock;
    }

    public void setAirCompStatus(Integer airCompStatus) {
        this.airCompStatus = airCompStatus;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setOriginalLatitude(Double originalLatitude) {
        this.originalLatitude = originalLatitude;
    }

    public void setOriginalLongitude(Double originalLongitude) {
        this.originalLongitude = originalLongitude;
    }

    public void setGpsSpeed(Double gpsSpeed) {
        this.gpsSpeed = gpsSpeed;
    }

    public void setGrapherSpeed(Double grapherSpeed) {
        this.grapherSpeed = grapherSpeed;
    }

    public void setGpsOil(Double gpsOil) {
        this.gpsOil = gpsOil;
    }

    public void setGpsMileage(Double gpsMileage) {
        this.gpsMileage = gpsMileage;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setUploadtime(String uploadtime) {
        this.uploadtime = uploadtime;
    }

    public void setBatteryElec(Integer batteryElec) {
        this.batteryElec = batteryElec;
    }

    public void setBatteryVoltage(Double batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public void setSignalStrength(Integer signalStrength) {
        this.signalStrength = signalStrength;
    }

    public void setTerminalVersion(String terminalVersion) {
        this.terminalVersion = terminalVersion;
    }

    public void setSatellitesNumber(Integer satellitesNumber) {
        this.satellitesNumber = satellitesNumber;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Overwrites the default of 1; passing null is allowed and then getLocationType returns null.
     */
    public void setLocationType(Integer locationType) {
        this.locationType = locationType;
    }

    /**
     * Keeps the caller's list object, so changes the caller makes to it afterwards are visible
     * through this instance.
     */
    public void setTemperatureSensor(List<TemperaureSensor> temperatureSensor) {
        this.temperatureSensor = temperatureSensor;
    }

    public void setTemphumiditySensor(List<TemphumiditySensor> temphumiditySensor) {
        this.temphumiditySensor = temphumiditySensor;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    /**
     * Replaces the default of 0; no check ties the value to 0 or 1.
     */
    public void setAlarmSource(Integer alarmSource) {
        this.alarmSource = alarmSource;
    }

    /**
     * Accepts null, which replaces the 0.0 default and makes later unboxing throw.
     */
    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    /**
     * Accepts any Double, including null and values outside 0-359.
     */
    public void setDirection(Double direction) {
        this.direction = direction;
    }

    /**
     * Stores the list by reference with no copy and no null check.
     */
    public void setIoSignalData(List<IoSignalData> ioSignalData) {
        this.ioSignalData = ioSignalData;
    }

    public void setGlobalAlarmSet(String globalAlarmSet) {
        this.globalAlarmSet = globalAlarmSet;
    }

    public void setPushAlarmSet(String pushAlarmSet) {
        this.pushAlarmSet = pushAlarmSet;
    }

    public void setAllPushAlarmSet(String allPushAlarmSet) {
        this.allPushAlarmSet = allPushAlarmSet;
    }

    /**
     * Stores the reference as given; null is allowed and is treated as equal only to another null
     * in equals.
     */
    public void setMonitorInfo(MonitorInfo monitorInfo) {
        this.monitorInfo = monitorInfo;
    }

    public void setCheckProtocolTypes(String checkProtocolTypes) {
        this.checkProtocolTypes = checkProtocolTypes;
    }

    /**
     * Compares field by field and returns false at the first mismatch, so the cost depends on how
     * early two reports differ. A null field equals only a null field; otherwise the field's own
     * equals decides.
     */
    public boolean equals(Object o) {
        // Identity short-cut: an instance always equals itself without reading any fields.
        if (o == this) return true;
        // Rejects null and any object that is not a LocationInfo or subclass, since instanceof is
        // false for null.
        if (!(o instanceof LocationInfo)) return false;
        LocationInfo other = (LocationInfo) o;
        // Asks the other object whether it accepts this one, so a subclass that overrides canEqual
        // to demand its own type makes comparison fail in both directions and keeps equals
        // symmetric.
        if (!other.canEqual(this)) return false;
        Object this$swiftNumber = getSwiftNumber(), other$swiftNumber = other.getSwiftNumber();
        // Pattern used for every field: if this side is null the other must also be null;
        // otherwise this side's equals is called with the other side, which may be null and then
        // yields false.
        if (this$swiftNumber == null ? other$swiftNumber != null : !this$swiftNumber.equals(other$swiftNumber))
            return false;
        Object this$alarm = getAlarm(), other$alarm = other.getAlarm();
        if (this$alarm == null ? other$alarm != null : !this$alarm.equals(other$alarm)) return false;
        Object this$status = getStatus(), other$status = other.getStatus();
        if (this$status == null ? other$status != null : !this$status.equals(other$status)) return false;
        Object this$durationTime = getDurationTime(), other$durationTime = other.getDurationTime();
        if (this$durationTime == null ? other$durationTime != null : !this$durationTime.equals(other$durationTime))
            return false;
        Object this$acc = getAcc(), other$acc = other.getAcc();
        if (this$acc == null ? other$acc != null : !this$acc.equals(other$acc)) return false;
        Object this$locationStatus = getLocationStatus(), other$locationStatus = other.getLocationStatus();
        if (this$locationStatus == null ? other$locationStatus != null : !this$locationStatus.equals(other$locationStatus))
            return false;
        Object this$operationStatus = getOperationStatus(), other$operationStatus = other.getOperationStatus();
        if (this$operationStatus == null ? other$operationStatus != null : !this$operationStatus.equals(other$operationStatus))
            return false;
        Object this$oilWayStatus = getOilWayStatus(), other$oilWayStatus = other.getOilWayStatus();
        if (this$oilWayStatus == null ? other$oilWayStatus != null : !this$oilWayStatus.equals(other$oilWayStatus))
            return false;
        Object this$circuitryStatus = getCircuitryStatus(), other$circuitryStatus = other.getCircuitryStatus();
        if (this$circuitryStatus == null ? other$circuitryStatus != null : !this$circuitryStatus.equals(other$circuitryStatus))
            return false;
        Object this$carDoorLock = getCarDoorLock(), other$carDoorLock = other.getCarDoorLock();
        if (this$carDoorLock == null ? other$carDoorLock != null : !this$carDoorLock.equals(other$carDoorLock))
            return false;
        Object this$airCompStatus = getAirCompStatus(), other$airCompStatus = other.getAirCompStatus();
        if (this$airCompStatus == null ? other$airCompStatus != null : !this$airCompStatus.equals(other$airCompStatus))
            return false;
        // Double.equals compares bit patterns, so NaN equals NaN here while 0.0 and -0.0 are not
        // equal, unlike the primitive == comparison.
        Object this$latitude = getLatitude(), other$latitude = other.getLatitude();
        if (this$latitude == null ? other$latitude != null : !this$latitude.equals(other$latitude)) return false;
        Object this$longitude = getLongitude(), other$longitude = other.getLongitude();
        if (this$longitude == null ? other$longitude != null : !this$longitude.equals(other$longitude)) return false;
        Object this$originalLatitude = getOriginalLatitude(), other$originalLatitude = other.getOriginalLatitude();
        if (this$originalLatitude == null ? other$originalLatitude != null : !this$originalLatitude.equals(other$originalLatitude))
            return false;
        Object this$originalLongitude = getOriginalLongitude(), other$originalLongitude = other.getOriginalLongitude();
        if (this$originalLongitude == null ? other$originalLongitude != null : !this$originalLongitude.equals(other$originalLongitude))
            return false;
        Object this$gpsSpeed = getGpsSpeed(), other$gpsSpeed = other.getGpsSpeed();
        if (this$gpsSpeed == null ? other$gpsSpeed != null : !this$gpsSpeed.equals(other$gpsSpeed)) return false;
        Object this$grapherSpeed = getGrapherSpeed(), other$grapherSpeed = other.getGrapherSpeed();
        if (this$grapherSpeed == null ? other$grapherSpeed != null : !this$grapherSpeed.equals(other$grapherSpeed))
            return false;
        Object this$gpsOil = getGpsOil(), other$gpsOil = other.getGpsOil();
        if (this$gpsOil == null ? other$gpsOil != null : !this$gpsOil.equals(other$gpsOil)) return false;
        Object this$gpsMileage = getGpsMileage(), other$gpsMileage = other.getGpsMileage();
        if (this$gpsMileage == null ? other$gpsMileage != null : !this$gpsMileage.equals(other$gpsMileage))
            return false;
        // String comparison is exact and case-sensitive; trailing spaces or another date format
        // make two reports unequal.
        Object this$gpsTime = getGpsTime(), other$gpsTime = other.getGpsTime();
        if (this$gpsTime == null ? other$gpsTime != null : !this$gpsTime.equals(other$gpsTime)) return false;
        Object this$uploadtime = getUploadtime(), other$uploadtime = other.getUploadtime();
        if (this$uploadtime == null ? other$uploadtime != null : !this$uploadtime.equals(other$uploadtime))
            return false;
        Object this$batteryElec = getBatteryElec(), other$batteryElec = other.getBatteryElec();
        if (this$batteryElec == null ? other$batteryElec != null : !this$batteryElec.equals(other$batteryElec))
            return false;
        Object this$batteryVoltage = getBatteryVoltage(), other$batteryVoltage = other.getBatteryVoltage();
        if (this$batteryVoltage == null ? other$batteryVoltage != null : !this$batteryVoltage.equals(other$batteryVoltage))
            return false;
        Object this$signalStrength = getSignalStrength(), other$signalStrength = other.getSignalStrength();
        if (this$signalStrength == null ? other$signalStrength != null : !this$signalStrength.equals(other$signalStrength))
            return false;
        Object this$terminalVersion = getTerminalVersion(), other$terminalVersion = other.getTerminalVersion();
        if (this$terminalVersion == null ? other$terminalVersion != null : !this$terminalVersion.equals(other$terminalVersion))
            return false;
        Object this$satellitesNumber = getSatellitesNumber(), other$satellitesNumber = other.getSatellitesNumber();
        if (this$satellitesNumber == null ? other$satellitesNumber != null : !this$satellitesNumber.equals(other$satellitesNumber))
            return false;
        Object this$userCode = getUserCode(), other$userCode = other.getUserCode();
        if (this$userCode == null ? other$userCode != null : !this$userCode.equals(other$userCode)) return false;
        Object this$message = getMessage(), other$message = other.getMessage();
        if (this$message == null ? other$message != null : !this$message.equals(other$message)) return false;
        // Because locationType defaults to 1, two untouched instances still agree here, while an
        // instance whose type was set to null differs from one left at the default.
        Object this$locationType = getLocationType(), other$locationType = other.getLocationType();
        if (this$locationType == null ? other$locationType != null : !this$locationType.equals(other$locationType))
            return false;
        // Delegates to List.equals, which needs the same size and pairwise-equal elements in the
        // same order, using TemperaureSensor's own equals for each element.
        Object this$temperatureSensor = getTemperatureSensor(), other$temperatureSensor = other.getTemperatureSensor();
        if (this$temperatureSensor == null ? other$temperatureSensor != null : !this$temperatureSensor.equals(other$temperatureSensor))
            return false;
        Object this$temphumiditySensor = getTemphumiditySensor(), other$temphumiditySensor = other.getTemphumiditySensor();
        if (this$temphumiditySensor == null ? other$temphumiditySensor != null : !this$temphumiditySensor.equals(other$temphumiditySensor))
            return false;
        Object this$protocolType = getProtocolType(), other$protocolType = other.getProtocolType();
        if (this$protocolType == null ? other$protocolType != null : !this$protocolType.equals(other$protocolType))
            return false;
        Object this$alarmSource = getAlarmSource(), other$alarmSource = other.getAlarmSource();
        if (this$alarmSource == null ? other$alarmSource != null : !this$alarmSource.equals(other$alarmSource))
            return false;
        // Altitude and direction use the same bitwise Double comparison as latitude, so 0.0 from
        // the default and -0.0 from a setter are unequal.
        Object this$altitude = getAltitude(), other$altitude = other.getAltitude();
        if (this$altitude == null ? other$altitude != null : !this$altitude.equals(other$altitude)) return false;
        Object this$direction = getDirection(), other$direction = other.getDirection();
        if (this$direction == null ? other$direction != null : !this$direction.equals(other$direction)) return false;
        Object this$ioSignalData = getIoSignalData(), other$ioSignalData = other.getIoSignalData();
        if (this$ioSignalData == null ? other$ioSignalData != null : !this$ioSignalData.equals(other$ioSignalData))
            return false;
        Object this$globalAlarmSet = getGlobalAlarmSet(), other$globalAlarmSet = other.getGlobalAlarmSet();
        if (this$globalAlarmSet == null ? other$globalAlarmSet != null : !this$globalAlarmSet.equals(other$globalAlarmSet))
            return false;
        Object this$pushAlarmSet = getPushAlarmSet(), other$pushAlarmSet = other.getPushAlarmSet();
        if (this$pushAlarmSet == null ? other$pushAlarmSet != null : !this$pushAlarmSet.equals(other$pushAlarmSet))
            return false;
        Object this$allPushAlarmSet = getAllPushAlarmSet(), other$allPushAlarmSet = other.getAllPushAlarmSet();
        if (this$allPushAlarmSet == null ? other$allPushAlarmSet != null : !this$allPushAlarmSet.equals(other$allPushAlarmSet))
            return false;
        // Nested comparison: MonitorInfo decides on its own fields, and a null on only one side
        // yields false.
        Object this$monitorInfo = getMonitorInfo(), other$monitorInfo = other.getMonitorInfo();
        if (this$monitorInfo == null ? other$monitorInfo != null : !this$monitorInfo.equals(other$monitorInfo))
            return false;
        Object this$checkProtocolTypes = getCheckProtocolTypes(), other$checkProtocolTypes = other.getCheckProtocolTypes();
        // Last field is returned directly instead of tested and falling through, so reaching this
        // line means every earlier field matched.
        return this$checkProtocolTypes == null ? other$checkProtocolTypes == null : this$checkProtocolTypes.equals(other$checkProtocolTypes);
    }

    /**
     * Hook used by equals on the other object; subclasses that add fields override it so that a
     * plain LocationInfo no longer counts as equal to them.
     */
    protected boolean canEqual(Object other) {
        return other instanceof LocationInfo;
    }

    /**
     * Folds each field into an int accumulator in the same order equals checks them, so equal
     * instances always get the same hash. Each step multiplies by 59 and adds the field's hash, or
     * 43 for null. Int overflow wraps silently, which is harmless for hashing.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $swiftNumber = getSwiftNumber();
        // Worked start: result is 1; with swiftNumber null it becomes 1*59+43 = 102, and with
        // alarm also null the next line gives 102*59+43 = 6061.
        result = result * 59 + ($swiftNumber == null ? 43 : $swiftNumber.hashCode());
        Object $alarm = getAlarm();
        result = result * 59 + ($alarm == null ? 43 : $alarm.hashCode());
        Object $status = getStatus();
        result = result * 59 + ($status == null ? 43 : $status.hashCode());
        Object $durationTime = getDurationTime();
        result = result * 59 + ($durationTime == null ? 43 : $durationTime.hashCode());
        Object $acc = getAcc();
        result = result * 59 + ($acc == null ? 43 : $acc.hashCode());
        Object $locationStatus = getLocationStatus();
        result = result * 59 + ($locationStatus == null ? 43 : $locationStatus.hashCode());
        Object $operationStatus = getOperationStatus();
        result = result * 59 + ($operationStatus == null ? 43 : $operationStatus.hashCode());
        Object $oilWayStatus = getOilWayStatus();
        result = result * 59 + ($oilWayStatus == null ? 43 : $oilWayStatus.hashCode());
        Object $circuitryStatus = getCircuitryStatus();
        result = result * 59 + ($circuitryStatus == null ? 43 : $circuitryStatus.hashCode());
        Object $carDoorLock = getCarDoorLock();
        result = result * 59 + ($carDoorLock == null ? 43 : $carDoorLock.hashCode());
        Object $airCompStatus = getAirCompStatus();
        result = result * 59 + ($airCompStatus == null ? 43 : $airCompStatus.hashCode());
        Object $latitude = getLatitude();
        // Double.hashCode mixes the high and low halves of the bit pattern; for the 0.0 default
        // that is 0, so an untouched altitude or direction adds 0 after the multiply.
        result = result * 59 + ($latitude == null ? 43 : $latitude.hashCode());
        Object $longitude = getLongitude();
        result = result * 59 + ($longitude == null ? 43 : $longitude.hashCode());
        Object $originalLatitude = getOriginalLatitude();
        result = result * 59 + ($originalLatitude == null ? 43 : $originalLatitude.hashCode());
        Object $originalLongitude = getOriginalLongitude();
        result = result * 59 + ($originalLongitude == null ? 43 : $originalLongitude.hashCode());
        Object $gpsSpeed = getGpsSpeed();
        result = result * 59 + ($gpsSpeed == null ? 43 : $gpsSpeed.hashCode());
        Object $grapherSpeed = getGrapherSpeed();
        result = result * 59 + ($grapherSpeed == null ? 43 : $grapherSpeed.hashCode());
        Object $gpsOil = getGpsOil();
        result = result * 59 + ($gpsOil == null ? 43 : $gpsOil.hashCode());
        Object $gpsMileage = getGpsMileage();
        result = result * 59 + ($gpsMileage == null ? 43 : $gpsMileage.hashCode());
        Object $gpsTime = getGpsTime();
        result = result * 59 + ($gpsTime == null ? 43 : $gpsTime.hashCode());
        Object $uploadtime = getUploadtime();
        result = result * 59 + ($uploadtime == null ? 43 : $uploadtime.hashCode());
        Object $batteryElec = getBatteryElec();
        result = result * 59 + ($batteryElec == null ? 43 : $batteryElec.hashCode());
        Object $batteryVoltage = getBatteryVoltage();
        result = result * 59 + ($batteryVoltage == null ? 43 : $batteryVoltage.hashCode());
        Object $signalStrength = getSignalStrength();
        result = result * 59 + ($signalStrength == null ? 43 : $signalStrength.hashCode());
        Object $terminalVersion = getTerminalVersion();
        result = result * 59 + ($terminalVersion == null ? 43 : $terminalVersion.hashCode());
        Object $satellitesNumber = getSatellitesNumber();
        result = result * 59 + ($satellitesNumber == null ? 43 : $satellitesNumber.hashCode());
        Object $userCode = getUserCode();
        result = result * 59 + ($userCode == null ? 43 : $userCode.hashCode());
        Object $message = getMessage();
        result = result * 59 + ($message == null ? 43 : $message.hashCode());
        Object $locationType = getLocationType();
        // With the default locationType of 1 this step adds Integer.hashCode(1) = 1, whereas null
        // would add 43; changing the default therefore changes every untouched instance's hash.
        result = result * 59 + ($locationType == null ? 43 : $locationType.hashCode());
        Object $temperatureSensor = getTemperatureSensor();
        // A list's hash depends on its current elements, so changing a stored list after using
        // this object as a HashMap key or HashSet element leaves it filed under a stale hash.
        result = result * 59 + ($temperatureSensor == null ? 43 : $temperatureSensor.hashCode());
        Object $temphumiditySensor = getTemphumiditySensor();
        result = result * 59 + ($temphumiditySensor == null ? 43 : $temphumiditySensor.hashCode());
        Object $protocolType = getProtocolType();
        result = result * 59 + ($protocolType == null ? 43 : $protocolType.hashCode());
        Object $alarmSource = getAlarmSource();
        result = result * 59 + ($alarmSource == null ? 43 : $alarmSource.hashCode());
        Object $altitude = getAltitude();
        result = result * 59 + ($altitude == null ? 43 : $altitude.hashCode());
        Object $direction = getDirection();
        result = result * 59 + ($direction == null ? 43 : $direction.hashCode());
        Object $ioSignalData = getIoSignalData();
        result = result * 59 + ($ioSignalData == null ? 43 : $ioSignalData.hashCode());
        Object $globalAlarmSet = getGlobalAlarmSet();
        result = result * 59 + ($globalAlarmSet == null ? 43 : $globalAlarmSet.hashCode());
        Object $pushAlarmSet = getPushAlarmSet();
        result = result * 59 + ($pushAlarmSet == null ? 43 : $pushAlarmSet.hashCode());
        Object $allPushAlarmSet = getAllPushAlarmSet();
        result = result * 59 + ($allPushAlarmSet == null ? 43 : $allPushAlarmSet.hashCode());
        Object $monitorInfo = getMonitorInfo();
        result = result * 59 + ($monitorInfo == null ? 43 : $monitorInfo.hashCode());
        Object $checkProtocolTypes = getCheckProtocolTypes();
        result = result * 59 + ($checkProtocolTypes == null ? 43 : $checkProtocolTypes.hashCode());
        // The result can be negative after overflow; callers that use it as an index must take
        // that into account.
        return result;
    }

    /**
     * Builds one string listing every field in declared order as name=value, reading through the
     * getters. A null field prints as the text null, and lists and MonitorInfo contribute their
     * own toString output, so a large sensor list makes this string long.
     */
    public String toString() {
        return "LocationInfo(swiftNumber=" + getSwiftNumber() + ", alarm=" + getAlarm() + ", status=" + getStatus() + ", durationTime=" + getDurationTime() + ", acc=" + getAcc() + ", locationStatus=" + getLocationStatus() + ", operationStatus=" + getOperationStatus() + ", oilWayStatus=" + getOilWayStatus() + ", circuitryStatus=" + getCircuitryStatus() + ", carDoorLock=" + getCarDoorLock() + ", airCompStatus=" + getAirCompStatus() + ", latitude=" + getLatitude() + ", longitude=" + getLongitude() + ", originalLatitude=" + getOriginalLatitude() + ", originalLongitude=" + getOriginalLongitude() + ", gpsSpeed=" + getGpsSpeed() + ", grapherSpeed=" + getGrapherSpeed() + ", gpsOil=" + getGpsOil() + ", gpsMileage=" + getGpsMileage() + ", gpsTime=" + getGpsTime() + ", uploadtime=" + getUploadtime() + ", batteryElec=" + getBatteryElec() + ", batteryVoltage=" + getBatteryVoltage() + ", signalStrength=" + getSignalStrength() + ", terminalVersion=" + getTerminalVersion() + ", satellitesNumber=" + getSatellitesNumber() + ", userCode=" + getUserCode() + ", message=" + getMessage() + ", locationType=" + getLocationType() + ", temperatureSensor=" + getTemperatureSensor() + ", temphumiditySensor=" + getTemphumiditySensor() + ", protocolType=" + getProtocolType() + ", alarmSource=" + getAlarmSource() + ", altitude=" + getAltitude() + ", direction=" + getDirection() + ", ioSignalData=" + getIoSignalData() + ", globalAlarmSet=" + getGlobalAlarmSet() + ", pushAlarmSet=" + getPushAlarmSet() + ", allPushAlarmSet=" + getAllPushAlarmSet() + ", monitorInfo=" + getMonitorInfo() + ", checkProtocolTypes=" + getCheckProtocolTypes() + ")";
    }
}
