/*
 * Lists one row per vehicle in a month report. Each row shows the plate number, the sum of its
 * alarm counts, and a two-column grid of "alarm content: count" labels built in code. The adapter
 * reads straight from the list passed to the constructor, so the caller changes that list and then
 * calls notifyDataSetChanged to redraw. getView walks a row's detail list twice: first to total
 * the counts, then to place one TextView per entry inside the inflated constraint layout.
 */
package com.zalvatra.teamapp.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.model.AlarmBean;
import com.zalvatra.teamapp.model.MonthReportBean;
import com.zalvatra.teamapp.model.MonthReportListBean;
import com.zalvatra.teamapp.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 月报警统计数
 *
 */
public class MonthReportAdapter extends BaseAdapter {

    private String TAG = MonthReportAdapter.class.getName();
    public final int LABEL = 0;

    public final int ITEM = 1;
    public static final int MAX_TYPE = 2;
    private List<Object> items = new ArrayList<>();
    private List<Integer> labelPositions = new ArrayList<>();
    private Context mcontext;
    public boolean editMode = false;
    private ItemViewHolder itemViewHolder;
    private ArrayList<MonthReportListBean> monthReports;

    /**
     * Keeps the caller's list by reference, and getCount and getItem index into it directly.
     */
    public MonthReportAdapter(Context context, ArrayList<MonthReportListBean> monthReports) {
        this.mcontext = context;
        this.monthReports = monthReports;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    @Override
    public int getViewTypeCount() {
        // Every row uses the single adapter_month_report layout, so only one view type is
        // reported.
        return 1;
    }

    @Override
    public int getCount() {
        return monthReports.size();
    }

    @Override
    public Object getItem(int position) {
        return monthReports.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MonthReportListBean data = (MonthReportListBean) getItem(position);
        // Sums the counts of all detail entries; an empty detail list gives a total of 0 and an
        // empty grid.
        int total = 0;
        for(int i=0;i<data.getDetailList().size();i++){
            total += data.getDetailList().get(i).getCount();

        }
        // A fresh row is inflated each time instead of reusing convertView, because the loop below
        // adds TextViews to the container; a recycled row would still hold the labels of the
        // vehicle it showed before.
        convertView = LayoutInflater.from(mcontext).inflate(R.layout.adapter_month_report, null);
        ((TextView) convertView.findViewById(R.id.car_num)).setText("车牌号："+data.getVehicleNum());
        ((TextView) convertView.findViewById(R.id.alarm_num)).setText("报警总数："+total);
        final ConstraintLayout layout = (ConstraintLayout) convertView.findViewById(R.id.detail_container);
        for (int i = 0; i < data.getDetailList().size(); i++) {
            // Entries fill the grid left to right, two per line: index 3 gives row 1, column 1,
            // which is the right cell of the second line.
            int row = i / 2;
            int column = i % 2;
            TextView detail = new TextView(mcontext);
            MonthReportBean bean = data.getDetailList().get(i);
            detail.setText(bean.getAlarmContent() + ": " + bean.getCount());
            // Width 0 combined with a 0.5 percent width makes each label half the container wide,
            // and the column decides which edge it is pinned to.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    0,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params.matchConstraintPercentWidth = 0.5f;
            if (column == 0) {
                params.leftToLeft = R.id.detail_container;
            } else if (column == 1) {
                params.rightToRight = R.id.detail_container;
            }
            params.topToTop = R.id.detail_container;
            // Labels are not chained to each other; each is pinned to the container top and pushed
            // down 30dp per row, so index 4 (row 2) sits 60dp down.
            params.topMargin = CommonUtils.dip2px(mcontext.getApplicationContext(), 30f) * row;
            layout.addView(detail, params);
        }
        return convertView;
    }

    /**
     * Sets a list's height to 38dp plus the divider height for each alarm; for example, 3 alarms
     * with a 1px divider give 3 × (38dp in px + 1). A null or empty list leaves the height
     * unchanged.
     */
    private void setHeight(ListView listView_alarmlist, ArrayList<AlarmBean> alarmEntities) {
        if (alarmEntities != null && alarmEntities.size() != 0) {
            int totalHeight = 0;
            if (alarmEntities.size() > 0) {
                for (int i = 0; i < alarmEntities.size(); i++) {
                    totalHeight += CommonUtils.dip2px(mcontext.getApplicationContext(), 38);
                    totalHeight += listView_alarmlist.getDividerHeight();
                }
            }
            ViewGroup.LayoutParams params = listView_alarmlist.getLayoutParams();
            params.height = totalHeight;
            listView_alarmlist.setLayoutParams(params);
        }

    }


    class LabelViewHolder {
        TextView labelTextView;
    }

    class ItemViewHolder {
        TextView typeView;
        TextView carNumView;
        LinearLayout detailLayout;
        TextView timeView;
        TextView detailView;
    }

}
