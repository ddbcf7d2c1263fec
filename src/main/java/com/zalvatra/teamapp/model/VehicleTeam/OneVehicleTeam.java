/*
 * Carries one vehicle's record for fleet views: identity, terminal and SIM data, work unit and
 * team, driver, position, heading, alarm text, online state and mileage. Nearly every member is a
 * plain getter or setter. The exceptions are the two mileage getters and the id and coordinate
 * accessors. The mileage setters store the raw double, and the getters pass it through
 * changeDouble, so readers see one decimal while the field keeps full precision. vehicleId,
 * longitude and latitude are read and written only through getId/setId and getLon/setLon, so their
 * bean property names are id, lon and lat.
 */
package com.zalvatra.teamapp.model.VehicleTeam;

import java.io.Serializable;
import java.math.BigDecimal;

public class OneVehicleTeam implements Serializable {

    /**
     * Only getId and setId touch this field. Code that looks it up by property name must use id.
     */
    private int vehicleId;//车ID
    private String registrationNo;//车牌
    private int terminalId;//车载ID
    private String colour;
    private String internalNnumber;//车内码
    private String terminalType;//终端型号
    private String simNo;//SIM编号
    private String areaName;//区域名称
    private String tradeName;//行业名称
    private String commNo;//车载号码
    private String setupDateTime;//车辆安装日期
    private String workunitId;//单位ID
    private String workunitName;//单位名称
    private String vehicleTeamName;//车队名称
    private String driver;//司机，
    private String driverPhone;//司机联系电话
    private String transportPermits;//道路运输证
    /**
     * longitude and latitude are reached only through getLon/setLon and getLat/setLat. No range
     * check is made on the values.
     */
    private double longitude;
    private double latitude;
    private int head;
    private String alarmTypeStr;
    /**
     * A boxed Boolean, so it stays null until setOnLine is called, and unboxing it before then
     * throws.
     */
    private Boolean onLine;

    /**
     * Stored unrounded. Only the getters round, so 12.349 set here reads back as 12.3 while the
     * field still holds 12.349.
     */
    private double todayMileage;
    private double monthMileage;
    private String address;
    private String paramValue;
    private int isPublicNet;

    public int getIsPublicNet() {
        return isPublicNet;
    }

    public void setIsPublicNet(int isPublicNet) {
        this.isPublicNet = isPublicNet;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    /**
     * The field is a primitive, so it autoboxes into changeDouble and cannot be null there. A NaN
     * value would still make the call throw.
     */
    public double getTodayMileage() {
        return changeDouble(todayMileage);
    }

    public void setTodayMileage(double todayMileage) {
        this.todayMileage = todayMileage;
    }

    /**
     * Rounds the same way as getTodayMileage, for example 305.96 reads as 306.0.
     */
    public double getMonthMileage() {
        return changeDouble(monthMileage);
    }

    public void setMonthMileage(double monthMileage) {
        this.monthMileage = monthMileage;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The id property maps straight onto vehicleId, with no conversion.
     */
    public int getId() {
        return vehicleId;
    }

    public void setId(int id) {
        this.vehicleId = id;
    }

    public String getRegistrationNo() {
        return registrationNo;
    }

    public void setRegistrationNo(String registrationNo) {
        this.registrationNo = registrationNo;
    }

    public int getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(int terminalId) {
        this.terminalId = terminalId;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public String getInternalNnumber() {
        return internalNnumber;
    }

    public void setInternalNnumber(String internalNnumber) {
        this.internalNnumber = internalNnumber;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getSimNo() {
        return simNo;
    }

    public void setSimNo(String simNo) {
        this.simNo = simNo;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getTradeName() {
        return tradeName;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public String getCommNo() {
        return commNo;
    }

    public void setCommNo(String commNo) {
        this.commNo = commNo;
    }

    public String getSetupDateTime() {
        return setupDateTime;
    }

    public void setSetupDateTime(String setupDateTime) {
        this.setupDateTime = setupDateTime;
    }

    public String getWorkunitId() {
        return workunitId;
    }

    public void setWorkunitId(String workunitId) {
        this.workunitId = workunitId;
    }

    public String getWorkunitName() {
        return workunitName;
    }

    public void setWorkunitName(String workunitName) {
        this.workunitName = workunitName;
    }

    public String getVehicleTeamName() {
        return vehicleTeamName;
    }

    public void setVehicleTeamName(String vehicleTeamName) {
        this.vehicleTeamName = vehicleTeamName;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getTransportPermits() {
        return transportPermits;
    }

    public void setTransportPermits(String transportPermits) {
        this.transportPermits = transportPermits;
    }

    public double getLon() {
        return longitude;
    }

    public void setLon(double lon) {
        this.longitude = lon;
    }

    public double getLat() {
        return latitude;
    }

    public void setLat(double lat) {
        this.latitude = lat;
    }

    public int getHead() {
        return head;
    }

    public void setHead(int head) {
        this.head = head;
    }

    public String getAlarmTypeStr() {
        return alarmTypeStr;
    }

    public void setAlarmTypeStr(String alarmTypeStr) {
        this.alarmTypeStr = alarmTypeStr;
    }

    public Boolean getOnLine() {
        return onLine;
    }

    public void setOnLine(Boolean onLine) {
        this.onLine = onLine;
    }

    /**
     * The double is converted through its shortest decimal form before rounding half up to one
     * decimal. So 2.25 gives 2.3 and 0.15 gives 0.2. A null argument throws on unboxing, and NaN or infinity make BigDecimal throw.
     * The getters pass primitive fields, so they never pass null.
     */
    public double changeDouble(Double d){
        // valueOf works from the double's printed digits, so the rounding on the next line sees
        // 12.35 rather than the binary value just below it.
        BigDecimal b = BigDecimal.valueOf(d);
        // Scale 1 keeps one fractional digit. doubleValue then returns the nearest double to that
        // decimal, so the result prints as the rounded figure.
        return b.setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
