/*
 * Serves report and alarm-list endpoints, computing each reply on request from the shared Data
 * held by the Req. Every handler except the alarm-type list first checks the signed-in account
 * against the uid or unit named in the path or query through Req.own, then filters Req.alarms (the
 * unit fleet's alarms, newest first) by vehicle, type, month or day. Monthly series cover the
 * current month and the five before it. Their daily averages divide by the days so far in the
 * current month and by the full length of past months. Lists are paged with Req.page, except
 * judged, which skips the client's lastSize and takes the path's size.
 */
package stubserver;

import static stubserver.Req.fail;
import static stubserver.Req.m;
import static stubserver.Req.ok;
import static stubserver.Req.page;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Vehicle / fleet analysis, ranking, appeals, and the ZF lists: identity checks, handled alarms, risk reports, judged alarms. */
final class ReportRoutes {
    static final String[] FACE_RESULTS = {"匹配成功", "匹配失败", "超时", "没有启用该功能", "连接异常", "无人脸图片"};

    static void register(StubServer s) {
        s.on("GET", "report/vehicleAnalyse/{vid}/{unit}", ReportRoutes::vehicleAnalyse);
        s.on("GET", "report/vehicleAnalyse", ReportRoutes::vehicleAnalyse);
        s.on("GET", "report/vehicle/ranking/{unit}/{vid}", ReportRoutes::ranking);
        s.on("GET", "report/unitAnalyse/{unit}", ReportRoutes::unitAnalyse);
        s.on("GET", "report/alarm/appeal/{unit}", ReportRoutes::appeals);
        s.on("GET", "index/alarm/faceDetail/{uid}/{unit}/{vehicle}/{result}/{page}/{size}", ReportRoutes::faces);
        s.on("GET", "index/alarm/queryHandleInfo/{uid}/{unit}/{vehicle}/{type}/{page}/{size}", ReportRoutes::handled);
        s.on("GET", "index/alarm/queryHandleInfo", ReportRoutes::handledOnDay);
        s.on("GET", "base/BaseAlarmType", r -> {
            r.user();
            return ok(r.d.alarmTypes.stream().map(t -> m("alarmCode", t.id, "alarmType", t.name)).collect(Collectors.toList()));
        });
        s.on("GET", "index/alarm/monthlyRiskReport", ReportRoutes::monthly);
        s.on("GET", "index/alarm/judgedmDetail/{uid}/{unit}/{type}/{plate}/{size}", ReportRoutes::judged);
    }

    static long count(List<Data.Alarm> alarms, Predicate<Data.Alarm> p) { return alarms.stream().filter(p).count(); }

    static boolean in(YearMonth m, long t) { return YearMonth.from(Data.date(t)).equals(m); }

    static int daysSoFar(Req r, YearMonth m) {
        return m.equals(YearMonth.from(r.d.today)) ? r.d.today.getDayOfMonth() : m.lengthOfMonth();
    }

    static Object vehicleAnalyse(Req r) {
        r.own(null, r.p.isEmpty() ? null : r.p.get(1));
        Data.Vehicle v = r.vehicle(r.p.isEmpty() ? null : r.p.get(0));
        List<Data.Alarm> fleet = r.alarms(), mine = fleet.stream().filter(a -> a.vehicle == v.id).collect(Collectors.toList());
        YearMonth now = YearMonth.from(r.d.today);
        int n = r.fleet().size();
        List<Map<String, Object>> days = new ArrayList<>();
        for (LocalDate d = now.atDay(1); !d.isAfter(r.d.today); d = d.plusDays(1)) {
            LocalDate day = d;
            long c = count(mine, a -> Data.date(a.t).equals(day));
            if (c > 0) days.add(m("dayTime", Data.DAY.format(day), "dayAlarm", c));
        }
        List<Map<String, Object>> months = new ArrayList<>();
        for (int i = 5; i >= 0; i--) {
            YearMonth ym = now.minusMonths(i);
            long c = count(mine, a -> in(ym, a.t));
            months.add(m("yearMonth", ym.toString(), "monthSumAlarm", c, "avgDayAlarmOfMonth", Math.round((double) c / daysSoFar(r, ym))));
        }
        return ok(m("vehicleId", v.id, "registrationNo", v.plate, "daySumAlarm", count(mine, a -> r.today(a.t)),
                "avgDayAlarm", String.format("%.1f", (double) count(fleet, a -> r.today(a.t)) / n),
                "monthSumAlarm", count(mine, a -> in(now, a.t)),
                "avgMonthAlarm", String.format("%.1f", (double) count(fleet, a -> in(now, a.t)) / n),
                "vehicleDayList", days, "vehicleMonths", months));
    }

