/*
 * Lists recorded video segments for one vehicle and opens a detail screen for the tapped segment.
 * Each row shows the segment's formatted start and end times and its channel number. getView
 * reuses a tagged ItemViewHolder and converts the bean's time strings through DateUtils. It then
 * attaches a listener that passes the bean, the car number given to the constructor and the
 * current simNo to HistoryVideoDetailTcActivity. simNo is a public field read only when a row is
 * tapped, so it must be set before the user taps.
 */
package com.zalvatra.teamapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.activity.service.HistoryVideoDetailTcActivity;
import com.zalvatra.teamapp.model.HistoryVideoBean;
import com.zalvatra.teamapp.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryVideoAdapter extends BaseAdapter {

    /**
     * Held by the caller's reference; getCount and getItem read it directly.
     */
    public List<HistoryVideoBean> data;

    private Context mcontext;
    /**
     * Reassigned on every getView call, so it only reflects the row bound most recently.
     */
    private ItemViewHolder itemViewHolder;
    public boolean aBoolean = false;
    //布局类型
    public final int LABEL = 0;
    public final int ITEM = 1;
    public static final int MAX_TYPE = 2;
    private List<Object> items = new ArrayList<>();
    private List<Integer> labelPositions = new ArrayList<>();
    private String TAG = HistoryVideoAdapter.class.getName();

    private String carNum;
    /**
     * Read at click time rather than when the adapter is built, so a value assigned later still
     * reaches the detail screen.
     */
    public  String simNo;

    public HistoryVideoAdapter(Context mcontext, List<HistoryVideoBean> data, String car_number) {
        this.mcontext = mcontext;
        this.data = data;
        this.carNum = car_number;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null element fails the instanceof check below, which leaves a recycled view showing
        // its previous text and listener.
        Object object = getItem(position);

        if (convertView == null) {
            itemViewHolder = new ItemViewHolder();
            // Inflated with a null parent, so the layout params on the root of item_alarm_cell are
            // not applied.
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_alarm_cell, null);
            itemViewHolder.carNumView = (TextView) convertView.findViewById(R.id.tv_car_num);
            itemViewHolder.typeView = (TextView) convertView.findViewById(R.id.tv_alarm_type);
            itemViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            itemViewHolder.detailView = (TextView) convertView.findViewById(R.id.tv_detail);
            //跳转布局
            itemViewHolder.detailLayout = (LinearLayout) convertView.findViewById(R.id.ll_detail);
            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }

        HistoryVideoBean row = null;
        if (object instanceof HistoryVideoBean) {
            row = (HistoryVideoBean) object;
        }

        if (row != null) {
            int channelNo = row.getChannelNo();
            //  视频开始时间
            final String startTime = "20"+row.getStartTime();
            //  视频终止时间
            final String endTime = "20"+row.getEndTime();
            // Each time string is parsed into a date and reformatted with format_12 for display.
            String resultStartTime = DateUtils.format_12(DateUtils.parse_13(startTime));
            String resultEndTime = DateUtils.format_12(DateUtils.parse_13(endTime));

            // The views do not match their ids: the car-number view shows the start time, the time
            // view shows the channel number and the type view shows the end time.
            itemViewHolder.carNumView.setText(resultStartTime);
            itemViewHolder.timeView.setText(channelNo+"");

            itemViewHolder.typeView.setText(resultEndTime);
            // This final copy lets the anonymous listener capture the row's bean; because each
            // bind replaces the listener, a recycled row opens the bean it currently shows.
            final HistoryVideoBean  intentData = row;
            //  点击监听
            itemViewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mcontext, HistoryVideoDetailTcActivity.class);
                    // The bean is passed through the putExtra overload that takes a Serializable
                    // or a Parcelable, so HistoryVideoBean must implement one of those.
                    intent.putExtra("entity", intentData);
                    intent.putExtra("carNum", carNum);
                    intent.putExtra("simNo", simNo);
                    mcontext.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    class ItemViewHolder {
        TextView carNumView;
        TextView typeView;
        TextView timeView;
        TextView detailView;
        //跳转页面
        LinearLayout detailLayout;
    }
}
