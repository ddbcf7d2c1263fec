/*
 * Fetches the logged-in user's vehicle list, keeps it in memory, and turns it into map markers or
 * screen launches for the view. getOneTeamList sends a GET request whose URL ends with the stored
 * user id and unit id. OneTeamListCallback parses the reply; when the code is 0 and data is
 * present, it replaces oneVehicleTeamArrayList and hands the list to the view. The three marker
 * methods and the two Intent methods all read that same list, so they have data only after a
 * successful response. Each marker method clears the shared markerOptionsList before refilling it
 * and then passes it to DrawVehiclePosition.
 */
package com.zalvatra.teamapp.Presenter.vehiclecontroller;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.reflect.TypeToken;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.activity.TrajectoryActivity;
import com.zalvatra.teamapp.activity.VehicleLocationActivity;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.model.VehicleInfoZF;
import com.zalvatra.teamapp.model.VehicleTeam.OneVehicleTeam;
import com.zalvatra.teamapp.utils.JSONUtils;
import com.zalvatra.teamapp.utils.MapUtil.AMapUtil;
import com.zalvatra.teamapp.view.VehicleTeamView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.litepal.crud.DataSupport;

/**
 * Holds the vehicle list from the last request. The int positions given to setOneCarPosition,
 * IntentCarMonitor and IntentTrajectory index into this list, so they must follow the order passed
 * to showOneCarTeamList.
 */
public class VehicleTeamPresenter {
    private static final String TAG = "JokePresenter";
    private VehicleTeamView mVehicleTeamView;
    /**
     * Holds the most recently parsed response and is overwritten by each onResponse call.
     */
    private Result result;
    private Context mContext;
    /**
     * Filled only in onResponse; every position-based method indexes into it directly.
     */
    private ArrayList<OneVehicleTeam> oneVehicleTeamArrayList;
    /**
     * The same list object is passed to DrawVehiclePosition every time, so the next marker call
     * clears what the view last received.
     */
    private ArrayList<MarkerOptions> markerOptionsList;


    public VehicleTeamPresenter(VehicleTeamView vehicleTeamView, Context context) {
        mVehicleTeamView = vehicleTeamView;
        mContext = context;
        oneVehicleTeamArrayList = new ArrayList<>();
        markerOptionsList = new ArrayList<>();
    }

