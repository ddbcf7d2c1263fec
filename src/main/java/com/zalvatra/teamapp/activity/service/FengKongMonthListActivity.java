/*
 * Shows a paged list of month reports (MonthReportListBean) fetched through
 * AlarmListHandlePresenter and filtered by a car number picked in SearchCarActivity and by one of
 * four months. Every filter change and every header pull resets pagenumber to 1, re-enables
 * pull-to-load and calls getFengKongMonthList with the current car number and month. Results come
 * back through SuccessMontReportData, which replaces the list on page 1, appends on later pages
 * and sets haveMore for the next footer pull. showError steps pagenumber back so that a footer
 * pull asks for the same page again.
 */
package com.zalvatra.teamapp.activity.service;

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

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zalvatra.teamapp.Presenter.AlarmListHandlePresenter;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.activity.BaseActivity;
import com.zalvatra.teamapp.activity.SearchCarActivity;
import com.zalvatra.teamapp.adapter.Marker.HomeInfoWinAdapter;
import com.zalvatra.teamapp.adapter.MonthReportAdapter;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.AlarmListYanPanBean;
import com.zalvatra.teamapp.model.AlarmTypeBean;
import com.zalvatra.teamapp.model.MonthReportListBean;
import com.zalvatra.teamapp.utils.DateUtils;
import com.zalvatra.teamapp.utils.UISafeUtils;
import com.zalvatra.teamapp.view.AlarmListYanPanView;
import com.zalvatra.teamapp.widget.PullToRefreshView;
import com.zalvatra.teamapp.widget.alertdialog.NiftyDialogBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Acts as its own presenter view, pull-to-refresh listener and click listener, so every callback
 * of the list screen arrives on this one object.
 */
