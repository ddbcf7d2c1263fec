/*
 * Serializable result holding a list of ranked vehicle entries plus a single alarm total. Each
 * Ranking carries a registration number, vehicle id, rank position and alarm count. The order of
 * rankingList and the ranking values are whatever the caller set, since nothing here sorts or
 * numbers them.
 */
package com.zalvatra.teamapp.model.ReportControlle;

import java.io.Serializable;
import java.util.ArrayList;

public class RankingAlarm implements Serializable {
        private ArrayList<Ranking> rankingList;
        private int dateMyAlarmNumber;


    public ArrayList<Ranking> getRankingList() {
        return rankingList;
    }

    public void setRankingList(ArrayList<Ranking> rankingList) {
        this.rankingList = rankingList;
    }

    public int getDateMyAlarmNumber() {
            return dateMyAlarmNumber;
        }

    public void setDateMyAlarmNumber(int dateMyAlarmNumber) {
        this.dateMyAlarmNumber = dateMyAlarmNumber;
    }

    /**
     * Non-static inner class, so creating one needs an enclosing instance (outer.new Ranking()).
     * Serializing a Ranking also serializes that enclosing RankingAlarm. Its fields are public, so
     * they can be written directly as well as through the setters.
     */
    public class   Ranking implements Serializable{
        public String registrationNo;
        public int vehicleId;
        public int ranking;
        public int alarm;

        public int getRanking() {
            return ranking;
        }

        public void setRanking(int ranking) {
            this.ranking = ranking;
        }

        public String getRegistrationNo() {
            return registrationNo;
        }

        public void setRegistrationNo(String registrationNo) {
            this.registrationNo = registrationNo;
        }

        public int getVehicleId() {
            return vehicleId;
        }

        public void setVehicleId(int vehicleId) {
            this.vehicleId = vehicleId;
        }

        public int getAlarm() {
            return alarm;
        }

        public void setAlarm(int alarm) {
            this.alarm = alarm;
        }
    }


}
