/*
 * Built by one of two constructors: one names the vehicle by id, the other by plate number and
 * color. Both also set registrationNo, operation and type.
 */
package com.zalvatra.teamapp.model.request;

/**
 * Body of a follow/unfollow request (operation "focus" or "cancel"). Fields left null are not sent.
 */
public class FocusRequest {
	private String vehicleId;
	private String registrationNo;
	private String operation;
	private String type;
	private String vehicleNum;
	/**
	 * Integer rather than int, so under the first constructor it stays null instead of defaulting
	 * to 0.
	 */
	private Integer vehicleColor;

	public FocusRequest(String vehicleId, String registrationNo, String operation, String type) {
		this.vehicleId = vehicleId;
		this.registrationNo = registrationNo;
		this.operation = operation;
		this.type = type;
	}
	public FocusRequest(String operation, String type, String vehicleNum, int vehicleColor, String registrationNo) {
		this.operation = operation;
		this.type = type;
		this.vehicleNum = vehicleNum;
		this.vehicleColor = vehicleColor;
		this.registrationNo = registrationNo;
	}
}
