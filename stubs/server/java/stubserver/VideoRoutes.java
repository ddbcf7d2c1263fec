package stubserver;

import static stubserver.Req.fail;
import static stubserver.Req.m;
import static stubserver.Req.ok;

import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.stream.Collectors;

/** Live and recorded video: stream URLs, the recording list, and the open streams kept alive by heartbeats. */
final class VideoRoutes {
    static final DateTimeFormatter SHORT = DateTimeFormatter.ofPattern("yyMMddHHmmss");

    static void register(StubServer s) {
        s.on("GET", "video/play", VideoRoutes::live);
        s.on("GET", "historyVideo/playList", VideoRoutes::recordings);
        s.on("GET", "historyVideo/play", VideoRoutes::replay);
        for (String kind : new String[]{"video", "historyVideo"}) {
            s.on("GET", kind + "/close", r -> stream(r, kind, true));
            s.on("GET", kind + "/playStatus", r -> stream(r, kind, false));
        }
    }

    static int channel(Req r, Data.Vehicle v, int min) {
        int ch = r.qi("channelNo", -1);
        if (ch < min || ch > v.channels) throw fail(1, "该车辆没有通道" + r.q("channelNo"));
        return ch;
    }

    static Data.Vehicle bySim(Req r) {
        String sim = r.q("simNo", "");
        return r.fleet().stream().filter(v -> v.sim.equals(sim)).findFirst().orElseThrow(() -> fail(1, "终端不存在"));
    }

    static String url(Req r, Data.Vehicle v, int ch, String extra) {
        return r.d.url("video/clip.mp4") + "?sim=" + v.sim + "&channel=" + ch + extra;
    }

    static Object live(Req r) {
        r.user();
        Data.Vehicle v = r.vehicle(null);
        int ch = channel(r, v, 1);
        if (!v.online) throw fail(1, "车辆不在线，无法查看实时视频");
        r.d.streams.put("video/" + v.sim + "/" + ch, r.now);
        return ok(m("simNo", v.sim, "channelNo", "" + ch, "playUrl", url(r, v, ch, "")));
    }

    static Object recordings(Req r) {
        r.user();
        Data.Vehicle v = r.vehicle(null);
        int ch = channel(r, v, 0);
        long from = r.time("startTime"), to = r.time("endTime");
        return ok(m("channelNo", "" + ch, "simNo", v.sim, "history", r.d.recordings.stream()
                .filter(x -> x.vehicle == v.id && (ch == 0 || x.channel == ch) && x.t1 > from && x.t0 < to)
                .sorted(Comparator.comparingLong((Data.Recording x) -> x.t0).thenComparingInt(x -> x.channel))
                .map(x -> m("channelNo", x.channel, "startTime", SHORT.format(Data.time(x.t0)), "endTime", SHORT.format(Data.time(x.t1))))
                .collect(Collectors.toList())));
    }

    static Object replay(Req r) {
        r.user();
        Data.Vehicle v = bySim(r);
        int ch = channel(r, v, 1);
        long from = r.time("startTime"), to = r.time("endTime");
        Data.Recording rec = r.d.recordings.stream().filter(x -> x.vehicle == v.id && x.channel == ch && x.t0 <= from && x.t1 >= to && from < to)
                .findFirst().orElseThrow(() -> fail(1, "未找到该时段的录像"));
        r.d.streams.put("historyVideo/" + v.sim + "/" + ch, r.now);
        return ok(m("simNo", v.sim, "channelNo", "" + ch, "playUrl", url(r, v, ch, "&start=" + SHORT.format(Data.time(from)))));
    }

    static Object stream(Req r, String kind, boolean close) {
        r.user();
        String key = kind + "/" + bySim(r).sim + "/" + r.q("channelNo", "");
        if (!r.d.streams.containsKey(key)) throw fail(1, "该视频未在播放");
        if (close) r.d.streams.remove(key);
        else r.d.streams.put(key, r.now);
        return ok(null);
    }
}
