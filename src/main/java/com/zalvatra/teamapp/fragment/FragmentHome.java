/*
 * Drives the home tab: a map of vehicle markers grouped into clusters, with summary counts of
 * vehicles and alarms and a list of today's records. Once the view exists, a posted runnable asks
 * the presenter for counts, in one of two modes chosen by BaseApplication.isZF. The presenter
 * calls back through the HomeView methods implemented here. Marker options from
 * DrawVehiclePosition are kept in markerOptionsList. New positions, and camera moves while Refresh
 * is true, send message 0 to timeHandler, which reclusters the on-screen markers and redraws the
 * map. Clicks on the summary panels open alarm or mileage screens, using the type ids stored from
 * the last counts.
 */
package com.zalvatra.teamapp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.Projection;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.zalvatra.teamapp.Presenter.HomePresenter;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.activity.AlarmActivity;
import com.zalvatra.teamapp.activity.AlarmListIDActivity;
import com.zalvatra.teamapp.activity.TodayMileagActivity;
import com.zalvatra.teamapp.adapter.MaintainListAdapter;
import com.zalvatra.teamapp.adapter.Marker.HomeInfoWinAdapter;
import com.zalvatra.teamapp.adapter.Marker.MyMarkerCluster;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.AlarmBean;
import com.zalvatra.teamapp.model.Home.AlarmCountZF;
import com.zalvatra.teamapp.model.Home.HomeTodayAlarm;
import com.zalvatra.teamapp.utils.UISafeUtils;
import com.zalvatra.teamapp.view.HomeView;

import java.util.ArrayList;

public class FragmentHome extends SupportMapFragment implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener, HomeView, View.OnClickListener {
    /**
     * Static so the static getDate can reach it. Each onCreateView replaces it with a presenter
     * bound to the newest view.
     */
    private static HomePresenter homepresenter;     //业务类
    private View view;
    private AMap aMap;                              //地图
    private TextureMapView mapView;
    private UiSettings uiSettings;
    private HomeInfoWinAdapter adapter;
    /**
     * Every marker option from the last non-empty DrawVehiclePosition call. resetMarks reads it as
     * the full set to cluster.
     */
    private ArrayList<MarkerOptions> markerOptionsList = new ArrayList<MarkerOptions>();
    /**
     * Scratch subset of markerOptionsList whose screen points fall inside the display bounds. It
     * is cleared and refilled on each resetMarks.
     */
    private ArrayList<MarkerOptions> markerOptionsListInView = new ArrayList<MarkerOptions>();
    /**
     * Clusters built by the last resetMarks, one map marker per entry.
     */
    private ArrayList<MyMarkerCluster> clustersMarker = new ArrayList<MyMarkerCluster>();
    private TextView headTitleTv, tv_total, tv_online, tv_fatigue, tv_other, tv_speeding, tv_alarm_num, tv_fatigue_label, tv_speeding_label, tv_other_label;
    private Context mContext;
    private Button bt_menu, bt_enlarge;
    private String Tag = "FragmentHome";
    /**
     * Full display size in pixels, taken in setView and used by resetMarks as the visible region.
     */
    private int width, height;
    private ProgressBar pb_loading;
    private Dialog updataDig;
    /**
     * Last non-cluster marker tapped. A later map tap hides its info window.
     */
    private Marker oldMarker;
    /**
     * Gates reclustering after camera moves. onCameraChangeFinish posts message 0 only while this
     * is true.
     */
    private boolean Refresh = true;//是否需要刷新
    private ListView lv_homelist;
    private ImageView tv_nothing;
    private LinearLayout ll_mileage;
    /**
     * True while the mileage panel is visible; bt_enlarge flips it.
     */
    private boolean enlarge = true;
    /**
     * Used only in isZF mode, where each ll_allcar tap alternates between drawing online vehicles
     * and all vehicles.
     */
    private boolean isShowingOnline;  //地图是否显示在线车辆

