/*
 * Shows alarm records for handling, using the same row layout as the alarm list but with the
 * button turned into a handle button driven by each record's status. bindView fills a row and, for
 * a record not yet handled, opens a dialog on the button that asks for handling text. Confirming
 * non-empty text stores the row in handleIndex and calls postHandleMsg. That method posts the
 * record's order id and the text as JSON and, on response code 0, sets the record's status to 1
 * and redraws the list. The redraw turns that row's button into a disabled gray 已处理. Row taps pass
 * the position to the presenter to move the map. Checkbox taps flip the bean's check flag and
 * clear AlarmHandleActivity's static select-all state once nothing is checked.
 */
package com.zalvatra.teamapp.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.google.gson.Gson;
import com.zalvatra.teamapp.Presenter.AlarmHandlePresenter;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.activity.AlarmHandleActivity;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.AlarmBean;
import com.zalvatra.teamapp.model.AlarmListBean;
import com.zalvatra.teamapp.model.RequestHandleBean;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.utils.CommonUtils;
import com.zalvatra.teamapp.utils.JSONUtils;
import com.zalvatra.teamapp.utils.UISafeUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.MediaType;

public class AlarmHandleAdapter extends BaseAdapter {


    /**
     * Read in bindView: when true, rows whose getMessState() is 0 show their checkbox; the list
     * must be redrawn for a change to appear.
     */
    public  boolean editMode=false;
    private Context mcontext;

    /**
     * Every listener, and postHandleMsg through handleIndex, indexes into this list, so its order
     * must not change between a click and the request that follows.
     */
    private ArrayList<AlarmListBean> alarmBeanArrayList;
    private AlarmHandlePresenter alarmPresenter;
    /**
     * Passed as given to the presenter on every row tap; unlike AlarmAdapter, there is no null
     * check before attaching the row listener.
     */
    private AMap aMap;

    public AlarmHandleAdapter(Context context, ArrayList<AlarmListBean> alarmBeanArrayList, AMap aMap, AlarmHandlePresenter presenter) {

        this.mcontext = context;
        this.aMap = aMap;
        this.alarmBeanArrayList = alarmBeanArrayList;
        this.alarmPresenter = presenter;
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
        // The id is the row's position, not the record id.
        return position;
    }

