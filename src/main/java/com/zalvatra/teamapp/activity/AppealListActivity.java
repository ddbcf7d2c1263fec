/*
 * Shows the user's appeals in a list paged 20 at a time, fetched with an authenticated GET for the
 * stored unit id. AppealCallback parses each response and hands the rows to setAppealList.
 * setAppealList replaces the list on page 1, appends on later pages, and clears the refresh flag
 * once a page comes back empty. onFooterRefresh asks for the next page only while refresh is still
 * true, and onHeaderRefresh resets to page 1 with refresh set to true again.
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
import com.zalvatra.teamapp.adapter.AppealListAdapter;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.AppealListBean;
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

public class AppealListActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    private String TAG = "AppealListActivity";
    private Context mContext;
    private Result result;
    private ListView lv_appeal;
    private PullToRefreshView mPullToRefreshView;
    private ArrayList<AppealListBean> appealList;
    private AppealListAdapter adapter;
    private int pagenumber = 1;
    /**
     * True while more pages may exist. An empty result sets it to false, and after that footer
     * pulls only show a toast.
     */
    private boolean refresh = true;
    private ImageView im_nothing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal);
        mContext = this;
        setView();
        showDiaLogLoading(false);
        getAppealList(20, pagenumber);
    }

    private void setView() {
        setTitle(true, getString(R.string.my_service_9), false, null);
        lv_appeal = findListViewById(R.id.lv_appeal);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltorefresh_view);
        im_nothing = findImageViewById(R.id.im_nothing);

        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        appealList = new ArrayList<>();
    }

    private void setAppealList(ArrayList<AppealListBean> appealListBeans) {
        if (appealListBeans != null && appealListBeans.size() > 0) {
            // Page 1 builds a new adapter over appealList. Later pages reuse the existing adapter,
            // which is first created on a non-empty page 1.
            if (pagenumber == 1) {
                appealList.clear();
                appealList.addAll(appealListBeans);
                adapter = new AppealListAdapter(mContext, appealList);
                lv_appeal.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                appealList.addAll(appealListBeans);
                adapter.notifyDataSetChanged();
                // Scrolls to the first new row: with 20 rows shown and 15 appended, the size is
                // 35, so the selection lands on index 20.
                lv_appeal.setSelection(appealList.size() - appealListBeans.size());
            }
        } else {
            if (pagenumber == 1) {
                // An empty first load hides the whole pull view and shows the empty image. An
                // empty page 1 after refresh is already false only shows the toast and turns off
                // footer loading.
                if (refresh) {
                    refresh = false;
                    mPullToRefreshView.setVisibility(View.GONE);
                    im_nothing.setVisibility(View.VISIBLE);
                } else {
                    refresh = false;
                    Toast.makeText(mContext, mContext.getString(R.string.no_more_maintenance), Toast.LENGTH_SHORT).show();
                    mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
                }
            } else {
                refresh = false;
                Toast.makeText(mContext, mContext.getString(R.string.no_more_maintenance), Toast.LENGTH_SHORT).show();
                mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);

            }
        }
    }

    //请求
    public void getAppealList(int limit, int pageNumber) {
        Map<String, String> map = new HashMap<>();
        map.put("limit", limit + "");
        map.put("pageNumber", pageNumber + "");
        OkHttpUtils
                .get()
                .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(UrlConstants.GET_APPEAL_LIST + BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID, -1))
                .params(map)
                .build()
                .execute(new AppealCallback());

    }

    public class AppealCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            UISafeUtils.showToast(mContext, mContext.getString(R.string.no_network), Toast.LENGTH_LONG);
            // A failed network call undoes the footer's page increment, so the next footer pull
            // asks for the same page again. Page 1 is never lowered.
            if (pagenumber > 1) pagenumber--;
            HideDiaLogLoading();

        }

        @Override
        public void onResponse(String response, int id) {
            try {
                result = JSONUtils.fromJson(response, Result.class);
                Log.d(TAG, result.getCode() + "");
                // Only code 0 fills the list. Other codes are logged without a message to the
                // user. A failed later page is requested again by the next footer load.
                if (result.getCode() == 0) {
                    setAppealList(result.getData(new TypeToken<ArrayList<AppealListBean>>() {
                    }));
                } else {
                    Log.d(TAG, "TodayMileageCallback->>result.getCode():" + result.getCode() + ",result.getMsg():" + result.getMsg());
                    if (pagenumber > 1) pagenumber--;
                }

            } catch (Exception e) {
                // A parse failure is treated like a network error: the user sees the no-network
                // toast and the page number is rolled back.
                Log.d(TAG, "异常信息:" + e.getMessage());
                UISafeUtils.showToast(mContext, mContext.getString(R.string.no_network), Toast.LENGTH_LONG);
                if (pagenumber > 1) pagenumber--;
            }
            // The loading dialog is hidden after every response, whether it succeeded, failed or
            // threw.
            HideDiaLogLoading();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // While refresh is true, the page number rises before the request, and
                // AppealCallback lowers it again if that request fails.
                if (refresh) {
                    pagenumber++;
                    getAppealList(20, pagenumber);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.no_more_maintenance), Toast.LENGTH_SHORT).show();
                    mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
                }
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);


    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                pagenumber = 1;
                // Resetting refresh and re-enabling footer loading here lets paging resume after
                // an earlier empty page had stopped it.
                refresh = true;
                mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
                getAppealList(20, pagenumber);
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        }, 2000);
    }
}
