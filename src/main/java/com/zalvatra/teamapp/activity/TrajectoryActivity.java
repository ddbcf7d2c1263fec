/*
 * Shows one vehicle's track for a chosen day: a map of the route with start and end markers, a
 * list of track sections and three counters. The vehicle comes from the launching intent or from a
 * later activity result. The day comes from a horizontal strip of dates whose last entry is
 * selected first. Each load goes through TrajectoryPresenter for the whole selected day, and the
 * presenter answers through the TrajectoryView methods: DrawHeaderMapTrack fills the map,
 * setTrackList fills the list and counters, and showError and Success report problems. The
 * activity forwards its lifecycle callbacks to the map view.
 */
package com.zalvatra.teamapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.zalvatra.teamapp.Presenter.Trajectory.TrajectoryPresenter;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.activity.service.TrackPlayBackActivity;
import com.zalvatra.teamapp.adapter.DateAdapter;
import com.zalvatra.teamapp.adapter.TrajectoryAdaper;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.Trajectory.TrackDayIteam;
import com.zalvatra.teamapp.model.VehicleInfoZF;
import com.zalvatra.teamapp.model.VehicleLocation;
import com.zalvatra.teamapp.utils.CommonUtils;
import com.zalvatra.teamapp.utils.DateUtils;
import com.zalvatra.teamapp.utils.MapUtil.AMapUtil;
import com.zalvatra.teamapp.utils.UISafeUtils;
import com.zalvatra.teamapp.view.TrajectoryView;
import com.zalvatra.teamapp.widget.HorizontalListView;
import com.zalvatra.teamapp.widget.MPchatView.LinearLayoutForListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 轨迹播放
 */
public class TrajectoryActivity extends BaseActivity implements View.OnClickListener, TrajectoryView {
    private Context mContext;
    private TrajectoryPresenter trajectoryPresenter;
    /**
     * Raw locations of the last drawn day, handed to TrackPlayBackActivity; null after clearTrack
     * until the next track is drawn.
     */
    private ArrayList<VehicleLocation> trackList;
    private AMap aMap;
    private UiSettings uiSettings;
    private TextureMapView mapView;

    private TextView tv_time, headTitleTv;

    private TextView tv_speed, tv_tired, tv_other;

    //时间list
    private String day = DateUtils.getTimeChange(new Date(), CommonUtils.DATE_FORMAT_DATE);
    /**
     * Dates offered in the strip, built once from the day string; the strip, left/right paging and
     * the selected day all index into this list.
     */
    private ArrayList<Date> datelist = DateUtils.getLastDays(day);
    private HorizontalListView horizontallist;
    private DateAdapter dateAdapter;
    /**
     * Index the strip is scrolled to, not the selected day; the left and right buttons move it in
     * steps of 4.
     */
    private int seletedpostion = 0;
    /**
     * Selected day as returned by DateUtils.format_3; returnTime reads its first 10 characters,
     * and a tap on the strip compares against it to skip reloading the same day.
     */
    private String selectedTime;

    private LinearLayoutForListView listView;
    private TrajectoryAdaper trajectoryAdaper;
    /**
     * Converted map coordinates of the current track; DrawHeaderMapTrack appends to it and
     * clearTrack empties it.
     */
    private List<LatLng> points;
    /**
     * Vehicle id for the id-based request; stays 0 when no vehicle info arrives.
     */
    private int vid = 0;
    private String vehicleNum;
    /**
     * Kept so setMapView and each TrajectoryAdaper get the same saved state that onCreate
     * received.
     */
    private Bundle savedInstanceStat;
    private int vehicleColor;

