package com.zalvatra.teamapp.model.Trajectory;

import java.util.ArrayList;

/**
 * The alarm sections of one day's track, with the count of each alarm kind.
 */
public class TrackDayIteam {
    private ArrayList<SubSectionS> subsections;
    private int speedAlarm;
    private int tiredAlarm;
    private int ortherAlarm;

    public ArrayList<SubSectionS> getSubsections() {
        return subsections;
    }

    public int getSpeedAlarm() {
        return speedAlarm;
    }

    public int getTiredAlarm() {
        return tiredAlarm;
    }

    public int getOrtherAlarm() {
        return ortherAlarm;
    }

    /**
     * One alarm of the day; starAdress is filled by the client after reverse geocoding.
     */
    public static class SubSectionS {
        private String alarmType;
        private String alarmTime;
        private double latitude;
        private double longitude;
        private String starAdress;

        public String getAlarmType() {
            return alarmType;
        }

        public String getAlarmTime() {
            return alarmTime;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getStarAdress() {
            return starAdress;
        }

        public void setStarAdress(String starAdress) {
            this.starAdress = starAdress;
        }
    }
}
