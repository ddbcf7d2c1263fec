package stubserver;

import com.google.gson.JsonArray;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/** The stub server's data: data.json, with day offsets resolved against the start day, plus the changes made while it runs. */
final class Data {
    static final ZoneId ZONE = ZoneId.systemDefault();
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    String base;
    List<Unit> units;
    List<Account> accounts;
    List<Vehicle> vehicles;
    List<AlarmType> alarmTypes;
    List<Alarm> alarms;
    List<Track> tracks;
    List<Face> faces;
    List<Recording> recordings;
    List<Notice> notices;
    List<Appeal> appeals;
    Map<String, String> appConfig;
    Map<String, List<String>> whitelist;
    Version version;

    transient LocalDate today;
    transient Map<String, byte[]> uploads = new HashMap<>();
    transient Map<String, String> push = new HashMap<>();
    transient Map<String, Long> streams = new HashMap<>();

    static class At { int day; String time; transient long t; }
    static class Unit { int id; String name; List<Team> teams; }
    static class Team { int id; String name; }
    static class Account { int id, unitId, created, expires; String login, password, userName, phone, dbResource, auth, avatar; transient boolean out; }
    static class Vehicle { int id, color, terminalId, channels, unitId, team; String plate, sim, driver, driverPhone, vendor, address; boolean online, focus; double mileage; At share; }
    static class AlarmType { String id, name, source; }
    static class Alarm extends At { int id, vehicle, dur; String type, address, judged; double speed, lon, lat; boolean read; Handle handle; List<String> files; }
    static class Handle { String operator, how, detail; long after; }
    static class Face extends At { int vehicle, result; String face, photo; }
    static class Recording { int vehicle, channel, day; String start, end; transient long t0, t1; }
    static class Notice extends At { String id, kind, content, address; int unitId, warnType, dur; Integer vehicle; Map<String, String> reply; }
    static class Appeal extends At { int unitId, alarm; String content; }
    static class Version { int app_version, isForce, day; String version, app_update_url, content, device_type; }

    /** A day's route: waypoints [time, lon, lat]; positions between them are interpolated. */
    static class Track {
        int vehicle, day;
        JsonArray points;
        transient long[] ts;
        transient double[] lon, lat;

        long first() { return ts[0]; }
        long last() { return ts[ts.length - 1]; }

        /** {lon, lat, speed km/h, head degrees} at time t, or null outside the track. */
        double[] at(long t) {
            if (t < first() || t > last()) return null;
            for (int i = 0; i < ts.length - 1; i++) {
                if (t > ts[i + 1]) continue;
                double f = ts[i + 1] == ts[i] ? 0 : (double) (t - ts[i]) / (ts[i + 1] - ts[i]);
                double h = (ts[i + 1] - ts[i]) / 3.6e6, km = km(lon[i], lat[i], lon[i + 1], lat[i + 1]);
                double head = Math.toDegrees(Math.atan2((lon[i + 1] - lon[i]) * Math.cos(Math.toRadians(lat[i])), lat[i + 1] - lat[i]));
                return new double[]{round6(lon[i] + (lon[i + 1] - lon[i]) * f), round6(lat[i] + (lat[i + 1] - lat[i]) * f),
                        h > 0 ? Math.round(km / h * 10) / 10.0 : 0, km > 0 ? Math.round((head + 360) % 360) : 0};
            }
            return new double[]{lon[ts.length - 1], lat[ts.length - 1], 0, 0};
        }

        /** Points every step ms within [from, to], waypoints included: {t, lon, lat, speed, head}. */
        List<double[]> sample(long from, long to, long step) {
            long a = Math.max(from, first()), b = Math.min(to, last());
            TreeSet<Long> times = new TreeSet<>();
            for (long t = a; t <= b; t += step) times.add(t);
            for (long w : ts) if (w >= a && w <= b) times.add(w);
            if (a <= b) times.add(b);
            List<double[]> out = new ArrayList<>();
            for (long t : times) {
                double[] p = at(t);
                out.add(new double[]{t, p[0], p[1], p[2], p[3]});
            }
            return out;
        }

