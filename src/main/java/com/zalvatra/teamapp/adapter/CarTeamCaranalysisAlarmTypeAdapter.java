/*
 * Builds a legend-style list of alarm types, where each row has a colour swatch and the type's
 * name from a UnitDay. getView reuses a recycled row's tagged ViewHolder or inflates
 * iteam_alarm_type, then bindView picks the swatch colour by position and sets the name. Colours
 * are read through UISafeUtils.getResources.
 */
package com.zalvatra.teamapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.model.ReportControlle.VehicleTeamAnalyse;
import com.zalvatra.teamapp.utils.UISafeUtils;

import java.util.ArrayList;

public class CarTeamCaranalysisAlarmTypeAdapter extends BaseAdapter {
    private ArrayList<VehicleTeamAnalyse.UnitDay> unitDays;
    private Context mContext;
    /**
     * Static and overwritten by every construction with the last index of the list; it is -1 when
     * the list is empty.
     */
    public static int mPosition;

    public CarTeamCaranalysisAlarmTypeAdapter(Context mContext, ArrayList<VehicleTeamAnalyse.UnitDay> unitDays) {
        this.mContext = mContext;
        this.unitDays = unitDays;
        mPosition = unitDays.size() - 1;
    }

    @Override
    public int getCount() {
        return unitDays.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the UnitDay.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = new ViewHolder();

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.iteam_alarm_type, null);
            viewHolder.im_alarm = (ImageView) view.findViewById(R.id.im_alarm);
            viewHolder.tv_alarm = (TextView) view.findViewById(R.id.tv_alarm);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        bindView(viewHolder, i);

        return view;
    }

    private void bindView(ViewHolder viewHolder, int i) {
        // Positions 0 to 6 map to bg_alarm_1 to bg_alarm_7, so position 2 gets bg_alarm_3. From
        // position 7 on no colour is set: a freshly inflated row keeps the layout's background,
        // and a recycled row keeps the colour of the row it last showed.
        if (i == 0) {
            viewHolder.im_alarm.setBackgroundColor(UISafeUtils.getResources().getColor(R.color.bg_alarm_1));
        }
        if (i == 1) {
            viewHolder.im_alarm.setBackgroundColor(UISafeUtils.getResources().getColor(R.color.bg_alarm_2));
        }
        if (i == 2) {
            viewHolder.im_alarm.setBackgroundColor(UISafeUtils.getResources().getColor(R.color.bg_alarm_3));
        }
        if (i == 3) {
            viewHolder.im_alarm.setBackgroundColor(UISafeUtils.getResources().getColor(R.color.bg_alarm_4));
        }
        if (i == 4) {
            viewHolder.im_alarm.setBackgroundColor(UISafeUtils.getResources().getColor(R.color.bg_alarm_5));
        }
        if (i == 5) {
            viewHolder.im_alarm.setBackgroundColor(UISafeUtils.getResources().getColor(R.color.bg_alarm_6));
        }
        if (i == 6) {
            viewHolder.im_alarm.setBackgroundColor(UISafeUtils.getResources().getColor(R.color.bg_alarm_7));
        }
        // Set for every position, unlike the swatch colour.
        viewHolder.tv_alarm.setText(unitDays.get(i).getAlarmTypeName());

    }


    class ViewHolder {
        private ImageView im_alarm;
        private TextView tv_alarm;
    }
}
