/*
 * Replays a vehicle's recorded GPS track, taken from the launching intent, on an AMap map, with a
 * speed line chart underneath. onCreate reads the intent, builds the views and map, and draws the
 * route, chart and moving marker only when the track list is non-empty. The play, stop and pause
 * buttons, the one-second runnable and the info and marker updaters all share the position index
 * into trackList. A second path computes per-segment durations for a smooth-moving marker and
 * updates the readout from a handler message. The activity forwards its lifecycle calls to the
 * MapView.
 */
package com.zalvatra.teamapp.activity.service;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.zalvatra.teamapp.Presenter.Trajectory.TrackVideoPresenter;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.activity.BaseActivity;
import com.zalvatra.teamapp.model.VehicleLocation;
import com.zalvatra.teamapp.utils.DateUtils;
import com.zalvatra.teamapp.utils.MapUtil.AMapUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TrackPlayBackActivity extends BaseActivity implements View.OnClickListener {
    private MapView mapView;
    private Button bt_play;
    private Button bt_stop;
    private Button bt_pause;
    private TextView tv_time;
    private TextView tv_gpsspeed;
    private TextView tv_gpstime;
    private LineChart lineChart;
    private AMap aMap;
    private UiSettings uiSettings;
    private Marker marker;
    private SmoothMoveMarker smoothMarker;
    private int vehicleColor;
    private String vehicleNum;
    private ArrayList<VehicleLocation> trackList;
    private ArrayList<LatLng> points = new ArrayList<>();
    /**
     * Index of the next trackList point to show. It runs from 0 up to trackList.size(), and equals
     * the size once a replay has finished.
     */
    private int position = 0;
    private float Speed = 0;
    private boolean BeginPlay = false;
    private boolean bl_stop = true;
    /**
     * Sum of the per-segment times that setSpeedTime adds to timelist. It is passed to the smooth
     * marker as its total duration.
     */
    private double alltime = 0;
    private List<Double> timelist = new ArrayList<Double>();
    /**
     * Locale.US fixes the decimal separator as a dot, so the formatted distance can be read back
     * by Double.parseDouble under any device locale.
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Set to false after the first drawLineMap call, so only the first route drawing jumps the
     * camera and later drawings animate it.
     */
    private boolean FirstMove = true;
    private TrackVideoPresenter trackVideoPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_play_back);
        setTitle(true, getString(R.string.track_video_name), false, null);
        // The intent has to be read before the chart and map are filled, because both use
        // trackList.
        getIntentDate();
        setView();
        setMap(savedInstanceState);
        // Without a track nothing is drawn, and the buttons stay inert through the guard in
        // onClick.
        if(trackList!=null && trackList.size()>0) {
            setLineChartDate();
            setPlayView();
        }
    }

    private void setView(){
        bt_play = findButtonById(R.id.bt_play);
        bt_play.setOnClickListener(this);
        bt_stop = findButtonById(R.id.bt_stop);
        bt_stop.setOnClickListener(this);
        bt_pause = findButtonById(R.id.bt_pause);
        bt_pause.setOnClickListener(this);
        // Alpha 150 of 255 makes the overlay background partly transparent.
        findRelativeLayoutById(R.id.rl_track_black).getBackground().setAlpha(150);

        tv_time = findTextViewById(R.id.tv_time);
        tv_gpsspeed = findTextViewById(R.id.tv_gpsspeed);
        tv_gpstime = findTextViewById(R.id.tv_gpstime);
        setLineChart();
    }
    private void setMap(Bundle savedInstanceState){
        mapView = (MapView) findViewById(R.id.map);
        // MapView needs its onCreate call before getMap is used. The later lifecycle methods
        // forward onResume, onPause and onDestroy to it.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (smoothMarker != null) {
                        smoothMarker.getMarker().hideInfoWindow();
                    }
                    // Returning true marks the click as handled, so the map's default marker-click
                    // handling does not run.
                    return true;
                }
            });
            uiSettings = aMap.getUiSettings();
            uiSettings.setRotateGesturesEnabled(false);
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setLogoBottomMargin(-50);
        }
    }

    private void getIntentDate(){
        if(getIntent()!=null){
            Bundle bundle =getIntent().getExtras();
            if(bundle!=null ) {
                // This is an unchecked cast from Serializable. If the key is absent, trackList
                // stays null and the replay features are skipped.
                trackList  = (ArrayList<VehicleLocation>)bundle.getSerializable("trackList");
                vehicleNum=bundle.getString("vehicleNum","");
               String time = bundle.getString("date","");
                findTextViewById(R.id.headTitleTv).setText(vehicleNum);
                // The "date" extra is reformatted through the two DateUtils calls before it is
                // shown in tv_time.
                findTextViewById(R.id.tv_time).setText("报警时间:("+ DateUtils.format_1(DateUtils.parse_03(time))+")");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The buttons do nothing without a track to replay.
        if(trackList==null || trackList.size()==0)
            return;
        switch (v.getId()) {
            case R.id.bt_play:
                // A finished replay leaves position equal to the list size, so play rewinds to the
                // first point. After a pause position is kept, and play resumes from the next
                // unshown point. A running replay's pending tick is dropped so only one chain runs.
                if(position >= trackList.size()){
                    position=0;
                }
                timeHandler.removeCallbacks(runnable);
                timeHandler.postDelayed(runnable, 0);
                break;
            case R.id.bt_stop:
                // Stop cancels the timed chain and puts both the readout and the marker back on
                // the first point. Pause only cancels the chain, so position keeps its value for a
                // later play.
                timeHandler.removeCallbacks(runnable);
                position=0;
                updateInfo();
                updateMarker();
                break;
            case R.id.bt_pause:
                timeHandler.removeCallbacks(runnable);
                break;
        }
    }

    private void setPlayView(){
        // draw clears the map again. Any marker added before it would be lost, which is why the
        // location marker is created afterwards.
        aMap.clear();// 清理地图上的所有覆盖物
        position=0;
        draw(trackList);

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(AMapUtil.getGpsToLatlng(new LatLng(trackList.get(0).getLat(), trackList.get(0).getLon())));
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.track_location));
            markerOptions.anchor(0.5f, 0.5f);
            // The heading of the first point sets the marker's starting rotation, and updateMarker
            // keeps it in step on every later point.
            markerOptions.rotateAngle(trackList.get(0).getHead());
            marker = aMap.addMarker(markerOptions);
            updateInfo();
    }
    private void updateMarker(){
        // This reads trackList at the current position, so callers must keep position below
        // trackList.size().
        VehicleLocation trackModel = trackList.get(position);
        LatLng latLng = AMapUtil.getGpsToLatlng(new LatLng(trackModel.getLat(), trackModel.getLon()));
        marker.setPosition(latLng);
        marker.setRotateAngle(trackModel.getHead());

    }
    private void updateInfo(){
        VehicleLocation trackModel = trackList.get(position);
        tv_gpsspeed.setText(trackModel.getGpsSpeed()+"");
        String time =trackList.get(position).getGpsTime();
        // Only the last eight characters of the GPS time are kept. A time string shorter than
        // eight characters would make substring throw.
        tv_gpstime.setText(time.substring(time.length()-8,time.length()));
    }

    private void playTrackMove(){
        // For each consecutive pair, the pair's first point supplies the speed. A track of n
        // points gives n-1 entries in timelist.
        for(int i =0;i<points.size();i++){
            if (i + 1 < points.size()){
                // 距离出以速度，得到时间
                setSpeedTime(points.get(i),  points.get(i + 1),trackList.get(i).getGpsSpeed());
            }
        }
        // The accumulated time is cast to int, so any fraction is dropped.
        smoothMarker.setTotalDuration((int)alltime);
        DrawTrack(points);
        timeHandler.postDelayed(runnable, 0);

    }

    private void setSpeedTime(LatLng latLng1, LatLng latLng2,float speed){

        // Straight-line distance in metres, rounded to two decimals by fnum before it is divided.
        float distanceT = AMapUtils.calculateLineDistance(latLng1, latLng2);
        double d1 = Double.parseDouble(fnum.format(distanceT));
        double ltime;
        // Distance divided by speed, then by 10. For example, 100 m at speed 20 gives 5, then 0.5.
        ltime = d1 / speed;
        ltime =ltime /10;
        // A speed of zero gives Infinity, or NaN when the distance is also zero. Either case is
        // counted as 0 so that alltime stays finite.
        if (Double.isNaN(ltime) || Double.isInfinite(ltime)) {
            ltime = 0;
        }
        timelist.add(ltime);
        alltime = alltime + ltime;

    }
    /**
     * 用于时间更新UI
     */
    private void SetTrackDate(){
        // Shows the point at position and then advances. Reaching the end resets position and
        // alltime, re-enables play, disables stop and halts both the runnable and the smooth
        // marker.
        if(position<trackList.size()){
            Speed =trackList.get(position).getGpsSpeed();
            tv_gpsspeed.setText(Speed+"");
            String time =trackList.get(position).getGpsTime();
            tv_gpstime.setText(time.substring(time.length()-8,time.length()));
            position++;
            if(position == trackList.size()){
                position=0;
                alltime = 0;
                bt_play.setClickable(true);
                bt_stop.setClickable(false);
                timeHandler.removeCallbacks(runnable);
                smoothMarker.stopMove();

            }
        }else{
            position=0;
            alltime = 0;
             bt_play.setClickable(true);
             bt_stop.setClickable(false);
            smoothMarker.stopMove();
        }

    }
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity. The
     * runnable therefore runs on the UI thread and can touch views.
     */
    Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
               SetTrackDate();
            }
        }
    };
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick shows one point and schedules the next one a second later. When position
            // reaches the list size the chain ends, because no further post is made.
            if(position<trackList.size()){
                updateInfo();
                updateMarker();
                position++;
                timeHandler.postDelayed(runnable, 1000);
            }
        }
    };

    private void DrawTrack(List<LatLng> points){
        if (points.size() > 1) {
            LatLng drivePoint = points.get(0);
            // Finds the point on the route nearest to its first point. That index is overwritten
            // with the start point, and the smooth marker moves along the rest of the list from
            // there.
            Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(points, drivePoint);
            points.set(pair.first, drivePoint);
            // subList is a view backed by points, so the set call above also changes points
            // itself.
            List<LatLng> subList = points.subList(pair.first, points.size());
            smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.track_location));
            smoothMarker.setPoints(subList);
            smoothMarker.startSmoothMove();

        }
    }

    /**
     * 绘制轨迹
     * @param list
     */
    private void draw(List<VehicleLocation> list){
        // Clearing removes every overlay. The start and end markers and the polyline are then
        // added again.
        aMap.clear();// 清理地图上的所有覆盖物
        LatLng latLng;
        for(int i=0;i<list.size();i++){
            latLng = AMapUtil.getGpsToLatlng(new LatLng(list.get(i).getLat(),list.get(i).getLon()));
            // points is appended to and never cleared here, so it stays in step with trackList
            // only when draw runs once.
            points.add(latLng);
            if(i ==0){
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(latLng);
                markerOption.anchor(0.5f, 0.5f);
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(this.getResources(), R.drawable.map_start)));
                aMap.addMarker(markerOption);
            }
            // With a single point, both the start and the end marker are placed on it.
            if(i==list.size()-1){
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(latLng);
                markerOption.anchor(0.5f, 0.9f);
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(this.getResources(), R.drawable.map_end)));
                aMap.addMarker(markerOption);
            }
        }
        Log.d("asd","points.size():" +points.size());
        drawLineMap();
    }
    //绘制线路
    private void drawLineMap(){
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        // A route with one point gets no polyline and no camera move, and an empty route gets
        // neither as well.
        if (points.size() > 1) {
            PolylineOptions polylineOptions = new PolylineOptions();
            for(int i=0;i<points.size();i++){
                polylineOptions.add(points.get(i));
                b.include(points.get(i));
            }
            polylineOptions.setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.track));
            polylineOptions.width(30).geodesic(true);
            aMap.addPolyline(polylineOptions);
            if(FirstMove){
                // Fits the route with 18 pixels of padding, then zooms out one level so the route
                // edges are not flush with the view.
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 18));// 第一个参数为四个坐标点；第二个参数为四周留空宽度.
                aMap.moveCamera(CameraUpdateFactory.zoomOut());// 移动地  图
                FirstMove = false;
            }else{
                // Later drawings animate to the bounds with 10 pixels of padding instead.
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 10));
            }
        }
    }

    private void setLineChart(){

        lineChart = (LineChart) findViewById(R.id.mlineChart1);
        lineChart.setDrawGridBackground(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.setNoDataText("");
        //触摸
        lineChart.setTouchEnabled(false);
        lineChart.setScaleXEnabled(false);
        lineChart.setScaleYEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(true);//双击变大

        //折线图例 标签 设置
        Legend mlegend = lineChart.getLegend();
        mlegend.setForm(Legend.LegendForm.LINE);//标签样式
        mlegend.setTextSize(11f);//文字大小
        mlegend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);//图例在图标中的位置
        mlegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);//图例在图表中对齐方式
                                                                              //图例的排列方式
        mlegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//水平
        mlegend.setDrawInside(false);
        //左侧Y轴
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        //右侧Y轴
        YAxis rightAxis = lineChart.getAxisRight();
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// X轴显示在底部
        xAxis.setAxisMinimum(0);// 设置坐标轴最小值
        xAxis.setGranularity(1); // 设置坐标间隔为一个单位
        xAxis.setDrawGridLines(false);//是否在图表绘制网格线
        xAxis.setDrawLabels(false);// 隐藏X轴文字
        //左侧Y轴
         leftAxis.setAxisMaximum(150);

        leftAxis.setAxisMinimum(0);

        rightAxis.setEnabled(false);
        //设置图例线条类样式
        Legend legend = lineChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setEnabled(false);
        // Both axes animate over 2500 ms when data is drawn.
        lineChart.animateXY(2500, 2500);
    }
    /**
     * 设置线性图数据
     */
    private void setLineChartDate() {
        List<Entry> yDate = new ArrayList<>();
        for (int i = 0; i < trackList.size(); i++) {
            // The x value is the point's index in trackList, so chart x lines up with the replay
            // position rather than with GPS time.
            // 速度超过150时按150显示
            if(trackList.get(i).getGpsSpeed()>150){
                yDate.add(new Entry(i, 150));
            }else{
                yDate.add(new Entry(i,trackList.get(i).getGpsSpeed()));
            }
        }
        // If the chart already has a data set, its first set gets the new values in place, and
        // both the data and the chart are told that it changed.
        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            ((LineDataSet) lineChart.getData().getDataSetByIndex(0)).setValues(yDate);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            //创建set1,实例化对象
            LineDataSet set1;
            set1 = new LineDataSet(yDate,"");
            set1.setDrawIcons(false);
            //设置线
            set1.setLineWidth(1.75f);
            set1.setColor(getResources().getColor(R.color.track_speed));
            set1.setHighLightColor(getResources().getColor(R.color.track_speed));
            //创建数组对象
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1);
            LineData data = new LineData(dataSets);
            //lineChart数据
            lineChart.setData(data);
        }

        // Hides point circles and value labels on every data set, whether it was just created or
        // reused.
        for (ILineDataSet set : lineChart.getData().getDataSets()) {
            ((LineDataSet) set).setDrawCircles(false);//隐藏数据拐点
            ((LineDataSet) set).setDrawValues(false);//隐藏数据值
        }
    }
    @Override
    protected  void onResume(){
        super.onResume();
        mapView.onResume();
    }
    @Override
    protected  void onPause(){
        super.onPause();
        mapView.onPause();
        // Cancels the pending tick so the replay stops while the activity is not in the
        // foreground. position is kept, so play resumes from the next point.
        timeHandler.removeCallbacks(runnable);
    }
    @Override
    protected  void onDestroy(){
        mapView.onDestroy();
        super.onDestroy();
    }
}
