/*
 * Drives the home screen. It fetches an alarm summary, then today's mileage, and turns the results
 * into calls on HomeView. getAlarmCount or getAlarmCountZF sends a GET with the stored auth token
 * and with the stored user id and unit id appended to the path. The callback that answers stores
 * the parsed summary, pushes its counts to the view and plots vehicle markers, and its onAfter
 * then requests getTodayMileage(10,1). BaseApplication.isZF decides which stored summary the two
 * drawing methods read, so the matching fetch must have filled it first. The mileage reply is cut
 * to ten rows before it is shown.
 */
package com.zalvatra.teamapp.Presenter;

import android.content.Context;
import android.util.Log;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.reflect.TypeToken;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.AlarmBean;
import com.zalvatra.teamapp.model.Home.AlarmCount;
import com.zalvatra.teamapp.model.Home.AlarmCountZF;
import com.zalvatra.teamapp.model.Home.HomeTodayAlarm;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.model.VehicleLocation;
import com.zalvatra.teamapp.utils.JSONUtils;
import com.zalvatra.teamapp.utils.MapUtil.AMapUtil;
import com.zalvatra.teamapp.view.HomeView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class HomePresenter {
    private static final String TAG = "HomePresenter";
    private Context mcontext;
    private HomeView mHomeView;
    /**
     * Holds the last parsed envelope and is shared by every callback here, so whichever response
     * arrives last overwrites it.
     */
    private Result result;
    /**
     * Summary for the non-ZF path. It starts as an empty AlarmCount and is replaced on each
     * successful reply; the drawing methods read its locations when isZF is false.
     */
    private AlarmCount alarmCount;
    /**
     * Stays null until AlarmCountZFCallback parses a reply; the drawing methods read it when isZF
     * is true.
     */
    private AlarmCountZF alarmCountZF;
    /**
     * Reused for every draw: it is cleared and refilled, and this same list object is handed to
     * the view.
     */
    private ArrayList<MarkerOptions> markerOptionsList;//车辆位置集合
    /**
     * Full list from the latest mileage reply; homeTodayAlarm below holds at most its first ten
     * entries for display.
     */
    private ArrayList<HomeTodayAlarm> homeTodayAlarms;
    private ArrayList<HomeTodayAlarm> homeTodayAlarm;
    public HomePresenter(HomeView mHomeView,Context mContext) {
        this.mHomeView = mHomeView;
        this.mcontext = mContext;
        alarmCount = new AlarmCount();
        markerOptionsList = new ArrayList<>();
        homeTodayAlarms = new ArrayList<>();
        homeTodayAlarm = new ArrayList<>();
    }

    /**
     * Requests the alarm summary for the stored user and unit. If nothing is stored, each id in
     * the path is -1 and the auth header is empty.
     */
    public void getAlarmCount() {
        OkHttpUtils.get().addHeader("auth",BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH,""))
                    .url(UrlConstants.GETALARMCOUNT+BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID,-1)+"/"+BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID,-1))
                    .build()
                    .execute(new AlarmCountCallback());
    }

    public void getAlarmCountZF() {
        OkHttpUtils.get().addHeader("auth",BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH,""))
                    .url(UrlConstants.GETALARMCOUNTZF+BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID,-1)+"/"+BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID,-1))
                    .build()
                    .execute(new AlarmCountZFCallback());
    }

    /**
     * Handles the summary reply. On success it passes the raw response to the view, then the
     * counts and markers; a non-zero code is only logged.
     */
    public class AlarmCountCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {
            mHomeView.showLoading();
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            // Sends the mileage request after the summary call ends, so the mileage step runs
            // after every summary request.
            getTodayMileage(10,1);

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
        }
        @Override
        public void onResponse(String response, int id) {
            // The indicator is hidden before parsing, so even a malformed body clears it;
            // TodayMileageCallback has no onBefore and shows no loading of its own.
            mHomeView.hideLoading();
            try {
                result = JSONUtils.fromJson(response, Result.class);
                if (result.getCode() == 0) {
                    mHomeView.Success(response,result.getCode());
                    // getData may yield null; in that case neither counts nor markers are pushed
                    // to the view.
                    alarmCount = result.getData(AlarmCount.class);
                    if (alarmCount != null){
                        // Any exception from setAlarmNumber or the drawing code, such as a list
                        // with fewer than three alarm types, falls to the catch below and is only
                        // logged.
                        setAlarmNumber(alarmCount.getMessUnread(),alarmCount.getAlarmTypeCountList(),alarmCount.getVehicleCount(),alarmCount.getOnlineCount());
                        DrawVehiclePosition();
                    }
                } else {
                    Log.d(TAG, "AlarmCountCallback-->result.getCode():" + result.getCode()
                            + ",result.getMsg():" + result.getMsg());
                }
            } catch (Exception e) {
                Log.d(TAG, "异常信息:" + e.getMessage());
            }
        }
    }

    /**
     * Same flow as AlarmCountCallback for the ZF summary, which the view receives whole through
     * showAlarmNumberZF.
     */
    public class AlarmCountZFCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {
            mHomeView.showLoading();
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            getTodayMileage(10,1);

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
        }
        @Override
        public void onResponse(String response, int id) {
            mHomeView.hideLoading();
            try {
                result = JSONUtils.fromJson(response, Result.class);
                if (result.getCode() == 0) {
                    mHomeView.Success(response,result.getCode());
                    alarmCountZF = result.getData(AlarmCountZF.class);
                    if (alarmCountZF != null){
                        mHomeView.showAlarmNumberZF(alarmCountZF);
                        // Plots from alarmCountZF only when BaseApplication.isZF is true;
                        // otherwise it reads alarmCount.
                        DrawVehiclePosition();
                    }
                } else {
                    Log.d(TAG, "AlarmCountCallback-->result.getCode():" + result.getCode()
                            + ",result.getMsg():" + result.getMsg());
                }
            } catch (Exception e) {
                Log.d(TAG, "异常信息:" + e.getMessage());
            }
        }
    }


    /**
     * 查看今日里程
     * @param limit
     * @param pageNumber
     */
    public void getTodayMileage(int limit,int pageNumber){
        // Paging values go as query parameters while the ids stay in the path; both values are
        // sent as decimal strings, so limit 10 becomes "10".
        Map<String,String> map=new HashMap<>();
        map.put("limit",""+limit);
        map.put("pageNumber",""+pageNumber);
        Log.d("url",UrlConstants.GETTODAYMILEAGE+BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID,-1)+"/"+BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID,-1));
        OkHttpUtils.get().addHeader("auth",BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH,""))
                    .url(UrlConstants.GETTODAYMILEAGE+BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID,-1)+"/"+BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID,-1))
                    .params(map)
                    .build()
                    .execute(new TodayMileageCallback());
    }

    /**
     * A transport failure or a parse failure shows the no-network text and hides loading; a
     * non-zero code is only logged, and the previously shown list stays as it was.
     */
    public class TodayMileageCallback extends StringCallback {



        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            mHomeView.showError(mcontext.getString(R.string.no_network));
            mHomeView.hideLoading();
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            mHomeView.hideLoading();
        }

        @Override
        public void onResponse(String response, int id) {

            Log.d("asd","TodayMileageCallback:"+response);
            try {
                result = JSONUtils.fromJson(response, Result.class);
                Log.d(TAG, result.getCode() + "");
                if (result.getCode() == 0) {
                    homeTodayAlarms.clear();
                    // The TypeToken keeps the element type, so the data array becomes
                    // HomeTodayAlarm objects; because the list is cleared first, each reply
                    // replaces the old rows instead of adding to them.
                    homeTodayAlarms.addAll(result.getData(new TypeToken<ArrayList<HomeTodayAlarm>>(){}));
                    setHomeTodayMileages();
                } else {
                    Log.d(TAG, "TodayMileageCallback->>result.getCode():" + result.getCode() + ",result.getMsg():" + result.getMsg());
                }
            } catch (Exception e) {
                Log.d(TAG, "异常信息:" + e.getMessage());
                mHomeView.showError(mcontext.getString(R.string.no_network));
                mHomeView.hideLoading();
            }
        }
    }

    /**
     * Expects alarmBeans to hold at least three entries; the first three are passed in order and
     * any others are ignored.
     */
    private void setAlarmNumber(int messUnread,ArrayList<AlarmBean> alarmBeans,int VheicleCount,int onlineCount) {
        mHomeView.showAlarmNumber(messUnread,VheicleCount,onlineCount,
                alarmBeans.get(0), alarmBeans.get(1), alarmBeans.get(2));

    }
    //在地图上描点
    public void DrawVehiclePosition(){
        ArrayList<VehicleLocation> vehicleLocations;
        // isZF must match the fetch that ran, because the chosen summary supplies the locations.
        if (BaseApplication.isZF){
            vehicleLocations = alarmCountZF.getVehicleLocations();
        }else {
            vehicleLocations = alarmCount.getVehicleLocations();
        }
            markerOptionsList.clear();
            // With no locations, nothing is drawn and only the loading indicator is hidden. If
            // every point is filtered out, the view still receives the now-empty list.
            if (vehicleLocations!=null && vehicleLocations.size()!=0){
                for (int i = 0; i < vehicleLocations.size(); i++) {
                    double lon = vehicleLocations.get(i).getLon();
                    double lat = vehicleLocations.get(i).getLat();
                    //过滤无效坐标
                    if (lon > 1 && lat > 1) {
                        LatLng gpsToLatlng = AMapUtil.getGpsToLatlng(new LatLng(lat,lon));
                        markerOptionsList.add(new MarkerOptions().position(gpsToLatlng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)).title(vehicleLocations.get(i).getRegistrationNo())
                        );
                    }
                }
                mHomeView.DrawVehiclePosition(markerOptionsList);
            }else {
                mHomeView.hideLoading();
            }

    }

    /**
     * 创建在线点
     */
    public void DrawOnlinePoSition() {
        // Picks the source the same way as DrawVehiclePosition, but only vehicles flagged online
        // become markers.
        ArrayList<VehicleLocation> vehicleLocations;
        if (BaseApplication.isZF){
            vehicleLocations = alarmCountZF.getVehicleLocations();
        }else {
            vehicleLocations = alarmCount.getVehicleLocations();
        }
        markerOptionsList.clear();
        if (vehicleLocations == null || vehicleLocations.size()==0) {
            return;
        }
        for (int i = 0; i < vehicleLocations.size(); i++) {

            if (vehicleLocations.get(i).isOnLine()) {
                double lon = vehicleLocations.get(i).getLon();
                double lat = vehicleLocations.get(i).getLat();
                if (lon > 1 && lat > 1) {
                    LatLng gpsToLatlng = AMapUtil.getGpsToLatlng(new LatLng(lat,lon));
                    markerOptionsList.add(new MarkerOptions().position(gpsToLatlng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)).title(vehicleLocations.get(i).getRegistrationNo())
                    );
                }
            }
        }
        // Unlike DrawVehiclePosition, an empty result leaves the view untouched and does not hide
        // loading.
        if (markerOptionsList.size() == 0) {
            return;
        }
        mHomeView.DrawVehiclePosition(markerOptionsList);
    }


    /**
     * Copies at most ten rows: 25 fetched rows give the first 10, and 4 fetched rows give all 4.
     */
    public void setHomeTodayMileages(){
        homeTodayAlarm.clear();
        if (homeTodayAlarms.size()<10){
            homeTodayAlarm.addAll(homeTodayAlarms);
        }else {
            for (int i = 0; i <10; i++) {
                homeTodayAlarm.add(homeTodayAlarms.get(i));
            }
        }
        // The view receives this shared list, which the next reply clears and refills.
        mHomeView.showTodayMileage(homeTodayAlarm);

    }

}
