package com.zalvatra.teamapp.view;

import com.zalvatra.teamapp.model.AlarmListYanPanBean;
import com.zalvatra.teamapp.model.AlarmTypeBean;
import com.zalvatra.teamapp.model.MonthReportListBean;

import java.util.ArrayList;

/**
 * View callbacks for this alarm list. Both Success and SuccessMontReportData pass back the type
 * and the queryDate and lastSize the next page is fetched with.
 */
public interface AlarmListYanPanView {
    /**
     * 开启网络请求
     */
    void showLoading();

    /**
     * 结束网络请求
     */
    void hideLoading();
    /**
     * 获取报警框数据成功
     */
    void Success(ArrayList<AlarmListYanPanBean> alarmListYanPanBeans, int alarmType, String queryDate, String lastSize);

    /**
     * 获取报警类型成功
     * @param AlarmTypeData
     */
    void resAlarmTypes(ArrayList<AlarmTypeBean> AlarmTypeData);

    /**
     * 获取月报警类型成功
     * @param AlarmMonthTypeData
     */
    void SuccessMontReportData(ArrayList<MonthReportListBean> AlarmMonthTypeData, int monthAlarmType, String queryDate, String lastSize);

    void showError(String errorMsg);
}
