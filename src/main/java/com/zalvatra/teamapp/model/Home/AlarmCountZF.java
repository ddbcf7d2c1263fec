/*
 * Serializable holder with the same shape as AlarmCount, except that its per-type alarm list holds
 * AlarmTypeCountZF entries. Callers set the counters and lists independently. Nothing here keeps
 * onlineCount at or below vehicleCount or ties either counter to the location list.
 */
package com.zalvatra.teamapp.model.Home;

import com.zalvatra.teamapp.model.AlarmTypeCountZF;
import com.zalvatra.teamapp.model.VehicleLocation;

import java.io.Serializable;
import java.util.ArrayList;

public class AlarmCountZF implements Serializable {
    /**
     * Java serialization of this object also writes every list element, so each element type must
     * itself be Serializable or writeObject throws NotSerializableException.
     */
    private ArrayList<AlarmTypeCountZF> alarmTypeCountList;
    private ArrayList<VehicleLocation> vehicleLocations;
    private int vehicleCount=0;            //车辆数量
    private int onlineCount=0;    //在线车辆数量
    private int messUnread=0;    //未读消息数量

    public ArrayList<AlarmTypeCountZF> getAlarmTypeCountList() {
        return alarmTypeCountList;
    }

    public void setAlarmTypeCountList(ArrayList<AlarmTypeCountZF> alarmTypeCountList) {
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
