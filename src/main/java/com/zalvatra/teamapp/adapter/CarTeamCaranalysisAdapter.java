/*
 * Shows one row per UnitDay with its alarm type name, alarm count and proportion in the
 * iteam_teammileage layout. getView reuses a recycled row's tagged ViewHolder or inflates a new
 * row, and bindView fills it from the list at that position.
 */
package com.zalvatra.teamapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.model.ReportControlle.VehicleTeamAnalyse;

import java.util.ArrayList;

public class CarTeamCaranalysisAdapter extends BaseAdapter {
    private ArrayList<VehicleTeamAnalyse.UnitDay> unitDays;
    private Context mContext;
    /**
     * Static and shared across instances: each construction overwrites it with the last index of
     * its list, or -1 for an empty list.
     */
    public static int mPosition;

    public CarTeamCaranalysisAdapter(Context mContext, ArrayList<VehicleTeamAnalyse.UnitDay> unitDays) {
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
        // Returns the position itself, not the UnitDay.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new holder is built on every call, but on reuse it is replaced by the one stored in
        // the row's tag.
        ViewHolder viewHolder = new ViewHolder();

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.iteam_teammileage, null);
            viewHolder.tv_team_name = (TextView) view.findViewById(R.id.tv_team_name);
            viewHolder.tv_allmileage = (TextView) view.findViewById(R.id.tv_allmileage);
            viewHolder.tv_proportion = (TextView) view.findViewById(R.id.tv_proportion);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        bindView(viewHolder, i);

        return view;
    }

    private void bindView(ViewHolder viewHolder, int i) {
        viewHolder.tv_team_name.setText(unitDays.get(i).getAlarmTypeName());
        // The count is turned into text, while getRoportion's value goes to setText unchanged.
        viewHolder.tv_allmileage.setText(unitDays.get(i).getAlarmCount() + "");
        viewHolder.tv_proportion.setText(unitDays.get(i).getRoportion());

    }


    class ViewHolder {
        private TextView tv_team_name;
        private TextView tv_allmileage;
        private TextView tv_proportion;
    }
}
