/*
 * Holds one warning row as flat values: id, time, vehicle number, address, a start and end time, a
 * numeric type, a company id and text content. Every time value is a String, so ordering or
 * comparing times depends on their text format rather than on date arithmetic.
 */
package com.zalvatra.teamapp.model;

import java.io.Serializable;

public class DbBean implements Serializable{
	private String id;
	private String warnTime;
	private String vehicleNo;
	private String alarmAddress;
	private String startTime;
	private String endTime;
	/**
	 * warnType is the only int field and defaults to 0 when never set, so a stored 0 cannot be
	 * told apart from a missing value.
	 */
	private int warnType;
	private String companyId;
	private String infoContent;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getWarnTime() {
		return warnTime;
	}
	public void setWarnTime(String warnTime) {
		this.warnTime = warnTime;
	}
	public String getVehicleNo() {
		return vehicleNo;
	}
	public void setVehicleNo(String vehicleNo) {
		this.vehicleNo = vehicleNo;
	}
	public String getAlarmAddress() {
		return alarmAddress;
	}
	public void setAlarmAddress(String alarmAddress) {
		this.alarmAddress = alarmAddress;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public int getWarnType() {
		return warnType;
	}
	public void setWarnType(int warnType) {
		this.warnType = warnType;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getInfoContent() {
		return infoContent;
	}
	public void setInfoContent(String infoContent) {
		this.infoContent = infoContent;
	}
	
}
