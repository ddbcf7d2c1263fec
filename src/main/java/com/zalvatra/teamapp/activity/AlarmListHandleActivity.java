/*
 * Shows a paged list of handled alarms grouped by local calendar day, filtered by vehicle and by
 * alarm type. onCreate wires the views, seeds the type list with a "全部" entry and asks
 * AlarmListHandlePresenter for page 1 and for the alarm types; the presenter answers through
 * Success and resAlarmTypes. Pull-down refresh, a type picked in the picker and a vehicle returned
 * from SearchCarActivity each reset pagenumber to 1 and request again. Pull-up asks for the next
 * page only if the last page was full. Success merges each page into alarmListGroupList, which the
 * adapter shares, so it edits that list in place and then notifies.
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
import com.zalvatra.teamapp.Presenter.AlarmListHandlePresenter;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.adapter.AlarmListHandleAdapter;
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

/**
 * 报警处理汇总
 */
public class AlarmListHandleActivity extends BaseActivity implements AlarmListYanPanView,PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {

    /**
     * Runs the list and type requests and reports back through the AlarmListYanPanView methods
     * this class implements.
     */
    private AlarmListHandlePresenter alarmpresenter;
    private Context mContext;
    private AlarmListHandleAdapter alarmadapter;
    private PullToRefreshView mPullToRefreshView;
    private ListView lv_warm;
    private HomeInfoWinAdapter adapter;
    /**
     * 1-based page index sent with every list request; Success clears the groups only when it is
     * 1, so later pages add to what is already shown.
     */
    private int pagenumber =1;
    private String alarmtype = "";
    private String CheckAlarmtype = "";
    /**
     * Set by Success from the size of the last page and read by onFooterRefresh to decide whether
     * to ask for another page.
     */
    private boolean haveMore = false;
    private int Selection = 0;
    private ImageView tv_nothing;
    private boolean check = false;
    /**
     * Sent as the vehicle filter; it stays the literal string "null" until a vehicle comes back
     * from SearchCarActivity.
     */
    private String selectCarNum = "null";
    public static boolean checkbox;
    public static ImageView checkbox_all;
    /**
     * Sent as the type filter; it starts as the string "null", the same code the "全部" picker entry
     * carries, so the first load and a later "全部" choice send the same value.
     */
    private String selectType = "null";
    private LinearLayout rl_check;
    private TextView tv_docheck;
    private TextView bt_menu;
    private ArrayList<AlarmTypeBean> types; //报警类型列表
    private int[] selectTypes = {0, 1, 2};
    private ArrayList<String> selectTypesString = new ArrayList<>(Arrays.asList("全部", "一致", "不一致"));
    private OptionsPickerView selectTypePicker;//类型
    /**
     * Day groups shown by alarmadapter; it holds at most one entry per day string, because Success
     * only creates a group when no existing one matches.
     */
    private ArrayList<AlarmListGroupEntity> alarmListGroupList;
    private NiftyDialogBuilder niftyDialogBuilderShort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_list_handle);
        mContext = this;
        alarmpresenter = new AlarmListHandlePresenter(this,mContext);

        Intent intent = getIntent();
        if (intent != null) {
            // Either extra may be absent and give null; setView checks CheckAlarmtype for null and
            // empty before showing the check controls.
            alarmtype = intent.getStringExtra(IConstants.mSpre_Constants.ALARMTYPE);
            CheckAlarmtype = intent.getStringExtra(IConstants.mSpre_Constants.CheckALARMTYPE);
        }

        setView();

        // The "全部" entry at index 0 lets the picker be built before any types arrive from the
        // server.
        types = new ArrayList<>();
        types.add(new AlarmTypeBean("null","全部"));
        initTypePicker();
        alarmpresenter.getAlarmList(pagenumber, selectCarNum ,"null");
        // The type picker offers "全部" until this request answers; resAlarmTypes then rebuilds it.
        alarmpresenter.getAlarmType();

        alarmListGroupList = new ArrayList<>();
        alarmadapter = new AlarmListHandleAdapter(AlarmListHandleActivity.this, alarmListGroupList);
        lv_warm.setAdapter(alarmadapter);
    }

    private void setView(){
        findTextViewById(R.id.headTitleTv).setText("报警处理汇总");
        findLinearLayoutById(R.id.backIv).setOnClickListener(this);
        findButtonById(R.id.btn_choose_carnum).setOnClickListener(this);
        findButtonById(R.id.btn_choose_type).setOnClickListener(this);
        lv_warm = findListViewById(R.id.lv_warm);
        tv_nothing = findImageViewById(R.id.tv_nothing);

        // The menu button, select-all image and check bar are looked up and wired only when a
        // check type was passed in; otherwise those fields stay null.
        if(CheckAlarmtype!=null && CheckAlarmtype.length()>0){
            bt_menu = (TextView) findViewById(R.id.bt_menu);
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
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
    }

    /**
     * 初始化报警类型选择器
     */
    private void initTypePicker() {
        // 选项选择器
        selectTypePicker = new OptionsPickerBuilder(mContext,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2,int options3, View v) {
                        // options1 indexes types directly, which holds because the label list
                        // below is built from types in the same order.
                        selectType = types.get(options1).getAlarmCode();
                        findButtonById(R.id.btn_choose_type).setText(types.get(options1).getAlarmType());
                        pagenumber =1;
                        // Turns pull-up back on in case an earlier short page had turned it off.
                        mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
                        alarmpresenter.getAlarmList(pagenumber,selectCarNum,selectType+"");
                    }
                })
                .build();
        // Rebuilt on every call, so the picker made after resAlarmTypes lists every type held at
        // that moment.
        ArrayList<String> lists=new ArrayList<>();
        for(AlarmTypeBean bean : types){
            lists.add(bean.getAlarmType());
        }
        selectTypePicker.setPicker(lists);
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
    public void Success(ArrayList<AlarmListYanPanBean> alarmList, int preTotalNum, String queryDate, String lastSize) {

        // a full page of 20 means more pages may follow
        if (alarmList.size() == 20) {
            haveMore = true;
        } else {
            haveMore = false;
        }
        // On the first page the old groups are dropped; an empty first page shows tv_nothing and
        // returns before grouping, while an empty later page leaves the screen as it was.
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

        // group alarms by handle date
        for (AlarmListYanPanBean alarm : alarmList) {
            List<AlarmListYanPanBean> alarms = null;
            // Formats in the device's default time zone, so the key is the local date of
            // handleTime; two alarms handled at 09:00 and 23:30 on the same local day share one
            // key.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            long handleTime = alarm.getHandleTime();
            String day = sdf.format(new Date(handleTime));
            // A matching group gets the alarm appended in arrival order, and since each day has
            // one group the alarm is added once; alarms from a later page whose day matches an
            // earlier page's group join that group.
            for (AlarmListGroupEntity alarmListGroupEntity : alarmListGroupList) {
                if(day.equals(alarmListGroupEntity.getTime())) {
                    alarms = alarmListGroupEntity.getAlarms();
                    alarms.add(alarm);
                }
            }

            // No group matched, so a new one for this day goes at the end, keeping days in the
            // order they first appear.
            if(alarms == null){
                AlarmListGroupEntity alarmListGroupEntity = new AlarmListGroupEntity();
                alarmListGroupEntity.setTime(day);
                alarms = new ArrayList<>();
                alarms.add(alarm);
                alarmListGroupEntity.setAlarms(alarms);
                alarmListGroupList.add(alarmListGroupEntity);
            }
        }
        alarmadapter.notifyDataSetChanged();
    }

    @Override
    public void SuccessMontReportData(ArrayList<MonthReportListBean> monthReportListBeanArrayList, int preTotalNum, String queryDate, String lastSize) {

    }

    @Override
    public void resAlarmTypes(ArrayList<AlarmTypeBean> typeList) {
        // Appends the server types after the "全部" entry already at index 0, then rebuilds the
        // picker so its labels line up with types again.
        types.addAll(typeList);
        initTypePicker();
    }

    @Override
    public void showError(String errorMsg) {
        UISafeUtils.showToast(mContext, errorMsg, Toast.LENGTH_LONG);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The body runs on the UI thread after a one-second delay.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With 20 as a full page, a last page of 20 items leads to a request for the next
                // page, while a last page of, say, 13 shows the toast and turns pull-up off until
                // a refresh or filter change turns it back on.
                if (!haveMore) {
                    Toast.makeText(mContext, mContext.getString(R.string.no_more_maintenance), Toast.LENGTH_SHORT).show();
                    mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
                } else {
                    pagenumber = pagenumber + 1;
                    alarmpresenter.getAlarmList(pagenumber, selectCarNum,selectType+"");
                }
                // Reached on both branches, so the footer leaves its refreshing state even when
                // nothing is requested.
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts over from page 1 with the current vehicle and type filters; Success then
                // replaces the groups.
                pagenumber =1;
                mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
                alarmpresenter.getAlarmList(pagenumber, selectCarNum,selectType+"");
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
                // The answer returns to onActivityResult under request code 1.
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
                        // Only a RESULT_OK answer changes the filter; the returned carNum becomes
                        // both the filter and the button label, and the list restarts from page 1
                        // with the current type.
                        selectCarNum = data.getStringExtra("carNum");
                        findButtonById(R.id.btn_choose_carnum).setText(data.getStringExtra("carNum"));
                        pagenumber = 1;
                        mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
                        alarmpresenter.getAlarmList(pagenumber,selectCarNum,selectType+"");
                    }
                }
                break;
        }
    }
}
