/*
 * Holds a per-day track summary for one vehicle: the first start and last stop times as strings,
 * the plate, the total mileage as a string, the total time as an int, and lists of stop locations
 * and alarms. Each field has a plain getter and setter. None of them check, convert or default
 * anything, so unset fields read null or 0.
 */
package com.zalvatra.teamapp.model.Trajectory;

import com.zalvatra.teamapp.model.AlarmBean;
import com.zalvatra.teamapp.model.VehicleLocation;

import java.io.Serializable;
import java.util.ArrayList;

public class AllTrackDay implements Serializable {
    private String firstStartTime;//第一次开始时间
    private String lastStopTime;//最后一次停车时间
    private String registrationNo;//车牌
    private String totalMeleage;//总里程
    private int totalTime;//总时长
    private ArrayList<VehicleLocation> location;//每次停车位置集合
    private ArrayList<AlarmBean> alarm;//告警集合

    public String getFirstStartTime() {
        return firstStartTime;
    }

    public void setFirstStartTime(String firstStartTime) {
        this.firstStartTime = firstStartTime;
    }

    public String getLastStopTime() {
        return lastStopTime;
    }

    public void setLastStopTime(String lastStopTime) {
        this.lastStopTime = lastStopTime;
    }

    public String getRegistrationNo() {
        return registrationNo;
    }

    public void setRegistrationNo(String registrationNo) {
        this.registrationNo = registrationNo;
    }

    public String getTotalMeleage() {
        return totalMeleage;
    }

    public void setTotalMeleage(String totalMeleage) {
        this.totalMeleage = totalMeleage;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public ArrayList<VehicleLocation> getLocation() {
        return location;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getLocation.
     * setAlarm works the same way.
     */
    public void setLocation(ArrayList<VehicleLocation> location) {
        this.location = location;
    }

    public ArrayList<AlarmBean> getAlarm() {
        return alarm;
    }

    public void setAlarm(ArrayList<AlarmBean> alarm) {
        this.alarm = alarm;
    }
}
