// Stand-in for the app's backend (UrlConstant's hosts): picks the site by Host header, the route by method and path, and wraps answers in the site's JSON envelope.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One router serves every host name on both ports. A site is a group of host names with one
 * envelope and an optional path prefix (the part of the Retrofit base URL after the host), so a
 * handler registers the paths exactly as the Retrofit interface writes them.
 */
public class Router implements HttpHandler {

    /** The JSON wrappers of retrofit.callback: ElroLorResult/LearnResult, or SquareResult. */
    public enum Envelope { ELROLOR, SQUARE }

    /** A business failure: HTTP 200 with the code in the envelope, as the wrappers' onFailed read it. */
    public static class Fail extends Exception {
        public final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** No token, or an unknown or expired one: HTTP 401, which NewTokenInterceptor turns into 20109. */
    public static class Unauthorized extends Exception {
        public Unauthorized() {
            super("授权过期");
        }
    }

    /** An answer sent as it is (a stored file, a web page), not wrapped in an envelope. */
    public static class Raw {
        final int status;
        final String type;
        final byte[] bytes;

        public Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    public interface Action {
        /** Returns the envelope's data (any Gson-serialisable value, null allowed) or a Raw. */
        Object handle(Exchange ex) throws Exception;
    }

    /** The action run while holding the lock, for handlers whose state spans several requests' reads and writes. */
    public static Action locked(Object lock, Action action) {
        return ex -> {
            synchronized (lock) {
                return action.handle(ex);
            }
        };
    }

    static class Site {
        final String name;
        final Envelope envelope;
        final String prefix;

        Site(String name, Envelope envelope, String prefix) {
            this.name = name;
            this.envelope = envelope;
            this.prefix = prefix;
        }
    }

    private static class Route {
        final String site;
        final String method;
        final String[] segments;
        final boolean login;
        final Action action;

        Route(String site, String method, String pattern, boolean login, Action action) {
            this.site = site;
            this.method = method;
            this.segments = split(pattern);
            this.login = login;
            this.action = action;
        }

        /** A last segment "**" takes the rest of the path (none or more segments) as the value "**". */
        boolean match(String[] path, Map<String, String> vars) {
            boolean rest = segments.length > 0 && "**".equals(segments[segments.length - 1]);
            if (rest ? path.length < segments.length - 1 : path.length != segments.length) {
                return false;
            }
            for (int i = 0; i < path.length; i++) {
                if (rest && i == segments.length - 1) {
                    vars.put("**", String.join("/", Arrays.copyOfRange(path, i, path.length)));
                    return true;
                }
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    vars.put(s.substring(1, s.length() - 1), path[i]);
                } else if (!s.equals(path[i])) {
                    return false;
                }
            }
            if (rest) {
                vars.put("**", "");
            }
            return true;
        }
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store store;
    private final Map<String, Site> hosts = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();

    public Router(Store store) {
        this.store = store;
    }

    /** Maps host names to a site. The prefix, when given, is stripped from paths that start with it. */
    public void site(String name, Envelope envelope, String prefix, String... hostNames) {
        Site site = new Site(name, envelope, prefix);
        for (String h : hostNames) {
            hosts.put(h, site);
        }
    }

    /**
     * pattern is the Retrofit path, e.g. "app/userAchievement/{user_id}"; login routes need a valid
     * token. Routes are tried in the order registered, so a "**" route goes after the exact ones.
     */
    public void route(String site, String method, String pattern, boolean login, Action action) {
        routes.add(new Route(site, method, pattern, login, action));
    }

