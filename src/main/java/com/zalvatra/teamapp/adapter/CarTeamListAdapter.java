/*
 * Shows one row per vehicle team in a ListView, filling the team name and three vehicle counts
 * from the caller's list and sending taps to the presenter. getView inflates item_vehicleteam only
 * when no recycled view is supplied, caches the looked-up views in a ViewHolder kept as the view's
 * tag, and then calls bindView for the current position. Each of the four tappable areas passes
 * only the row position to a different presenter method, so the presenter must index the same list
 * this adapter was given.
 */
package com.zalvatra.teamapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvatra.teamapp.Presenter.vehiclecontroller.VehicleTeamListPresenter;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.model.VehicleTeam.VehicleTeamListBean;

import java.util.ArrayList;

public class CarTeamListAdapter extends BaseAdapter {

    private Context mcontext;
    /**
     * Kept as the caller's own reference, so changes the caller makes to the list show up after
     * notifyDataSetChanged.
     */
    private ArrayList<VehicleTeamListBean> vehicleTeamLists;
    /**
     * Receives every tap as a bare row position; the adapter never passes it the bean itself.
     */
    private VehicleTeamListPresenter vehicleTeamListPresenter;

    public CarTeamListAdapter(Context mcontext, ArrayList<VehicleTeamListBean> vehicleTeamLists, VehicleTeamListPresenter vehicleTeamListPresenter) {
        this.mcontext = mcontext;
        this.vehicleTeamLists = vehicleTeamLists;
        this.vehicleTeamListPresenter=vehicleTeamListPresenter;
    }

    @Override
    public int getCount() {
        return vehicleTeamLists.size();
    }

    @Override
    public VehicleTeamListBean getItem(int position) {
        return vehicleTeamLists == null ? null : vehicleTeamLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change whenever items are inserted or reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the inflater does not apply the layout params
            // declared on the root of item_vehicleteam.
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_vehicleteam, null);
            viewHolder.tv_team_name = (TextView) convertView.findViewById(R.id.tv_team_name);
            viewHolder.tv_car_number = (TextView) convertView.findViewById(R.id.tv_car_number);
            viewHolder.tv_car_online = (TextView) convertView.findViewById(R.id.tv_car_online);
            viewHolder.tv_warm_number = (TextView) convertView.findViewById(R.id.tv_warm_number);
            viewHolder.rl_title = (RelativeLayout) convertView.findViewById(R.id.rl_title);
            viewHolder.ll_online = (LinearLayout) convertView.findViewById(R.id.ll_online);
            viewHolder.ll_allcar = (LinearLayout) convertView.findViewById(R.id.ll_allcar);
            viewHolder.ll_warm = (LinearLayout) convertView.findViewById(R.id.ll_warm);

            // The tag lets a recycled row skip the findViewById lookups on later calls.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Binding runs on both branches, so a recycled view always receives the current position's
        // data and listeners.
        bindView(viewHolder, position);
        return convertView;
    }

    private void bindView(ViewHolder viewHolder, final int position) {
        viewHolder.tv_team_name.setText(vehicleTeamLists.get(position).getTeamName());
        // Concatenating with "" turns each count into its text form before it is passed to
        // setText.
        viewHolder.tv_car_number.setText(vehicleTeamLists.get(position).getVehicleCount()+"");
        viewHolder.tv_car_online.setText(vehicleTeamLists.get(position).getOnlineVehicleCount()+"");
        viewHolder.tv_warm_number.setText(vehicleTeamLists.get(position).getAlarmVehicleCount()+"");
        //列表标题点击监听
        viewHolder.rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vehicleTeamListPresenter.IntentCarTeamInfo(position);
            }
        });
        //在线车辆点击监听
        viewHolder.ll_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vehicleTeamListPresenter.setOneVehicleOnlinePosition(position);
            }
        });
        //车辆总数点击监听
        viewHolder.ll_allcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vehicleTeamListPresenter.setOneVehiclePosition(position);
            }
        });
        //告警车辆点击监听
        viewHolder.ll_warm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vehicleTeamListPresenter.getOneVehicleWarmPosition(position);
            }
        });
    }

    class ViewHolder {
        private TextView tv_team_name;
        private TextView tv_car_number;
        private TextView tv_car_online;
        private TextView tv_warm_number;
        private RelativeLayout rl_title;
        private LinearLayout ll_online;
        private LinearLayout ll_allcar;
        private LinearLayout ll_warm;
    }
}
