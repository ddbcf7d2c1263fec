/*
 * Describes one attached file: its type, its full URL, the vehicle it belongs to and an alarm
 * time.
 */
package com.zalvatra.teamapp.model;

import java.io.Serializable;

public class AttachmentBean implements Serializable{
	/**
	 * alarmTime is a double here, while AlarmListYanPanBean stores its alarmTime as a long, so
	 * moving a value between them needs an explicit cast.
	 */
	private double alarmTime;
	private String fileType;
	private String fullFileUrl;
	private String vehicleNum;
	
	public double getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(double alarmTime) {
		this.alarmTime = alarmTime;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFullFileUrl() {
		return fullFileUrl;
	}

	public void setFullFileUrl(String fullFileUrl) {
		this.fullFileUrl = fullFileUrl;
	}

	public String getVehicleNum() {
		return vehicleNum;
	}

	public void setVehicleNum(String vehicleNum) {
		this.vehicleNum = vehicleNum;
	}
	
}
