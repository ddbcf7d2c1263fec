/*
 * Serializable holder that groups a list of per-type alarm entries, a list of vehicle locations
 * and three counters for total vehicles, online vehicles and unread messages. It only stores and
 * returns what callers set. No count is derived from the lists, so vehicleCount need not match
 * vehicleLocations.size().
 */
package com.zalvatra.teamapp.model.Home;

import com.zalvatra.teamapp.model.AlarmBean;
import com.zalvatra.teamapp.model.VehicleLocation;

import java.io.Serializable;
import java.util.ArrayList;

public class AlarmCount  implements Serializable {
    /**
     * Both lists start null until set. The getters return the stored list itself, so a caller's
     * edits change this object.
     */
    private ArrayList<AlarmBean> alarmTypeCountList;
    private ArrayList<VehicleLocation> vehicleLocations;
    private int vehicleCount=0;            //车辆数量
    private int onlineCount=0;    //在线车辆数量
    private int messUnread=0;    //未读消息数量
    public ArrayList<AlarmBean> getAlarmTypeCountList() {
        return alarmTypeCountList;
    }

    public void setAlarmTypeCountList(ArrayList<AlarmBean> alarmTypeCountList) {
        this.alarmTypeCountList = alarmTypeCountList;
    }

    public ArrayList<VehicleLocation> getVehicleLocations() {
        return vehicleLocations;
    }

    public void setVehicleLocations(ArrayList<VehicleLocation> vehicleLocations) {
        this.vehicleLocations = vehicleLocations;
    }

    public int getVehicleCount() {
        return vehicleCount;
    }

    public void setVehicleCount(int vehicleCount) {
        this.vehicleCount = vehicleCount;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public int getMessUnread() {
        return messUnread;
    }

    public void setMessUnread(int messUnread) {
        this.messUnread = messUnread;
    }
}
