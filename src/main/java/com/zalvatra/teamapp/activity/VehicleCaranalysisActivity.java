/*
 * Shows an analysis screen for one vehicle, with a bar chart of daily mileage, a two-line mileage
 * comparison chart, mileage and online-time totals, and a ranking list. onCreate lays out the
 * views and configures both charts, reads the chosen vehicle from the intent extras, and then asks
 * VehicleAnalysePresenter for the analysis and ranking data. The presenter reports back through
 * the Car_caranalyView callbacks (DrawDayMileageBarDate, DrawMileageLine, setTodayMileageNum and
 * the others), which fill in the views already found here. The vid, vehicleNum and vehicleColor
 * fields are shared between onCreate, onActivityResult and the requests, so they must be set
 * before a request is issued. When another vehicle is picked and returned through
 * onActivityResult, the same requests run again and the charts are refilled in place.
 */
package com.zalvatra.teamapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.zalvatra.teamapp.Presenter.ReportControlle.VehicleAnalysePresenter;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.adapter.CarCaranalysisBaseAdapter;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.model.ReportControlle.VehicleAnalyseBase;
import com.zalvatra.teamapp.model.VehicleInfoZF;
import com.zalvatra.teamapp.utils.DateUtils;
import com.zalvatra.teamapp.view.Car_caranalyView;
import com.zalvatra.teamapp.widget.MPchatView.LinearLayoutForListView;
import com.zalvatra.teamapp.widget.MPchatView.MyAxisValueFormatter;

import java.util.ArrayList;

/*
 * 名称:车辆分析
 */
public class VehicleCaranalysisActivity extends BaseActivity implements Car_caranalyView {
    private String TAG = VehicleCaranalysisActivity.class.getSimpleName();
    private Context mContext;
    private BarChart mBarChart;
    private LineChart mLineChart;
    private LinearLayoutForListView lv_month_qian;
    private LinearLayoutForListView lv_month_hou;
    private VehicleAnalysePresenter vehicleAnalysePresenter;
    private TextView tv_allmileage_day, tv_mileage_of_day, mileage_all_six, car_mileage_of_month, tv_online_number,
            tv_month1,tv_month2,tv_month3,tv_month4,tv_month5,tv_month6;
    private TextView mileage1,mileage2,mileage3,mileage4;//y轴最大里程
    private String vehicleNum;
    /**
     * Stays 0 when the intent carries no vehicle, and in that case the ranking request is sent
     * with 0.
     */
    private int vid = 0;
    private TextView headTitleTv;
    private int vehicleColor;

