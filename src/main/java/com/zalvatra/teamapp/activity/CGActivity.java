/*
 * Shows a paged list of CGBean records in a pull-to-refresh list. onCreate shows a blocking
 * loading dialog and requests page 1 with 20 rows. Each response goes through CGCallback, which
 * parses it and passes code-0 data to setCGList. Pulling the header reloads from page 1, and
 * pulling the footer requests the next page. pagenumber and refresh are shared by the request,
 * callback and refresh handlers. pagenumber is rolled back whenever a later page fails, so the
 * next footer pull asks for the same page again.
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
import com.zalvatra.teamapp.adapter.CGListAdapter;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.CGBean;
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

public class CGActivity extends BaseActivity implements
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

    private String TAG = "CGActivity";
	private Context mContext;
	private PullToRefreshView mPullToRefreshView;
	private Result result;
	private ListView lv_appeal;
	private CGListAdapter adapter;
	private ArrayList<CGBean> cgList;

	private ImageView im_nothing;
	/**
	 * Page number of the most recent request; starts at 1. Advanced by footer refresh and reset to
	 * 1 by header refresh.
	 */
	private int pagenumber = 1;
	/**
	 * Cleared once a response returns no rows. From then on, footer pulls stop sending requests
	 * until a header refresh sets it again.
	 */
	private boolean refresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cg);
		mContext = this ;
		setView();
		// The dialog is non-cancelable and is hidden only from CGCallback.
		showDiaLogLoading(false);
		getCGList(20,pagenumber);
	}

	private void setView(){
		setTitle(true, getString(R.string.my_service_12), false, null);
		lv_appeal = findListViewById(R.id.lv_appeal);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltorefresh_view);
		im_nothing = findImageViewById(R.id.im_nothing);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		cgList = new ArrayList<CGBean>();
	}

	/**
	 * setCGList reads pagenumber to decide between replacing the list and appending to it, so
	 * pagenumber must still match the page that was requested.
	 */
	private void setCGList(ArrayList<CGBean> data){
		if (data != null && data.size() > 0){
			// For page 1, the list is refilled and a new adapter is attached, which discards any
			// earlier pages.
			if(pagenumber == 1){
				cgList.clear();
				cgList.addAll(data);
				adapter = new CGListAdapter(mContext, cgList);
				lv_appeal.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}else{
				cgList.addAll(data);
				adapter.notifyDataSetChanged();
				// Scrolls to the first new row. Example: 20 rows shown, 20 more arrive, size
				// becomes 40, and the selection is set to 20.
				lv_appeal.setSelection(cgList.size()-data.size());
			}
		}else{
			// An empty first page during a fresh load counts as "nothing at all": the list is
			// hidden and the empty image is shown. Any other empty result means the end of the
			// data.
			if(pagenumber == 1 && refresh){
				refresh = false;
				mPullToRefreshView.setVisibility(View.GONE);
				im_nothing.setVisibility(View.VISIBLE);
			}else{
				refresh = false;
				Toast.makeText(mContext, mContext.getString(R.string.no_more_maintenance),
						Toast.LENGTH_SHORT).show();
				// Disables loading more from the footer. onHeaderRefresh turns it back on.
				mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
			}
		}
	}

	public void getCGList(int limit, int pageNumber) {
		Map<String, String> param = new HashMap<String, String>();

		param.put("limit", "" + limit);
		param.put("pageNumber", "" + pageNumber);
		param.put("uid", BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID,-1)+"");
		param.put("unitId", BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID,-1)+"");

		// The auth header and the query string are read from stored preferences, with -1 passed as
		// the default for uid and unitId. The response is handled by a new CGCallback for each
		// request.
		OkHttpUtils.post()
				.addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH,""))
				.url(UrlConstants.GET_CG_LIST+"?uid="
						+BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID,-1)
						+"&unitId="+BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID,-1)
						+"&limit="+limit
						+"&pageNumber="+pageNumber
				)
				.build()
				.execute(new CGCallback());
	}
	public class CGCallback extends StringCallback {
		@Override
		public void onError(Call call, Exception e, int id) {
			e.printStackTrace();
			UISafeUtils.showToast(mContext, e.getMessage(), Toast.LENGTH_LONG);
			// Undoes the increment made by onFooterRefresh, so the failed page is requested again.
			// Page 1 never drops below 1.
			if (pagenumber > 1) pagenumber--;
			HideDiaLogLoading();
		}

		@Override
		public void onResponse(String response, int id) {
			try {
				result = JSONUtils.fromJson(response, Result.class);
                Log.d(TAG,  result.getCode() +"");
				// Only code 0 updates the list. Other codes are logged and leave the list
				// unchanged; a failed later page is requested again by the next footer load.
				if (result.getCode() == 0) {
					setCGList(result
							.getData(new TypeToken<ArrayList<CGBean>>() {
							}));
				} else {
					Log.d(TAG, "TodayMileageCallback->>result.getCode():"
							+ result.getCode() + ",result.getMsg():"
							+ result.getMsg());
					if (pagenumber > 1) pagenumber--;
				}
			} catch (Exception e) {
				Log.d(TAG, "异常信息:"+ e.getMessage());
				UISafeUtils.showToast(mContext, mContext.getString(R.string.no_network),Toast.LENGTH_LONG);
				if (pagenumber > 1) pagenumber--;
			}
			HideDiaLogLoading();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(refresh) {
					// Increments before requesting. If the request fails, CGCallback decrements
					// the number again.
					pagenumber++;
					getCGList(20,pagenumber);
				}else{
					Toast.makeText(mContext, mContext.getString(R.string.no_more_maintenance),
							Toast.LENGTH_SHORT).show();
					mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
				}
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * @功能描述 : 顶部刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resets paging and re-enables the footer before reloading, so page 1 is handled
				// as a fresh load in setCGList.
				pagenumber = 1;
				refresh = true;
				mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
				getCGList(20,pagenumber);
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 2000);
	}

}
