package com.zalvatra.teamapp.model;

import org.litepal.crud.DataSupport;

/**
 * A searched plate, kept in its own LitePal table.
 */
public class SearchHistory extends DataSupport {
	private String registrationNo;

	public String getRegistrationNo() {
		return registrationNo;
	}
	public void setRegistrationNo(String registrationNo) {
		this.registrationNo = registrationNo;
	}
}
