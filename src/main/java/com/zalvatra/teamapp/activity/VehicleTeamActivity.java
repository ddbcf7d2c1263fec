/*
 * Shows one vehicle team as a sliding-menu list of its vehicles under an AMap map that marks one
 * vehicle at a time. onCreate reads the team id and name from the launching Intent, sets up the
 * list and map, and then asks VehicleTeamPresenter for the team's vehicles. Results come back
 * through the VehicleTeamView methods this activity implements, mainly showOneCarTeamList and
 * DrawVehiclePosition. When the list arrives, its height is fixed and a slide-up animation plays;
 * after it, the map shrinks to the space left and the first vehicle's position is requested. Row
 * taps, row menu buttons and the filter screen's result each ask the presenter for another
 * vehicle, and the result and FristMove flags decide how the camera moves to it.
 */
package com.zalvatra.teamapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.zalvatra.teamapp.Presenter.vehiclecontroller.VehicleTeamPresenter;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.adapter.CarTeamAdapter;
import com.zalvatra.teamapp.adapter.Marker.HomeInfoWinAdapter;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.VehicleInfoZF;
import com.zalvatra.teamapp.model.VehicleTeam.OneVehicleTeam;
import com.zalvatra.teamapp.utils.CommonUtils;
import com.zalvatra.teamapp.view.VehicleTeamView;
import com.zalvatra.teamapp.widget.SlideAndDragList.Menu;
import com.zalvatra.teamapp.widget.SlideAndDragList.MenuItem;
import com.zalvatra.teamapp.widget.SlideAndDragList.SlideAndDragListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title:车队车辆地图
 */
