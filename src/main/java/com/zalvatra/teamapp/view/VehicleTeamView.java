/*
 * Adds to JokeView the first-level team list and one callback that places every vehicle marker on
 * the map in a single call.
 */
package com.zalvatra.teamapp.view;

import com.amap.api.maps.model.MarkerOptions;
import com.zalvatra.teamapp.model.VehicleTeam.OneVehicleTeam;

import java.util.ArrayList;

public interface VehicleTeamView extends JokeView {
    /**
     * 获取一级名录碰到成功
     */
    void showOneCarTeamList(ArrayList<OneVehicleTeam> oneLists);

    /**
     * 在屏幕一次性添加所有标记
     * @param markers
     */
    void DrawVehiclePosition(ArrayList<MarkerOptions> markers);
}
