package com.zalvatra.teamapp.model;

import java.io.Serializable;

/**
 * One alarm-type counter of the home page, or one alarm marker of a team (plate, vehicle, position).
 */
public class AlarmBean implements Serializable {
	private String alarmTypeId;
	private String alarmName;
	private int alarmCount;
	private String registrationNo;
	private int vehicleId;
	private String commNo;
	private double longitude;
	private double latitude;

	public String getAlarmTypeId() {
		return alarmTypeId;
	}
	public String getAlarmName() {
		return alarmName;
	}
	public int getAlarmCount() {
		return alarmCount;
	}
	public String getRegistrationNo() {
		return registrationNo;
	}
	public int getVehicleId() {
		return vehicleId;
	}
	public String getCommNo() {
		return commNo;
	}
	public double getLon() {
		return longitude;
	}
	public double getLat() {
		return latitude;
	}
}
