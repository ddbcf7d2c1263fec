/*
 * Both values are fixed at construction, and there are no getters or setters.
 */
package com.zalvatra.teamapp.model;

/**
 * Body of an alarm-handling request.
 */
public class RequestHandleBean {
	private String orderId;
	private String content;

	public RequestHandleBean(String orderId, String content) {
		this.orderId = orderId;
		this.content = content;
	}
}
