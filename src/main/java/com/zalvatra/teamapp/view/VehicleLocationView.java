/*
 * Adds to JokeView one vehicle's map marker and its VehicleLocation details for display.
 */
package com.zalvatra.teamapp.view;

import com.amap.api.maps.model.MarkerOptions;
import com.zalvatra.teamapp.model.VehicleLocation;

public interface VehicleLocationView extends JokeView {
    /**
     * 数据请求成功
     */
    void DrawVehiclePosition(MarkerOptions markerOption);

    void showVehicleInfo(VehicleLocation vehicleLocation);
}
