package stubserver;

import static stubserver.Req.fail;
import static stubserver.Req.m;
import static stubserver.Req.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Sign-in, sign-out, push registration, version, app config, avatar, password, user info, function whitelist. */
final class AccountRoutes {
    static void register(StubServer s) {
        s.on("POST", "open/user/login", AccountRoutes::login);
        s.on("DELETE", "open/user/{uid}", AccountRoutes::logout);
        s.on("POST", "pushUser/login", r -> push(r, true));
        s.on("POST", "pushUser/logout", r -> push(r, false));
        s.on("GET", "system/version/{type}", AccountRoutes::version);
        s.on("GET", "user/app/config/{uid}", AccountRoutes::config);
        s.on("POST", "user/all/avatar/{uid}", AccountRoutes::avatar);
        s.on("PUT", "user/updatePw/{uid}", AccountRoutes::password);
        s.on("GET", "user/info/{uid}", AccountRoutes::info);
        s.on("GET", "whitelist/query", AccountRoutes::whitelist);
    }

    /** The first string value whose key contains a hint, else the index-th of the other values (request keys are unknown). */
    static String field(JsonObject body, int index, String... hints) {
        List<String> values = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!e.getValue().isJsonPrimitive()) continue;
            for (String h : hints) if (e.getKey().toLowerCase().contains(h)) return e.getValue().getAsString();
            values.add(e.getValue().getAsString());
        }
        return index < values.size() ? values.get(index) : "";
    }

    static Object login(Req r) {
        JsonObject b = r.json();
        String name = field(b, 0, "name", "account", "phone", "login", "user"), pwd = field(b, 1, "pw", "pass");
        if (name.isEmpty() || pwd.isEmpty()) throw fail(1, "请输入账号和密码");
        Data.Account a = r.d.accounts.stream().filter(x -> x.login.equals(name)).findFirst().orElse(null);
        if (a == null || !a.password.equals(pwd)) throw fail(1, "用户名或密码错误");
        if (r.d.at(a.expires, "23:59:59") < r.now) throw fail(2, "账号已过期，请联系管理员");
        a.out = false;
        return ok(user(r.d, a, true));
    }

    static Map<String, Object> user(Data d, Data.Account a, boolean withAuth) {
        Map<String, Object> u = m("id", a.id, "unitId", a.unitId, "userName", a.userName, "loginName", a.login, "phone", a.phone,
                "unitName", d.unit(a.unitId).name, "dbResource", a.dbResource, "imgUrl", d.url(a.avatar),
                "createTime", Data.ts(d.at(a.created, "00:00:00")), "overTime", Data.ts(d.at(a.expires, "23:59:59")));
        if (withAuth) u.put("auth", a.auth);
        return u;
    }

    static Object logout(Req r) {
        Data.Account a = r.own(r.p.get(0), null);
        if (!a.dbResource.equals(r.q("dbResource"))) throw fail(1, "dbResource不匹配");
        a.out = true;
        return ok(null);
    }

    static Object push(Req r, boolean in) {
        JsonObject b = r.json();
        String uid = b.has("userId") ? b.get("userId").getAsString() : "";
        if (r.d.accounts.stream().noneMatch(a -> uid.equals("" + a.id))) throw fail(1, "用户不存在");
        if (in) r.d.push.put(uid, b.toString());
        else if (r.d.push.remove(uid) == null) throw fail(1, "该用户未注册推送");
        return m("code", 0, "msg", "ok");
    }

    static Object version(Req r) {
        r.user();
        Data.Version v = r.d.version;
        if (!v.device_type.equals(r.p.get(0))) throw fail(1, "暂无该设备类型的版本");
        int version = Integer.getInteger("stubserver.version", v.app_version), force = Integer.getInteger("stubserver.force", v.isForce);
        return ok(m("app_version", version, "version", v.version, "app_update_url", v.app_update_url, "content", v.content,
                "date", Data.DAY.format(r.d.today.plusDays(v.day)), "device_type", v.device_type, "isForce", force, "is_force", "" + force));
    }

    static Object config(Req r) {
        r.own(r.p.get(0), null);
        String content = r.d.appConfig.get(r.q("type", ""));
        if (content == null) throw fail(1, "暂无配置信息");
        return ok(m("content", content));
    }

    static Object avatar(Req r) {
        if (!"APP-Secret222".equals(r.header("APP-Key")) || !"APP-Secret111".equals(r.header("APP-Secret"))) throw fail(401, "应用签名错误");
        Data.Account a = r.d.accounts.stream().filter(x -> r.p.get(0).equals("" + x.id)).findFirst().orElseThrow(() -> fail(1, "用户不存在"));
        String type = r.header("Content-Type"), text = new String(r.body, StandardCharsets.ISO_8859_1);
        int bi = type == null ? -1 : type.indexOf("boundary=");
        if (bi < 0) throw fail(1, "请上传图片");
        String boundary = "--" + type.substring(bi + 9).replace("\"", "");
        for (String part : text.split(boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"file\"")) continue;
            String h = part.substring(0, head);
            int fn = h.indexOf("filename=\"");
            String name = fn < 0 ? "avatar.jpg" : h.substring(fn + 10, h.indexOf('"', fn + 10));
            byte[] img = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (img.length == 0) break;
            a.avatar = "avatar/upload/" + a.id + "-" + (r.d.uploads.size() + 1) + name.substring(Math.max(0, name.lastIndexOf('.')));
            r.d.uploads.put(a.avatar, img);
            return ok(m("imgUrl", r.d.url(a.avatar)));
        }
        throw fail(1, "请上传图片");
    }

    static Object password(Req r) {
        Data.Account a = r.own(r.p.get(0), null);
        JsonObject b = r.json();
        String old = field(b, 0, "old"), neu = field(b, 1, "new"), confirm = field(b, 2, "confirm", "again", "re");
        if (old.isEmpty() || neu.isEmpty()) throw fail(1, "密码不能为空");
        if (!old.equals(a.password)) throw fail(1, "原密码错误");
        if (neu.length() < 6) throw fail(1, "新密码长度不能少于6位");
        if (!neu.equals(confirm)) throw fail(1, "两次输入的新密码不一致");
        if (neu.equals(old)) throw fail(1, "新密码不能与原密码相同");
        a.password = neu;
        return ok(null);
    }

    static Object info(Req r) {
        return ok(user(r.d, r.own(r.p.get(0), null), false));
    }

    static Object whitelist(Req r) {
        r.user();
        List<String> companies = r.d.whitelist.get(r.q("modelName", ""));
        if (companies == null) throw fail(1, "功能模块不存在");
        if (!companies.contains(r.q("companyName", ""))) throw fail(403, "贵公司未开通该功能");
        return ok(true);
    }
}
