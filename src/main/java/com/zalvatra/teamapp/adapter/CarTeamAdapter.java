/*
 * Lists a team's vehicles with registration number, online state and current address. getView
 * reuses or inflates an iteam_carteam row and bindView fills it; an item with no stored address
 * starts an asynchronous reverse geocode whose ArrowGeoCodeListener writes the address back into
 * that item and calls notifyDataSetChanged, so the rows are bound again and read the stored
 * address. The list given to the constructor is held by reference, and the listener changes its
 * items.
 */
package com.zalvatra.teamapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.model.VehicleTeam.OneVehicleTeam;
import com.zalvatra.teamapp.utils.MapUtil.AMapUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CarTeamAdapter extends BaseAdapter {
    private Context mcontext;
    private List<OneVehicleTeam> oneVehicleTeamList;

    public CarTeamAdapter(final Context context, ArrayList<OneVehicleTeam> list) {
        this.mcontext = context;
        this.oneVehicleTeamList = list;
    }

    @Override
    public int getCount() {
        return oneVehicleTeamList.size();
    }

    @Override
    public OneVehicleTeam getItem(int i) {
        return oneVehicleTeamList == null ? null : oneVehicleTeamList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.iteam_carteam, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_online = (TextView) convertView.findViewById(R.id.tv_online);
            holder.tv_day_alarm = (TextView) convertView.findViewById(R.id.tv_day_alarm);
            holder.tv_current_location = (TextView) convertView.findViewById(R.id.tv_current_location);
            holder.iv_carimg = (ImageView) convertView.findViewById(R.id.iv_carimg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bindView(holder, i);

        return convertView;
    }

    private void bindView(ViewHolder holder, int i) {
        // A null or empty registration number shows as "-".
        holder.tv_title.setText(TextUtils.isEmpty(oneVehicleTeamList.get(i).getRegistrationNo()) ? "-" : oneVehicleTeamList.get(i).getRegistrationNo());

        if (oneVehicleTeamList.get(i).getOnLine()) {
            holder.tv_online.setText("在线");
        } else {
            holder.tv_online.setText("离线");
        }

        // TextUtils.isEmpty treats null and "" alike, so either one starts a lookup.
        if (!TextUtils.isEmpty(oneVehicleTeamList.get(i).getAddress())) {
            holder.tv_current_location.setText(oneVehicleTeamList.get(i).getAddress());
        } else {
            // A search object holds a single listener, so each lookup gets its own and its
            // result reaches this row's item.
            GeocodeSearch geocoderSearch = new GeocodeSearch(mcontext);
            geocoderSearch.setOnGeocodeSearchListener(new ArrowGeoCodeListener(holder, oneVehicleTeamList.get(i)));
            // The item's lat/lon pass through AMapUtil.getGpsToLatlng, and the query point is
            // built from the converted values.
            LatLng Glatlng = AMapUtil.getGpsToLatlng(new LatLng(oneVehicleTeamList.get(i).getLat(),
                    oneVehicleTeamList.get(i).getLon()));

            LatLonPoint latLonPoint = new LatLonPoint(Glatlng.latitude, Glatlng.longitude);
            // Searches within a radius of 200 around the point, with coordinates given in the AMAP
            // type.
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);

            // Returns at once and the result arrives later in onRegeocodeSearched; because the
            // listener writes only to its captured item and not to the holder's views, a row
            // recycled in the meantime is not overwritten with another vehicle's address.
            geocoderSearch.getFromLocationAsyn(query);
        }

    }

    /**
     * Rounds half-up to one decimal, e.g. 2.25 gives 2.3 and 0.15 gives 0.2: BigDecimal.valueOf
     * takes the double's shortest decimal form. A null argument throws on unboxing.
     */
    public double changeDouble(Double d) {
        BigDecimal bigDecimal = BigDecimal.valueOf(d);
        BigDecimal prettyBigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
        return prettyBigDecimal.doubleValue();
    }


    class ViewHolder {
        TextView tv_title;
        TextView tv_online;
        TextView tv_day_alarm;
        TextView tv_current_location;
        ImageView iv_carimg;
    }

    /**
     * An inner, non-static class, so it can reach mcontext and the adapter's notifyDataSetChanged.
     */
    public class ArrowGeoCodeListener implements GeocodeSearch.OnGeocodeSearchListener {
        ViewHolder holder;
        OneVehicleTeam oneVehicleTeam;

        public ArrowGeoCodeListener(ViewHolder holder, OneVehicleTeam oneVehicleTeam) {
            this.holder = holder;
            this.oneVehicleTeam = oneVehicleTeam;
        }

        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int i) {
            // A null result, or a result with an empty formatted address, stores the
            // address_nothing string resource instead.
            if (result != null) {
                String formatAddress = result.getRegeocodeAddress().getFormatAddress();
                oneVehicleTeam.setAddress(TextUtils.isEmpty(formatAddress) ? mcontext.getString(R.string.address_nothing) : formatAddress);
            } else {
                oneVehicleTeam.setAddress(mcontext.getString(R.string.address_nothing));
            }
            // Binds the rows again so the newly stored address is shown.
            notifyDataSetChanged();
        }

        /**
         * The adapter issues only reverse lookups, so this callback has nothing to do.
         */
        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

        }
    }
}
