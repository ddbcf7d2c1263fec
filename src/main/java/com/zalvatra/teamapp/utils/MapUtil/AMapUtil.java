/*
 * Map helpers: a pure arithmetic shift from raw GPS coordinates to the map's coordinate system, an
 * installed-app check through the package manager, and an implicit intent that starts navigation
 * in an external app.
 */
package com.zalvatra.teamapp.utils.MapUtil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;
import com.zalvatra.teamapp.app.BaseApplication;

public class AMapUtil {
    private static final double PI = Math.PI;
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /** WGS-84 (raw GPS) to GCJ-02, the datum of the AMap tiles. */
    public static LatLng getGpsToLatlng(LatLng gps) {
        // x and y are degrees of longitude and latitude measured from the point (105, 35).
        double x = gps.longitude - 105.0, y = gps.latitude - 35.0;
        // dLat and dLon are polynomial-plus-sine terms in x and y; they are not yet degrees, and
        // the lines below convert them.
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * PI) + 320.0 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        // Latitude in radians, needed for the sine and cosine scaling below.
        double radLat = gps.latitude / 180.0 * PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // Each offset is divided by a length that depends on latitude through magic, which turns
        // it into degrees; longitude is also divided by cos(radLat), so its shift grows toward the
        // poles.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        // The shift is added to the input, so applying this twice shifts twice; the input must be
        // raw GPS.
        return new LatLng(gps.latitude + dLat, gps.longitude + dLon);
    }

    /** Whether the app with this package name is installed. */
    public static boolean isInstallByRead(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, which becomes
            // the not-installed answer; flags 0 ask for no extra data.
            BaseApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the Gaode app navigating to (lat, lon), given in GCJ-02. */
    public static void startGaoDeMap(Context context, String lat, String lon) {
        // lat and lon go into the URI exactly as given, so they must already be plain decimal
        // text.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication="
                + context.getPackageName() + "&lat=" + lat + "&lon=" + lon + "&dev=0"));
        // Because the intent is limited to this package, startActivity throws
        // ActivityNotFoundException when the app is missing, so call isInstallByRead first.
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }
}
