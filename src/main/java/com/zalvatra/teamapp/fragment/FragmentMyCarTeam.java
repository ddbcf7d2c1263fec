/*
 * Shows the user's vehicle teams as a list laid over an AMap map view, with a marker at the last
 * known location. onCreateView inflates the layout, wires the header and list, and prepares the
 * map. It then builds the presenter, which lives in a static field shared by every instance so
 * that the static getDate can reach it. onViewCreated posts getDate, which asks the presenter for
 * the team list; the presenter answers through showVehicleTeam. The first answer sizes and slides
 * in the list, and when that animation ends the map is shrunk to the space left and
 * setVehiclePosition is called on the presenter. DrawVehiclePosition replaces the map markers, and
 * the map view's lifecycle is forwarded from onResume, onPause and onDestroyView.
 */
package com.zalvatra.teamapp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.zalvatra.teamapp.Presenter.vehiclecontroller.VehicleTeamListPresenter;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.adapter.CarTeamListAdapter;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.model.VehicleTeam.VehicleTeamListBean;
import com.zalvatra.teamapp.utils.CommonUtils;
import com.zalvatra.teamapp.view.VehicleTeamListView;

import java.util.ArrayList;

public class FragmentMyCarTeam extends SupportMapFragment implements VehicleTeamListView, AMap.OnCameraChangeListener, AMap.OnMarkerClickListener,View.OnClickListener {



    private Context mContext;
    private TextView headTitleTv;
    private TextureMapView mapView;
    private AMap aMap;
    private UiSettings uiSettings;
    private View view;
    private Button bt_menu;
    private ListView lv_catteam;
    private CarTeamListAdapter carTeamAdpter;
    /**
     * Screen size in pixels, read once in setView and used later to size the map and place its
     * center point.
     */
    private int width,height;
    //设置加载Dialog
    private Dialog updataDig;
    private Animation operatingAnim;
    private Bundle savedInstanceState;
    private ProgressBar pb_loading;
    /**
     * Static, so each onCreateView overwrites the presenter seen by all instances and by getDate.
     */
    private static VehicleTeamListPresenter vehicleTeamListPresenter;

    /**
     * List height in pixels set by setListViewHeightBasedOnChildren; the animation-end callback
     * reads it again to size the map.
     */
    private int totalHeight=0;
    private String Tag="FragmentMyCarTeam";
    /**
     * True until the first data load of the current view sizes the list; onDestroyView sets it
     * back to true.
     */
    private boolean first=true;

