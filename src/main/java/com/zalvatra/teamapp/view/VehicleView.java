/*
 * Adds to JokeView a list of vehicle team entries for display and a marker callback for one
 * vehicle's position.
 */
package com.zalvatra.teamapp.view;

import com.amap.api.maps.model.MarkerOptions;
import com.zalvatra.teamapp.model.VehicleTeam.OneVehicleTeam;

import java.util.ArrayList;

public interface VehicleView extends JokeView {
    /**
     * 数据请求成功
     */
    void showVehicleInfo(ArrayList<OneVehicleTeam> vehicleLists);

    void DrawVehiclePosition(MarkerOptions markerOption);
}
