// Stand-in for Android-PickerView's TimePickerView: a dialog with a DatePicker (year/month/day types) and number fields (hour/minute/second types); 确定 reports the Date.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] TIME_FIELDS = {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] TIME_MAX = {23, 59, 59};
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar date, startDate, endDate;
    private final String[] labels;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Calendar date,
                          Calendar startDate, Calendar endDate, String[] labels) {
        super(context);
        this.listener = listener;
        this.type = type;
        this.date = date;
        this.startDate = startDate;
        this.endDate = endDate;
        this.labels = labels;
    }

    @Override
    protected AlertDialog.Builder dialog() {
        final Calendar chosen = (Calendar) date.clone();
        final LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        DatePicker datePicker = null;
        // Any year, month or day switch shows the whole system DatePicker; the library shows a
        // wheel only for each field switched on.
        if (type[0] || type[1] || type[2]) {
            datePicker = new DatePicker(context);
            if (startDate != null) datePicker.setMinDate(startDate.getTimeInMillis());
            if (endDate != null) datePicker.setMaxDate(endDate.getTimeInMillis());
            datePicker.updateDate(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH));
            box.addView(datePicker);
        }
        LinearLayout row = new LinearLayout(context);
        final NumberPicker[] fields = new NumberPicker[3];
        for (int i = 0; i < 3; i++) {
            if (!type[3 + i]) continue;
            fields[i] = new NumberPicker(context);
            fields[i].setMinValue(0);
            fields[i].setMaxValue(TIME_MAX[i]);
            fields[i].setValue(chosen.get(TIME_FIELDS[i]));
            row.addView(fields[i]);
            TextView label = new TextView(context);
            // Only the hour, minute and second labels appear; the library also puts the date
            // labels after their wheels.
            label.setText(labels[3 + i]);
            row.addView(label);
        }
        box.addView(row);
        final DatePicker dp = datePicker;
        return new AlertDialog.Builder(context).setView(box).setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    if (dp != null) chosen.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
                    for (int i = 0; i < 3; i++) {
                        if (fields[i] != null) chosen.set(TIME_FIELDS[i], fields[i].getValue());
                    }
                    listener.onTimeSelect(chosen.getTime(), box);
                });
    }
}
