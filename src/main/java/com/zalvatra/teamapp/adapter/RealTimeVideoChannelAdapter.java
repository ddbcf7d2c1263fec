/*
 * Shows a row of time labels, drawing the one at the selected index in blue with an underline and
 * graying the rest. The selected index is a static field, so it is shared by every instance and
 * outlives any one adapter; callers change it and then refresh the list. Each item's image
 * container is sized to one fifth of the screen width less 100 px.
 */
package com.zalvatra.teamapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvatra.teamapp.R;

import java.util.ArrayList;

public class RealTimeVideoChannelAdapter extends BaseAdapter {
    /**
     * Static selection shared by all instances; it is 0 until something sets it.
     */
    public static int mPosition;
    private ArrayList<String> dates;
    private Context mContext;

    public RealTimeVideoChannelAdapter(Context mContext, ArrayList<String> mDatas, int position) {
        this.mContext = mContext;
        this.dates = mDatas;
        // Passing -1 keeps whatever selection was set before, whether by an earlier adapter or by
        // code writing mPosition directly.
        if (position != -1) {
            mPosition = position;
        }
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the string stored at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.iteam_date, null);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.date_line = convertView.findViewById(R.id.date_line);
            holder.rl_img = (RelativeLayout) convertView.findViewById(R.id.rl_img);
            RelativeLayout.LayoutParams ll_imgParams = (RelativeLayout.LayoutParams) holder.rl_img.getLayoutParams();
            // Runs only when a row is first inflated, since recycled rows keep their width. On a
            // 1080 px screen this gives (1080 - 100) / 5 = 196 px.
            ll_imgParams.width = getScreenWidth(mContext) / 5;//显示时间的img
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.time.setText(dates.get(position));


        // The highlight is decided again on every bind, so a recycled row never keeps the
        // highlight of the index it showed earlier.
        if (mPosition == position) {
            holder.time.setTextColor(mContext.getResources().getColor(R.color.home_blue));
            holder.date_line.setVisibility(View.VISIBLE);
        } else {
            holder.time.setTextColor(mContext.getResources().getColor(R.color.gray_9));
            holder.date_line.setVisibility(View.GONE);
        }
        return convertView;
    }


    class ViewHolder {
        private TextView time;
        private View date_line;
        private RelativeLayout rl_img;
    }

    public static int getScreenWidth(Context context) {
        // Gives the display width minus 100 px, not the full width.
        return context.getResources().getDisplayMetrics().widthPixels - 100;
    }

}
