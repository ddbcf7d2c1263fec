package stubserver;

import static stubserver.Req.m;
import static stubserver.Req.ok;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** A day's track, its alarm segments, and the track around one alarm (points interpolated between waypoints). */
final class TrackRoutes {
    static void register(StubServer s) {
        for (String id : new String[]{"", "/{vid}"}) {
            s.on("GET", "allDayTrack" + id, TrackRoutes::day);
            s.on("GET", "subTrack" + id, TrackRoutes::segments);
            s.on("GET", "getTrack" + id, TrackRoutes::around);
        }
    }

    static Data.Vehicle vehicle(Req r) {
        r.user();
        return r.vehicle(r.p.isEmpty() ? null : r.p.get(0));
    }

    static List<double[]> points(Req r, Data.Vehicle v, long from, long to, long step) {
        List<double[]> out = new ArrayList<>();
        r.d.tracks.stream().filter(k -> k.vehicle == v.id).sorted(Comparator.comparingLong(Data.Track::first))
                .forEach(k -> out.addAll(k.sample(from, to, step)));
        return out;
    }

    static Object day(Req r) {
        Data.Vehicle v = vehicle(r);
        long from = r.time("startTime"), to = r.time("endTime");
        List<Map<String, Object>> loc = points(r, v, from, to, 120000).stream().map(p -> m("longitude", p[1], "latitude", p[2],
                "gpsSpeed", p[3], "head", (int) p[4], "gpsTime", Data.ts((long) p[0]), "registrationNo", v.plate)).collect(Collectors.toList());
        double[] driven = r.d.driven(v, from, to);
        List<Map<String, Object>> alarms = r.d.alarms.stream().filter(a -> a.vehicle == v.id && a.t >= from && a.t <= to)
                .map(a -> m("alarmTypeId", a.type, "alarmName", r.d.type(a.type).name, "alarmCount", 1, "registrationNo", v.plate,
                        "vehicleId", v.id, "commNo", v.sim, "lon", a.lon, "lat", a.lat, "longitude", a.lon, "latitude", a.lat))
                .collect(Collectors.toList());
        return ok(m("registrationNo", v.plate, "firstStartTime", loc.isEmpty() ? "" : loc.get(0).get("gpsTime"),
                "lastStopTime", loc.isEmpty() ? "" : loc.get(loc.size() - 1).get("gpsTime"),
                "totalMeleage", String.format("%.1f", driven[0]), "totalTime", (int) (driven[1] / 60000), "alarm", alarms, "location", loc));
    }

    static Object segments(Req r) {
        Data.Vehicle v = vehicle(r);
        long from = r.time("date"), to = from + 86400000L;
        List<Data.Alarm> day = r.d.alarms.stream().filter(a -> a.vehicle == v.id && a.t >= from && a.t < to)
                .sorted(Comparator.comparingLong(a -> a.t)).collect(Collectors.toList());
        int speed = HomeAlarmRoutes.count(day, "1"), tired = HomeAlarmRoutes.count(day, "2");
        return ok(m("speedAlarm", speed, "tiredAlarm", tired, "ortherAlarm", day.size() - speed - tired,
                "subsections", day.stream().map(a -> m("alarmType", r.d.type(a.type).name, "alarmTime", Data.ts(a.t),
                        "latitude", a.lat, "longitude", a.lon, "starAdress", a.address)).collect(Collectors.toList())));
    }

    static Object around(Req r) {
        Data.Vehicle v = vehicle(r);
        long t = r.time("alarmTime");
        return ok(points(r, v, t - 120000, t + 120000, 10000).stream().map(p -> m("latitude", p[2], "longitude", p[1],
                "gpsSpeed", p[3], "gpsTime", Data.ts((long) p[0]))).collect(Collectors.toList()));
    }
}
