/*
 * Lists the recorded videos of one vehicle for a chosen day, channel and time window. onCreate
 * reads the vehicle from the intent extras, wires the picker buttons and builds the four pickers
 * in setView. It then runs the first query with the defaults: today, all channels, 00:00:00 to
 * 12:00:00. Every picker selection updates one field plus its button label and calls
 * getHistoryVideos again. That method sends a GET request built from the current fields and, on a
 * code-0 reply, replaces the adapter's list and SIM number.
 */
package com.zalvatra.teamapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.reflect.TypeToken;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.adapter.HistoryVideoAdapter;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.HistoryVideoListDataBean;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.model.VehicleInfoZF;
import com.zalvatra.teamapp.utils.DateUtils;
import com.zalvatra.teamapp.utils.JSONUtils;
import com.zalvatra.teamapp.utils.UISafeUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class HistoryVideoActivity extends BaseActivity implements View.OnClickListener{

    private Context mContext;
    private ListView lv_list;
    /**
     * 车牌颜色
     */
    private int vehicleColor;
    /**
     * Read from the VehicleInfoZF extra and used both as a query parameter and as the adapter's
     * constructor argument; it stays null, and vehicleColor stays 0, when the intent carries no
     * vehicle.
     */
    public String vehicleNum;
    private TimePickerView startTimePicker;
    private TimePickerView endTimePicker;
    private TimePickerView datePicker;
    private OptionsPickerView channelPicker;//通道

    /**
     * startTime and endTime hold only the time of day, while selectDate holds the day;
     * getHistoryVideos joins each time onto selectDate with a space.
     */
    private String startTime;
    private String endTime;
    private String selectDate;
    /**
     * Index into channels, sent unchanged as channelNo: 0 is the "全部" (all) entry and index n is
     * "通道n"; it is 0 until a channel is picked.
     */
    private int selectChannel;

    /**
     * Shared by the channel picker and the button label, so its order defines which channelNo each
     * entry sends.
     */
    private ArrayList<String> channels;

    private HistoryVideoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_video);
        mContext = this;
        if (getIntent()!=null){
            Bundle bundle = getIntent().getExtras();
            if (bundle!=null){
                VehicleInfoZF vehicleInfo = (VehicleInfoZF) bundle.getSerializable(IConstants.mSpre_Constants.SEARCHINFO);

                if (vehicleInfo!=null){
                    vehicleColor =  vehicleInfo.getVehicleColor();
                    vehicleNum = vehicleInfo.getVehicleNum();
                    findTextViewById(R.id.headTitleTv).setText(vehicleInfo.getRegistrationNo()==null? "-" : vehicleInfo.getRegistrationNo());
                }
            }
        }

        findButtonById(R.id.btn_choose_starttime).setOnClickListener(this);
        findButtonById(R.id.btn_choose_endtime).setOnClickListener(this);
        findButtonById(R.id.btn_choose_date).setOnClickListener(this);
        findButtonById(R.id.btn_choose_channel).setOnClickListener(this);
        findLinearLayoutById(R.id.backIv).setOnClickListener(this);

        lv_list = findListViewById(R.id.lv_warm);
        // The adapter starts empty; each successful query overwrites its data and simNo fields.
        adapter = new HistoryVideoAdapter(this,new ArrayList<>(),vehicleNum);
        lv_list.setAdapter(adapter);

        // setView must run before the first query, because it sets selectDate, startTime and
        // endTime; without it both time parameters would be "null null".
        setView();
        getHistoryVideos();
    }

    private void setView() {

        // "全部" is placed first so that its picker index 0 doubles as the all-channels value.
        channels = new ArrayList<>();
        channels.add("全部");
        channels.add("通道1");
        channels.add("通道2");
        channels.add("通道3");
        channels.add("通道4");
        channels.add("通道5");
        channels.add("通道6");

        initChannelPicker();
        initDatePicker();
        initStartTimePicker();
        initEndTimePicker();


    }

    private void initChannelPicker() {
        channelPicker = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Picking "通道3" gives options1 = 3, so the next request sends channelNo "3".
                selectChannel =options1;
                findButtonById(R.id.btn_choose_channel).setText(channels.get(options1));
                getHistoryVideos();
            }
        }).build();

        channelPicker.setPicker(channels);
    }

    /**
     * Parsed body of the last successful response.
     */
    private HistoryVideoListDataBean data;


    private void initDatePicker() {
        //时间选择器
        Calendar calendar = Calendar.getInstance();
        // The date defaults to today, so the first query covers today.
        selectDate = DateUtils.format_1(new Date());

        findTextViewById(R.id.btn_choose_date).setText(selectDate);

        // 可选范围：一年前的今天到今天
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // startDate moves back one year with the same month and day and keeps the current time of
        // day; endDate is now, so only the past year up to today can be picked.
        startDate.set(calendar.get(Calendar.YEAR)-1, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        datePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v)
            {
                // Any date pick refetches at once with the current channel and time window.
                selectDate = DateUtils.format_1(date);
                findTextViewById(R.id.btn_choose_date).setText(selectDate);
                getHistoryVideos();
            }
        }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setDate(endDate)
                .setRangDate(startDate,endDate)
                .setLabel("年","月","日","时","分","秒")
                .build();
    }

    private void initStartTimePicker() {

        // The default window is the first half of the day: 00:00:00 here and 12:00:00 in
        // initEndTimePicker.
        startTime = "00:00:00";
        findTextViewById(R.id.btn_choose_starttime).setText(startTime);

        Calendar calendar = Calendar.getInstance();
        // Sets only where the hour, minute and second wheels start; the picker shows no date
        // columns.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);


        startTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v)
            {
                // Only this formatted time is kept; the date always comes from selectDate when the
                // request is built.
                startTime = DateUtils.format_12(date);

                findTextViewById(R.id.btn_choose_starttime).setText(startTime);
                getHistoryVideos();
            }
        }).setType(new boolean[]{false, false, false, true, true, true})// 只显示时分秒
                .setDate(calendar)
                .setLabel("年","月","日","时","分","秒")
                .build();
    }

    private void initEndTimePicker() {

        endTime = "12:00:00";
        findTextViewById(R.id.btn_choose_endtime).setText(endTime);

        //时间选择器
        Calendar calendar = Calendar.getInstance();
        // The end wheel starts at 12:00:00, matching the default endTime label.
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        endTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v)
            {
                endTime = DateUtils.format_12(date);

                findTextViewById(R.id.btn_choose_endtime).setText(endTime);
                getHistoryVideos();
            }
        }).setType(new boolean[]{false, false, false, true, true, true})// 只显示时分秒
                .setDate(calendar)
                .setLabel("年","月","日","时","分","秒")
                .build();
    }


    /**
     * Builds the query from the current vehicle, channel and window and sends it with the stored
     * auth token, or "" if none is saved. The reply is handled in the callback; a reply with a
     * non-zero code leaves the list as it was.
     */
    private void getHistoryVideos(){

        Map<String , String> params = new HashMap<>();
        params.put("vehicleNum", vehicleNum);
        params.put("vehicleColor",vehicleColor + "");
        params.put("channelNo", selectChannel +"");
        // With the defaults, the window runs from selectDate + " 00:00:00" to selectDate + "
        // 12:00:00".
        params.put("startTime", selectDate+" " + startTime);
        params.put("endTime", selectDate+" " + endTime);

        OkHttpUtils
                .get()
                .addHeader("auth",BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH,""))
                .url(UrlConstants.GETHISTORYLISTVIDEO)
                .params(params)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("fao;","faskdfj");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try{
                            Result result = JSONUtils.fromJson(response, Result.class);
                            // Code 0 means success; any other code shows the server's message
                            // instead.
                            if (result.getCode() == 0) {

                                data = result.getData(new TypeToken<HistoryVideoListDataBean>() {});
                                // The adapter fields are assigned directly, so
                                // notifyDataSetChanged is needed to redraw the list.
                                adapter.data = data.getHistory();
                                adapter.simNo = data.getSimNo();
                                adapter.notifyDataSetChanged();
                                // An empty result has already cleared the list above; the toast
                                // tells the user that nothing was found.
                                if (adapter.data.size() == 0){
                                    UISafeUtils.showToast(mContext, "无历史视频", Toast.LENGTH_LONG);
                                }
                            }else {
                                UISafeUtils.showToast(mContext, result.getMsg(), Toast.LENGTH_LONG);
                            }

                        }catch (Exception e){
                            // Any exception thrown while parsing or applying the reply, including
                            // a missing data or history object, ends here with the parse-error
                            // toast.
                            UISafeUtils.showToast(mContext, "解析异常", Toast.LENGTH_LONG);
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each button opens the picker built for it in setView; backIv closes the screen.
        switch (v.getId()){
            case R.id.btn_choose_starttime:

                startTimePicker.show();

                break;
            case R.id.btn_choose_endtime:

                endTimePicker.show();
                break;
            case R.id.btn_choose_date:
                datePicker.show();
                break;
            case R.id.btn_choose_channel:
                channelPicker.show();
                break;
            case R.id.backIv:
                finish();
                break;
        }
    }
}