    /**
     * Type passed to the last DrawVehiclePosition call; marker taps act only when it is -1.
     */
    private int actionType=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mycarteam, null);
        mContext = getActivity();
        // Kept so setMapView can pass the same bundle to the map view's onCreate.
        this.savedInstanceState=savedInstanceState;
        setView();
        setMapView(this.savedInstanceState);
        // Created after setView and setMapView, so any callback from the presenter finds the list
        // and map already in place.
        vehicleTeamListPresenter = new VehicleTeamListPresenter(this,mContext);
        return view;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A zero delay still defers getDate to a later pass of the message loop instead of running
        // it inside onViewCreated.
        timeHandler.postDelayed(runnable,0);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getDate();
        }
    };

    Handler timeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==0) {

            }
        }
    };
    /**
     * Does nothing while no presenter exists, for example before any onCreateView has run.
     */
    public static void getDate(){
        if (null!=vehicleTeamListPresenter) {
            vehicleTeamListPresenter.getVehicleTeamList();
        }

    }

    private void setView(){
        headTitleTv=view.findViewById(R.id.headTitleTv);
        bt_menu=view.findViewById(R.id.bt_menu);
        bt_menu.setVisibility(View.GONE);
        bt_menu.setOnClickListener(this);
        headTitleTv.setText(mContext.getString(R.string.car_team_title));
        // The pixel size of the default display is taken here, not the fragment's size, so later
        // map sizing assumes the fragment spans the screen height.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm =(WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        lv_catteam=(ListView)view.findViewById(R.id.lv_catteam);

        lv_catteam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });
    }
    private void setMapView(Bundle savedInstanceState){
        mapView=view.findViewById(R.id.map);
        // The map view needs onCreate with the saved state before its map is used.
        mapView.onCreate(savedInstanceState);
        // Gesture settings and listeners are applied once per view; onDestroyView unsets aMap.
        if (aMap == null) {
            aMap =  mapView.getMap();
            uiSettings = aMap.getUiSettings();
            uiSettings.setTiltGesturesEnabled(false);// 禁止倾斜手势
            uiSettings.setRotateGesturesEnabled(false);
            uiSettings.setZoomControlsEnabled(false); //隐藏 缩小放大按钮
            uiSettings.setLogoBottomMargin(-50);
            aMap.setOnCameraChangeListener(this);
            aMap.setOnMarkerClickListener(this);
        }

        // Initial marker at the location held in BaseApplication; the camera is centered there and
        // then set to zoom 12.
        LatLng loc =new LatLng(BaseApplication.LocLat,BaseApplication.LocLong);
        MarkerOptions markerOptions=new MarkerOptions();
        markerOptions.position(loc);
        markerOptions.draggable(true);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.iv_location));
        aMap.addMarker(markerOptions);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(loc));// 移动到指定位置
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));  //设置缩放比例

    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_menu:
                break;
        }
    }

    @Override
    public void showVehicleTeam(ArrayList<VehicleTeamListBean> data) {
        // A new adapter is built on every load and is given the presenter as well as the data.
        carTeamAdpter=new CarTeamListAdapter(mContext,data,vehicleTeamListPresenter);
        lv_catteam.setAdapter(carTeamAdpter);
        // The list is sized and animated only on the first data load of each view. Later loads
        // just swap the adapter, so the list keeps the height chosen for the first count.
        if (first){
            setListViewHeightBasedOnChildren();
            first=false;
        }

    }

    @Override
    public void DrawVehiclePosition(ArrayList<MarkerOptions> markerOptionslist,int type) {
        // Clearing removes every marker, including the location marker added in setMapView.
        aMap.clear();
        actionType=type;
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        // With markers, the camera fits the bounds of all positions with 15 pixels of padding and
        // then zooms out one more level. With none, it falls back to the single location marker at
        // zoom 12.
        if (markerOptionslist.size()>0){
            for (MarkerOptions markerOptions:markerOptionslist){
                //这个就是根据Marker数组  获取坐标并加入到一个相机集合里面
                b.include(markerOptions.getPosition());
                aMap.addMarker(markerOptions);
            }
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(),15));
            aMap.moveCamera(CameraUpdateFactory.zoomOut());
        }else {
            LatLng loc =new LatLng(BaseApplication.LocLat,BaseApplication.LocLong);
            MarkerOptions markerOptions=new MarkerOptions();
            markerOptions.position(loc);
            markerOptions.draggable(true);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.iv_location));
            aMap.addMarker(markerOptions);
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(loc));// 移动到指定位置
            aMap.moveCamera(CameraUpdateFactory.zoomTo(12));  //设置缩放比例
        }
    }

    /**
     * The list height uses fixed slots of 60 dp plus the divider height: four slots for two or
     * more rows, two slots for one row. For example, at 3 px per dp with a 2 px divider, that
     * gives 4 × 182 = 728 px or 2 × 182 = 364 px. With no adapter or zero rows it returns early,
     * so the map is not resized and setVehiclePosition is not called.
     */
    public void setListViewHeightBasedOnChildren() {
        ListAdapter listAdapter = lv_catteam.getAdapter();
        if (listAdapter == null) {
            return;
        }
        if (listAdapter.getCount() == 0) {
            return;
        }
        totalHeight = 0;
        if (listAdapter.getCount() > 1) {
            for (int i = 0; i < 4; i++) {
                totalHeight+=CommonUtils.dip2px(mContext.getApplicationContext(), 60)+lv_catteam.getDividerHeight();
            }
        }else if (listAdapter.getCount() == 1){
            for (int i = 0; i < 2; i++) {
                totalHeight+=CommonUtils.dip2px(mContext.getApplicationContext(), 60) +lv_catteam.getDividerHeight();
            }
        }
        // Changing the layout params in place and setting them back makes the list lay out again
        // at the new height.
        ViewGroup.LayoutParams params = lv_catteam.getLayoutParams();
        params.height = totalHeight;
        lv_catteam.setLayoutParams(params);

        Animation animation = AnimationUtils.loadAnimation(mContext,
                R.anim.from_the_bottom_up);
        lv_catteam.setAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The map gets the screen height minus the list height minus another 60 dp. For
                // example, 1920 − 728 − 180 = 1012 px, which puts the center point at (width / 2,
                // 506).
                ViewGroup.LayoutParams mapParams = mapView.getLayoutParams();
                mapParams.height = height-totalHeight-CommonUtils.dip2px(mContext.getApplicationContext(), 60);
                mapView.setLayoutParams(mapParams);
                // Vehicle positions are requested only after the map has been resized, so marker
                // fitting uses the final map area.
                vehicleTeamListPresenter.setVehiclePosition();
                aMap.setPointToCenter(width / 2, (height-totalHeight-CommonUtils.dip2px(mContext.getApplicationContext(), 60)) / 2);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (actionType==-1){

            // The marker title is passed as the key for opening team info.
            vehicleTeamListPresenter.IntentCarTeamInfo(marker.getTitle());
        }
        // Returning true consumes the tap, so the map's default marker click handling does not
        // run.
        return true;
    }

    @Override
    public void showLoading() {
        showDiaLogLoading(false);
    }

    public void showDiaLogLoading(boolean isCancel) {

    }

    @Override
    public void hideLoading() {
        HideDiaLogLoading();
    }

    public void HideDiaLogLoading() {

    }

    @Override
    public void Success(String msg, int type) {
        // Type 0 succeeds silently; any other type shows the message as a short toast.
        if (type!=0){
            Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showError(String msg) {
        HideDiaLogLoading();
        Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing aMap makes the next setMapView fetch the map again and reapply the gesture
        // settings and listeners. Resetting first lets the next view size its list again.
        mapView.onDestroy();
        aMap = null;
        first = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending getDate post so it cannot run after the fragment is destroyed.
        timeHandler.removeCallbacks(runnable);


    }


    /**
     * Holder-class singleton: the shared fragment is created when the holder class is first
     * initialized, and getInstance returns that same instance on every call.
     */
    public static class XxNetManagerInstance{
        private static final FragmentMyCarTeam mNetManager=new  FragmentMyCarTeam();
    }
    public static FragmentMyCarTeam getInstance(){
        return  XxNetManagerInstance.mNetManager;
    }
}
