package com.zalvatra.teamapp.model;

import java.io.Serializable;

/**
 * One recorded video of a channel; the times have no century ("yyMMddHHmmss").
 */
public class HistoryVideoBean implements Serializable {
	private int channelNo;
	private String startTime;
	private String endTime;

	public int getChannelNo() {
		return channelNo;
	}
	public String getStartTime() {
		return startTime;
	}
	public String getEndTime() {
		return endTime;
	}
}
