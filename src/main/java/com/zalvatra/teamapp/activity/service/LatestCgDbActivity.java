/*
 * Shows the newest supervision record and the newest check request for the user's unit, and sends
 * the user's reply to each back to the server. Polling starts in onResume and stops in onPause.
 * Each poll fetches both lists and redraws a section only when its first record has a new id, so
 * text being typed is kept between polls. Replies go out as query-string POSTs carrying the stored
 * auth header. The people who answered check requests are stored as a JSON list in preferences,
 * and a picker built from that list refills the name, ID and phone fields.
 */
package com.zalvatra.teamapp.activity.service;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.reflect.TypeToken;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.activity.BaseActivity;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.CGInfoBean;
import com.zalvatra.teamapp.model.CGPeopleBean;
import com.zalvatra.teamapp.model.DbBean;
import com.zalvatra.teamapp.model.NameValueBean;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.utils.JSONUtils;
import com.zalvatra.teamapp.utils.PopUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;

public class LatestCgDbActivity extends BaseActivity implements View.OnClickListener{

    private TextView headTitleTv;

    private LinearLayout cgView;

    private Context mContext;

    private CGInfoBean cgBean;

    private TextView vehicleNumTv, alarmTypeTv, alarmTimeTv, speedTv, addressTv;

    private EditText driverEt, carryEt, goodsEt;

    private TextView dbWarnTimeTv, cgTimeTv, cgContentTv;

    private EditText cgNameEt, cgPhoneEt, cgIdNoEt, cgResponseEt, customDealContent;

    private LinearLayout customReasonWrap;

    private Button selectCgBtn, dealTypeBtn, submitDbBtn, submitCgBtn;

    private OptionsPickerView dealTypesPicker, cgPeoplePicker;

    /**
     * Supervision record now on screen. Its id is compared with each poll's first result to decide
     * whether the form should be reset.
     */
    private DbBean dbBean;

    private ArrayList<NameValueBean> dealTypes;

    /**
     * Handle code sent with a supervision reply. refreshViews sets it to an empty string and the
     * deal-type picker sets it to one of the values in dealTypes.
     */
    private String dealType;

    private LinearLayout dbView;

    /**
     * Saved responders as last read from preferences. The picker's option indexes map straight
     * onto this list.
     */
    private ArrayList<CGPeopleBean> cgPeopleBeans;

    /**
     * Created when the activity is constructed, so the polling runnable runs on the thread that
     * created the activity.
     */
    private Handler timeHandler = new Handler();

