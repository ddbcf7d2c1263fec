package com.zalvatra.teamapp.model;

/**
 * One check/supervision notice; alarmType "1" is a supervision notice.
 */
public class CGBean {
	private String alarmType;
	private String insertTime;
	private String alarmContent;

	public String getAlarmType() {
		return alarmType;
	}
	public String getInsertTime() {
		return insertTime;
	}
	public String getAlarmContent() {
		return alarmContent;
	}
}
