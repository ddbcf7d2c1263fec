/*
 * Serializable per-vehicle alarm report made of identity fields, a day-by-day list, a
 * month-by-month list and four summary values. The summaries are stored as given rather than
 * computed from the lists, so daySumAlarm need not equal the sum over vehicleDayList. Averages are
 * Strings holding text already formatted by whoever fills the report, while totals are ints.
 */
package com.zalvatra.teamapp.model.ReportControlle;

import java.io.Serializable;
import java.util.ArrayList;

public class VehicleAnalyse implements Serializable {
    private int vehicleId;
    private String registrationNo;  //车牌号
    /**
     * Both lists stay null until set, so a fresh object returns null, not an empty list, from
     * these getters.
     */
    private ArrayList<DayAndMileage> vehicleDayList ; 	//每日的告警数组
    private ArrayList<MonthAndMileage> vehicleMonths ; 	//每月的平均数组


    private String avgDayAlarm; // 日平均告警
    private int daySumAlarm; // 日总告警
    private String avgMonthAlarm; // 月平均告警
    private int monthSumAlarm; // 月总告警

    public int getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getRegistrationNo() {
        return registrationNo;
    }

    public void setRegistrationNo(String registrationNo) {
        this.registrationNo = registrationNo;
    }

    public ArrayList<DayAndMileage> getVehicleDayList() {
        return vehicleDayList;
    }

    public void setVehicleDayList(ArrayList<DayAndMileage> vehicleDayList) {
        this.vehicleDayList = vehicleDayList;
    }

    public ArrayList<MonthAndMileage> getVehicleMonths() {
        return vehicleMonths;
    }

    public void setVehicleMonths(ArrayList<MonthAndMileage> vehicleMonths) {
        this.vehicleMonths = vehicleMonths;
    }

    public String getAvgDayAlarm() {
        return avgDayAlarm;
    }

    public void setAvgDayAlarm(String avgDayAlarm) {
        this.avgDayAlarm = avgDayAlarm;
    }

    public int getDaySumAlarm() {
        return daySumAlarm;
    }

    public void setDaySumAlarm(int daySumAlarm) {
        this.daySumAlarm = daySumAlarm;
    }

    public String getAvgMonthAlarm() {
        return avgMonthAlarm;
    }

    public void setAvgMonthAlarm(String avgMonthAlarm) {
        this.avgMonthAlarm = avgMonthAlarm;
    }

    public int getMonthSumAlarm() {
        return monthSumAlarm;
    }

    public void setMonthSumAlarm(int monthSumAlarm) {
        this.monthSumAlarm = monthSumAlarm;
    }


    public static class DayAndMileage implements Serializable{
        private String dayTime;
        /**
         * Starts at 0, so a day entry whose count is never set reads as zero alarms.
         */
        private int dayAlarm = 0;

        public String getDayTime() {
            return dayTime;
        }

        public void setDayTime(String dayTime) {
            this.dayTime = dayTime;
        }

        public int getDayAlarm() {
            return dayAlarm;
        }

        public void setDayAlarm(int dayAlarm) {
            this.dayAlarm = dayAlarm;
        }

    }
    /**
     * Accessor names differ from field names. Getter-based tools see the properties monthAlarm and
     * avgMonthAlarm, while Java serialization and field-based mappers see monthSumAlarm and
     * avgDayAlarmOfMonth. Renaming either side therefore changes a different external name.
     */
    public static class MonthAndMileage implements Serializable{
        private String yearMonth;
        private int monthSumAlarm = 0;// 月总告警
        /**
         * Held as an int, unlike the String averages on the outer class, so a fractional daily
         * average must be made a whole number before it is set.
         */
        private int avgDayAlarmOfMonth = 0;// 月日均告警

        public int getMonthAlarm() {
            return monthSumAlarm;
        }

        public void setMonthAlarm(int monthAlarm) {
            this.monthSumAlarm = monthAlarm;
        }

        public int getAvgMonthAlarm() {
            return avgDayAlarmOfMonth;
        }

        public void setAvgMonthAlarm(int avgMonthAlarm) {
            this.avgDayAlarmOfMonth = avgMonthAlarm;
        }

        public String getYearMonth() {
            return yearMonth;
        }

        public void setYearMonth(String yearMonth) {
            this.yearMonth = yearMonth;
        }
    }
}
