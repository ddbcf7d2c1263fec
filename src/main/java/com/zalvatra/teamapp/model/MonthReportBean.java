package com.zalvatra.teamapp.model;

import java.io.Serializable;

/**
 * Count of one alarm kind in a vehicle's month.
 */
public class MonthReportBean implements Serializable {
	private String alarmContent;
	private int count;

	public String getAlarmContent() {
		return alarmContent;
	}
	public int getCount() {
		return count;
	}
}
