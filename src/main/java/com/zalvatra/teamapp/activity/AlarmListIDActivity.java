/*
 * Shows a paged list of identity verification records grouped by the local calendar day of
 * insertTime, filtered by vehicle and by a fixed set of result codes. onCreate builds the picker
 * from a hard-coded list whose "全部" entry has code "99", shows the loading dialog and asks
 * AlarmListIDPresenter for page 1. Each Success stores the queryDate and lastSize it receives, and
 * these are sent back with the next page request. Pull-down refresh, a picker choice and a vehicle
 * from SearchCarActivity each reset both to empty strings and pagenumber to 1 before requesting
 * again. Pages are merged into alarmListGroupList, which the adapter shares.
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
import com.zalvatra.teamapp.Presenter.AlarmListIDPresenter;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.adapter.AlarmListIDAdapter;
import com.zalvatra.teamapp.adapter.Marker.HomeInfoWinAdapter;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.AlarmListGroupEntity;
import com.zalvatra.teamapp.model.AlarmListIDBean;
import com.zalvatra.teamapp.model.AlarmTypeBean;
import com.zalvatra.teamapp.utils.UISafeUtils;
import com.zalvatra.teamapp.view.AlarmListIDView;
import com.zalvatra.teamapp.widget.PullToRefreshView;
import com.zalvatra.teamapp.widget.alertdialog.NiftyDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 身份认证
 */
public class AlarmListIDActivity extends BaseActivity implements AlarmListIDView,PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {

    /**
     * Runs the list request and reports back through Success, showError and the loading methods.
     */
    private AlarmListIDPresenter alarmpresenter;
    private Context mContext;
    private AlarmListIDAdapter alarmadapter;
    private PullToRefreshView mPullToRefreshView;
    private ListView lv_warm;
    private HomeInfoWinAdapter adapter;
    /**
     * 1-based page index; showError steps it back after a failed later page so the same page is
     * asked for again.
     */
    private int pagenumber =1;
    private String alarmtype = "";
    private String CheckAlarmtype = "";
    /**
     * Set by Success when a page holds exactly 20 records and read by onFooterRefresh before
     * asking for more.
     */
    private boolean haveMore = false;
    private int Selection = 0;
    private ImageView tv_nothing;
    private boolean check = false;
    /**
     * Sent as the vehicle filter; it stays the literal string "null" until SearchCarActivity
     * returns a vehicle.
     */
    private String selectCarNum = "null";
    public static boolean checkbox;
    public static ImageView checkbox_all;
    /**
     * Starts at "99", the code of the "全部" entry, so the first load matches picking "全部".
     */
    private String selectType = "99";//报警类型
    private LinearLayout rl_check;
    private TextView tv_docheck;
    private TextView bt_menu;
    private ArrayList<AlarmTypeBean> types; //报警类型列表
    private OptionsPickerView selectTypePicker;//类型

    /**
     * Paging values returned by the last Success and passed back with the next page; empty strings
     * mark a request for the first page.
     */
    private String queryDate = "";
    private String lastSize = "";

