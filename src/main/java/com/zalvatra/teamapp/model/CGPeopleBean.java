package com.zalvatra.teamapp.model;

/**
 * A person who answered a check, kept locally as JSON.
 */
public class CGPeopleBean {
	private String name;
	private String idNo;
	private String phone;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIdNo() {
		return idNo;
	}
	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
}