    /**
     * Only tradeId goes out as a query parameter; the user id and unit id come from preferences
     * and become path segments. For example, uid 12 and unit 3 give the base URL plus "12/3", and
     * a missing value appears as -1.
     */
    public void getOneTeamList(int tradeId, int pageSize, int pageIndex) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tradeId", tradeId + "");
        OkHttpUtils.get().addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(UrlConstants.GetVehicleTeamDeTail + BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID, -1) + "/" + BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID, -1)).params(params).build().execute(new OneTeamListCallback());
    }

    /**
     * ArrayList.get throws if position is outside the list. DrawVehiclePosition is still called
     * when no marker was added, so the view receives an empty list.
     */
    public void setOneCarPosition(int position) {
        markerOptionsList.clear();
        double positionlon, positionlat;
        positionlon = oneVehicleTeamArrayList.get(position).getLon();
        positionlat = oneVehicleTeamArrayList.get(position).getLat();
        // This overload plots only when both coordinates exceed 1, so zero, negative or fractional
        // values give no marker.
        if (positionlon > 1 && positionlat > 1) {
            LatLng aMarkerLngLat = new LatLng(positionlat, positionlon);
            // The raw coordinates are converted by AMapUtil.getGpsToLatlng before being placed on
            // the map.
            LatLng tarLngLat = AMapUtil.getGpsToLatlng(aMarkerLngLat);
            markerOptionsList.add(new MarkerOptions().position(tarLngLat).title(oneVehicleTeamArrayList.get(position).getRegistrationNo())
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.other_location_map))));
        }
        mVehicleTeamView.DrawVehiclePosition(markerOptionsList);
    }

    /**
     * Matches by registration number with String.equals, so a null carNumber throws. The loop
     * stops at the first match, so a later duplicate plate is ignored. If nothing matches,
     * DrawVehiclePosition is not called and the map keeps its old markers.
     */
    public void setOneCarPosition(String carNumber) {
        markerOptionsList.clear();
        double positionlon, positionlat;
        for (OneVehicleTeam oneVehicleTeam : oneVehicleTeamArrayList) {
            if (!carNumber.equals(oneVehicleTeam.getRegistrationNo())) {
                continue;
            }
            positionlon = oneVehicleTeam.getLon();
            positionlat = oneVehicleTeam.getLat();
            // Unlike the int overload, only exact 0.0 values are skipped here.
            if (positionlon != 0.0 && positionlat != 0.0) {
                LatLng aMarkerLngLat = new LatLng(positionlat, positionlon);
                LatLng tarLngLat = AMapUtil.getGpsToLatlng(aMarkerLngLat);
                markerOptionsList.add(new MarkerOptions().position(tarLngLat).title(oneVehicleTeam.getRegistrationNo())
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.other_location_map))));
            }
            mVehicleTeamView.DrawVehiclePosition(markerOptionsList);
            break;
        }
    }

    /**
     * Plots every vehicle whose coordinates are both non-zero. An empty list still reaches the
     * view as an empty marker list.
     */
    public void setVehiclePosition() {
        markerOptionsList.clear();
        double positionlon, positionlat;
        for (int i = 0; i < oneVehicleTeamArrayList.size(); i++) {
            positionlon = oneVehicleTeamArrayList.get(i).getLon();
            positionlat = oneVehicleTeamArrayList.get(i).getLat();
            if (positionlon != 0.0 && positionlat != 0.0) {
                LatLng aMarkerLngLat = new LatLng(positionlat, positionlon);
                LatLng tarLngLat = AMapUtil.getGpsToLatlng(aMarkerLngLat);
                markerOptionsList.add(new MarkerOptions().position(tarLngLat).title(oneVehicleTeamArrayList.get(i).getRegistrationNo())
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.other_location_map))));
            }
        }
        mVehicleTeamView.DrawVehiclePosition(markerOptionsList);
    }

    /*
    * 点击车辆进入车辆定位
    * */
    public void IntentCarMonitor(int posittion) {
        // Copies the identifying fields of the chosen entry into a Serializable VehicleInfoZF,
        // which the started screen reads under the SEARCHINFO key.
        Intent intent = new Intent(mContext, VehicleLocationActivity.class);
        Bundle bundle = new Bundle();
        VehicleInfoZF searchInfo = new VehicleInfoZF();
        searchInfo.setVehicleId(oneVehicleTeamArrayList.get(posittion).getId());
        searchInfo.setRegistrationNo(oneVehicleTeamArrayList.get(posittion).getRegistrationNo());
        searchInfo.setWorkunitName(oneVehicleTeamArrayList.get(posittion).getWorkunitName());
        searchInfo.setWorkunitId(oneVehicleTeamArrayList.get(posittion).getWorkunitId());
        searchInfo.setCommNo(oneVehicleTeamArrayList.get(posittion).getCommNo());
        setVehicleNumAndColor(searchInfo);
        bundle.putSerializable(IConstants.mSpre_Constants.SEARCHINFO, searchInfo);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /*
* 点击车辆进入车辆轨迹回看
* */
    public void IntentTrajectory(int posittion) {
        // Builds the same payload as IntentCarMonitor, but opens the trajectory screen instead.
        Intent intent = new Intent(mContext, TrajectoryActivity.class);
        Bundle bundle = new Bundle();
        VehicleInfoZF searchInfo = new VehicleInfoZF();
        searchInfo.setVehicleId(oneVehicleTeamArrayList.get(posittion).getId());
        searchInfo.setRegistrationNo(oneVehicleTeamArrayList.get(posittion).getRegistrationNo());
        searchInfo.setWorkunitName(oneVehicleTeamArrayList.get(posittion).getWorkunitName());
        searchInfo.setWorkunitId(oneVehicleTeamArrayList.get(posittion).getWorkunitId());
        searchInfo.setCommNo(oneVehicleTeamArrayList.get(posittion).getCommNo());
        setVehicleNumAndColor(searchInfo);
        bundle.putSerializable(IConstants.mSpre_Constants.SEARCHINFO, searchInfo);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /** ZF screens query by vehicleNum and vehicleColor, which only the local vehicle table holds. */
    static void setVehicleNumAndColor(VehicleInfoZF searchInfo) {
        // LitePal looks up the local table by the vehicleid column, with the id passed as a
        // string. When there are several rows the first is used; when there are none, number and
        // color stay unset on searchInfo.
        List<VehicleInfoZF> rows = DataSupport.where("vehicleid=?", "" + searchInfo.getVehicleId()).find(VehicleInfoZF.class);
        if (rows.size() != 0) {
            searchInfo.setVehicleNum(rows.get(0).getVehicleNum());
            searchInfo.setVehicleColor(rows.get(0).getVehicleColor());
        }
    }

    /**
     * On success, the fetched vehicles replace the shared list, so fetching again lists each
     * vehicle once.
     */
    public class OneTeamListCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {
            // Runs before the request goes out, so the loading indicator appears for each fetch.
            Log.e(TAG, "loading");
            mVehicleTeamView.showLoading();
        }

        @Override
        public void onAfter(int id) {

            Log.e(TAG, "Sample-okHttp");
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // A transport failure shows the same no_network message as a server error code or a
            // parse failure.
            mVehicleTeamView.showError(mContext.getString(R.string.no_network));
        }

        @Override
        public void onResponse(String response, int id) {

            try {
                Log.d("asd", "response:" + response);
                // Any parse failure, or a null result, throws and is handled by the catch below.
                result = JSONUtils.fromJson(response, Result.class);
                if (result.getCode() == 0) {
                    // Empty data is detected by null or by its string form "[]". In that branch
                    // the list is not cleared, so position calls still see the previous vehicles.
                    if (result.getData() == null || result.getData().toString().equals("[]")) {
                        mVehicleTeamView.Success(mContext.getString(R.string.nothing_carinfo), -1);
                        mVehicleTeamView.hideLoading();
                    } else {
                        oneVehicleTeamArrayList.clear();
                        // The untyped data is converted to OneVehicleTeam objects through a
                        // TypeToken, since the generic list type is not available at runtime
                        // otherwise.
                        oneVehicleTeamArrayList.addAll(result.getData(new TypeToken<ArrayList<OneVehicleTeam>>() {
                        }));
                        mVehicleTeamView.showOneCarTeamList(oneVehicleTeamArrayList);
                        mVehicleTeamView.hideLoading();
                    }

                } else {
                    // A non-zero code logs the server message and code, but the user only sees the
                    // generic no_network string.
                    Log.d(TAG, "result.getMsg():" + result.getMsg() + ",result.getCode():" + result.getCode());
                    mVehicleTeamView.showError(mContext.getString(R.string.no_network));
                }

            } catch (Exception e) {
                Log.d(TAG, "异常信息:" + e.getMessage());
                mVehicleTeamView.showError(mContext.getString(R.string.no_network));
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            // Progress is logged only; the view is not updated.
            Log.e(TAG, "inProgress:" + progress);
        }
    }
}
