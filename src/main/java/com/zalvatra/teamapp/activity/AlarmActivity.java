/*
 * Shows a paged list of alarms next to a map of their positions, and lets the user mark selected
 * unread alarms as read. onCreate reads an alarm type and an optional check type from the intent,
 * builds the list and map, then asks AlarmPresenter for page 1. The presenter answers through the
 * AlarmView callbacks Success, DrawAlarmPosition, showError and hideLoading. Pull-down and pull-up
 * gestures reset or advance pagenumber before asking again. Edit mode is held in the adapter's
 * editMode flag, mirrored by check, and carried over each time the adapter is rebuilt.
 */
package com.zalvatra.teamapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.zalvatra.teamapp.Presenter.AlarmPresenter;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.adapter.AlarmAdapter;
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

public class AlarmActivity extends BaseActivity implements AMap.OnMarkerClickListener, AlarmView, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener, AMap.OnMapClickListener {

    private AlarmPresenter alarmpresenter;
    /**
     * Page sent with every list request. It is reset to 1 on create, on header refresh and on a
     * type 2 Success, and raised by one on footer refresh.
     */
    private int pagenumber = 1;
    private ListView lv_warm;
    private TextView bt_menu;
    private AlarmAdapter alarmadapter;
    private AMap aMap;
    private MapView mapView;
    private UiSettings uiSettings;
    private ArrayList<AlarmListBean> alarmListBeanArrayList;
    /**
     * Filter sent with every request. The intent extra overwrites the empty default, so it becomes
     * null when the extra is absent.
     */
    private String alarmtype = "";
    private PullToRefreshView mPullToRefreshView;
    private HomeInfoWinAdapter adapter;
    private Context mContext;
    /**
     * List position restored after a new adapter is set. It is 0 for page 1, and otherwise the
     * last index of the previous response.
     */
    private int Selection = 0;
    private ImageView tv_nothing;
    private TextView tv_docheck;
    private LinearLayout rl_check;
    /**
     * Select-all icon and its state. Both are public static, so they outlive one instance and can
     * be reached from other classes; the flag is reset to false in setView and after confirming.
     */
    public static ImageView checkbox_all;
    public static boolean checkbox = false;
    /**
     * When non-empty, the edit button, select-all icon and mark-read bar are wired up; otherwise
     * those fields stay null.
     */
    private String CheckAlarmtype = "";
    /**
     * True while the list shows edit mode; it flips with each press of bt_menu.
     */
    private boolean check = false;
    private NiftyDialogBuilder niftyDialogBuilderShort;
    /**
     * Last tapped marker that is not a cluster; a tap on empty map hides its info window.
     */
    private Marker oldMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        mContext = this;
        // The presenter gets both the activity and the view interface, and it receives every list
        // and mark-read request.
        alarmpresenter = new AlarmPresenter(this, AlarmActivity.this);
        Intent intent = getIntent();
        if (intent != null) {
            alarmtype = intent.getStringExtra(IConstants.mSpre_Constants.ALARMTYPE);
            CheckAlarmtype = intent.getStringExtra(IConstants.mSpre_Constants.CheckALARMTYPE);
        }
        // Views and map are prepared before the first request, so the callbacks find lv_warm,
        // tv_nothing and aMap in place.
        setView();
        setMapView(savedInstanceState);
        showDiaLogLoading(false);
        alarmpresenter.getAlarmList(pagenumber, alarmtype);
    }

    private void setView() {
        findTextViewById(R.id.headTitleTv).setText(mContext.getString(R.string.alarmtitle));
        findLinearLayoutById(R.id.backIv).setOnClickListener(this);
        lv_warm = findListViewById(R.id.lv_warm);
        tv_nothing = findImageViewById(R.id.tv_nothing);
        if (CheckAlarmtype != null && CheckAlarmtype.length() > 0) {
            bt_menu = findTextViewById(R.id.bt_menu);
            bt_menu.setVisibility(View.VISIBLE);
            bt_menu.setOnClickListener(this);
            checkbox_all = findImageViewById(R.id.checkbox_all);
            checkbox = false;
            checkbox_all.setOnClickListener(this);
            rl_check = findLinearLayoutById(R.id.rl_check);
            tv_docheck = findTextViewById(R.id.tv_docheck);
            tv_docheck.setOnClickListener(this);
        }
        mPullToRefreshView = findViewById(R.id.pulltorefresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        // The display metrics are filled here but not read later in this method.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Backing list shared by every adapter built here. Success refills it in place, and the
        // select-all and mark-read actions read it.
        alarmListBeanArrayList = new ArrayList<>();

    }

    private void setMapView(Bundle savedInstanceState) {
        mapView = findViewById(R.id.map);
        // The map view needs the saved state before getMap. Its lifecycle is then forwarded in
        // onResume, onPause and onDestroy.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
            uiSettings.setLogoBottomMargin(-50);//隐藏logo
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setZoomControlsEnabled(false);
            aMap.setOnMarkerClickListener(this);
            aMap.setOnMarkerClickListener(this);
            aMap.setOnMapClickListener(this);
            // Supplies the info window shown when a marker is tapped.
            adapter = new HomeInfoWinAdapter(mContext);
            aMap.setInfoWindowAdapter(adapter);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (oldMarker != null) {
            oldMarker.hideInfoWindow();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Taps on markers titled "Cluster" are consumed by returning true, so no info window opens
        // and oldMarker keeps its value. Other markers return false, which leaves the map's
        // default handling on.
        if (marker.getTitle().equals("Cluster")) {
            return true;
        }
        oldMarker = marker;
        return false;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        HideDiaLogLoading();
    }

    @Override
    public void Success(ArrayList<AlarmListBean> alarmListBeenList, int type) {
        // type -1 shows the empty placeholder. 2 reloads from page 1 and leaves edit mode.
        // Any other value replaces the list contents with the response and hides the placeholder.
        if (type == -1) {
            tv_nothing.setVisibility(View.VISIBLE);
        } else {
            if (type == 2) {
                pagenumber = 1;
                // A new page-1 request replaces this response; the list passed in is not used in
                // this branch.
                alarmpresenter.getAlarmList(pagenumber, alarmtype);
                mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
                rl_check.setVisibility(View.GONE);
                bt_menu.setText("编辑");
                alarmadapter.editMode = false;
                check = false;
            } else {
                // The list is replaced, not appended, so what is shown is exactly the latest
                // response.
                alarmListBeanArrayList.clear();
                alarmListBeanArrayList.addAll(alarmListBeenList);
                tv_nothing.setVisibility(View.GONE);
                if (CheckAlarmtype != null && CheckAlarmtype.length() > 0) {
                    bt_menu.setVisibility(View.VISIBLE);
                }
                // The old adapter's edit mode is read before it is replaced, so a reload keeps the
                // checkboxes showing.
                boolean editMode = false;
                if (alarmadapter != null) {
                    editMode = alarmadapter.editMode;
                }
                alarmadapter = new AlarmAdapter(mContext, alarmListBeanArrayList, aMap, alarmpresenter, alarmtype);
                if (editMode) {
                    alarmadapter.editMode = true;
                }
                lv_warm.setAdapter(alarmadapter);
                // Example: page 1 returns 20 items, so setSelection(0) runs and Selection becomes
                // 19. When the next page arrives, the list scrolls to position 19, where the
                // previous last item was.
                if (pagenumber == 1) {
                    Selection = 0;
                }
                lv_warm.setSelection(Selection);
                Selection = alarmListBeenList.size() - 1;
            }
        }
    }

    @Override
    public void showError(String message) {
        UISafeUtils.showToast(mContext, message, Toast.LENGTH_LONG);
    }

    @Override
    public void DrawAlarmPosition(ArrayList<MarkerOptions> markerOptionsList) {
        // Removes every earlier marker, then grows the bounds to cover each new position. The
        // camera fits them with 10 px padding and then zooms out one level for a margin.
        aMap.clear();
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (MarkerOptions markerOptions : markerOptionsList) {
            b.include(markerOptions.getPosition());
            aMap.addMarker(markerOptions);
        }
        LatLngBounds bounds = b.build();
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
        aMap.moveCamera(CameraUpdateFactory.zoomOut());

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The 1000 ms delay keeps the refresh animation visible. When isLastPage() returns true,
        // loading more is switched off; otherwise the next page is requested.
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (alarmpresenter.isLastPage()) {
                    Toast.makeText(mContext, mContext.getString(R.string.no_more_maintenance),
                            Toast.LENGTH_SHORT).show();
                    // 禁用上啦加载数据
                    mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
                } else {
                    // The page number is raised before the request, so the request asks for the
                    // following page.
                    pagenumber++;
                    alarmpresenter.getAlarmList(pagenumber, alarmtype);
                }
                // Called in both branches, so the footer animation stops whether or not a page was
                // requested.
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // After the same 1000 ms delay, it goes back to page 1 and switches loading more on again,
        // since a footer refresh may have switched it off.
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
                // Switching modes builds a new adapter with editMode set, instead of changing the
                // current one. check records the active mode.
                if (!check) {
                    bt_menu.setText("取消");
                    // The rebuilt adapter shares alarmListBeanArrayList, so any check states
                    // already on the items stay.
                    alarmadapter = new AlarmAdapter(mContext, alarmListBeanArrayList, aMap, alarmpresenter, alarmtype);
                    alarmadapter.editMode = true;
                    lv_warm.setAdapter(alarmadapter);
                    check = true;
                    rl_check.setVisibility(View.VISIBLE);
                } else {
                    rl_check.setVisibility(View.GONE);
                    bt_menu.setText("编辑");
                    alarmadapter = new AlarmAdapter(mContext, alarmListBeanArrayList, aMap, alarmpresenter, alarmtype);
                    alarmadapter.editMode = false;
                    lv_warm.setAdapter(alarmadapter);
                    check = false;

                }
                break;
            case R.id.checkbox_all:
                // The flag and icon flip on every tap, but item check states change only while the
                // adapter is in edit mode.
                if (checkbox) {
                    checkbox = false;
                    checkbox_all.setBackground(mContext.getResources().getDrawable(R.drawable.unselected));
                    if (alarmadapter.editMode) {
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
                // Builds a comma-separated id list from checked items whose getMessState() is 0.
                // Example: checked items with ids 5 and 9, both in state 0, give "5,9". Checked
                // items in any other state are left out.
                String msgId = "";
                for (AlarmListBean alarmListBean : alarmListBeanArrayList) {
                    if (alarmListBean.isCheck()) {
                        if (alarmListBean.getMessState() == 0) {
                            if (msgId.equals("")) {
                                msgId = msgId + alarmListBean.getMessId();
                            } else {
                                msgId = msgId + "," + alarmListBean.getMessId();
                            }
                        }
                    }
                }
                // An empty string means no checked item qualified, so a toast is shown instead of
                // the dialog.
                if (!msgId.equals("")) {
                    // The anonymous confirm listener can only capture an effectively final local,
                    // hence this copy.
                    String finalMsgId = msgId;
                    niftyDialogBuilderShort = AlertDialogUtils.showDialog(mContext, Effectstype.SlideBottom, "询问", "确认要标记为已读吗?", mContext.getString(R.string.cancel), mContext.getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            niftyDialogBuilderShort.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On confirm, the list is emptied and redrawn before setAlarmList is
                            // called, and select-all is reset to unselected.
                            alarmListBeanArrayList.clear();
                            alarmadapter.notifyDataSetChanged();
                            alarmpresenter.setAlarmList(finalMsgId);
                            niftyDialogBuilderShort.dismiss();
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
}
