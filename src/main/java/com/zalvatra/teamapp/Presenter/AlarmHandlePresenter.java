/*
 * Fetches pages of handled alarms for the stored user and unit and keeps them in one growing list.
 * It hands that list to an AlarmView both as rows and as numbered map markers. getAlarmList
 * records the page number and sends the request, and MyStringCallback parses the reply and passes
 * the new alarms to setDate. setDate replaces the list on page 1 or appends to it otherwise,
 * renumbers every entry from 1 and redraws all markers. MoveAlarmPositon reads the same kept list
 * by index, so a page must have arrived first. setAlarmList posts message ids and, on success,
 * empties the kept list and reports code 2 to the view.
 */
package com.zalvatra.teamapp.Presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.reflect.TypeToken;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.fragment.FragmentHome;
import com.zalvatra.teamapp.model.AlarmListBean;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.model.ResultHandleBean;
import com.zalvatra.teamapp.utils.JSONUtils;
import com.zalvatra.teamapp.utils.MapUtil.AMapUtil;
import com.zalvatra.teamapp.view.AlarmView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class AlarmHandlePresenter {
    private static final String TAG = "JokePresenter";
    private AlarmView mAlarmView;
    private Context mcontext;
    /**
     * Page of the most recent getAlarmList call; setDate reads it when the reply arrives to choose
     * between clearing and appending.
     */
    private int pageNumber;       //1开始
    /**
     * Rebuilt from empty on every draw, so it holds markers only for alarms whose longitude and
     * latitude are both above 1.
     */
    private ArrayList<MarkerOptions> markerOptionsList;
    /**
     * All alarms from page 1 up to the latest non-empty page, in arrival order, each with its id
     * overwritten by its 1-based position.
     */
    private ArrayList<AlarmListBean> AlarmListBeanList;
    /**
     * Last parsed reply envelope, written by both callbacks.
     */
    private Result result;
    /**
     * Becomes true once a page comes back empty, and false again when page 1 is requested.
     */
    private boolean lastPage=false;

    public AlarmHandlePresenter(AlarmView mAlarmView, Context context) {
        this.mAlarmView = mAlarmView;
        this.mcontext = context;
        markerOptionsList = new ArrayList<>();
        AlarmListBeanList = new ArrayList<>();
    }

    /**
     * Page size is fixed at 10. Asking for page 1 clears lastPage so paging can start over after a
     * previous end was reached.
     */
    public void getAlarmList(int pageNumber, String alarmTypeId) {
        if (pageNumber == 1) lastPage = false;
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", "10");
        this.pageNumber = pageNumber;
        params.put("pageNumber", "" + this.pageNumber);
        // The path is GETHANDLEALARMLIST followed by uid, "/" and unit id, each read from stored
        // preferences with -1 when absent. The auth header is the stored token, or empty when none
        // is stored.
        OkHttpUtils
                .get()
                .addHeader("auth",BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH,""))
                .url(UrlConstants.GETHANDLEALARMLIST + BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID, -1)+"/"+BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID,-1))
                .params(params)
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * Reply handler for getAlarmList. The view's loading indicator brackets each request, and
     * every failure path shows the same no_network text.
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
            mAlarmView.showError(mcontext.getString(R.string.no_network));
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                Log.d("asd","response:"+response);
                // The reply is parsed twice: first as a generic Result to check the code, then as
                // a ResultHandleBean to reach data.newAlarms. Any exception, such as a missing
                // data object, lands in the catch below.
                result = JSONUtils.fromJson(response,Result.class);
                if (result.getCode() == 0) {
                    ResultHandleBean resultHandleBean = JSONUtils.fromJson(response,
                            new TypeToken<ResultHandleBean>() {
                            }
                    );

                    setDate(resultHandleBean.getData().getNewAlarms());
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
     * An empty or null page changes nothing in the kept list. It only sets lastPage.
     */
    private void setDate(ArrayList<AlarmListBean> alarmListBeen) {
        // An empty page leaves the kept list and the markers untouched, so earlier pages stay on
        // screen.
        if(alarmListBeen!=null&&alarmListBeen.size()>0){
            if (pageNumber == 1) {
                AlarmListBeanList.clear();
            }
            AlarmListBeanList.addAll(alarmListBeen);
            // Ids are rewritten over the whole list, not just the new page. For example, a first
            // page of 10 followed by a second page of 3 gives ids 1 to 13, and these are the
            // numbers drawn on the markers.
            for (int i =0;i<AlarmListBeanList.size();i++){
                AlarmListBeanList.get(i).setId(i+1);
            }
            // The view always receives the full accumulated list with code 0, and markers are then
            // redrawn for all of it.
            mAlarmView.Success(AlarmListBeanList, 0);
            DrawAlarmPosition(AlarmListBeanList);
        }else {
            lastPage=true;
        }

        // Code -1 is sent only while nothing is kept, for example when page 1 comes back empty. An
        // empty later page sends nothing to the view.
        if(AlarmListBeanList.size()==0){
            mAlarmView.Success(AlarmListBeanList, -1);
        }
    }

    /**
     * Coordinates are treated as GPS and converted with AMapUtil.getGpsToLatlng before placement.
     * Entries with either value at or below 1 (including 0,0) are skipped, so marker positions
     * need not line up with list indexes. Each marker is titled with the registration number and
     * drawn from the marker layout showing the alarm's id.
     */
    private void DrawAlarmPosition(ArrayList<AlarmListBean> alarmListBeanList) {
        markerOptionsList.clear();
        for (int i = 0; i < alarmListBeanList.size(); i++) {
            double longitude = alarmListBeanList.get(i).getLongitude();
            double latitude = alarmListBeanList.get(i).getLatitude();
            if (longitude > 1 && latitude > 1) {
                LatLng latLng = new LatLng(latitude, longitude);
                LatLng latLngCorrect = AMapUtil.getGpsToLatlng(latLng);
                MarkerOptions markerOption = new MarkerOptions()
                        .position(latLngCorrect)
                        .title(alarmListBeanList.get(i).getRegistrationNo())
                        .icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(alarmListBeanList.get(i).getId(), R.drawable.icon_location5))));
                markerOptionsList.add(markerOption);
            }

        }
        mAlarmView.DrawAlarmPosition(markerOptionsList);

    }

    /**
     * position is an index into the alarm list. Each call adds a new marker to the map, centres
     * the camera on it and opens its info window.
     */
    public void MoveAlarmPositon(AMap mAMap, int position) {
        // position must lie within the kept list, or get throws IndexOutOfBoundsException; after
        // setAlarmList succeeds the list is empty.
        double longitude = AlarmListBeanList.get(position).getLongitude();
        double latitude = AlarmListBeanList.get(position).getLatitude();
        // Same coordinate filter as DrawAlarmPosition: for an alarm at or below 1, nothing is
        // added and the camera does not move.
        if (longitude > 1 && latitude > 1) {
            LatLng latLng = new LatLng(latitude, longitude);
            LatLng latLngCorrect = AMapUtil.getGpsToLatlng(latLng);
            Marker marker = mAMap.addMarker(new MarkerOptions()
                    .position(latLngCorrect)
                    .title(AlarmListBeanList.get(position).getRegistrationNo())
                    .icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(AlarmListBeanList.get(position).getId(), R.drawable.icon_location5)))));
            // The camera centres on the converted position, not the raw GPS one.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(marker.getPosition());
            mAMap.animateCamera(cameraUpdate);
            marker.showInfoWindow();
        }
    }

    public boolean isLastPage(){
        return lastPage;
    }

    /**
     * Inflates a new view on each call with no parent, sets the given drawable as its background
     * and shows num as text.
     */
    public View getView(int num, int drawable) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.marker_alarm_position, null);
        TextView carnum = (TextView) view.findViewById(R.id.my_car_num);
        RelativeLayout carbg = (RelativeLayout) view.findViewById(R.id.my_car_bg);
        carbg.setBackgroundResource(drawable);
        carnum.setText(String.valueOf(num));
        return view;
    }

    /**
     * Measuring with UNSPECIFIED lets the view take its natural content size, and laying it out at
     * the origin gives it that size. Without these two steps the view has no width or height to
     * draw into the cache.
     */
    public static Bitmap getViewBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * msgIds is sent as a single query parameter as given. This path carries only the uid, not the
     * unit id.
     */
    public void setAlarmList(String msgIds) {
        Map<String, String> params = new HashMap<>();
        params.put("msgIds", msgIds);
        Log.d("asd", "msgIds:" + msgIds);
        OkHttpUtils
                .get()
                .addHeader("auth",BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH,""))
                .url(UrlConstants.SetAlarm + BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID, -1))
                .params(params)
                .build()
                .execute(new setAlarmCallback());
    }

    /**
     * Reply handler for setAlarmList, with the same loading and error behaviour as
     * MyStringCallback.
     */
    public class setAlarmCallback extends StringCallback {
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
            result = JSONUtils.fromJson(response, Result.class);
            if (result.getCode() == 0) {
                // On success it calls FragmentHome's static getDate, then clears the kept list.
                // Code 2 tells the view this came from marking messages, not from a page load (0)
                // or an empty result (-1).
                FragmentHome.getDate();
                //拿到消息，消息置于已处理状态
                AlarmListBeanList.clear();
                mAlarmView.Success(AlarmListBeanList, 2);
            } else {
                mAlarmView.showError(mcontext.getString(R.string.no_network));
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);

        }
    }
}