    @Override
    public void handle(HttpExchange http) throws IOException {
        String host = hostOf(http);
        Site site = hosts.get(host);
        String path = http.getRequestURI().getPath();
        Envelope envelope = site == null ? Envelope.ELROLOR : site.envelope;
        int status = 200;
        JsonObject answer;
        Exchange ex = null;
        try {
            if (site != null && site.prefix != null && path.startsWith(site.prefix + "/")) {
                path = path.substring(site.prefix.length());
            }
            Map<String, String> vars = new HashMap<>();
            Route route = site == null ? null : find(site.name, http.getRequestMethod(), split(path), vars);
            if (route == null) {
                status = 404;
                answer = failure(envelope, 404, "没有这个接口: " + http.getRequestMethod() + " " + host
                        + http.getRequestURI().getPath());
            } else {
                ex = new Exchange(http, host, path, vars);
                if (route.login) {
                    authenticate(ex);
                }
                Object out = route.action.handle(ex);
                if (out instanceof Raw) {
                    Raw raw = (Raw) out;
                    log(http, host, raw.status);
                    send(http, raw.status, raw.type, raw.bytes);
                    return;
                }
                answer = success(envelope, out);
            }
        } catch (Fail f) {
            answer = failure(envelope, f.code, f.getMessage());
        } catch (Unauthorized u) {
            status = 401;
            answer = failure(envelope, 20109, u.getMessage());
        } catch (Exception e) {
            StandInServer.log("error in " + host + path + ": " + e);
            e.printStackTrace();
            status = 500;
            answer = failure(envelope, 500, String.valueOf(e.getMessage()));
        }
        log(http, host, status);
        send(http, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Checks the token the interceptors send in "Authorization". A token past half its life is
     * replaced: the new one goes back in the "userToken" header, which NewTokenInterceptor stores.
     */
    private void authenticate(Exchange ex) throws Unauthorized {
        Store.Session session = store.session(ex.token());
        if (session == null) {
            throw new Unauthorized();
        }
        Store.Session fresh = store.refresh(session);
        if (fresh != session) {
            ex.responseHeader("userToken", fresh.token);
        }
        ex.account = store.account(session.userId);
        if (ex.account == null) {
            throw new Unauthorized();
        }
    }

    private Route find(String site, String method, String[] path, Map<String, String> vars) {
        for (Route r : routes) {
            vars.clear();
            if (r.site.equals(site) && r.method.equals(method) && r.match(path, vars)) {
                return r;
            }
        }
        return null;
    }

    private static JsonObject success(Envelope envelope, Object data) {
        JsonObject o = new JsonObject();
        JsonElement value = GSON.toJsonTree(data);
        if (envelope == Envelope.SQUARE) {
            o.addProperty("rel", true);
            o.addProperty("status", 200);
            o.addProperty("message", "success");
        } else {
            // ElroLorResult reads status 200 with body, or code 0 with data; LearnResult code 0 with data.
            o.addProperty("code", 0);
            o.addProperty("status", 200);
            o.addProperty("msg", "success");
            o.add("body", value);
        }
        o.add("data", value);
        return o;
    }

    private static JsonObject failure(Envelope envelope, int code, String msg) {
        JsonObject o = new JsonObject();
        if (envelope == Envelope.SQUARE) {
            o.addProperty("rel", false);
            o.addProperty("status", code);
            o.addProperty("errorMessage", msg);
            o.addProperty("message", msg);
        } else {
            o.addProperty("code", code);
            o.addProperty("status", code);
            o.addProperty("msg", msg);
        }
        return o;
    }

    private static void send(HttpExchange http, int status, String type, byte[] bytes) throws IOException {
        http.getResponseHeaders().set("Content-Type", type);
        http.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = http.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void log(HttpExchange http, String host, int status) {
        StandInServer.log(http.getRequestMethod() + " " + host + http.getRequestURI().getPath() + " -> " + status);
    }

    private static String hostOf(HttpExchange http) {
        String host = http.getRequestHeaders().getFirst("Host");
        if (host == null) {
            return "";
        }
        int colon = host.lastIndexOf(':');
        if (colon > 0 && host.indexOf(']') < colon) {
            host = host.substring(0, colon);
        }
        return host.toLowerCase(Locale.ROOT);
    }

    private static String[] split(String path) {
        List<String> parts = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                parts.add(s);
            }
        }
        return parts.toArray(new String[0]);
    }
}
