package com.zalvatra.teamapp.model;

/**
 * An alarm type of the pickers: alarmCode is sent to the server, alarmType is shown.
 */
public class AlarmTypeBean {
	private String alarmCode;
	private String alarmType;

	public AlarmTypeBean() {
	}
	public AlarmTypeBean(String alarmCode, String alarmType) {
		this.alarmCode = alarmCode;
		this.alarmType = alarmType;
	}
	public String getAlarmCode() {
		return alarmCode;
	}
	public String getAlarmType() {
		return alarmType;
	}
}
