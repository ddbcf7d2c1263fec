/*
 * Holds one node of the fleet tree list: a team's vehicle count, online count and alarm count, its
 * display name, an id, the vehicles' locations and the comm numbers of alarming vehicles. The
 * counts and the lists are set separately, and nothing here derives one from the other. tradeId is
 * the only field with a non-default start value.
 */
package com.zalvatra.teamapp.model.VehicleTeam;

import com.zalvatra.teamapp.model.VehicleLocation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 车队树形图的list集合Bean
 */
public class VehicleTeamListBean implements Serializable {

    /**
     * These three counts are plain ints with no link to the list sizes. A caller must keep
     * vehicleCount and alarmVehicleCount consistent with vehicleLocationList and alarmCommNoList
     * itself.
     */
    private int vehicleCount;//车辆数量
    private int onlineVehicleCount;//在线车辆数量
    private int alarmVehicleCount;//告警车辆数量
    /**
     * The name string is stored as given. No part of the count suffix is built here.
     */
    private String teamName;//车队名称；“车队名称（在/总）（告警：）”
    private String terminalId;//企业ID
    private ArrayList<VehicleLocation> vehicleLocationList;//车位置信息集合
    private ArrayList<String> alarmCommNoList;//告警车辆集合
    /**
     * Starts at -1 rather than Java's default 0, so a bean whose setTradeId was never called reads
     * -1.
     */
    private int tradeId = -1;

    public int getAlarmVehicleCount() {
        return alarmVehicleCount;
    }

    public void setAlarmVehicleCount(int alarmVehicleCount) {
        this.alarmVehicleCount = alarmVehicleCount;
    }

    public int getOnlineVehicleCount() {
        return onlineVehicleCount;
    }

    public void setOnlineVehicleCount(int onlineVehicleCount) {
        this.onlineVehicleCount = onlineVehicleCount;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public int getVehicleCount() {
        return vehicleCount;
    }

    public void setVehicleCount(int vehicleCount) {
        this.vehicleCount = vehicleCount;
    }

    public ArrayList<VehicleLocation> getVehicleLocationList() {
        return vehicleLocationList;
    }

    public void setVehicleLocationList(ArrayList<VehicleLocation> vehicleLocationList) {
        this.vehicleLocationList = vehicleLocationList;
    }

    public ArrayList<String> getAlarmCommNoList() {
        return alarmCommNoList;
    }

    public void setAlarmCommNoList(ArrayList<String> alarmCommNoList) {
        this.alarmCommNoList = alarmCommNoList;
    }

    public int getTradeId() {
        return tradeId;
    }

    public void setTradeId(int tradeId) {
        this.tradeId = tradeId;
    }
}
