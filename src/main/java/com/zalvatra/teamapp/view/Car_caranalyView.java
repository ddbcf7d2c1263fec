package com.zalvatra.teamapp.view;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.zalvatra.teamapp.model.ReportControlle.VehicleAnalyseBase;

import java.util.ArrayList;

/**
 * View callbacks for single vehicle analysis. The bar and line draw methods take a max value
 * alongside the entries. The mileage setters take mileage as an int but the odometer as a String.
 */
public interface Car_caranalyView {
    /**
     * 开启网络请求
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
     * 里程与运营次数柱状图
     */
    void DrawDayMileageBarDate(ArrayList<BarEntry> list,int maxBar);

    /**
     * 里程与运营次数堆叠折线图
     */
    void DrawMileageLine(ArrayList<Entry> Aline, ArrayList<Entry> Bline,int maxLine);


    /**
     * 今日里程,总里程
     * @param mileage
     * @param odometer
     */
    void setTodayMileageNum(int mileage, String odometer);

    /**
     * 本月里程
     * @param mileage
     * @param odometer
     */
    void setMonthMileageNum(int mileage, String odometer);

    /**
     * 里程详情列表数据
     * @param model
     */
    void SetDateMileageInfoList(ArrayList<VehicleAnalyseBase> model);

    /**
     * 空车时间段里程详情列表数据
     * @param model
     */
    void SetDateMileageQianList(ArrayList<VehicleAnalyseBase> model);

    /**
     * 重车时间段里程详情列表数据
     * @param model
     */
    void SetDateMileageHouList(ArrayList<VehicleAnalyseBase> model); /**
     * 我的里程数据显示
     * @param myMileageNumber
     */
    void SetDateMyMileageNumber(int myMileageNumber);
    /**
     * Called when a request fails, with the message to show.
     */
    void showError(String errorMsg);
}
