/*
 * Associates a channel number and a SIM number with a list of HistoryVideoBean entries.
 */
package com.zalvatra.teamapp.model;

import java.io.Serializable;
import java.util.List;

public class HistoryVideoListDataBean implements Serializable{
	private String channelNo;
	private String simNo;
	/**
	 * Declared as List rather than ArrayList, so setHistory accepts any List implementation.
	 */
	private List<HistoryVideoBean> history;
	
	public String getChannelNo() {
		return channelNo;
	}
	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}
	public String getSimNo() {
		return simNo;
	}
	public void setSimNo(String simNo) {
		this.simNo = simNo;
	}
	public List<HistoryVideoBean> getHistory() {
		return history;
	}
	public void setHistory(List<HistoryVideoBean> history) {
		this.history = history;
	}
	
	
}
