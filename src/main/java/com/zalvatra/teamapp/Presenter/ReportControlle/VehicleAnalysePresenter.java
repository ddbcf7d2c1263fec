/*
 * Loads a vehicle's alarm analysis and alarm ranking over HTTP and turns the JSON replies into
 * headline figures, bar and line chart entries and a ranking list for a Car_caranalyView. Each
 * public fetch method builds a GET request carrying the stored auth header and hands it a
 * callback. The callback parses the body into Result, checks for code 0 and passes the data to the
 * set methods, which push it to the view. Both callbacks write the shared result field and report
 * every failure through showError with the no_network string.
 */
package com.zalvatra.teamapp.Presenter.ReportControlle;

import android.content.Context;
import android.util.Log;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.app.BaseApplication;
import com.zalvatra.teamapp.app.IConstants;
import com.zalvatra.teamapp.app.UrlConstants;
import com.zalvatra.teamapp.model.ReportControlle.RankingAlarm;
import com.zalvatra.teamapp.model.ReportControlle.VehicleAnalyse;
import com.zalvatra.teamapp.model.ReportControlle.VehicleAnalyseBase;
import com.zalvatra.teamapp.model.Result;
import com.zalvatra.teamapp.utils.DateUtils;
import com.zalvatra.teamapp.utils.JSONUtils;
import com.zalvatra.teamapp.view.Car_caranalyView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class VehicleAnalysePresenter {
    private static final String TAG = "VehicleAnalysePresenter";
    private Car_caranalyView mCarAnalyseView; //View层
    private Context mcontext;

    /**
     * Holds the most recently parsed reply. Both callbacks write it, so after overlapping requests
     * it reflects whichever response was parsed last.
     */
    private Result result;

    /**
     * The context is used only to look up the error string shown on failure.
     */
    public VehicleAnalysePresenter(Car_caranalyView carAnalyseView, Context context) {
        mCarAnalyseView = carAnalyseView;
        mcontext = context;

    }

    /**
     * 获取数据
     *
     * @return void
     */
    public void getVehicleAnalyse(int Id) {
        // An Id of -1 sends nothing and calls no view method, so no loading indicator appears. The
        // path is the analyse constant, then Id, then the unit id stored in preferences, falling
        // back to 0 when none is saved; e.g. Id 12 with unit 3 appends "12/3".
        if (Id != -1) {
            OkHttpUtils.get().addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, "")).url(UrlConstants.GETVEHICLEANALYSE + Id
                    + "/" + BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID, 0)).build().execute(new VehicleAnalyseCallback());
            Log.d("asd", "123:" + UrlConstants.GETVEHICLEANALYSE + Id );
        }
    }
    /**
     * 查询车辆报警的每天信息和每月的信息
     */
    public void getVehicleAnalyseZF(String vehicleNum,int vehicleColor) {

        // Unlike getVehicleAnalyse, this variant identifies the vehicle by number and colour as
        // query parameters and drops the last character of the analyse URL constant, so no Id or
        // unit id goes into the path. The colour int is sent as its decimal string, e.g. 2 becomes
        // "2". It shares VehicleAnalyseCallback, so the reply is handled identically.
        Map<String, String> map = new HashMap<>();
        map.put("vehicleNum", vehicleNum);
        map.put("vehicleColor", vehicleColor + "");
        OkHttpUtils.get().addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                .url(UrlConstants.GETVEHICLEANALYSE.substring(0, UrlConstants.GETVEHICLEANALYSE.length() - 1))
                .params(map).build().execute(new VehicleAnalyseCallback());

    }
    /**
     * Shows loading before the request and hides it after, whatever the outcome, so the indicator
     * goes away even when no ranking request follows.
     */
    public class VehicleAnalyseCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {
            Log.e(TAG, "loading");
            mCarAnalyseView.showLoading();

        }

        @Override
        public void onAfter(int id) {
            Log.e(TAG, "Sample-okHttp");
            mCarAnalyseView.hideLoading();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            mCarAnalyseView.showError(mcontext.getString(R.string.no_network));
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                // A non-zero code, a parse failure and a network error all show the same message,
                // so the view cannot tell them apart.
                result = JSONUtils.fromJson(response, Result.class);
                if (result.getCode() == 0) {
                    // Success receives the raw body before the data is applied; if a later step
                    // throws, the view gets Success followed by showError.
                    mCarAnalyseView.Success(response, result.getCode());
                    // A null data object makes the next call throw, landing in the catch below.
                    // Headline numbers are set first, so a failure in either chart step leaves
                    // them already on screen.
                    VehicleAnalyse vehicleAnalyse = result.getData(VehicleAnalyse.class);
                    // 界面上设置的数据
                    setVehicleAnalyseDate(vehicleAnalyse);
                    // 设置里程数据
                    setDayAndMileage(vehicleAnalyse.getVehicleDayList());
                    setMonthMileage(vehicleAnalyse.getVehicleMonths());
                } else {
                    mCarAnalyseView.showError(mcontext.getString(R.string.no_network));
                }
            } catch (Exception e) {
                Log.d(TAG, "异常信息:" + e.getMessage());
                mCarAnalyseView.showError(mcontext.getString(R.string.no_network));
            }
        }

        /**
         * Only logs; the progress value is not passed to the view.
         */
        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }
    }

    /**
     * 设置界面上的数据
     *
     * @param vehicleAnalyse
     * @return void
     */
    private void setVehicleAnalyseDate(VehicleAnalyse vehicleAnalyse) {
        // Each total is passed together with its average; the averages arrive as strings and are
        // forwarded unchanged.
        int mTodayMileageNum = vehicleAnalyse.getDaySumAlarm();
        String mTodayMileagePingJunNum = vehicleAnalyse.getAvgDayAlarm();
        mCarAnalyseView.setTodayMileageNum(mTodayMileageNum, mTodayMileagePingJunNum);
        int mMonthMileageNum = vehicleAnalyse.getMonthSumAlarm();
        String mMonthMileagePingJunNum = vehicleAnalyse.getAvgMonthAlarm();
        mCarAnalyseView.setMonthMileageNum(mMonthMileageNum, mMonthMileagePingJunNum);
    }


    /**
     * 设置界面上每天的数据
     *
     * @param dayAndMileage
     * @return void
     */
    private void setDayAndMileage(ArrayList<VehicleAnalyse.DayAndMileage> dayAndMileage) {
        // Builds one zero-filled slot per date DateUtils returns for the current date, so days
        // with no server entry still get a bar of height 0.
        ArrayList<VehicleAnalyse.DayAndMileage> dayAndMileageArr = new ArrayList<>();
        // 创建这个月的所有的每天
        List<String> daylist = DateUtils.getAllTheDateOftheMont(new Date());
        for (int i = 0; i < daylist.size(); i++) {
            VehicleAnalyse.DayAndMileage dayAndMileage1 = new VehicleAnalyse.DayAndMileage();
            dayAndMileage1.setDayTime(daylist.get(i));
            dayAndMileage1.setDayAlarm(0);
            dayAndMileageArr.add(dayAndMileage1);
        }
        // 将返回的数据按日期填入上面创建的列表
        //判断不为空
        if (null != dayAndMileage && dayAndMileage.size() > 0) {
            // Matches by exact string equality of the day field. The break keeps the first server
            // entry for a date, and server dates with no matching slot are ignored. The cost is
            // slots times entries comparisons.
            for (VehicleAnalyse.DayAndMileage day : dayAndMileageArr) {
                for (VehicleAnalyse.DayAndMileage day1 : dayAndMileage) {
                    if (day.getDayTime().equals(day1.getDayTime())) {
                        day.setDayAlarm(day1.getDayAlarm());
                        break;
                    }
                }
            }
        }
        // Max is the largest daily count, starting at 0, so it stays 0 when every count is zero.
        // The bar x value is the slot index, not the day itself: if the third slot's date has 5
        // alarms and the rest have none, the bar at x=2 has height 5 and Max is 5.
        int Max = 0;
        ArrayList<BarEntry> values = new ArrayList<>();
        for (int i = 0; i < daylist.size(); i++) {
            if (Max < dayAndMileageArr.get(i).getDayAlarm()) {
                Max = dayAndMileageArr.get(i).getDayAlarm();
            }
            values.add(new BarEntry(i, dayAndMileageArr.get(i).getDayAlarm()));
        }
        mCarAnalyseView.DrawDayMileageBarDate(values, Max);
    }

    /**
     * 设置每月的数据
     *
     * @param monthAndMileage
     * @return void
     */
    private void setMonthMileage(ArrayList<VehicleAnalyse.MonthAndMileage> monthAndMileage) {
        // Slots come from DateUtils.getMonthDay(6), each starting at zero for both the count and
        // the average, so months without data plot as 0.
        ArrayList<VehicleAnalyse.MonthAndMileage> monthAndMileageArr = new ArrayList<>();
        // 创建月份列表
        List<String> daylist = DateUtils.getMonthDay(6);
        for (int i = 0; i < daylist.size(); i++) {
            VehicleAnalyse.MonthAndMileage monthAndMileage1 = new VehicleAnalyse.MonthAndMileage();
            monthAndMileage1.setYearMonth(daylist.get(i));
            monthAndMileage1.setMonthAlarm(0);
            monthAndMileage1.setAvgMonthAlarm(0);
            monthAndMileageArr.add(monthAndMileage1);
        }
        // 将返回的数据按月份填入上面创建的列表
        //判断不为空
        if (null != monthAndMileage && monthAndMileage.size() > 0) {
            // Copies both the count and the average from the first server entry whose yearMonth
            // equals the slot's; server months with no matching slot are dropped.
            for (VehicleAnalyse.MonthAndMileage monthday : monthAndMileageArr) {
                for (VehicleAnalyse.MonthAndMileage monthday1 : monthAndMileage) {
                    if (monthday.getYearMonth().equals(monthday1.getYearMonth())) {
                        monthday.setMonthAlarm(monthday1.getMonthAlarm());
                        monthday.setAvgMonthAlarm(monthday1.getAvgMonthAlarm());
                        break;
                    }
                }
            }
        }

        // Max is taken from the monthly counts only. The average series does not raise it, so an
        // average above every count is not reflected in the value sent to the view.
        int Max = 0;
        ArrayList<Entry> Myvalues = new ArrayList<>();
        for (int i = 0; i < daylist.size(); i++) {
            if (Max < monthAndMileageArr.get(i).getMonthAlarm()) {
                Max = monthAndMileageArr.get(i).getMonthAlarm();
            }
            Myvalues.add(new Entry(i, monthAndMileageArr.get(i).getMonthAlarm()));
        }

        // The average series uses the same x indexes as the count series, so the two lines align
        // month by month.
        ArrayList<Entry> Qianvalues = new ArrayList<>();
        for (int i = 0; i < daylist.size(); i++) {
            Qianvalues.add(new Entry(i, monthAndMileageArr.get(i).getAvgMonthAlarm()));
        }

        mCarAnalyseView.DrawMileageLine(Myvalues, Qianvalues, Max);
    }

    /**
     * 获取排名数据
     *
     * @return void
     */
    public void getVehicleRanking(int Id) {
        // The path order is the reverse of getVehicleAnalyse: unit id first, then Id; e.g. unit 3
        // and Id 12 append "3/12". An Id of -1 sends nothing.
        if (Id != -1) {
            OkHttpUtils.get().addHeader("auth", BaseApplication.mSpfProxy.getString(IConstants.mSpre_Constants.USER_AUTH, ""))
                    .url(UrlConstants.GETVEHICLERANKING
                            + BaseApplication.mSpfProxy.getInt(IConstants.mSpre_Constants.UNITID, 0) + "/"
                            + Id).build().execute(new VehicleRankingCallback());
        }
    }


    /**
     * Handles the ranking reply. Its onBefore only logs and never shows loading, yet each exit
     * path hides it, so it hides the indicator whether or not this request showed it.
     */
    public class VehicleRankingCallback extends StringCallback {

        @Override
        public void onBefore(Request request, int id) {
            Log.e(TAG, "loading");
        }

        @Override
        public void onAfter(int id) {
            Log.e(TAG, "Sample-okHttp");
            mCarAnalyseView.hideLoading();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            mCarAnalyseView.showError(mcontext.getString(R.string.no_network));
            mCarAnalyseView.hideLoading();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                result = JSONUtils.fromJson(response, Result.class);
                if (result.getCode() == 0) {
                    // RankingAlarm supplies both the user's own figure and the list; the own
                    // figure is applied first.
                    RankingAlarm rankingAlarm = result.getData(RankingAlarm.class);
                    SetDateMyMileageNumber(rankingAlarm);
                    // If rankingAlarm is null, the call above does nothing and getRankingList throws. The
                    // catch block then shows the error and hides loading.
                    SetDateMileageQianList(rankingAlarm.getRankingList());
                } else {
                    mCarAnalyseView.showError(mcontext.getString(R.string.no_network));
                    mCarAnalyseView.hideLoading();
                }
            } catch (Exception e) {
                Log.d(TAG, "异常信息:" + e.getMessage());
                mCarAnalyseView.showError(mcontext.getString(R.string.no_network));
                mCarAnalyseView.hideLoading();
            }
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            Log.e(TAG, "inProgress:" + progress);
        }
    }

    /**
     * 设置我的排名数据
     *
     * @param rankingAlarm
     * @return void
     */
    public void SetDateMyMileageNumber(RankingAlarm rankingAlarm) {
        // A null argument is ignored, leaving the view's previous value in place.
        if (rankingAlarm != null) {
            mCarAnalyseView.SetDateMyMileageNumber(rankingAlarm.getDateMyAlarmNumber());
        }
    }

    /**
     * 设置排名列表数据
     *
     * @param rankingArr
     * @return void
     */
    public void SetDateMileageQianList(ArrayList<RankingAlarm.Ranking> rankingArr) {
        // A null or empty list leaves the view's current list unchanged rather than clearing it.
        if (rankingArr != null) {
            if (rankingArr.size() > 0) {
                ArrayList<VehicleAnalyseBase> vehicleAnalyseBaseArr = new ArrayList<>();
                for (RankingAlarm.Ranking ranking : rankingArr) {
                    VehicleAnalyseBase vehicleAnalyseBase = new VehicleAnalyseBase();
                    // Each ranking entry maps its position to the serial number, its registration
                    // number to the centre text and its alarm count into the car_month_mileage
                    // field. Order follows the server's list.
                    vehicleAnalyseBase.setSerial_number(ranking.getRanking());
                    vehicleAnalyseBase.setCenterInfo(ranking.getRegistrationNo());
                    vehicleAnalyseBase.setCar_month_mileage(ranking.getAlarm());
                    vehicleAnalyseBaseArr.add(vehicleAnalyseBase);
                }
                mCarAnalyseView.SetDateMileageQianList(vehicleAnalyseBaseArr);
            }
        }
    }

}
