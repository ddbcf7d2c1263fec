/*
 * Feeds a list view with one row per CGBean, showing a title chosen from its alarm type plus its
 * insert time and alarm content. getView inflates item_cg only when no recycled view is offered,
 * caches the three text views in a ViewHolder stored as the row's tag, and hands that holder to
 * bindView to fill from the list at the given position.
 */
package com.zalvatra.teamapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.model.CGBean;

import java.util.ArrayList;

public class CGListAdapter extends BaseAdapter {
    private Context mcontext;
    /**
     * Kept as passed in, so the count and rows follow later changes to that list once the adapter
     * is notified.
     */
    private ArrayList<CGBean> cgBeanArrayList;

    public CGListAdapter(Context context, ArrayList<CGBean> list) {
        this.mcontext = context;
        this.cgBeanArrayList = list;
    }

    @Override
    public int getCount() {
        return cgBeanArrayList.size();
    }

    @Override
    public CGBean getItem(int position) {
        return cgBeanArrayList.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The row's position doubles as its id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_cg, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, i);
        return convertView;
    }

    private void bindView(ViewHolder holder, int i) {
        String alarmType = cgBeanArrayList.get(i).getAlarmType();

        // An alarm type of exactly "1" selects the first title; any other value, including an
        // empty one, selects the second, and a null type throws here.
        holder.tv_title.setText(alarmType.equals("1")?"督办通知":"查岗通知");
        holder.tv_time.setText(cgBeanArrayList.get(i).getInsertTime());
        holder.tv_content.setText(cgBeanArrayList.get(i).getAlarmContent());

    }


    class ViewHolder {
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_content;
    }
}
