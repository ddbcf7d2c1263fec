/*
 * Shows each HomeTodayAlarm as a row with a registration number, a bar sized in proportion to row
 * 0's alarm count, and a count label. getView reuses views through Holder and calls bindView.
 * bindView sets the shared maxTodayAlarm scale when it binds row 0, starts a grow animation, and
 * writes the count only when that animation ends.
 */
package com.zalvatra.teamapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.model.Home.HomeTodayAlarm;
import com.zalvatra.teamapp.utils.CommonUtils;

import java.util.ArrayList;

public class MaintainListAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, so changes to it appear on the next bind. A null
     * list gives a count of 0.
     */
    private ArrayList<HomeTodayAlarm> homeTodayAlarms;
    private Context mContext;
    /**
     * The scale used until row 0 is bound. Rows bound before then are measured against 100.
     */
    private double maxTodayAlarm = 100;
    /**
     * 175 dp converted to pixels and used as the bar's max, so progress is measured in pixels of
     * bar width.
     */
    private int progressWidth;

    public MaintainListAdapter(Context context, ArrayList<HomeTodayAlarm> homeTodayAlarms) {
        mContext = context;
        this.homeTodayAlarms = homeTodayAlarms;
        progressWidth = CommonUtils.dip2px(mContext, 175);
    }

    @Override
    public int getCount() {
        return homeTodayAlarms == null ? 0 : homeTodayAlarms.size();
    }

    @Override
    public Object getItem(int position) {
        return homeTodayAlarms == null ? null : homeTodayAlarms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            // A view is inflated only when there is no recycled view to reuse. The Holder kept in
            // the tag is reused after that.
            convertView = View.inflate(mContext, R.layout.main_lv_item, null);
            holder = new Holder();
            holder.tv_vehicleNo = (TextView) convertView.findViewById(R.id.tv_vehicleNo);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        bindView(position, holder);
        return convertView;
    }

    //根据位置绑定数据
    protected void bindView(final int position, Holder holder) {
        double todayAlarm = homeTodayAlarms.get(position).getTodayAlarm();
        // The scale comes from row 0, so the list must be sorted in descending order for bars to
        // fit; ProgressBar clamps any larger progress to its max. While row 0 is not rebound,
        // maxTodayAlarm keeps the last value it set.
        if (position == 0) {
            maxTodayAlarm = homeTodayAlarms.get(0).getTodayAlarm();
        }

        holder.progressBar.setMax(progressWidth);
        if (maxTodayAlarm > 0) {
            // Example: progressWidth 525 and row 0 with 40 alarms give progress 131 for a row with
            // 10 (525 * 10 / 40). If maxTodayAlarm is 0, progress is left as it was, which may be a
            // recycled row's value.
            holder.progressBar.setProgress((int) (progressWidth * todayAlarm / maxTodayAlarm));
        }
        // Grows the bar on the x axis only, from 0 to full width over 1000 ms. The start offset
        // staggers rows: row 5 starts 50 ms after row 0.
        ScaleAnimation sa = new ScaleAnimation(0, 1, 1, 1);
        sa.setDuration(1000);
        //这是使该动画有前后顺序的效果
        sa.setStartOffset(position * 10);
        sa.setInterpolator(new DecelerateInterpolator());
        holder.progressBar.startAnimation(sa);
        /**
         * 为滚动条的动画设置监听器
         */
        sa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The count text is set only when the animation ends and is read from the list at
                // that moment. Until then a recycled view still shows the previous row's number.
                holder.tv_num.setText(homeTodayAlarms.get(position).getTodayAlarm() + "");
            }


            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        holder.tv_vehicleNo.setText(homeTodayAlarms.get(position).getRegistrationNo());
    }


    /**
     * Caches the row's two labels and its bar for reuse across binds.
     */
    public class Holder {
        private TextView tv_vehicleNo, tv_num;
        private ProgressBar progressBar;
    }
}