    /**
     * The call order matters here. setView must run before the extras are read because it assigns
     * headTitleTv, and the charts are configured before any data can arrive from the presenter.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caranalysis);
        mContext = VehicleCaranalysisActivity.this;
        setView();
        setBarChart();
        setLineChart();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                VehicleInfoZF vehicleInfoZF = (VehicleInfoZF) bundle.getSerializable(IConstants.mSpre_Constants.SEARCHINFO);
                if (vehicleInfoZF != null) {
                    //保存车辆ID
                    vid = vehicleInfoZF.getVehicleId();
                    vehicleNum = vehicleInfoZF.getVehicleNum();
                    vehicleColor = vehicleInfoZF.getVehicleColor();
                    // The vehicleNum field keeps getVehicleNum() for the ZF request; the
                    // registration number is used only for the title.
                    String registrationNo = vehicleInfoZF.getRegistrationNo();

                    headTitleTv.setText(registrationNo != null ? registrationNo : "-");
                }
            }
        }
        // The presenter is built only after the vehicle fields are filled, because the requests
        // below read them.
        vehicleAnalysePresenter = new VehicleAnalysePresenter(this, this);

        String dbResouce = BaseApplication.mSpfProxy.getString(
                IConstants.mSpre_Constants.DBRESOURCE, "");
        // An empty stored value sends no request at all, so the screen keeps the chart
        // placeholders set with setNoDataText("").
        if(!dbResouce.equals("")){
            // Only the last two characters decide the branch. For example, a stored value ending
            // in "ZF" leads to the plate-and-color request, and any other ending leads to the
            // vid-based request.
            dbResouce = dbResouce.substring(dbResouce.length()-2,dbResouce.length());
            if(dbResouce.equals("ZF")){
                //获取车辆分析
                vehicleAnalysePresenter.getVehicleAnalyseZF(vehicleNum,vehicleColor);
                //获取车辆排名
                vehicleAnalysePresenter.getVehicleRanking(vid);
            }else{
                //获取车辆分析
                vehicleAnalysePresenter.getVehicleAnalyse(vid);
                //获取车辆排名
                vehicleAnalysePresenter.getVehicleRanking(vid);
            }
        }

    }

    /**
     * Looks up every TextView that the presenter callbacks later write to, and labels the six
     * month columns once.
     */
    private void setView() {
        setTitle(true, mContext.getString(R.string.car_carnalys_title), false, null);
        headTitleTv = findTextViewById(R.id.headTitleTv);
        tv_allmileage_day = findTextViewById(R.id.tv_allmileage);
        tv_mileage_of_day = findTextViewById(R.id.tv_mileage_of_day);
        mileage_all_six = findTextViewById(R.id.mileage_all_six);
        car_mileage_of_month = findTextViewById(R.id.car_mileage_of_month);
        tv_online_number = findTextViewById(R.id.tv_online_number);
        lv_month_qian = (LinearLayoutForListView) findViewById(R.id.lv_month_qian);
        // getMonth is given the offsets 5 down to 0, so tv_month1 receives offset 5 and tv_month6
        // receives offset 0.
        tv_month1 = findTextViewById(R.id.tv_month1);tv_month1.setText(DateUtils.getMonth(5));
        tv_month2 = findTextViewById(R.id.tv_month2);tv_month2.setText(DateUtils.getMonth(4));
        tv_month3 = findTextViewById(R.id.tv_month3);tv_month3.setText(DateUtils.getMonth(3));
        tv_month4 = findTextViewById(R.id.tv_month4);tv_month4.setText(DateUtils.getMonth(2));
        tv_month5 = findTextViewById(R.id.tv_month5);tv_month5.setText(DateUtils.getMonth(1));
        tv_month6 = findTextViewById(R.id.tv_month6);tv_month6.setText(DateUtils.getMonth(0));
        // These four labels stand in for the line chart's hidden left axis, and setLineDateMax
        // writes the scale values into them.
        mileage1 = findTextViewById(R.id.mileage1);
        mileage2 = findTextViewById(R.id.mileage2);
        mileage3 = findTextViewById(R.id.mileage3);
        mileage4 = findTextViewById(R.id.mileage4);
    }

    /**
     * 设置表格
     */
    private void setBarChart() {
        // Configures the bar chart only once. DrawDayMileageBarDate later supplies the data and
        // the axis maximum.
        mBarChart = (BarChart) findViewById(R.id.mBarChart);
        mBarChart.setDrawBarShadow(false);//设置背景影
        mBarChart.setDrawValueAboveBar(true);//在条形柱上方绘制值
        mBarChart.setNoDataText("");
        Description description = mBarChart.getDescription();
        description.setEnabled(false);
        mBarChart.setMaxVisibleValueCount(60);//设置最大显示数
        mBarChart.setScaleYEnabled(false);//禁止y轴缩放,x轴可以缩放
        mBarChart.setPinchZoom(false);//禁止整体缩放，整体不变形
        mBarChart.setDrawGridBackground(false);//不绘制网格背景
        final XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置X轴位置靠下
        //不显示X网格线
        xAxis.setDrawGridLines(false);
        // MyAxisValueFormatter turns the x index of each bar into its label. Granularity 1 keeps
        // to one label per whole index.
        xAxis.setValueFormatter(new MyAxisValueFormatter());
        //X最小间隔宽度
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(6);
        xAxis.setTextSize(10);
        xAxis.setTextColor(mContext.getResources().getColor(R.color.gray_c));

        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setLabelCount(8, false);//设置Y轴个数,横向网格线个数
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//设置值绘制在外部
        leftAxis.setSpaceTop(15f);//设置条形柱上面的头部空间
        // Both y axes start at 0, so bars always rise from the baseline even when every value is
        // small.
        leftAxis.setAxisMinimum(0f);//设置Y轴默认的开始值

        YAxis rightAxis = mBarChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(8, false);
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinimum(0f);//Y轴默认的开始值

        //不绘制X轴的线
        xAxis.setDrawAxisLine(false);
        xAxis.setAxisLineColor(mContext.getResources().getColor(R.color.gray_c));
        xAxis.setAxisLineWidth(2);
        Legend mLegend = mBarChart.getLegend();
        mLegend.setEnabled(false);
        // Both y axes are hidden, but the left axis still sets the vertical scale through the
        // maximum that DrawDayMileageBarDate assigns.
        mBarChart.getAxisRight().setEnabled(false);//不画右边Y轴
        mBarChart.getAxisLeft().setEnabled(false);
        mBarChart.animateY(3000);//绘制动画效果
    }

