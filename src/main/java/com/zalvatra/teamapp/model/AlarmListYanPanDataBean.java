/*
 * Wraps a list of AlarmListYanPanBean records with the query date, lastSize, an equipment string
 * and an image base URL from the same response.
 */
package com.zalvatra.teamapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AlarmListYanPanDataBean implements Serializable{
	private String queryDate;
	/**
	 * lastSize is an int here but a String in MonthReportDataBean, so code that reads both must
	 * handle each type separately.
	 */
	private int lastSize;
	private String equipment;
	private String imgBaseUrl;
	private ArrayList<AlarmListYanPanBean> list;
	
	public String getQueryDate() {
		return queryDate;
	}
	public void setQueryDate(String queryDate) {
		this.queryDate = queryDate;
	}
	public int getLastSize() {
		return lastSize;
	}
	public void setLastSize(int lastSize) {
		this.lastSize = lastSize;
	}
	public String getEquipment() {
		return equipment;
	}
	public void setEquipment(String equipment) {
		this.equipment = equipment;
	}
	public String getImgBaseUrl() {
		return imgBaseUrl;
	}
	public void setImgBaseUrl(String imgBaseUrl) {
		this.imgBaseUrl = imgBaseUrl;
	}
	public ArrayList<AlarmListYanPanBean> getList() {
		return list;
	}
	public void setList(ArrayList<AlarmListYanPanBean> list) {
		this.list = list;
	}
	
}
