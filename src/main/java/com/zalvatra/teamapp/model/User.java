/*
 * Holds the user's name, unit name, avatar image URL and two time strings as text; only getters
 * exist, so nothing in the class assigns these fields.
 */
package com.zalvatra.teamapp.model;

/**
 * Account details of the logged-in user.
 */
public class User {
	private String userName;
	private String unitName;
	private String imgUrl;
	private String createTime;
	private String overTime;

	public String getUserName() {
		return userName;
	}
	public String getUnitName() {
		return unitName;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getOverTime() {
		return overTime;
	}
}
