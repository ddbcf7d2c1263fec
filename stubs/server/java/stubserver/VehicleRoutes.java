package stubserver;

import static stubserver.Req.fail;
import static stubserver.Req.m;
import static stubserver.Req.ok;

import com.google.gson.JsonElement;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The vehicle list (all or followed), teams, team details, live position and follow / unfollow. */
final class VehicleRoutes {
    static final String[] COLOURS = {"", "蓝色", "黄色", "黑色", "白色"};

    static void register(StubServer s) {
        s.on("GET", "vehicles/{uid}/{unit}", r -> vehicles(r, false));
        s.on("GET", "focus/list/{uid}/{unit}", r -> vehicles(r, true));
        s.on("GET", "unit/list/{uid}/{unit}", VehicleRoutes::teams);
        s.on("GET", "unit/alarmTrack/{uid}/{unit}", VehicleRoutes::alarmTrack);
        s.on("GET", "unit/detail/{uid}/{unit}", VehicleRoutes::teamDetail);
        s.on("GET", "vehicle/position/{vid}", VehicleRoutes::position);
        s.on("GET", "vehicle/position", VehicleRoutes::position);
        s.on("POST", "focus/{uid}/{unit}", VehicleRoutes::focus);
        s.on("POST", "focus/{uid}/{unit}/{db}", VehicleRoutes::focus);
    }

    static Object vehicles(Req r, boolean focused) {
        r.own(r.p.get(0), r.p.get(1));
        String unit = r.unit().name;
        return ok(r.fleet().stream().filter(v -> !focused || v.focus).map(v -> m("id", v.id, "vehicleId", v.id, "registrationNo", v.plate, "vehicleNum", v.plate,
                "vehicleColor", v.color, "commNo", v.sim, "workunitId", "" + v.unitId, "workunitName", unit, "paramValue", "",
                "hadFocus", v.focus, "isPublicNet", 0)).collect(Collectors.toList()));
    }

    static String duration(long ms) {
        long min = ms / 60000;
        return min >= 60 ? min / 60 + "小时" + min % 60 + "分" : min + "分";
    }

    /** A VehicleLocation: where v is now, with today's mileage and driving time. */
    static Map<String, Object> location(Req r, Data.Vehicle v) {
        double[] p = r.d.position(v, r.now);
        if (p == null) throw fail(1, "该车辆暂无定位数据");
        double[] today = r.d.driven(v, r.d.dayStart(r.d.today), r.now);
        double km = Math.round(today[0] * 10) / 10.0;
        String alarms = r.d.alarms.stream().filter(a -> a.vehicle == v.id && r.today(a.t)).map(a -> r.d.type(a.type).name)
                .distinct().collect(Collectors.joining(","));
        boolean shared = v.share != null && v.share.t > r.now;
        return m("id", v.id, "terminalId", v.terminalId, "registrationNo", v.plate, "commNo", v.sim, "longitude", p[1], "latitude", p[2],
                "head", (int) p[4], "gpsSpeed", p[3], "gpsTime", Data.ts((long) p[0]), "gpsFlag", 1, "address", v.address,
                "state", v.online ? "" : Data.ts((long) p[0]), "mileage", Math.round((v.mileage + km) * 10) / 10.0, "todayMileage", km,
                "todayTime", duration((long) today[1]), "alarmTypeStr", alarms, "onLine", v.online, "hadFocus", v.focus,
                "shareKey", shared ? v.share.t : 0, "shareUrl", shared ? r.d.base + "/share/" + v.id : "");
    }

    static Data.Team team(Req r) {
        int id = r.qi("tradeId", -1);
        return r.unit().teams.stream().filter(t -> t.id == id).findFirst().orElseThrow(() -> fail(1, "车队不存在"));
    }

    static List<Data.Vehicle> members(Req r, Data.Team t) {
        return r.fleet().stream().filter(v -> v.team == t.id).collect(Collectors.toList());
    }

    static boolean alarmedToday(Req r, Data.Vehicle v) {
        return r.d.alarms.stream().anyMatch(a -> a.vehicle == v.id && r.today(a.t));
    }

