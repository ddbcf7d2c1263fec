/*
 * Loads a vehicle's track for one day, then its segmented track list, and pushes both into a
 * TrajectoryView. getDayTrack (by vid) or getDayTrackZF (by plate number and colour) sends the
 * first request and saves SeletedTime, vid, vehicleNum and vehicleColor in fields.
 * DayTrackCallback draws the day's track. If the stored DBRESOURCE preference ends in "ZF", it
 * then calls getSubsectionTrackListZF, otherwise getSubsectionTrackList; both reuse those saved
 * fields, so a day-track call must come first. TrackListCallback stores the reply in footlist and
 * hands it to the view through setTrackList.
 */
package com.zalvatra.teamapp.Presenter.Trajectory;

import android.content.Context;
import android.util.Log;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.model.Trajectory.AllTrackDay;
import com.zalvatra.teamapp.model.Trajectory.TrackDayIteam;
import com.zalvatra.teamapp.utils.JSONUtils;
import com.zalvatra.teamapp.view.TrajectoryView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 轨迹界面Presenter---获取车辆轨迹数据
 */
public class TrajectoryPresenter {
    private static final String TAG = "TrajectoryPresenter";
    private TrajectoryView trajectoryView;
    private Context mcontext;
    /**
     * Shared by both callbacks; it holds whichever reply was parsed last.
     */
    private Result result;

    /**
     * -1 marks "no device chosen"; getDayTrack sends no request while vid is -1.
     */
    private int vid = -1;
    /**
     * Reset to 0 each time a new segment list is delivered.
     */
    private int positionnumber = 0;
    /**
     * Starts empty and is replaced by the data of each successful day-track reply, which may be
     * null.
     */
    private AllTrackDay allTrackDay;
    /**
     * Starts empty and is replaced by the data of each successful segment-list reply.
     */
    private TrackDayIteam footlist;
    /**
     * The date part of the last startTime, e.g. "yyyy-MM-dd HH:mm" becomes "yyyy-MM-dd"; it is
     * sent as the "date" parameter of both segment-list requests.
     */
    private String SeletedTime;

    private int vehicleColor;
    private String vehicleNum;

    public TrajectoryPresenter(TrajectoryView trajectoryView, Context context) {
        this.trajectoryView = trajectoryView;
        this.mcontext = context;
        allTrackDay = new AllTrackDay();
        footlist = new TrackDayIteam();
    }

    /**
     * Handles the day-track reply and, on a non-empty track, chains the segment-list request. Its
     * onAfter hides the loading indicator once this first request ends, even while the second
     * request is still running.
     */
    public class DayTrackCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {
            trajectoryView.showLoading();
            Log.e(TAG, "loading");

        }

