/*
 * Wraps a list of MonthReportListBean entries together with an image base URL and lastSize.
 */
package com.zalvatra.teamapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MonthReportDataBean implements Serializable{
	private String imgBaseUrl;
	/**
	 * lastSize is a String here and stays null until set, so any numeric use needs a null check
	 * and parsing.
	 */
	private String lastSize;
	private ArrayList<MonthReportListBean> list;
	public String getImgBaseUrl() {
		return imgBaseUrl;
	}
	public void setImgBaseUrl(String imgBaseUrl) {
		this.imgBaseUrl = imgBaseUrl;
	}
	public String getLastSize() {
		return lastSize;
	}
	public void setLastSize(String lastSize) {
		this.lastSize = lastSize;
	}
	public ArrayList<MonthReportListBean> getList() {
		return list;
	}
	public void setList(ArrayList<MonthReportListBean> list) {
		this.list = list;
	}
	
}
