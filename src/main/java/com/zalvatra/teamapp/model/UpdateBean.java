/*
 * Carries one app-update description: release notes, a download URL, an int version, a date, a
 * device type and two force flags.
 */
package com.zalvatra.teamapp.model;

import java.io.Serializable;

public class UpdateBean implements Serializable{
	private String content;
	/**
	 * The URL accessors are named getAppUpdateUrl and setAppUpdateUrl, while the other underscore
	 * fields keep the underscore in their accessor names, as in getApp_version.
	 */
	private String app_update_url;
	private int app_version;
	private String date;
	private String device_type;
	/**
	 * isForce and is_force are separate fields of different types. Setting one leaves the other
	 * unchanged, so a reader must know which one the source filled.
	 */
	private int isForce;
	private String is_force;
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAppUpdateUrl() {
		return app_update_url;
	}
	public void setAppUpdateUrl(String app_update_url) {
		this.app_update_url = app_update_url;
	}
	public int getApp_version() {
		return app_version;
	}
	public void setApp_version(int app_version) {
		this.app_version = app_version;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDevice_type() {
		return device_type;
	}
	public void setDevice_type(String device_type) {
		this.device_type = device_type;
	}
	public int getIsForce() {
		return isForce;
	}
	public void setIsForce(int isForce) {
		this.isForce = isForce;
	}
	public String getIs_force() {
		return is_force;
	}
	public void setIs_force(String is_force) {
		this.is_force = is_force;
	}
	
}
