/*
 * Groups nearby map markers into one cluster marker. The constructor projects the first marker to
 * screen pixels and turns a square of pixelDistanceToCluster around it into a lat/lng box. It also
 * prepares a default marker that copies that first marker with a fixed location icon. Callers test
 * getBounds to decide whether another marker belongs here and add it with addMarker. After all
 * additions, setpositionAndIcon moves the marker to the members' average position and swaps in a
 * count badge rendered by getView and getViewBitmap.
 */
package com.zalvatra.teamapp.adapter.Marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.zalvatra.teamapp.R;

import java.util.ArrayList;

public class MyMarkerCluster {
    // Screen area around the first marker; markers inside it join this cluster
    private LatLngBounds bounds;

    /**
     * Marker actually drawn for the cluster; it keeps the first marker's title, snippet and
     * position until setpositionAndIcon rewrites it for two or more members.
     */
    private MarkerOptions options = new MarkerOptions();
    /**
     * Every member marker, starting with the one passed to the constructor, so the list is never
     * empty.
     */
    private ArrayList<MarkerOptions> includeMarkers;
    private Context mcontext;



    public MyMarkerCluster(Context context, MarkerOptions option,
                           Projection projection, int pixelDistanceToCluster) {
        this.mcontext = context;

        Point center = projection.toScreenLocation(option.getPosition());
        // Screen y grows downward, so center.y + d lies lower on screen (south). "leftup"
        // therefore becomes the south-west corner and "rightdown" the north-east, the order
        // LatLngBounds takes; e.g. center (100,200) with d = 50 gives (50,250) and (150,150).
        Point leftup = new Point(center.x - pixelDistanceToCluster, center.y + pixelDistanceToCluster);
        Point rightdown = new Point(center.x + pixelDistanceToCluster, center.y - pixelDistanceToCluster);

        bounds = new LatLngBounds(projection.fromScreenLocation(leftup),
                projection.fromScreenLocation(rightdown));

        options.anchor(0.5f, 0.5f)
                .title(option.getTitle())
                .position(option.getPosition())
                .snippet(option.getSnippet())
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.home_icon_location)));

        includeMarkers = new ArrayList<>();
        includeMarkers.add(option);
    }

    public void addMarker(MarkerOptions option) {
        includeMarkers.add(option);
    }

    public void setpositionAndIcon() {
        //Calculate the latitude and longitude and title of all the clusters
        double lat = 0;
        double lng = 0;
        String title = "";
        int num = includeMarkers.size();

        // if Cluster number is 1. return 
        if (num == 1) {
            return;
        }
        for (MarkerOptions cluster : includeMarkers) {
            lat += cluster.getPosition().latitude;
            lng += cluster.getPosition().longitude;
            // Titles are joined one per line with a trailing newline, e.g. members "A" and "B"
            // give "A\nB\n", which becomes the snippet.
            title += cluster.getTitle() + "\n";
        }

        // Plain arithmetic mean of the members; e.g. (30,120) and (32,122) give a centre of
        // (31,121).
        options.position(new LatLng(lat / num, lng
                / num)); 

        options.title("Cluster");
        options.snippet(title);
        
        // num / 10 buckets the count (0 for 2–9, 1 for 10–19, … default for 50 and up), but every
        // branch uses the same drawable, so only the number drawn on the badge differs.
        switch (num / 10) {
            case 0:
                options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(num, R.drawable.home_icon_location2))));
                break;

            case 1:
                options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(num, R.drawable.home_icon_location2))));
                break;

            case 2:
                options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(num, R.drawable.home_icon_location2))));
                break;

            case 3:
                options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(num, R.drawable.home_icon_location2))));
                break;

            case 4:
                options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(num, R.drawable.home_icon_location2))));
                break;
            default:
                options.icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(num, R.drawable.home_icon_location2))));
                break;
        }
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void setOptions(MarkerOptions options) {
        this.options = options;
    }



    /**
     * Inflates the badge layout, puts the drawable behind it and writes the count as text; the
     * view is never attached to a window.
     */
    public View getView(int num, int imgId){
        View view = LayoutInflater.from(mcontext).inflate(R.layout.my_car_cluster_view, null);
        TextView tv_mycar = (TextView) view.findViewById(R.id.my_car_num);
        RelativeLayout my_car_bg = (RelativeLayout) view.findViewById(R.id.my_car_bg);

        my_car_bg.setBackgroundResource(imgId);
        tv_mycar.setText(String.valueOf(num));

        return view;
    }

    /**
     * Will convert view to bitmap 

     */
    public static Bitmap getViewBitmap(View addViewContent) {
        // The detached view has no size, so it is measured with UNSPECIFIED specs to take its
        // natural size and laid out at the origin before buildDrawingCache can draw it.
        addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));

        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());

        addViewContent.buildDrawingCache();
        return addViewContent.getDrawingCache();
    }
}