    static Object teams(Req r) {
        Data.Account a = r.own(r.p.get(0), r.p.get(1));
        return ok(r.unit().teams.stream().map(t -> {
            List<Data.Vehicle> vs = members(r, t);
            List<String> alarmed = vs.stream().filter(v -> alarmedToday(r, v)).map(v -> v.sim).collect(Collectors.toList());
            return m("teamName", t.name, "tradeId", t.id, "terminalId", "" + a.unitId, "vehicleCount", vs.size(),
                    "onlineVehicleCount", vs.stream().filter(v -> v.online).count(), "alarmVehicleCount", alarmed.size(),
                    "alarmCommNoList", alarmed, "vehicleLocationList", vs.stream().map(v -> location(r, v)).collect(Collectors.toList()));
        }).collect(Collectors.toList()));
    }

    static Object alarmTrack(Req r) {
        r.own(r.p.get(0), r.p.get(1));
        Data.Team t = team(r);
        List<Data.Alarm> today = r.alarms().stream().filter(a -> r.today(a.t)).collect(Collectors.toList());
        return ok(members(r, t).stream().map(v -> {
            List<Data.Alarm> mine = today.stream().filter(a -> a.vehicle == v.id).collect(Collectors.toList());
            if (mine.isEmpty()) return null;
            Data.Alarm last = mine.get(0);
            return m("registrationNo", v.plate, "vehicleId", v.id, "commNo", v.sim, "alarmTypeId", last.type,
                    "alarmName", r.d.type(last.type).name, "alarmCount", mine.size(), "lon", last.lon, "lat", last.lat,
                    "longitude", last.lon, "latitude", last.lat);
        }).filter(x -> x != null).collect(Collectors.toList()));
    }

    static Object teamDetail(Req r) {
        r.own(r.p.get(0), r.p.get(1));
        Data.Team t = team(r);
        String unit = r.unit().name;
        long month = r.d.dayStart(r.d.today.withDayOfMonth(1));
        return ok(members(r, t).stream().map(v -> {
            Map<String, Object> l = location(r, v);
            return m("vehicleId", v.id, "registrationNo", v.plate, "terminalId", v.terminalId, "colour", COLOURS[Math.min(v.color, 4)],
                    "internalNnumber", "NB" + v.id, "terminalType", v.vendor, "simNo", v.sim, "commNo", v.sim, "areaName",
                    v.plate.startsWith("粤") ? "广州市" : "上海市", "tradeName", "道路运输", "setupDateTime", "2022-03-01 00:00:00",
                    "workunitId", "" + v.unitId, "workunitName", unit, "vehicleTeamName", t.name, "driver", v.driver,
                    "driverPhone", v.driverPhone, "transportPermits", "交运" + v.terminalId, "longitude", l.get("longitude"),
                    "latitude", l.get("latitude"), "head", l.get("head"), "alarmTypeStr", l.get("alarmTypeStr"), "onLine", v.online,
                    "todayMileage", l.get("todayMileage"), "monthMileage", Math.round(r.d.driven(v, month, r.now)[0] * 10) / 10.0,
                    "address", v.address, "paramValue", "", "isPublicNet", 0);
        }).collect(Collectors.toList()));
    }

    static Object position(Req r) {
        Data.Account a = r.user();
        if (r.q("userId") != null && !r.q("userId").equals("" + a.id)) throw fail(403, "无权访问该用户的数据");
        return ok(location(r, r.vehicle(r.p.isEmpty() ? null : r.p.get(0))));
    }

    static Object focus(Req r) {
        Data.Account a = r.own(r.p.get(0), r.p.get(1));
        if (r.p.size() > 2 && !r.p.get(2).equals(a.dbResource)) throw fail(403, "数据源不匹配");
        String op = null;
        Data.Vehicle target = null;
        for (Map.Entry<String, JsonElement> e : r.json().entrySet()) {
            if (!e.getValue().isJsonPrimitive()) continue;
            String v = e.getValue().getAsString(), k = e.getKey().toLowerCase();
            if (v.equals("focus") || v.equals("cancel")) op = v;
            for (Data.Vehicle x : r.fleet())
                if (target == null && (v.equals(x.plate) || k.contains("id") && v.equals("" + x.id))) target = x;
        }
        if (op == null) throw fail(1, "操作类型错误");
        if (target == null) throw fail(1, "车辆不存在");
        target.focus = op.equals("focus");
        return ok(null);
    }
}
