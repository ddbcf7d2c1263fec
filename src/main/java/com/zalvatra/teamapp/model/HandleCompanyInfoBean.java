package com.zalvatra.teamapp.model;

/**
 * Whether the company paid for alarm handling; null when the server did not say.
 */
public class HandleCompanyInfoBean {
	private Boolean vip;

	public Boolean getVip() {
		return vip;
	}
}
