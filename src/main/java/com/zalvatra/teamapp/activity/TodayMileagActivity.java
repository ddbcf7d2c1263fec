/*
 * Shows a paged list of today's HomeTodayAlarm records, fetched 20 per page from an endpoint keyed
 * by the stored user and unit ids. onCreate loads page 1, pulling the header restarts at page 1,
 * and pulling the footer asks for the next page. Each response passes through TodayMileageCallback
 * into setTodayMileages, which replaces or appends to the one list behind the adapter. The fields
 * pagenumber and refresh carry paging state between these calls: the callback rolls pagenumber
 * back on failure, and refresh turns false at the first empty page, which stops footer loads until
 * the next header refresh.
 */
package com.zalvatra.teamapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.adapter.MaintainMoreListAdapter;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.Home.HomeTodayAlarm;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.utils.JSONUtils;
import com.zalvatra.teamapp.utils.UISafeUtils;
import com.zalvatra.teamapp.widget.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 今日行程管理
 *
 * */
public class TodayMileagActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    private String TAG = "TodayMileagActivity";
    private Context mContext;

    /**
     * Page last requested, starting at 1; page 1 means the list is replaced rather than appended.
     */
    private int pagenumber = 1;
    /**
     * True while more pages may exist; the first empty response sets it false, and only a header
     * refresh sets it true again.
     */
    private boolean refresh = true;

    private MaintainMoreListAdapter maintainListAdapter;
    private ArrayList<HomeTodayAlarm> homeTodayMileagelist;
    private ListView lv_todaymileage;
    private ImageView im_nothing;
    private PullToRefreshView mPullToRefreshView;
    /**
     * Last parsed response envelope, overwritten by every successful parse.
     */
    private Result result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todaymileage);
        mContext = TodayMileagActivity.this;
        setView();
        // The callback closes this loading dialog on every path: success, server error, exception
        // or network error.
        showDiaLogLoading(false);
        getTodayMileage(20, pagenumber);
    }

    private void setView() {
        setTitle(true, getString(R.string.alarm_per_day), false, null);
        lv_todaymileage = findListViewById(R.id.lv_todaymileage);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltorefresh_view);
        im_nothing = findImageViewById(R.id.im_nothing);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        homeTodayMileagelist = new ArrayList<HomeTodayAlarm>();
    }

    private void setTodayMileages(ArrayList<HomeTodayAlarm> todayMileages) {
        if (todayMileages != null && todayMileages.size() > 0) {
            // Page 1 replaces the list and builds a fresh adapter, so a header refresh drops every
            // row loaded before.
            if (pagenumber == 1) {
                homeTodayMileagelist.clear();
                homeTodayMileagelist.addAll(todayMileages);
                maintainListAdapter = new MaintainMoreListAdapter(mContext, homeTodayMileagelist);
                lv_todaymileage.setAdapter(maintainListAdapter);
                maintainListAdapter.notifyDataSetChanged();
            } else {
                homeTodayMileagelist.addAll(todayMileages);
                maintainListAdapter.notifyDataSetChanged();
                // Scrolls to the first new row: with 20 rows shown and 20 more added, the size is
                // 40 and the selection is 40 - 20 = 20.
                lv_todaymileage.setSelection(homeTodayMileagelist.size() - todayMileages.size());
            }
        } else {
            // An empty first page while refresh is still true means there is nothing to show, so
            // the list is swapped for the empty-state image; any other empty page only ends
            // paging.
            if (pagenumber == 1 && refresh) {
                refresh = false;
                mPullToRefreshView.setVisibility(View.GONE);
                im_nothing.setVisibility(View.VISIBLE);
            } else {
                refresh = false;
                Toast.makeText(mContext, mContext.getString(R.string.no_more_maintenance), Toast.LENGTH_SHORT).show();
                mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
            }
        }
    }


    /**
     * Both values go out as string query parameters. The path ends in the stored user id and unit
     * id, each -1 when missing, and the stored auth token goes in a header, empty when missing.
     */
    public void getTodayMileage(int limit, final int pageNumnber) {
        Map<String, String> params = new HashMap<>();
        //每页条数
        params.put("limit", limit + "");
        //向前台传分页数目
        params.put("pageNumber", pageNumnber + "");
        OkHttpUtils.get()
                .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(UrlConstants.GETTODAYMILEAGE + BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID, -1) + "/" + BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID, -1))
                .params(params)
                .build()
                .execute(new TodayMileageCallback());
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refresh) {
                    // The page number goes up before the request. It is not rolled back if that
                    // page is empty, but it is if the request fails, so the next load retries it.
                    pagenumber++;
                    getTodayMileage(20, pagenumber);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.no_more_maintenance), Toast.LENGTH_SHORT).show();
                    mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
                }
                // The footer collapses as soon as the request is sent, not when its response
                // arrives.
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resetting page and refresh and re-enabling load-more undoes any earlier
                // empty-page state before page 1 is fetched again after the 2-second delay.
                pagenumber = 1;
                refresh = true;
                mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
                getTodayMileage(20, pagenumber);// 刷新数据
                mPullToRefreshView.onHeaderRefreshComplete();// 收起刷新
            }
        }, 2000);
    }

    public class TodayMileageCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            UISafeUtils.showToast(mContext, mContext.getString(R.string.no_network), Toast.LENGTH_LONG);
            if (pagenumber > 1) pagenumber--;
            HideDiaLogLoading();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                result = JSONUtils.fromJson(response, Result.class);
                Log.d(TAG, "" + result.getCode());
                // Code 0 counts as success; any other code leaves the list as it is and only rolls
                // the page back.
                if (result.getCode() == 0) {
                    ArrayList<HomeTodayAlarm> todayMileages = result.getData(new TypeToken<ArrayList<HomeTodayAlarm>>() {
                    });
                    setTodayMileages(todayMileages);
                } else {
                    Log.d(TAG, "TodayMileageCallback->>result.getCode():" + result.getCode() + ",result.getMsg():" + result.getMsg());
                    if (pagenumber > 1) pagenumber--;
                }
            } catch (Exception e) {
                // A parse failure is reported like a network error and also rolls the page back,
                // so the same page is requested again next time.
                Log.d(TAG, "异常信息:" + e.getMessage());
                UISafeUtils.showToast(mContext, mContext.getString(R.string.no_network), Toast.LENGTH_LONG);
                if (pagenumber > 1) pagenumber--;
            }
            HideDiaLogLoading();
        }
    }
}
