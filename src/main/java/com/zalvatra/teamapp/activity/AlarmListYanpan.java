/*
 * Shows a paged list of judged alarms grouped by calendar day, with filters for car number and
 * match type. Every load goes through AlarmYanPanPresenter.getAlarmList, and the results come back
 * in Success. A reload for a new filter or a pull-down resets pagenumber to 1 and clears the
 * queryDate/lastSize cursor. A footer load keeps that cursor, which Success stores from each
 * response, and asks for the next page. haveMore, set from the size of the last page, decides
 * whether a footer pull makes a new request or stops paging.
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

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zalvatra.teamapp.Presenter.AlarmYanPanPresenter;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.adapter.AlarmListYanPanAdapter;
import com.zalvatra.teamapp.adapter.Marker.HomeInfoWinAdapter;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.AlarmListGroupEntity;
import com.zalvatra.teamapp.model.AlarmListYanPanBean;
import com.zalvatra.teamapp.model.AlarmTypeBean;
import com.zalvatra.teamapp.model.MonthReportListBean;
import com.zalvatra.teamapp.utils.UISafeUtils;
import com.zalvatra.teamapp.view.AlarmListYanPanView;
import com.zalvatra.teamapp.widget.PullToRefreshView;
import com.zalvatra.teamapp.widget.alertdialog.NiftyDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class AlarmListYanpan extends BaseActivity implements AlarmListYanPanView,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {
    private Context mContext;

    private PullToRefreshView mPullToRefreshView;

    private ListView lv_warm;
    /**
     * Day groups backing the adapter, in the order each day first appears. Success clears the list
     * on page 1 and appends to it on later pages.
     */
    private ArrayList<AlarmListGroupEntity> alarmListGroupList;
    private AlarmListYanPanAdapter alarmadapter;
    private int pagenumber = 1;
    private String alarmtype = "";
    private String CheckAlarmtype = "";
    private ImageView tv_nothing;
    /**
     * True only when the last response held exactly 20 items. onFooterRefresh reads it to decide
     * whether to ask for another page.
     */
    private boolean haveMore = false;
    private int Selection = 0;
    /**
     * Static and only assigned when the activity was started with a non-empty CheckAlarmtype.
     * Otherwise it stays at whatever an earlier instance left, or null.
     */
    public static ImageView checkbox_all;
    public static boolean checkbox = false;
    private TextView bt_menu;
    private NiftyDialogBuilder niftyDialogBuilderShort;
    private TextView tv_docheck;
    private LinearLayout rl_check;
    private OptionsPickerView selectTypePicker;
    /**
     * Sent to the presenter as given, so before a car is picked the request carries the literal
     * text "null".
     */
    private String selectCarNum = "null";
        private int selectType = 0;
    /**
     * The picker index selects both the code here and the label at the same index in
     * selectTypesString. Index 2, for example, sends type 2 with the third label, so the two lists
     * must keep the same order and length.
     */
    private int[] selectTypes = new int[]{0, 1, 2};
    private ArrayList<String> selectTypesString = new ArrayList<>(Arrays.asList("全部", "一致", "不一致"));
    private HomeInfoWinAdapter adapter;

    /**
     * Paging cursor returned by the last Success. It is passed back unchanged on the next footer
     * load and reset to empty whenever page 1 is reloaded.
     */
    private String queryDate = "";
    private String lastSize = "";

    private AlarmYanPanPresenter alarmpresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_list_yanpan);
        mContext = this;
        alarmpresenter = new AlarmYanPanPresenter(this, this);

        Intent intent = getIntent();
        if (intent != null) {
            alarmtype = intent.getStringExtra(IConstants.mSpre_Constants.ALARMTYPE);
            CheckAlarmtype = intent.getStringExtra(IConstants.mSpre_Constants.CheckALARMTYPE);
        }

        setView();
        initTypePicker();
        showDiaLogLoading(false);
        // The first request is sent before alarmListGroupList and alarmadapter are created below.
        // Success depends on both, so it relies on the response arriving after onCreate returns.
        alarmpresenter.getAlarmList(pagenumber, selectCarNum, "" + selectType, queryDate, lastSize);
        alarmListGroupList = new ArrayList<>();
        alarmadapter = new AlarmListYanPanAdapter(this, alarmListGroupList);
        lv_warm.setAdapter(alarmadapter);
    }

    private void setView() {
        findTextViewById(R.id.headTitleTv).setText("智能研判");
        findLinearLayoutById(R.id.backIv).setOnClickListener(this);
        findButtonById(R.id.btn_choose_carnum).setOnClickListener(this);
        findButtonById(R.id.btn_choose_type).setOnClickListener(this);
        lv_warm = findListViewById(R.id.lv_warm);
        tv_nothing = findImageViewById(R.id.tv_nothing);

        // The batch-check controls (menu, select-all box, check bar) are looked up and wired only
        // in check mode, so bt_menu, checkbox_all, rl_check and tv_docheck stay null otherwise.
        if ((CheckAlarmtype != null) && (CheckAlarmtype.length() > 0)) {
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
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

    }
    private void initTypePicker(){
        selectTypePicker = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the row index in selectTypesString. The filter restarts from page 1
                // with an empty cursor and re-enables footer loading, which an earlier end of data
                // may have turned off.
                selectType = selectTypes[options1];
                findButtonById(R.id.btn_choose_type).setText(selectTypesString.get(options1));
                pagenumber = 1;
                queryDate = "";
                lastSize = "";
                alarmpresenter.getAlarmList(pagenumber, selectCarNum, "" + selectType, queryDate, lastSize);
                mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
            }
        }).build();
        selectTypePicker.setPicker(selectTypesString);
    }

    @Override
    public void hideLoading() {
        HideDiaLogLoading();
    }

    @Override
    public void Success(ArrayList<AlarmListYanPanBean> list, int total, String queryDate, String lastSize) {
        // The cursor values from the response replace the stored ones, so the next footer load
        // continues from where this page ended.
        this.queryDate = queryDate;
        this.lastSize = lastSize;
        if (list.size() == 20) {
            haveMore = true;
        } else {
            haveMore = false;
        }
        // Page 1 replaces the whole list. An empty first page shows the empty image and returns
        // before any grouping. Later pages skip this block and append to the existing groups.
        if (pagenumber == 1) {
            alarmListGroupList.clear();
            if (list.size() == 0) {
                alarmadapter.notifyDataSetChanged();
                tv_nothing.setVisibility(View.VISIBLE);
                return;
            } else {
                tv_nothing.setVisibility(View.GONE);
            }
        }

        // group alarms by day
        for (AlarmListYanPanBean alarmListYanPanBean : list) {
            // The date key uses the device's default time zone. Two alarms at 23:50 and 00:10
            // local time therefore fall into different groups even if they are minutes apart.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            long time = alarmListYanPanBean.getAlarmTime();
            String ymd = formatter.format(new Date(time));
            List<AlarmListYanPanBean> alarms = null;
            // Each day key appears at most once in the list, because a new group is created only
            // when no match is found. So at most one group receives the alarm. An alarm from page
            // 2 with the same date as page 1's last group is added to that group instead of
            // starting a new header.
            for (AlarmListGroupEntity alarmListGroupEntity : alarmListGroupList) {
                if (ymd.equals(alarmListGroupEntity.getTime())) {
                    alarms = alarmListGroupEntity.getAlarms();
                    alarms.add(alarmListYanPanBean);
                }
            }
            if (alarms == null) {
                AlarmListGroupEntity entity = new AlarmListGroupEntity();
                entity.setTime(ymd);
                List<AlarmListYanPanBean> dayAlarms = new ArrayList<>();
                dayAlarms.add(alarmListYanPanBean);
                entity.setAlarms(dayAlarms);
                alarmListGroupList.add(entity);
            }
        }
        alarmadapter.notifyDataSetChanged();


    }


    @Override
    public void showError(String errorMesssage) {
        UISafeUtils.showToast(mContext, errorMesssage, Toast.LENGTH_LONG);

    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // When the last page was short, no request is sent: the user gets a toast and
                // footer loading is turned off until a filter change or a header refresh turns it
                // back on.
                if (!haveMore) {
                    Toast.makeText(mContext, mContext.getString(R.string.no_more_maintenance), Toast.LENGTH_SHORT).show();
                    mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
                } else {
                    // The page number rises before the request, and the stored queryDate/lastSize
                    // from the previous Success go with it.
                    pagenumber++;
                    alarmpresenter.getAlarmList(pagenumber, selectCarNum, "" + selectType, queryDate, lastSize);
                }
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Runs after 1000 ms. Reloads page
        // 1 with the cursor cleared and keeps the current car and type filters.
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                pagenumber = 1;
                queryDate = "";
                lastSize = "";
                alarmpresenter.getAlarmList(pagenumber, selectCarNum, "" + selectType, queryDate, lastSize);
                mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backIv:
                this.finish();
                break;

            case R.id.btn_choose_carnum:
                Intent intent = new Intent(mContext, SearchCarActivity.class);
                // The value -2 tells SearchCarActivity how this caller uses it. Request code 1
                // must match the check in onActivityResult.
                intent.putExtra(IConstants.mSpre_Constants.SEARCHINTETN, -2);
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_choose_type:
                selectTypePicker.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the car search (request code 1) changes the filter. The
        // picked carNum replaces selectCarNum and the list reloads from page 1 with a cleared
        // cursor.
        if(requestCode == 1 && resultCode == RESULT_OK){
            selectCarNum = data.getStringExtra("carNum");
            findButtonById(R.id.btn_choose_carnum).setText(selectCarNum);
            pagenumber = 1;
                            queryDate = "";
                lastSize = "";
            alarmpresenter.getAlarmList(1, selectCarNum, "" + selectType, queryDate, lastSize);
            mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
        }
    }

    @Override
    public void SuccessMontReportData(ArrayList<MonthReportListBean> list, int totals, String alllength, String overlength) {

    }

    @Override
    public void resAlarmTypes(ArrayList<AlarmTypeBean> list) {

    }

    @Override
    public void showLoading() {

    }


}
