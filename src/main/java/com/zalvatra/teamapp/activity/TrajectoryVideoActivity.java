/*
 * Replays a vehicle's recorded track on an AMap map, with a marker that glides along the route,
 * labels for the current speed and GPS time, and a speed line chart. Extras from the launching
 * intent go to TrackVideoPresenter, which returns the samples through Success. Success fills the
 * chart and calls setPlayView, which draws the route and parks the marker at the start. Play works
 * out a duration for each segment, starts the marker over the whole route, and starts a
 * Handler-driven runnable. That runnable steps through the samples on the same schedule, so the
 * labels follow the marker; position, timelist and the button flags are shared between the click
 * handler and that loop.
 */
package com.zalvatra.teamapp.activity;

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
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.zalvatra.teamapp.Presenter.Trajectory.TrackVideoPresenter;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.Trajectory.TrackVideo;
import com.zalvatra.teamapp.utils.MapUtil.AMapUtil;
import com.zalvatra.teamapp.view.TrackVideoView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 轨迹视频
 */
public class TrajectoryVideoActivity extends BaseActivity implements View.OnClickListener, TrackVideoView {
    private MapView mapView;
    private AMap aMap;
    private UiSettings uiSettings;
    private Button bt_play, bt_stop, bt_pause;
    private int vehicleColor;//车辆颜色
    private String vehicleNum;//车牌号
    /**
     * Map coordinates for every sample, added by draw in trackList order, so index i here matches
     * index i in trackList.
     */
    private ArrayList<LatLng> points = new ArrayList<>();
    private SmoothMoveMarker smoothMarker;
    /**
     * Index of the next sample whose speed and time SetTrackDate will show; 0 means playback is at
     * the start.
     */
    private int position = 0;
    private TextView tv_time, tv_gpsspeed, tv_gpstime;
    private ArrayList<TrackVideo> trackList;
    private TrackVideoPresenter trackVideoPresenter;
    private float Speed = 0f;
    /**
     * Set only when play starts from the beginning; while it is false, setPlayView parks the
     * marker on the first point.
     */
    private boolean BeginPlay = false;
    /**
     * Set by stop, so a later play resumes from position instead of being ignored.
     */
    private boolean bl_stop = false;
    /**
     * Sum of timelist in seconds, passed to the marker as its total move time.
     */
    private double alltime = 0;
    /**
     * Seconds to spend on each segment between consecutive points, so it holds one entry fewer
     * than there are points.
     */
    private List<Double> timelist = new ArrayList<>();
    /**
     * The US symbols give a '.' decimal separator, so Double.parseDouble can read the formatted
     * text under any default locale.
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US));
    private LineChart lineChart;
    /**
     * True until the first route draw, which snaps the camera; later redraws animate it instead.
     */
    private boolean FirstMove = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trackvideo);
        setTitle(true, getString(R.string.track_video_name), false, null);
        setView();
        setMap(savedInstanceState);

        // The presenter must exist before getIntentDate, which asks it for the track; setView runs
        // earlier because getIntentDate writes tv_time.
        trackVideoPresenter = new TrackVideoPresenter(this, this);

        getIntentDate();
    }

    private void setView() {
        bt_play = findButtonById(R.id.bt_play);
        bt_play.setOnClickListener(this);
        bt_stop = findButtonById(R.id.bt_stop);
        bt_stop.setOnClickListener(this);
        bt_pause = findButtonById(R.id.bt_pause);
        bt_pause.setOnClickListener(this);

        findRelativeLayoutById(R.id.rl_track_black).getBackground().setAlpha(150);//0~255透明度值

        tv_time = findTextViewById(R.id.tv_time);
        tv_gpsspeed = findTextViewById(R.id.tv_gpsspeed);
        tv_gpstime = findTextViewById(R.id.tv_gpstime);

        setLineChart();
    }

    private void setMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        // 初始化地图控制器对象
        if (aMap == null) {
            aMap = mapView.getMap();

            // Consumes clicks on markers and closes the moving marker's info window, so tapping
            // the map markers shows nothing.
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    smoothMarker.getMarker().hideInfoWindow();
                    return true;
                }
            });
            uiSettings = aMap.getUiSettings();
            uiSettings.setRotateGesturesEnabled(false);//禁止地图旋转
            uiSettings.setZoomControlsEnabled(false);//隐藏缩放按钮
            uiSettings.setLogoBottomMargin(-50);//隐藏logo
        }
    }

    /**
     * Creates the empty trackList that Success later fills. A missing id falls back to -1, and a
     * missing alarm time falls back to an empty string.
     */
    private void getIntentDate() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                trackList = new ArrayList<>();

                int vID = bundle.getInt(IConstants.mSpre_Constants.TRACK_VIDEOId, -1);
                String time = bundle.getString(IConstants.mSpre_Constants.Track_AlarmTime, "");
                vehicleColor = bundle.getInt("vehicleColor", -1);
                vehicleNum = bundle.getString("vehicleNum", "");

                trackVideoPresenter.getTrack(vID, time,vehicleColor,vehicleNum);

                tv_time.setText("报警时间:(" + time + ")");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The buttons do nothing until a track has arrived.
        if (trackList == null || trackList.size() == 0)
            return;
        switch (view.getId()) {
            case R.id.bt_pause:
                // Pause rewinds: setPlayView clears progress and, with BeginPlay false, puts the
                // marker back on the first point.
                BeginPlay = false;
                bt_play.setClickable(true);
                bt_stop.setClickable(false);
                smoothMarker.stopMove();
                setPlayView();
                break;

            case R.id.bt_play:
                bt_play.setClickable(false);
                bt_stop.setClickable(true);

                // At position 0 playback starts fresh. Otherwise it resumes only after a stop,
                // restarting the marker and the label loop from the current position.
                if (position == 0) {
                    BeginPlay = true;
                    playTrackMove();
                } else {
                    if (bl_stop) {
                        smoothMarker.startSmoothMove();
                        timeHandler.postDelayed(runnable, 0);
                    }
                }
                break;

            case R.id.bt_stop:
                // Stop keeps position and timelist, unlike pause, so the next play can continue
                // from the same sample.
                bl_stop = true;
                bt_play.setClickable(true);
                bt_stop.setClickable(false);
                timeHandler.removeCallbacks(runnable);
                smoothMarker.stopMove();

                break;
        }
    }

    /**
     * Returns the map and playback state to the start before anything is drawn. It runs after data
     * arrives and after each pause.
     */
    private void setPlayView() {
        aMap.clear();
        position = 0;
        bl_stop = false;
        timelist.clear();
        alltime = 0;
        points.clear();
        // aMap.clear removes the old moving marker along with the other overlays, so a new one is
        // created on the cleared map.
        smoothMarker = new SmoothMoveMarker(aMap);
        timeHandler.removeCallbacks(runnable);

        if(trackList==null||trackList.size() == 0)
            return;

        draw(trackList); // 添加行车路线
        if (!BeginPlay) {
            tv_gpsspeed.setText("0.0");
            String tempGpstime = trackList.get(position).getGpsTime();
            // Shows the last eight characters of the GPS time string, so the string must be at
            // least that long.
            tv_gpstime.setText(tempGpstime.substring(tempGpstime.length() - 8, tempGpstime.length()));
            // A two-point list made of the same point, with zero duration, leaves the marker
            // standing still on the first sample.
            List<LatLng> templl = new ArrayList<>();
            templl.add(points.get(position));
            templl.add(points.get(position));
            Speed = 1f;
            smoothMarker.setTotalDuration(0);
            DrawTrack(templl);
        }
    }

    /**
     * Builds timelist and alltime from each pair of consecutive points, using the speed of the
     * first point in the pair. It then starts the marker over the full route and runs the label
     * loop at once.
     */
    private void playTrackMove() {
        for (int i = 0; i < points.size(); i++) {
            // The last point has no next point, so it adds no segment.
            if (i + 1 < points.size())
                setSpeedTime(points.get(i), points.get(i + 1), trackList.get(i).getGpsSpeed());
        }

        // The cast drops the fraction, so the marker's total time is whole seconds.
        smoothMarker.setTotalDuration((int) alltime);
        DrawTrack(points);
        timeHandler.postDelayed(runnable, 0);
    }

    /**
     * Segment time is distance divided by speed, then divided by 10. For example, 100 m at speed
     * 50 gives 100 / 50 / 10 = 0.2 seconds.
     */
    private void setSpeedTime(LatLng mStartPoint, LatLng mEndPoint, float gpsSpeed) {
        float distance = AMapUtils.calculateLineDistance(mStartPoint,
                mEndPoint);
        // Rounds the straight-line distance in metres to two decimals before it is used.
        double tempDistance = Double.parseDouble(fnum.format(distance));
        double time = tempDistance / gpsSpeed / 10;
        // A speed of 0 gives an infinite time, or NaN when the distance is also 0. Such segments
        // get 0 seconds, so the loop moves past them at once.
        if (Double.isNaN(time) || Double.isInfinite(time)) {
            time = 0;
        }
        timelist.add(time);
        alltime += time;
    }

    /**
     * Runs SetTrackDate on the thread that created the activity, so the runnable can update views
     * through message 0.
     */
    Handler timeHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                SetTrackDate();
            }
        }
    };

    Runnable runnable = new Runnable() {
        public void run() {
            // Reschedules itself after the current segment's time, then asks for the current
            // sample to be shown. With three samples and timelist [a, b], it shows sample 0 at
            // once, sample 1 after a, and sample 2 after b. At that point position equals
            // timelist.size(), so it stops rescheduling.
            if (position < timelist.size()){
                timeHandler.postDelayed(this, (int) (timelist.get(position) * 1000));
            }
            timeHandler.sendEmptyMessage(0);
        }
    };

    /**
     * Shows the sample at position and moves position forward. After the last sample it resets
     * position and alltime, stops the marker and loop, and makes play the only active button
     * again.
     */
    private void SetTrackDate() {
        if (position < trackList.size()) {
            Speed = trackList.get(position).getGpsSpeed();
            tv_gpsspeed.setText("" + Speed);
            String tempGpstime = trackList.get(position).getGpsTime();
            tv_gpstime.setText(tempGpstime.substring(tempGpstime.length() - 8, tempGpstime.length()));

            position++;
            if (position == trackList.size()) {
                position = 0;
                alltime = 0;
                bt_play.setClickable(true);
                bt_stop.setClickable(false);
                timeHandler.removeCallbacks(runnable);
                smoothMarker.stopMove();
            }
        } else {
            // Reached if the loop fires when position is already past the end; it resets in the
            // same way, apart from removing callbacks.
            position = 0;
            alltime = 0;
            bt_play.setClickable(true);
            bt_stop.setClickable(false);
            smoothMarker.stopMove();
        }
    }

    /**
     * Hands the marker the list, starting at the index that SpatialRelationUtil finds closest to
     * the first point. That entry is replaced by the first point itself. Lists of fewer than two
     * points are ignored.
     */
    private void DrawTrack(List<LatLng> templl) {
        if (templl.size() > 1) {
            LatLng temp = templl.get(0);
            Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(
                    templl, temp);
            templl.set(pair.first, temp);
            List<LatLng> tp = templl.subList(pair.first, templl.size());
            smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.track_location));
            smoothMarker.setPoints(tp);
            smoothMarker.startSmoothMove();
        }
    }


    /**
     * Converts each sample with AMapUtil.getGpsToLatlng, appends the result to points, adds start
     * and end markers, and then draws the line. A single-sample track gets both markers on the
     * same spot.
     */
    private void draw(List<TrackVideo> trackList) {
        aMap.clear();
        for (int i = 0; i < trackList.size(); i++) {
            LatLng sourceLatLng = new LatLng(trackList.get(i).getLatitude(), trackList.get(i).getLongitude());

            LatLng resultLatlng = AMapUtil.getGpsToLatlng(sourceLatLng);
            points.add(resultLatlng);
            if (i == 0) {
                MarkerOptions overlayOptions = new MarkerOptions();
                overlayOptions.position(resultLatlng);
                // The start icon is centred on its point.
                overlayOptions.anchor(0.5f, 0.5f);
                overlayOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_start)));
                aMap.addMarker(overlayOptions);
            }
            if (i == trackList.size() - 1) {
                MarkerOptions overlayOptions = new MarkerOptions();
                overlayOptions.position(resultLatlng);
                // The end icon is anchored near its bottom edge, so its lower tip marks the final
                // point.
                overlayOptions.anchor(0.5f, 0.9f);
                overlayOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_end)));
                aMap.addMarker(overlayOptions);
            }
        }
        Log.d("asd", "points.size():"+points.size());
        drawLineMap();
    }


    /**
     * Draws a textured geodesic polyline through every point and collects the bounds for the
     * camera. Nothing is drawn for fewer than two points.
     */
    private void drawLineMap() {
        LatLngBounds.Builder latLngBoundsBuilder = new LatLngBounds.Builder();// 建造者模式
        if (points.size() > 1) {
            PolylineOptions polylineOptions = new PolylineOptions();
            for (int i = 0; i < points.size(); i++) {
                polylineOptions.add(points.get(i));
                latLngBoundsBuilder.include(points.get(i));
            }
            polylineOptions.setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.track)); // 设置多段线纹理
            polylineOptions.width(30).geodesic(true);
            aMap.addPolyline(polylineOptions);

            // The first draw fits the route with 18 px padding, then zooms out one level for
            // margin.
            if (FirstMove) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBoundsBuilder.build(), 18));
                aMap.moveCamera(CameraUpdateFactory.zoomOut());//拉地图至下一层
                FirstMove = false;
            } else {
                // Redraws after a pause fit the route again with an animation and 10 px padding.
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBoundsBuilder.build(), 10));
            }
        }
    }


    /** 设置折线表 **/
    private void setLineChart() {
        lineChart = (LineChart) findViewById(R.id.mlineChart1);
        lineChart.setDrawGridBackground(false);//不绘制网格背景
        Description description = lineChart.getDescription();//描述
        description.setEnabled(false);
        lineChart.setNoDataText("");//没有设置数据时显示的文字
        lineChart.setTouchEnabled(false);//禁止触摸手势
        lineChart.setScaleXEnabled(false); //是否可以缩放 仅x轴
        lineChart.setScaleYEnabled(false); //是否可以缩放 仅y轴
        lineChart.setDoubleTapToZoomEnabled(true); //是否可以双击屏幕放大图标

        Legend mLegend = lineChart.getLegend(); //图例
        mLegend.setForm(Legend.LegendForm.LINE); //图例的形状
        mLegend.setTextSize(11.0f); //图例字体大小
        mLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);// 图例的垂直位置
        mLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);// 图例的水平位置
        mLegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);// 图例的横竖排列位置
        mLegend.setDrawInside(false);//图例不绘制在图表内部

        YAxis axisleft = lineChart.getAxisLeft(); //y左边轴属性
        axisleft.enableGridDashedLine(10f, 10f, 0f);//虚线网格

        YAxis axisRight = lineChart.getAxisRight();
        XAxis Xaxis = lineChart.getXAxis();
        Xaxis.setPosition(XAxis.XAxisPosition.BOTTOM);//X轴位置

        Xaxis.setAxisMinimum(0f);//设置x轴的最小值
        Xaxis.setGranularity(1f);//设置X轴坐标之间的最小间隔
        Xaxis.setDrawGridLines(false);
        Xaxis.setDrawLabels(false); //不画X轴数据

        // The left axis is fixed to 0–150; setLineChartDate caps speeds to match.
        axisleft.setAxisMaximum(150f);
        axisleft.setAxisMinimum(0f);
        axisRight.setEnabled(false);  //右边轴关闭

        // Fetches the legend again and hides it, overriding the legend styling set just above.
        mLegend = lineChart.getLegend();
        mLegend.setForm(Legend.LegendForm.LINE);
        mLegend.setEnabled(false);  //隐藏图例

        //设置动画
        lineChart.animateXY(2500, 2500);
    }

    /**
     * Plots one point per sample, with the sample index as x and its speed as y.
     */
    private void setLineChartDate() {
        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < trackList.size(); i++) {
            // Speeds above 150 are drawn as 150; for example, 180 is plotted at the top of the
            // axis.
            if (trackList.get(i).getGpsSpeed() > 150) {
                values.add(new Entry(i, 150));
            } else {
                values.add(new Entry(i, trackList.get(i).getGpsSpeed()));
            }
        }

        // If the chart already holds a data set, only its values are replaced; otherwise a styled
        // set is created.
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            LineDataSet set1 = new LineDataSet(values, "");
            set1.setDrawIcons(false);
            //设置折线的宽度
            set1.setLineWidth(1.75f);
            set1.setColor(getResources().getColor(R.color.track_speed));
            set1.setHighLightColor(getResources().getColor(R.color.track_speed)); //设置点击交点后显示高亮线
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            LineData data = new LineData(dataSets);

            lineChart.setData(data);
        }

        // Turns off point circles and value labels on every set, whichever branch ran.
        for (ILineDataSet iSet : lineChart.getData().getDataSets()) {
            // 设置不显示圆点
            LineDataSet set = (LineDataSet) iSet;
            set.setDrawCircles(false);
            set.setDrawValues(false);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // MapView has to receive the activity's lifecycle calls to run properly.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        // Removing the runnable keeps pending steps from updating views after the activity is
        // gone.
        timeHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public void showError(String msg) {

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
    public void Success(ArrayList<TrackVideo> list) {
        // Empty or null results leave the screen unchanged. Otherwise the samples are appended to
        // trackList before the chart and playback view are built from it.
        if(list!=null&&list.size()>0){
            trackList.addAll(list);
            setLineChartDate();
            setPlayView();
        }

    }
}
