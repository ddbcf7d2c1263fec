/*
 * Lists history video records for one vehicle, one row per entry of the supplied list, and opens a
 * detail screen when a row is tapped. getView inflates a row layout or reuses a recycled one,
 * keeping its views in a holder stored as the view tag. It fills three text fields from the
 * record's start time, channel number and end time, then attaches a click listener. The listener
 * sends the record, the vehicle number given to the constructor and the public simNo field to
 * HistoryVideoDetailActivity, so simNo has to be set before rows are tapped.
 */
package com.zalvatra.teamapp.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.activity.service.HistoryVideoDetailActivity;
import com.zalvatra.teamapp.adapter.AlarmListYanPanAdapter;
import com.zalvatra.teamapp.model.HistoryVideoBean;
import com.zalvatra.teamapp.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

class HistoryVideoAdapter extends BaseAdapter {
    public static final int MAX_TYPE = 2;
    /**
     * The constructor keeps the caller's list by reference rather than copying it, so edits show
     * after notifyDataSetChanged, and a null list makes getCount throw.
     */
    public List<HistoryVideoBean> data;
    private ItemViewHolder itemViewHolder;
    private Context mcontext;
    /**
     * The constructor does not set this, so unless a caller assigns it the detail intent carries a
     * null simNo extra.
     */
    public String simNo;
    private String TAG = AlarmListYanPanAdapter.class.getName();
    private String carNum;
    public final int LABEL = 0;
    public final int ITEM = 1;
    public boolean editMode = false;
    private List<Object> items = new ArrayList();
    private List<Integer> labelPositions = new ArrayList();

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public HistoryVideoAdapter(Context context, List<HistoryVideoBean> data, String carNum) {
        this.mcontext = context;
        this.data = data;
        this.carNum = carNum;
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        return this.data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        // BaseAdapter's default getItemViewType returns 0 and nothing here overrides it, so every
        // row takes this branch.
        if (getItemViewType(position) == 0) {
            HistoryVideoBean row = null;
            // A recycled view already carries its holder in its tag, so the findViewById lookups
            // run only once per inflated row.
            if (convertView == null) {
                this.itemViewHolder = new ItemViewHolder();
                LayoutInflater layoutInflater = LayoutInflater.from(this.mcontext);
                convertView = layoutInflater.inflate(R.layout.item_alarm_cell, null);
                this.itemViewHolder.carNumView = (TextView) convertView.findViewById(R.id.tv_car_num);
                this.itemViewHolder.typeView = (TextView) convertView.findViewById(R.id.tv_alarm_type);
                this.itemViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                this.itemViewHolder.detailView = (TextView) convertView.findViewById(R.id.tv_detail);
                this.itemViewHolder.detailLayout = (LinearLayout) convertView.findViewById(R.id.ll_detail);
                convertView.setTag(this.itemViewHolder);
            } else {
                this.itemViewHolder = (ItemViewHolder) convertView.getTag();
            }
            if (item instanceof HistoryVideoBean) {
                row = (HistoryVideoBean) item;
            }
            // If the item is not a HistoryVideoBean, nothing is rebound, and a recycled row keeps
            // the text and listener it last had.
            if (row != null) {
                // Times come without the century prefix
                String startTime = "20" + row.getStartTime();
                String endTime = "20" + row.getEndTime();
                int channelNo = row.getChannelNo();
                // Each prefixed time is parsed with parse_13 and reformatted with format_12 from
                // DateUtils before display.
                startTime = DateUtils.format_12(DateUtils.parse_13(startTime));
                endTime = DateUtils.format_12(DateUtils.parse_13(endTime));
                // The start time goes into carNumView, the channel number into timeView and the
                // end time into typeView.
                this.itemViewHolder.carNumView.setText(startTime);
                this.itemViewHolder.timeView.setText("" + channelNo);
                this.itemViewHolder.typeView.setText(endTime);
                // The final copy lets the anonymous listener keep this row's record, and each
                // rebind replaces the listener, so a recycled row opens the record it currently
                // shows.
                final HistoryVideoBean intentData = row;
                this.itemViewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        Intent intent = new Intent(HistoryVideoAdapter.this.mcontext, HistoryVideoDetailActivity.class);
                        intent.putExtra("entity", intentData);
                        intent.putExtra("carNum", HistoryVideoAdapter.this.carNum);
                        // carNum and simNo are read from the adapter when the row is tapped, not
                        // when it is bound.
                        intent.putExtra("simNo", HistoryVideoAdapter.this.simNo);
                        HistoryVideoAdapter.this.mcontext.startActivity(intent);
                    }
                });
            }
        }
        return convertView;
    }

    class ItemViewHolder {
        TextView carNumView;
        LinearLayout detailLayout;
        TextView detailView;
        TextView timeView;
        TextView typeView;
    }
}
