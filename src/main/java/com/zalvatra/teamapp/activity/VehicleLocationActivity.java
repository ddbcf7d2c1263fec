/*
 * Shows one vehicle's live position on an AMap map, along with its speed, mileage and address, and
 * lets the user follow it, share its location, toggle traffic and open the position in an external
 * map app. onCreate reads the vehicle from the intent and, when an id is present, starts a
 * runnable that asks VehiclePresenter for the location every 20 seconds. The presenter calls back
 * through VehicleLocationView: showVehicleInfo fills the text panel, DrawVehiclePosition hands
 * over a marker that timeHandler draws on the main thread, and showError falls back to the app's
 * stored location. Follow state and share data live in fields that onClick reads later.
 */
package com.zalvatra.teamapp.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.zalvatra.teamapp.Presenter.vehiclecontroller.VehiclePresenter;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.adapter.Marker.HomeInfoWinAdapter;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.VehicleInfoZF;
import com.zalvatra.teamapp.model.VehicleLocation;
import com.zalvatra.teamapp.utils.MapUtil.AMapUtil;
import com.zalvatra.teamapp.utils.ShareUtil;
import com.zalvatra.teamapp.utils.UISafeUtils;
import com.zalvatra.teamapp.view.VehicleLocationView;

import java.util.Date;

public class VehicleLocationActivity extends BaseActivity implements AMap.OnMarkerClickListener, View.OnClickListener, VehicleLocationView {

    private TextView tv_registrationNo;
    private ImageView iv_collecation;
    private TextView tv_speed;
    private TextView tv_mileage;
    private TextView tv_mileage_day;
    private TextView tv_time_day;
    private TextView tv_location_time;
    private TextView tv_location_car;
    private Button btn_traffic;

    private LinearLayout ll_locationinfo;
    private Button bt_trajectory;//显示车辆轨迹
    private Button bt_collecation;//车辆关注
    private PopupWindow pop;
    private TextView headTitleTv;

    private Context mContext;

    private UiSettings uiSettings;
    private LatLng latLng;

    private MarkerOptions markerOptions;

    private View carmonitorview;
    private VehiclePresenter vehiclePresenter;
    /**
     * Mirrors whether the vehicle is followed; it is set from showVehicleInfo and Success and
     * decides whether the follow button sends a follow or an unfollow request.
     */
    private boolean ifcollecation = false;

    /**
     * -1 means no vehicle arrived in the intent, and in that case polling is never started.
     */
    private int vehicleId = -1;//车辆id
    /**
     * Guards the one-time slide-in of the info panel in showVehicleInfo.
     */
    private boolean Firast = true;
    /**
     * Lets the handler apply the zoom level only on the first drawn position, so later updates
     * keep whatever zoom the user picked.
     */
    private boolean Firstlocation = true;//第一次定位
    private int zoom = 15;//定位比例
    /**地图进行的操作*/
    private MapView mapView;
    private  AMap aMap;

    private VehicleInfoZF vehicleInfo;
    private int vehicleColor;
    private String vehicleNum;
    private HomeInfoWinAdapter adapter;
    private String carBrang = "";
    private Button bt_share;
    private LinearLayout ll_popup;
    private ShareUtil shareUtil;
    /**
     * Read as a millisecond timestamp; sharing is offered only while the current time is below it.
     */
    private double shareKey = 0;
    private String shareUrl = "";
    private String vehicleNo;
    private String GpsTime;
    private String locationAddress;
    /**
     * True means traffic is currently off, so the next tap turns it on.
     */
    private boolean iftraffic = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        carmonitorview = getLayoutInflater().inflate(R.layout.activity_carmonitor, null);
        setContentView(carmonitorview);//设置布局
        mContext = this;
        vehiclePresenter = new VehiclePresenter(this,this);
        markerOptions = new MarkerOptions();
        shareUtil = new ShareUtil(this);

