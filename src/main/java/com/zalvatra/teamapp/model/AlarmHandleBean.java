/*
 * Carries one alarm-handling response: a list of new alarms, a paging holder and two separate
 * counts. Each getter returns the stored reference and each setter replaces it, so a caller who
 * changes a list it got from here changes this bean too.
 */
package com.zalvatra.teamapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AlarmHandleBean implements Serializable{
	private ArrayList<AlarmListBean> newAlarms;
	private AlarmHandlePaginagtion pagination;
	/**
	 * The two counts are set independently. Nothing here derives them from newAlarms or keeps them
	 * in step with it.
	 */
	private int unhandledAlarmCount;
	private int handledAlarmCount;
	public ArrayList<AlarmListBean> getNewAlarms() {
		return newAlarms;
	}
	public void setNewAlarms(ArrayList<AlarmListBean> newAlarms) {
		this.newAlarms = newAlarms;
	}
	public AlarmHandlePaginagtion getPagination() {
		return pagination;
	}
	public void setPagination(AlarmHandlePaginagtion pagination) {
		this.pagination = pagination;
	}
	public int getUnhandledAlarmCount() {
		return unhandledAlarmCount;
	}
	public void setUnhandledAlarmCount(int unhandledAlarmCount) {
		this.unhandledAlarmCount = unhandledAlarmCount;
	}
	public int getHandledAlarmCount() {
		return handledAlarmCount;
	}
	public void setHandledAlarmCount(int handledAlarmCount) {
		this.handledAlarmCount = handledAlarmCount;
	}
	
}
