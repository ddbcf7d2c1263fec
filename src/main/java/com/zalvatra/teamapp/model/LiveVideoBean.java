/*
 * Holds a channel number, a SIM number and a play URL as three Strings with plain getters and
 * setters. Nothing here builds or validates the URL.
 */
package com.zalvatra.teamapp.model;

import java.io.Serializable;

public class LiveVideoBean implements Serializable{
	private String channelNo;
	private String simNo;
	private String playUrl;
	
	public String getChannelNo() {
		return channelNo;
	}
	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}
	public String getPlayUrl() {
		return playUrl;
	}
	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}
	public String getSimNo() {
		return simNo;
	}
	public void setSimNo(String simNo) {
		this.simNo = simNo;
	}
	
}