    /**
     * Caches the row's child views; btn_appeal here serves as the handle button.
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

        private ImageView checkbox_operate_data; //选择框

        private LinearLayout ll_list; //list
        private RelativeLayout rl_checkbox; //选择框布局
        private Button btn_appeal;

    }







    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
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
            // This label only lasts until bindView, which always overwrites it with 已处理 or 处理.
            viewHolder.btn_appeal.setText(R.string.handle);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Called for fresh and recycled rows alike, which is why bindView sets the button's text,
        // enabled state and colour in both status branches.
        bindView(viewHolder, position);
        return convertView;
    }

    private void bindView(ViewHolder viewHolder, final int position) {

        // Texts come from getCarNum, getAlarmContent and getSendTime here rather than the getters
        // AlarmAdapter uses.
        viewHolder.tv_team_name.setText(alarmBeanArrayList.get(position).getCarNum());
        viewHolder.iv_right.setText(alarmBeanArrayList.get(position).getId()+"");
        viewHolder.tv_alarm_type.setText(alarmBeanArrayList.get(position).getAlarmContent() + "");
        viewHolder.tv_alarm_time.setText(alarmBeanArrayList.get(position).getSendTime() + "");
        viewHolder.tv_alarm_start_time.setText("开始时间: " + alarmBeanArrayList.get(position).getBeginTime());
        viewHolder.tv_alarm_end_time.setText("结束时间: " + alarmBeanArrayList.get(position).getEndTime());
        viewHolder.tv_alarm_duration.setText("持续时间: " + alarmBeanArrayList.get(position).getDurationTimes());
        viewHolder.tv_alarm_v.setText("速度: "+alarmBeanArrayList.get(position).getVelocity() + "km/h");

        // Status 1 disables the button and greys it; any other value enables it. A recycled row
        // may keep its old click listener, but a disabled button does not deliver clicks.
        if(alarmBeanArrayList.get(position).getStatus()==1){
            viewHolder.btn_appeal.setText("已处理");
            viewHolder.btn_appeal.setEnabled(false);
            viewHolder.btn_appeal.setBackgroundColor(mcontext.getResources().getColor(R.color.gray_c));
        }else {
            viewHolder.btn_appeal.setText("处理");
            viewHolder.btn_appeal.setEnabled(true);
            viewHolder.btn_appeal.setBackgroundColor(mcontext.getResources().getColor(R.color.btn_color_on));
            // A new listener is attached on every bind of an unhandled row, capturing that row's
            // position.
            viewHolder.btn_appeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Kept in a field rather than passed on. postHandleMsg reads it when 确定 is
                    // tapped and keeps that row for the reply.
                    handleIndex=position;
                    // A fresh input field and dialog are built on each tap, so no text carries
                    // over from an earlier dialog.
                    EditText inputServer = new EditText(mcontext);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
                    builder.setTitle("警情处理").setIcon(android.R.drawable.ic_dialog_info)


                            .setView(inputServer).setNegativeButton("取消", null);
                    // The dialog closes after 确定 whichever branch runs, so after an empty-input
                    // toast the user must tap the button again.
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                String content = inputServer.getText().toString();
                                // Only an empty string is rejected; text of two spaces has length
                                // 2 and is posted.
                                if(content.length()==0){
                                    UISafeUtils.showToast(mcontext, "输入不能为空", Toast.LENGTH_LONG);
                                }else{
                                    postHandleMsg(content);
                                }
                            }
                        });
                    builder.show();
                }
            });
        }


        //点击列表每项移动地图
        viewHolder.ll_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmPresenter.MoveAlarmPositon(aMap, position);
            }
        });

        //这里进行判断，数据处于选中状态和未选中状态
        if (editMode&&alarmBeanArrayList.get(position).getMessState()==0){
            // The checkbox appears only in edit mode and only for beans whose messState is 0; all
            // other rows hide it.
            viewHolder.rl_checkbox.setVisibility(View.VISIBLE);
            if (alarmBeanArrayList.get(position).isCheck()){
                // The icon follows the flag stored on the bean, so a recycled row shows its
                // current record's state.
                viewHolder.checkbox_operate_data.setBackground(mcontext.getResources().getDrawable(R.drawable.selected));
            }else {
                viewHolder.checkbox_operate_data.setBackground(mcontext.getResources().getDrawable(R.drawable.unselected));
            }
        }else {
            viewHolder.rl_checkbox.setVisibility(View.GONE);
        }
        // Toggles the item's check flag. Unchecking the last checked item clears the
        // AlarmHandleActivity select-all icon and flag. Checking leaves select-all as it is.
        viewHolder.rl_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alarmBeanArrayList.get(position).isCheck() == true) {
                    alarmBeanArrayList.get(position).setCheck(false);
                    viewHolder.checkbox_operate_data.setBackground(mcontext.getResources().getDrawable(R.drawable.unselected));
                    Boolean noneChecked = true;
                    // Scans every bean after an uncheck: with flags [true, false], unchecking
                    // index 0 leaves none set and resets select-all; with [true, true] it stays.
                    for (AlarmListBean memberEntity : alarmBeanArrayList) {
                        if (memberEntity.isCheck()) {
                            noneChecked = false;
                        }
                    }
                    if (noneChecked) {
                        AlarmHandleActivity.checkbox_all.setBackground(mcontext.getResources().getDrawable(R.drawable.unselected));
                        AlarmHandleActivity.checkbox = false;
                    }
                } else {
                    // Checking sets only this bean's flag and icon; AlarmHandleActivity's
                    // select-all statics are not touched.
                    alarmBeanArrayList.get(position).setCheck(true);
                    viewHolder.checkbox_operate_data.setBackground(mcontext.getResources().getDrawable(R.drawable.selected));
                }
            }
        });


    }

    /**
     * Set when a row's handle button is clicked. Read by postHandleMsg, whose response callback
     * marks the row it read, whichever row this holds by then.
     */
    private int handleIndex;
    /**
     * Takes the bean at handleIndex when the request starts; the callback then updates that same
     * bean object.
     */
    private void postHandleMsg(String content) {
        AlarmListBean alarmListBean = alarmBeanArrayList.get(handleIndex);
        // The "#" pattern drops the decimal part, so an order id of 12345.0 is sent as "12345" and
        // 1.2345E9 as "1234500000", with no exponent form.
        String orderId = new DecimalFormat("#").format(alarmListBean.getOrderDellid());

        // The request body is RequestHandleBean(orderId, content) as JSON. The URL is
        // POSTHANDLEINFO + uid + "/" + unitId from stored preferences, with -1 for a missing
        // value: uid 7 and unit 3 give POSTHANDLEINFO + "7/3".
        OkHttpUtils
                .postString()//
                .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(UrlConstants.POSTHANDLEINFO+BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID, -1)+"/"+
                BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID, -1))//
                .content(new Gson().toJson(new RequestHandleBean(orderId,content)))//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        try{
                            Log.d("asd", "response:" + response);
                            Result result = JSONUtils.fromJson(response,Result.class);
                            // Code 0 marks the record handled. Any other code shows the server's
                            // message, and a reply that fails to parse is dropped without a
                            // message.
                            if (result.getCode() == 0) {

                                UISafeUtils.showToast(mcontext, "处理成功", Toast.LENGTH_LONG);
                                alarmListBean.setStatus(1);
                                // The redraw rebinds visible rows, so this row takes the status-1
                                // branch and its button becomes a disabled gray 已处理.
                                notifyDataSetChanged();
                            }else{
                                UISafeUtils.showToast(mcontext, result.getMsg(), Toast.LENGTH_LONG);
                            }
                        }catch (Exception e){

                        }
                    }

                });
    }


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