        @Override
        public void onAfter(int id) {
            Log.e(TAG, "Sample-okHttp");
            trajectoryView.hideLoading();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // Network failures and non-zero codes pass 0 as the second argument, while exceptions
            // in onResponse pass 1.
            trajectoryView.showError(mcontext.getString(R.string.no_network), 0);
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                Log.d(TAG, "response:" + response);
                result = JSONUtils.fromJson(response, Result.class);
                if (result.getCode() == 0) {
                    //成功
                    allTrackDay = result.getData(AllTrackDay.class);
                    // Rejects a null result, a null location and a location whose text form is
                    // "[]" (an empty list). In each of these cases trajectory_nothing is shown and
                    // no segment list is requested.
                    if (allTrackDay!=null && allTrackDay.getLocation()!=null && !allTrackDay.getLocation().toString().equals("[]")){
                        trajectoryView.DrawHeaderMapTrack(allTrackDay.getLocation());
                        // An empty DBRESOURCE preference means the track is drawn but neither
                        // segment-list request is sent.
                        String dbresource = BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.DBRESOURCE,"");
                        if (!dbresource.equals("")){
                            // Picks the request form by the last two characters of the preference.
                            // A value shorter than two characters throws here, and the catch below
                            // reports it as trajectory_nothing with 1.
                            if (dbresource.substring(dbresource.length()-2,dbresource.length()).equals("ZF")){
                                getSubsectionTrackListZF();
                            }else {
                                getSubsectionTrackList();
                            }
                        }
                    }else {
                        trajectoryView.showError(mcontext.getString(R.string.trajectory_nothing), 0);
                    }
                } else {
                    trajectoryView.showError(result.getMsg(), 0);
                    Log.d(TAG, "getDayTrack-result.getMsg():" + result.getMsg());
                }
            } catch (Exception e) {
                Log.d(TAG, "异常信息:" + e.getMessage());
                trajectoryView.showError(mcontext.getString(R.string.trajectory_nothing), 1);
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }
    }

    /**
     * Unlike DayTrackCallback, it does not touch the loading indicator in onBefore or onAfter.
     * onError hides it, and setTrackList hides it on success.
     */
    public class TrackListCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {
            Log.e(TAG, "loading");

        }

        @Override
        public void onAfter(int id) {
            Log.e(TAG, "Sample-okHttp");
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            trajectoryView.hideLoading();
            trajectoryView.showError(mcontext.getString(R.string.no_network), 1);
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                Log.d(TAG, "response:" + response);
                result = JSONUtils.fromJson(response, Result.class);
                if (result.getCode() == 0) {
                    //成功
                    footlist = result.getData(TrackDayIteam.class);
                    setTrackList();
                } else {
                    // A non-zero code shows the fixed trajectory_nothinglist text, not the
                    // server's message.
                    trajectoryView.showError(mcontext.getString(R.string.trajectory_nothinglist), 1);
                    Log.d(TAG, "getDayTrack-result.getMsg():" + result.getMsg());
                }
            } catch (Exception e) {
                trajectoryView.showError(mcontext.getString(R.string.trajectory_nothinglist), 1);
                Log.d(TAG, "异常信息:" + e.getMessage());
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }
    }

    /**
     * 获取车辆一天内的轨迹数据
     *vid 设备id
     * startTime endTime 格式 yyyy-MM-dd HH:mm
     */
    public void getDayTrack(int vid, String startTime, String endTime, String date) {
        // Stores the date before the vid check, so SeletedTime changes even when no request is
        // sent. A startTime shorter than 10 characters throws here.
        SeletedTime = startTime.substring(0, 10);
        this.vid = vid;
        Log.d(TAG, "startTime:" + startTime);
        Log.d(TAG, "endTime:" + endTime);
        Log.d(TAG, "vid:" + this.vid);
        // The vid argument is stored first, so passing -1 also clears any earlier device and makes
        // this call a no-op.
        if (this.vid != -1) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("startTime", startTime);
            map.put("endTime", endTime);

            OkHttpUtils
                    .get()//
                    .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                    .url(UrlConstants.GETDAYTRACK + this.vid)//
                    .params(map)//
                    .build()//
                    .execute(new TrajectoryPresenter.DayTrackCallback());
            // Logs the argument vid, which equals this.vid at this point.
            Log.d("asd", "url1:" + UrlConstants.GETDAYTRACK + vid);
        }
    }

    /**
     * 获取车辆一天内的轨迹数据--政府端类型
     *vehicleColor 报警车辆颜色
     *vehicleNum 报警车辆车牌号
     * startTime endTime 格式 yyyy-MM-dd HH:mm
     */
    public void getDayTrackZF(String vehicleNum,int vehicleColor, String startTime, String endTime) {
        // Does not change vid, so the log at the end of this method prints whatever vid an earlier
        // getDayTrack left.
        SeletedTime = startTime.substring(0, 10);
        this.vehicleColor = vehicleColor;
        this.vehicleNum = vehicleNum;
        Map<String, String> map = new HashMap<String, String>();
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("vehicleNum",this.vehicleNum);
        map.put("vehicleColor",this.vehicleColor+"");

        // Removes the last character of GETDAYTRACK, where the vid would go in the other form. The
        // vehicle is named instead by the vehicleNum and vehicleColor query parameters.
        String url = UrlConstants.GETDAYTRACK.substring(0, UrlConstants.GETDAYTRACK.length() - 1);
        OkHttpUtils
                .get()//
                .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(url)//
                .params(map)//
                .build()//
                .execute(new TrajectoryPresenter.DayTrackCallback());
        Log.d("asd", "url1:" + UrlConstants.GETDAYTRACK + vid);
    }

    /**
     * 获取分段轨迹列表
     */
    public void getSubsectionTrackList() {
        // Sends only "date" and appends vid to the path, both taken from the last getDayTrack
        // call.
        Map<String, String> map = new HashMap<String, String>();
        Log.d(TAG, "date:" + SeletedTime);
        Log.d(TAG, "vid:" + vid);
        map.put("date", SeletedTime);

        OkHttpUtils
                .get()//
                .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(UrlConstants.GETSUBSECTIONTRACKLIST + vid)//
                .params(map)//
                .build()//
                .execute(new TrajectoryPresenter.TrackListCallback());

        Log.d("asd", "url2:" + UrlConstants.GETSUBSECTIONTRACKLIST + vid);

    }

    /**
     * 获取分段轨迹列表--政府端类型
     */
    public void getSubsectionTrackListZF() {
        Map<String, String> map = new HashMap<String, String>();
        Log.d(TAG, "date:" + SeletedTime);
        Log.d(TAG, "vid:" + vid);
        map.put("date", SeletedTime);
        map.put("vehicleNum",vehicleNum);
        map.put("vehicleColor",this.vehicleColor+"");

        // Same trimming as in getDayTrackZF. The vehicle is identified by the vehicleNum and
        // vehicleColor saved by getDayTrackZF.
        String url = UrlConstants.GETSUBSECTIONTRACKLIST.substring(0, UrlConstants.GETSUBSECTIONTRACKLIST.length() - 1);
        OkHttpUtils
                .get()//
                .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(url)//
                .params(map)//
                .build()//
                .execute(new TrajectoryPresenter.TrackListCallback());

        Log.d("asd", "url2:" + UrlConstants.GETSUBSECTIONTRACKLIST + vid);

    }

    private void setHeaderMapData() {
        String firstStartTime = "-";
        if (allTrackDay.getFirstStartTime() != null) {
            firstStartTime = allTrackDay.getFirstStartTime();
        }
        if (!firstStartTime.equals("-") && firstStartTime.length() > 8) {
            firstStartTime = firstStartTime.substring(
                    firstStartTime.length() - 8,
                    firstStartTime.length());
        }
        String LastStopTime = "-";
        if (allTrackDay.getLastStopTime() != null) {
            LastStopTime = allTrackDay.getLastStopTime();
        }
        if (!LastStopTime.equals("-") && LastStopTime.length() > 8) {
            LastStopTime = LastStopTime.substring(
                    LastStopTime.length() - 8,
                    LastStopTime.length());
        }
        String TotalMeleage = "0"
                + "km";
        if (allTrackDay.getTotalMeleage() != null) {
            TotalMeleage = allTrackDay.getTotalMeleage()
                    + "km";
        }

        int h = 0;
        int m = 0;
        String TotalTime;
        // getTotalTime is in minutes and is split into hours and minutes, e.g. 135 becomes
        // 2h15min.
        if (allTrackDay.getTotalTime() >= 60) {
            m = allTrackDay.getTotalTime() % 60;
            h = (allTrackDay.getTotalTime() - m) / 60;
        } else {
            m = allTrackDay.getTotalTime();
        }
        TotalTime = h + "h" + m + "min";
        trajectoryView.setHeaderMapData(firstStartTime, LastStopTime, TotalMeleage, TotalTime);
    }

    /**
     * Passes the four lists from footlist (segments, speed, tiredness and other alarms) to the
     * view. It then hides the loading indicator, which TrackListCallback leaves to this method on
     * success.
     */
    private void setTrackList() {
        positionnumber = 0;
        trajectoryView.setTrackList(footlist.getSubsections(),footlist.getSpeedAlarm(),footlist.getTiredAlarm(),footlist.getOrtherAlarm());
        trajectoryView.hideLoading();
    }

}
