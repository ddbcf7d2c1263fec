package com.zalvatra.teamapp.view;

import com.zalvatra.teamapp.model.Trajectory.TrackDayIteam;
import com.zalvatra.teamapp.model.VehicleLocation;

import java.util.ArrayList;

/**
 * View callbacks for track playback and its paged segment list.
 */
public interface TrajectoryView {
    /**
     * 开启网络请求
     */
    void showLoading();

    /**
     * 结束网络请求
     */
    void hideLoading();
    /**
     * 获取轨迹回放成功
     */
    void Success(String status, int type);

    /**
     * 轨迹回放
     * @param vehicleLocation
     */
    void DrawHeaderMapTrack(ArrayList<VehicleLocation> vehicleLocation);

    /**
     * 获取分段列表
     * @param subSections
     */
    void setTrackList(ArrayList<TrackDayIteam.SubSectionS> subSections, int total, int pageType, int PageSize);

    /**
     * 获取Header上里程轨迹
     * @param latitude
     * @param longitude
     * @param nLoad
     * @param vID
     */
    void setHeaderMapData(String latitude, String longitude, String nLoad, String vID);

    /**
     * Takes pageType, like setTrackList, so a failure can be matched to the same list request.
     */
    void showError(String errorMsg, int pageType);
}
