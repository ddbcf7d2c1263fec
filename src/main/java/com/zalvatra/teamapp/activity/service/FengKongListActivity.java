/*
 * Lists report records page by page, filtered by car number, type code and one of four dates, and
 * groups them under day headings. Every filter change and every header pull resets pagenumber to 1
 * and asks the presenter for page 1. A footer pull fetches the next page only when the previous
 * page was full. The presenter answers through Success, which clears the groups on page 1, merges
 * new beans into alarmListGroupList and refreshes the adapter that shares that list. resAlarmTypes
 * extends the type list and rebuilds the type picker.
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
import com.zalvatra.teamapp.adapter.AlarmListHandleAdapter;
import com.zalvatra.teamapp.adapter.Marker.HomeInfoWinAdapter;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.AlarmListGroupEntity;
import com.zalvatra.teamapp.model.AlarmListYanPanBean;
import com.zalvatra.teamapp.model.AlarmTypeBean;
import com.zalvatra.teamapp.model.MonthReportListBean;
import com.zalvatra.teamapp.utils.DateUtils;
import com.zalvatra.teamapp.utils.UISafeUtils;
import com.zalvatra.teamapp.view.AlarmListYanPanView;
import com.zalvatra.teamapp.widget.PullToRefreshView;
import com.zalvatra.teamapp.widget.alertdialog.NiftyDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class FengKongListActivity extends BaseActivity
        implements AlarmListYanPanView, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {

    private PullToRefreshView mPullToRefreshView;
    private ListView lv_warm;
    private HomeInfoWinAdapter adapter;
    private ArrayList<AlarmListGroupEntity> alarmListGroupList;
    private AlarmListHandleAdapter alarmadapter;
    private AlarmListHandlePresenter alarmpresenter;
    private Context mContext;
    /**
     * One-based page index sent with every request; each filter change and each header refresh put
     * it back to 1.
     */
    private int pagenumber = 1;
    private String alarmtype = "",CheckAlarmtype = "";
    /**
     * Set by Success: true only when the last page held exactly pageSize items; read by the footer
     * refresh.
     */
    private boolean haveMore = false;
    private ImageView tv_nothing;
    private NiftyDialogBuilder niftyDialogBuilderShort;
    private TextView bt_menu,tv_docheck;
    private int Selection = 0;
    private boolean check = false;
    private LinearLayout rl_check;
    public static boolean checkbox;
    public static ImageView checkbox_all;
    private String selectCarNum = "";
    private String selectType = "";
    private String selectDate = "";
    private int[] selectTypes = {0,1,2};
    private ArrayList<String > selectTypesString = new ArrayList<>(Arrays.asList("全部","一致","不一致"));
    /**
     * Four entries, index 0 being today's formatted date and then getPreDay offsets -1 to -3; the
     * date picker and selectDate both index this list.
     */
    private ArrayList<String> dates = new ArrayList<>();
    private OptionsPickerView selectTypePicker;
    private OptionsPickerView selectDatePicker;
    /**
     * Index 0 is the "全部" entry with an empty code, so choosing it sends an empty type filter;
     * server types follow it.
     */
    private ArrayList<AlarmTypeBean> types;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feng_kong_list);
        mContext = this;
        dates.add(DateUtils.format_1(new java.util.Date()));
        dates.add(DateUtils.format_1(DateUtils.getPreDay(new java.util.Date() , -1)));
        dates.add(DateUtils.format_1(DateUtils.getPreDay(new java.util.Date() , -2)));
        dates.add(DateUtils.format_1(DateUtils.getPreDay(new java.util.Date() , -3)));
        selectDate = dates.get(0);
        alarmpresenter = new AlarmListHandlePresenter(this, this);
        Intent intent = getIntent();
        if (intent != null){
            // Either extra may be missing, leaving the field null; setView checks CheckAlarmtype
            // for null before using it.
            alarmtype = intent.getStringExtra(IConstants.mSpre_Constants.ALARMTYPE);
            CheckAlarmtype = intent.getStringExtra(IConstants.mSpre_Constants.CheckALARMTYPE);
        }
        setView();
        types = new ArrayList<>();
        types.add(new AlarmTypeBean("", "全部"));
        // Built with only the "全部" entry so the type button works before getAlarmType replies;
        // resAlarmTypes rebuilds it with the full list.
        initTypePicker();
        // The first request uses an empty type and today's date, matching the default button
        // texts.
        alarmpresenter.getFengKongList(pagenumber,selectCarNum,"",selectDate);
        alarmpresenter.getAlarmType();
        alarmListGroupList = new ArrayList<>();
        alarmadapter = new AlarmListHandleAdapter(this, alarmListGroupList);
        lv_warm.setAdapter(alarmadapter);
    }


    @SuppressWarnings("deprecation")
    private void setView() {
        findTextViewById(R.id.headTitleTv).setText("风控报表");
        findLinearLayoutById(R.id.backIv).setOnClickListener(this);
        findButtonById(R.id.btn_choose_carnum).setOnClickListener(this);
        findButtonById(R.id.btn_choose_type).setOnClickListener(this);
        findButtonById(R.id.btn_choose_date).setOnClickListener(this);
        lv_warm = findListViewById(R.id.lv_warm);
        tv_nothing = findImageViewById(R.id.tv_nothing);
        // The check-mode controls are looked up and bound only when a non-empty CheckAlarmtype
        // extra was passed; otherwise those fields stay null.
        if (CheckAlarmtype != null && CheckAlarmtype.length() > 0){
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
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);
        initDatesPicker();
        // Shows today's date, matching the initial selectDate.
        findButtonById(R.id.btn_choose_date).setText(dates.get(0));
    }

    private void initTypePicker(){
        selectTypePicker = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes types directly, because the picker list below is built from
                // types in the same order.
                selectType = types.get(options1).getAlarmCode();
                findButtonById(R.id.btn_choose_type).setText(types.get(options1).getAlarmType());
                pagenumber = 1;
                // Load-more is turned back on because a footer pull under the earlier filter may
                // have turned it off.
                mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
                alarmpresenter.getFengKongList(pagenumber,selectCarNum,""+selectType,selectDate);
            }
        }).build();
        ArrayList<String> list = new ArrayList<>();
        for (AlarmTypeBean bean : types) {
            list.add(bean.getAlarmType());
        }
        selectTypePicker.setPicker(list);
    }

    private void initDatesPicker(){
        selectDatePicker = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                selectDate = dates.get(options1);
                findButtonById(R.id.btn_choose_date).setText(dates.get(options1));
                pagenumber = 1;
                mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
                alarmpresenter.getFengKongList(pagenumber,selectCarNum,""+selectType,selectDate);
            }
        }).build();
        selectDatePicker.setPicker(dates);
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
    public void Success(ArrayList<AlarmListYanPanBean> result, int code, String msg, String lastId) {
        // A full page is taken to mean more may follow and a shorter page ends paging; if the last
        // page happens to be exactly full, one more footer pull fetches an empty page that adds
        // nothing.
        if (result.size() == AlarmListHandlePresenter.pageSize) {
            haveMore = true;
        } else {
            haveMore = false;
        }
        // Page 1 replaces everything shown; an empty page 1 shows the placeholder image and skips
        // the grouping.
        if (pagenumber == 1){
            alarmListGroupList.clear();
            if (result.size() == 0){
                alarmadapter.notifyDataSetChanged();
                tv_nothing.setVisibility(View.VISIBLE);
                return;
            }else {
                tv_nothing.setVisibility(View.GONE);
            }
        }
        // 按处理日期分组
        List<AlarmListYanPanBean> alarmListYanPanBeanList;
        // Each bean's handle time, read as epoch milliseconds, is formatted to a yyyy-MM-dd day
        // string. The bean joins an existing group with that day, or else starts a new group.
        // Groups persist across pages, so a day split between page 1 and page 2 stays one group.
        for (AlarmListYanPanBean bean:result){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String date = sdf.format(new Date(bean.getHandleTime()));
            // Reset for each bean so that a match found for the previous bean does not stop a new
            // group from being created.
            alarmListYanPanBeanList = null;
            // No break is needed: a group is only added on a miss, so at most one group per day
            // exists.
            for (AlarmListGroupEntity group_entity:alarmListGroupList){
                if (date.equals(group_entity.getTime())){
                    alarmListYanPanBeanList = group_entity.getAlarms();
                    alarmListYanPanBeanList.add(bean);
                }
            }
            if (alarmListYanPanBeanList == null){
                AlarmListGroupEntity group = new AlarmListGroupEntity();
                group.setTime(date);
                List<AlarmListYanPanBean> entityList = new ArrayList<>();
                entityList.add(bean);
                group.setAlarms(entityList);
                alarmListGroupList.add(group);
            }
         }
        alarmadapter.notifyDataSetChanged();
    }

    @Override
    public void SuccessMontReportData(ArrayList<MonthReportListBean> result, int code, String msg, String lastId) {

    }

    @Override
    public void resAlarmTypes(ArrayList<AlarmTypeBean> result) {
        types.addAll(result);
        // The picker is rebuilt because setPicker was given a copy of the type names, not the
        // types list itself.
        initTypePicker();
    }

    @Override
    public void showError(String msg) {
        UISafeUtils.showToast(mContext, msg, Toast.LENGTH_LONG);

    }

    @Override
    public void onFooterRefresh(final PullToRefreshView view) {
        // The delay is one second; the refresh indicator is closed after the request is sent, not
        // after the reply arrives.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!haveMore) {
                    Toast.makeText(mContext, mContext.getString(R.string.no_more_maintenance), Toast.LENGTH_SHORT).show();
                    // Load-more stays off until a filter change or a header refresh turns it back
                    // on.
                    mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
                } else {
                    pagenumber++;
                    alarmpresenter.getFengKongList(pagenumber,selectCarNum,""+selectType,selectDate);
                }
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(final PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pagenumber = 1;
                mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
                alarmpresenter.getFengKongList(pagenumber,selectCarNum,""+selectType,selectDate);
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
                finish();
                break;
            case R.id.btn_choose_carnum:
                Intent intent = new Intent(mContext , SearchCarActivity.class);
                intent.putExtra(IConstants.mSpre_Constants.SEARCHINTETN , -2);
                // Request code 1 is matched in onActivityResult to read the chosen car number.
                this.startActivityForResult(intent , 1);
                break;
            case R.id.btn_choose_type:
                selectTypePicker.show();
                break;
            case R.id.btn_choose_date:
                selectDatePicker.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1){
            // Cancelled searches leave the current filter unchanged; only RESULT_OK reads the
            // carNum extra.
            if (resultCode == RESULT_OK){
                this.selectCarNum = data.getStringExtra("carNum");
                findButtonById(R.id.btn_choose_carnum).setText(selectCarNum);
                pagenumber = 1;
                mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
                // Passing 1 here agrees with pagenumber, which was just reset to 1.
                alarmpresenter.getFengKongList(1,selectCarNum,""+selectType,selectDate);
            }
        }
    }
}
