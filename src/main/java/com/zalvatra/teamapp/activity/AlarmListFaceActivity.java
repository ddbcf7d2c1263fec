/*
 * Lists alarm records page by page on a map-less screen, using AlarmPresenter and AlarmAdapter.
 * The presenter reports back through Success, showError and hideLoading, and DrawAlarmPosition
 * does nothing here. onCreate reads the type extras, builds the views and requests page 1;
 * pull-down and pull-up change pagenumber after a 1000 ms delay. When CheckAlarmtype is non-empty,
 * an edit mode lets rows be checked, including a select-all held in a static flag, and sends the
 * checked unread message ids to the presenter to be marked read, after which a type-2 callback
 * reloads the list.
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
import android.widget.TextView;
import android.widget.Toast;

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

public class AlarmListFaceActivity extends BaseActivity implements AlarmView,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {

    private Context mContext;
    private HomeInfoWinAdapter adapter;
    private AlarmPresenter alarmpresenter;
    private AlarmAdapter alarmadapter;
    private ArrayList<AlarmListBean> alarmListBeanArrayList;
    private PullToRefreshView mPullToRefreshView;
    private ListView lv_warm;
    private ImageView tv_nothing;
    /**
     * Page last requested; footer refresh increments it, while header refresh and the type-2
     * callback reset it to 1.
     */
    private int pagenumber = 1;
    /**
     * Sent with every page request; replaced in onCreate by the extra, which is null when the
     * intent lacks it.
     */
    private String alarmtype = "";
    private String CheckAlarmtype = "";
    private TextView bt_menu, tv_docheck;
    /**
     * Index scrolled to on the next list Success; reset to 0 when page 1 is loaded.
     */
    private int Selection=0;
    /**
     * Mirrors whether edit mode is on, so bt_menu clicks know which way to toggle.
     */
    private boolean check=false;
    private LinearLayout rl_check;
    /**
     * Static state shared across instances; setView clears it whenever the edit controls are
     * wired.
     */
    public static boolean checkbox;
    public static ImageView checkbox_all;
    private NiftyDialogBuilder niftyDialogBuilderShort;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_list_face);
        mContext = this;
        // The activity serves as both the presenter's context and its AlarmView callback target.
        alarmpresenter = new AlarmPresenter(this, this);
        Intent intent = getIntent();
        if (intent != null) {
            // Read before setView, whose edit-control branch depends on CheckAlarmtype.
            alarmtype = intent.getStringExtra(IConstants.mSpre_Constants.ALARMTYPE);
            CheckAlarmtype = intent.getStringExtra(IConstants.mSpre_Constants.CheckALARMTYPE);
        }
        setView();
        showDiaLogLoading(false);
        alarmpresenter.getAlarmList(pagenumber, alarmtype);
    }

    private void setView() {
        findTextViewById(R.id.headTitleTv).setText("身份识别");
        findLinearLayoutById(R.id.backIv).setOnClickListener(this);

        lv_warm=findListViewById(R.id.lv_warm);
        tv_nothing =  findImageViewById(R.id.tv_nothing);

        // The edit button, select-all icon, bottom bar and mark-read button are found and wired
        // only in this branch, when CheckAlarmtype is non-empty.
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

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltorefresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager winmanger = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display dis = winmanger.getDefaultDisplay();
        dis.getMetrics(metric);
        // Single backing list for every adapter built later; Success and onClick change it in
        // place.
        alarmListBeanArrayList=new ArrayList<AlarmListBean>();
    }

    @Override
    public void hideLoading() {
        HideDiaLogLoading();
    }
    /**
     * type -1 shows the empty placeholder. type 2 follows marking as read: it reloads from page 1,
     * restores the button label and leaves edit mode. Other types replace the rows with list and
     * hide the placeholder.
     */
    @Override
    public void Success(final ArrayList<AlarmListBean> list, int type) {
        if(type==-1){
            tv_nothing.setVisibility(View.VISIBLE);
        }else if(type==2){
            pagenumber = 1;
            alarmpresenter.getAlarmList(pagenumber, alarmtype);
            mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
            rl_check.setVisibility(View.GONE);
            bt_menu.setText("编辑");
            alarmadapter.editMode = false;
            check=false;

        } else {
            // The rows are replaced by list, not appended to it.
            alarmListBeanArrayList.clear();
            alarmListBeanArrayList.addAll(list);
            tv_nothing.setVisibility(View.GONE);
            // The edit button is shown again on each successful load when edit mode is available.
            if (CheckAlarmtype != null && CheckAlarmtype.length() > 0) {
                bt_menu.setVisibility(View.VISIBLE);
            }
            // A new adapter is built per result, so the previous adapter's editMode is carried
            // over to keep checkboxes during a reload.
            boolean editMode=false;
            if(alarmadapter!=null) {
                editMode=  alarmadapter.editMode;
            }
            // This screen has no map; the third argument is passed as null.
            alarmadapter = new AlarmAdapter(mContext, alarmListBeanArrayList,null,  alarmpresenter);
            if(editMode){
                alarmadapter.editMode = true;
            }

            lv_warm.setAdapter( alarmadapter);
            // Example: loading page 1 with 15 rows scrolls to 0 and stores 14; a later result with
            // pagenumber 3 scrolls to row 14.
            if(pagenumber==1){
                Selection=0;
            }

            lv_warm.setSelection(Selection);
            Selection=list.size()-1;
        }
    }

    @Override
    public void showError(String error) {
        UISafeUtils.showToast(mContext, error, Toast.LENGTH_LONG);

    }

    /**
     * No map exists on this screen, so marker options from the presenter are ignored.
     */
    @Override
    public void DrawAlarmPosition(ArrayList<MarkerOptions> options) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // A true result from isLastPage() after the 1000 ms delay means no further page. Load-more
        // is disabled and the footer indicator is stopped in either case.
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
        // After 1000 ms, page 1 is requested and load-more is enabled again, since footer refresh
        // can turn it off.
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

    /**
     * There is no map view here, so the lifecycle methods only call the superclass.
     */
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
            // Toggles edit mode by installing a fresh adapter with editMode set. The ListView then
            // redraws every row with or without checkboxes, and the bottom bar shows or hides with
            // it.
            case R.id.bt_menu:
                if (check) {
                    rl_check.setVisibility(View.GONE);
                    bt_menu.setText("编辑");
                    alarmadapter = new AlarmAdapter(mContext, alarmListBeanArrayList,null,  alarmpresenter);
                    alarmadapter.editMode = false;
                    lv_warm.setAdapter( alarmadapter);
                    check = false;
                } else {
                    bt_menu.setText("取消");
                    alarmadapter = new AlarmAdapter(mContext, alarmListBeanArrayList,null,  alarmpresenter);
                    alarmadapter.editMode = true;
                    lv_warm.setAdapter( alarmadapter);
                    check = true;
                    rl_check.setVisibility(View.VISIBLE);
                }
                break;
            // Flips the static select-all flag and its icon; row check flags change only while the
            // adapter's editMode is on.
            case R.id.checkbox_all:
                if (checkbox) {
                    checkbox = false;
                    checkbox_all.setBackground(getResources().getDrawable(R.drawable.unselected));
                    if (alarmadapter.editMode) {
                        // Sets the check flag on every loaded row, then notifyDataSetChanged
                        // redraws them.
                        for (int i = 0; i < alarmListBeanArrayList.size(); i++) {
                            alarmListBeanArrayList.get(i).setCheck(false);
                        }
                        alarmadapter.notifyDataSetChanged();
                    }

                } else {
                    checkbox = true;
                    checkbox_all.setBackground(getResources().getDrawable(R.drawable.selected));
                    if (alarmadapter.editMode) {
                        for (int i = 0; i < alarmListBeanArrayList.size(); i++) {
                            alarmListBeanArrayList.get(i).setCheck(true);
                        }
                        alarmadapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.tv_docheck:
                // Joins, with commas, the ids of checked rows whose messState is 0; example:
                // checked unread rows with ids 3 and 8 give "3,8".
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
                // When nothing matches, a toast asks for a selection instead of opening the
                // dialog.
                if (!msgIds.equals("")) {
                    final String finalMsgIds = msgIds;
                     niftyDialogBuilderShort = AlertDialogUtils.showDialog(mContext, Effectstype.SlideBottom, "询问",
                            "确认要标记为已读吗?", mContext.getString(R.string.cancel), mContext.getString(R.string.confirm), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Cancel closes the dialog and keeps the current selection.
                                    niftyDialogBuilderShort.dismiss();
                                }
                            }, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Rows are cleared first. The type-2 callback reloads page 1
                                    // and resets edit mode.
                                    alarmListBeanArrayList.clear();
                                    alarmadapter.notifyDataSetChanged();
                                    alarmpresenter.setAlarmList(finalMsgIds);
                                    niftyDialogBuilderShort.dismiss();
                                    // The select-all state and icon are cleared to match the
                                    // emptied list.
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
