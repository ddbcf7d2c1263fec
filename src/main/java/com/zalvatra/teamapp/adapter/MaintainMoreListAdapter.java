/*
 * Shows HomeTodayAlarm rows with a registration number, a bar sized in proportion to row 0's alarm
 * count, and a count label, using the iteam_todaymileage item layout. getView reuses views through
 * Holder and calls bindView. bindView updates the shared maxTodayAlarm scale when row 0 is bound,
 * sets the bar's progress, and fills in the count when the bar's grow animation ends.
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

public class MaintainMoreListAdapter extends BaseAdapter {

    private ArrayList<HomeTodayAlarm> homeTodayAlarms;
    private Context mContext;
    /**
     * The scale used until row 0 is bound. Rows bound before then are measured against 100.
     */
    private double maxTodayAlarm = 100;
    private int progressWidth;


    public MaintainMoreListAdapter(Context context,
                                   ArrayList<HomeTodayAlarm> homeTodayAlarms) {
        mContext = context;
        this.homeTodayAlarms = homeTodayAlarms;
        // The bar's max is 175 dp in pixels, so progress counts pixels of width.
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
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.iteam_todaymileage, null);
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
        // Only row 0 sets the scale, so the list must be sorted in descending order for every bar
        // to fit. For example, 30 alarms in row 0 and 15 in the current row give half of
        // progressWidth.
        if (position == 0) {
            maxTodayAlarm = homeTodayAlarms.get(0).getTodayAlarm();
        }

        holder.progressBar.setMax(progressWidth);
        // A scale of 0 skips setProgress, so the bar keeps whatever progress the view already had.
        if (maxTodayAlarm > 0) {
            holder.progressBar.setProgress((int) (progressWidth * todayAlarm / maxTodayAlarm));
        }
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
                // The count is read from the list when the animation ends, not when the row is
                // bound, so a recycled row shows its old number until then.
                holder.tv_num.setText(homeTodayAlarms.get(position).getTodayAlarm() + "");
            }


            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        holder.tv_vehicleNo.setText(homeTodayAlarms.get(position).getRegistrationNo());
    }


    public class Holder {
        private TextView tv_vehicleNo, tv_num;
        private ProgressBar progressBar;
    }
}
