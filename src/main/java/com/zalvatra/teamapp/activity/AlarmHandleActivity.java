/*
 * Shows a paged list of alarm records beside an AMap map, driven by AlarmHandlePresenter, which
 * calls back through the AlarmView methods Success, DrawAlarmPosition, showError and hideLoading.
 * onCreate reads the alarm type extras, builds the views and the map, then requests page 1.
 * Pull-down resets to page 1 and pull-up advances pagenumber, each after a 1000 ms delay. When the
 * CheckAlarmtype extra is non-empty, an edit mode lets rows be checked singly or all at once
 * through the static checkbox flag, and the checked unread message ids go to the presenter to be
 * marked read. onResume, onPause and onDestroy are forwarded to the map view.
 */
package com.zalvatra.teamapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.zalvatra.teamapp.Presenter.AlarmHandlePresenter;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.adapter.AlarmHandleAdapter;
import com.zalvatra.teamapp.adapter.Marker.HomeInfoWinAdapter;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.AlarmListBean;
import com.zalvatra.teamapp.utils.AlertDialogUtils;
import com.zalvatra.teamapp.utils.UISafeUtils;
import com.zalvatra.teamapp.view.AlarmView;
import com.zalvatra.teamapp.widget.PullToRefreshView;
import com.zalvatra.teamapp.widget.alertdialog.Effectstype;
import com.zalvatra.teamapp.widget.alertdialog.NiftyDialogBuilder;

import java.util.ArrayList;

public class AlarmHandleActivity extends BaseActivity implements AMap.OnMarkerClickListener, AlarmView,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener, AMap.OnMapClickListener{

