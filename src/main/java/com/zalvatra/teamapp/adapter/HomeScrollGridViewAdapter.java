/*
 * Shows one page of a service menu as grid items and runs the matching action when an item is
 * tapped. The constructor copies a slice of up to 15 entries from the caller's list. getView shows
 * each entry's "name" value, picks an icon by comparing that name with string resources, and
 * attaches an ArrowOnClickListener holding the same name. On click, the name is compared with the
 * string resources again to choose what happens. An item can start an activity with extras, show a
 * toast, or send a request to the server and open a report screen only when the server returns
 * code 0. The name text is the only key that links an item's icon to its action.
 */
package com.zalvatra.teamapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.activity.AlarmActivity;
import com.zalvatra.teamapp.activity.AlarmHandleActivity;
import com.zalvatra.teamapp.activity.AlarmListHandleActivity;
import com.zalvatra.teamapp.activity.CGActivity;
import com.zalvatra.teamapp.activity.ScreenFocusCarActivity;
import com.zalvatra.teamapp.activity.SearchCarActivity;
import com.zalvatra.teamapp.activity.VehicleTeamCaranalyActivity;
import com.zalvatra.teamapp.activity.service.FengKongListActivity;
import com.zalvatra.teamapp.activity.service.FengKongMonthListActivity;
import com.zalvatra.teamapp.activity.service.LatestCgDbActivity;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.HandleCompanyInfoBean;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.utils.JSONUtils;
import com.zalvatra.teamapp.utils.UISafeUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 页签加载列表适配器
 *
 */
public class HomeScrollGridViewAdapter extends BaseAdapter {
    /**
     * Number of entries on one grid page. The constructor multiplies this by the page index to
     * find the first entry of the slice.
     */
    public static final int APP_PAGE_SIZE = 15;
    /**
     * Used to inflate item views, read string resources, start activities and show toasts,
     * including from network callbacks.
     */
    private Context mContext;
    private PackageManager pm;
    private FragmentManager fragmentManager;
    /**
     * This adapter's own list. Adding or removing entries in the caller's list after construction
     * does not change this page, but the Map objects themselves are shared.
     */
    private List<Map> mList;

