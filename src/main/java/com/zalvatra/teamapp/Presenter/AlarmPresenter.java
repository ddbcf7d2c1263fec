/*
 * Fetches paged alarm lists from the server, merges them into one numbered list, and turns each
 * alarm that has a position into a numbered map marker for the AlarmView. getAlarmList picks an
 * endpoint and a parameter set from the alarm type and sends the request. MyStringCallback parses
 * the reply and hands the page to setDate, which merges it into the list and then calls
 * DrawAlarmPosition. The pageNumber field is stored when a request is sent and read by setDate
 * when the reply arrives, to decide between replacing and appending. MoveAlarmPositon and the
 * setAlarmList reply both work on that same accumulated list, so indices refer to the list from
 * the latest Success call.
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

public class AlarmPresenter {
    private static final String TAG = "JokePresenter";
    private Context mcontext;
    /**
     * Reset to false when page 1 is requested and set to true when a page comes back null or
     * empty; callers read it through isLastPage to stop paging.
     */
    private boolean lastPage = false;
    private AlarmView mAlarmView;
    private ArrayList<MarkerOptions> markerOptionsList;   //存放定位的点的坐标信息
    private Result result;
    /**
     * Page number of the most recent request; setDate reads it later, when the response arrives.
     */
    private int pageNumber;
    /**
     * Alarms accumulated across pages; it is cleared when page 1 returns data and after a
     * successful setAlarmList reply.
     */
    private ArrayList<AlarmListBean> AlarmListBeanList;
    public AlarmPresenter(AlarmView mAlarmView, Context mcontext) {
        this.mAlarmView = mAlarmView;
        this.mcontext = mcontext;
        markerOptionsList = new ArrayList<>();
        AlarmListBeanList = new ArrayList<>();
    }


    /**
     * "01" calls the V2 endpoint with no type filter, "02" calls the V2 endpoint with
     * alarmSource=DSM, and any other value calls the older endpoint. All three send limit 10, the
     * stored auth header and a uid/unitId path, with -1 used for an id missing from preferences.
     */
    public void getAlarmList(int pagenumber, String alarmTypeId) {
        // Requesting page 1 clears the end-of-list flag, so paging can start again after the last
        // page was reached.
        if (pagenumber == 1) lastPage = false;
        if ("01".equals(alarmTypeId)){
            Map<String, String> params = new HashMap<>();
            params.put("limit","10");
            this.pageNumber = pagenumber;
            params.put("pageNumber",""+pageNumber);
            OkHttpUtils
                    .get()
                    .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH,""))
                .url(UrlConstants.GETALARMLISTV2+ BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID,-1)+"/"+BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID,-1))
                .params(params)
                .build()
                .execute(new MyStringCallback());
        }else if ("02".equals(alarmTypeId)) {
            Map<String, String> params = new HashMap<>();
            params.put("limit","10");
            params.put("alarmSource","DSM");
            this.pageNumber = pagenumber;
            params.put("pageNumber",""+pageNumber);
            OkHttpUtils
                    .get()
                    .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH,""))
                    .url(UrlConstants.GETALARMLISTV2+ BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID,-1)+"/"+BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID,-1))
                    .params(params)
                    .build()
                    .execute(new MyStringCallback());
        }else {
            Map<String, String> params = new HashMap<>();
            params.put("limit","10");
            this.pageNumber = pagenumber;
            params.put("pageNumber",""+pageNumber);
            // A null or empty type sends no alarmTypeId, so the older endpoint is called without a
            // type filter.
            if (alarmTypeId!=null&&alarmTypeId.length()>0) {
                params.put("alarmTypeId", "" + alarmTypeId);
            }
            OkHttpUtils
                    .get()
                    .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH,""))
                    .url(UrlConstants.GETALARMLIST+ BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID,-1)+"/"+BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID,-1))
                    .params(params)
                    .build()
                    .execute(new MyStringCallback());

        }
    }

    /**
     * Shows loading before the request and hides it afterwards. A transport failure, a nonzero
     * result code or any exception while parsing is shown to the user as the same no-network
     * message.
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
                result=JSONUtils.fromJson(response, Result.class);
                if (result.getCode()==0){
                    // The data payload is read as a JSON array of alarms.
                    ArrayList<AlarmListBean> data=result.getData(new TypeToken<ArrayList<AlarmListBean>>(){});
                    setDate(data);
                }else {
                    mAlarmView.showError(mcontext.getString(R.string.no_network));
                }
            } catch (Exception e) {
                Log.d(TAG,"异常信息:"+e.getMessage());
                mAlarmView.showError(mcontext.getString(R.string.no_network));
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }
    }

    /**
     * On result code 0 it calls FragmentHome.getDate, empties the accumulated list and reports it
     * to the view with code 2. Any other code shows the no-network message.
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
                result=JSONUtils.fromJson(response, Result.class);
                if (result.getCode()==0){
                    FragmentHome.getDate();
                    AlarmListBeanList.clear();
                    mAlarmView.Success(AlarmListBeanList,2);
                }else {
                    mAlarmView.showError(mcontext.getString(R.string.no_network));
                }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }
    }

    private void setDate(ArrayList<AlarmListBean> data) {
        // A null or empty page sets lastPage and leaves the accumulated list as it is.
        if (data!=null&&data.size()>0){
            //如果是下拉刷新
            if (pageNumber==1){
                // Page 1 counts as a refresh, so the pages kept from earlier are dropped before
                // the new data is appended.
                AlarmListBeanList.clear();
            }
            AlarmListBeanList.addAll(data);
            // Ids are renumbered from 1 across the whole list after every page. For example, 10
            // kept alarms plus 10 new ones get ids 1 to 20, and these ids are the numbers drawn on
            // the markers.
            int index=0;
            for (int i=0;i<AlarmListBeanList.size();i++){
                index++;
                AlarmListBeanList.get(i).setId(index);
            }
            // The view always receives the full accumulated list with code 0, and the markers are
            // rebuilt for every alarm in it, not just the new page.
            mAlarmView.Success(AlarmListBeanList,0);
            DrawAlarmPosition(AlarmListBeanList);
        }else {
            lastPage=true;
        }
        // Code -1 is sent only when the accumulated list is empty, for example when the very first
        // page is empty. An empty page after earlier data sends no Success call.
        if (AlarmListBeanList.size()==0){
            mAlarmView.Success(AlarmListBeanList,-1);
        }
    }

    /**
     * Rebuilds the marker list from scratch. Alarms whose longitude or latitude is not above 1 are
     * skipped, so there can be fewer markers than alarms, and a marker's position in the list need
     * not match its alarm's index.
     */
    private void DrawAlarmPosition(ArrayList<AlarmListBean> data) {
        markerOptionsList.clear();
        for (int i=0;i<data.size();i++) {
            double longitude = data.get(i).getLongitude();      //经度
            double latitude = data.get(i).getLatitude();        //纬度
            if (longitude>1&&latitude>1){
                LatLng latLng = new LatLng(latitude, longitude);
                //转换坐标
                latLng = AMapUtil.getGpsToLatlng(latLng);
                // The icon is the marker layout showing the alarm's 1-based id, rendered to a
                // bitmap.
                Bitmap bitmap=getViewBitmap(getView(data.get(i).getId(),R.drawable.icon_location5));
                MarkerOptions markerOption = new MarkerOptions().position(latLng).title(data.get(i).getRegistrationNo()).icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                markerOptionsList.add(markerOption);
            }
        }
        mAlarmView.DrawAlarmPosition(markerOptionsList);
    }

    //报警定位移动
    public void MoveAlarmPositon(AMap aMap, int i) {
        // i is an index into AlarmListBeanList. Each call adds a new marker to aMap.
        double longitude = AlarmListBeanList.get(i).getLongitude();      //经度
        double latitude = AlarmListBeanList.get(i).getLatitude();        //纬度
        // An alarm without a usable position (not above 1) adds no marker and leaves the camera
        // where it is.
        if (longitude>1&&latitude>1){
            LatLng latLng = new LatLng(latitude, longitude);
            //转换坐标
            latLng = AMapUtil.getGpsToLatlng(latLng);
            Bitmap bitmap=getViewBitmap(getView(AlarmListBeanList.get(i).getId(),R.drawable.icon_location5));
            Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).title(AlarmListBeanList.get(i).getRegistrationNo()).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
            // The camera pans to the new marker, and its info window shows the title set above.
            aMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            marker.showInfoWindow();    //显示车牌号
        }
    }

    /**
     * 是否已没有下一页
     * */
    public boolean isLastPage() {
        return lastPage;
    }

    /**
     * Inflates the marker layout with no parent, sets its background to the drawable id and its
     * text to the number. The result is only used as the source for a bitmap.
     */
    public View getView(int cars_number,int id) {
        View inflate = LayoutInflater.from(mcontext).inflate(R.layout.marker_alarm_position, null);
        TextView carnumber = (TextView) inflate.findViewById(R.id.my_car_num);
        RelativeLayout relativeLayout = (RelativeLayout)inflate.findViewById(R.id.my_car_bg);
        relativeLayout.setBackgroundResource(id);
        carnumber.setText(String.valueOf(cars_number));
        return inflate;
    }
    //将布局装成bitmap
    public static Bitmap getViewBitmap(View view) {
        // With UNSPECIFIED specs the view takes its own natural size. It is then laid out at that
        // size, which must happen before buildDrawingCache, because the cache is drawn at the
        // laid-out size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * msgids is sent unchanged as the msgIds parameter, and the path carries only the uid. The
     * reply is handled by setAlarmCallback.
     */
    public void setAlarmList(String msgids) {
        Map<String, String> params = new HashMap<>();
        params.put("msgIds",msgids);
        Log.d("asd","msgIds:"+msgids);
        OkHttpUtils
                .get()
                .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH,""))
                .url(UrlConstants.SetAlarm+ BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID,-1))
                .params(params)
                .build()
                .execute(new setAlarmCallback());
    }

}
