/*
 * Shows team analysis on two pie charts and three lists. The main pie shows percentages labelled
 * "最近30天" with a matching unit list, and the second pie shows whole-number counts labelled
 * "最近24小时". onCreate builds the views and starts two VehicleTeamAnaylsePresenter requests, then
 * styles both pies. Results arrive through the CarTeam_caranalyView methods getPieChartData,
 * getHandlePieChartData, getUnitDayList and setCombinedData. getPieChartData stores the unit list
 * that onValueSelected reads by slice index: tapping a slice of the main pie shows its name and
 * values, and clearing the selection hides them again.
 */
package com.zalvatra.teamapp.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.zalvatra.teamapp.Presenter.ReportControlle.VehicleTeamAnaylsePresenter;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.adapter.CarTeamCaranalysisAdapter;
import com.zalvatra.teamapp.adapter.CarTeamCaranalysisAlarmTypeAdapter;
import com.zalvatra.teamapp.adapter.CarTeamCombinedAdapter;
import com.zalvatra.teamapp.model.ReportControlle.VehicleTeamAnalyse;
import com.zalvatra.teamapp.utils.UISafeUtils;
import com.zalvatra.teamapp.view.CarTeam_caranalyView;
import com.zalvatra.teamapp.widget.MPchatView.LinearLayoutForListView;
import com.zalvatra.teamapp.widget.MPchatView.MPChartLibColor;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title:车队分析
 */
public class VehicleTeamCaranalyActivity extends BaseActivity implements OnChartValueSelectedListener, CarTeam_caranalyView {