    private MapView mapView;
    private AMap aMap;
    private UiSettings uiSettings;
    private Context mContext;
    private HomeInfoWinAdapter adapter;
    private AlarmHandlePresenter alarmpresenter;
    private AlarmHandleAdapter alarmadapter;
    private ArrayList<AlarmListBean> alarmListBeanArrayList;
    private PullToRefreshView mPullToRefreshView;
    private ListView lv_warm;
    private ImageView tv_nothing;
    /**
     * Page last requested from the presenter; header refresh and the type-2 callback set it back
     * to 1, and footer refresh increments it.
     */
    private int pagenumber = 1;
    /**
     * Passed to every getAlarmList call; onCreate overwrites it with the extra, and getStringExtra
     * returns null when that extra is absent.
     */
    private String alarmtype = "";
    /**
     * A non-empty value turns on the edit controls in setView.
     */
    private String CheckAlarmtype = "";
    private TextView bt_menu, tv_docheck;
    /**
     * Row index handed to setSelection on the next list Success; Success resets it to 0 whenever
     * pagenumber is 1.
     */
    private int Selection = 0;
    /**
     * True while edit mode is on; bt_menu clicks flip it together with the adapter's editMode.
     */
    private boolean check = false;
    private LinearLayout rl_check;
    /**
     * Static, so this select-all state is shared by every instance and outlives the activity;
     * setView resets it.
     */
    public static boolean checkbox;
    public static ImageView checkbox_all;
    /**
     * Last marker clicked that was not titled "Cluster"; onMapClick hides its info window.
     */
    private Marker oldMarker;
    private NiftyDialogBuilder niftyDialogBuilderShort;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        mContext = this;
        // The activity is passed as both the context and the AlarmView that receives results.
        alarmpresenter = new AlarmHandlePresenter(this, this);
        Intent intent = getIntent();
        if (intent != null) {
            // Extras are read before setView because setView decides from CheckAlarmtype whether
            // to wire the edit controls.
            alarmtype = intent.getStringExtra(IConstants.mSpre_Constants.ALARMTYPE);
            CheckAlarmtype = intent.getStringExtra(IConstants.mSpre_Constants.CheckALARMTYPE);
        }
        setView();
        setMapView(savedInstanceState);
        // The dialog opened here is closed by the presenter's later hideLoading callback.
        showDiaLogLoading(false);
        alarmpresenter.getAlarmList(pagenumber, alarmtype);
    }

    private void setView() {
        findTextViewById(R.id.headTitleTv).setText(mContext.getString(R.string.my_service_11));
        findLinearLayoutById(R.id.backIv).setOnClickListener(this);

        lv_warm = findListViewById(R.id.lv_warm);
        tv_nothing = findImageViewById(R.id.tv_nothing);
        // bt_menu, checkbox_all, rl_check and tv_docheck are looked up and given click listeners
        // only in this branch, that is, only when CheckAlarmtype is non-empty.
        if (CheckAlarmtype != null && CheckAlarmtype.length() > 0) {
            bt_menu = findTextViewById(R.id.bt_menu);
            bt_menu.setVisibility(View.VISIBLE);
            bt_menu.setOnClickListener(this);
            checkbox_all = findImageViewById(R.id.checkbox_all);
            // The static flag is cleared here because it may still hold a value from an earlier
            // instance.
            checkbox = false;
            checkbox_all.setOnClickListener(this);
            rl_check = findLinearLayoutById(R.id.rl_check);
            tv_docheck = findTextViewById(R.id.tv_docheck);
            tv_docheck.setOnClickListener(this);
        }

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltorefresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager winmanger = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display dis = winmanger.getDefaultDisplay();
        dis.getMetrics(metric);
        // This one list is shared by every adapter built later; Success and the click handlers
        // change it in place.
        alarmListBeanArrayList = new ArrayList<AlarmListBean>();
    }

    private void setMapView(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.map);

        // Weights of 0 for the map and 1 for the list hand any extra height in the parent
        // LinearLayout to the list.
        LinearLayout.LayoutParams mapparams = (LinearLayout.LayoutParams) mapView.getLayoutParams();
        mapparams.weight = 0f;
        LinearLayout.LayoutParams listparams = (LinearLayout.LayoutParams) ((RelativeLayout)findViewById(R.id.ll_alarmlist)).getLayoutParams();
        listparams.weight = 1f;
        mapparams.weight = 0f;
        // The saved state is forwarded to the map view before getMap is used, as the map view's
        // lifecycle calls require.
        mapView.onCreate(savedInstanceState);
        // aMap is null only on the first call, so listeners and the info window adapter are
        // attached once.
        if (aMap == null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
            uiSettings.setLogoBottomMargin(-50);
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setZoomControlsEnabled(false);
            aMap.setOnMarkerClickListener(this);
            aMap.setOnMarkerClickListener(this);
            aMap.setOnMapClickListener(this);
            // 设置报警信息窗口适配器
            adapter = new HomeInfoWinAdapter(mContext);
            // Info windows for markers are built by HomeInfoWinAdapter.
            aMap.setInfoWindowAdapter(adapter);


        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping empty map closes the info window of the last clicked marker, if any.
        if(oldMarker!= null){
            oldMarker.hideInfoWindow();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Returning true for "Cluster" markers consumes the click, so no default handling runs and
        // oldMarker keeps its old value; other markers return false and the map handles them as
        // usual.
        if(marker.getTitle().equals("Cluster")){
            return true;
        }
        oldMarker = marker;
        return false;
    }

    @Override
    public void hideLoading() {
        HideDiaLogLoading();
    }

    /**
     * type -1 shows the empty placeholder. type 2 arrives after marking messages as read: it
     * reloads from page 1 and leaves edit mode. Any other type replaces the shown rows with list
     * and hides the placeholder.
     */
    @Override
    public void Success(final ArrayList<AlarmListBean> list, int type) {
        if (type == -1) {
            tv_nothing.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            // pagenumber is set to 1 before the request, so the reload starts from the first page.
            pagenumber = 1;
            alarmpresenter.getAlarmList(pagenumber, alarmtype);
            mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
            rl_check.setVisibility(View.GONE);
            bt_menu.setText("编辑");
            alarmadapter.editMode = false;
            check = false;
        } else {
            // The shown rows become exactly list, so each result replaces the rows rather than
            // adding to them.
            alarmListBeanArrayList.clear();
            alarmListBeanArrayList.addAll(list);
            tv_nothing.setVisibility(View.GONE);
            if (CheckAlarmtype != null && CheckAlarmtype.length() > 0) {
            }
            // Each result builds a new adapter, so the old adapter's editMode is read first and
            // copied over; a reload during editing then keeps the checkboxes.
            boolean editMode = false;
            if (alarmadapter != null) {
                editMode = alarmadapter.editMode;
            }
            alarmadapter = new AlarmHandleAdapter(mContext, alarmListBeanArrayList, aMap, alarmpresenter);
            if (editMode) {
                alarmadapter.editMode = true;
            }
            lv_warm.setAdapter(alarmadapter);
            // Example: a page-1 result of 20 rows scrolls to row 0 and stores 19; the next result
            // with pagenumber 2 scrolls to row 19, the last row of the earlier list.
            if (pagenumber == 1) {
                Selection = 0;
            }

            lv_warm.setSelection(Selection);
            Selection = list.size() - 1;
        }
    }

    @Override
    public void showError(String error) {
        UISafeUtils.showToast(mContext, error, Toast.LENGTH_LONG);

    }

    @Override
    public void DrawAlarmPosition(ArrayList<MarkerOptions> options) {
        // Existing markers are removed, then each option is added and its position widens the
        // bounds.
        aMap.clear();
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (MarkerOptions marker : options) {
            boundsBuilder.include(marker.getPosition());
            aMap.addMarker(marker);
        }
        LatLngBounds bounds = boundsBuilder.build();
        // After fitting every marker inside the bounds, the camera zooms out one level.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10)); // 第二个参数为四周留空宽度
        aMap.moveCamera(CameraUpdateFactory.zoomOut());
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Runs 1000 ms later. A true result from isLastPage() means no further page, and load-more
        // is then disabled.
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (alarmpresenter.isLastPage()) {
                    Toast.makeText(mContext, mContext.getString(R.string.no_more_maintenance), Toast.LENGTH_SHORT).show();
                    mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
                } else {
                    pagenumber++;
                    alarmpresenter.getAlarmList(pagenumber, alarmtype);
                }
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // After 1000 ms, page 1 is requested again and load-more is turned back on, since footer
        // refresh may have turned it off.
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                pagenumber = 1;
                alarmpresenter.getAlarmList(pagenumber, alarmtype);
                mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view needs the activity's resume, pause and destroy calls to run its own
        // lifecycle.
        mapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;
            case R.id.bt_menu:
                // Turning edit mode on or off builds a new adapter over the same list with the
                // matching editMode, so every row is redrawn; the bottom bar rl_check shows or
                // hides with it.
                if (!check) {
                    bt_menu.setText("取消");
                    alarmadapter = new AlarmHandleAdapter(mContext, alarmListBeanArrayList, aMap, alarmpresenter);
                    alarmadapter.editMode = true;
                    lv_warm.setAdapter(alarmadapter);
                    check = true;
                    rl_check.setVisibility(View.VISIBLE);
                } else {
                    rl_check.setVisibility(View.GONE);
                    bt_menu.setText("编辑");
                    alarmadapter = new AlarmHandleAdapter(mContext, alarmListBeanArrayList, aMap, alarmpresenter);
                    alarmadapter.editMode = false;
                    lv_warm.setAdapter(alarmadapter);
                    check = false;
                }
                break;
            case R.id.checkbox_all:
                // Toggles the static flag and icon. Rows change only while the adapter is in edit
                // mode (editMode).
                if (checkbox) {
                    checkbox = false;
                    checkbox_all.setBackground(mContext.getResources().getDrawable(R.drawable.unselected));
                    if (alarmadapter.editMode) {
                        // Every loaded row's check flag follows the select-all state;
                        // notifyDataSetChanged then redraws the rows.
                        for (int i = 0; i < alarmListBeanArrayList.size(); i++) {
                            alarmListBeanArrayList.get(i).setCheck(false);
                        }
                        alarmadapter.notifyDataSetChanged();
                    }
                } else {
                    checkbox = true;
                    checkbox_all.setBackground(mContext.getResources().getDrawable(R.drawable.selected));
                    if (alarmadapter.editMode) {
                        for (int i = 0; i < alarmListBeanArrayList.size(); i++) {
                            alarmListBeanArrayList.get(i).setCheck(true);
                        }
                        alarmadapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.tv_docheck:
                // Collects the ids of rows that are checked and have messState 0, joined with
                // commas; example: checked rows with id 5 (state 0), 7 (state 1) and 9 (state 0)
                // give "5,9".
                String msgIds = "";
                for (AlarmListBean alarmbean : alarmListBeanArrayList) {
                    if (alarmbean.isCheck() && alarmbean.getMessState() == 0) {
                        if (msgIds.equals("")) {
                            msgIds += alarmbean.getMessId();
                        } else {
                            msgIds += "," + alarmbean.getMessId();
                        }
                    }
                }
                // With no matching rows, no dialog opens and a toast asks for a selection first.
                if (!msgIds.equals("")) {
                    final String finalMsgIds = msgIds;
                    niftyDialogBuilderShort = AlertDialogUtils.showDialog(mContext, Effectstype.SlideBottom, "询问",
                            "确认要标记为已读吗?", mContext.getString(R.string.cancel), mContext.getString(R.string.confirm), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Cancel only closes the dialog, leaving the selection as it
                                    // is.
                                    niftyDialogBuilderShort.dismiss();
                                }
                            }, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Rows are cleared before the request. The type-2 callback
                                    // reloads page 1.
                                    alarmListBeanArrayList.clear();
                                    alarmadapter.notifyDataSetChanged();
                                    alarmpresenter.setAlarmList(finalMsgIds);
                                    niftyDialogBuilderShort.dismiss();
                                    // The select-all flag and its icon are reset, since the rows
                                    // that were checked have been cleared.
                                    checkbox = false;
                                    checkbox_all.setBackground(mContext.getResources().getDrawable(R.drawable.unselected));
                                }
                            });
                } else {
                    Toast.makeText(mContext, "选择后再进行操作", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void showLoading() {

    }
}
