/*
 * Loads the signed-in user's vehicle teams from the server and turns team data into map markers
 * for the view. MyStringCallback fills the shared team list. The index-based methods read that
 * list, so a team response must have arrived before they are called. Each set method rebuilds the
 * reusable location and marker lists, then hands the markers to DrawVehiclePosition: 0 for plain
 * icon markers, -1 for label markers. Alarm markers come either from a team's own alarm numbers or
 * from a separate server request handled by WarmPCallback, whose results also drive
 * IntentCarTeamInfo(String).
 */
package com.zalvatra.teamapp.Presenter.vehiclecontroller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.reflect.TypeToken;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.activity.VehicleLocationActivity;
import com.zalvatra.teamapp.activity.VehicleTeamActivity;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.AlarmBean;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.model.VehicleInfoZF;
import com.zalvatra.teamapp.model.VehicleLocation;
import com.zalvatra.teamapp.model.VehicleTeam.VehicleTeamListBean;
import com.zalvatra.teamapp.utils.JSONUtils;
import com.zalvatra.teamapp.utils.MapUtil.AMapUtil;
import com.zalvatra.teamapp.view.VehicleTeamListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class VehicleTeamListPresenter {

    private VehicleTeamListView mVehicleTeamListView;
    private static final String TAG = "JokePresenter";
    private Context mcontext;
    /**
     * Holds the last parsed response from either callback; both callbacks overwrite it, so it
     * reflects whichever response arrived most recently.
     */
    private Result result;
    /**
     * Cleared and refilled by each successful team response; every position-based method indexes
     * into it, so a position means the order the server returned the teams in.
     */
    private ArrayList<VehicleTeamListBean> vehicleTeamListBean;
    /**
     * Scratch list rebuilt by each set method; getVehicleList and the label click listeners from
     * getView read it, so they see whatever the latest set call left behind.
     */
    private ArrayList<VehicleLocation> vehicleLocationslist;
    /**
     * The same list object is handed to the view on every draw and cleared at the start of the
     * next build.
     */
    private ArrayList<MarkerOptions> markerOptionsList;
    /**
     * Replaced, not appended to, by WarmPCallback; it stays empty until an alarm response with
     * data arrives, so IntentCarTeamInfo(String) finds nothing before that.
     */
    private ArrayList<AlarmBean> alarmBeenlist;

    public VehicleTeamListPresenter(VehicleTeamListView vehicleTeamListView, Context context) {
        mVehicleTeamListView = vehicleTeamListView;
        mcontext = context;
        vehicleTeamListBean = new ArrayList<>();
        vehicleLocationslist = new ArrayList<>();
        markerOptionsList = new ArrayList<>();
        alarmBeenlist = new ArrayList<>();
    }

    /**
     * Builds the path as GETVEHICLETEAM + uid + "/" + unitId from stored preferences, e.g. uid 12
     * and unit 3 give ".../12/3". Missing values fall back to -1 and an empty auth header. The
     * reply is handled asynchronously by MyStringCallback.
     */
    public void getVehicleTeamList() {
        OkHttpUtils.get()
                .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(UrlConstants.GETVEHICLETEAM + BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID, -1)
                        + "/" + BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID, -1))
                .build()
                .execute(new MyStringCallback());
    }

    /**
     * Called by MyStringCallback right after the team list is refilled.
     */
    public void setVehicleTeamListView() {
        mVehicleTeamListView.showVehicleTeam(vehicleTeamListBean);
    }


    /**
     * Plots every vehicle of team i. It returns before touching the view when the team has no
     * location list or an empty one, so the map keeps its previous markers. i must be a valid
     * index into the loaded teams.
     */
    public void setOneVehiclePosition(int i) {
        vehicleLocationslist.clear();
        markerOptionsList.clear();
        if (vehicleTeamListBean.get(i).getVehicleLocationList() == null
                || vehicleTeamListBean.get(i).getVehicleLocationList().size() == 0) return;
        vehicleLocationslist.addAll(vehicleTeamListBean.get(i).getVehicleLocationList());
        if (vehicleLocationslist.size() == 0) {
            markerOptionsList.clear();
            mVehicleTeamListView.DrawVehiclePosition(markerOptionsList, 0);
        }
        for (VehicleLocation vehicleLocation : vehicleLocationslist) {

            double lon = vehicleLocation.getLon();
            double lat = vehicleLocation.getLat();
            // Both coordinates must exceed 1: a point at 0,0 is skipped, and so is any negative
            // value. A point such as lon 116.4, lat 39.9 passes.
            if (lon > 1 && lat > 1) {
                LatLng sourceLatLng = new LatLng(lat, lon);
                // LatLng takes latitude first. The marker uses the point returned by
                // AMapUtil.getGpsToLatlng, not the raw pair.
                LatLng latLng = AMapUtil.getGpsToLatlng(sourceLatLng);
                // Title is the registration number, and the icon bitmap is decoded from the
                // drawable again for every marker.
                MarkerOptions markerOption = new MarkerOptions()
                        .position(latLng)
                        .title(vehicleLocation.getRegistrationNo())
                        .icon(BitmapDescriptorFactory
                                .fromBitmap(BitmapFactory.decodeResource(mcontext.getResources(),
                                        R.drawable.home_icon_location)));
                markerOptionsList.add(markerOption);
            }
        }
        mVehicleTeamListView.DrawVehiclePosition(markerOptionsList, 0);
    }

    /**
     * Plots only the locations of team position whose isOnLine is true. If none are online, the
     * view receives the empty list, which clears the drawn markers.
     */
    public void setOneVehicleOnlinePosition(int position) {
        vehicleLocationslist.clear();
        markerOptionsList.clear();
        if (vehicleTeamListBean.get(position).getVehicleLocationList() == null
                || vehicleTeamListBean.get(position).getVehicleLocationList().size() == 0) return;
        for (VehicleLocation vehicleLocation : vehicleTeamListBean.get(position).getVehicleLocationList()) {
            if (vehicleLocation.isOnLine()) {
                vehicleLocationslist.add(vehicleLocation);
            }
        }
        if (vehicleLocationslist.size() == 0) {
            markerOptionsList.clear();
            mVehicleTeamListView.DrawVehiclePosition(markerOptionsList, 0);
        }
        for (VehicleLocation vehicleLocation : vehicleLocationslist) {

            double lon = vehicleLocation.getLon();
            double lat = vehicleLocation.getLat();
            if (lon > 1 && lat > 1) {
                LatLng sourceLatLng = new LatLng(lat, lon);
                LatLng latLng = AMapUtil.getGpsToLatlng(sourceLatLng);
                MarkerOptions markerOption = new MarkerOptions()
                        .position(latLng)
                        .title(vehicleLocation.getRegistrationNo())
                        .icon(BitmapDescriptorFactory
                                .fromBitmap(BitmapFactory.decodeResource(mcontext.getResources(),
                                        R.drawable.home_icon_location)));
                markerOptionsList.add(markerOption);
            }
        }
        mVehicleTeamListView.DrawVehiclePosition(markerOptionsList, 0);
    }

    /**
     * Builds alarm markers from the team's own data: for each alarm comm number it takes the first
     * location with an equal commNo. With alarm numbers ["A","B"] and locations A and C, only A is
     * drawn. A duplicated alarm number adds the same vehicle twice. When nothing matches, it
     * returns without redrawing.
     */
    public void setOneVehicleWarmPosition(int position) {
        vehicleLocationslist.clear();
        markerOptionsList.clear();
        if (vehicleTeamListBean.get(position).getVehicleLocationList() == null
                || vehicleTeamListBean.get(position).getVehicleLocationList().size() == 0
                || vehicleTeamListBean.get(position).getAlarmCommNoList() == null
                || vehicleTeamListBean.get(position).getAlarmCommNoList().size() == 0) return;
        for (String s : vehicleTeamListBean.get(position).getAlarmCommNoList()) {
            for (VehicleLocation o : vehicleTeamListBean.get(position).getVehicleLocationList()) {
                // Skips locations without a comm number so that equals is never called on null.
                if (o.getCommNo() == null) continue;
                if (o.getCommNo().equals(s)) {
                    vehicleLocationslist.add(o);
                    break;
                }
            }
        }
        if (vehicleLocationslist.size() == 0) {
            return;
        }
        for (VehicleLocation vehicleLocation : vehicleLocationslist) {

            double lon = vehicleLocation.getLon();
            double lat = vehicleLocation.getLat();
            if (lon > 1 && lat > 1) {
                LatLng sourceLatLng = new LatLng(lat, lon);
                LatLng latLng = AMapUtil.getGpsToLatlng(sourceLatLng);
                // These markers carry a label view rendered to a bitmap, and are drawn with -1
                // instead of 0.
                MarkerOptions markerOption = new MarkerOptions()
                        .position(latLng)
                        .title(vehicleLocation.getRegistrationNo())
                        .icon(BitmapDescriptorFactory
                                .fromBitmap(getViewBitmap(getView(vehicleLocation.getRegistrationNo(),
                                        R.drawable.home_icon_location))));
                markerOptionsList.add(markerOption);
            }
        }
        mVehicleTeamListView.DrawVehiclePosition(markerOptionsList, -1);
    }

    /**
     * Asks the server for alarm vehicles of team i. A trade id of -1 means no request is made.
     * Otherwise the id goes out as a string query parameter, e.g. tradeId=5, on the same uid/unit
     * path scheme as the team request. WarmPCallback handles the reply.
     */
    public void getOneVehicleWarmPosition(int i) {
        if(vehicleTeamListBean.get(i).getTradeId()==-1)return;
        int tradId = vehicleTeamListBean.get(i).getTradeId();
        Map map = new HashMap();
        map.put("tradeId", tradId + "");
        Log.d("asd", "tradeId：" + tradId);
        OkHttpUtils.get()
                .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(UrlConstants.GETALARMVEHICLETEAM + BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID, -1)
                        + "/" + BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID, -1))
                .params(map)
                .build()
                .execute(new WarmPCallback());
    }

    /**
     * Concatenates the location lists of all teams, skipping null lists. Unlike the single-team
     * methods, it never calls the view when the combined list is empty, so old markers stay on the
     * map.
     */
    public void setVehiclePosition() {
        vehicleLocationslist.clear();
        markerOptionsList.clear();
        for (int i = 0; i < vehicleTeamListBean.size(); i++) {
            if (vehicleTeamListBean.get(i).getVehicleLocationList() != null) {
                vehicleLocationslist.addAll(vehicleTeamListBean.get(i).getVehicleLocationList());
            }
        }
        if (vehicleLocationslist != null && vehicleLocationslist.size() != 0) {
            for (VehicleLocation vehicleLocation : vehicleLocationslist) {

                double lon = vehicleLocation.getLon();
                double lat = vehicleLocation.getLat();
                if (lon > 1 && lat > 1) {
                    LatLng sourceLatLng = new LatLng(lat, lon);
                    LatLng latLng = AMapUtil.getGpsToLatlng(sourceLatLng);
                    MarkerOptions markerOption = new MarkerOptions()
                            .position(latLng)
                            .title(vehicleLocation.getRegistrationNo())
                            .icon(BitmapDescriptorFactory
                                    .fromBitmap(BitmapFactory.decodeResource(mcontext.getResources(),
                                            R.drawable.home_icon_location)));
                    markerOptionsList.add(markerOption);
                }
            }
            mVehicleTeamListView.DrawVehiclePosition(markerOptionsList, 0);
        }
    }

    /**
     * Returns the internal list itself, whose contents change on the next set call.
     */
    public ArrayList<VehicleLocation> getVehicleList() {
        return vehicleLocationslist;
    }

    /**
     * Opens the team screen, passing the team's name and trade id as extras.
     */
    public void IntentCarTeamInfo(int position) {
        Intent intent = new Intent(mcontext, VehicleTeamActivity.class);
        intent.putExtra(IConstants.mSpre_Constants.CARTEAMNAME, vehicleTeamListBean.get(position).getTeamName());
        intent.putExtra(IConstants.mSpre_Constants.TradId, vehicleTeamListBean.get(position).getTradeId());
        mcontext.startActivity(intent);
    }

    /**
     * Looks up a registration number in the last alarm response and acts on the first match only;
     * with no match, nothing happens. equals is invoked on the alarm's registration number, so a
     * null one there throws.
     */
    public void IntentCarTeamInfo(String registrationno) {
        for (AlarmBean alarmBean : alarmBeenlist) {
            if (alarmBean.getRegistrationNo().equals(registrationno)) {
                Intent intent = new Intent(mcontext, VehicleLocationActivity.class);
                Bundle bundle = new Bundle();
                VehicleInfoZF searchInfo = new VehicleInfoZF();
                searchInfo.setVehicleId(alarmBean.getVehicleId());
                searchInfo.setRegistrationNo(alarmBean.getRegistrationNo());
                searchInfo.setCommNo(alarmBean.getCommNo());
                // The info object is passed to VehicleTeamPresenter.setVehicleNumAndColor after
                // id, registration and comm number are set, and only then serialized into the
                // bundle.
                VehicleTeamPresenter.setVehicleNumAndColor(searchInfo);
                bundle.putSerializable(IConstants.mSpre_Constants.SEARCHINFO, searchInfo);
                intent.putExtras(bundle);
                mcontext.startActivity(intent);
                break;
            }
        }
    }


    /**
     * Handles the team list reply; onBefore and onAfter bracket the loading indicator around the
     * request.
     */
    public class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
            Log.e(TAG, "loading");
            mVehicleTeamListView.showLoading();
        }
        @Override
        public void onAfter(int id) {
            Log.e(TAG, "Sample-okHttp");
            mVehicleTeamListView.hideLoading();

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            mVehicleTeamListView.showError(mcontext.getString(R.string.no_network));
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                Log.d("asd", "response:" + response);
                result = JSONUtils.fromJson(response, Result.class);
                // Code 0 means success. Any other code is shown to the user as a network error,
                // and the server's message is only logged.
                if (result.getCode() == 0) {
                    // Empty data is detected by its string form "[]"; in that case the view gets
                    // the nothing_carinfo message with -1, and the previously loaded teams are
                    // kept.
                    if (result.getData() != null
                            && !result.getData().toString().equals("[]")) {
                        vehicleTeamListBean.clear();
                        // The TypeToken carries the generic element type, so the data converts to
                        // VehicleTeamListBean items rather than plain maps.
                        vehicleTeamListBean.addAll(result.getData(new TypeToken<ArrayList<VehicleTeamListBean>>() {
                        }));
                        setVehicleTeamListView();
                    } else {
                        mVehicleTeamListView.Success(mcontext.getString(R.string.nothing_carinfo), -1);
                    }
                } else {
                    mVehicleTeamListView.showError(mcontext.getString(R.string.no_network));
                    Log.d(TAG, "result.getMsg():" + result.getMsg() + ",result.getCode():" + result.getCode());
                }
            } catch (Exception e) {
                mVehicleTeamListView.showError(mcontext.getString(R.string.no_network));
                Log.d(TAG, "车队数据列表接口异常信息:" + e.getMessage());
            }

        }


        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);

        }

    }

    /**
     * Handles the server alarm reply and draws its vehicles as label markers.
     */
    public class WarmPCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
            Log.e(TAG, "loading");
            mVehicleTeamListView.showLoading();
        }

        @Override
        public void onAfter(int id) {
            Log.e(TAG, "Sample-okHttp");
            mVehicleTeamListView.hideLoading();

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            mVehicleTeamListView.showError(mcontext.getString(R.string.no_network));
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                result = JSONUtils.fromJson(response, Result.class);
                Log.d("asd", "tosting:" + String.valueOf(result.getData()));
                if (result.getCode() == 0) {

                    if (result.getData() != null
                            && !result.getData().toString().equals("[]")) {
                        // Reassigns the field to the newly parsed list, so
                        // IntentCarTeamInfo(String) searches only this latest response.
                        alarmBeenlist = result.getData(new TypeToken<ArrayList<AlarmBean>>() {
                        });
                        // Markers here are built straight from alarm coordinates, not from the
                        // location list. Clearing the shared marker list drops any team markers
                        // from earlier calls.
                        markerOptionsList.clear();
                        for (AlarmBean alarmBean : alarmBeenlist) {

                            double lon = alarmBean.getLon();
                            double lat = alarmBean.getLat();
                            if (lon > 1 && lat > 1) {
                                LatLng sourceLatLng = new LatLng(lat, lon);
                                LatLng latLng = AMapUtil.getGpsToLatlng(sourceLatLng);
                                MarkerOptions markerOption = new MarkerOptions()
                                        .position(latLng)
                                        .title(alarmBean.getRegistrationNo())
                                        .icon(BitmapDescriptorFactory
                                                .fromBitmap(getViewBitmap(getView(alarmBean.getRegistrationNo(),
                                                        R.drawable.home_icon_location))));
                                markerOptionsList.add(markerOption);
                            }
                        }
                        mVehicleTeamListView.DrawVehiclePosition(markerOptionsList, -1);
                    } else {
                        // An empty or "[]" data field draws an empty list with -1, which clears
                        // the map.
                        markerOptionsList.clear();
                        mVehicleTeamListView.DrawVehiclePosition(markerOptionsList, -1);
                    }
                } else {
                    mVehicleTeamListView.showError(mcontext.getString(R.string.no_network));
                    Log.d(TAG, "result.getMsg():" + result.getMsg() + ",result.getCode():" + result.getCode());
                }
            } catch (Exception e) {
                mVehicleTeamListView.showError(mcontext.getString(R.string.no_network));
                Log.d(TAG, "车队报警列表接口异常信息:" + e.getMessage());
            }

        }


        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);

        }

    }

    /**
     * Inflates the marker label without a parent and puts carNum in its text and pictureId behind
     * its icon. The click handler searches the location list when clicked, not when the view is
     * created.
     */
    public View getView(final String carNum, int pictureId) {
        Log.d("asd", "carNum:" + carNum);
        View view = LayoutInflater.from(mcontext).inflate(R.layout.warm_popwindow, null);
        TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
        tv_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (VehicleLocation vehicleLocation : vehicleLocationslist) {
                    // The first location whose registration matches starts VehicleLocationActivity
                    // with only id and registration set; unlike the alarm path, it sets no comm
                    // number and skips setVehicleNumAndColor.
                    if (carNum.equals(vehicleLocation.getRegistrationNo())) {
                        Intent intent = new Intent(mcontext, VehicleLocationActivity.class);
                        Bundle bundle = new Bundle();
                        VehicleInfoZF searchInfo = new VehicleInfoZF();
                        searchInfo.setVehicleId(vehicleLocation.getId());
                        searchInfo.setRegistrationNo(vehicleLocation.getRegistrationNo());
                        bundle.putSerializable(IConstants.mSpre_Constants.SEARCHINFO, searchInfo);
                        intent.putExtras(bundle);
                        mcontext.startActivity(intent);
                        break;
                    }
                }
            }
        });
        ImageView iv_location = (ImageView) view.findViewById(R.id.iv_icon_location);
        iv_location.setBackgroundResource(pictureId);
        // String.valueOf turns a null carNum into the text "null".
        tv_state.setText(String.valueOf(carNum));
        return view;
    }

    /**
     * 把View装换成Bitmap
     */
    public static Bitmap getViewBitmap(View view) {
        // UNSPECIFIED specs let the view measure at its own content size, since it has no parent
        // to constrain it.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Layout must follow measure; without it the view keeps zero width and height and no
        // bitmap can be drawn.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // getDrawingCache returns the bitmap produced by buildDrawingCache; that bitmap belongs to
        // the view's cache.
        view.buildDrawingCache();
        return view.getDrawingCache();
    }
}
