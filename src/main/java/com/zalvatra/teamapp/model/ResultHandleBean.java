package com.zalvatra.teamapp.model;

/**
 * Response envelope whose data is one page of alarms to handle.
 */
public class ResultHandleBean {
	private int code;
	private String msg;
	private AlarmHandleBean data;

	public int getCode() {
		return code;
	}
	public String getMsg() {
		return msg;
	}
	public AlarmHandleBean getData() {
		return data;
	}
}
