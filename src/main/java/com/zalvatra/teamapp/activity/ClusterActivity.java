/*
 * Map screen that places 200 random markers and, after each camera move ends, redraws only those
 * on screen, grouped into clusters. onCameraChangeFinish sends message 0 to timeHandler, and the
 * handler's resetMarks does the work. resetMarks filters markers by their projected screen
 * position against the display size from onCreate. It then assigns each visible marker to the
 * first MyMarkerCluster whose bounds contain it, or starts a new cluster. Finally it clears the
 * map and adds one marker per cluster. The lifecycle overrides pass each callback on to the
 * MapView, which it requires.
 */
package com.zalvatra.teamapp.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.adapter.Marker.MyMarkerCluster;

import java.util.ArrayList;

public class ClusterActivity extends FragmentActivity implements
        AMap.OnCameraChangeListener {
    private MapView mapView;
    private AMap aMap;
    private UiSettings mUiSettings;

    /**
     * Full display size in pixels, read once in onCreate. Used as the on-screen limits in
     * resetMarks.
     */
    private int width;
    private int height;

    /**
     * markerOptionsList holds every marker and is never changed after addMarkers.
     * markerOptionsListInView is rebuilt on every reset.
     */
    private ArrayList<MarkerOptions> markerOptionsList = new ArrayList<MarkerOptions>();
    private ArrayList<MarkerOptions> markerOptionsListInView = new ArrayList<MarkerOptions>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cluster);

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        width = outMetrics.widthPixels;
        height = outMetrics.heightPixels;

        init(savedInstanceState);
    }

    private void init(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        // aMap is null on first creation, so the map is set up, and markers generated, only once
        // per instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setTiltGesturesEnabled(false);
            mUiSettings.setRotateGesturesEnabled(false);
            mUiSettings.setLogoBottomMargin(-50);// 隐藏logo
        }
    }

    private void setUpMap() {
        aMap.setOnCameraChangeListener(this);
        addMarkers();
    }

    private void addMarkers() {
        for (int i = 0; i < 200; i++) {
            // Random positions in a 6-by-6 degree box, latitude 35 to 41 and longitude 112 to 118.
            // The options are only stored here; nothing appears on the map until resetMarks runs.
            LatLng latLng = new LatLng(35 + Math.random() * 6, 112 + Math.random() * 6);
            MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                    .title("Marker" + i)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
            markerOptionsList.add(markerOptions);
        }
    }

    @Override
    public void onCameraChange(CameraPosition position) {// 动画进行时回调
    }

    Handler timeHandler = new Handler() {//handler的对象实例化  
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                resetMarks();
            }
        }

    };

    @Override
    public void onCameraChangeFinish(CameraPosition position) {// 动画结束回调
        // Clustering runs through the handler rather than directly in the callback. Only message 0
        // triggers it.
        timeHandler.sendEmptyMessage(0);
    }

    private void resetMarks() {
        System.out.println("markerOptionsList.size():" + markerOptionsList.size());
        Projection projection = aMap.getProjection();
        markerOptionsListInView.clear();
        for (MarkerOptions markerOption : markerOptionsList) {
            Point markerPoint = projection.toScreenLocation(markerOption
                    .getPosition());
            // The bounds are inclusive. A point at x equal to width still counts, and negative
            // coordinates are dropped.
            if (markerPoint.x >= 0 && markerPoint.y >= 0
                    && markerPoint.x <= width && markerPoint.y <= height) {
                // 在可视区域内优点
                markerOptionsListInView.add(markerOption);
            }
        }
        // 标点聚合
        // 聚合点marker数组
        ArrayList<MyMarkerCluster> markerClusterList = new ArrayList<MyMarkerCluster>();
        // 遍历
        for (MarkerOptions markerOption : markerOptionsListInView) {
            // Greedy grouping in list order. The first visible marker always starts a cluster, and
            // each later marker joins the first existing cluster whose bounds contain it. A
            // different order can therefore give different clusters.
            if (markerClusterList.size() == 0) {
                MyMarkerCluster mc = new MyMarkerCluster(ClusterActivity.this, markerOption, projection, 60);
                markerClusterList.add(mc);
            } else {
                boolean isInCluster = false;
                for (MyMarkerCluster mc : markerClusterList) {
                    if (mc.getBounds().contains(markerOption.getPosition())) {
                        mc.addMarker(markerOption);
                        isInCluster = true;
                        break;
                    }
                }
                if (!isInCluster) {
                    MyMarkerCluster mc = new MyMarkerCluster(ClusterActivity.this, markerOption, projection, 60);
                    markerClusterList.add(mc);
                }
            }
        }

        for (MyMarkerCluster mc : markerClusterList) {
            mc.setpositionAndIcon();
        }
        // Removes everything from the map before the cluster markers are added, so markers from
        // the previous camera position do not remain.
        aMap.clear();
        for (MyMarkerCluster mc : markerClusterList) {
            aMap.addMarker(mc.getOptions());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