public class FengKongMonthListActivity extends BaseActivity implements AlarmListYanPanView, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {
    private Context mContext;
    private LinearLayout rl_check;
    private TextView tv_docheck;
    private ImageView tv_nothing;
    /**
     * Static, so the value is shared across instances; setView assigns it only when CheckAlarmtype
     * is non-empty.
     */
    public static ImageView checkbox_all;
    public static boolean checkbox = false;
    private ListView lv_warm;
    private HomeInfoWinAdapter adapter;
    private MonthReportAdapter alarmadapter;
    private ArrayList<MonthReportListBean> dataList;
    private PullToRefreshView mPullToRefreshView;
    /**
     * 1-based index of the last requested page. It is reset to 1 on every filter change or header
     * refresh, raised by footer pulls and lowered again in showError.
     */
    private int pagenumber = 1;
    private AlarmListHandlePresenter alarmpresenter;
    private NiftyDialogBuilder niftyDialogBuilderShort;
    private String alarmtype = "";
    private String CheckAlarmtype = "";
    /**
     * True when the last page came back full, with a size equal to the presenter's pageSize,
     * meaning a further page may exist.
     */
    private boolean haveMore = false;
    private int Selection = 0;
    private boolean check = false;
    private TextView bt_menu;
    private String selectCarNum = "";
    private String selectType = "";
    /**
     * Month sent with each request. It starts as dates.get(0), the current month.
     */
    private String selectDate = "";
    private int[] selectTypes = {0, 1, 2};
    private ArrayList<String> selectTypesString = new ArrayList<>(Arrays.asList("全部", "一致", "不一致"));
    private ArrayList<AlarmTypeBean> types;
    /**
     * Filled in onCreate with the current month followed by the three before it, all in
     * DateUtils.format_09 form. It backs the date picker.
     */
    private ArrayList<String> dates = new ArrayList<>();
    private OptionsPickerView selectTypePicker;
    private OptionsPickerView selectDatePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feng_kong_month_list);
        mContext = this;
        // Index 0 is the current month and indexes 1 to 3 go back one, two and three months, so
        // the picker lists them newest first.
        dates.add(DateUtils.format_09(new Date()));
        dates.add(DateUtils.format_09(DateUtils.getPreMonth(new Date(), -1)));
        dates.add(DateUtils.format_09(DateUtils.getPreMonth(new Date(), -2)));
        dates.add(DateUtils.format_09(DateUtils.getPreMonth(new Date(), -3)));
        // The first request therefore uses the current month and an empty car number.
        selectDate = dates.get(0);
        alarmpresenter = new AlarmListHandlePresenter(this, this);
        Intent intent = getIntent();
        if (intent != null) {
            // Read before setView, because setView decides from CheckAlarmtype whether to bind the
            // check-mode views.
            alarmtype = intent.getStringExtra(IConstants.mSpre_Constants.ALARMTYPE);
            CheckAlarmtype = intent.getStringExtra(IConstants.mSpre_Constants.CheckALARMTYPE);
        }
        setView();
        alarmpresenter.getFengKongMonthList(pagenumber, selectCarNum, selectDate);
        dataList = new ArrayList<>();
        alarmadapter = new MonthReportAdapter(this, dataList);
        lv_warm.setAdapter(alarmadapter);
    }

    @Override
    public void showError(String msg) {
        UISafeUtils.showToast(mContext, msg, Toast.LENGTH_LONG);
        // Only the month list request reports here, so a failed later page is requested again.
        if (pagenumber > 1) pagenumber--;
    }

    @Override
    public void showLoading() {
        showDiaLogLoading(true);
    }

    @Override
    public void hideLoading() {
        HideDiaLogLoading();
    }

    @Override
    public void Success(ArrayList<AlarmListYanPanBean> alarms, int type, String tip, String result) {

    }

    @Override
    public void SuccessMontReportData(ArrayList<MonthReportListBean> reports, int type, String tip, String result) {
        // A page equal to pageSize sets haveMore, and any shorter page, empty included, clears it.
        // For example, with 25 rows and a pageSize of 10, pages 1 and 2 set it and page 3 with 5
        // rows clears it, so the next footer pull shows the no-more toast.
        if (reports.size() == AlarmListHandlePresenter.pageSize) {
            haveMore = true;
        } else {
            haveMore = false;
        }
        // Page 1 replaces the whole list. The empty view is shown only for an empty first page,
        // and later pages never change its visibility.
        if (pagenumber == 1) {
            dataList.clear();
            if (reports.size() == 0) {
                alarmadapter.notifyDataSetChanged();
                tv_nothing.setVisibility(View.VISIBLE);
                return;
            } else {
                tv_nothing.setVisibility(View.GONE);
            }
        }
        // Later pages are appended after the rows already shown.
        dataList.addAll(reports);
        alarmadapter.notifyDataSetChanged();
    }

    @Override
    public void resAlarmTypes(ArrayList<AlarmTypeBean> datas) {
        // The received types are appended and the type picker is rebuilt from the whole list.
        types.addAll(datas);
        initTypePicker();
    }

    private void initTypePicker() {
        selectTypePicker = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes types directly, because typeNames is built from types in the same
                // order.
                selectType = types.get(options1).getAlarmCode();
                findButtonById(R.id.btn_choose_type).setText(types.get(options1).getAlarmType());
                // Choosing a type restarts from page 1 and re-enables pull-to-load, which an
                // earlier footer pull may have switched off.
                pagenumber = 1;
                mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
                alarmpresenter.getFengKongMonthList(pagenumber, selectCarNum, selectDate);
            }
        }).build();
        ArrayList<String> typeNames = new ArrayList<>();
        for (AlarmTypeBean t : types) {
            typeNames.add(t.getAlarmType());
        }
        selectTypePicker.setPicker(typeNames);
    }

    private void initDatesPicker() {
        selectDatePicker = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                selectDate = dates.get(options1);
                findButtonById(R.id.btn_choose_date).setText(dates.get(options1));
                // Same reset as the type picker: page 1, pull-to-load back on, and a new request
                // with the chosen month.
                pagenumber = 1;
                mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
                alarmpresenter.getFengKongMonthList(pagenumber, selectCarNum, selectDate);
            }
        }).build();
        selectDatePicker.setPicker(dates);
    }

    private void setView() {
        findTextViewById(R.id.headTitleTv).setText("风控月表");
        findLinearLayoutById(R.id.backIv).setOnClickListener(this);
        findButtonById(R.id.btn_choose_carnum).setOnClickListener(this);
        findButtonById(R.id.btn_choose_date).setOnClickListener(this);
        lv_warm = findListViewById(R.id.lv_warm);
        tv_nothing = findImageViewById(R.id.tv_nothing);
        // The menu, select-all and check views are looked up and get click handlers only when a
        // check alarm type was passed in; otherwise those fields stay null.
        if (CheckAlarmtype != null && CheckAlarmtype.length() > 0) {
            bt_menu = findTextViewById(R.id.bt_menu);
            bt_menu.setVisibility(View.VISIBLE);
            bt_menu.setOnClickListener(this);
            checkbox_all = findImageViewById(R.id.checkbox_all);
            checkbox_all.setOnClickListener(this);
            rl_check = findLinearLayoutById(R.id.rl_check);
            tv_docheck = findTextViewById(R.id.tv_docheck);
            tv_docheck.setOnClickListener(this);
        }
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltorefresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(dm);
        // The picker has to exist before any click on btn_choose_date, since onClick calls show on
        // it directly.
        initDatesPicker();
        // The button starts with the current month so that it matches the initial selectDate.
        findButtonById(R.id.btn_choose_date).setText(dates.get(0));
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Runs after a 1000 ms delay. The page number is advanced only while haveMore is true.
        // Otherwise pull-to-load is switched off until the next filter change or header refresh.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!haveMore) {
                    Toast.makeText(mContext, mContext.getString(R.string.no_more_maintenance), Toast.LENGTH_SHORT).show();
                    mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
                } else {
                    pagenumber++;
                    alarmpresenter.getFengKongMonthList(pagenumber, selectCarNum, selectDate);
                }
                // The footer spinner is closed in both branches, before the next page has arrived.
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A header pull reloads from page 1 with the current filters. The old rows are
                // cleared only when that page's result arrives in SuccessMontReportData.
                pagenumber = 1;
                mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
                alarmpresenter.getFengKongMonthList(pagenumber, selectCarNum, selectDate);
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;
            case R.id.btn_choose_carnum:
                // Started with request code 1, which onActivityResult matches, and with -2 in the
                // SEARCHINTETN extra.
                Intent intent = new Intent(mContext, SearchCarActivity.class);
                intent.putExtra(IConstants.mSpre_Constants.SEARCHINTETN, -2);
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_choose_date:
                selectDatePicker.show();
                break;
            case R.id.btn_choose_type:
                selectTypePicker.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Only an OK result changes the car filter; a cancelled search keeps the previous
                // car number and list.
                if (resultCode == RESULT_OK) {
                    selectCarNum = data.getStringExtra("carNum");
                    findButtonById(R.id.btn_choose_carnum).setText(selectCarNum);
                    pagenumber = 1;
                    mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
                    alarmpresenter.getFengKongMonthList(pagenumber, selectCarNum, selectDate);
                }
                break;
        }
    }
}