    /**
     * Copies the half-open range [page*15, page*15+15), cut off at the end of the list. Example:
     * with 32 entries and page 2, start is 30 and end is 45, so the loop stops at 32 and the page
     * holds 2 items. A page past the end gives an empty adapter.
     */
    public HomeScrollGridViewAdapter(Context context, List<Map> list, int page, FragmentManager fragmentManager) {
        mContext = context;
        pm = context.getPackageManager();
        this.fragmentManager = fragmentManager;
        mList = new ArrayList<>();
        int start = page * APP_PAGE_SIZE;
        int end = start + APP_PAGE_SIZE;
        // Both bounds are checked, so the last page can be short and a negative start is not
        // guarded against.
        for (int i = start; i < list.size() && i < end; i++) {
            mList.add(list.get(i));
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position within this page, not the entry's index in the caller's full
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every entry must have a non-null "name" value, or toString throws a NullPointerException
        // before any view is bound.
        String name = mList.get(position).get("name").toString();
        Holder holder;
        // A view is inflated only when there is no recycled view to reuse. The Holder kept in the
        // view's tag avoids looking up the child views again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_service_item, null);
            holder = new Holder();
            holder.rl_item_menu = (RelativeLayout) convertView.findViewById(R.id.rl_item_menu);
            holder.im_item = (ImageView) convertView.findViewById(R.id.im_item);
            holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv_item.setText(name);
        // Each label is checked with a separate if statement. A name that matches none of them,
        // such as my_service_10, leaves the ImageView unchanged, so a recycled view keeps the icon
        // of the row it showed before.
        if (mContext.getResources().getString(R.string.my_service_1).equals(name)) {//我的关注车辆
            holder.im_item.setImageResource(R.drawable.attention_vehicles);
        }
        if (mContext.getResources().getString(R.string.my_service_2).equals(name)) {
            holder.im_item.setImageResource(R.drawable.track_playback);
        }
        if (mContext.getResources().getString(R.string.my_service_3).equals(name)) {//实时定位
            holder.im_item.setImageResource(R.drawable.realtime_location);
        }
        if (mContext.getResources().getString(R.string.my_service_5).equals(name)) {//视频回放
            holder.im_item.setImageResource(R.drawable.video_playback);
        }
        if (mContext.getResources().getString(R.string.my_service_6).equals(name)) {//摄像头录像
            holder.im_item.setImageResource(R.drawable.camera_record);
        }
        if (mContext.getResources().getString(R.string.my_service_7).equals(name)) {//车辆行驶分析
            holder.im_item.setImageResource(R.drawable.car_travel_analysis);
        }
        if (mContext.getResources().getString(R.string.my_service_8).equals(name)) {//车队行驶分析
            holder.im_item.setImageResource(R.drawable.carteam_travel_analysis);
        }
        if (mContext.getResources().getString(R.string.my_service_9).equals(name)) {
            holder.im_item.setImageResource(R.drawable.appeal);
        }
        if (mContext.getResources().getString(R.string.my_service_11).equals(name)) {
            holder.im_item.setImageResource(R.drawable.attention_vehicles);
        }
        if (mContext.getResources().getString(R.string.my_service_12).equals(name)) {
            holder.im_item.setImageResource(R.drawable.appeal);
        }
        if (mContext.getResources().getString(R.string.my_service_13).equals(name)) {//实时视频
            holder.im_item.setImageResource(R.drawable.icon_sssp);
        }
        if (mContext.getResources().getString(R.string.my_service_14).equals(name)) {//历史视频
            holder.im_item.setImageResource(R.drawable.icon_lssp);
        }
        if (mContext.getResources().getString(R.string.my_service_15).equals(name)) {//风控报表
            holder.im_item.setImageResource(R.drawable.icon_fkbb);
        }
        // Services 15 and 16 use the same icon and differ only in the screen their click opens.
        if (mContext.getResources().getString(R.string.my_service_16).equals(name)) {//风控报表
            holder.im_item.setImageResource(R.drawable.icon_fkbb);
        }
        // A new listener is set on every bind and replaces the old one on a recycled view, so a
        // click always acts on the name shown now.
        holder.rl_item_menu.setOnClickListener(new ArrowOnClickListener(name, holder));
        return convertView;
    }


    /**
     * 查询付费信息
     */
    private void checkIsVip() {
        // Builds the address from CHECKPAY, the stored user id, "/" and the unit id, with -1 for
        // either id if it is not stored. The request sends the stored auth token as the "auth"
        // header. The response opens AlarmHandleActivity only for a paid company. Otherwise it
        // shows either a paid-users-only message or the server's message.
        Log.i("url", UrlConstants.CHECKPAY + BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID, -1) + "/" + BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID, -1));
        OkHttpUtils.get().addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(UrlConstants.CHECKPAY + BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID, -1) + "/" + BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID, -1))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure shows a fixed message and nothing is opened.
                UISafeUtils.showToast(mContext, "请求付费信息失败", Toast.LENGTH_LONG);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Result result = JSONUtils.fromJson(response, Result.class);
                    if (result.getCode() == 0) {
                        // The data payload is turned back into JSON and parsed again, so whatever
                        // structure getData returns becomes a typed HandleCompanyInfoBean.
                        HandleCompanyInfoBean handleCompanyInfoBean = JSONUtils.fromJson(JSONUtils.toJson(result.getData()), HandleCompanyInfoBean.class);
                        // A missing vip flag (null) counts as not paid, the same as false.
                        if (handleCompanyInfoBean.getVip() != null && handleCompanyInfoBean.getVip()) {
                            Intent intent = new Intent(mContext, AlarmHandleActivity.class);
                            // These extras are the same pair the my_service_9 click passes to
                            // AlarmActivity: an empty alarm type and a check type of "123".
                            intent.putExtra(IConstants.mSpre_Constants.ALARMTYPE, "");
                            intent.putExtra(IConstants.mSpre_Constants.CheckALARMTYPE, "123");
                            mContext.startActivity(intent);
                        } else {
                            UISafeUtils.showToast(mContext, "此功能只对付费用户开放", Toast.LENGTH_LONG);
                        }
                    } else {
                        Thread.currentThread();
                        UISafeUtils.showToast(mContext, result.getMsg(), Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * Holds the item's three child views so rebinding a recycled view does not need findViewById.
     */
    class Holder {
        RelativeLayout rl_item_menu;
        ImageView im_item;
        TextView tv_item;
    }

    /**
     * Stores the item name at bind time. onClick compares it with the service labels to decide
     * what to do.
     */
    class ArrowOnClickListener implements View.OnClickListener {
        private Holder holder;
        private String itemName;

        public ArrowOnClickListener(String itemName, Holder holder) {
            this.itemName = itemName;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // The labels are tested one by one with separate if statements. Any label whose text
            // equals itemName runs its branch. If two resources had the same text, both actions
            // would run.
            if (mContext.getResources().getString(R.string.my_service_1).equals(itemName)) {//我的关注车辆
                mContext.startActivity(new Intent(mContext, ScreenFocusCarActivity.class));
            }
            if (mContext.getResources().getString(R.string.my_service_2).equals(itemName)) {
                Intent intent = new Intent(mContext, SearchCarActivity.class);
                // The SEARCHINTETN extra tells SearchCarActivity which flow to run. This class
                // passes 1 for my_service_2, 0 for 3, 2 for 7, 13 for 13 and 14 for 14.
                intent.putExtra(IConstants.mSpre_Constants.SEARCHINTETN, 1);
                mContext.startActivity(intent);

            }
            if (mContext.getResources().getString(R.string.my_service_3).equals(itemName)) {//实时定位
                Intent intent = new Intent(mContext, SearchCarActivity.class);
                intent.putExtra(IConstants.mSpre_Constants.SEARCHINTETN, 0);
                mContext.startActivity(intent);
            }
            if (mContext.getResources().getString(R.string.my_service_5).equals(itemName)) {//视频回放
                // Services 5, 6 and 10 do not open a screen. They only show the service_nothing
                // message.
                UISafeUtils.showToast(mContext, mContext.getString(R.string.service_nothing), Toast.LENGTH_LONG);
            }
            if (mContext.getResources().getString(R.string.my_service_6).equals(itemName)) {//摄像头录像
                UISafeUtils.showToast(mContext, mContext.getString(R.string.service_nothing), Toast.LENGTH_LONG);
            }
            if (mContext.getResources().getString(R.string.my_service_7).equals(itemName)) {//车辆行驶分析
                Intent intent = new Intent(mContext, SearchCarActivity.class);
                intent.putExtra(IConstants.mSpre_Constants.SEARCHINTETN, 2);
                mContext.startActivity(intent);
            }
            if (mContext.getResources().getString(R.string.my_service_8).equals(itemName)) {//车队行驶分析
                mContext.startActivity(new Intent(mContext, VehicleTeamCaranalyActivity.class));
            }
            if (mContext.getResources().getString(R.string.my_service_9).equals(itemName)) {
                // Opens AlarmActivity with an empty alarm type and a check type of "123", the same
                // extras checkIsVip sends to AlarmHandleActivity.
                Intent intent = new Intent(mContext, AlarmActivity.class);
                intent.putExtra(IConstants.mSpre_Constants.ALARMTYPE, "");
                intent.putExtra(IConstants.mSpre_Constants.CheckALARMTYPE, "123");
                mContext.startActivity(intent);
            }
            if (mContext.getResources().getString(R.string.my_service_10).equals(itemName)) {
                UISafeUtils.showToast(mContext, mContext.getString(R.string.service_nothing), Toast.LENGTH_LONG);
            }
            if (mContext.getResources().getString(R.string.my_service_11).equals(itemName)) {
                Intent intent = new Intent(mContext, AlarmListHandleActivity.class);
                mContext.startActivity(intent);
            }
            if (mContext.getResources().getString(R.string.my_service_12).equals(itemName)) {
                // The target screen depends on the stored DBRESOURCE value. "SH-H" opens
                // CGActivity and "SH-WY-ZF" opens LatestCgDbActivity. Any other value, including
                // the empty default, shows a not-yet-available message.
                String dbResource = BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.DBRESOURCE, "");
                if (dbResource.equals("SH-H")) {
                    Intent intent = new Intent(mContext, CGActivity.class);
                    mContext.startActivity(intent);
                } else if (dbResource.equals("SH-WY-ZF")) {
                    Intent intent = new Intent(mContext, LatestCgDbActivity.class);
                    mContext.startActivity(intent);
                } else {
                    UISafeUtils.showToast(mContext, "该功能暂未开放", Toast.LENGTH_LONG);
                }
            }
            if (mContext.getResources().getString(R.string.my_service_13).equals(itemName)) {//实时视频
                Intent intent = new Intent(mContext, SearchCarActivity.class);
                intent.putExtra(IConstants.mSpre_Constants.SEARCHINTETN, 13);
                mContext.startActivity(intent);
            }
            if (mContext.getResources().getString(R.string.my_service_14).equals(itemName)) {//历史视频
                Intent intent = new Intent(mContext, SearchCarActivity.class);
                intent.putExtra(IConstants.mSpre_Constants.SEARCHINTETN, 14);
                mContext.startActivity(intent);
            }
            if (mContext.getResources().getString(R.string.my_service_15).equals(itemName)) {//风控报表
                // Before opening the report, the app asks the FUNCTIONWHITELIST endpoint whether
                // this company may use the module. It sends the module name and the stored
                // USER_NAME as companyName.
                Map<String, String> params = new HashMap<String, String>();
                params.put("modelName", "风控报表");
                params.put("companyName", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_NAME, ""));
                OkHttpUtils.get().addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                        .url(UrlConstants.FUNCTIONWHITELIST)
                        .params(params)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure shows the exception's own message as the toast text.
                        UISafeUtils.showToast(mContext, e.getMessage(), Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Result result = JSONUtils.fromJson(response, Result.class);
                            // Only code 0 counts as allowed and opens FengKongListActivity. Any
                            // other code shows the server's message and nothing is opened.
                            if (result.getCode() == 0) {
                                Intent intent = new Intent(mContext, FengKongListActivity.class);
                                mContext.startActivity(intent);
                            } else {
                                UISafeUtils.showToast(mContext, result.getMsg(), Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            // A response that cannot be parsed shows a parse-error toast instead
                            // of opening the screen.
                            UISafeUtils.showToast(mContext, "解析异常", Toast.LENGTH_LONG);
                        }
                    }
                });
            }
            if (mContext.getResources().getString(R.string.my_service_16).equals(itemName)) {
                // Sends the same whitelist request, with the same modelName, as my_service_15. The
                // only difference is the screen opened on success, FengKongMonthListActivity.
                Map<String, String> params = new HashMap<String, String>();
                params.put("modelName", "风控报表");
                params.put("companyName", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_NAME, ""));
                OkHttpUtils.get().addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                        .url(UrlConstants.FUNCTIONWHITELIST)
                        .params(params)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        UISafeUtils.showToast(mContext, e.getMessage(), Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Result result = JSONUtils.fromJson(response, Result.class);
                            // As with service 15, only code 0 opens the screen. Other codes show
                            // the server's message.
                            if (result.getCode() == 0) {
                                Intent intent = new Intent(mContext, FengKongMonthListActivity.class);
                                mContext.startActivity(intent);
                            } else {
                                UISafeUtils.showToast(mContext, result.getMsg(), Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            UISafeUtils.showToast(mContext, "解析异常", Toast.LENGTH_LONG);
                        }
                    }
                });
            }
        }
    }
}
