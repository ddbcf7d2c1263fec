package stubserver;

import static stubserver.Req.fail;
import static stubserver.Req.m;
import static stubserver.Req.ok;
import static stubserver.Req.page;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Home counters, today's alarms per vehicle, alarm lists, mark read, attachments, alarm handling. */
final class HomeAlarmRoutes {
    static void register(StubServer s) {
        s.on("GET", "index/alarm/stats/{uid}/{unit}", r -> stats(r, false));
        s.on("GET", "index/alarm/statistics/{uid}/{unit}", r -> stats(r, true));
        s.on("GET", "index/today/alarm/{uid}/{unit}", HomeAlarmRoutes::today);
        s.on("GET", "index/alarm/detail/V2/{uid}/{unit}", r -> list(r, true));
        s.on("GET", "index/alarm/detail/{uid}/{unit}", r -> list(r, false));
        s.on("GET", "index/alarm/mark/{uid}", HomeAlarmRoutes::mark);
        s.on("GET", "index/alarm/attachment/detail/{id}", HomeAlarmRoutes::attachments);
        s.on("GET", "index/alarm/deal/detail/V1.2/{uid}/{unit}", HomeAlarmRoutes::deal);
        s.on("POST", "index/alarm/deal/V1.2/{uid}/{unit}", HomeAlarmRoutes::handle);
        s.on("GET", "index/alarm/deal/isVip/V1.2/{uid}/{unit}", r -> {
            r.own(r.p.get(0), r.p.get(1));
            return ok(m("vip", false)); // the paid-user check: a billing stand-in, so always unpaid
        });
    }

    static Object stats(Req r, boolean zf) {
        r.own(r.p.get(0), r.p.get(1));
        List<Data.Vehicle> fleet = r.fleet();
        List<Data.Alarm> all = r.alarms(), today = all.stream().filter(a -> r.today(a.t)).collect(Collectors.toList());
        List<Map<String, Object>> types = new ArrayList<>();
        if (zf) {
            long faces = r.d.faces.stream().filter(f -> r.today(f.t) && fleet.stream().anyMatch(v -> v.id == f.vehicle)).count();
            long dsm = today.stream().filter(a -> r.d.type(a.type).source.equals("DSM")).count();
            types.add(m("alarmTypeId", "ID", "alarmName", "身份识别", "alarmCount", "" + faces, "alarmSource", "ID"));
            types.add(m("alarmTypeId", "DSM", "alarmName", "主动安全报警", "alarmCount", "" + dsm, "alarmSource", "DSM"));
            types.add(m("alarmTypeId", "ALL", "alarmName", "今日报警", "alarmCount", "" + today.size(), "alarmSource", "ALL"));
            types.add(m("alarmTypeId", "1", "alarmName", r.d.type("1").name, "alarmCount", "" + count(today, "1"), "alarmSource", "GPS"));
        } else {
            types.add(m("alarmTypeId", "1", "alarmName", r.d.type("1").name, "alarmCount", count(today, "1")));
            types.add(m("alarmTypeId", "2", "alarmName", r.d.type("2").name, "alarmCount", count(today, "2")));
            types.add(m("alarmTypeId", "99", "alarmName", "其他报警", "alarmCount", today.size() - count(today, "1") - count(today, "2")));
        }
        return ok(m("vehicleCount", fleet.size(), "onlineCount", fleet.stream().filter(v -> v.online).count(),
                "messUnread", all.stream().filter(a -> !a.read).count(), "alarmTypeCountList", types,
                "vehicleLocations", fleet.stream().map(v -> VehicleRoutes.location(r, v)).collect(Collectors.toList())));
    }

    static int count(List<Data.Alarm> alarms, String type) {
        return (int) alarms.stream().filter(a -> a.type.equals(type)).count();
    }

    static Object today(Req r) {
        r.own(r.p.get(0), r.p.get(1));
        List<Data.Alarm> today = r.alarms().stream().filter(a -> r.today(a.t)).collect(Collectors.toList());
        List<Map<String, Object>> rows = r.fleet().stream()
                .map(v -> m("registrationNo", v.plate, "todayAlarm", (int) today.stream().filter(a -> a.vehicle == v.id).count()))
                .filter(x -> (int) x.get("todayAlarm") > 0)
                .sorted(Comparator.comparingInt((Map<String, Object> x) -> (int) x.get("todayAlarm")).reversed())
                .collect(Collectors.toList());
        return ok(page(rows, r.qi("pageNumber", 1), r.qi("limit", 10)));
    }