    //告警的类型
    private String speedingId = "";
    /**
     * Alarm type ids taken from the last counts and passed as-is to AlarmActivity. They stay empty
     * until the first counts arrive, and a null bean leaves the old id in place.
     */
    private String fatigueId = "";
    private String otherId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, null);
        mContext = getActivity();
        // Runs first because it fills the view fields and width/height that the later steps and
        // callbacks use.
        setView();
        // mapView.onCreate must get the saved state before getMap(). The map view's resume, pause
        // and destroy are forwarded in the lifecycle methods below (destroy in onDestroyView).
        setMapView(savedInstanceState);
        // Only clears Refresh, so camera moves do not recluster before any positions have arrived.
        setLocationMarker();
        // Created after the views exist, because its callbacks write into them.
        homepresenter = new HomePresenter(this, mContext);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //获取数据
        timeHandler.postDelayed(runnable, 0);
    }

    /**
     * Kept as a field so onDestroy can remove it if it is still pending.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getDate();
        }
    };

    /**
     * 获取界面数据
     */
    public static void getDate() {
        if (homepresenter != null) {
            if (BaseApplication.isZF)
                homepresenter.getAlarmCountZF();
            else
                homepresenter.getAlarmCount();
        }
    }

    /**
     * Message 0 is the only code handled and triggers reclustering. It is sent by
     * onCameraChangeFinish and DrawVehiclePosition.
     */
    Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0)
                resetMarks();
        }
    };


    private void setView() {
        //获得设备的宽高
        DisplayMetrics metrics = new DisplayMetrics();
        // The default display's metrics give the whole screen size, not the map view's size, so
        // the marker filter in resetMarks treats the full screen as visible.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;

        headTitleTv = view.findViewById(R.id.headTitleTv);
        headTitleTv.setText(mContext.getString(R.string.tab_home));
        bt_menu = view.findViewById(R.id.bt_menu);
        tv_alarm_num = view.findViewById(R.id.tv_alarm_num);
        bt_menu.setBackground(mContext.getResources().getDrawable(R.drawable.home_message));
        bt_menu.setVisibility(View.VISIBLE);
        bt_menu.setOnClickListener(this);

        tv_total = view.findViewById(R.id.tv_total);
        tv_online = view.findViewById(R.id.tv_online);
        tv_fatigue = view.findViewById(R.id.tv_fatigue);
        tv_other = view.findViewById(R.id.tv_other);
        tv_speeding = view.findViewById(R.id.tv_speeding);
        tv_nothing = view.findViewById(R.id.tv_nothing);
        ll_mileage = view.findViewById(R.id.ll_mileage);

        tv_fatigue_label = view.findViewById(R.id.label4);
        tv_speeding_label = view.findViewById(R.id.label3);
        tv_other_label = view.findViewById(R.id.label5);

        lv_homelist = view.findViewById(R.id.lv_homelist);

        // Each summary panel routes its tap to onClick, which picks the action by view id.
        view.findViewById(R.id.ll_speeding).setOnClickListener(this);
        view.findViewById(R.id.ll_fatigue).setOnClickListener(this);
        view.findViewById(R.id.ll_other).setOnClickListener(this);
        view.findViewById(R.id.tv_more).setOnClickListener(this);
        view.findViewById(R.id.ll_online).setOnClickListener(this);
        view.findViewById(R.id.ll_allcar).setOnClickListener(this);
        bt_enlarge = view.findViewById(R.id.bt_enlarge);
        bt_enlarge.setOnClickListener(this);
    }

    /**
     * 设置地图
     */
    private void setMapView(Bundle savedInstanceState) {
        mapView = view.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        // The map and its listeners are configured once per view; onDestroyView unsets aMap.
        if (aMap == null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
            uiSettings.setTiltGesturesEnabled(false);//是否倾斜手势
            uiSettings.setRotateGesturesEnabled(false);//是否旋转手势
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setLogoBottomMargin(-50);// 隐藏logo
            aMap.setOnCameraChangeListener(this);
            aMap.setOnMarkerClickListener(this);
            aMap.setOnMapClickListener(this);
            adapter = new HomeInfoWinAdapter(mContext);
            aMap.setInfoWindowAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_menu:
                // The message button always opens AlarmActivity with type "01"; passing 1 also
                // adds the CheckALARMTYPE extra.
                ItentAlarmActivity("01", 1);
                break;
            case R.id.ll_speeding:
                // In isZF mode the speeding panel sends a fixed code. Otherwise it sends the id
                // stored from showAlarmNumber, which is "" before the first load.
                if (BaseApplication.isZF)
                    ItentAlarmActivity("02", 1);
                else
                    ItentAlarmActivity(speedingId, 1);
                break;
            case R.id.ll_fatigue:
                if (BaseApplication.isZF)
                    ItentAlarmActivity("01", 1);
                else
                    ItentAlarmActivity(fatigueId, 1);
                break;
            case R.id.ll_other:
                ItentAlarmActivity(otherId, 1);
                break;
            case R.id.tv_more:
                mContext.startActivity(new Intent(mContext, TodayMileagActivity.class));
                break;
            case R.id.ll_online:
                // In isZF mode this panel opens a separate list screen; otherwise it asks the
                // presenter to draw only online vehicles.
                if (BaseApplication.isZF)
                    mContext.startActivity(new Intent(mContext, AlarmListIDActivity.class));
                else
                    homepresenter.DrawOnlinePoSition();
                break;
            case R.id.ll_allcar:
                // Toggles the drawing. With isShowingOnline false, the first tap draws online
                // positions and sets the flag, and the next tap draws all vehicles and clears it.
                if (BaseApplication.isZF){
                    if (isShowingOnline){
                        homepresenter.DrawVehiclePosition();
                    }else {
                        homepresenter.DrawOnlinePoSition();
                    }
                    isShowingOnline=!isShowingOnline;
                }
                else
                    homepresenter.DrawVehiclePosition();
                break;
            case R.id.bt_enlarge:
                // Hides or shows the mileage panel and swaps the button image to match the new
                // state.
                if (enlarge) {
                    bt_enlarge.setBackground(mContext.getResources().getDrawable(R.drawable.top));
                    ll_mileage.setVisibility(View.GONE);
                    enlarge = false;
                } else {
                    bt_enlarge.setBackground(mContext.getResources().getDrawable(R.drawable.up));
                    ll_mileage.setVisibility(View.VISIBLE);
                    enlarge = true;
                }
                break;
        }
    }

    @Override
    public void Success(String msg, int result) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Fires after every camera settle, including those caused by DrawVehiclePosition's
        // moveCamera calls, but reclusters only while Refresh is true.
        if (Refresh)
            timeHandler.sendEmptyMessage(0);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // oldMarker is kept after this, so later map taps just hide the same window again.
        if (oldMarker != null)
            oldMarker.hideInfoWindow();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Taps on cluster markers are consumed, so the map does not run its default marker
        // handling. For any other marker it remembers the marker and clears Refresh, so later
        // camera moves do not trigger resetMarks' aMap.clear and wipe the shown info window.
        // Returning false lets the map handle the tap as usual. Refresh stays false until
        // DrawVehiclePosition sets it again.
        if(marker.getTitle().equals("Cluster"))
            return true;
        oldMarker = marker;
        Refresh=false;
        return false;
    }

    @Override
    public void showAlarmNumber(int alarmNum, int vehicleCount, int onlineCount, AlarmBean speeding, AlarmBean Fatigue, AlarmBean other) {
        // Numbers are concatenated into strings because setText(int) would treat them as string
        // resource ids.
        tv_total.setText(vehicleCount + "");
        tv_online.setText(onlineCount + "");

        // Each null bean leaves that panel's previous id, count and label unchanged.
        if (speeding != null) {
            speedingId = speeding.getAlarmTypeId();
            int SpeedNumber = speeding.getAlarmCount();
            tv_speeding.setText(SpeedNumber + "");
            tv_speeding_label.setText(speeding.getAlarmName());
        }
        if (Fatigue != null) {
            fatigueId = Fatigue.getAlarmTypeId();
            int FatigueNumber = Fatigue.getAlarmCount();
            tv_fatigue.setText(FatigueNumber + "");
            tv_fatigue_label.setText(Fatigue.getAlarmName());
        }
        if (other != null) {
            otherId = other.getAlarmTypeId();
            int OtherNumber = other.getAlarmCount();
            tv_other.setText(OtherNumber + "");
            tv_other_label.setText(other.getAlarmName());
        }

        // Badge rule: zero hides it, values up to 99 show as digits, and larger values show an
        // ellipsis. For example, 7 shows "7" and 120 shows "···".
        if (alarmNum != 0) {
            if(alarmNum<=99){
                tv_alarm_num.setText(alarmNum + "");
                tv_alarm_num.setVisibility(View.VISIBLE);
            }else {
                tv_alarm_num.setText("···");
            }
            tv_alarm_num.setVisibility(View.VISIBLE);
        } else {
            tv_alarm_num.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAlarmNumberZF(AlarmCountZF alarmCountZF) {
        // isZF layout: label1 is relabelled to show the online count in tv_total. Entries 0 to 3
        // of the alarm type list then fill label2 to label5 and the online, speeding, fatigue and
        // other fields, so the list needs at least four entries.
        TextView label=view.findViewById(R.id.label1);
        label.setText("当前在线");
        tv_total.setText(alarmCountZF.getOnlineCount()+"");

        TextView typeLabel=view.findViewById(R.id.label2);
        typeLabel.setText(alarmCountZF.getAlarmTypeCountList().get(0).getAlarmName());
        tv_online.setText(alarmCountZF.getAlarmTypeCountList().get(0).getAlarmCount());

        typeLabel=view.findViewById(R.id.label3);
        typeLabel.setText(alarmCountZF.getAlarmTypeCountList().get(1).getAlarmName());
        tv_speeding.setText(alarmCountZF.getAlarmTypeCountList().get(1).getAlarmCount());

        typeLabel=view.findViewById(R.id.label4);
        typeLabel.setText(alarmCountZF.getAlarmTypeCountList().get(2).getAlarmName());
        tv_fatigue.setText(alarmCountZF.getAlarmTypeCountList().get(2).getAlarmCount());

        typeLabel=view.findViewById(R.id.label5);
        typeLabel.setText(alarmCountZF.getAlarmTypeCountList().get(3).getAlarmName());
        // Only entry 3's id is stored, because in isZF mode the speeding and fatigue panels send
        // fixed codes.
        otherId = alarmCountZF.getAlarmTypeCountList().get(3).getAlarmTypeId();
        tv_other.setText(alarmCountZF.getAlarmTypeCountList().get(3).getAlarmCount());

        //消息个数
        int alarmNum = alarmCountZF.getMessUnread();
        if (alarmNum != 0) {
            // Same badge rule as showAlarmNumber, applied to the unread message count.
            tv_alarm_num.setText(alarmNum <= 99 ? alarmNum + "" : "···");
            tv_alarm_num.setVisibility(View.VISIBLE);
        } else {
            tv_alarm_num.setVisibility(View.GONE);
        }
    }

    @Override
    public void DrawVehiclePosition(ArrayList<MarkerOptions> list) {
        // A null or empty list keeps the old markerOptionsList and only clears Refresh. A
        // non-empty list replaces the stored options and queues a recluster, which runs after this
        // method returns and so after the camera moves issued below.
        if (list != null && list.size() > 0) {
            markerOptionsList.clear();
            markerOptionsList.addAll(list);
            timeHandler.sendEmptyMessage(0);
            LatLngBounds.Builder b = new LatLngBounds.Builder();
            for (int i = 0; i < list.size(); i++)
                b.include(list.get(i).getPosition());
            // Fits every position with 15 pixels of padding, then zooms out one level to leave
            // room around the outermost markers. Refresh is set after these calls.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 15));
            aMap.moveCamera(CameraUpdateFactory.zoomOut());
            Refresh = true;
        } else {
            setLocationMarker();
        }
    }

    /**
     * Only clears Refresh, stopping camera-driven reclustering until DrawVehiclePosition gets
     * positions again.
     */
    private void setLocationMarker() {
        Refresh = false;
    }

    @Override
    public void showTodayMileage(ArrayList<HomeTodayAlarm> list) {
        // An empty or null list shows the placeholder image instead of the list. Otherwise a new
        // adapter is built for each call.
        if (list == null || list.size() == 0) {
            lv_homelist.setVisibility(View.GONE);
            tv_nothing.setVisibility(View.VISIBLE);
        } else {
            MaintainListAdapter adapter = new MaintainListAdapter(mContext, list);
            lv_homelist.setAdapter(adapter);
            lv_homelist.setVisibility(View.VISIBLE);
            tv_nothing.setVisibility(View.GONE);
        }
    }

    /**
     * 聚合Marker
     */
    private void resetMarks() {
        // Uses the current camera's projection. Markers whose screen point lies within 0..width
        // and 0..height, inclusive, are kept. Clustering is greedy in list order: each marker
        // joins the first cluster whose reported bounds contain it, or starts a new one with a 60
        // distance. For example, with markers A, B and C in that order, A starts cluster 1, B
        // joins it if inside A's bounds, and C starts cluster 2 if outside.
        Projection projection = aMap.getProjection();
        int MAXDISTANCE = 60; //聚合距离
        //筛选出屏幕内的Marker
        markerOptionsListInView.clear();
        for (MarkerOptions markerOptions : markerOptionsList) {
            Point point = projection.toScreenLocation(markerOptions.getPosition());
            if (point.x >= 0 && point.y >= 0 && point.x <= width && point.y <= height)
                markerOptionsListInView.add(markerOptions);
        }
        // A new list is built on each pass, replacing the previous cluster set.
        clustersMarker = new ArrayList<MyMarkerCluster>();
        for (MarkerOptions markerOptions : markerOptionsListInView) {
            if (clustersMarker.size() == 0) {
                clustersMarker.add(new MyMarkerCluster(mContext, markerOptions, projection, MAXDISTANCE));
            } else {
                boolean isContains = false;
                for (MyMarkerCluster cl : clustersMarker) {
                    if (cl.getBounds().contains(markerOptions.getPosition())) {
                        cl.addMarker(markerOptions);
                        isContains = true;
                        break;
                    }
                }
                if (!isContains)
                    clustersMarker.add(new MyMarkerCluster(mContext, markerOptions, projection, MAXDISTANCE));
            }
        }
        // Each cluster gets its final position and icon before its options are read below.
        for (MyMarkerCluster cl : clustersMarker)
            cl.setpositionAndIcon();
        // Clears every overlay on the map, including a tapped marker's info window, before adding
        // one marker per cluster.
        aMap.clear();
        for (MyMarkerCluster cl : clustersMarker)
            aMap.addMarker(cl.getOptions());
        HideDiaLogLoading();
    }

    /**
     * 进入告警界面
     * 类型
     */
    private void ItentAlarmActivity(String alarmType, int checkAlarmType) {
        // alarmType goes in the ALARMTYPE extra. A checkAlarmType of 1 adds CheckALARMTYPE with
        // the value "123", and every call site here passes 1.
        Intent intent = new Intent(mContext, AlarmActivity.class);
        intent.putExtra(IConstants.mSpre_Constants.ALARMTYPE, alarmType);
        if (checkAlarmType == 1)
            intent.putExtra(IConstants.mSpre_Constants.CheckALARMTYPE, "123");
        mContext.startActivity(intent);
    }

    @Override
    public void showLoading() {
        // The dialog cannot be cancelled by the user.
        showDiaLogLoading(false);
    }

    @Override
    public void hideLoading() {
        HideDiaLogLoading();
    }

    @Override
    public void showError(String errorMsg) {
        // Shows the placeholder image alongside the toast; the list's own visibility is left as it
        // was.
        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
        tv_nothing.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle to the map view, which does not observe the fragment on its own.
        mapView.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing aMap makes the next onCreateView's setMapView fetch and configure the map
        // afresh.
        mapView.onDestroy();
        aMap = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the first data fetch if the fragment is destroyed before it runs.
        timeHandler.removeCallbacks(runnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }


    public void showDiaLogLoading(boolean iscancelable) {
        // Each call creates a fresh dialog. updataDig and pb_loading are repointed at it so
        // HideDiaLogLoading acts on the newest one.
        updataDig = new Dialog(mContext, R.style.loading_dialog);
        View updataView = UISafeUtils.inflate(R.layout.loading_dialog);
        updataDig.setContentView(updataView);
        updataDig.setCancelable(iscancelable);
        pb_loading = updataView.findViewById(R.id.pb_loading);
        updataDig.show();
    }

    public void HideDiaLogLoading() {
        // Expects showDiaLogLoading to have run at least once, since pb_loading is only assigned
        // there.
        pb_loading.clearAnimation();
        pb_loading.setVisibility(View.GONE);
        if (updataDig != null) {
            updataDig.dismiss();
        }
    }

    public static FragmentHome getInstance() {
        // Holder-class idiom: the JVM creates the instance once, when XxNetManagerInstance is
        // first initialized on the first call, and every call returns that same instance.
        return XxNetManagerInstance.mNetManager;
    }

    public static class XxNetManagerInstance {
        private static final FragmentHome mNetManager = new FragmentHome();
    }
}
