/*
 * Serializable snapshot of one vehicle's position and status, covering identifiers and coordinates
 * through mileage, alarm text, online and followed flags, and sharing data. Most accessors store
 * and return values unchanged. The two mileage getters instead return the stored value rounded to
 * one decimal through changeDouble, while their setters keep the raw value. The constructor seeds
 * todayTime with a dash so it shows a placeholder until a real value is set.
 */
package com.zalvatra.teamapp.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class VehicleLocation implements Serializable {

    private int id;   //记录ID
    private int terminalId;	//终端ID
    private String registrationNo;//车牌号
    private String commNo;//sim卡号
    private double longitude;	//经度
    private double latitude;   //纬度
    private int head;   //方向
    private float gpsSpeed;	//速度
    private String gpsTime;	//定位时间
    private int gpsFlag;	//定位状态
    private String address;	//定位地址
    private String state;	//离线时间
    private double mileage;	//总里程
    private double todayMileage;	//当天里程
    private String todayTime;//行驶时间
    private String alarmTypeStr; //报警信息
    private boolean onLine;		//是否在线
    private boolean hadFocus;	//是否关注

    private double shareKey;   //分享key
    private String shareUrl;   //分享地址

    public VehicleLocation(){
        todayTime="-";
    }

    public String getAlarmTypeStr() {
        return alarmTypeStr;
    }

    public void setAlarmTypeStr(String alarmTypeStr) {
        this.alarmTypeStr = alarmTypeStr;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        // does not change the stored id
    }

    public String getState() {
        return state;
    }
    public void setState(String state) {
        this.state = state;
    }

    /**
     * Rounds on every read, so after setMileage(1234.56) this returns 1234.6 while the raw value
     * stays stored.
     */
    public double getMileage() {
        return changeDouble(mileage);//mileage
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public int getGpsFlag() {
        return gpsFlag;
    }

    public void setGpsFlag(int gpsFlag) {
        this.gpsFlag = gpsFlag;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(int terminalId) {
        this.terminalId = terminalId;
    }

    public int getHead() {
        return head;
    }

    public void setHead(int head) {
        this.head = head;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public float getGpsSpeed() {
        return gpsSpeed;
    }

    public void setGpsSpeed(float gpsSpeed) {
        this.gpsSpeed = gpsSpeed;
    }

    /**
     * Exposed as lon and lat, so getter-based tools see properties lon and lat while field-based
     * ones see longitude and latitude.
     */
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

    public String getRegistrationNo() {
        return registrationNo;
    }

    public void setRegistrationNo(String registrationNo) {
        this.registrationNo = registrationNo;
    }

    public String getCommNo() {
        return commNo;
    }

    public void setCommNo(String commNo) {
        this.commNo = commNo;
    }

    /**
     * Defaults to false until set, as hadFocus does.
     */
    public boolean isOnLine() {
        return onLine;
    }

    public void setOnLine(boolean onLine) {
        this.onLine = onLine;
    }

    public boolean isHadFocus() {
        return hadFocus;
    }

    public void setHadFocus(boolean hadFocus) {
        this.hadFocus = hadFocus;
    }


    /**
     * Uses scale 1 with half-up rounding, so 12.34 gives 12.3 and 12.35 gives 12.4. A null
     * argument throws NullPointerException when it is unboxed.
     */
    public double changeDouble(Double oldDouble) {
        // valueOf takes the double's shortest decimal form, so 0.15 rounds up to 0.2.
        BigDecimal bg = BigDecimal.valueOf(oldDouble);
        return bg.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public double getShareKey() {
        return shareKey;
    }

    public void setShareKey(double shareKey) {
        this.shareKey = shareKey;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Applies the same read-time rounding as getMileage, so a stored 8.04 reads back as 8.0.
     */
    public double getTodayMileage() {
        return changeDouble(todayMileage);//mileage
    }

    public void setTodayMileage(double todayMileage) {
        this.todayMileage = todayMileage;
    }

    /**
     * Returns "-" on a fresh object because the constructor sets it. A later setTodayTime(null)
     * replaces that with null.
     */
    public String getTodayTime() {
        return todayTime;
    }

    public void setTodayTime(String todayTime) {
        this.todayTime = todayTime;
    }
}
