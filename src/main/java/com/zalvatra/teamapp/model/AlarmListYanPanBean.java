/*
 * Holds the details of one alarm record: its identity, place and coordinates, content, vehicle,
 * speed, handling result, and attached image and video paths. Every member is a plain field with a
 * matching getter and setter and no logic, so values come back exactly as they were set.
 */
package com.zalvatra.teamapp.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding or
 * removing a field changes that value, and copies serialized earlier can then no longer be read.
 */
public class AlarmListYanPanBean implements Serializable{
	private String alarmId;
	private String alarmAddress;
	private String alarmCache;
	private String alarmContent;
	/**
	 * alarmTime and handleTime are longs and are 0 when never set. The other scalar values,
	 * including speed, latitude and longitude, are Strings that are null when never set, so
	 * callers who need numbers must parse them.
	 */
	private long alarmTime;
	private String filePath;
	/**
	 * isConsistent and handle are Strings rather than booleans, and this class places no limit on
	 * their values.
	 */
	private String isConsistent;
	private String operator;
	private String speed;
	private String vehicleNum;
	private String latitude;
	private String longitude;
	private String handle;
	private String handleDetail;
	private long handleTime;
	/**
	 * The image and video path lists are stored by reference. getImgPaths and getVideoPaths return
	 * that same ArrayList, so adding to it changes this record.
	 */
	private ArrayList<String> imgPaths;
	private String vendors;
	private ArrayList<String> videoPaths;
	
	public String getAlarmId() {
		return alarmId;
	}
	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}
	public String getHandle() {
		return handle;
	}
	public void setHandle(String handle) {
		this.handle = handle;
	}
	public String getHandleDetail() {
		return handleDetail;
	}
	public void setHandleDetail(String handleDetail) {
		this.handleDetail = handleDetail;
	}
	public long getHandleTime() {
		return handleTime;
	}
	public void setHandleTime(long handleTime) {
		this.handleTime = handleTime;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getOperator() {
		return operator;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public String getVendors() {
		return vendors;
	}
	public void setVendors(String vendors) {
		this.vendors = vendors;
	}
	public ArrayList<String> getImgPaths() {
		return imgPaths;
	}
	public void setImgPaths(ArrayList<String> imgPaths) {
		this.imgPaths = imgPaths;
	}
	public ArrayList<String> getVideoPaths() {
		return videoPaths;
	}
	public void setVideoPaths(ArrayList<String> videoPaths) {
		this.videoPaths = videoPaths;
	}
	public String getAlarmAddress() {
		return alarmAddress;
	}
	public void setAlarmAddress(String alarmAddress) {
		this.alarmAddress = alarmAddress;
	}
	public String getAlarmCache() {
		return alarmCache;
	}
	public void setAlarmCache(String alarmCache) {
		this.alarmCache = alarmCache;
	}
	public String getAlarmContent() {
		return alarmContent;
	}
	public void setAlarmContent(String alarmContent) {
		this.alarmContent = alarmContent;
	}
	public long getAlarmTime() {
		return alarmTime;
	}
	public void setAlarmTime(long alarmTime) {
		this.alarmTime = alarmTime;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getIsConsistent() {
		return isConsistent;
	}
	public void setIsConsistent(String isConsistent) {
		this.isConsistent = isConsistent;
	}
	public String getSpeed() {
		return speed;
	}
	public void setSpeed(String speed) {
		this.speed = speed;
	}
	public String getVehicleNum() {
		return vehicleNum;
	}
	public void setVehicleNum(String vehicleNum) {
		this.vehicleNum = vehicleNum;
	}
	
}
