/*
 * Fetches a vehicle's latest position from the server, converts it from GPS to map coordinates,
 * passes a marker to the view, and then starts an asynchronous reverse geocode. The geocode
 * callback fills in the address and shows the vehicle info. It also posts follow and unfollow
 * requests; on success it writes the new flag into the matching local VehicleInfoZF row. The
 * vehicleId, vehicleLocation, hadfocus and focusRow fields carry state between the request methods
 * and their callbacks. A get call must set vehicleId before PostVehicleInfo can use it; until then
 * it is 0.
 */
package com.zalvatra.teamapp.Presenter.vehiclecontroller;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.model.VehicleInfoZF;
import com.zalvatra.teamapp.model.VehicleLocation;
import com.zalvatra.teamapp.model.request.FocusRequest;
import com.zalvatra.teamapp.utils.JSONUtils;
import com.zalvatra.teamapp.utils.MapUtil.AMapUtil;
import com.zalvatra.teamapp.view.VehicleLocationView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.litepal.crud.DataSupport;

/**
 * Acts as the geocode listener for its own GeocodeSearch, so every reverse geocode it starts
 * reports back to onRegeocodeSearched.
 */
public class VehiclePresenter implements GeocodeSearch.OnGeocodeSearchListener {
    private static final String TAG = "VehiclePresenter";
    private Context mcontext;
    private final GeocodeSearch geocoderSearch;
    private VehicleLocation vehicleLocation;//车辆定位信息
    private VehicleLocationView vehicleLocationView;
    /**
     * Both callbacks overwrite this with the last parsed response.
     */
    private Result result;
    /**
     * Set by the post methods and read later in PostVehicleInfoCallback to choose the flag value
     * and the messages.
     */
    private boolean hadfocus;
    private int hadfocusint=0;
    private int vehicleId=0;
    private String[] focusRow;//本地库中被关注或取消关注的车辆行

