/*
 * Wraps one exchange. The constructor parses a form-encoded body and then the query string into q,
 * so a query key overrides the same body key. StubServer fills p with the path placeholders in
 * order, and routes read them through q, qi and pi. The user method resolves the account from the
 * auth header once and caches it. The own, fleet, vehicle and alarms methods build on it, so an
 * unknown or signed-out token makes any of them fail with code 401.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** One request: path params, query, body and the signed-in account, with the reply helpers the routes share. */
final class Req {
    /** An application error: HTTP 200 with a non-zero code. */
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    final Data d;
    final HttpExchange x;
    final byte[] body;
    final List<String> p = new ArrayList<>();
    final Map<String, String> q = new HashMap<>();
    final long now = System.currentTimeMillis();
    private Data.Account user;

    Req(Data d, HttpExchange x, byte[] body) {
        this.d = d;
        this.x = x;
        this.body = body;
        String type = x.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) query(new String(body, StandardCharsets.UTF_8));
        query(raw(x.getRequestURI().getRawQuery()));
    }

    /** Undoes the ISO-8859-1 reading of raw (unencoded) UTF-8 bytes in the request line. */
    static String raw(String s) {
        return s == null || s.chars().allMatch(c -> c < 128) ? s : new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private void query(String raw) {
        if (raw == null) return;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            q.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static Fail fail(int code, String msg) { return new Fail(code, msg); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object data) { return m("code", 0, "msg", "success", "data", data); }
    static Map<String, Object> err(int code, String msg) { return m("code", code, "msg", msg, "data", msg); }

    /** Page (1-based) of a list; size from the caller's parameter. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() || size <= 0 ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    String q(String k) { return q.get(k); }

    String q(String k, String def) {
        String v = q.get(k);
        return v == null || v.isEmpty() || v.equals("null") ? def : v;
    }

    int qi(String k, int def) {
        try {
            return Integer.parseInt(q.get(k).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    int pi(int i) {
        try {
            return Integer.parseInt(p.get(i));
        } catch (RuntimeException e) {
            throw fail(1, "参数错误");
        }
    }

    String header(String k) { return x.getRequestHeaders().getFirst(k); }

    JsonObject json() {
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw fail(1, "请求格式错误");
        }
    }

    /** The account whose token came in the auth header. */
    Data.Account user() {
        if (user == null) {
            String token = header("auth");
            user = d.accounts.stream().filter(a -> !a.out && a.auth.equals(token)).findFirst()
                    .orElseThrow(() -> fail(401, "登录已失效，请重新登录"));
        }
        return user;
    }

    /** The signed-in account, which must be the uid / unit the request names (null = not named). */
    Data.Account own(String uid, String unitId) {
        Data.Account a = user();
        if (uid != null && !uid.equals("" + a.id)) throw fail(403, "无权访问该用户的数据");
        if (unitId != null && !unitId.equals("" + a.unitId)) throw fail(403, "无权访问该单位的数据");
        return a;
    }

    Data.Unit unit() { return d.unit(user().unitId); }

    List<Data.Vehicle> fleet() {
        int unit = user().unitId;
        return d.vehicles.stream().filter(v -> v.unitId == unit).collect(Collectors.toList());
    }

    /** A vehicle of the fleet: by id, or (id null) by the vehicleNum / vehicleColor query. */
    Data.Vehicle vehicle(String id) {
        String num = q("vehicleNum"), color = q("vehicleColor");
        return fleet().stream().filter(v -> id != null ? id.equals("" + v.id)
                        : v.plate.equals(num) && (color == null || color.equals("" + v.color)))
                .findFirst().orElseThrow(() -> fail(1, "车辆不存在"));
    }

    /** The fleet's alarms, newest first. */
    List<Data.Alarm> alarms() {
        List<Data.Vehicle> fleet = fleet();
        return d.alarms.stream().filter(a -> fleet.stream().anyMatch(v -> v.id == a.vehicle))
                .sorted(Comparator.comparingLong((Data.Alarm a) -> a.t).reversed()).collect(Collectors.toList());
    }

    boolean today(long t) { return Data.date(t).equals(d.today); }

    /** Parses "yyyy-MM-dd HH:mm:ss" (or a bare date, at its start). */
    long time(String k) {
        String v = q(k, "").trim();
        try {
            return v.length() > 10 ? LocalDateTime.parse(v, Data.TS).atZone(Data.ZONE).toInstant().toEpochMilli()
                    : d.dayStart(LocalDate.parse(v, Data.DAY));
        } catch (RuntimeException e) {
            throw fail(1, "时间格式错误: " + k);
        }
    }
}
