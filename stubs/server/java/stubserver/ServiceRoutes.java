/*
 * Lists a unit's spot-check ("cg") and supervision ("db") notices newest first and returns the
 * unreplied notices of one kind. The reply handlers find a notice by the id parameter within the
 * caller's unit and reject one that is already answered. After validating the fields, they store a
 * reply map on the shared notice, which removes it from the open lists.
 */
package stubserver;

import static stubserver.Req.fail;
import static stubserver.Req.m;
import static stubserver.Req.ok;
import static stubserver.Req.page;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Spot-check (查岗) and supervision (督办) notices: the list, the latest open ones, and the replies. */
final class ServiceRoutes {
    static void register(StubServer s) {
        s.on("POST", "security", ServiceRoutes::list);
        s.on("POST", "cgapi/duBanInfo/{unit}", r -> open(r, "db"));
        s.on("POST", "cgapi/cgInfo/{unit}", r -> open(r, "cg"));
        s.on("POST", "cgapi/updateDubanInfo", ServiceRoutes::replyDb);
        s.on("POST", "cgapi/updateCgInfo", ServiceRoutes::replyCg);
    }

    static List<Data.Notice> notices(Req r, String kind) {
        int unit = r.user().unitId;
        return r.d.notices.stream().filter(n -> n.unitId == unit && (kind == null || n.kind.equals(kind)))
                .sorted(Comparator.comparingLong((Data.Notice n) -> n.t).reversed()).collect(Collectors.toList());
    }

    static Object list(Req r) {
        r.own(r.q("uid"), r.q("unitId"));
        return ok(page(notices(r, null), r.qi("pageNumber", 1), r.qi("limit", 20)).stream()
                .map(n -> m("alarmType", n.kind.equals("db") ? "1" : "2", "insertTime", Data.ts(n.t), "alarmContent", n.content))
                .collect(Collectors.toList()));
    }

    static Object open(Req r, String kind) {
        r.own(null, r.p.get(0));
        return ok(notices(r, kind).stream().filter(n -> n.reply == null).map(n -> kind.equals("cg")
                ? m("id", Integer.parseInt(n.id), "reqTime", Data.ts(n.t), "infoContent", n.content)
                : m("id", n.id, "warnTime", Data.ts(n.t), "vehicleNo", r.d.vehicle(n.vehicle).plate, "infoContent", n.content,
                        "alarmAddress", n.address, "startTime", Data.ts(n.t - n.dur * 1000L), "endTime", Data.ts(n.t),
                        "warnType", n.warnType, "companyId", "" + n.unitId)).collect(Collectors.toList()));
    }

    static Data.Notice notice(Req r, String kind) {
        String id = r.q("id", "");
        Data.Notice n = notices(r, kind).stream().filter(x -> x.id.equals(id)).findFirst()
                .orElseThrow(() -> fail(1, kind.equals("db") ? "督办记录不存在" : "查岗记录不存在"));
        if (n.reply != null) throw fail(1, "该记录已回复");
        return n;
    }

    static String need(Req r, String k, String msg) {
        String v = r.q(k, "").trim();
        if (v.isEmpty()) throw fail(1, msg);
        return v;
    }

    static Object replyDb(Req r) {
        Data.Notice n = notice(r, "db");
        if (!Data.ts(n.t).equals(r.q("warnTime", "").trim())) throw fail(1, "督办时间不符，请刷新后重试");
        int code = r.qi("handleCode", 0);
        if (code < 17 || code > 22) throw fail(1, "请选择处理方式");
        Map<String, String> reply = Map.of("handleCode", "" + code, "handleMsg", need(r, "handleMsg", "请填写处理说明"),
                "driver", need(r, "driver", "请填写驾驶员"), "escort", r.q("escort", ""), "type", r.q("type", ""), "time", Data.ts(r.now));
        n.reply = reply;
        return ok(null);
    }

    static Object replyCg(Req r) {
        Data.Notice n = notice(r, "cg");
        String name = need(r, "name", "请填写姓名"), tel = need(r, "tel", "请填写联系电话"), id = need(r, "idcardno", "请填写身份证号"),
                msg = need(r, "repMsg", "请填写回复内容");
        if (!id.matches("\\d{17}[\\dXx]")) throw fail(1, "身份证号格式不正确");
        n.reply = Map.of("name", name, "tel", tel, "idcardno", id, "repMsg", msg, "time", Data.ts(r.now));
        return ok(null);
    }
}
