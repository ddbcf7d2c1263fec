/*
 * Groups a vehicle's carId and vehicleNum with its list of MonthReportBean detail rows.
 */
package com.zalvatra.teamapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MonthReportListBean implements Serializable{
	/**
	 * detailList is returned by reference and stays null until setDetailList runs, so callers must
	 * check it before iterating.
	 */
	private ArrayList<MonthReportBean> detailList;
	private int carId;
	private String vehicleNum;
	
	public int getCarId() {
		return carId;
	}
	public void setCarId(int carId) {
		this.carId = carId;
	}
	public String getVehicleNum() {
		return vehicleNum;
	}
	public void setVehicleNum(String vehicleNum) {
		this.vehicleNum = vehicleNum;
	}
	public ArrayList<MonthReportBean> getDetailList() {
		return detailList;
	}
	public void setDetailList(ArrayList<MonthReportBean> detailList) {
		this.detailList = detailList;
	}
	
}
