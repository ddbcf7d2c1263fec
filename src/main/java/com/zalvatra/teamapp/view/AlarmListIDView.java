package com.zalvatra.teamapp.view;

import com.zalvatra.teamapp.model.AlarmListIDBean;
import com.zalvatra.teamapp.model.AlarmTypeBean;

import java.util.ArrayList;

/**
 * View callbacks for the alarm list. Success also passes back the alarm type and the queryDate and
 * lastSize the next page is fetched with.
 */
public interface AlarmListIDView {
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
    void Success(ArrayList<AlarmListIDBean> alarmList, int alarmType, String queryDate, String lastSize);

    /**
     * 获取报警类型成功
     * @param AlarmTypeData
     */
    void resAlarmTypes(ArrayList<AlarmTypeBean> AlarmTypeData);

    void showError(String errorMsg);
}