        // getIntentDate may post the polling runnable before aMap exists, but the post is delayed
        // and runs on this thread's looper after onCreate returns, by which point setMapView has
        // assigned aMap.
        getIntentDate();
        setView();
        setMapView(savedInstanceState);
    }

    private void getIntentDate() {
        if (getIntent()!=null){
            Bundle bundle = getIntent().getExtras();
            if (bundle!=null){
                vehicleInfo = (VehicleInfoZF) bundle.getSerializable(IConstants.mSpre_Constants.SEARCHINFO);//得到车辆的相关信息
                if (vehicleInfo!=null){
                    vehicleId = vehicleInfo.getVehicleId();
                    carBrang = vehicleInfo.getRegistrationNo();
                    vehicleColor = vehicleInfo.getVehicleColor();
                    vehicleNum = vehicleInfo.getVehicleNum();
                }
            }
        }
        // Without a vehicle id there is nothing to query, so no loading dialog is shown and no
        // polling starts.
        if (vehicleId!=-1){
           showDiaLogLoading(false);
           timeHandler.postDelayed(runnable, 1000);//1秒后开始执行runnable；
        }
    }

    /**设置显示车辆相关信息*/
    private void setView() {
       bt_trajectory = findButtonById(R.id.bt_trajectory);
        bt_trajectory.setOnClickListener(this);

        bt_collecation = findButtonById(R.id.bt_collecation);
        bt_collecation.setOnClickListener(this);

        btn_traffic = findButtonById(R.id.btn_traffic);
        btn_traffic.setOnClickListener(this);

        ll_locationinfo = findLinearLayoutById(R.id.ll_locationinfo);
        tv_registrationNo = findTextViewById(R.id.tv_registrationNo);
        iv_collecation = findImageViewById(R.id.iv_collecation);
        tv_speed = findTextViewById(R.id.tv_speed);
        tv_mileage = findTextViewById(R.id.tv_mileage);
        tv_mileage_day= findTextViewById(R.id.tv_mileage_day);
        tv_time_day = findTextViewById(R.id.tv_time_day);
        tv_location_time = findTextViewById(R.id.tv_location_time);
        tv_location_car = findTextViewById(R.id.tv_location_car);
        findButtonById(R.id.bt_mycar).setOnClickListener(this);
        findButtonById(R.id.bt_zoomOut).setOnClickListener(this);
        findButtonById(R.id.bt_zoomIn).setOnClickListener(this);
        bt_share = findButtonById(R.id.bt_share);
        bt_share.setOnClickListener(this);
    }

    /**设置地图的属性值*/
    private void setMapView(Bundle savedInstanceState) {

        setTitle(true,mContext.getString(R.string.my_service_3),false,null);

        mapView = (MapView)findViewById(R.id.map);//实例化地图
        mapView.onCreate(savedInstanceState);
        // On a fresh activity aMap is null, so the map is configured once with hidden zoom
        // controls and this activity as the marker-click listener.
        if (aMap == null) {
            aMap = mapView.getMap();//获得地图的相关属性
            uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setLogoBottomMargin(-50);//隐藏掉高德地图的logo
            uiSettings.setZoomPosition(AMapOptions.ZOOM_POSITION_RIGHT_CENTER);
            aMap.setOnMarkerClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_trajectory:
                // latLng is set only by the handler after a vehicle marker has been drawn; until
                // then the button does nothing.
                if (latLng == null){
                    break;
                }
                // Only opens the external app when that package is installed; otherwise the user
                // just gets a toast.
                if (AMapUtil.isInstallByRead("com.autonavi.minimap")){
                    AMapUtil.startGaoDeMap(mContext,latLng.latitude+"",latLng.longitude+"");//打开高德地图
                }else {
                    Toast.makeText(mContext,"未安装高德地图",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_mycar:
                // Recenters on the most recent marker options that DrawVehiclePosition stored,
                // without changing the zoom.
                aMap.animateCamera(CameraUpdateFactory.changeLatLng(markerOptions.getPosition()));
                break;
            case R.id.bt_zoomIn:
                aMap.animateCamera(CameraUpdateFactory.zoomOut());
                break;
            case R.id.bt_zoomOut:
                aMap.animateCamera(CameraUpdateFactory.zoomIn());
                break;
            case R.id.bt_collecation:
                // The stored resource string chooses the request variant, and an empty one ends
                // the tap without sending a request.
                String resource = BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.DBRESOURCE, "");
                if (resource.equals("")){
                    return;
                }
                // Takes the last two characters, so the resource must be at least two long; for
                // example "ABZF" gives "ZF" and uses the variant that also sends number and
                // colour.
                String substring = resource.substring(resource.length() - 2, resource.length());
                if (substring.equals("ZF")){
                    // Sends the opposite of the current state, so a followed vehicle is
                    // unfollowed; ifcollecation itself changes only when Success reports the
                    // outcome.
                    if (ifcollecation){
                        vehiclePresenter.PostVehicleInfoZF(false,vehicleNum,vehicleColor,carBrang);
                    }else {
                        vehiclePresenter.PostVehicleInfoZF(true,vehicleNum,vehicleColor,carBrang);
                    }
                }else {
                    if (ifcollecation){
                        vehiclePresenter.PostVehicleInfo(false,carBrang);
                    }else {
                        vehiclePresenter.PostVehicleInfo(true,carBrang);
                    }
                }

                break;
            case R.id.bt_share:
                ShareView();
                // ShareView builds a new popup on each tap, which sets pop and ll_popup before
                // they are animated and shown here.
                ll_popup.startAnimation(AnimationUtils.loadAnimation(this,R.anim.activity_translate_in));
                pop.showAtLocation(carmonitorview, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.rl_weixin:
                 // The share methods use the plate, URL, address and time saved by the most recent
                 // showVehicleInfo.
                 shareUtil.shareWebpagerWx(vehicleNo, shareUrl, locationAddress, GpsTime);
                 HidePopWindow();
                break;
            case R.id.rl_qq:
                 shareUtil.ShareQQWeb(vehicleNo, shareUrl, locationAddress, GpsTime);
                 HidePopWindow();
                break;
            case R.id.rl_text:
                 ShareCopyText();
                 HidePopWindow();
                break;
            case R.id.parent:
                 HidePopWindow();
                break;
            case R.id.bt_cancel:
                 HidePopWindow();
                break;
            case R.id.btn_traffic:
                // Each tap flips the map layer and the button background together, so the
                // background always shows the current traffic state.
                if (iftraffic){
                    aMap.setTrafficEnabled(true);
                    iftraffic = false;
                    btn_traffic.setBackground(getResources().getDrawable(R.drawable.btn_road_condition_press));
                }else {
                    aMap.setTrafficEnabled(false);
                    iftraffic = true;
                    btn_traffic.setBackground(getResources().getDrawable(R.drawable.btn_road_condition));
                }

                break;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        // Closes the dialog opened in getIntentDate when polling started.
        HideDiaLogLoading();
    }

    /**显示车辆坐标信息*/
    @Override
    public void showVehicleInfo(VehicleLocation vehicleLocation) {
        vehicleNo = vehicleLocation.getRegistrationNo();//记录车牌号码
        GpsTime = vehicleLocation.getGpsTime();//记录定位时间
        tv_registrationNo.setText(vehicleNo);
        // Numbers are concatenated with an empty string to turn them into text for setText.
        tv_speed.setText(vehicleLocation.getGpsSpeed()+"");
        tv_location_time.setText(vehicleLocation.getGpsTime());
        locationAddress = vehicleLocation.getAddress();//记录定位的位置
        tv_location_car.setText(locationAddress);
        tv_mileage.setText(vehicleLocation.getMileage()+"");
        tv_mileage_day.setText(vehicleLocation.getTodayMileage()+"");
        tv_time_day.setText(vehicleLocation.getTodayTime()+"");
        // The panel starts hidden and slides in with the first result only; later polls just
        // update its text.
        if (Firast){
            Animation animation = AnimationUtils.loadAnimation(this,R.anim.from_the_bottom_up);
            ll_locationinfo.setAnimation(animation);
            ll_locationinfo.setVisibility(View.VISIBLE);
            Firast = false;
        }
        /**显示分享的内容*/
        shareKey = vehicleLocation.getShareKey();//记录分享的码值
        shareUrl = vehicleLocation.getShareUrl();//记录分享的网址
        // Truncates the key to a whole number of milliseconds so it can be compared with the
        // current time.
        long keyValue = (long) shareKey;
        long now = new Date().getTime();
        // For example, a key 5,000 ms ahead of now with a non-empty URL shows the button; nothing
        // here hides it again once it is visible.
        if (now<keyValue&&shareUrl.length() != 0){
            bt_share.setVisibility(View.VISIBLE);
        }
        Log.d("asd","isHadFocus:"+vehicleLocation.isHadFocus());
         // This only ever switches the follow icon on; switching it off happens in Success.
         if (vehicleLocation.isHadFocus()){
            ifcollecation = true;
            iv_collecation.setVisibility(View.VISIBLE);//显示收藏车辆图标
         }
    }

    /**封装返回的车辆经纬度信息*/
    @Override
    public void DrawVehiclePosition(MarkerOptions markerOptions) {
          // The field is created in onCreate, so the check passes for every result that arrives
          // after that.
          if (this.markerOptions!=null){
              // The message is queued, and the handler reads markerOptions when it processes it
              // rather than when it is sent.
              timeHandler.sendEmptyMessage(0);
              this.markerOptions = markerOptions;
          }
    }


    /**
     * Polling loop: each run sends one location request and re-posts itself 20 seconds later.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // An empty resource means no request and no re-post, so polling stops until the
            // activity is created again.
            String resource = BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.DBRESOURCE, "");
            if (!resource.equals("")){
                // The last two characters of the resource pick which presenter call is used, the
                // same way the follow button picks its request.
                String substring = resource.substring(resource.length() - 2, resource.length());
                if (substring.equals("ZF")){
                    vehiclePresenter.getVehicleLocationZF(vehicleId,vehicleNum,vehicleColor);//定位车辆位置
                    timeHandler.postDelayed(this,20000);//每隔20秒执行一次runnable；
                }else {
                    vehiclePresenter.getVehicleLocation(vehicleId);//定位车辆位置
                    timeHandler.postDelayed(this,20000);//每隔20秒执行一次runnable；
                }
            }

        }
    };


    /**
     * Runs on the thread that built the activity, so map changes for message 0 happen on the UI
     * thread.
     */
    Handler timeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                // Clearing first removes the previous marker, leaving only one vehicle marker on
                // the map.
                aMap.clear();//清空定位的位置信息
                aMap.addMarker(markerOptions);
                // Storing the position here is what enables the trajectory button.
                latLng = markerOptions.getPosition();//得到当前车辆的坐标
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                if (Firstlocation){
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
                    Firstlocation = false;
                }
            }
        }
    };


    @Override
    public void Success(String msg,int state) {
        // State -1 reports that the vehicle is not followed, and any other value reports that it
        // is; the icon is updated to match.
        if (state==-1){
            ifcollecation = false;
            iv_collecation.setVisibility(View.GONE);
        }else {
            ifcollecation = true;
            iv_collecation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showError(String msg) {
        UISafeUtils.showToast(mContext,msg,Toast.LENGTH_LONG);
        // This local LatLng hides the field, so after an error the trajectory button stays
        // inactive until a real position is drawn.
        LatLng latLng = new LatLng(BaseApplication.LocLat,BaseApplication.LocLong);//得到当前的坐标数据
        MarkerOptions markerOptions =  new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.draggable(true);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.iv_location));//自定义icon
        // The map is not cleared first, so this marker is added to whatever is already shown.
        aMap.addMarker(markerOptions);//标记当前位置
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        // Uses a wider fixed zoom of 12 and does not touch Firstlocation, so a later real fix
        // still applies the zoom of 15.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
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
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Removing the runnable stops the 20-second loop so that no further presenter requests are
        // made after destruction.
        timeHandler.removeCallbacks(runnable);//销毁该线程方法；
        vehiclePresenter = null;
    }



    private void ShareView() {

        // The popup fills the whole screen, and its own backdrop view (R.id.parent) dismisses it
        // through onClick.
        pop = new PopupWindow(mContext);
        View view = getLayoutInflater().inflate(R.layout.share_popupwindows, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pop.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // A background drawable together with focusable and outside-touchable lets the popup
        // receive focus and respond to touches outside its window.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        view.findViewById(R.id.parent).setOnClickListener(this);
        view.findViewById(R.id.rl_weixin).setOnClickListener(this);
        view.findViewById(R.id.rl_qq).setOnClickListener(this);
        view.findViewById(R.id.rl_text).setOnClickListener(this);
        view.findViewById(R.id.bt_cancel).setOnClickListener(this);
        // The activity switches to full screen while the popup is built; HidePopWindow clears the
        // same flag.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
    }


    private void HidePopWindow() {
        ll_popup.clearAnimation();
        pop.dismiss();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Clears only the full-screen bit and leaves the other window flags unchanged.
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
    }

    /**复制内容*/
    public void ShareCopyText(){
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies only the share URL, not the plate, address or time.
        cm.setText(shareUrl);
        UISafeUtils.showToast(mContext,"位置信息复制成功",Toast.LENGTH_LONG);
    }
    @Override
    public boolean onMarkerClick(final Marker marker) {


        // Returning false leaves the click unconsumed, so the map keeps its default marker-click
        // behaviour.
        return false;
    }
}
