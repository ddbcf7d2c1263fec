package com.zalvatra.teamapp.adapter;

import android.content.Context;

import com.zalvatra.teamapp.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * The day strip of the trajectory screen: RealTimeVideoChannelAdapter over the days as "MM-dd"
 * labels. mPosition is the inherited static field.
 */
public class DateAdapter extends RealTimeVideoChannelAdapter {

    public DateAdapter(Context mContext, ArrayList<Date> dates, int position) {
        super(mContext, labels(dates), position);
    }

    private static ArrayList<String> labels(ArrayList<Date> dates) {
        ArrayList<String> labels = new ArrayList<>();
        for (Date date : dates) {
            labels.add(DateUtils.getTimeChange(date, "MM-dd"));
        }
        return labels;
    }
}