    // Polls the latest supervision and check messages every 10 seconds
    private Runnable runnable = new Runnable() {
        @Override
        public void run () {
            getLatestDb();
            getLatestCg();
            // Reposts itself, so the loop keeps going until onPause removes it.
            timeHandler.postDelayed(this, 10000);
        }
    };

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_latest_cg_db);
        mContext = this;
        headTitleTv = findTextViewById(R.id.headTitleTv);
        setTitle(true, "查岗督办消息", false, null);
        getViews();
        initDealTypes();
        initCgPeoplePicker();
    }

    @Override
    protected void onResume () {
        super.onResume();
        // Fetches at once so the screen fills on resume, then hands later fetches to the runnable
        // after the first 10 seconds.
        getLatestDb();
        getLatestCg();
        timeHandler.postDelayed(runnable, 10000);
    }

    @Override
    protected void onPause () {
        super.onPause();
        // Removing the runnable stops polling while the screen is hidden. Without it, the loop
        // would keep posting.
        timeHandler.removeCallbacks(runnable);
    }

    /**
     * Asks for the unit's supervision records, with the unit id taken from preferences (-1 when
     * unset) and added as a path segment. Only the first record in the returned list is used.
     */
    private void getLatestDb () {
        OkHttpUtils.post().addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, "")).url(UrlConstants.DUBANINFO + "/" + BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID, -1)).build().execute(new StringCallback() {
            @Override
            public void onResponse ( String response, int id ) {
                try {
                    Log.d("asd", "response:" + response);
                    Result result = JSONUtils.fromJson(response, Result.class);
                    if (result.getCode() == 0) {
                        ArrayList<DbBean> dbs = result.getData(new TypeToken<ArrayList<DbBean>>() {
                        });
                        if (dbs.size() > 0) {
                            DbBean dbInfoBean = dbs.get(0);
                            // The form is reset only for a new record. If the same record comes
                            // back, the driver, escort and message the user has typed are kept.
                            if (dbBean == null || !dbBean.getId().equals(dbInfoBean.getId())) {
                                dbBean = dbInfoBean;
                                refreshViews();
                            }
                        } else {
                            // An empty list hides the section. dbBean keeps its old value, so if
                            // that same record is returned later, the section stays hidden until a
                            // different id arrives.
                            dbView.setVisibility(View.GONE);
                        }

                    }
                } catch (Exception ex) {

                }

            }

            @Override
            public void onError ( Call call, Exception e, int id ) {

            }
        });
    }

    private void postDbDeal ( ) {
        // Every field goes into the query string. handleMsg is the free text for option 22, or
        // otherwise the option name that the picker copied in. handleCode is the value chosen from
        // dealTypes.
        OkHttpUtils.post().addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, "")).url(UrlConstants.UPDATEDUBANINFO + "?id=" + dbBean.getId() + "&handleMsg=" + Uri.encode(customDealContent.getText().toString()) + "&handleCode=" + dealType + "&warnTime=" + dbBean.getWarnTime() + "&driver=" + Uri.encode(driverEt.getText().toString()) + "&escort=" + Uri.encode(carryEt.getText().toString()) + "&type=" + Uri.encode(goodsEt.getText().toString())).build().execute(new StringCallback() {
            @Override
            public void onBefore ( Request request, int id ) {
                // The loading dialog opened here is closed in onAfter, which runs whether the
                // request succeeds or not.
                showDiaLogLoading(false);
            }

            @Override
            public void onAfter ( int id ) {
                HideDiaLogLoading();
            }

            @Override
            public void onResponse ( String response, int id ) {
                try {
                    Log.d("asd", "response:" + response);
                    Result result = JSONUtils.fromJson(response, Result.class);
                    if (result.getCode() == 0) {
                        PopUtil.showToast("提交成功～");
                        // Fetching again after success loads the next record if the server has
                        // moved on. If the same id comes back, the filled form is left as it is.
                        getLatestDb();
                    } else {
                        PopUtil.showToast(result.getMsg());
                    }
                } catch (Exception ex) {

                }

            }

            @Override
            public void onError ( Call call, Exception e, int id ) {

            }
        });
    }

    private void postCgDeal () {
        // Sends the check reply using the id of the current check request, together with the
        // responder's ID number, name, phone and reply text, each URL-encoded.
        OkHttpUtils.post().addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, "")).url(UrlConstants.UPDATECGINFO + "?id=" + cgBean.getId() + "&idcardno=" + Uri.encode(cgIdNoEt.getText().toString()) + "&name=" + Uri.encode(cgNameEt.getText().toString()) + "&tel=" + Uri.encode(cgPhoneEt.getText().toString()) + "&repMsg=" + Uri.encode(cgResponseEt.getText().toString())).build().execute(new StringCallback() {
            @Override
            public void onBefore ( Request request, int id ) {
                showDiaLogLoading(false);
            }

            @Override
            public void onAfter ( int id ) {
                HideDiaLogLoading();
            }

            @Override
            public void onResponse ( String response, int id ) {
                try {
                    Log.d("asd", "response:" + response);
                    Result result = JSONUtils.fromJson(response, Result.class);
                    if (result.getCode() == 0) {
                        PopUtil.showToast("提交成功～");
                        // Saves the responder before the refetch, so the name, ID and phone just
                        // used are added to or updated in the picker list.
                        saveCgPeople();
                        getLatestCg();
                    } else {
                        PopUtil.showToast(result.getMsg());
                    }
                } catch (Exception ex) {

                }

            }

            @Override
            public void onError ( Call call, Exception e, int id ) {

            }
        });
    }

    private void getLatestCg () {
        // Works like getLatestDb but reads the check-request list, using the same auth header and
        // unit id.
        OkHttpUtils.post().addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, "")).url(UrlConstants.CHAGANGINFO + "/" + BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID, -1)).build().execute(new StringCallback() {
            @Override
            public void onResponse ( String response, int id ) {
                try {
                    Log.d("asd", "response:" + response);
                    Result result = JSONUtils.fromJson(response, Result.class);
                    if (result.getCode() == 0) {
                        ArrayList<CGInfoBean> cgs = result.getData(new TypeToken<ArrayList<CGInfoBean>>() {
                        });
                        if (cgs.size() > 0) {
                            CGInfoBean cgInfoBean = cgs.get(0);
                            // Only a check request with a different id triggers refreshCgViews,
                            // which clears the reply text.
                            if (cgBean == null || cgBean.getId() != cgInfoBean.getId()) {
                                cgBean = cgInfoBean;
                                refreshCgViews();
                            }
                        } else {
                            cgView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception ex) {

                }

            }

            @Override
            public void onError ( Call call, Exception e, int id ) {

            }
        });
    }

    /**
     * Fixed list of handling options. Each value from "17" to "22" is what postDbDeal sends as
     * handleCode.
     */
    private void initDealTypes () {
        dealTypes = new ArrayList<>();
        dealTypes.add(new NameValueBean("误报", "17"));
        dealTypes.add(new NameValueBean("驾驶员及时纠正", "18"));
        dealTypes.add(new NameValueBean("已下发提醒、纠正指令，然后报警解除", "19"));
        dealTypes.add(new NameValueBean("已下发提醒、纠正指令，然后报告企业安全管理机构，最后报警解除", "20"));
        dealTypes.add(new NameValueBean("已下发提醒、纠正指令，然后报告企业安全管理机构，由于仍不纠正，及时报告公安机关交通管理部门", "21"));
        dealTypes.add(new NameValueBean("其他说明", "22"));
        initDealTypesPicker();
    }

    private void initDealTypesPicker () {
        dealTypesPicker = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect ( int options1, int options2, int options3, View v ) {
                // options1 indexes straight into dealTypes, because dealTypeNames is built from
                // dealTypes in the same order.
                dealType = dealTypes.get(options1).getValue();
                dealTypeBtn.setText(dealTypes.get(options1).getName());
                // Only option "22" shows the free-text box and clears it, so the user has to type
                // a reason before submitDb will accept the form.
                if (dealType.equals("22")) {
                    customReasonWrap.setVisibility(View.VISIBLE);
                    customDealContent.setText("");
                } else {
                    customReasonWrap.setVisibility(View.GONE);
                    // For the fixed options, the option name is copied in as the message. This
                    // fills handleMsg and passes the empty-text check in submitDb without the user
                    // typing anything.
                    customDealContent.setText(dealTypeBtn.getText());
                }

            }
        }).build();
        ArrayList<String> dealTypeNames = new ArrayList<>();
        for (NameValueBean nameValueBean : dealTypes) {
            dealTypeNames.add(nameValueBean.getName());
        }
        dealTypesPicker.setPicker(dealTypeNames);
    }

    private void initCgPeoplePicker () {
        // Reads the responder list from preferences. If it is missing or empty, no picker is
        // built, cgPeoplePicker keeps its earlier value, and onClick shows a prompt while it is
        // still null.
        cgPeopleBeans = JSONUtils.fromJson(BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.CGPEOPLE, ""), new TypeToken<ArrayList<CGPeopleBean>>() {
        });
        if (cgPeopleBeans != null && cgPeopleBeans.size() > 0) {
            cgPeoplePicker = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect ( int options1, int options2, int options3, View v ) {
                    // options1 is an index into cgPeopleBeans, whose names were loaded into the
                    // picker in list order.
                    CGPeopleBean cgPeopleBean = cgPeopleBeans.get(options1);
                    cgNameEt.setText(cgPeopleBean.getName());
                    cgIdNoEt.setText(cgPeopleBean.getIdNo());
                    cgPhoneEt.setText(cgPeopleBean.getPhone());
                }
            }).build();
            ArrayList<String> cgPeopleNames = new ArrayList<>();
            for (CGPeopleBean cgPeopleBean : cgPeopleBeans) {
                cgPeopleNames.add(cgPeopleBean.getName());
            }
            cgPeoplePicker.setPicker(cgPeopleNames);
            // Building the picker also prefills the fields with the first saved person. Every
            // call, including those from saveCgPeople, resets the fields this way.
            cgNameEt.setText(cgPeopleBeans.get(0).getName());
            cgPhoneEt.setText(cgPeopleBeans.get(0).getPhone());
            cgIdNoEt.setText(cgPeopleBeans.get(0).getIdNo());
        }
    }

    /**
     * Adds or updates the responder entered in the form in the saved list, using the name as the
     * key. The list is read again from preferences rather than taken from the field, so the check
     * runs against what is actually stored.
     */
    private void saveCgPeople () {
        CGPeopleBean cgPeopleBean = new CGPeopleBean();
        cgPeopleBean.setName(cgNameEt.getText().toString());
        cgPeopleBean.setIdNo(cgIdNoEt.getText().toString());
        cgPeopleBean.setPhone(cgPhoneEt.getText().toString());
        cgPeopleBeans = JSONUtils.fromJson(BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.CGPEOPLE, ""), new TypeToken<ArrayList<CGPeopleBean>>() {
        });
        if (cgPeopleBeans != null && cgPeopleBeans.size() > 0) {
            // -1: new person, -2: identical record exists, otherwise index of the record to update
            int index = -1;
            // The loop does not stop at the first match, so the last entry with the same name sets
            // the index. For example, with [A(1,p1), A(1,p2)] and input A(1,p1), index ends at 1,
            // not -2.
            for (int i = 0; i < cgPeopleBeans.size(); i++) {
                CGPeopleBean tempBean = cgPeopleBeans.get(i);
                // Example: with [A(id1,p1)] stored, the input A(id1,p9) gives index 0 and that
                // entry is updated. The input A(id1,p1) gives -2 and nothing is written. The input
                // B gives -1 and B is appended.
                if (tempBean.getName().equals(cgPeopleBean.getName())) {
                    if (tempBean.getIdNo().equals(cgPeopleBean.getIdNo()) && tempBean.getPhone().equals(cgPeopleBean.getPhone())) {
                        index = -2;
                    } else {
                        index = i;
                    }
                }
            }
            if (index == -1) {
                cgPeopleBeans.add(cgPeopleBean);
                String cgs = JSONUtils.toJson(cgPeopleBeans);
                BaseApplication.mSpfProxy.putString(IConstants.mSpre_Constants.CGPEOPLE, cgs).commit();
                // The picker is rebuilt so that it lists the new person, and the fields are
                // refilled as described in initCgPeoplePicker.
                initCgPeoplePicker();
            } else if (index > -1) {
                // Updates the entry in place, so its position in the picker stays the same.
                cgPeopleBeans.get(index).setPhone(cgPeopleBean.getPhone());
                cgPeopleBeans.get(index).setIdNo(cgPeopleBean.getIdNo());
                cgPeopleBeans.get(index).setName(cgPeopleBean.getName());
                String cgs = JSONUtils.toJson(cgPeopleBeans);
                BaseApplication.mSpfProxy.putString(IConstants.mSpre_Constants.CGPEOPLE, cgs).commit();
                initCgPeoplePicker();
            }
        } else {
            String cgPeopleStr = JSONUtils.toJson(cgPeopleBean);
            // With no usable stored list, the single object is wrapped in brackets so the stored
            // value is still a JSON array, which initCgPeoplePicker reads back as a list.
            BaseApplication.mSpfProxy.putString(IConstants.mSpre_Constants.CGPEOPLE, "[" + cgPeopleStr + "]").commit();
            initCgPeoplePicker();
        }
    }

    private void getViews () {
        // Looks up every view the other methods use and registers this activity as the click
        // handler for the four buttons that onClick sends on.
        vehicleNumTv = findTextViewById(R.id.vehicle_tv);
        cgView = findLinearLayoutById(R.id.cg_view);
        alarmTimeTv = findTextViewById(R.id.alarm_time_tv);
        alarmTypeTv = findTextViewById(R.id.alarm_type_tv);
        speedTv = findTextViewById(R.id.speed_tv);
        addressTv = findTextViewById(R.id.address_tv);
        driverEt = findEditTextById(R.id.driver_et);
        carryEt = findEditTextById(R.id.carray_et);
        goodsEt = findEditTextById(R.id.goods_et);
        dealTypeBtn = findButtonById(R.id.deal_type_btn);
        customDealContent = findEditTextById(R.id.other_reason_et);
        submitDbBtn = findButtonById(R.id.submit_db);
        customReasonWrap = findLinearLayoutById(R.id.other_reason_wrap);
        dbView = findLinearLayoutById(R.id.db_view);
        dbWarnTimeTv = findTextViewById(R.id.db_warn_time_tv);
        cgTimeTv = findTextViewById(R.id.cg_time_tv);
        cgContentTv = findTextViewById(R.id.cg_content_tv);
        cgNameEt = findEditTextById(R.id.cg_name_tv);
        cgPhoneEt = findEditTextById(R.id.cg_phone_tv);
        cgIdNoEt = findEditTextById(R.id.cg_inNo_tv);
        cgResponseEt = findEditTextById(R.id.cg_response_tv);
        submitCgBtn = findButtonById(R.id.submit_cg_btn);
        selectCgBtn = findButtonById(R.id.cg_select_btn);

        dealTypeBtn.setOnClickListener(this);
        submitDbBtn.setOnClickListener(this);
        submitCgBtn.setOnClickListener(this);
        selectCgBtn.setOnClickListener(this);
    }


    private void refreshViews () {
        // Shows the section and fills in the new record. It then clears every input and sets
        // dealType to an empty string, so no reply from the last record carries over. submitDb
        // rejects the form until a deal type is picked again.
        dbView.setVisibility(View.VISIBLE);
        dbWarnTimeTv.setText(dbBean.getWarnTime());
        vehicleNumTv.setText(dbBean.getVehicleNo());
        alarmTypeTv.setText(dbBean.getInfoContent());
        alarmTimeTv.setText(dbBean.getWarnTime());
        addressTv.setText(dbBean.getAlarmAddress());
        driverEt.setText("");
        carryEt.setText("");
        goodsEt.setText("");
        dealType = "";
        dealTypeBtn.setText("请选择");
        customDealContent.setText("");
    }

    private void refreshCgViews () {
        // Only the reply text is cleared. The responder's name, ID and phone stay filled, so the
        // same person can answer the next request.
        cgView.setVisibility(View.VISIBLE);
        cgTimeTv.setText(cgBean.getReqTime());
        cgContentTv.setText(cgBean.getInfoContent());
        cgResponseEt.setText("");
    }

    private void submitDb () {
        // Driver, escort, deal type and message must all be non-empty. The goods field is sent but
        // not checked here, so it may be blank.
        if (driverEt.getText().toString().equals("") || carryEt.getText().toString().equals("") || dealType.equals("") || customDealContent.getText().toString().equals("")) {
            PopUtil.showToast("请输入完整信息！");
        } else {
            postDbDeal();
        }

    }

    private void submitCg () {
        // All four responder fields must be non-empty before the check reply is sent.
        if (cgNameEt.getText().toString().equals("") || cgIdNoEt.getText().toString().equals("") || cgPhoneEt.getText().toString().equals("") || cgResponseEt.getText().toString().equals("")) {
            PopUtil.showToast("请输入完整信息！");
        } else {
            postCgDeal();
        }

    }


    @Override
    public void onClick ( View v ) {
        // Sends each click to the action for its view id. Ids with no case here are ignored.
        switch (v.getId()){
            case R.id.backIv:
                this.finish();
                break;
            case R.id.submit_db:
                this.submitDb();
                break;
            case R.id.submit_cg_btn:
                this.submitCg();
                break;
            case R.id.deal_type_btn:
                dealTypesPicker.show();
                break;
            case R.id.cg_select_btn:
                // cgPeoplePicker exists only once a responder has been saved or loaded. Until
                // then, the user is prompted to type the details by hand.
                if (cgPeoplePicker != null) {
                    cgPeoplePicker.show();
                } else {
                    PopUtil.showToast("没有人员记录，请输入");
                }
                break;
        }
    }
}