public class VehicleTeamActivity extends BaseActivity implements AdapterView.OnItemClickListener, SlideAndDragListView.OnMenuItemClickListener, AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, VehicleTeamView, AMap.OnMapClickListener, View.OnClickListener {
    //车辆信息的滑动列表listview
    private SlideAndDragListView lv_carteam;
    /**
     * Vehicles of the team as last delivered to showOneCarTeamList; it starts empty, is handed
     * whole to the filter screen, and is searched by registration number in onActivityResult.
     */
    private ArrayList<OneVehicleTeam> oneVehicleTeamArrayList;
    //信息列表适配器
    private CarTeamAdapter oneCarTeamAdapter;
    private AMap aMap;
    private UiSettings uiSettings;
    private MapView mapView;
    //车队id
    private int TradId;
    private Context mContext;
    //要显示在地图上的标签
    private List<Marker> mapScreenMarkers;
    //marker信息窗口适配器
    private HomeInfoWinAdapter adapter;
    //判断搜索的车辆是不是在车辆队列里，有的话就选中这辆车的信息
    private boolean result = false;
    private VehicleTeamPresenter oneTeamListPresenter;
    //地图上的标签Marker声明
    private Marker oldMarker;
    /**
     * True until the first position is drawn; that first draw zooms to 13.5, and later draws keep
     * whatever zoom the user has.
     */
    private boolean FristMove = true;
    /**
     * Screen width and height in pixels, filled by setMapView and used to size and re-centre the
     * map once the list height is known.
     */
    private int width;
    private int height;
    /**
     * List height in pixels, built by setListViewHeightBasedOnChildren and read again in the
     * animation-end callback to give the map the remaining height.
     */
    private int totalHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carteam);
        // mContext must be set before setView, which passes it to CommonUtils.getDrawable for the
        // title button.
        mContext = this;
        // setView must run before the check below, because it is what fills TradId from the
        // Intent.
        setView();
        setMapView(savedInstanceState);
        oneTeamListPresenter = new VehicleTeamPresenter(this, this);
        oneVehicleTeamArrayList = new ArrayList<>();
        mapScreenMarkers = new ArrayList<Marker>();
        // With no team id in the Intent, TradId stays 0 and no list is requested, so the list and
        // the map stay empty.
        if (TradId != 0) {
            oneTeamListPresenter.getOneTeamList(TradId, 10, 1);
        }

    }

    /**
     * 标题
     */
    private void setView() {
        Intent intent = getIntent();
        if (intent != null) {
            String CarTeamName = intent.getStringExtra(IConstants.mSpre_Constants.CARTEAMNAME);
            // A missing extra leaves TradId at 0, which onCreate treats as no team.
            TradId = intent.getIntExtra(IConstants.mSpre_Constants.TradId, 0);
            setTitle(true, CarTeamName, true, CommonUtils.getDrawable(mContext, R.drawable.screen));
            // The title's right-hand button opens the filter screen through onClick.
            findButtonById(R.id.bt_menu).setOnClickListener(this);
        }
        lv_carteam = (SlideAndDragListView) findViewById(R.id.lv_carteam);
        //给列表设置按钮
        lv_carteam.setMenu(initMenu());
        //列表点击事件
        lv_carteam.setOnItemClickListener(this);
        //列表按钮item点击事件
        lv_carteam.setOnMenuItemClickListener(this);
    }

    /**
     * 地图控制
     *
     * @param savedInstanceState
     */
    private void setMapView(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.map);
        /**
         * 重要参数
         *在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
         */
        mapView.onCreate(savedInstanceState);
        /**
         * 初始化地图控制器对象
         */
        if (aMap == null) {
            // The null check means the map controller, gesture settings, listeners and info-window
            // adapter are set up only once.
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
            uiSettings.setTiltGesturesEnabled(false);
            uiSettings.setRotateGesturesEnabled(false);
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setLogoBottomMargin(-50);
            aMap.setOnCameraChangeListener(this);// 对amap添加移动地图事件监听器
            aMap.setOnMarkerClickListener(this);// 对marker标注点点击响应事件
            aMap.setOnMapClickListener(this);
            //设置marker窗口显示的信息
            adapter = new HomeInfoWinAdapter(mContext);
            aMap.setInfoWindowAdapter(adapter);

        }
        // Screen size is read in pixels so the map can later be sized to screen height minus list
        // height minus 60dp.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    // 车辆信息列表按钮
    public Menu initMenu() {
        // Builds two buttons revealed right to left on each row, and their order fixes
        // buttonPosition in onMenuItemClick. The first (position-monitoring icon) is 0 and goes to
        // IntentCarMonitor; the second (running-track icon) is 1 and goes to IntentTrajectory.
        Menu menu = new Menu(false, 0);
        menu.addItem(new MenuItem.Builder().setWidth((int) getResources().getDimension(R.dimen.slv_item_bg_btn_width_img))
                .setBackground(CommonUtils.getDrawable(this, R.drawable.carteam_surveillanceback))//设置按钮背景图
                .setIcon(getResources().getDrawable(R.drawable.position_monitoring))//设置按钮图标
                .setText(getString(R.string.my_service_3))//设置按钮描述
                .setDirection(-1)//设置从右到左
                .setTextColor(Color.WHITE)//设置字体颜色
                .setTextSize(13)//设置字体大小
                .build());
        menu.addItem(new MenuItem.Builder().setWidth((int) getResources().getDimension(R.dimen.slv_item_bg_btn_width_img))//设置宽度
                .setBackground(CommonUtils.getDrawable(this, R.drawable.carteam_runningback))//设置按钮背景图
                .setDirection(-1)//设置从右到左
                .setIcon(getResources().getDrawable(R.drawable.running_track))//设置按钮图标
                .setText(getString(R.string.my_service_2))//设置按钮描述
                .setTextColor(Color.WHITE)//设置字体颜色
                .setTextSize(13)//设置字体大小
                .build());
        return menu;
    }

    /**
     * 显示车辆列表信息
     *
     * @param oneVehicleTeamArrayList
     */
    @Override
    public void showOneCarTeamList(ArrayList<OneVehicleTeam> oneVehicleTeamArrayList) {
        lv_carteam.setOnItemClickListener(this);
        lv_carteam.setOnMenuItemClickListener(this);
        // The delivered list replaces the field, so the filter screen and the search in
        // onActivityResult work on this list, and a fresh adapter replaces any earlier one.
        this.oneVehicleTeamArrayList = oneVehicleTeamArrayList;
        oneCarTeamAdapter = new CarTeamAdapter(mContext, this.oneVehicleTeamArrayList);
        //列表适配器
        lv_carteam.setAdapter(oneCarTeamAdapter);
        //重设列表的高度
        setListViewHeightBasedOnChildren();
    }

    /**
     * 车辆列表信息高度
     */
    public void setListViewHeightBasedOnChildren() {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = lv_carteam.getAdapter();
        // With no adapter or no rows nothing is resized, so the map keeps its layout height and no
        // first position is requested from here.
        if (listAdapter == null || listAdapter.getCount() == 0) {
            return;
        }
        Log.d("asd", "listAdapter.getCount():" + listAdapter.getCount());
        // 动态改变地图界面大小

        if (listAdapter.getCount() > 3) {
            // With four or more rows the loop runs five times (i from 0 to 4) whatever the count,
            // so the list is given five row heights of 52dp plus divider.
            for (int i = 0; i <= 4; i++) {
                totalHeight += CommonUtils.dip2px(mContext.getApplicationContext(), 52) + lv_carteam.getDividerHeight(); // 统计所有子项的总高度

            }
        } else {
            // With three or fewer rows the loop runs count + 1 times. For example, 2 rows with
            // 52dp converting to 104px and a 1px divider add 3 × 105 = 315px.
            for (int i = 0; i <= listAdapter.getCount(); i++) {
                totalHeight += CommonUtils.dip2px(mContext.getApplicationContext(), 52) + lv_carteam.getDividerHeight(); // 统计所有子项的总高度

            }
        }

        // The list takes the computed height before the slide-up animation starts.
        ViewGroup.LayoutParams params1 = lv_carteam.getLayoutParams();
        params1.height = totalHeight;
        lv_carteam.setLayoutParams(params1);
        // The list slides up from the bottom, and the map is resized and re-centred only in
        // onAnimationEnd, after that slide finishes.
        final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.from_the_bottom_up);
        lv_carteam.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ViewGroup.LayoutParams params = mapView.getLayoutParams();
                // Map height is screen height minus list height minus 60dp. For example, a 1920px
                // screen, a 315px list and 60dp = 120px give 1485px.
                params.height = height - totalHeight - CommonUtils.dip2px(mContext.getApplicationContext(), 60.0F);
                mapView.setLayoutParams(params);
                // Moves the map's centre point to the middle of the shrunk map, so camera moves
                // place a vehicle in the middle of the visible area.
                aMap.setPointToCenter(width / 2, (height - totalHeight - CommonUtils.dip2px(mContext.getApplicationContext(), 60.0F)) / 2);
                // Once the layout is final, asks for the position of row 0, the first vehicle.
                oneTeamListPresenter.setOneCarPosition(0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 地图显示车辆位置
     *
     * @param markList 车辆标签信息
     */
    @Override
    public void DrawVehiclePosition(ArrayList<MarkerOptions> markList) {

        // Removes every marker first, then draws only the first MarkerOptions of the list, with
        // its title and a fixed icon centred on the point; an empty list leaves the map blank.
        aMap.clear();
        LatLng latlang;
        if (markList.size() != 0) {
            latlang = markList.get(0).getPosition();
            Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .position(latlang)
                    .title(markList.get(0).getTitle())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.other_location_map)));

            // Picks the camera move. A search result (result true) jumps without animation and
            // resets the flag. The very first position animates to zoom 13.5 over 500 ms and
            // clears FristMove. Any later position pans with animation at the current zoom.
            if (result) {
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlang));
                result = false;
            } else if (FristMove) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlang, 13.5f), 500, null);
                FristMove = false;
            } else {
                aMap.animateCamera(CameraUpdateFactory.newLatLng(latlang));
            }
            // 显示标记信息内容
            marker.showInfoWindow();
        }
    }

    @Override
    public void onClick(View v) {
        // The filter screen receives the whole current vehicle list and replies with request code
        // 0, which onActivityResult handles.
        if (v.getId() == R.id.bt_menu) {
            Intent intent = new Intent(mContext, ScreenTeamActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(IConstants.mSpre_Constants.SCREENINFOLIST, oneVehicleTeamArrayList);
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * 车辆列表条目点击事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 请求位置参数的操作
        aMap.clear();
        // The row index is passed as is, so it must match the order of the list the adapter was
        // built from; the old marker has already been cleared above.
        oneTeamListPresenter.setOneCarPosition(position);
    }

    /*
     *列表条目里面的历史轨迹和车辆监控点击事件listview 右隐藏按钮item点击事件
     */
    @Override
    public int onMenuItemClick(View v, int position, int buttonPosition, int direction) {
        //历史轨迹
        if (buttonPosition == 1) {
            oneTeamListPresenter.IntentTrajectory(position);
        }
        //车辆监控
        if (buttonPosition == 0) {
            oneTeamListPresenter.IntentCarMonitor(position);
        }
        // Only buttonPosition 0 and 1 trigger anything, and the method returns 0 in every case.
        return 0;
    }

    /*地图响应地操作*/
    @Override
    public void onCameraChange(CameraPosition position) {

    }


    @Override
    public void onCameraChangeFinish(CameraPosition position) {

    }

    /**
     * 点击地图时隐藏上次点击的marker信息窗口
     *
     * @param position
     */
    @Override
    public void onMapClick(LatLng position) {
        // Only the most recently tapped marker is tracked; before any tap oldMarker is null and a
        // map tap does nothing.
        if (oldMarker != null) {
            oldMarker.hideInfoWindow();
        }
    }

    /**
     * 单击一个marker点后执行的方法
     *
     * @param marker
     * @return true:表示拦截，自己处理click事件.false：未拦截，看默认marker，infowindow
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        oldMarker = marker;
        return false;
    }

    /*对MapView的管理，在activity执行对应生命周期时，执行相应的MapView函数，实现地图生命周期管理*/
    @Override
    public void onResume() {
        // Each lifecycle callback is forwarded to mapView after super, matching the
        // mapView.onCreate call made in setMapView.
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
    }


    /**
     * 加载框显示
     */
    @Override
    public void showLoading() {

        showDiaLogLoading(false);
    }

    @Override
    public void hideLoading() {
        HideDiaLogLoading();
    }

    @Override
    public void Success(String value, int type) {
        Toast.makeText(mContext, value, Toast.LENGTH_LONG).show();
    }

    /**
     * 请求失败提示信息
     *
     * @param msg 提示信息
     */
    @Override
    public void showError(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
        // Besides the toast, a failure also closes the loading dialog.
        HideDiaLogLoading();
    }

    /**
     * 选中车辆后，显示车辆的位置标签信息
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on RESULT_OK with a non-null VehicleInfoZF under SEARCHINFO; any other result
        // leaves the map and list unchanged.
        if (resultCode == RESULT_OK) {
            Bundle b = data.getExtras();
            if (b != null) {
                VehicleInfoZF mVehicleInfo = (VehicleInfoZF) b.getSerializable(IConstants.mSpre_Constants.SEARCHINFO);
                if (mVehicleInfo != null) {
                    // The flag is raised before the request so that the next DrawVehiclePosition
                    // jumps the camera instead of animating it.
                    result = true;
                    // This vehicle is looked up by its registration number, not by list index.
                    oneTeamListPresenter.setOneCarPosition(mVehicleInfo.getRegistrationNo());
                    for (int i = 0; i < oneVehicleTeamArrayList.size(); i++) {
                        // Scrolls to the first row whose registration number equals the searched
                        // one; with no match the list selection is left as it was.
                        if (oneVehicleTeamArrayList.get(i).getRegistrationNo().equals(mVehicleInfo.getRegistrationNo())) {
                            lv_carteam.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }
    }


}
