/*
 * Shows one row per VehicleAnalyseBase with its serial number, centre info and monthly mileage as
 * text. getView reuses a recycled row's ViewHolder from its tag or inflates iteam_carcaranalysis
 * and builds one, then bindView fills it from the list at that position.
 */
package com.zalvatra.teamapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.model.ReportControlle.VehicleAnalyseBase;

import java.util.ArrayList;

public class CarCaranalysisBaseAdapter extends BaseAdapter {
    private ArrayList<VehicleAnalyseBase> vehicleAnalyses;
    private Context mContext;
    /**
     * Static, so every instance shares it; it holds the last index of the list given to the most
     * recently built adapter, and an empty list sets it to -1.
     */
    public static int mPosition;

    public CarCaranalysisBaseAdapter(Context mContext, ArrayList<VehicleAnalyseBase> vehicleAnalyses) {
        this.mContext = mContext;
        this.vehicleAnalyses = vehicleAnalyses;
        mPosition = vehicleAnalyses.size() - 1;
    }

    @Override
    public int getCount() {
        return vehicleAnalyses.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed, not the list element.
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
            view = LayoutInflater.from(mContext).inflate(R.layout.iteam_carcaranalysis, null);
            viewHolder.tv_id = (TextView) view.findViewById(R.id.tv_id);
            viewHolder.tv_center = (TextView) view.findViewById(R.id.tv_center);
            viewHolder.tv_right = (TextView) view.findViewById(R.id.tv_right);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        bindView(viewHolder, i);

        return view;
    }

    private void bindView(ViewHolder viewHolder, int i) {
        // Appending "" turns each value into text, so a null value shows as the word null.
        viewHolder.tv_id.setText(vehicleAnalyses.get(i).getSerial_number() + "");
        viewHolder.tv_center.setText(vehicleAnalyses.get(i).getCenterInfo() + "");
        viewHolder.tv_right.setText(vehicleAnalyses.get(i).getCar_month_mileage() + "");

    }

    
    class ViewHolder {
        private TextView tv_id;
        private TextView tv_center;
        private TextView tv_right;
    }
}