    /**
     * 折线
     */
    private void setLineChart() {
        // The line chart is display only. With touch, drag and scale turned off and every axis and
        // label hidden, the scale is shown solely through the mileage1 to mileage4 labels.
        mLineChart = (LineChart) findViewById(R.id.mlineChart1);
        mLineChart.setNoDataText("");
        mLineChart.setDrawGridBackground(false);
        Description description = mLineChart.getDescription();
        description.setEnabled(false);
        // 禁止触摸、拖动和缩放
        mLineChart.setDragEnabled(false);
        mLineChart.setScaleEnabled(false);
        mLineChart.setTouchEnabled(false);
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setDrawAxisLine(false);//设置X轴线是否显示
        xAxis.setDrawGridLines(false);//X轴网格线
        xAxis.setDrawLabels(false);//不绘制值标签
        YAxis axisRight = mLineChart.getAxisRight();
        axisRight.setEnabled(false);
        YAxis axisLeft = mLineChart.getAxisLeft();
        axisLeft.setEnabled(false);
        mLineChart.animateY(2500);
        Legend mLegend = mLineChart.getLegend();
        mLegend.setEnabled(false);
    }

    /**
     * 设置绘制柱状图
     *
     * @param mileageList
     */
    @Override
    public void DrawDayMileageBarDate(ArrayList<BarEntry> mileageList, int maxMileage) {
        // The maximum gets 10 of headroom above the largest bar, so a value of 50 gives an axis
        // top of 60. A value of 0 gives 10, so the chart still has a range when every bar is zero.
        if(maxMileage == 0){
            mBarChart.getAxisLeft().setAxisMaximum(10f);//设置Y轴最大值
        }else{
            mBarChart.getAxisLeft().setAxisMaximum(maxMileage + 10);//设置Y轴最大值
        }
        // A later call reuses the existing data set and replaces only its values, so the color,
        // width and formatter set on the first call stay in place. Both notify calls are needed
        // for the chart to recompute its bounds before invalidate.
        if (mBarChart.getData() != null && mBarChart.getData().getDataSetCount() > 0) {
            BarDataSet mBarDataSet = (BarDataSet) mBarChart.getData().getDataSetByIndex(0);
            mBarDataSet.setValues(mileageList);
            mBarChart.getData().notifyDataChanged();
            mBarChart.notifyDataSetChanged();
        } else {
            BarDataSet mBarDataSet = new BarDataSet(mileageList, "");
            mBarDataSet.setColors(new int[]{Color.argb(70, 24, 117, 240)});
            mBarDataSet.setDrawValues(true);
            mBarDataSet.setValueTextColor(mContext.getResources().getColor(R.color.gray_6));
            mBarDataSet.setDrawIcons(false);
            ArrayList<IBarDataSet> mList = new ArrayList<>();
            mList.add(mBarDataSet);
            BarData mBarData = new BarData(mList);
            mBarData.setBarWidth(.9f);
            mBarData.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                                ViewPortHandler viewPortHandler) {
                    // Values are cast to int, so 12.7 is drawn as "12" and not rounded.
                    return "" + (int) (value);
                }
            });
            mBarChart.setData(mBarData);
        }
        // The 3000 ms rise animation replays on every refresh, not only on the first one.
        mBarChart.animateY(3000);//绘制动画效果
        mBarChart.invalidate();
    }

    /**
     * 设置折线
     *
     * @param nearMileageList
     * @param myMileageList
     */
    @Override
    public void DrawMileageLine(ArrayList<Entry> nearMileageList, ArrayList<Entry> myMileageList, int maxMileage) {
        // The axis maximum and the external labels are set before the data, so both paths below
        // draw against the new scale.
        setLineDateMax(maxMileage);
        // Data set 0 holds the near-mileage line (green) and data set 1 holds the vehicle's own
        // line (blue). The reuse path relies on the first call having created both in that order.
        if (mLineChart.getData() != null && mLineChart.getData().getDataSetCount() > 0) {
            LineDataSet mLineDataSet = (LineDataSet) mLineChart.getData().getDataSetByIndex(0);
            final LineDataSet mLineDataSet2 = (LineDataSet) mLineChart.getData().getDataSetByIndex(1);
            mLineDataSet.setValues(nearMileageList);
            mLineDataSet2.setValues(myMileageList);
            mLineChart.getData().notifyDataChanged();
            mLineChart.notifyDataSetChanged();
            mLineChart.invalidate();
        } else {
            // The first call creates both lines with the same style and different colors, each
            // filled beneath with a gradient drawable where the SDK allows it, or with a flat
            // color otherwise.
            LineDataSet mLineDataSet = new LineDataSet(nearMileageList, "");
            mLineDataSet.setDrawIcons(false);
            mLineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            mLineDataSet.setColor(mContext.getResources().getColor(R.color.lenechat_green));
            mLineDataSet.setCircleColor(mContext.getResources().getColor(R.color.lenechat_green));
            mLineDataSet.setLineWidth(2f);
            mLineDataSet.setCircleRadius(3f);
            mLineDataSet.setDrawCircleHole(false);
            mLineDataSet.setValueTextSize(9f);
            mLineDataSet.setDrawFilled(true);
            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.linechart_green);
                mLineDataSet.setFillDrawable(drawable);
            } else {
                mLineDataSet.setFillColor(mContext.getResources().getColor(R.color.lenechat_green));
            }

            LineDataSet mLineDataSet2 = new LineDataSet(myMileageList, "");
            mLineDataSet2.setDrawIcons(false);
            mLineDataSet2.setAxisDependency(YAxis.AxisDependency.LEFT);
            mLineDataSet2.setColor(mContext.getResources().getColor(R.color.linechat_blue));
            mLineDataSet2.setCircleColor(mContext.getResources().getColor(R.color.linechat_blue));
            mLineDataSet2.setLineWidth(2f);
            mLineDataSet2.setCircleRadius(3f);
            mLineDataSet2.setDrawCircleHole(false);
            mLineDataSet2.setValueTextSize(9f);
            mLineDataSet2.setDrawFilled(true);
            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.linechart_blue);
                mLineDataSet2.setFillDrawable(drawable);
            } else {
                mLineDataSet2.setFillColor(mContext.getResources().getColor(R.color.linechat_blue));
            }

            ArrayList<ILineDataSet> mLineList = new ArrayList<>();
            mLineList.add(mLineDataSet);
            mLineList.add(mLineDataSet2);
            LineData mLineData = new LineData(mLineList);
            // As with the bars, point labels are truncated to whole numbers.
            mLineData.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return "" + (int) (value);
                }
            });
            mLineChart.setData(mLineData);
            mLineChart.invalidate();
        }
    }

    /**
     * 设置在线车辆数
     *
     * @param myMileageTotalNumber
     */
    @Override
    public void SetDateMyMileageNumber(int myMileageTotalNumber) {
        // Shows the count as plain digits, with no formatting or unit.
        tv_online_number.setText(myMileageTotalNumber + "");
    }

    /**
     * 前十天
     *
     * @param mileagList
     */
    @Override
    public void SetDateMileageQianList(ArrayList<VehicleAnalyseBase> mileagList) {
        // Taps on the list are turned off. Each call builds a new adapter over the given list,
        // which replaces the old rows entirely.
        lv_month_qian.setEnabled(false);
        CarCaranalysisBaseAdapter adapter = new CarCaranalysisBaseAdapter(mContext, mileagList);
        lv_month_qian.setAdapter(adapter);
    }

    @Override
    public void SetDateMileageHouList(ArrayList<VehicleAnalyseBase> mileagList) {
    }

    @Override
    public void SetDateMileageInfoList(ArrayList<VehicleAnalyseBase> mileagList) {

    }

    /**
     * 设置折线图左表
     *
     * @param maxMileage
     */
    private void setLineDateMax(int maxMileage) {
        // 四分之一最大里程，向上取到下一个10的倍数
        int step = maxMileage / 4;
        // The integer division above floors the quarter, for example 85 / 4 = 21, before the
        // remainder is taken.
        int nextStep = 10 - step % 10;
        step = step + nextStep;
        // mileage1 gets the top value and mileage4 the lowest non-zero step, matching the label
        // order from top to bottom in the layout.
        mileage1.setText((step*4 + ""));
        mileage2.setText((step*3 + ""));
        mileage3.setText((step*2 + ""));
        mileage4.setText((step + ""));
        // The maximum is set on the hidden left axis, which both data sets depend on, so both
        // lines scale together.
        mLineChart.getAxisLeft().setAxisMaximum(step*4);//设置最大值
    }


    /**
     * 设置当天车辆里程
     *
     * @param allMileage
     */
    @Override
    public void setTodayMileageNum(int allMileage,String OnLineTime) {
        // The total mileage is shown as the int's decimal text, and the online time is shown as
        // given, or "0" when it is null or empty.
        tv_allmileage_day.setText(TextUtils.isEmpty(allMileage + "") ? "0" : allMileage+ "");
        tv_mileage_of_day.setText(TextUtils.isEmpty(OnLineTime) ? "0" : OnLineTime);
    }

    /**
     * 设置当月车辆里程
     *
     * @param allMileage
     * @param onlineTime
     */
    @Override
    public void setMonthMileageNum(int allMileage, String onlineTime) {
        // Same display rule as the daily figures, applied to the month fields.
        mileage_all_six.setText(TextUtils.isEmpty(allMileage + "") ? "0" : allMileage+ "");
        car_mileage_of_month.setText(TextUtils.isEmpty(onlineTime) ? "0" : onlineTime);
    }

    @Override
    public void Success(String successString, int taskid) {

    }

    @Override
    public void showLoading() {
        showDiaLogLoading(false);
    }

    @Override
    public void hideLoading() {
        HideDiaLogLoading();
    }

    /**
     * The error is both shown briefly to the user and written to the debug log under this class's
     * tag.
     */
    @Override
    public void showError(String errorMsg) {
        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
        Log.d(TAG, "错误信息：" + errorMsg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return refreshes the screen. Any other result leaves the current
        // vehicle and charts as they are.
        if(resultCode == RESULT_OK){
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                VehicleInfoZF vehicleInfoZF = (VehicleInfoZF) bundle.getSerializable(IConstants.mSpre_Constants.SEARCHINFO);
                if (vehicleInfoZF != null) {
                    //保存车辆ID
                    vid = vehicleInfoZF.getVehicleId();
                    vehicleNum = vehicleInfoZF.getVehicleNum();
                    vehicleColor = vehicleInfoZF.getVehicleColor();
                    String registrationNo = vehicleInfoZF.getRegistrationNo();
                    headTitleTv.setText(registrationNo != null ? registrationNo : "-");
                }
                // As in onCreate, a ZF data source (BaseApplication.isZF, set from it at login)
                // asks for the analysis by plate and color, any other by vid. They also run when no
                // vehicle info came back, reusing the previous vehicle.
                if (BaseApplication.isZF) {
                    vehicleAnalysePresenter.getVehicleAnalyseZF(vehicleNum, vehicleColor);
                } else {
                    vehicleAnalysePresenter.getVehicleAnalyse(vid);
                }
                //获取车辆排名
                vehicleAnalysePresenter.getVehicleRanking(vid);
            }
        }
    }
}
