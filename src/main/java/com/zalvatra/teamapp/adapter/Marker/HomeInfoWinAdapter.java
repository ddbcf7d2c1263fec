/*
 * Builds a custom AMap info window for a tapped marker that shows the marker's title and, when its
 * navigation text is tapped, opens the external Gaode map app at the marker's coordinates.
 * getInfoWindow first copies the marker's position, snippet and title into fields, then inflates
 * and fills the layout. onClick runs later and reads the stored position, so it acts on whichever
 * marker most recently had its window built.
 */
package com.zalvatra.teamapp.adapter.Marker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.utils.MapUtil.AMapUtil;

public class HomeInfoWinAdapter implements AMap.InfoWindowAdapter, View.OnClickListener {
    private Context mContext;
    private TextView tv_title;
    private TextView tv_navigation;

    private String agentName;
    private String snippet;
    private LatLng latLng;

    public HomeInfoWinAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Order matters: initView reads agentName, which is set here, and onClick later relies on
        // latLng being filled by this same call.
        initData(marker);
        return initView();
    }

    private void initData(Marker marker) {
        latLng = marker.getPosition();
        snippet = marker.getSnippet();
        agentName = marker.getTitle();
    }

    private View initView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.marker_infowindow, null);
        tv_title = (TextView) inflate.findViewById(R.id.tv_title);
        tv_navigation = (TextView) inflate.findViewById(R.id.tv_navigation);

        tv_title.setText(agentName);
        tv_navigation.setOnClickListener(this);

        return inflate;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Only the navigation view is registered with this listener, in initView; other ids fall
        // through to default and do nothing.
        switch (v.getId()) {
            case R.id.tv_navigation:
                if (AMapUtil.isInstallByRead("com.autonavi.minimap")) {
                    // Coordinates are passed as text made by string concatenation, e.g. latitude
                    // 31.2 becomes "31.2"; if the app is missing, a short toast is shown instead.
                    AMapUtil.startGaoDeMap(mContext, latLng.latitude + "", latLng.longitude + "");
                } else {
                    Toast.makeText(mContext, "未安装高德地图", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
