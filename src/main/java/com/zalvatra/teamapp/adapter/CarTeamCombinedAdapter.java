/*
 * Renders one combined bar-and-line chart per CombinedData item, with an alarm type name, four
 * scale labels and two coloured dots taken from a parallel list of MonthList entries at the same
 * position. The constructor fills the six month labels and the colour lists. getView reuses or
 * inflates an iteam_carteambarchat row, styles the chart in setBarChart, sets the data, redraws
 * it, and then bindView fills the text views. Both monthListList and the colour lists are indexed
 * by row position, so they must cover every item of the adapter.
 */
package com.zalvatra.teamapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.zalvatra.teamapp.R;
import com.zalvatra.teamapp.model.ReportControlle.VehicleTeamAnalyse;
import com.zalvatra.teamapp.utils.DateUtils;
import com.zalvatra.teamapp.widget.MPchatView.MPChartLibColor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CarTeamCombinedAdapter extends ArrayAdapter<CombinedData> {
    /**
     * Parallel to the adapter's CombinedData items: entry i supplies the name and maximum for row
     * i.
     */
    private List<VehicleTeamAnalyse.MonthList> monthListList;
    private ArrayList<Integer> Barcolors = new ArrayList<Integer>();
    private ArrayList<Integer> Linecolors = new ArrayList<Integer>();
    /**
     * Six x-axis labels, read as mMonths[x - 1] by the formatter; the constructor replaces all six
     * defaults.
     */
    protected String[] mMonths = new String[]{
            "二月", "三月", "四月",
            "五月", "六月", "七月"
    };
    private Context mContext;

    public CarTeamCombinedAdapter(Context context, List<CombinedData> objects, List<VehicleTeamAnalyse.MonthList> monthListList) {
        super(context, 0, objects);
        this.mContext = context;
        this.monthListList = monthListList;
        setColor();
        // Fills the array back to front: getMonth(0) lands in the last slot and getMonth(5) in the
        // first, so x = 6 shows getMonth(0).
        for (int i = 0; i < 6; i++) {
            mMonths[5 - i] = DateUtils.getMonth(i);
        }
    }

    private class ViewHolder {
        TextView tv_dot1, tv_dot2;
        CombinedChart chart;
        TextView tv_carteam_name, mileage1, mileage2, mileage3, mileage4;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;

        CombinedData data = getItem(i);

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.iteam_carteambarchat, null);
            holder.chart = (CombinedChart) convertView.findViewById(R.id.chart);
            holder.tv_carteam_name = (TextView) convertView.findViewById(R.id.tv_carteam_name);

            holder.mileage1 = (TextView) convertView.findViewById(R.id.mileage1);
            holder.mileage2 = (TextView) convertView.findViewById(R.id.mileage2);
            holder.mileage3 = (TextView) convertView.findViewById(R.id.mileage3);
            holder.mileage4 = (TextView) convertView.findViewById(R.id.mileage4);
            holder.tv_dot1 = (TextView) convertView.findViewById(R.id.tv_dot1);
            holder.tv_dot2 = (TextView) convertView.findViewById(R.id.tv_dot2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Styling runs before setData on every bind, so a recycled chart is styled again and its Y
        // animation restarts each time the row is shown.
        setBarChart(holder.chart, data, i);
        // set data
        holder.chart.setData(data);
        holder.chart.invalidate();

        bindView(holder, i);

        return convertView;
    }

    private void bindView(ViewHolder holder, int position) {
        holder.tv_carteam_name.setText(monthListList.get(position).getAlarmTypeName());

        // round a quarter of the maximum up to the next multiple of ten
        int step = monthListList.get(position).getMaxMonthSumAlarm() / 4;
        // Rounds a quarter of the maximum up to a multiple of ten. Example: max 1234 gives 308, x
        // = 2 and step 310, so the labels read 1240, 930, 620, 310. A quarter already on a
        // multiple of ten still rises by ten: 1200 gives 300, then 310. A max of 0 gives 10.
        int x = 10 - (step % 10);
        step = step + x;
        holder.mileage1.setText(step * 4 + "");
        holder.mileage2.setText(step * 3 + "");
        holder.mileage3.setText(step * 2 + "");
        holder.mileage4.setText(step + "");
        // Colours are picked by position from the lists built by setColor, so position must stay
        // below their length, which is five times the palette size.
        holder.tv_dot1.setTextColor(Barcolors.get(position));
        holder.tv_dot2.setTextColor(Linecolors.get(position));

    }


    private void setBarChart(CombinedChart barChart, CombinedData d, int position) {
        // Turns on value labels for every data set in this item before the item is handed to the
        // chart.
        d.setDrawValues(true);
        Description description = barChart.getDescription();
        description.setEnabled(false);
        // scaling can now only be done on x- and y-axis separately
        barChart.setPinchZoom(false);

        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);

        barChart.setHighlightFullBarEnabled(false);


        barChart.setHighlightPerTapEnabled(true);
        barChart.setMaxHighlightDistance(20f);

        barChart.setTouchEnabled(true);
        barChart.setDragEnabled(true);
        barChart.setScaleEnabled(true);


        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(10f);

        xAxis.setTextColor(mContext.getResources().getColor(R.color.gray_c));
        xAxis.setDrawAxisLine(false);
        xAxis.setAxisLineColor(mContext.getResources().getColor(R.color.gray_c));
        xAxis.setAxisLineWidth(2f);
        // A minimum of 0 with granularity 1 puts labels on whole x values; the maximum set below
        // adds a quarter unit past the last point.
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // x = 0 and x = 7 are the blank ends, and x = 1 to 6 map to mMonths[0] to
                // mMonths[5], so 3 gives mMonths[2]. Higher values wrap through the modulo, so 8
                // gives mMonths[1], and fractional values are truncated first.
                if (value == 0 || value == mMonths.length + 1) {
                    return "";
                }
                return mMonths[(int) (value - 1) % mMonths.length];
            }
        });

        xAxis.setAxisMaximum(d.getXMax() + 0.25f);

        int y = monthListList.get(position).getMaxMonthSumAlarm();
        // The left axis uses the raw maximum, while bindView's text labels use the rounded-up
        // value. This axis is disabled below.
        barChart.getAxisLeft().setAxisMaximum(y);

        // Bars are drawn first, so the line appears on top of them.
        CombinedChart.DrawOrder[] sort = {
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE
        };
        barChart.setDrawOrder(sort);

        Legend legend = barChart.getLegend();
        legend.setEnabled(true);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setEnabled(false);
        // Animates the Y values over 3000 ms.
        barChart.animateY(3000);
    }

    /**
     * Appends five copies of each palette so bindView can read a colour by row position.
     */
    private void setColor() {
        // Bar colours come from MPChartLibColor2 and line colours from MPChartLibColor1; row i
        // gets entry i of each list, wrapping back to the palette's start after one palette
        // length.
        for (int i = 0; i < 5; i++) {
            for (int x : MPChartLibColor.MPChartLibColor1) {
                Linecolors.add(x);
            }
            for (int x : MPChartLibColor.MPChartLibColor2) {
                Barcolors.add(x);
            }
        }
    }

    /**
     * Rounds half-up to one decimal using the shortest decimal form of d, e.g. 2.25 gives 2.3 and
     * 0.15 gives 0.2. A null argument throws.
     */
    public static double changeDouble(Double d) {
        BigDecimal bigDecimal = BigDecimal.valueOf(d);
        BigDecimal prettyBigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
        return prettyBigDecimal.doubleValue();
    }


}