    /**
     * Registering this object as the listener here is what lets setAddress results return to
     * onRegeocodeSearched.
     */
    public VehiclePresenter(VehicleLocationView vehicleLocationView,Context context) {
        this.vehicleLocationView = vehicleLocationView;
        this.mcontext=context;
        vehicleLocation = new VehicleLocation();
        geocoderSearch = new GeocodeSearch(mcontext);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    //获取车辆定位信息
    public void getVehicleLocation(int vehicleId) {
        // Kept in a field because PostVehicleInfo later builds its request and its local row match
        // from this id.
        this.vehicleId=vehicleId;
        Map<String, String> mapparam = new HashMap<>();
        Log.d("asd","vehicleId:"+this.vehicleId);
        // The user id comes from shared preferences and is sent as "-1" when none is stored.
        mapparam.put("userId", "" + BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID, -1));
        OkHttpUtils.get()
                .params(mapparam)
                .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(UrlConstants.VEHICLEPOSITION+this.vehicleId)
                .build()
                .execute(new MyStringCallback());
    }
    //按车牌号和车牌颜色获取车辆定位信息
    public void getVehicleLocationZF(int vehicleId,String vehicleNum,int vehicleColor) {
        // Stores the id for the later focus calls even though this request identifies the vehicle
        // by plate.
        this.vehicleId=vehicleId;
        Map<String, String> mapparam = new HashMap<>();
        Log.d("asd","vehicleId:"+this.vehicleId);
        mapparam.put("userId", "" + BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID, -1));
        mapparam.put("vehicleNum",vehicleNum);
        mapparam.put("vehicleColor",""+vehicleColor);
        OkHttpUtils.get()
                .params(mapparam)
                .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(UrlConstants.VEHICLEPOSITION.substring(0,UrlConstants.VEHICLEPOSITION.length()-1))
                .build()
                .execute(new MyStringCallback());
    }
    /**
     * Handles both location requests. The loading indicator is shown in onBefore and hidden in
     * onAfter around each call.
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
            Log.e(TAG, "loading");
            vehicleLocationView.showLoading();
        }

        @Override
        public void onAfter(int id) {
            Log.e(TAG, "Sample-okHttp");
            vehicleLocationView.hideLoading();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // Transport failures show the no-network message, while bad or empty data shows
            // location_nothing below.
            vehicleLocationView.showError(mcontext.getString(R.string.no_network));
        }

        @Override
        public void onResponse(String response, int id) {
            // Any exception in parsing or in the map steps, including a null result, falls through
            // to the location_nothing message.
            try {
                Log.d("asd","response:"+response);
                result = JSONUtils.fromJson(response, Result.class);
                if (result.getCode() == 0) {
                    vehicleLocation = result.getData(VehicleLocation.class);
                    if (vehicleLocation != null&&!vehicleLocation.toString().equals("")) {
                        // A missing registration number is replaced by a notice text, and the view
                        // displays that text in its place.
                        if (vehicleLocation.getRegistrationNo()==null){
                            vehicleLocation.setRegistrationNo("该车辆暂未上传定位数据至第三方平台");
                        }
                        // The reverse geocode uses the converted map coordinates, not the raw GPS
                        // values from the server.
                        LatLng latLng = AMapUtil.getGpsToLatlng(new LatLng(vehicleLocation.getLat(), vehicleLocation.getLon()));
                        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
                        // The marker is drawn first, and the info panel only appears once the
                        // asynchronous geocode answers.
                        DrawVehiclePosition();
                        setAddress(latLonPoint);

                    } else {
                        vehicleLocationView.showError(mcontext.getResources().getString(R.string.location_nothing));
                    }
                } else {
                    vehicleLocationView.showError(mcontext.getResources().getString(R.string.location_nothing));
                }

            } catch (Exception e) {
                Log.d(TAG, "异常信息:" + e.getMessage());
                vehicleLocationView.showError(mcontext.getResources().getString(R.string.location_nothing));
            }

        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }
    }

    // 绘制车辆所在位置地图
    private void DrawVehiclePosition() {
        double lontitude = vehicleLocation.getLon();
        double latitude = vehicleLocation.getLat();
        Log.d("asd","lontitude:"+lontitude+",latitude:"+latitude);
        // Skips the marker when either coordinate is 1.0 or less, for example 0,0 for a vehicle
        // with no fix. setAddress is still called in that case.
        if (lontitude > 1.0 && latitude > 1.0) {
            LatLng latLng = AMapUtil.getGpsToLatlng(new LatLng(latitude, lontitude));
            MarkerOptions other_location_map = new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mcontext.getResources(),R.drawable.other_location_map)));

            vehicleLocationView.DrawVehiclePosition(other_location_map);
        }
    }

    //进行逆地址解析查询
    private void setAddress(LatLonPoint latlon) {
        // Searches within 200 metres of the point using AMap coordinates; the answer arrives in
        // onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latlon, 200,
                GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * No forward geocode query is ever issued here, so nothing arrives on this path.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int i) {
        // When result is null the address stays as it was, but the vehicle info is still shown
        // below.
        if (result != null) {
            String address = result.getRegeocodeAddress().getFormatAddress();
            if (TextUtils.isEmpty(address)) {
                // An empty address becomes a single space before it is stored on vehicleLocation.
                address = " ";
            }
            vehicleLocation.setAddress(address);
        }
        //显示车辆信息
        vehicleLocationView.showVehicleInfo(vehicleLocation);

    }

    //关注车辆或取消关注车辆
    //hadfocus为true时关注车辆，否则取消关注车辆
    public void PostVehicleInfo(boolean hadfocus,String registrationNo) {
        this.hadfocus=hadfocus;
        // LitePal where-arguments: the clause followed by its value. The success callback uses
        // them to find the local row for this vehicle.
        focusRow=new String[]{"vehicleid=?",""+vehicleId};
        // The server expects "focus" to follow and "cancel" to unfollow.
        String operation=hadfocus==true?"focus":"cancel";
        Log.d("asd","uid:"+BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID,-1)
                +"hadfocus:"+operation+",vehicleId:"
                +vehicleId+",registrationNo:"+registrationNo);
        // Posts a JSON FocusRequest to FOCUS followed by uid/unitId. For example, uid 12 and unit
        // 3 give FOCUS+"12/3"; missing preferences give "-1".
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(new FocusRequest(""+vehicleId,registrationNo,operation,"0")))
                .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(UrlConstants.FOCUS+
                        BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID,-1)+"/"
                        +BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID,-1))
                .build()
                .execute(new PostVehicleInfoCallback());

    }
    //按车牌号和车牌颜色关注或取消关注车辆
    public void PostVehicleInfoZF(boolean hadfocus, String vehiclenum, int vehiclecolor,String registrationNo) {
        this.hadfocus=hadfocus;
        // On this path local rows are matched by registration number, because no id is involved.
        focusRow=new String[]{"registrationno=?",registrationNo};
        String operation=hadfocus==true?"focus":"cancel";
        Log.d("asd","uid:"+BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID,-1)
                +"hadfocus:"+operation+",vehicleId:"
                +vehicleId+",registrationNo:"+registrationNo);
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(new Gson().toJson(new FocusRequest(operation,"0",vehiclenum,vehiclecolor,registrationNo)))
                .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(UrlConstants.FOCUS+
                        BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID,-1)+"/"
                        +BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID,-1)+"/"
                        +BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.DBRESOURCE,""))
                .build()
                .execute(new PostVehicleInfoCallback());

    }
    /**
     * Shared by both focus methods. It reads hadfocus and focusRow from the most recent call, so
     * overlapping requests see whichever call set them last.
     */
    public class PostVehicleInfoCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
            Log.e(TAG, "loading");
            vehicleLocationView.showLoading();
        }

        @Override
        public void onAfter(int id) {
            Log.e(TAG, "Sample-okHttp");
            vehicleLocationView.hideLoading();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // Network failure leaves the local row unchanged.
            vehicleLocationView.showError(mcontext.getString(R.string.no_network));
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                result = JSONUtils.fromJson(response, Result.class);
                ContentValues values=new ContentValues();
                // On code 0, following reports Success("",0) and stores 1, while unfollowing
                // reports Success("",-1) and stores 0. The view is told before the database is
                // updated.
                if (result.getCode() == 0) {
                    if (hadfocus){
                        hadfocusint=1;
                        vehicleLocationView.Success("",0);
                    }
                    else {
                        hadfocusint=0;
                        vehicleLocationView.Success("",-1);
                    }
                    values.put("hadfocusint",hadfocusint);
                    // Writes the flag under the hadfocusint column of the row selected by
                    // focusRow.
                    UpdateDataSupport(values);

                } else {
                    Log.d(TAG, "result.getMessage:" +result.getMsg() );
                    // A non-zero code picks the follow or unfollow failure message, and the local
                    // row is left untouched.
                    if (hadfocus)
                        vehicleLocationView.showError(mcontext.getString(R.string.follow_car_not));
                    else
                        vehicleLocationView.showError(mcontext.getString(R.string.follow_car_not2));
                }

            } catch (Exception e) {
                // A parse failure or null result is shown as a network error, not as a follow
                // failure.
                Log.d(TAG, "异常信息:" + e.getMessage());
                vehicleLocationView.showError(mcontext.getString(R.string.no_network));
            }

        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }

    }

    //更新数据库车辆是否关注信息
    public void UpdateDataSupport(ContentValues values) {
        // Matches rows by the vehicle of the last focus request: its vehicleId, or its
        // registration number on the plate-number path. Only the first match is updated, and no
        // match leaves the database unchanged.
        List<VehicleInfoZF> vehicleInfos= DataSupport
                .where(focusRow)
                .find(VehicleInfoZF.class);
        Log.d("asd","vehicleInfos.size："+vehicleInfos.size());
        if (vehicleInfos!=null&&vehicleInfos.size()!=0){
            // Updates by the primary key of the first matching row, so any later duplicates keep
            // their old value.
            DataSupport.update(VehicleInfoZF.class,values,vehicleInfos.get(0).getId());
        }

    }
}
