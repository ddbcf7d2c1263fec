/*
 * Backs the vehicle search list with the list passed in, not a copy, so it reflects that list
 * whenever the view asks for rows.
 */
package com.zalvatra.teamapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.model.VehicleInfoZF;

import java.util.List;

/**
 * Search results: one row per vehicle showing only its registration number.
 */
public class SearchVehicleAdapter extends BaseAdapter {
    private Context mContext;
    private List<VehicleInfoZF> list;

    public SearchVehicleAdapter(Context context, List<VehicleInfoZF> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text is reset, instead of inflating one view per
        // row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grild_search_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_search)).setText(list.get(position).getRegistrationNo());
        return convertView;
    }
}
