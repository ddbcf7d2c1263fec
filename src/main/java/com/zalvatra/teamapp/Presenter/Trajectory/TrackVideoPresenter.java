/*
 * Fetches the playback-video entries for a vehicle alarm over HTTP and hands them to a
 * TrackVideoView. getTrack builds a GET request in one of two shapes, chosen by
 * BaseApplication.isZF, and gives each request a new MyStringCallback. That callback shows and
 * hides the view's loading indicator around the request. It then turns the reply into either a
 * TrackVideo list passed to Success or an error message. The auth header is read again from the
 * stored preferences on every call.
 */
package com.zalvatra.teamapp.Presenter.Trajectory;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.model.Trajectory.TrackVideo;
import com.zalvatra.teamapp.utils.JSONUtils;
import com.zalvatra.teamapp.view.TrackVideoView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 轨迹界面Presenter---获取轨迹回放视频
 */
public class TrackVideoPresenter {
    private static final String TAG = "JokePresenter";
    private TrackVideoView mTrackVideoView;
    private Context mcontext;
    /**
     * Holds the most recently parsed reply; each onResponse overwrites it.
     */
    private Result result;
    private int vehicleColor;
    private String vehicleNum;


    public TrackVideoPresenter(TrackVideoView trackVideoView,Context context) {
        this.mTrackVideoView = trackVideoView;
        this.mcontext = context;
    }

    /**
     * onBefore and onAfter bracket every request with showLoading/hideLoading. Network failures,
     * non-zero result codes and parse exceptions all reach the view as the same no_network text.
     */
    public class MyStringCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {
            Log.e(TAG, "loading");
            mTrackVideoView.showLoading();

        }

        @Override
        public void onAfter(int id) {
            Log.e(TAG, "Sample-okHttp");
            mTrackVideoView.hideLoading();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            mTrackVideoView.showError(mcontext.getString(R.string.no_network));
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                Log.d("asd", "response:" + response);
                result = JSONUtils.fromJson(response, Result.class);
                // Code 0 means success. Any other code is only logged, and the view gets the
                // no_network string rather than the server's message.
                if (result.getCode() == 0) {
                    //成功
                    mTrackVideoView.Success(result.getData(new TypeToken<ArrayList<TrackVideo>>() {
                    }));
                } else {
                    Log.d(TAG, "result.getCode():" + result.getCode() + ",result.getMsg():" + result.getMsg());
                    mTrackVideoView.showError(mcontext.getString(R.string.no_network));
                }
            } catch (Exception e) {
                // Any exception thrown while parsing the JSON or converting the data to the
                // TrackVideo list ends here, so the view still receives an error instead of
                // nothing.
                Log.d(TAG, "异常信息:" + e.getMessage());
                mTrackVideoView.showError(mcontext.getString(R.string.no_network));
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }
    }

    /**
     * 获取黑匣子视频
     *  vid 设备id
     *  alarmTime 报警时间
     *  vehicleColor 报警车辆颜色
     *  vehicleNum 报警车辆车牌号
     */
    public void getTrack(int vid,String alarmTime,int vehicleColor,String vehicleNum) {
        Map<String, String> map = new HashMap<String, String>();
        if (BaseApplication.isZF){
            map.put("alarmTime", alarmTime);
            map.put("vehicleColor", vehicleColor+"");
            map.put("vehicleNum", vehicleNum);

            // Drops the final character of GETTRACK, which is the spot the other branch fills with
            // the vid. In this branch the vehicle is identified only by the alarmTime,
            // vehicleColor and vehicleNum query parameters.
            String url = UrlConstants.GETTRACK.substring(0, UrlConstants.GETTRACK.length() - 1);
            OkHttpUtils
                    .get()//
                    .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                    .url(url)//
                    .params(map)//
                    .build()//
                    .execute(new TrackVideoPresenter.MyStringCallback());
        }else {
            // Only alarmTime is sent as a parameter here. The device is named by appending vid to
            // the path, and the vehicleColor and vehicleNum arguments are ignored.
            map.put("alarmTime", alarmTime);
            OkHttpUtils
                    .get()//
                    .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                    .url(UrlConstants.GETTRACK + vid)//
                    .params(map)//
                    .build()//
                    .execute(new TrackVideoPresenter.MyStringCallback());
        }

    }

}