    static Object ranking(Req r) {
        r.own(null, r.p.get(0));
        Data.Vehicle me = r.vehicle(r.p.get(1));
        YearMonth now = YearMonth.from(r.d.today);
        List<Data.Alarm> month = r.alarms().stream().filter(a -> in(now, a.t)).collect(Collectors.toList());
        List<Data.Vehicle> order = r.fleet().stream().sorted(Comparator.comparingLong((Data.Vehicle v) -> -count(month, a -> a.vehicle == v.id))
                .thenComparing(v -> v.plate)).collect(Collectors.toList());
        List<Map<String, Object>> top = new ArrayList<>();
        for (int i = 0; i < Math.min(10, order.size()); i++) {
            Data.Vehicle v = order.get(i);
            top.add(m("ranking", i + 1, "registrationNo", v.plate, "vehicleId", v.id, "alarm", count(month, a -> a.vehicle == v.id)));
        }
        return ok(m("dateMyAlarmNumber", order.indexOf(me) + 1, "rankingList", top));
    }

    static Object unitAnalyse(Req r) {
        r.own(null, r.p.get(0));
        List<Data.Alarm> all = r.alarms();
        long since = r.d.dayStart(r.d.today.minusDays(29));
        List<Data.Alarm> thirty = all.stream().filter(a -> a.t >= since).collect(Collectors.toList());
        List<Map<String, Object>> pie = r.d.alarmTypes.stream().map(t -> m("alarmTypeId", t.id, "alarmTypeName", t.name,
                        "alarmCount", (int) count(thirty, a -> a.type.equals(t.id)))).filter(x -> (int) x.get("alarmCount") > 0)
                .sorted(Comparator.comparingInt((Map<String, Object> x) -> -(int) x.get("alarmCount"))).collect(Collectors.toList());
        pie.forEach(x -> x.put("roportion", String.format("%.1f%%", 100.0 * (int) x.get("alarmCount") / thirty.size())));
        YearMonth now = YearMonth.from(r.d.today);
        List<Data.Alarm> half = all.stream().filter(a -> !YearMonth.from(Data.date(a.t)).isBefore(now.minusMonths(5))).collect(Collectors.toList());
        List<Map<String, Object>> months = r.d.alarmTypes.stream()
                .sorted(Comparator.comparingLong((Data.AlarmType t) -> -count(half, a -> a.type.equals(t.id))))
                .filter(t -> count(half, a -> a.type.equals(t.id)) > 0).limit(5).map(t -> {
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (int i = 5; i >= 0; i--) {
                        YearMonth ym = now.minusMonths(i);
                        long c = count(half, a -> a.type.equals(t.id) && in(ym, a.t));
                        list.add(m("yearMonth", ym.toString(), "monthSumAlarm", c, "avgDayAlarmOfMonth", Math.round((double) c / daysSoFar(r, ym))));
                    }
                    return m("alarmTypeName", t.name, "unitMonthList", list);
                }).collect(Collectors.toList());
        return ok(m("thirtyDayAlarmList", pie, "monthAlarmList", months));
    }

    static Object appeals(Req r) {
        Data.Account a = r.own(null, r.p.get(0));
        List<Data.Appeal> list = r.d.appeals.stream().filter(x -> x.unitId == a.unitId)
                .sorted(Comparator.comparingLong((Data.Appeal x) -> x.t).reversed()).collect(Collectors.toList());
        return ok(page(list, r.qi("pageNumber", 1), r.qi("limit", 20)).stream().map(x -> {
            Data.Alarm al = r.d.alarms.stream().filter(y -> y.id == x.alarm).findFirst().get();
            return m("registrationNo", r.d.vehicle(al.vehicle).plate, "alarmType", r.d.type(al.type).name, "alarmTime", Data.ts(al.t),
                    "content", x.content, "appealTime", Data.ts(x.t));
        }).collect(Collectors.toList()));
    }

    static Predicate<Integer> plate(Req r, String plate) {
        return id -> plate == null || plate.isEmpty() || plate.equals("null") || r.d.vehicle(id).plate.equals(plate);
    }

    static Object faces(Req r) {
        r.own(r.p.get(0), r.p.get(1));
        List<Data.Vehicle> fleet = r.fleet();
        Predicate<Integer> car = plate(r, r.p.get(2));
        int result = r.pi(3), size = Math.max(1, r.pi(5));
        List<Data.Face> all = r.d.faces.stream().filter(f -> fleet.stream().anyMatch(v -> v.id == f.vehicle) && car.test(f.vehicle)
                        && (result == 99 || f.result == result))
                .sorted(Comparator.comparingLong((Data.Face f) -> f.t).reversed()).collect(Collectors.toList());
        List<Map<String, Object>> rows = page(all, r.pi(4), size).stream().map(f -> {
            String plateNo = r.d.vehicle(f.vehicle).plate;
            return m("vechleNum", plateNo, "vehicleNum", plateNo, "insertTime", f.t, "result", FACE_RESULTS[f.result], "resultCode", f.result,
                    "faceUrl", f.face, "identifyUrl", f.photo);
        }).collect(Collectors.toList());
        return ok(m("imgBaseUrl", r.d.base + "/files", "lastSize", rows.size(), "maxPageNum", Math.max(1, (all.size() + size - 1) / size),
                "queryDate", Data.DAY.format(r.d.today), "list", rows));
    }

