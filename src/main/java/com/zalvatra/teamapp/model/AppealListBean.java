/*
 * Read-only appeal row with no setters. All five fields, times included, are strings, so no date
 * parsing happens here.
 */
package com.zalvatra.teamapp.model;

/**
 * One alarm appeal.
 */
public class AppealListBean {
	private String registrationNo;
	private String alarmType;
	private String alarmTime;
	private String content;
	private String appealTime;

	public String getRegistrationNo() {
		return registrationNo;
	}
	public String getAlarmType() {
		return alarmType;
	}
	public String getAlarmTime() {
		return alarmTime;
	}
	public String getContent() {
		return content;
	}
	public String getAppealTime() {
		return appealTime;
	}
}
