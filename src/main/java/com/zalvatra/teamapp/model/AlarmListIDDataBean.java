/*
 * Wraps one page of AlarmListIDBean records together with the values sent alongside them: an image
 * base URL, lastSize, maxPageNum and the query date.
 */
package com.zalvatra.teamapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AlarmListIDDataBean implements Serializable{
	/**
	 * This class never combines imgBaseUrl with anything; it is stored and returned as given.
	 */
	private String imgBaseUrl;
	/**
	 * lastSize and maxPageNum are plain ints that are 0 until set. Nothing here checks them
	 * against list.size().
	 */
	private int lastSize;
	private int maxPageNum;
	private String queryDate;
	private ArrayList<AlarmListIDBean> list;
	
	public String getImgBaseUrl() {
		return imgBaseUrl;
	}
	public void setImgBaseUrl(String imgBaseUrl) {
		this.imgBaseUrl = imgBaseUrl;
	}
	public int getLastSize() {
		return lastSize;
	}
	public void setLastSize(int lastSize) {
		this.lastSize = lastSize;
	}
	public int getMaxPageNum() {
		return maxPageNum;
	}
	public void setMaxPageNum(int maxPageNum) {
		this.maxPageNum = maxPageNum;
	}
	public String getQueryDate() {
		return queryDate;
	}
	public void setQueryDate(String queryDate) {
		this.queryDate = queryDate;
	}
	public ArrayList<AlarmListIDBean> getList() {
		return list;
	}
	public void setList(ArrayList<AlarmListIDBean> list) {
		this.list = list;
	}
	
}