    /** An AlarmListYanPanBean row. */
    static Map<String, Object> judgedRow(Data d, Data.Alarm a) {
        Data.Vehicle v = d.vehicle(a.vehicle);
        Data.Handle h = a.handle;
        return m("alarmId", "" + a.id, "vehicleNum", v.plate, "alarmContent", d.type(a.type).name, "alarmTime", a.t,
                "alarmAddress", a.address, "alarmCache", "", "speed", "" + Math.round(a.speed), "latitude", "" + a.lat, "longitude", "" + a.lon,
                "filePath", a.files == null ? "" : String.join(",", a.files), "isConsistent", a.judged == null ? "" : a.judged.equals("1") ? "一致" : "不一致",
                "vendors", v.vendor, "operator", h == null ? "" : h.operator, "handle", h == null ? "" : h.how,
                "handleDetail", h == null ? "" : h.detail, "handleTime", h == null ? 0L : a.t + h.after * 1000);
    }

    static Map<String, Object> judgedPage(Req r, String queryDate, int lastSize, List<Data.Alarm> rows) {
        return m("queryDate", queryDate, "lastSize", lastSize, "equipment", "", "imgBaseUrl", r.d.base + "/files",
                "list", rows.stream().map(a -> judgedRow(r.d, a)).collect(Collectors.toList()));
    }

    static List<Data.Alarm> handledBy(Req r, String plate, String type, Predicate<Data.Alarm> more) {
        Predicate<Integer> car = plate(r, plate);
        return r.alarms().stream().filter(a -> a.handle != null && car.test(a.vehicle) && (type == null || a.type.equals(type)) && more.test(a))
                .sorted(Comparator.comparingLong((Data.Alarm a) -> -(a.t + a.handle.after * 1000))).collect(Collectors.toList());
    }

    static Object handled(Req r) {
        r.own(r.p.get(0), r.p.get(1));
        String type = r.p.get(3).equals("null") || r.p.get(3).isEmpty() ? null : r.p.get(3);
        List<Data.Alarm> rows = page(handledBy(r, r.p.get(2), type, a -> true), r.pi(4), r.pi(5));
        return ok(judgedPage(r, "", rows.size(), rows));
    }

    static Object handledOnDay(Req r) {
        r.own(r.q("uid"), r.q("unitId"));
        long from = r.time("queryDate");
        List<Data.Alarm> rows = page(handledBy(r, r.q("vehicleNum"), r.q("alarmType", null), a -> a.t >= from && a.t < from + 86400000L),
                r.qi("pageNum", 1), r.qi("pageSize", 20));
        return ok(judgedPage(r, r.q("queryDate"), rows.size(), rows));
    }

    static Object monthly(Req r) {
        r.own(r.q("uid"), r.q("unitId"));
        YearMonth month;
        try {
            month = YearMonth.parse(r.q("month", "").trim());
        } catch (RuntimeException e) {
            throw fail(1, "月份格式错误");
        }
        List<Data.Alarm> all = r.alarms().stream().filter(a -> in(month, a.t)).collect(Collectors.toList());
        Predicate<Integer> car = plate(r, r.q("vehicleNum"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Data.Vehicle v : r.fleet()) {
            if (!car.test(v.id)) continue;
            Map<String, Long> byType = new LinkedHashMap<>();
            all.stream().filter(a -> a.vehicle == v.id).forEach(a -> byType.merge(r.d.type(a.type).name, 1L, Long::sum));
            if (byType.isEmpty()) continue;
            rows.add(m("carId", v.id, "vehicleNum", v.plate, "total", byType.values().stream().mapToLong(x -> x).sum(),
                    "detailList", byType.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed())
                            .map(e -> m("alarmContent", e.getKey(), "count", e.getValue())).collect(Collectors.toList())));
        }
        rows.sort(Comparator.comparingLong(x -> -(long) x.get("total")));
        List<Map<String, Object>> out = page(rows, r.qi("pageNum", 1), r.qi("pageSize", 20));
        return ok(m("imgBaseUrl", r.d.base + "/files", "lastSize", "" + out.size(), "list", out));
    }

    static Object judged(Req r) {
        r.own(r.p.get(0), r.p.get(1));
        String type = r.p.get(2), plate = r.p.get(3);
        if (!type.matches("[012]")) throw fail(1, "研判类型错误");
        String queryDate = r.q("queryDate", Data.DAY.format(r.d.today));
        long until;
        try {
            until = r.d.dayStart(LocalDate.parse(queryDate, Data.DAY)) + 86400000L;
        } catch (RuntimeException e) {
            throw fail(1, "时间格式错误: queryDate");
        }
        int skip = r.qi("lastSize", 0);
        Predicate<Integer> car = plate(r, plate);
        List<Data.Alarm> rows = r.alarms().stream().filter(a -> a.judged != null && a.t < until && car.test(a.vehicle)
                && (type.equals("0") || a.judged.equals(type))).skip(skip).limit(r.pi(4)).collect(Collectors.toList());
        return ok(judgedPage(r, queryDate, skip + rows.size(), rows));
    }
}
