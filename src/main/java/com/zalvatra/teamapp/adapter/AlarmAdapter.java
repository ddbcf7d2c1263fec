/*
 * Shows a list of alarm records in reused row views and ties each row to map moves, multi-select
 * and an attachment lookup. getView inflates or reuses a row and caches its child views in a
 * ViewHolder. It then calls bindView on every pass, which fills the texts and re-attaches the
 * listeners, so each listener captures the row's current position. A row tap hands that position
 * and the map to the presenter. A checkbox tap flips the check flag stored on the bean and may
 * reset a select-all icon and flag held statically on the host activity. The attachment button
 * fetches the record's attachments over HTTP and opens a media screen with them. The adapter holds
 * the caller's list itself rather than a copy, so changes made to it show once the adapter is told
 * to redraw.
 */
package com.zalvatra.teamapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.google.gson.reflect.TypeToken;
import com.zalvatra.teamapp.Presenter.AlarmPresenter;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.activity.AlarmActivity;
import com.zalvatra.teamapp.activity.AlarmDetailMediaActivity;
import com.zalvatra.teamapp.activity.AlarmListFaceActivity;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.AlarmBean;
import com.zalvatra.teamapp.model.AlarmListBean;
import com.zalvatra.teamapp.model.AttachmentBean;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.utils.CommonUtils;
import com.zalvatra.teamapp.utils.JSONUtils;
import com.zalvatra.teamapp.utils.PopUtil;
import com.zalvatra.teamapp.utils.UISafeUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class AlarmAdapter extends BaseAdapter {


    /**
     * Read only in bindView: when true, rows whose getMessState() is 0 show their checkbox. A
     * change takes effect on the next bind, so the host has to redraw the list after setting it.
     */
    public  boolean editMode=false;
    private Context mcontext;

    /**
     * getCount, getItem and every listener index into this list, and check flags live on its
     * beans, so selections survive view recycling.
     */
    private ArrayList<AlarmListBean> alarmBeanArrayList;
    private AlarmPresenter alarmPresenter;
    /**
     * When null, bindView attaches no row click listener, so rows don't move the map.
     */
    private AMap aMap;

    /**
     * Compared in bindView, where only "02" makes the attachment button wrapper visible; left at
     * its default, the comparison is false for every row.
     */
    private String alarmType="";

    /**
     * Leaves alarmType at its default, so no row shows the attachment wrapper.
     */
    public AlarmAdapter(Context context, ArrayList<AlarmListBean> alarmBeanArrayList, AMap aMap, AlarmPresenter presenter) {

        this.mcontext = context;
        this.aMap = aMap;
        this.alarmBeanArrayList = alarmBeanArrayList;
        this.alarmPresenter = presenter;
    }


    /**
     * Same as the four-argument constructor, plus the alarm type that decides whether rows show
     * the attachment wrapper.
     */
    public AlarmAdapter(Context context, ArrayList<AlarmListBean> alarmBeanArrayList, AMap aMap, AlarmPresenter presenter,String alarmType) {

        this.mcontext = context;
        this.aMap = aMap;
        this.alarmBeanArrayList = alarmBeanArrayList;
        this.alarmPresenter = presenter;
        this.alarmType=alarmType;
    }


    @Override
    public int getCount() {
        return alarmBeanArrayList.size();
    }

    @Override
    public AlarmListBean getItem(int position) {
        return alarmBeanArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, not the record id, so it changes whenever items are
        // inserted or removed ahead of it.
        return position;
    }

    /**
     * Holds child views looked up once at inflate time, so rebinding a recycled row skips
     * findViewById.
     */
    class ViewHolder {

        private TextView tv_team_name;        //车牌号
        private TextView iv_right;           //设备id
        private TextView tv_alarm_type;       //警报内容
        private TextView tv_alarm_time;       //更新时间
        private TextView tv_alarm_start_time; //开始时间
        private TextView tv_alarm_end_time;  //结束时间
        private TextView tv_alarm_v;          //速度
        private TextView tv_alarm_duration;  //持续时间
        private Button btn_appeal;
        private Button btn_attachment;
        private ConstraintLayout btn_wraper;

        private ImageView checkbox_operate_data; //选择框

        private LinearLayout ll_list; //list
        private RelativeLayout rl_checkbox; //选择框布局

    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null root the inflater has no parent to build layout params from, so the row
            // starts without them until the ListView assigns its own.
            convertView = LayoutInflater.from(this.mcontext).inflate(R.layout.iteam_alarm, null);
            viewHolder.tv_team_name = (TextView) convertView.findViewById(R.id.tv_team_name);
            viewHolder.iv_right = (TextView) convertView.findViewById(R.id.iv_right);
            viewHolder.tv_alarm_type = (TextView) convertView.findViewById(R.id.tv_alarm_type);
            viewHolder.tv_alarm_time = (TextView) convertView.findViewById(R.id.tv_alarm_time);
            viewHolder.tv_alarm_start_time = (TextView) convertView.findViewById(R.id.tv_alarm_start_time);
            viewHolder.tv_alarm_end_time = (TextView) convertView.findViewById(R.id.tv_alarm_end_time);
            viewHolder.tv_alarm_v = (TextView) convertView.findViewById(R.id.tv_alarm_v);
            viewHolder.tv_alarm_duration = (TextView) convertView.findViewById(R.id.tv_alarm_duration);
            viewHolder.checkbox_operate_data =(ImageView) convertView.findViewById(R.id.checkbox_operate_data);
            viewHolder.ll_list = (LinearLayout) convertView.findViewById(R.id.ll_list);
            viewHolder.rl_checkbox = (RelativeLayout) convertView.findViewById(R.id.rl_checkbox);
            viewHolder.btn_appeal = (Button) convertView.findViewById(R.id.btn_appeal);
            viewHolder.btn_attachment=convertView.findViewById(R.id.btn_attachment);
            viewHolder.btn_wraper=convertView.findViewById(R.id.btn_wrapper);


            // The tag is how the else branch below gets the cached holder back when the ListView
            // hands in a recycled row.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Runs for fresh and recycled rows alike, so anything bindView sets for one case must be
        // set for the other, or a reused row shows the previous record's state.
        bindView(viewHolder, position);
        return convertView;
    }

    /**
     * position is final so the anonymous listeners can capture it; each bind replaces the previous
     * listeners on the reused views.
     */
    private void bindView(ViewHolder viewHolder, final int position) {

        viewHolder.tv_team_name.setText(alarmBeanArrayList.get(position).getRegistrationNo());
        // Concatenating with "" builds a String, so the text overload of setText is used rather
        // than an int overload that would treat the value as a resource id.
        viewHolder.iv_right.setText(alarmBeanArrayList.get(position).getId()+"");
        viewHolder.tv_alarm_type.setText(alarmBeanArrayList.get(position).getAlarmType() + "");
        viewHolder.tv_alarm_time.setText(alarmBeanArrayList.get(position).getTime() + "");
        // String concatenation turns a null time into the text "null" after the label.
        viewHolder.tv_alarm_start_time.setText("开始时间: " + alarmBeanArrayList.get(position).getBeginTime());
        viewHolder.tv_alarm_end_time.setText("结束时间: " + alarmBeanArrayList.get(position).getEndTime());
        viewHolder.tv_alarm_duration.setText("持续时间: " + alarmBeanArrayList.get(position).getDurationTimes());
        // A velocity of 60 shows as "速度: 60km/h".
        viewHolder.tv_alarm_v.setText("速度: "+alarmBeanArrayList.get(position).getVelocity() + "km/h");


        // Both are hidden first because the views are reused; the appeal button stays hidden in
        // every row here, and the wrapper is shown again only when alarmType is "02".
        viewHolder.btn_appeal.setVisibility(View.GONE);
        viewHolder.btn_wraper.setVisibility(View.GONE);

        if(alarmType.equals("02")){
            viewHolder.btn_wraper.setVisibility(View.VISIBLE);
        }




        viewHolder.btn_appeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHandleDialog();
            }
        });

        // Reads the bean from the list at click time using the position captured at bind time.
        viewHolder.btn_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAttachment(alarmBeanArrayList.get(position));
            }
        });


        //点击列表每项移动地图
        if (aMap != null) viewHolder.ll_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the map and the row index are passed; the presenter is given no bean.
                alarmPresenter.MoveAlarmPositon(aMap, position);
            }
        });

        //这里进行判断，数据处于选中状态和未选中状态
        if (editMode&&alarmBeanArrayList.get(position).getMessState()==0){
            // The checkbox appears only in edit mode and only for beans whose messState is 0;
            // every other row hides it even in edit mode.
            viewHolder.rl_checkbox.setVisibility(View.VISIBLE);
            if (alarmBeanArrayList.get(position).isCheck()){
                // The icon follows the flag stored on the bean, so a recycled row shows the right
                // state for whatever record it now holds.
                viewHolder.checkbox_operate_data.setBackground(mcontext.getResources().getDrawable(R.drawable.selected));
            }else {
                viewHolder.checkbox_operate_data.setBackground(mcontext.getResources().getDrawable(R.drawable.unselected));
            }
        }else {
            viewHolder.rl_checkbox.setVisibility(View.GONE);
        }
        // Toggles the item's check flag. Unchecking the last checked item also clears the host
        // screen's select-all icon and flag. Checking an item leaves select-all as it is.
        viewHolder.rl_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current state comes from the bean, not from the icon, so the two stay in
                // step after recycling.
                if (alarmBeanArrayList.get(position).isCheck() == true) {
                    alarmBeanArrayList.get(position).setCheck(false);
                    viewHolder.checkbox_operate_data.setBackground(mcontext.getResources().getDrawable(R.drawable.unselected));
                    Boolean noneChecked = true;
                    // Scans every bean after an uncheck: with flags [false, true], unchecking
                    // index 1 leaves none set, so select-all resets; with [true, true], unchecking
                    // one leaves noneChecked false.
                    for (AlarmListBean memberEntity : alarmBeanArrayList) {
                        if (memberEntity.isCheck()) {
                            noneChecked = false;
                        }
                    }
                    // The host is chosen by type: an AlarmListFaceActivity context resets that
                    // class's statics, and any other context resets AlarmActivity's.
                    if (noneChecked && mcontext instanceof AlarmListFaceActivity) {
                        AlarmListFaceActivity.checkbox_all.setBackground(mcontext.getResources().getDrawable(R.drawable.unselected));
                        AlarmListFaceActivity.checkbox = false;
                    } else if (noneChecked) {
                        AlarmActivity.checkbox_all.setBackground(mcontext.getResources().getDrawable(R.drawable.unselected));
                        AlarmActivity.checkbox = false;
                    }
                } else {
                    // Checking sets only this bean's flag and icon; the select-all statics are not
                    // touched.
                    alarmBeanArrayList.get(position).setCheck(true);
                    viewHolder.checkbox_operate_data.setBackground(mcontext.getResources().getDrawable(R.drawable.selected));
                }
            }
        });


    }

    /**
     * Shows a waiting dialog, then requests the record's attachments with a GET; both callbacks
     * close the dialog before doing anything else.
     */
    public void getAttachment(AlarmListBean alarmBean){
        Map<String ,String> map = new HashMap<>();
        PopUtil.showWaitingDialog(mcontext);

        // The auth header comes from stored preferences, sent as an empty string if none is
        // stored; the URL is GETATTACHMENT with the record's messId appended.
        OkHttpUtils.get()//
                .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(UrlConstants.GETATTACHMENT + alarmBean.getMessId())
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only closes the dialog; the user gets no message.
                        PopUtil.dismissWaitingDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        PopUtil.dismissWaitingDialog();
                        try{
                            Log.d("asd", "response:" + response);
                            // A null or malformed result makes the calls below throw, which lands
                            // in the catch.
                            Result result = JSONUtils.fromJson(response,Result.class);
                            // A non-zero code ends here with no message to the user; a reply that
                            // fails to parse or has no data shows 解析异常.
                            if (result.getCode() == 0) {
                                // The data is read as a list of AttachmentBean; an empty list
                                // gives the 未查询到附件 toast instead of opening a screen.
                                ArrayList<AttachmentBean> attachmentBeans = result.getData(new TypeToken<ArrayList<AttachmentBean>>(){});
                                if(attachmentBeans.size()==0){
                                    UISafeUtils.showToast(mcontext, "未查询到附件", Toast.LENGTH_LONG);
                                }else{
                                    Intent intent = new Intent(mcontext, AlarmDetailMediaActivity.class);
                                    // The whole attachment list is handed to
                                    // AlarmDetailMediaActivity under the extra key alarmEntity.
                                    intent.putExtra("alarmEntity", attachmentBeans);
                                    mcontext.startActivity(intent);
                                }



                            }
                        }catch (Exception e){
                            UISafeUtils.showToast(mcontext, "解析异常", Toast.LENGTH_LONG);
                        }
                    }

                });
    }


    private void showHandleDialog(){

    }


    class handleCheckListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

        }}



    /**
     * 设置listView的高度
     *
     * @param listView
     */
    private void setHeight(ListView listView, ArrayList<AlarmBean> StateListById) {
        if (StateListById != null && StateListById.size() != 0) {
            int totalHeight = 0;   //listView的总高度
            int height = CommonUtils.dip2px(mcontext.getApplicationContext(), 38);  //listView的item高度（自定义）
            if (StateListById.size() > 0) {
                for (int i = 0; i < StateListById.size(); i++) {
                    //listItem高度
                    totalHeight += height + listView.getDividerHeight();
                }
            } else {
                totalHeight = height + listView.getDividerHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight;
            listView.setLayoutParams(params);
        }

    }


}
