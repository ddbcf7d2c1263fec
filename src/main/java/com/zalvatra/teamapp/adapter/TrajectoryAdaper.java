/*
 * Lists a vehicle's alarm track segments, each showing the alarm type, time and start address,
 * with a button that opens TrajectoryVideoActivity for that alarm time. When a segment has no
 * start address, an asynchronous reverse-geocode lookup fetches one. Its listener stores the
 * answer on the segment and refreshes the list, so the next bind finds the address set and shows
 * it without another lookup. The vehicle id, color and plate number given to the constructor are
 * passed to the video screen from every row.
 */
package com.zalvatra.teamapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.activity.TrajectoryVideoActivity;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.Trajectory.TrackDayIteam.SubSectionS;
import com.zalvatra.teamapp.utils.MapUtil.AMapUtil;

import java.util.ArrayList;

public class TrajectoryAdaper extends BaseAdapter {
    private Context                            mContext;
    private ArrayList<SubSectionS> foots;
    private Bundle savedInstanceState;
    private int                                vid;
    public static int                          mPosition = -1;
    private int vehicleColor;
    private String vehicleNum;
    private GeocodeSearch geocoderSearch2;
    /**
     * The segment list is kept by reference, and addresses resolved later are written into these
     * same objects.
     */
    public TrajectoryAdaper(Context context, Bundle savedInstanceState, ArrayList<SubSectionS> foots, int vid, int vehicleColor, String vehicleNum) {
        this.mContext = context;
        this.savedInstanceState = savedInstanceState;
        this.foots = foots;
        this.vid = vid;
        this.vehicleColor = vehicleColor;
        this.vehicleNum = vehicleNum;
        geocoderSearch2 = new GeocodeSearch(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return foots != null && foots.size() > 0 ? foots.size() : 0;
    }

    @Override
    public SubSectionS getItem(final int position) {
        // Returns null when the list is null or empty; otherwise the position indexes the list
        // directly.
        return foots != null && foots.size() > 0 ? foots.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CustomViewHolder holder;
        if (convertView == null) {
            holder = new CustomViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_custom_btn, null);
            holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
            holder.tv_starAdress = (TextView) convertView.findViewById(R.id.tv_starAdress);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.bt_tackvideo = (LinearLayout) convertView.findViewById(R.id.bt_tackvideo);
            convertView.setTag(holder);
        } else {
            holder = (CustomViewHolder) convertView.getTag();
        }
        bindView(holder, position);
        return convertView;
    }

    private void bindView(CustomViewHolder holder, final int position) {
        final SubSectionS track = foots.get(position);
        holder.txt_number.setText(track.getAlarmType());

        holder.tv_time.setText("(" + track.getAlarmTime() + ")");
        // A stored address, including the placeholder written after a failed lookup, is shown
        // directly. Only an empty one starts a lookup, and until that lookup returns, the view
        // keeps whatever text it had.
        if (!TextUtils.isEmpty(track.getStarAdress())){
            holder.tv_starAdress.setText(track.getStarAdress());
        } else {
            setStartAddress(track, holder);
        }


        // The listener is replaced on each bind, so a recycled row's button opens the video for
        // the segment it now shows.
        holder.bt_tackvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TrajectoryVideoActivity.class);
                // The id and alarm time use shared constant keys, while color and plate use
                // literal keys; the video screen reads them by these same names.
                Bundle bundle = new Bundle();
                bundle.putInt(IConstants.mSpre_Constants.TRACK_VIDEOId, vid);
                bundle.putInt("vehicleColor", vehicleColor);
                bundle.putString("vehicleNum", vehicleNum);
                bundle.putString(IConstants.mSpre_Constants.Track_AlarmTime, track.getAlarmTime());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });


    }


    class CustomViewHolder {
        public TextView txt_number;
        public TextView tv_time;
        public TextView tv_starAdress;
        public LinearLayout bt_tackvideo;
    }


    /**
     * Each lookup gets its own listener, tied to the segment whose address it fills in.
     */
    public class ArrowGeoCodeListener implements GeocodeSearch.OnGeocodeSearchListener {
        CustomViewHolder holder;
        SubSectionS track;
        public ArrowGeoCodeListener(CustomViewHolder holder, SubSectionS track) {
            this.holder = holder;
            this.track = track;
        }

        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            // A null result and an empty formatted address both store the address_nothing text, so
            // a failed segment is not looked up again on later binds.
            if (result != null){
                String address = result.getRegeocodeAddress().getFormatAddress();
                track.setStarAdress(TextUtils.isEmpty(address) ? mContext.getString(R.string.address_nothing) : address);
            } else {
                track.setStarAdress(mContext.getString(R.string.address_nothing));
            }
            // Refreshes the whole list instead of writing into the captured holder, which may by
            // now be recycled to show another segment; the rebind reads the newly stored address.
            notifyDataSetChanged();
        }
        @Override
        public void onGeocodeSearched(GeocodeResult result, int rCode) {

        }

    }
    private void setStartAddress(SubSectionS data, CustomViewHolder holder) {

        // A GeocodeSearch holds a single listener, so each lookup gets its own, and the listener
        // must be set before the async query is issued.
        GeocodeSearch geocoderSearch = new GeocodeSearch(mContext);
        geocoderSearch.setOnGeocodeSearchListener(new ArrowGeoCodeListener(holder, data));

        // Track points are GPS coordinates and are converted with AMapUtil first; the query then
        // asks for an address within 200 m of the point in AMap coordinates.
        LatLng starATLatlng = AMapUtil.getGpsToLatlng(new LatLng(data.getLatitude(), data.getLongitude()));
        LatLonPoint starLonPoint = new LatLonPoint(starATLatlng.latitude, starATLatlng.longitude);
        RegeocodeQuery starquery = new RegeocodeQuery(starLonPoint, 200, GeocodeSearch.AMAP);

        // Returns at once; the result arrives later in ArrowGeoCodeListener.onRegeocodeSearched.
        geocoderSearch.getFromLocationAsyn(starquery);
    }

    /**
     * Turns minutes into "XhYmin". For example, 125 gives "2h5min". Values under 60 stay
     * entirely in minutes.
     */
    private String getTime(int runTime) {
        int m;
        int h = 0;
        if (runTime >= 60) {
            m = runTime % 60;
            // Subtracting the remainder first makes the division exact: for 125, m is 5 and h is
            // 120 / 60 = 2.
            h = (runTime - m) / 60;
        } else {
            m = runTime;
        }
        return h + "h" + m + "min";
    }

}
