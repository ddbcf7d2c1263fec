/*
 * Requests alarm lists, FengKong lists, monthly reports and alarm types over HTTP and passes the
 * parsed results to an AlarmListYanPanView. getAlarmList and getFengKongList both reply through
 * MyStringCallback, which unwraps an AlarmListYanPanDataBean and forwards its list through
 * setDate. getFengKongMonthList uses its own anonymous callback that ends in
 * SuccessMontReportData, and getAlarmType uses AlarmTypeStringCallBack, which ends in
 * resAlarmTypes. Every request carries the stored auth token, and each callback shows loading
 * before the request and hides it after.
 */
package com.zalvatra.teamapp.Presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.AlarmListYanPanBean;
import com.zalvatra.teamapp.model.AlarmListYanPanDataBean;
import com.zalvatra.teamapp.model.AlarmTypeBean;
import com.zalvatra.teamapp.model.MonthReportDataBean;
import com.zalvatra.teamapp.model.MonthReportListBean;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.utils.JSONUtils;
import com.zalvatra.teamapp.view.AlarmListYanPanView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class AlarmListHandlePresenter {
    private static final String TAG = "JokePresenter";
    private AlarmListYanPanView mAlarmView;
    private Context mcontext;
    private Result result;

    /**
     * Page size used by every list request here, whether sent in the path or as a parameter.
     */
    public static final int pageSize = 20;


    public AlarmListHandlePresenter(AlarmListYanPanView mAlarmView, Context context) {
        this.mAlarmView = mAlarmView;
        this.mcontext = context;
    }

    /**
     * The path is base, uid, unit id, vehicleNum, alarmType, pageNum and pageSize, joined by "/".
     * Missing ids become -1, and the strings are concatenated as given, so a null vehicleNum
     * becomes the segment "null".
     */
    public void getAlarmList(int pageNum, String vehicleNum, String alarmType) {
        OkHttpUtils
                .get()
                .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(UrlConstants.GETALARMLISTHANDLE + BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID, -1) + "/" + BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID, -1) + "/" + vehicleNum + "/" + alarmType + "/" + pageNum + "/" + pageSize)
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * Shared by getAlarmList and getFengKongList. A transport error shows the exception's own
     * message, while a non-zero code or a parse failure shows no_network.
     */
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
            mAlarmView.showError(e.getMessage());
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                Log.d("asd", "response:" + response);
                result = JSONUtils.fromJson(response, Result.class);
                if (result.getCode() == 0) {
                    // The data field is unwrapped through a TypeToken, so a shape mismatch throws
                    // and is caught below.
                    AlarmListYanPanDataBean mAlarmListBean = result.getData(new TypeToken<AlarmListYanPanDataBean>() {
                    });
                    setDate(mAlarmListBean);
                } else {
                    mAlarmView.showError(mcontext.getString(R.string.no_network));
                }
            } catch (Exception e) {
                Log.d(TAG, "异常信息:" + e.getMessage());
                mAlarmView.showError(mcontext.getString(R.string.no_network));
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }
    }

    /**
     * Sends the filters as query parameters; the ids default to 0 here, not -1. vehicleNum and
     * alarmType are left out when null or empty, so the server receives no filter for them.
     */
    public void getFengKongList(int pageNum, String vehicleNum, String alarmType, String queryDate) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID, 0) + "");
        params.put("unitId", BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID, 0) + "");
        params.put("queryDate", queryDate);
        if (vehicleNum != null && !vehicleNum.equals("")) {
            params.put("vehicleNum", vehicleNum);
        }
        if (alarmType != null && !alarmType.equals("")) {
            params.put("alarmType", alarmType);
        }
        params.put("pageNum", pageNum + "");
        params.put("pageSize", pageSize + "");
        OkHttpUtils
                .get()
                .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(UrlConstants.GETFENGKONGLIST)
                .params(params)
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * The query string is built by hand, with values appended as given. month is always included,
     * vehicleNum only when non-empty, and pageNum and pageSize always last.
     */
    public void getFengKongMonthList(int pageNum, String vehicleNum, String month) {
        Map<String, String> params = new HashMap<>();
        String initurl = UrlConstants.GETFENGKONGMONTHLIST + "?uid=" + BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID, 0);
        initurl = initurl + "&unitId=" + BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID, 0);
        initurl = initurl + "&month=" + month;
        if (vehicleNum != null && !vehicleNum.equals("")) {
            initurl = initurl + "&vehicleNum=" + vehicleNum;
        }
        initurl = initurl + "&pageNum=" + pageNum;
        initurl = initurl + "&pageSize=" + pageSize;
        OkHttpUtils
                .get()
                .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(initurl)
                .build()
                .execute(new StringCallback() {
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

                    // Unlike the other handlers, this one does not print the stack trace and shows
                    // the exception's message directly.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mAlarmView.showError(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            result = JSONUtils.fromJson(response, Result.class);
                            if (result.getCode() == 0) {
                                MonthReportDataBean mReportListBean = result.getData(new TypeToken<MonthReportDataBean>() {
                                });
                                // A missing data object or list gives an empty list rather than
                                // null, so the view always receives a list with code 0 and empty
                                // strings.
                                ArrayList<MonthReportListBean> monthReportListBeanList = new ArrayList<>();
                                if (mReportListBean != null && mReportListBean.getList() != null) {
                                    monthReportListBeanList.addAll(mReportListBean.getList());
                                }
                                mAlarmView.SuccessMontReportData(monthReportListBeanList, 0, "", "");

                            } else {
                                mAlarmView.showError(mcontext.getString(R.string.no_network));
                            }
                        } catch (Exception e) {
                            mAlarmView.showError(mcontext.getString(R.string.no_network));
                        }
                    }
                });
    }

    /**
     * Takes no filters. The result reaches the view only through resAlarmTypes on code 0.
     */
    public void getAlarmType() {
        OkHttpUtils
                .get()
                .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(UrlConstants.GETALARMHANDLETYPE)
                .build()
                .execute(new AlarmTypeStringCallBack());
    }

    public class AlarmTypeStringCallBack extends StringCallback {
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
                    // The data field is read as a JSON array of AlarmTypeBean.
                    ArrayList<AlarmTypeBean> alarmTypeBeanArrayLis = result.getData(new TypeToken<ArrayList<AlarmTypeBean>>() {
                    });
                    mAlarmView.resAlarmTypes(alarmTypeBeanArrayLis);
                } else {
                    mAlarmView.showError(mcontext.getString(R.string.no_network));
                }
            } catch (Exception e) {
                Log.d(TAG, "异常信息:" + e.getMessage());
                mAlarmView.showError(mcontext.getString(R.string.no_network));
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }
    }

    /**
     * Always calls Success, even with an empty list when data or its list is missing. The last two
     * arguments are always empty strings here.
     */
    private void setDate(AlarmListYanPanDataBean mAlarmListDataBean) {
        ArrayList<AlarmListYanPanBean> alarmListBeanArrayList = new ArrayList<>();
        if (mAlarmListDataBean != null && mAlarmListDataBean.getList() != null) {
            alarmListBeanArrayList.addAll(mAlarmListDataBean.getList());
        }
        mAlarmView.Success(alarmListBeanArrayList, 0, "", "");

    }


}
