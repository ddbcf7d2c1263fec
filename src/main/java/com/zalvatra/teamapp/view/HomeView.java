/*
 * Extends the shared loading, success and error callbacks with home-screen outputs: alarm and
 * vehicle counts, alarm count details, today's mileage entries and vehicle positions as map
 * markers.
 */
package com.zalvatra.teamapp.view;

import com.amap.api.maps.model.MarkerOptions;
import com.zalvatra.teamapp.model.AlarmBean;
import com.zalvatra.teamapp.model.Home.AlarmCountZF;
import com.zalvatra.teamapp.model.Home.HomeTodayAlarm;

import java.util.ArrayList;

public interface HomeView extends JokeView {
    /**
     * 数据请求成功
     */
    void showAlarmNumber(int alarmNum, int vehicleCount, int onlineCount,AlarmBean speeding,AlarmBean fatigue,AlarmBean other);

    void DrawVehiclePosition(ArrayList<MarkerOptions> list);

    void showAlarmNumberZF(AlarmCountZF zf);

    /**
     * 获取今日里程,当前载重,运营次数成功
     */
    void showTodayMileage(ArrayList<HomeTodayAlarm> OneLists);
}