    /**
     * Screen size in pixels, read in setView before setMapView uses height.
     */
    private int width, height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trajectory);
        mContext = this;
        // Must be stored before setView, because setMapView passes it to the map view.
        savedInstanceStat = savedInstanceState;
        setView();
        trajectoryPresenter = new TrajectoryPresenter(this, this);
        // Without extras or vehicle info, vid stays 0 and vehicleNum null, and the request below
        // still goes out with those values.
        if (getIntent() != null)
            if (getIntent().getExtras() != null) {
                Bundle intentExtras = getIntent().getExtras();
                VehicleInfoZF mSerachVehicleInfo = (VehicleInfoZF) intentExtras.getSerializable(IConstants.mSpre_Constants.SEARCHINFO);
                if (mSerachVehicleInfo != null) {
                    vid = mSerachVehicleInfo.getVehicleId();
                    vehicleColor = mSerachVehicleInfo.getVehicleColor();
                    vehicleNum = mSerachVehicleInfo.getVehicleNum();
                    Log.d("asd", "getVehicleId:" + vid);
                    headTitleTv.setText(mSerachVehicleInfo.getRegistrationNo() != null ? mSerachVehicleInfo.getRegistrationNo() : "-");
                }
            }
        // Created before the first request so DrawHeaderMapTrack has a list to append to.
        points = new ArrayList<LatLng>();
        String resource = BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.DBRESOURCE, "");
        if (!resource.equals("")) {
            // The last two characters of the stored data source pick the request: "ZF" asks by
            // plate number and color, anything else by vehicle id plus the selected day. An empty
            // string sends no request, so the map and list stay empty.
            if (resource.substring(resource.length() - 2, resource.length()).equals("ZF")) {
                trajectoryPresenter.getDayTrackZF(vehicleNum, vehicleColor, returnTime(selectedTime, 0), returnTime(selectedTime, 1));
            } else {
                trajectoryPresenter.getDayTrack(vid, returnTime(selectedTime, 0), returnTime(selectedTime, 1), selectedTime);
            }
        }
    }

    private void setView() {
        setTitle(true, mContext.getString(R.string.my_service_2), false, null);
        headTitleTv = findTextViewById(R.id.headTitleTv);
        findButtonById(R.id.bt_menu).setOnClickListener(this);
        // The last date starts selected, matching the adapter that setDate builds with index
        // datelist.size() - 1.
        selectedTime = DateUtils.format_3(datelist.get(datelist.size() - 1));

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        // These must be set before setMapView runs below, because it sizes the map from height.
        height = dm.heightPixels;
        listView = (LinearLayoutForListView) findViewById(R.id.lv_list);
        setMapView();
        tv_time = findTextViewById(R.id.tv_time);
        tv_time.setText(DateUtils.format_11(datelist.get(datelist.size() - 1)));
        tv_speed = findTextViewById(R.id.tv_speed);
        tv_tired = findTextViewById(R.id.tv_tired);
        tv_other = findTextViewById(R.id.tv_other);
        findRelativeLayoutById(R.id.bt_date_left).setOnClickListener(this);
        findRelativeLayoutById(R.id.bt_date_right).setOnClickListener(this);
        findButtonById(R.id.track_play).setOnClickListener(this);
        setDate();
    }

    private void setDate() {
        horizontallist = (HorizontalListView) findViewById(R.id.horizontallist);
        dateAdapter = new DateAdapter(this, datelist, datelist.size() - 1);
        horizontallist.setAdapter(dateAdapter);
        //默认滚动到最近的几个日期
        seletedpostion = DateUtils.getLastDays(day).size() - 1;
        seletedpostion = seletedpostion - 3;
        horizontallist.setSelection(seletedpostion);

        horizontallist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the date that is already selected does nothing. Otherwise the request
                // for the new day is sent, then the old markers, points, track, list and counters
                // are cleared. Clearing points matters because DrawHeaderMapTrack appends to that list.
                if (!selectedTime.equals(DateUtils.format_3(datelist.get(position)))) {
                    DateAdapter.mPosition = position;
                    dateAdapter.notifyDataSetChanged();
                    tv_time.setText(DateUtils.format_11(DateUtils.getLastDays(day).get(position)));
                    selectedTime = DateUtils.format_3(datelist.get(position));
                    String resource = BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.DBRESOURCE, "");
                    if (!resource.equals("")) {
                        if (resource.substring(resource.length() - 2, resource.length()).equals("ZF")) {
                            trajectoryPresenter.getDayTrackZF(vehicleNum, vehicleColor, returnTime(selectedTime, 0), returnTime(selectedTime, 1));
                        } else {
                            trajectoryPresenter.getDayTrack(vid, returnTime(selectedTime, 0), returnTime(selectedTime, 1), selectedTime);
                        }
                    }
                    clearTrack();
                }
            }
        });
    }

    private void setMapView() {
        mapView = (TextureMapView) findViewById(R.id.map);
        ViewGroup.LayoutParams linearParams = mapView.getLayoutParams();
        // The map takes two fifths of the screen height; for example, 1920 px gives 768 px.
        linearParams.height = height * 2 / 5;
        mapView.setLayoutParams(linearParams);
        mapView.onCreate(savedInstanceStat);// 此方法必须调用
        // The map and its UI settings are fetched only on the first call.
        if (aMap == null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
            //设置缩放按钮不显示
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setLogoBottomMargin(-50);
        }
    }


    @Override
    public void setTrackList(ArrayList<TrackDayIteam.SubSectionS> trackList, int speed, int tired, int other) {
        // The counters are set even when the list is empty, so an empty day still shows the counts
        // the presenter passed.
        tv_speed.setText(speed + "");
        tv_tired.setText(tired + "");
        tv_other.setText(other + "");
        if (trackList != null && trackList.size() > 0) {
            tv_time.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            // A new adapter is built for each load, given the vehicle id, color and plate along
            // with the saved state.
            trajectoryAdaper = new TrajectoryAdaper(mContext, savedInstanceStat, trackList, vid, vehicleColor, vehicleNum);
            listView.setAdapter(trajectoryAdaper);
        } else {
            tv_time.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            Toast.makeText(mContext, getString(R.string.trajectory_nothinglist), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setHeaderMapData(String carconde, String time, String speed, String tire) {

    }

    @Override
    public void DrawHeaderMapTrack(ArrayList<VehicleLocation> list) {
        trackList = list;
        for (int i = 0; i < list.size(); i++) {
            // A point whose latitude or longitude is exactly 0 is skipped: it is not drawn, and if
            // it is the first or last point, that end gets no marker.
            if (list.get(i).getLat() != 0 && list.get(i).getLon() != 0) {
                // Each location is converted with AMapUtil.getGpsToLatlng before it is plotted.
                LatLng starline = AMapUtil.getGpsToLatlng(new LatLng(list.get(i).getLat(), list.get(i).getLon()));
                points.add(starline);
                if (i == 0) {//初始位置
                    MarkerOptions markerOption1 = new MarkerOptions();
                    markerOption1.position(starline);
                    markerOption1.anchor(0.5f, 0.5f);
                    markerOption1.title("起点");
                    markerOption1.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_start)));
                    aMap.addMarker(markerOption1);
                }
                if (i == list.size() - 1) {//结束位置
                    MarkerOptions markerOption2 = new MarkerOptions();
                    markerOption2.position(starline);
                    // The end icon is anchored at 90% of its height, so its lower part rests on
                    // the point; the start icon is centered on its point.
                    markerOption2.anchor(0.5f, 0.9f);
                    markerOption2.title("终点");
                    markerOption2.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_end)));
                    aMap.addMarker(markerOption2);
                }

            }
        }
        // Draws every point kept by this call, plus any left in points since the last clearTrack.
        drawLineMap(points);   // 画轨迹线
    }

    /**
     * Needs at least two points; with one or none, nothing is drawn and the camera does not move.
     */
    public void drawLineMap(List<LatLng> pointList) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (pointList.size() > 1) {
            PolylineOptions polyline = new PolylineOptions();
            for (int i = 0; i < pointList.size(); i++) {
                polyline.add(pointList.get(i));
                builder.include(pointList.get(i));
            }

            polyline.setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.track));
            polyline.width(30).geodesic(true);
            aMap.addPolyline(polyline);

            // Fits the camera to the bounds of all points with 18 px padding, then zooms out one
            // more level so the line does not touch the map edges.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 18));
            aMap.moveCamera(CameraUpdateFactory.zoomOut());
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bt_date_left:
                //向左翻页
                if (seletedpostion != 0) {
                    seletedpostion = seletedpostion - 4;
                    if (seletedpostion < 0) {
                        seletedpostion = 0;
                    }
                    dateAdapter = new DateAdapter(this, datelist, -1);
                    horizontallist.setAdapter(dateAdapter);
                    horizontallist.setSelection(seletedpostion);
                } else {
                    seletedpostion = 0;
                }
                break;
            case R.id.bt_date_right:
                //向右翻页
                if (seletedpostion != DateUtils.getLastDays(day).size() - 1) {
                    seletedpostion = seletedpostion + 4;
                    if (seletedpostion > DateUtils.getLastDays(day).size() - 1) {
                        seletedpostion = DateUtils.getLastDays(day).size() - 4;
                    }
                    dateAdapter = new DateAdapter(this, datelist, -1);
                    horizontallist.setAdapter(dateAdapter);
                    horizontallist.setSelection(seletedpostion);
                } else {
                    // Reached only when the index is exactly the last one, which then becomes size
                    // - 4, for example 29 goes to 26 with 30 dates.
                    seletedpostion = DateUtils.getLastDays(day).size() - 4;
                }
                break;
            case R.id.track_play:
                // trackList is null after a day or vehicle change until the new track is drawn, so
                // in that gap this shows the toast.
                if (trackList == null || trackList.size() == 0) {
                    UISafeUtils.showToastSafe("没有轨迹");
                } else {
                    Intent intent = new Intent(mContext, TrackPlayBackActivity.class);
                    // The full location list, the plate and the selected day go to the playback
                    // screen.
                    intent.putExtra("trackList", trackList);
                    intent.putExtra("vehicleNum", vehicleNum);
                    intent.putExtra("date", selectedTime);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void showLoading() {
        showDiaLogLoading(false);
    }

    @Override
    public void hideLoading() {
        HideDiaLogLoading();
    }

    @Override
    public void Success(String msg, int code) {
        // Code 0 stays silent; any other code shows the message.
        if (code != 0)
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(String msg, int sign) {
        // Sign 0 replaces the map with a single marker at BaseApplication.LocLat and LocLong at
        // zoom 12. Sign 1 hides the date label and list. Every sign then shows the message and
        // closes the loading dialog.
        if (sign == 0) {
            aMap.clear();

            LatLng startPoint = new LatLng(BaseApplication.LocLat,
                    BaseApplication.LocLong);
            MarkerOptions markerEndPoint = new MarkerOptions();
            markerEndPoint.position(startPoint);
            markerEndPoint.draggable(true);
            markerEndPoint.icon(BitmapDescriptorFactory.fromResource(R.drawable.iv_location));
            aMap.addMarker(markerEndPoint);
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(startPoint));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        }
        if (sign == 1) {
            tv_time.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        HideDiaLogLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches to the returned vehicle and reloads the day currently selected, using the same
        // data-source rule as onCreate. The old vehicle's track is cleared as for a new day.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                VehicleInfoZF mSerachVehicleInfo = (VehicleInfoZF) bundle.getSerializable(IConstants.mSpre_Constants.SEARCHINFO);
                // If the result has no vehicle, the current vehicle is reloaded for the selected
                // day.
                if (mSerachVehicleInfo != null) {
                    vid = mSerachVehicleInfo.getVehicleId();
                    vehicleColor = mSerachVehicleInfo.getVehicleColor();
                    vehicleNum = mSerachVehicleInfo.getVehicleNum();
                    headTitleTv.setText(mSerachVehicleInfo.getRegistrationNo() != null ? mSerachVehicleInfo.getRegistrationNo() : "-");
                }
                String resource = BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.DBRESOURCE, "");
                if (!resource.equals("")) {
                    if (resource.substring(resource.length() - 2, resource.length()).equals("ZF")) {
                        trajectoryPresenter.getDayTrackZF(vehicleNum, vehicleColor, returnTime(selectedTime, 0), returnTime(selectedTime, 1));
                    } else {
                        trajectoryPresenter.getDayTrack(vid, returnTime(selectedTime, 0), returnTime(selectedTime, 1), selectedTime);
                    }
                }
                clearTrack();
            }
        }
    }

    /** Clears the shown markers, points, track, list and counters before another track loads. */
    private void clearTrack() {
        // Removes every marker and line from the map, not only the track.
        aMap.clear();
        points.clear();
        trackList = null;
        listView.setVisibility(View.GONE);
        tv_speed.setText("0");
        tv_tired.setText("0");
        tv_other.setText("0");
    }

    /**
     * Builds one end of the day's range from the first 10 characters of data: i == 0 gives that
     * date with " 00:00:00" appended, and any other i gives it with " 23:59:59". A string shorter
     * than 10 characters throws StringIndexOutOfBoundsException.
     */
    private String returnTime(String data, int i) {
        String time = "";
        if (i == 0) {
            time = data.substring(0, 10) + " 00:00:00";
        } else {
            time = data.substring(0, 10) + " 23:59:59";
        }
        return time;
    }

}