        /** Kilometres driven and milliseconds moving within [from, to]. */
        double[] driven(long from, long to) {
            double km = 0, ms = 0;
            for (int i = 0; i < ts.length - 1; i++) {
                long a = Math.max(from, ts[i]), b = Math.min(to, ts[i + 1]);
                if (b <= a) continue;
                double seg = km(lon[i], lat[i], lon[i + 1], lat[i + 1]);
                km += seg * (b - a) / (ts[i + 1] - ts[i]);
                if (seg > 0) ms += b - a;
            }
            return new double[]{km, ms};
        }
    }

    static double round6(double x) { return Math.round(x * 1e6) / 1e6; }

    static double km(double lon1, double lat1, double lon2, double lat2) {
        double x = Math.toRadians(lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2)), y = Math.toRadians(lat2 - lat1);
        return 6371 * Math.hypot(x, y);
    }

    static Data load(Path file) throws IOException {
        Data d;
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            d = StubServer.GSON.fromJson(in, Data.class);
        }
        d.today = LocalDate.now(ZONE);
        for (Alarm a : d.alarms) d.resolve(a);
        for (Face f : d.faces) d.resolve(f);
        for (Notice n : d.notices) d.resolve(n);
        for (Appeal a : d.appeals) d.resolve(a);
        for (Vehicle v : d.vehicles) if (v.share != null) d.resolve(v.share);
        for (Recording r : d.recordings) {
            r.t0 = d.at(r.day, r.start);
            r.t1 = d.at(r.day, r.end);
        }
        for (Track k : d.tracks) {
            int n = k.points.size();
            k.ts = new long[n];
            k.lon = new double[n];
            k.lat = new double[n];
            for (int i = 0; i < n; i++) {
                JsonArray p = k.points.get(i).getAsJsonArray();
                k.ts[i] = d.at(k.day, p.get(0).getAsString());
                k.lon[i] = p.get(1).getAsDouble();
                k.lat[i] = p.get(2).getAsDouble();
            }
        }
        return d;
    }

    void resolve(At a) { a.t = at(a.day, a.time); }

    long at(int day, String time) {
        return LocalDateTime.of(today.plusDays(day), LocalTime.parse(time)).atZone(ZONE).toInstant().toEpochMilli();
    }

    long dayStart(LocalDate day) { return day.atStartOfDay(ZONE).toInstant().toEpochMilli(); }

    static LocalDateTime time(long t) { return Instant.ofEpochMilli(t).atZone(ZONE).toLocalDateTime(); }
    static LocalDate date(long t) { return time(t).toLocalDate(); }
    static String ts(long t) { return TS.format(time(t)); }

    Unit unit(int id) { return units.stream().filter(u -> u.id == id).findFirst().orElse(null); }
    Vehicle vehicle(int id) { return vehicles.stream().filter(v -> v.id == id).findFirst().orElse(null); }
    AlarmType type(String id) { return alarmTypes.stream().filter(t -> t.id.equals(id)).findFirst().orElse(null); }
    String url(String file) { return file == null || file.isEmpty() ? "" : base + "/files/" + file; }

    /** Latest known position {t, lon, lat, speed, head} of v at time now, or null without any track. */
    double[] position(Vehicle v, long now) {
        Track best = null, earliest = null;
        for (Track k : tracks) {
            if (k.vehicle != v.id) continue;
            if (k.first() <= now && (best == null || k.first() > best.first())) best = k;
            if (earliest == null || k.first() < earliest.first()) earliest = k;
        }
        if (best == null) best = earliest;
        if (best == null) return null;
        long t = Math.max(best.first(), Math.min(now, best.last()));
        double[] p = best.at(t);
        return new double[]{t, p[0], p[1], t >= best.last() ? 0 : p[2], p[3]};
    }

    /** Kilometres and moving ms of v within [from, to]. */
    double[] driven(Vehicle v, long from, long to) {
        double[] sum = new double[2];
        for (Track k : tracks) {
            if (k.vehicle != v.id) continue;
            double[] d = k.driven(from, to);
            sum[0] += d[0];
            sum[1] += d[1];
        }
        return sum;
    }
}
