/*
 * Read-only GPS sample holding speed, time as text, and latitude and longitude; the class has
 * getters only, and nothing in it assigns the fields.
 */
package com.zalvatra.teamapp.model.Trajectory;

/**
 * One GPS point of the track around an alarm.
 */
public class TrackVideo {
    private float gpsSpeed;
    private String gpsTime;
    private double latitude;
    private double longitude;

    public float getGpsSpeed() {
        return gpsSpeed;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
