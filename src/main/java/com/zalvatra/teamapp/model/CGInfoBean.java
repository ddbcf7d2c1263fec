package com.zalvatra.teamapp.model;

/**
 * The latest check request. id is a number because callers compare it with !=.
 */
public class CGInfoBean {
	private int id;
	private String reqTime;
	private String infoContent;

	public int getId() {
		return id;
	}
	public String getReqTime() {
		return reqTime;
	}
	public String getInfoContent() {
		return infoContent;
	}
}
