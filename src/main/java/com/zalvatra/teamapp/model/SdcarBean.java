/*
 * Holds a SIM string, a car plate, a device type and an int camera number. A no-argument
 * constructor creates an empty instance, and a four-argument constructor sets all four values.
 */
package com.zalvatra.teamapp.model;

public class SdcarBean {
	/**
	 * Unlike most beans in this package it does not implement Serializable, so it cannot be passed
	 * where Java serialization is required.
	 */
	private String sim;
	private String CarPlate;
	private String DeviceType;
	private int CameraNo;

	public SdcarBean() {

	}

	public SdcarBean(String sim, String carPlate, String deviceType,
			int cameraNo) {
		super();
		this.sim = sim;
		CarPlate = carPlate;
		DeviceType = deviceType;
		CameraNo = cameraNo;
	}

	public String getSim() {
		return sim;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public String getCarPlate() {
		return CarPlate;
	}

	public void setCarPlate(String carPlate) {
		CarPlate = carPlate;
	}

	public String getDeviceType() {
		return DeviceType;
	}

	public void setDeviceType(String deviceType) {
		DeviceType = deviceType;
	}

	public int getCameraNo() {
		return CameraNo;
	}

	public void setCameraNo(int cameraNo) {
		CameraNo = cameraNo;
	}

	/**
	 * For sim "1", plate "A", type "T" and camera 2, this returns sdcar [sim=1, CarPlate=A,
	 * DeviceType=T, CameraNo=2].
	 */
	@Override
	public String toString() {
		return "sdcar [sim=" + sim + ", CarPlate=" + CarPlate + ", DeviceType="
				+ DeviceType + ", CameraNo=" + CameraNo + "]";
	}

}
