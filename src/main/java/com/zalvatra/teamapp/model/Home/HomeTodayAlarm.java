/*
 * Serializable pair of a registration number and an int alarm count, with a one-decimal rounding
 * helper.
 */
package com.zalvatra.teamapp.model.Home;

import java.io.Serializable;
import java.math.BigDecimal;

public class HomeTodayAlarm implements Serializable {
    private String registrationNo;
    private int todayAlarm;

    public String getRegistrationNo() {
        return registrationNo;
    }

    public void setRegistrationNo(String registrationNo) {
        this.registrationNo = registrationNo;
    }

    /**
     * Rounds half up to one decimal, so 7.25 becomes 7.3 and -2.25 becomes -2.3. A null argument
     * throws NullPointerException when it is unboxed.
     */
    public double changeDouble(Double oldDouble) {
        BigDecimal bg = BigDecimal.valueOf(oldDouble);
        return bg.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public int getTodayAlarm() {
        return todayAlarm;
    }

    public void setTodayAlarm(int todayAlarm) {
        this.todayAlarm = todayAlarm;
    }

}
