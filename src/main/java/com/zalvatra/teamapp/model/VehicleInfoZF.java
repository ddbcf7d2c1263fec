/*
 * Holds the same twelve fields and accessors as VehicleInfo but in a separate class. Each class
 * therefore maps to its own LitePal table, and neither type can be assigned to the other.
 * Implementing Serializable lets instances be written with Java object serialization.
 */
package com.zalvatra.teamapp.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class VehicleInfoZF extends DataSupport implements Serializable {
	/**
	 * id is the column LitePal uses as the row id, while vehicleId is an ordinary field, so two
	 * rows can hold the same vehicleId.
	 */
	private int id;
	private int vehicleId;
	private String registrationNo;
	private String workunitId;
	/**
	 * paramValue is stored as an untyped String; this class neither parses nor checks it.
	 */
	private String paramValue;
	private String workunitName;
	/**
	 * The boolean and its int twin are never synchronised here. For example, setHadFocus(true)
	 * leaves hadFocusInt at 0.
	 */
	private boolean hadFocus;//是否关注
	private int hadFocusInt;//是否关注,用于数据库存储
	private String commNo;//车载设备编号
	private String vehicleNum;
	private int isPublicNet;
	/**
	 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or
	 * removing a field changes that value, and older serialized copies then fail to read.
	 */
	private int vehicleColor;
	
	public int getIsPublicNet() {
		return isPublicNet;
	}
	public void setIsPublicNet(int isPublicNet) {
		this.isPublicNet = isPublicNet;
	}
	public String getParamValue() {
		return paramValue;
	}
	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}
	public int getHadFocusInt() {
		return hadFocusInt;
	}
	public void setHadFocusInt(int hadFocusInt) {
		this.hadFocusInt = hadFocusInt;
	}
	public String getCommNo() {
		return commNo;
	}
	public void setCommNo(String commNo) {
		this.commNo = commNo;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getRegistrationNo() {
		return registrationNo;
	}
	public void setRegistrationNo(String registrationNo) {
		this.registrationNo = registrationNo;
	}
	public String getWorkunitId() {
		return workunitId;
	}
	public void setWorkunitId(String workunitId) {
		this.workunitId = workunitId;
	}
	public String getWorkunitName() {
		return workunitName;
	}
	public void setWorkunitName(String workunitName) {
		this.workunitName = workunitName;
	}
	public int getVehicleId() {
		return vehicleId;
	}
	public void setVehicleId(int vehicleId) {
		this.vehicleId = vehicleId;
	}
	public boolean isHadFocus() {
		return hadFocus;
	}
	public void setHadFocus(boolean hadFocus) {
		this.hadFocus = hadFocus;
	}
	public String getVehicleNum() {
		return vehicleNum;
	}
	public void setVehicleNum(String vehicleNum) {
		this.vehicleNum = vehicleNum;
	}
	public int getVehicleColor() {
		return vehicleColor;
	}
	public void setVehicleColor(int vehicleColor) {
		this.vehicleColor = vehicleColor;
	}
	
}
