/*
 * Pairs a time string with two lists of different element types, AlarmListYanPanBean and
 * AlarmListIDBean. The getters hand back the stored lists themselves.
 */
package com.zalvatra.teamapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * 告警返回数据按时间分组
 * 
 */
public class AlarmListGroupEntity implements Serializable {
	private List<AlarmListYanPanBean> alarms;
	/**
	 * Set independently of alarms; either list stays null until its own setter is called.
	 */
	private List<AlarmListIDBean> idAlarms;
	private String time;

	public List<AlarmListIDBean> getIdAlarms() {
		return idAlarms;
	}

	public void setIdAlarms(List<AlarmListIDBean> idAlarms) {
		this.idAlarms = idAlarms;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<AlarmListYanPanBean> getAlarms() {
		return alarms;
	}

	public void setAlarms(List<AlarmListYanPanBean> alarms) {
		this.alarms = alarms;
	}

}
