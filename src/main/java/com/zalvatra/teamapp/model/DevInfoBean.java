package com.zalvatra.teamapp.model;

/**
 * Operator contacts as "phone;email;address".
 */
public class DevInfoBean {
	private String content;

	public String getContent() {
		return content;
	}
}
