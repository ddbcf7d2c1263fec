/*
 * Serializable row with a sequence number, an information-center string and an int mileage value,
 * each stored and returned unchanged.
 */
package com.zalvatra.teamapp.model.ReportControlle;

import java.io.Serializable;

public class VehicleAnalyseBase implements Serializable {
    private int Serial_number; //序号
    private String centerInfo; //信息中心
    private int car_month_mileage; //次月总里程

    public int getSerial_number() {
        return Serial_number;
    }

    /**
     * The parameter's lowercase name differs from the field Serial_number, so the unqualified
     * assignment still writes the field.
     */
    public void setSerial_number(int serial_number) {
        Serial_number = serial_number;
    }

    public String getCenterInfo() {
        return centerInfo;
    }

    public void setCenterInfo(String centerInfo) {
        this.centerInfo = centerInfo;
    }

    public int getCar_month_mileage() {
        return car_month_mileage;
    }

    public void setCar_month_mileage(int car_month_mileage) {
        this.car_month_mileage = car_month_mileage;
    }
}
