/*
 * Fetches one page of alarm records for the stored user and unit and passes them to an
 * AlarmListIDView with full image URLs filled in. getAlarmList builds a path URL and sends the
 * request. MyStringCallback checks the reply code and unwraps an AlarmListIDDataBean, and setDate
 * completes each record's face and identify URLs before reporting the list with queryDate and
 * lastSize.
 */
package com.zalvatra.teamapp.Presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.AlarmListIDBean;
import com.zalvatra.teamapp.model.AlarmListIDDataBean;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.utils.JSONUtils;
import com.zalvatra.teamapp.view.AlarmListIDView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;

public class AlarmListIDPresenter {
    private static final String TAG = "JokePresenter";
    private AlarmListIDView mAlarmView;
    private Context mcontext;
    private Result result;

    /**
     * Fixed page size placed in the request path.
     */
    public static final int pageSize = 20;


    public AlarmListIDPresenter(AlarmListIDView mAlarmView, Context context) {
        this.mAlarmView = mAlarmView;
        this.mcontext = context;

    }

    /**
     * The path is base, uid, unit id, vehicleNum, alarmType, pageNum and pageSize, joined by "/",
     * with -1 for missing ids.
     */
    public void getAlarmList(int pageNum, String vehicleNum, String alarmType, String queryDate, String alarmContent){
        OkHttpUtils
                .get()
                .addHeader("auth",BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH,""))
                .url(UrlConstants.GETALARMLISTID + BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID, -1) + "/" + BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID, -1) + "/" + vehicleNum + "/" + alarmType + "/" + pageNum + "/" + pageSize)
                .build()
                .execute(new MyStringCallback());
    }

    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
            Log.e(TAG, "loading");
            mAlarmView.showLoading();
        }

        @Override
        public void onAfter(int id) {
            Log.e(TAG, "Sample-okHttp");
            mAlarmView.hideLoading();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            mAlarmView.showError(mcontext.getString(R.string.no_network));
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                Log.d("asd", "response:" + response);
                result = JSONUtils.fromJson(response, Result.class);
                if (result.getCode() == 0) {
                    AlarmListIDDataBean mAlarmListBean = result.getData(new TypeToken<AlarmListIDDataBean>() {
                    });
                    setDate(mAlarmListBean);
                } else {
                    // On a non-zero code the server's own message is shown, while exceptions fall
                    // back to no_network.
                    mAlarmView.showError(result.getMsg());
                }
            } catch (Exception e) {
                mAlarmView.showError(mcontext.getString(R.string.no_network));
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }
    }

    /**
     * lastSize and queryDate stay empty strings, and the list stays empty, when data or its list
     * is missing. Success is still called with code 0.
     */
    private void setDate(AlarmListIDDataBean mAlarmListIDDataBean) {
        ArrayList<AlarmListIDBean> mAlarmListIDBeanArrayList = new ArrayList<>();
        String lastSize = "";
        String queryDate = "";
        if (mAlarmListIDDataBean != null && mAlarmListIDDataBean.getList() != null) {
            lastSize = mAlarmListIDDataBean.getLastSize() + "";
            queryDate = mAlarmListIDDataBean.getQueryDate();
            mAlarmListIDBeanArrayList.addAll(mAlarmListIDDataBean.getList());
            // Each full URL is the base plus "/" plus the record's relative path. For example,
            // base "img" and faceUrl "a.jpg" give "img/a.jpg"; a base that already ends in "/"
            // gets a second one.
            String realurl = mAlarmListIDDataBean.getImgBaseUrl() + "/";
            if (mAlarmListIDBeanArrayList.size() > 0) {
                for (int i = 0; i < mAlarmListIDBeanArrayList.size(); i++) {
                    mAlarmListIDBeanArrayList.get(i).setFullFaceUrl(realurl + mAlarmListIDBeanArrayList.get(i).getFaceUrl());
                    mAlarmListIDBeanArrayList.get(i).setFullIdentifyUrl(realurl + mAlarmListIDBeanArrayList.get(i).getIdentifyUrl());
                }

            }
        }

        mAlarmView.Success(mAlarmListIDBeanArrayList, 0, queryDate, lastSize);

    }


}
