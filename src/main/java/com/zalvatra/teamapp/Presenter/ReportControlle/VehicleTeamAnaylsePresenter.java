/*
 * Fetches alarm statistics for the stored unit over HTTP and turns them into MPAndroidChart data
 * for the vehicle-team analysis view. getUnitAnalyseByUid sends the request, and MyStringCallback
 * toggles the view's loading state and parses the reply. The thirty-day list goes to
 * setPieChartData, and the monthly groups go to setCombinedData, which builds one bar-plus-line
 * chart per group through generateBarData and generateLineData. getAlarmList separately requests
 * handled versus unhandled alarm counts for a two-slice pie. Both callbacks write the parsed reply
 * into the shared result field, and the constructor fills the colour lists that the chart builders
 * index.
 */
package com.zalvatra.teamapp.Presenter.ReportControlle;

import android.content.Context;
import android.util.Log;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.reflect.TypeToken;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.ReportControlle.VehicleTeamAnalyse;
import com.zalvatra.teamapp.model.ReportControlle.VehicleTeamAnalyse.MonthList;
import com.zalvatra.teamapp.model.ReportControlle.VehicleTeamAnalyse.MonthList.monthUnitDay;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.model.ResultHandleBean;
import com.zalvatra.teamapp.utils.DateUtils;
import com.zalvatra.teamapp.utils.JSONUtils;
import com.zalvatra.teamapp.view.CarTeam_caranalyView;
import com.zalvatra.teamapp.widget.MPchatView.MPChartLibColor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class VehicleTeamAnaylsePresenter {
    private CarTeam_caranalyView mCarTeamAnalyseView;
    private static final String TAG = "JokePresenter";

    /**
     * Holds the most recently parsed reply; both callbacks assign it, so it reflects whichever
     * response arrived last.
     */
    private Result result;

    private Context mcontext;
    private VehicleTeamAnalyse vehicleTeamAnalyse;

    public VehicleTeamAnaylsePresenter(CarTeam_caranalyView carTeamAnalyseView, Context context) {
        mCarTeamAnalyseView = carTeamAnalyseView;
        mcontext =context;
        vehicleTeamAnalyse=new VehicleTeamAnalyse();
        // The colour lists must be filled before any response arrives, because generateBarData and
        // generateLineData index them by group position.
        setColor();
    }


    /**
     * Requests the first page of ten alarms for the stored user and unit. On success, it passes
     * the handled and unhandled counts to the view as two pie entries in that order.
     */
    public void getAlarmList(){
        Map<String,String>params =new HashMap<>();
        params.put("pageSize","10");
        params.put("pageNumber","1");
        // Both ids fall back to -1 when they are not stored, and they are appended to the URL as
        // path segments either way.
        int uid = BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UID, -1);
        int unitId = BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID, -1);
        OkHttpUtils.get()
                .addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH,""))
                .url(UrlConstants.GETHANDLEALARMLIST + uid + "/" + unitId).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mCarTeamAnalyseView.showError(mcontext.getString(R.string.no_network));
            }
            @Override
            public void onResponse(String response, int id) {
                try {
                    Log.d("asd","response:"+response);

                    result = JSONUtils.fromJson(response, Result.class);
                    if (result.getCode() == 0) {
                        // The same response text is parsed a second time into the typed bean,
                        // because the generic Result only exposed the code.
                        ResultHandleBean resultHandleBean = JSONUtils.fromJson(response, new TypeToken<ResultHandleBean>() {
                        });

                        ArrayList<PieEntry>  newpieEntries=new ArrayList<>();

                        newpieEntries.add(new PieEntry(resultHandleBean.getData().getHandledAlarmCount()));
                        newpieEntries.add(new PieEntry(resultHandleBean.getData().getUnhandledAlarmCount()));

                        mCarTeamAnalyseView.getHandlePieChartData(newpieEntries);

                    }

                } catch (Exception e1) {
                    Log.d(TAG, "异常信息:" + e1.getMessage());
                    mCarTeamAnalyseView.showError(mcontext.getString(R.string.no_network));
                }

            }
        });
    }


    /**
     * Sends an empty parameter map and puts the unit id in the URL. All loading and result
     * handling happens in MyStringCallback.
     */
    public void getUnitAnalyseByUid() {
        Map<String,String>params =new HashMap<>();
            String url = UrlConstants.GETUNITANLYSEBYUID;
            int unitId = BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID, -1);
            OkHttpUtils.get().addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                    .url(url + unitId).params(params)
                    .build()
                    .execute(new MyStringCallback());
    }

    /**
     * Sets each unit's share of the total alarm count as a one-decimal percentage string. Units
     * whose share rounds to 0.0 are left out of the pie but stay in the full list. For counts 3, 1
     * and 0, the total is 4, giving 75.0%, 25.0% and 0.0%; only the first two become slices.
     */
    private void setPieChartData(ArrayList<VehicleTeamAnalyse.UnitDay> unitDayList) {
        ArrayList<PieEntry>  newpieEntries=new ArrayList<>();//四舍五入后占比为0的不加入饼图
        ArrayList<VehicleTeamAnalyse.UnitDay> pieUnits=new ArrayList<>();
        if(unitDayList==null){
            // A null list returns before the view is told anything, so neither the pie nor the
            // unit list is updated.
            return;
        }
        double sumpercent=0;
        for (VehicleTeamAnalyse.UnitDay unitDay :unitDayList){
            sumpercent=sumpercent+unitDay.getAlarmCount();
        }

        for (VehicleTeamAnalyse.UnitDay unitDay :unitDayList){
            // When every count is zero, no proportion strings are set and the pie gets no entries,
            // but the view still receives the full unit list.
            if(sumpercent!=0){
                double percent=(unitDay.getAlarmCount()/sumpercent)*100;
                unitDay.setRoportion(changeDouble(percent)+"%");
                // The percentage is rounded to one decimal before the test. 0.04 rounds to 0.0 and
                // is dropped, while 0.05 rounds to 0.1 and is kept.
                if(Math.round(percent*10)/10.0>0){
                    newpieEntries.add(new PieEntry(unitDay.getAlarmCount()));
                    pieUnits.add(unitDay);
                }
            }
        }
        mCarTeamAnalyseView.getPieChartData(newpieEntries, pieUnits);
        mCarTeamAnalyseView.getUnitDayList(unitDayList);
    }

    /**
     * Builds one combined bar and line chart per month group. The group's position in the list
     * selects its colours.
     */
    private void setCombinedData(ArrayList<MonthList> monthLists){
        if(monthLists==null) return;
        ArrayList<CombinedData> list = new ArrayList<>();
           for (int i=0;i<monthLists.size();i++){
               int max=0;
               for(monthUnitDay monthunitday :monthLists.get(i).getUnitMonthList()){
                   if(max < monthunitday.getMonthSumAlarm() ){
                       max= monthunitday.getMonthSumAlarm();
                   }
               }
               // Rounds the largest monthly sum down to a multiple of ten and adds ten, so the
               // stored axis ceiling always exceeds the maximum. For example, 37 gives 40, 40
               // gives 50, and 0 gives 10.
               int maxMonthSumAlarm=max/10*10+10;
               monthLists.get(i).setMaxMonthSumAlarm(maxMonthSumAlarm);
               CombinedData data = new CombinedData();
               data.setData(generateBarData(monthLists.get(i).getUnitMonthList(),i));
               data.setData(generateLineData(monthLists.get(i).getUnitMonthList(),i));
               list.add(data);
           }

          mCarTeamAnalyseView.setCombinedData(list,monthLists);
    }

    /**
     * Plots the monthly average alarm count for the last six months at x positions 1 to 6. Months
     * the server did not report stay at zero.
     */
    private LineData generateLineData(ArrayList<monthUnitDay> unitdaylist,int i) {
        LineData d = new LineData();
        ArrayList<Entry> entries = new ArrayList<>();
        ArrayList<monthUnitDay> unitdaylist_copy=new ArrayList<>();
        // Six zero-valued placeholders are built from the month strings, so the chart always has
        // six points. Server entries are matched to them by exact monthTime string equality.
        List<String> monthstringlist = DateUtils.getMonthDay(6);//获取当前最近半年的月
        for (int i1=0;i1<monthstringlist.size();i1++){
            monthUnitDay monthunitday=new monthUnitDay();
            String stringmonth = monthstringlist.get(i1);
            monthunitday.setMonthTime(stringmonth);
            monthunitday.setMonthavgAlarm(0);
            unitdaylist_copy.add(monthunitday);
        }
        if(unitdaylist!=null&&unitdaylist.size()>0){
            for (monthUnitDay monthUnitDay1 :unitdaylist){

                for (monthUnitDay monthUnitDay2 : unitdaylist_copy){
                    if(monthUnitDay2.getMonthTime().equals(monthUnitDay1.getMonthTime())){
                        monthUnitDay2.setMonthavgAlarm(monthUnitDay1.getMonthavgAlarm());
                        // Only the first placeholder with a matching month is updated. Server
                        // months outside the six-month window match nothing and are ignored.
                        break;
                    }
                }
                
             }
       }
        // This loop reads placeholders 0 to 5, so it depends on getMonthDay(6) returning at least
        // six months.
        for (int index = 1; index <= 6; index++) {
            entries.add(new Entry(index, unitdaylist_copy.get(index-1).getMonthavgAlarm()));
        }
        LineDataSet set = new LineDataSet(entries, "");
        set.setColor(Linecolors.get(i));  //线条颜色
        set.setLineWidth(2f);  //线宽
        set.setCircleColor(Linecolors.get(i));  //折点圆的颜色
        set.setCircleRadius(3f);  //折点圆的半径
        set.setMode(LineDataSet.Mode.LINEAR); //线模式
        set.setDrawValues(false);//不显示各点的值
        set.setValueTextSize(10f);
        set.setValueTextColor(Linecolors.get(i));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);//设置为左侧坐标轴
        d.addDataSet(set);
        d.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // The cast truncates toward zero, so 3.9 is shown as "3", not rounded.
                int testvalue = (int) value;//无小数
                return testvalue + "";
            }
        });
        return d;

    }

    /**
     * Works like generateLineData but plots the monthly alarm sums as bars, filling missing months
     * with zero.
     */
    private BarData generateBarData(ArrayList<monthUnitDay> unitdaylist,int i) {

        ArrayList<BarEntry> entries3 = new ArrayList<>();
        ArrayList<monthUnitDay> unitdaylist_copy=new ArrayList<>();

        List<String> monthstringlist = DateUtils.getMonthDay(6);//获取当前最近半年的月
        for (int i1=0;i1<monthstringlist.size();i1++){
            monthUnitDay monthunitday = new monthUnitDay();
            String stringmonth = monthstringlist.get(i1);
            monthunitday.setMonthTime(stringmonth);
            monthunitday.setMonthSumAlarm(0);
            unitdaylist_copy.add(monthunitday);
        }
        if(unitdaylist!=null&&unitdaylist.size()>0){
            for (monthUnitDay monthUnitDay1 :unitdaylist){
                for (monthUnitDay monthUnitDay2 : unitdaylist_copy){
                    if(monthUnitDay2.getMonthTime().equals(monthUnitDay1.getMonthTime())){
                        monthUnitDay2.setMonthSumAlarm(monthUnitDay1.getMonthSumAlarm());
                        break;
                    }
                }

            }
        }
        for (int index = 1; index <= 6; index++)
            entries3.add(new BarEntry(index, unitdaylist_copy.get(index-1).getMonthSumAlarm()));

        BarDataSet set3 = new BarDataSet(entries3, "");
        set3.setColors(new int[]{Barcolors.get(i)});
        set3.setDrawValues(false);//不显示各点的值
        set3.setValueTextColor(Barcolors.get(i));//各个点颜色
        set3.setValueTextSize(10f);
        set3.setAxisDependency(YAxis.AxisDependency.LEFT);

        BarData d = new BarData(set3);
        d.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                int testvalue = (int) value;//无小数
                return testvalue + "";
            }
        });
        // With the bars at x positions one unit apart, a width of 0.45 leaves a gap slightly wider
        // than each bar.
        d.setBarWidth(0.45f);

        return d;
    }

    /**
     * onBefore and onAfter bracket the request with the view's loading indicator. onResponse feeds
     * the pie first and then the combined charts.
     */
    public  class MyStringCallback extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
            Log.e(TAG, "loading");
            mCarTeamAnalyseView.showLoading();

        }

        @Override
        public void onAfter(int id) {
            Log.e(TAG, "Sample-okHttp");
            mCarTeamAnalyseView.hideLoading();

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            mCarTeamAnalyseView.hideLoading();
        }

        @Override
        public void onResponse(String response, int id) {
            result = JSONUtils.fromJson(response, Result.class);
            // A non-zero code leaves the previous vehicleTeamAnalyse and charts untouched and only
            // hides the loading indicator.
            if (result.getCode() == 0) {
                vehicleTeamAnalyse = result.getData(VehicleTeamAnalyse.class);
                setPieChartData(vehicleTeamAnalyse.getThirtyDayAlarmList());
                setCombinedData(vehicleTeamAnalyse.getMonthLists());

            } else {
                mCarTeamAnalyseView.hideLoading();

            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);

        }
    }

    /**
     * 设置图表颜色
     */
    private ArrayList<Integer> Barcolors =new ArrayList<>();
    /**
     * Each list holds its palette repeated five times, so group index i and index i plus the
     * palette length get the same colour.
     */
    private ArrayList<Integer> Linecolors=new ArrayList<>();
    private void setColor(){
        for (int c = 0; c < 5; c++) {
            for (int e : MPChartLibColor.MPChartLibColor1)
                Linecolors.add(e);
        }
        for (int c = 0; c < 5; c++) {
            for (int e : MPChartLibColor.MPChartLibColor2)
                Barcolors.add(e);
        }
    }

    //百分比保留小数点后一位，四舍五入
    public static double changeDouble(Double d) {
        // The BigDecimal is built from the double's decimal form. A null argument throws when
        // unboxed, and NaN or infinity throws NumberFormatException.
        BigDecimal bg = BigDecimal.valueOf(d);
        // Keeps one decimal, rounding half up: 12.345 gives 12.3 and 12.35 gives 12.4.
        return bg.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
