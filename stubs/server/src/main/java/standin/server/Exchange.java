// Stand-in for the app's backend (UrlConstant's hosts): one request as the handlers read it (path values, query, JSON or form body, multipart parts).
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Exchange {

    /** One part of a multipart/form-data body. */
    public static class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final HttpExchange http;
    /** Host name without port, lower case. */
    public final String host;
    /** Path with the site's prefix stripped, e.g. "/app/login". */
    public final String path;
    public final Map<String, String> pathVars;
    /** The logged-in account on routes that need a login, else null. */
    public Account account;

    private Map<String, String> query;
    private byte[] body;
    private JsonObject json;

    Exchange(HttpExchange http, String host, String path, Map<String, String> pathVars) {
        this.http = http;
        this.host = host;
        this.path = path;
        this.pathVars = pathVars;
    }

    public String method() {
        return http.getRequestMethod();
    }

    public String header(String name) {
        return http.getRequestHeaders().getFirst(name);
    }

    public void responseHeader(String name, String value) {
        http.getResponseHeaders().set(name, value);
    }

    /** The token as the interceptors send it in "Authorization" (a "Bearer " prefix is allowed). */
    public String token() {
        String t = header("Authorization");
        if (t != null && t.regionMatches(true, 0, "Bearer ", 0, 7)) {
            t = t.substring(7);
        }
        return t == null ? null : t.trim();
    }

    /** "https://host[:port]" as the client addressed this server, for URLs handed back to it. */
    public String baseUrl() {
        String scheme = http instanceof HttpsExchange ? "https" : "http";
        String hostHeader = header("Host");
        return scheme + "://" + (hostHeader != null ? hostHeader : host);
    }

    /** "https://<host>[:port]<path>" with the port the client used here, for a URL on another of the server's names. */
    public String urlOn(String otherHost, String path) {
        String hostHeader = header("Host");
        int colon = hostHeader == null ? -1 : hostHeader.lastIndexOf(':');
        String port = colon > 0 && hostHeader.indexOf(']') < colon ? hostHeader.substring(colon) : "";
        return "https://" + otherHost + port + path;
    }

    public String pathVar(String name) {
        return pathVars.get(name);
    }

    public String query(String name) {
        if (query == null) {
            query = parseForm(http.getRequestURI().getRawQuery());
        }
        return query.get(name);
    }

    public byte[] body() throws IOException {
        if (body == null) {
            InputStream in = http.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            body = out.toByteArray();
        }
        return body;
    }

    /** The body as a JSON object: a JSON body as sent, a form body as string fields; empty otherwise. */
    public JsonObject json() throws IOException {
        if (json == null) {
            String type = header("Content-Type");
            String text = new String(body(), StandardCharsets.UTF_8).trim();
            json = new JsonObject();
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                for (Map.Entry<String, String> e : parseForm(text).entrySet()) {
                    json.addProperty(e.getKey(), e.getValue());
                }
            } else if (text.startsWith("{")) {
                json = JsonParser.parseString(text).getAsJsonObject();
            }
        }
        return json;
    }

    /** A value from the path, the query or the body, in that order; null when absent or JSON null. */
    public String param(String name) throws IOException {
        String v = pathVars.get(name);
        if (v == null) {
            v = query(name);
        }
        if (v == null && !"GET".equals(method())) {
            JsonElement e = json().get(name);
            if (e != null && !e.isJsonNull()) {
                v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
        }
        return v;
    }

    public int intParam(String name, int def) throws IOException {
        String v = param(name);
        if (v == null || v.isEmpty()) {
            return def;
        }
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The parts of a multipart/form-data body, in order. */
    public List<Part> parts() throws IOException {
        List<Part> parts = new ArrayList<>();
        String type = header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundary = type.substring(b + 9).replace("\"", "");
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        // ISO-8859-1 maps every byte to one char and back, so file bytes survive the split.
        String all = new String(body(), StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = all.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (all.startsWith("--", start)) {
                break;
            }
            int next = all.indexOf("\r\n" + delimiter, start);
            if (next < 0) {
                break;
            }
            String chunk = all.substring(start + 2, next);
            int headEnd = chunk.indexOf("\r\n\r\n");
            if (headEnd >= 0) {
                String head = new String(chunk.substring(0, headEnd).getBytes(StandardCharsets.ISO_8859_1),
                        StandardCharsets.UTF_8);
                byte[] content = chunk.substring(headEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
                String partType = null;
                String disposition = "";
                for (String line : head.split("\r\n")) {
                    String lower = line.toLowerCase(Locale.ROOT);
                    if (lower.startsWith("content-disposition:")) {
                        disposition = line;
                    } else if (lower.startsWith("content-type:")) {
                        partType = line.substring(13).trim();
                    }
                }
                parts.add(new Part(attribute(disposition, "name"), attribute(disposition, "filename"), partType, content));
            }
            pos = next + 2;
        }
        return parts;
    }

    private static String attribute(String disposition, String name) {
        String key = "; " + name + "=\"";
        int i = disposition.indexOf(key);
        if (i < 0) {
            return null;
        }
        int end = disposition.indexOf('"', i + key.length());
        return end < 0 ? null : disposition.substring(i + key.length(), end);
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                map.put(k, v);
            }
        }
        return map;
    }
}
