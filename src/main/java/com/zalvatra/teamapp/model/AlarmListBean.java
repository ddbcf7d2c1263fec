/*
 * Serializable holder for an alarm row, so a whole row can travel as one intent or bundle extra.
 * Only id, check and status have setters, so those are the only fields the client changes after
 * the row is built.
 */
package com.zalvatra.teamapp.model;

import java.io.Serializable;

/**
 * One alarm row, either from the alarm list (registrationNo, alarmType, time, ...) or from the
 * handle list (carNum, alarmContent, sendTime, status, orderDellid, ...). id is set by the client.
 */
public class AlarmListBean implements Serializable {
	private int id;
	private String messId;
	private int messState;
	/**
	 * Selection state is kept on the row object itself, so it follows the row rather than a list
	 * position.
	 */
	private boolean check;
	private String registrationNo;
	private String alarmType;
	private String time;
	private String beginTime;
	private String endTime;
	private String durationTimes;
	private String velocity;
	/**
	 * If the source has no coordinates, these stay 0.0, which is a real point on the map rather
	 * than an empty value.
	 */
	private double longitude;
	private double latitude;
	private String carNum;
	private String alarmContent;
	private String sendTime;
	private int status;
	/**
	 * Held as a double, so string building adds a decimal: 12 concatenates as "12.0".
	 */
	private double orderDellid;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMessId() {
		return messId;
	}
	public int getMessState() {
		return messState;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
	public String getRegistrationNo() {
		return registrationNo;
	}
	public String getAlarmType() {
		return alarmType;
	}
	public String getTime() {
		return time;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public String getDurationTimes() {
		return durationTimes;
	}
	public String getVelocity() {
		return velocity;
	}
	public double getLongitude() {
		return longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public String getCarNum() {
		return carNum;
	}
	public String getAlarmContent() {
		return alarmContent;
	}
	public String getSendTime() {
		return sendTime;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public double getOrderDellid() {
		return orderDellid;
	}
}
