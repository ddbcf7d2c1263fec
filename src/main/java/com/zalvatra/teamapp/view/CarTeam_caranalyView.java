/*
 * Callbacks for the team and vehicle analysis screen: loading state, a success message tagged with
 * a pie type, pie chart entries with per-vehicle billing-day units, combined chart data per month,
 * and errors.
 */
package com.zalvatra.teamapp.view;

import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.PieEntry;
import com.zalvatra.teamapp.model.ReportControlle.VehicleTeamAnalyse;

import java.util.ArrayList;

public interface CarTeam_caranalyView {
    /**
     * Counterpart of hideLoading below, with the two marking the start and end of a request.
     */
    void showLoading();

    /**
     * 结束网络请求
     */
    void hideLoading();

    /**
     * 车队跟车辆分析获取数据成功
     */
    void Success(String monthinfo,int pieType);//0车辆1车队

    /**
     * 饼状图数据
     * @param list
     */
    void getPieChartData(ArrayList<PieEntry> list, ArrayList<VehicleTeamAnalyse.UnitDay> units);

    /**
     * 车队每车辆开单天数信息
     * @param unitDayList
     */
    void getUnitDayList(ArrayList<VehicleTeamAnalyse.UnitDay> unitDayList);

    /**
     * 饼状图数据处理
     * @param arrayList
     */
    void getHandlePieChartData(ArrayList<PieEntry> arrayList);

    /**
     * Receives the message text to show when a request fails.
     */
    void showError(String errorMsg);

    /**
     * 设置报警类型统计
     */
    void setCombinedData(ArrayList<CombinedData> data,ArrayList<VehicleTeamAnalyse.MonthList> monthlist);
}
