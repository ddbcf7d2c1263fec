package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's servers (teamapp/api/push-server/server.example), reached as an HTTP proxy:
 * routes by path, ignores the host, serves /{db}/api/..., /pushUser/... and /files/....
 */
public final class StubServer {
    interface Handler { Object handle(Req r) throws Exception; }

    private static final class Route {
        final String method;
        final String[] pattern;
        final Handler handler;
        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern.split("/");
            this.handler = handler;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final List<Route> routes = new ArrayList<>();
    private final Path home;
    private final Data data;
    private final HttpServer http;

    private StubServer(int port, Path home) throws IOException {
        this.home = home;
        data = Data.load(home.resolve("data.json"));
        AccountRoutes.register(this);
        HomeAlarmRoutes.register(this);
        VehicleRoutes.register(this);
        TrackRoutes.register(this);
        ReportRoutes.register(this);
        VideoRoutes.register(this);
        ServiceRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on the port (0 = any free one), data from stubs/server (or -Dstubserver.home). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port, Paths.get(System.getProperty("stubserver.home", "stubs/server")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    void on(String method, String pattern, Handler h) { routes.add(new Route(method, pattern, h)); }

    private void serve(HttpExchange x) throws IOException {
        try {
            List<String> segs = new ArrayList<>();
            for (String s : Req.raw(x.getRequestURI().getRawPath()).split("/"))
                if (!s.isEmpty()) segs.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
            byte[] body = x.getRequestBody().readAllBytes();
            if (!segs.isEmpty() && segs.get(0).equals("files")) {
                file(x, String.join("/", segs.subList(1, segs.size())));
                return;
            }
            List<String> path = segs.size() > 1 && segs.get(1).equals("api") ? segs.subList(2, segs.size()) : segs;
            Req r = new Req(data, x, body);
            Route route = match(x.getRequestMethod(), path, r.p);
            if (route == null) {
                send(x, 404, "application/json;charset=utf-8", GSON.toJson(Req.err(404, "接口不存在")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object out;
            try {
                out = route.handler.handle(r);
            } catch (Req.Fail f) {
                out = Req.err(f.code, f.getMessage());
            }
            send(x, 200, "application/json;charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            x.close();
        }
    }

    private Route match(String method, List<String> path, List<String> params) {
        for (Route r : routes) {
            if (!r.method.equals(method) || r.pattern.length != path.size()) continue;
            List<String> got = new ArrayList<>();
            boolean ok = true;
            for (int i = 0; i < path.size() && ok; i++) {
                if (r.pattern[i].startsWith("{")) got.add(path.get(i));
                else ok = r.pattern[i].equals(path.get(i));
            }
            if (ok) {
                params.addAll(got);
                return r;
            }
        }
        return null;
    }

    private void file(HttpExchange x, String rel) throws IOException {
        byte[] bytes = data.uploads.get(rel);
        Path root = home.resolve("files").toAbsolutePath().normalize(), f = root.resolve(rel).normalize();
        if (bytes == null && f.startsWith(root) && Files.isRegularFile(f)) bytes = Files.readAllBytes(f);
        if (bytes == null) {
            send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = rel.substring(rel.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("png") ? "image/png" : ext.equals("jpg") ? "image/jpeg" : ext.equals("mp4") ? "video/mp4"
                : ext.equals("apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        send(x, 200, type, x.getRequestMethod().equals("HEAD") ? null : bytes);
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body == null ? -1 : body.length == 0 ? -1 : body.length);
        if (body != null) x.getResponseBody().write(body);
    }
}
