/*
 * Serializable group-level alarm report holding two lists: per-alarm-type totals with their share,
 * and per-alarm-type monthly series. Each MonthList pairs a type name with its months and a
 * separately stored int. Each month holds a total and a daily average. Nothing here computes
 * shares, averages or that stored int from the lists, so callers fill every value.
 */
package com.zalvatra.teamapp.model.ReportControlle;

import java.io.Serializable;
import java.util.ArrayList;

public class VehicleTeamAnalyse implements Serializable {
    /**
     * Each UnitDay entry carries an alarm type id, name, count and share, so this list is keyed by
     * alarm type rather than by day.
     */
    private ArrayList<UnitDay> thirtyDayAlarmList;//单位的日总计数
    private ArrayList<MonthList> monthAlarmList;//单位的月统计

    public ArrayList<UnitDay> getThirtyDayAlarmList() {
        return thirtyDayAlarmList;
    }

    public void setThirtyDayAlarmList(ArrayList<UnitDay> thirtyDayAlarmList) {
        this.thirtyDayAlarmList = thirtyDayAlarmList;
    }

    /**
     * The accessor names end in MonthLists while the field is monthAlarmList. Getter-based tools
     * and field-based ones, including Java serialization, therefore name this list differently.
     */
    public ArrayList<MonthList> getMonthLists() {
        return monthAlarmList;
    }

    public void setMonthLists(ArrayList<MonthList> monthAlarmList) {
        this.monthAlarmList = monthAlarmList;
    }

    public static class UnitDay implements Serializable {
        private String alarmTypeId;  //类型ID
        private int alarmCount;  //告警数
        /**
         * The share is free text set separately from alarmCount, and changing the count does not
         * update it.
         */
        private String roportion; //占比
        private String alarmTypeName; //类型

        public String getRoportion() {
            return roportion;
        }

        public void setRoportion(String roportion) {
            this.roportion = roportion;
        }

        public String getAlarmTypeName() {
            return alarmTypeName;
        }

        public void setAlarmTypeName(String alarmTypeName) {
            this.alarmTypeName = alarmTypeName;
        }

        public String getAlarmTypeId() {
            return alarmTypeId;
        }

        public void setAlarmTypeId(String alarmTypeId) {
            this.alarmTypeId = alarmTypeId;
        }

        public int getAlarmCount() {
            return alarmCount;
        }

        public void setAlarmCount(int alarmCount) {
            this.alarmCount = alarmCount;
        }
    }

    /**
     * Monthly series for one alarm type. maxMonthSumAlarm is an int held alongside the list.
     */
    public static class MonthList implements Serializable {
        private String alarmTypeName;
        /**
         * Nothing here derives this value from unitMonthList, so it must be set again whenever the
         * list's totals change.
         */
        private int  maxMonthSumAlarm;
       private ArrayList<monthUnitDay> unitMonthList;

        public int getMaxMonthSumAlarm() {
            return maxMonthSumAlarm;
        }

        public void setMaxMonthSumAlarm(int maxMonthSumAlarm) {
            this.maxMonthSumAlarm = maxMonthSumAlarm;
        }

        public String getAlarmTypeName() {
            return alarmTypeName;
        }

        public void setAlarmTypeName(String alarmTypeName) {
            this.alarmTypeName = alarmTypeName;
        }

        public ArrayList<monthUnitDay> getUnitMonthList() {
            return unitMonthList;
        }

        public void setUnitMonthList(ArrayList<monthUnitDay> unitMonthList) {
            this.unitMonthList = unitMonthList;
        }


        /**
         * Static nested class, so it needs no enclosing MonthList instance. Its accessors are
         * named MonthavgAlarm and MonthTime, while the fields are avgDayAlarmOfMonth and
         * yearMonth.
         */
        public static class monthUnitDay implements Serializable {
            private int monthSumAlarm;// 月总告警
            private int avgDayAlarmOfMonth;// 月日均告警
            private String yearMonth;//年月

            public int getMonthavgAlarm() {
                return avgDayAlarmOfMonth;
            }

            public void setMonthavgAlarm(int monthavgAlarm) {
                this.avgDayAlarmOfMonth = monthavgAlarm;
            }

            public int getMonthSumAlarm() {
                return monthSumAlarm;
            }

            public void setMonthSumAlarm(int monthSumAlarm) {
                this.monthSumAlarm = monthSumAlarm;
            }


            public String getMonthTime() {
                return yearMonth;
            }

            public void setMonthTime(String monthTime) {
                this.yearMonth = monthTime;
            }
        }
    }
}