    private LinearLayoutForListView lv_sixmileage;
    private LinearLayoutForListView lv_mileageInfo;
    private TextView tv_selected_name;
    private PieChart piechart;
    //高速超速统计
    private PieChart HandlePiechart;
    /**
     * Empty view of lv_sixmileage; setCombinedData also shows it directly when no data arrives.
     */
    private TextView tv_myempty;
    private ListView lv_alarm_type;
    private Context mContext;
    private VehicleTeamAnaylsePresenter vehicleTeamAnaylsePresenter;
    /**
     * Units behind the main pie's slices, in slice order; it is empty until getPieChartData
     * replaces it.
     */
    private ArrayList<VehicleTeamAnalyse.UnitDay> unitDayArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teamcaranalysis);
        mContext = this;
        // setView creates the presenter and starts both requests before setPieChart styles the
        // charts.
        setView();
        setPieChart();
    }

    /**
     * 初始化控件
     */
    private void setView() {
        setTitle(true, getResources().getString(R.string.my_service_8), false, null);
        //六月行驶统计
        lv_sixmileage = (LinearLayoutForListView) findViewById(R.id.lv_sixmileage);
        tv_myempty = findTextViewById(R.id.tv_myempty);
        // The list shows tv_myempty whenever its adapter has no rows.
        lv_sixmileage.setEmptyView(tv_myempty);
        //饼状图警示类型展示
        tv_selected_name = findTextViewById(R.id.tv_selected_name);
        lv_mileageInfo = (LinearLayoutForListView) findViewById(R.id.lv_mileageInfo);
        lv_alarm_type = (ListView) findViewById(R.id.lv_alarm_type);
        //核心驾驶统计图
        piechart = (PieChart) findViewById(R.id.piechart);
        //高速超速统计图
        HandlePiechart = (PieChart) findViewById(R.id.handle_piechart);
        vehicleTeamAnaylsePresenter = new VehicleTeamAnaylsePresenter(this, this);
        unitDayArrayList = new ArrayList<>();
        // Two separate requests; their results come back through the view methods below.
        vehicleTeamAnaylsePresenter.getUnitAnalyseByUid();
        vehicleTeamAnaylsePresenter.getAlarmList();

    }

    /**
     * Both pies get the same hole, rotation, label and hidden-legend styling. Only piechart draws
     * percentages and has this activity as its selection listener, so taps on HandlePiechart reach
     * neither onValueSelected nor onNothingSelected.
     */
    private void setPieChart() {
        //设置饼状图
        //核心驾驶统计图
        piechart.setUsePercentValues(true);
        Description description = piechart.getDescription();
        description.setEnabled(false);
        piechart.setExtraOffsets(0, 0, 0, 0);
        piechart.setDragDecelerationFrictionCoef(0.95f);
        // The no-data text is empty, so a chart without data draws blank; the "暂无数据" message is
        // shown through the centre text instead.
        piechart.setNoDataText("");
        piechart.setCenterTextColor(getResources().getColor(R.color.gray_9));
        piechart.setDrawCenterText(true);
        piechart.setDrawHoleEnabled(true);
        piechart.setHoleColor(Color.WHITE);
        piechart.setTransparentCircleColor(Color.WHITE);
        piechart.setTransparentCircleAlpha(110);
        // The hole covers 58% of the radius, with a translucent ring out to 61%.
        piechart.setHoleRadius(58f);
        piechart.setTransparentCircleRadius(61f);
        piechart.setRotationAngle(0);
        piechart.setRotationEnabled(true);
        piechart.setHighlightPerTapEnabled(true);
        piechart.setOnChartValueSelectedListener(this);
        Legend ll = piechart.getLegend();
        ll.setEnabled(false);
        piechart.setEntryLabelColor(Color.WHITE);
        piechart.setEntryLabelTextSize(12f);

        //高速超速统计图
        HandlePiechart.setUsePercentValues(false);
        Description description1 = HandlePiechart.getDescription();
        description1.setEnabled(false);
        HandlePiechart.setExtraOffsets(0, 0, 0, 0);
        HandlePiechart.setDragDecelerationFrictionCoef(0.95f);
        HandlePiechart.setNoDataText("");
        HandlePiechart.setCenterTextColor(getResources().getColor(R.color.gray_9));
        HandlePiechart.setDrawCenterText(true);
        HandlePiechart.setDrawHoleEnabled(true);
        HandlePiechart.setHoleColor(Color.WHITE);
        HandlePiechart.setTransparentCircleColor(Color.WHITE);
        HandlePiechart.setTransparentCircleAlpha(110);
        HandlePiechart.setHoleRadius(58f);
        HandlePiechart.setTransparentCircleRadius(61f);
        HandlePiechart.setRotationAngle(0);
        HandlePiechart.setRotationEnabled(true);
        HandlePiechart.setHighlightPerTapEnabled(true);
        Legend ll1 = HandlePiechart.getLegend();
        ll1.setEnabled(false);
        HandlePiechart.setEntryLabelColor(Color.WHITE);
        HandlePiechart.setEntryLabelTextSize(12f);
    }

    /**
     * 核心驾驶统计图数据
     *
     * @param values
     */
    @Override
    public void getPieChartData(ArrayList<PieEntry> values, ArrayList<VehicleTeamAnalyse.UnitDay> units) {
        // Kept for onValueSelected, which reads it by slice index, so units must come in the same
        // order as values.
        unitDayArrayList = units;

        // Null or empty values only change the centre text; the data set is still built from them
        // below.
        if (values == null || values.size() == 0) {
            piechart.setCenterText("暂无数据");
        } else {
            piechart.setCenterText("最近30天");
        }
        PieDataSet dataSet = new PieDataSet(values, "");
        dataSet.setDrawValues(true);
        dataSet.setSliceSpace(2f);
        dataSet.setDrawIcons(false);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);
        // 添加颜色
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // The palette is MPChartLibColor1 with holo blue appended; MPAndroidChart picks slice
        // colours by index modulo the list size, so slices past the end reuse colours from the
        // start.
        for (int c : MPChartLibColor.MPChartLibColor1) {
            colors.add(c);
        }
        colors.add(ColorTemplate.getHoloBlue());
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        // Because setUsePercentValues(true) is set on this chart, the values are slice percentages
        // shown with a percent sign.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        piechart.setData(data);
        // 取消之前的高亮
        piechart.highlightValues(null);
        // 更新表
        piechart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        //显示隐藏数字
        List<? extends IDataSet<?>> dataSets = piechart.getData().getDataSets();
        // drawValues was set to true above, so this toggle turns it off and the numbers stay
        // hidden until a slice is selected.
        for (IDataSet<?> set : dataSets) {
            set.setDrawValues(!set.isDrawValuesEnabled());
        }
        piechart.invalidate();
    }

    /**
     * 高速超速统计图
     */
    @Override
    public void getHandlePieChartData(ArrayList<PieEntry> values) {

        if (values == null || values.size() == 0) {
            HandlePiechart.setCenterText("暂无数据");
        } else {
            HandlePiechart.setCenterText("最近24小时");
        }
        PieDataSet dataSet = new PieDataSet(values, "");
        dataSet.setSliceSpace(2f);
        dataSet.setDrawIcons(false);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);
        // 添加颜色
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int c : MPChartLibColor.MPChartLibColor1) {
            colors.add(c);
        }
        colors.add(ColorTemplate.getHoloBlue());
        dataSet.setColors(colors);


        PieData data = new PieData(dataSet);
        // Raw counts are shown as whole numbers in black text, because this pie does not use
        // percent values.
        data.setValueFormatter(new DefaultValueFormatter(0));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.rgb(0, 0, 0));
        HandlePiechart.setData(data);
        // 取消之前的高亮
        HandlePiechart.highlightValues(null);
        // 更新表
        HandlePiechart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        //显示隐藏数字
        List<? extends IDataSet<?>> dataSets = HandlePiechart.getData().getDataSets();
        // drawValues keeps the data set's MPAndroidChart default, which is on, so this toggle
        // leaves the numbers of this pie hidden.
        for (IDataSet<?> set : dataSets) {
            set.setDrawValues(!set.isDrawValuesEnabled());
        }
        HandlePiechart.invalidate();


    }

    /**
     * 车队报警类型统计列表
     *
     * @param val
     */
    @Override
    public void getUnitDayList(ArrayList<VehicleTeamAnalyse.UnitDay> val) {
        // The same unit list feeds two adapters: lv_mileageInfo and the alarm-type list.
        CarTeamCaranalysisAdapter carTeamCaranalysisAdapter = new CarTeamCaranalysisAdapter(mContext, val);
        lv_mileageInfo.setAdapter(carTeamCaranalysisAdapter);
        CarTeamCaranalysisAlarmTypeAdapter carTeamCaranalysisAlarmTypeAdapter = new CarTeamCaranalysisAlarmTypeAdapter(mContext, val);
        lv_alarm_type.setAdapter(carTeamCaranalysisAlarmTypeAdapter);
    }

    @Override
    public void setCombinedData(ArrayList<CombinedData> data, ArrayList<VehicleTeamAnalyse.MonthList> monthLists) {

        // Empty or null data shows tv_myempty directly, and the adapter is still set with that
        // same data.
        if (data == null || data.size() == 0) {
            tv_myempty.setVisibility(View.VISIBLE);
        }
        CarTeamCombinedAdapter carTeamCombinedAdapter = new CarTeamCombinedAdapter(getApplicationContext(),data,monthLists);
        lv_sixmileage.setAdapter(carTeamCombinedAdapter);
    }


    @Override
    public void onValueSelected(Entry e, Highlight h) {
        Log.i("VAL SELECTED", "Value: " + e.getY() + ", index: " + h.getX()
                + ", DataSet index: " + h.getDataSetIndex());
        // The slice index reads unitDayArrayList, the units the pie was built from, in its order.
        tv_selected_name.setText(unitDayArrayList.get((int) h.getX()).getAlarmTypeName());
        //显示隐藏数字
        List<? extends IDataSet<?>> dataSets = piechart.getData().getDataSets();
        for (IDataSet<?> set : dataSets) {
            // Selecting a slice turns values on for every data set of the main pie, not only the
            // tapped one.
            set.setDrawValues(true);
        }
        piechart.invalidate();
    }

    @Override
    public void onNothingSelected() {
        Log.i("PieChart", "nothing selected");
        //显示隐藏数字
        List<? extends IDataSet<?>> dataSets = piechart.getData().getDataSets();
        // Clearing the selection hides the values and empties the name, returning to the state
        // getPieChartData leaves.
        for (IDataSet<?> set : dataSets) {
            set.setDrawValues(false);
        }
        tv_selected_name.setText("");
    }

    /**
     * 加载框显示
     */
    @Override
    public void showLoading() {

        showDiaLogLoading(false);
    }

    @Override
    public void hideLoading() {
        HideDiaLogLoading();
    }

    /**
     * Success messages are ignored on this screen.
     */
    @Override
    public void Success(String value, int type) {

    }

    /**
     * 请求失败提示信息
     *
     * @param msg 提示信息
     */
    @Override
    public void showError(String msg) {

        // Errors are shown as a long toast through UISafeUtils; unlike hideLoading, this does not
        // close the loading dialog.
        UISafeUtils.showToast(mContext, msg, Toast.LENGTH_LONG);
    }

}
