/*
 * Adds to JokeView a team list display and a bulk marker callback that passes an actionType
 * integer along with all the markers at once.
 */
package com.zalvatra.teamapp.view;

import com.amap.api.maps.model.MarkerOptions;
import com.zalvatra.teamapp.model.VehicleTeam.VehicleTeamListBean;

import java.util.ArrayList;

public interface VehicleTeamListView extends JokeView {
    /**
     * 获取一级名录碰到成功
     */
    void showVehicleTeam(ArrayList<VehicleTeamListBean> oneLists);

    /**
     * 在屏幕一次性添加所有标记
     * @param markers
     */
    void DrawVehiclePosition(ArrayList<MarkerOptions> markers, int actionType);
}
