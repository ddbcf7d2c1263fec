/*
 * Carries one alarm-type tally: a count, a name, a source and a type id.
 */
package com.zalvatra.teamapp.model;

import java.io.Serializable;

public class AlarmTypeCountZF implements Serializable{
	/**
	 * The fields have package-private access, so other classes in this package can read and write
	 * them without the accessors. alarmCount is a String, so summing counts means parsing them
	 * first.
	 */
	String alarmCount;
	String alarmName;
	String alarmSource;
	String alarmTypeId;
	
	public String getAlarmCount() {
		return alarmCount;
	}
	public void setAlarmCount(String alarmCount) {
		this.alarmCount = alarmCount;
	}
	public String getAlarmName() {
		return alarmName;
	}
	public void setAlarmName(String alarmName) {
		this.alarmName = alarmName;
	}
	public String getAlarmSource() {
		return alarmSource;
	}
	public void setAlarmSource(String alarmSource) {
		this.alarmSource = alarmSource;
	}
	public String getAlarmTypeId() {
		return alarmTypeId;
	}
	public void setAlarmTypeId(String alarmTypeId) {
		this.alarmTypeId = alarmTypeId;
	}
	
	
}
