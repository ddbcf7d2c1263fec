/*
 * Callbacks a screen implements to show loading, the fetched alarm list with a status code, alarm
 * positions as map markers, and error text.
 */
package com.zalvatra.teamapp.view;

import com.amap.api.maps.model.MarkerOptions;
import com.zalvatra.teamapp.model.AlarmListBean;

import java.util.ArrayList;

public interface AlarmView {
    /**
     * 开启网络请求
     */
    void showLoading();

    /**
     * 结束网络请求
     */
    void hideLoading();
    /**
     * 获取报警数据成功
     */
    void Success(ArrayList<AlarmListBean> alarmList, int status);

    void DrawAlarmPosition(ArrayList<MarkerOptions> marks);

    void showError(String errorMsg);
}