    static String duration(int s) { return s >= 60 ? s / 60 + "分" + s % 60 + "秒" : s + "秒"; }

    /** An AlarmListBean row (the detail lists and the handling list share it). */
    static Map<String, Object> row(Data d, Data.Alarm a) {
        Data.Vehicle v = d.vehicle(a.vehicle);
        String name = d.type(a.type).name;
        return m("messId", "" + a.id, "messState", a.read ? 1 : 0, "registrationNo", v.plate, "carNum", v.plate, "alarmType", name,
                "alarmContent", name, "time", Data.ts(a.t), "sendTime", Data.ts(a.t), "beginTime", Data.ts(a.t),
                "endTime", Data.ts(a.t + a.dur * 1000L), "durationTimes", duration(a.dur), "velocity", "" + Math.round(a.speed),
                "longitude", a.lon, "latitude", a.lat, "status", a.handle != null ? 1 : 0, "orderDellid", a.id);
    }

    static Object list(Req r, boolean v2) {
        r.own(r.p.get(0), r.p.get(1));
        String source = r.q("alarmSource", ""), type = r.q("alarmTypeId", "");
        List<Data.Alarm> rows = r.alarms().stream()
                .filter(a -> !v2 || source.isEmpty() || r.d.type(a.type).source.equals(source))
                .filter(a -> v2 || type.isEmpty() || a.type.equals(type)).collect(Collectors.toList());
        return ok(page(rows, r.qi("pageNumber", 1), r.qi("limit", 10)).stream().map(a -> row(r.d, a)).collect(Collectors.toList()));
    }

    static Data.Alarm alarm(Req r, String id) {
        return r.alarms().stream().filter(a -> id.trim().equals("" + a.id)).findFirst().orElseThrow(() -> fail(1, "报警不存在"));
    }

    static Object mark(Req r) {
        r.own(r.p.get(0), null);
        int n = 0;
        List<Data.Alarm> mine = r.alarms();
        for (String id : r.q("msgIds", "").split(",")) {
            Data.Alarm a = mine.stream().filter(x -> id.trim().equals("" + x.id)).findFirst().orElse(null);
            if (a != null && !a.read) {
                a.read = true;
                n++;
            }
        }
        if (n == 0) throw fail(1, "没有可标记的未读报警");
        return ok(n);
    }

    static Object attachments(Req r) {
        Data.Alarm a = alarm(r, r.p.get(0));
        String plate = r.d.vehicle(a.vehicle).plate;
        List<Map<String, Object>> out = new ArrayList<>();
        if (a.files != null)
            for (String f : a.files)
                out.add(m("alarmTime", a.t, "fileType", f.endsWith(".mp4") ? "02" : "00", "fullFileUrl", r.d.url(f), "vehicleNum", plate));
        return ok(out);
    }

    static Object deal(Req r) {
        r.own(r.p.get(0), r.p.get(1));
        List<Data.Alarm> recent = r.alarms().stream().filter(a -> a.t > r.now - 86400000L).collect(Collectors.toList());
        int size = Math.max(1, r.qi("pageSize", 10)), pageNo = r.qi("pageNumber", 1);
        long handled = recent.stream().filter(a -> a.handle != null).count();
        return ok(m("handledAlarmCount", handled, "unhandledAlarmCount", recent.size() - handled,
                "pagination", m("fristRow", (pageNo - 1) * size, "pageCount", (recent.size() + size - 1) / size, "pageCurrent", pageNo,
                        "pageSize", size, "recordCount", recent.size()),
                "newAlarms", page(recent, pageNo, size).stream().map(a -> row(r.d, a)).collect(Collectors.toList())));
    }

    static Object handle(Req r) {
        Data.Account user = r.own(r.p.get(0), r.p.get(1));
        JsonObject b = r.json();
        Data.Alarm a = alarm(r, AccountRoutes.field(b, 0, "order"));
        String content = AccountRoutes.field(b, 1, "content").trim();
        if (a.handle != null) throw fail(1, "该报警已处理");
        if (content.isEmpty()) throw fail(1, "处理内容不能为空");
        a.handle = new Data.Handle();
        a.handle.operator = user.userName;
        a.handle.how = content;
        a.handle.detail = content;
        a.handle.after = Math.max(0, (r.now - a.t) / 1000);
        a.read = true;
        return ok(null);
    }
}
