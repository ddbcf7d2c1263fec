/*
 * Callbacks for a video list fetched by track ID: loading toggles, the TrackVideo list on success,
 * and error text.
 */
package com.zalvatra.teamapp.view;

import com.zalvatra.teamapp.model.Trajectory.TrackVideo;

import java.util.ArrayList;

public interface TrackVideoView {
    /**
     * 开启网络请求
     */
    void showLoading();

    /**
     * 结束网络请求
     */
    void hideLoading();
    /**
     * 获取根据轨迹ID获取视频列表
     */
    void Success(ArrayList<TrackVideo> trackVideo);

    void showError(String errorMsg);
}
