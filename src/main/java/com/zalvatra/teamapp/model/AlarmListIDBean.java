/*
 * Serializable so the whole record can ride in an intent extra. Setters exist only for the two
 * full URLs, which are derived from the path fields.
 */
package com.zalvatra.teamapp.model;

import java.io.Serializable;

/**
 * One identity-check record. faceUrl and identifyUrl are paths; the full URLs are set by the client.
 */
public class AlarmListIDBean implements Serializable {
	private String vechleNum;
	/**
	 * The detail screen reads this as epoch milliseconds.
	 */
	private long insertTime;
	private String result;
	private String faceUrl;
	private String identifyUrl;
	private String fullFaceUrl;
	private String fullIdentifyUrl;

	public String getVechleNum() {
		return vechleNum;
	}
	public long getInsertTime() {
		return insertTime;
	}
	public String getResult() {
		return result;
	}
	public String getFaceUrl() {
		return faceUrl;
	}
	public String getIdentifyUrl() {
		return identifyUrl;
	}
	public String getFullFaceUrl() {
		return fullFaceUrl;
	}
	public void setFullFaceUrl(String fullFaceUrl) {
		this.fullFaceUrl = fullFaceUrl;
	}
	public String getFullIdentifyUrl() {
		return fullIdentifyUrl;
	}
	public void setFullIdentifyUrl(String fullIdentifyUrl) {
		this.fullIdentifyUrl = fullIdentifyUrl;
	}
}