    /**
     * Day groups shown by alarmadapter, at most one per day string, since Success only adds a
     * group when none matches.
     */
    private ArrayList<AlarmListGroupEntity> alarmListGroupList;
    private NiftyDialogBuilder niftyDialogBuilderShort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_list_id);
        mContext = this;
        alarmpresenter = new AlarmListIDPresenter(this,mContext);

        setView();

        initTypePicker();

        showDiaLogLoading(false);
        alarmpresenter.getAlarmList(pagenumber, selectCarNum ,selectType+"", queryDate, lastSize);

        alarmListGroupList = new ArrayList<>();
        alarmadapter = new AlarmListIDAdapter(AlarmListIDActivity.this, alarmListGroupList);
        lv_warm.setAdapter(alarmadapter);
    }

    private void setView(){
        findTextViewById(R.id.headTitleTv).setText("身份认证");
        findLinearLayoutById(R.id.backIv).setOnClickListener(this);
        findButtonById(R.id.btn_choose_carnum).setOnClickListener(this);
        findButtonById(R.id.btn_choose_type).setOnClickListener(this);
        lv_warm = findListViewById(R.id.lv_warm);
        tv_nothing = findImageViewById(R.id.tv_nothing);

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltorefresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
    }

    /**
     * 初始化认证结果类型选择器
     */
    private void initTypePicker() {
        // Filled fresh on each call; labels and codes share one order, so the picker's options1
        // indexes this list directly.
        types = new ArrayList<>();
        types.add(new AlarmTypeBean("99","全部"));
        types.add(new AlarmTypeBean("0","匹配成功"));
        types.add(new AlarmTypeBean("1","匹配失败"));
        types.add(new AlarmTypeBean("2","超时"));
        types.add(new AlarmTypeBean("3","没有启用该功能"));
        types.add(new AlarmTypeBean("4","连接异常"));
        types.add(new AlarmTypeBean("5","无人脸图片"));

        ArrayList<String> lists=new ArrayList<>();
        for(AlarmTypeBean bean : types){
            lists.add(bean.getAlarmType());
        }

        // 选项选择器
        selectTypePicker = new OptionsPickerBuilder(mContext,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2,int options3, View v) {
                        // The chosen code becomes the filter and its label the button text before
                        // the list restarts.
                        selectType = types.get(options1).getAlarmCode();
                        findButtonById(R.id.btn_choose_type).setText(types.get(options1).getAlarmType());
                        pagenumber = 1;
                        // The stored paging values belong to the old filter, so they are cleared
                        // together with pagenumber.
                        queryDate = "";
                        lastSize = "";
                        alarmpresenter.getAlarmList(pagenumber, selectCarNum ,selectType+"", queryDate, lastSize);
                        mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
                    }
                })
                .build();

        selectTypePicker.setPicker(lists);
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
    public void Success(ArrayList<AlarmListIDBean> alarmList, int preTotalNum, String queryDate, String lastSize) {
        // Kept even when the page is empty, so the next request carries whatever the server last
        // returned.
        this.queryDate = queryDate;
        this.lastSize = lastSize;
        // a full page of 20 means more pages may follow
        if (alarmList.size() == 20) {
            haveMore = true;
        } else {
            haveMore = false;
        }
        // Page 1 replaces the groups; an empty first page shows tv_nothing and returns, while an
        // empty later page changes nothing on screen.
        if (pagenumber == 1) {
            alarmListGroupList.clear();
            if (alarmList.size() == 0) {
                alarmadapter.notifyDataSetChanged();
                tv_nothing.setVisibility(View.VISIBLE);
                return;
            } else {
                tv_nothing.setVisibility(View.GONE);
            }
        }

        // group records by insert date
        for (AlarmListIDBean alarm : alarmList) {
            List<AlarmListIDBean> alarms = null;
            // Formats in the device's default time zone, so records inserted at 08:00 and 22:00 on
            // the same local day share one key.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            long insertTime = alarm.getInsertTime();
            String day = sdf.format(new Date(insertTime));
            // A matching group gets the record appended in arrival order; records on a later page
            // that share a day with an earlier page join that group.
            for (AlarmListGroupEntity alarmListGroupEntity : alarmListGroupList) {
                if(day.equals(alarmListGroupEntity.getTime())) {
                    alarms = alarmListGroupEntity.getIdAlarms();
                    alarms.add(alarm);
                }
            }

            // No group matched, so a new one for this day goes at the end, keeping days in
            // first-seen order.
            if(alarms == null){
                AlarmListGroupEntity alarmListGroupEntity = new AlarmListGroupEntity();
                alarmListGroupEntity.setTime(day);
                alarms = new ArrayList<>();
                alarms.add(alarm);
                alarmListGroupEntity.setIdAlarms(alarms);
                alarmListGroupList.add(alarmListGroupEntity);
            }
        }
        alarmadapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String errorMsg) {
        UISafeUtils.showToast(mContext, errorMsg, Toast.LENGTH_LONG);
        // Only the list request reports here, so a failed later page is requested again next time.
        if (pagenumber > 1) pagenumber--;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A last page of 20 leads to a request for the next page carrying the queryDate
                // and lastSize from that Success; a shorter page shows the toast and turns pull-up
                // off until a refresh or filter change turns it back on.
                if (!haveMore) {
                    Toast.makeText(mContext, mContext.getString(R.string.no_more_maintenance), Toast.LENGTH_SHORT).show();
                    mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
                } else {
                    pagenumber = pagenumber + 1;
                    alarmpresenter.getAlarmList(pagenumber, selectCarNum ,selectType+"", queryDate, lastSize);
                }
                // Reached on both branches, so the footer always leaves its refreshing state.
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A full reset, so the first page is requested without the paging values from
                // earlier responses.
                pagenumber =1;
                queryDate = "";
                lastSize = "";
                alarmpresenter.getAlarmList(pagenumber, selectCarNum ,selectType+"", queryDate, lastSize);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;
            case R.id.btn_choose_carnum:
                Intent intent = new Intent(mContext,SearchCarActivity.class);
                intent.putExtra(IConstants.mSpre_Constants.SEARCHINTETN,-2);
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
        switch (requestCode) {
            case 1:
                if (requestCode == 1) {
                    if (resultCode == RESULT_OK) {
                        // Only a RESULT_OK answer from request code 1 changes the vehicle filter,
                        // and it also restarts paging from the first page.
                        selectCarNum = data.getStringExtra("carNum");
                        findButtonById(R.id.btn_choose_carnum).setText(data.getStringExtra("carNum"));
                        pagenumber = 1;
                        queryDate = "";
                        lastSize = "";
                        alarmpresenter.getAlarmList(pagenumber, selectCarNum ,selectType+"", queryDate, lastSize);
                        mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
                    }
                }
                break;
        }
    }

    /**
     * Left empty because the result types here are the fixed list built in initTypePicker.
     */
    @Override
    public void resAlarmTypes(ArrayList<AlarmTypeBean> typeList) {

    }

}
