/*
 * Records every marker added to an AMap under Robolectric, so tests can read them back through
 * markers(map), while the real methods still run.
 */
package com.zalvatra.teamapp;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

/** Keeps the markers on an AMap (its own list draws nothing under Robolectric): use with @Config(shadows = ShadowAMap.class). */
@Implements(AMap.class)
public class ShadowAMap {
    /**
     * The AMap instance this shadow belongs to.
     */
    @RealObject
    private AMap real;
    private final List<Marker> markers = new ArrayList<>();

    @Implementation
    protected Marker addMarker(MarkerOptions options) {
        // @Direct calls AMap's own addMarker rather than this shadow again.
        Marker marker = reflector(Real.class, real).addMarker(options);
        markers.add(marker);
        return marker;
    }

    @Implementation
    protected void clear() {
        // The record is emptied together with the map.
        markers.clear();
        reflector(Real.class, real).clear();
    }

    public static List<Marker> markers(AMap map) {
        // Needs this class registered as the map's shadow through @Config; the live list is
        // returned.
        return ((ShadowAMap) Shadow.extract(map)).markers;
    }

    @ForType(AMap.class)
    interface Real {
        @Direct
        Marker addMarker(MarkerOptions options);

        @Direct
        void clear();
    }
}
