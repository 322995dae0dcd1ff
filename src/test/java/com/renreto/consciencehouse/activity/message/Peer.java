package com.renreto.consciencehouse.activity.message;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.bean.user.model.UserInfoBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.manager.IMManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit.ToKenUtil;

/**
 * The other account of a chat test. It signs in once through the app's own calls (before the
 * account under test signs in), then talks to the IM cloud over HTTP as the NIM SDK does, while
 * the app is signed in as someone else.
 */
public final class Peer {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient HTTP = new OkHttpClient();

    /** The user id, which is also the IM account. */
    public final String id;
    private final String imToken;
    private final String appToken;
    private String sid;

    private Peer(String id, String imToken, String appToken) {
        this.id = id;
        this.imToken = imToken;
        this.appToken = appToken;
    }

    public static Peer signIn(String phone) throws Exception {
        StandIn.signIn(phone);
        return new Peer(UserInfoManager.getUserID(), ToKenUtil.getIMToken(), ToKenUtil.getToken());
    }

    public static Peer signIn(String phone, String name) throws Exception {
        signInAs(phone, name);
        return new Peer(UserInfoManager.getUserID(), ToKenUtil.getIMToken(), ToKenUtil.getToken());
    }

    /**
     * Signs in through the app's own calls; a new account sends its name and region as
     * UserInformationActivity does, so that the splash goes home. Answers the user id.
     */
    public static String signInAs(String phone, String name) throws Exception {
        UserInfoBean user = StandIn.signIn(phone);
        if (user.getNeedToImprove() == 1) {
            Map<String, Object> map = new HashMap<>();
            map.put("name", name);
            map.put("provinceId", 110000);
            map.put("provinceName", "北京市");
            map.put("cityId", 110100);
            map.put("cityName", "北京市");
            map.put("countyId", 110101);
            map.put("countyName", "东城区");
            map.put("isLikeGroupLeader", 2);
            AtomicReference<Object> answer = new AtomicReference<>();
            FriendsImpl.improveUserInfo(map, StandIn.<UserInfoBean>into(answer));
            UserInfoManager.saveUserInfo(StandIn.<UserInfoBean>await(answer));
        }
        return UserInfoManager.getUserID();
    }

    /**
     * Robolectric keeps the app's static fields from one test to the next of a class, where a
     * device starts a new process: the IM singleton would keep observers bound to the screens of
     * an earlier test. Call it before each test that opens screens which observe IM.
     */
    public static void newProcess() throws Exception {
        java.lang.reflect.Field f = IMManager.class.getDeclaredField("imManager");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Sends a text message to a user (P2P) or a team; answers its uuid. */
    public String sendText(String to, boolean team, String text) throws Exception {
        JsonObject msg = new JsonObject();
        msg.addProperty("uuid", UUID.randomUUID().toString().replace("-", ""));
        msg.addProperty("sessionId", to);
        msg.addProperty("sessionType", team ? "Team" : "P2P");
        msg.addProperty("msgType", "text");
        msg.addProperty("content", text);
        msg.addProperty("time", System.currentTimeMillis());
        JsonObject body = new JsonObject();
        body.add("msg", msg);
        im("msg/send", body);
        return msg.get("uuid").getAsString();
    }

    /** Uploads the bytes and sends them in a message of the type (file, image, video); answers its uuid. */
    public String sendFile(String to, String msgType, String name, byte[] bytes) throws Exception {
        Request upload = new Request.Builder()
                .url("https://im.service.example/nim/upload?sid=" + sid() + "&name=" + URLEncoder.encode(name, "UTF-8"))
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), bytes)).build();
        String url;
        try (Response response = HTTP.newCall(upload).execute()) {
            url = JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("data").get("url").getAsString();
        }
        JsonObject attach = new JsonObject();
        attach.addProperty("url", url);
        attach.addProperty("displayName", name);
        attach.addProperty("size", bytes.length);
        attach.addProperty("ext", name.substring(name.lastIndexOf('.') + 1));
        JsonObject msg = new JsonObject();
        msg.addProperty("uuid", UUID.randomUUID().toString().replace("-", ""));
        msg.addProperty("sessionId", to);
        msg.addProperty("sessionType", "P2P");
        msg.addProperty("msgType", msgType);
        msg.addProperty("attach", attach.toString());
        msg.addProperty("time", System.currentTimeMillis());
        JsonObject body = new JsonObject();
        body.add("msg", msg);
        im("msg/send", body);
        return msg.get("uuid").getAsString();
    }

    /** The session's messages as this account sees them (the SDK's JSON), newest first. */
    public JsonArray messages(String sessionId, boolean team) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("sessionId", sessionId);
        body.addProperty("sessionType", team ? "Team" : "P2P");
        body.addProperty("time", Long.MAX_VALUE);
        body.addProperty("limit", 100);
        body.addProperty("asc", false);
        return im("msg/history", body).getAsJsonArray();
    }

    /** The same, shortened: each message's content, after "[msgType]" when it is not text, and "|". */
    public String history(String sessionId, boolean team) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : messages(sessionId, team)) {
            JsonObject m = e.getAsJsonObject();
            if (!"text".equals(m.get("msgType").getAsString())) {
                sb.append('[').append(m.get("msgType").getAsString()).append(']');
            }
            JsonElement c = m.get("content");
            sb.append(c == null || c.isJsonNull() ? "" : c.getAsString()).append('|');
        }
        return sb.toString();
    }

    /** Runs the app until this account's history of the session (as history gives it) passes the check. */
    public boolean hears(String sessionId, boolean team, Predicate<String> check) {
        return StandIn.idleUntil(() -> {
            try {
                return check.test(history(sessionId, team));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 10000);
    }

    /** One request of the NIM SDK to the IM cloud, as this account; answers its data. */
    public JsonElement im(String name, JsonObject body) throws Exception {
        JsonObject b = body.deepCopy();
        b.addProperty("sid", sid());
        return post("https://im.service.example/nim/" + name, b, false);
    }

    private String sid() throws Exception {
        if (sid == null) {
            JsonObject login = new JsonObject();
            login.addProperty("account", id);
            login.addProperty("token", imToken);
            sid = post("https://im.service.example/nim/login", login, false).getAsJsonObject().get("sid").getAsString();
        }
        return sid;
    }

    /** A POST of the app's backend with the fields (name, value, …) as its JSON body, as this account; answers its data. */
    public JsonElement api(String path, String... fields) throws Exception {
        JsonObject json = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            json.addProperty(fields[i], fields[i + 1]);
        }
        return api(path, json);
    }

    public JsonElement api(String path, JsonObject json) throws Exception {
        return post("https://radio-api.service.example/live/" + path, json, true);
    }

    /** A GET of the app's backend with the query (name, value, …), as this account; answers its data. */
    public JsonElement apiGet(String path, String... query) throws Exception {
        StringBuilder url = new StringBuilder("https://radio-api.service.example/live/").append(path);
        for (int i = 0; i < query.length; i += 2) {
            url.append(i == 0 ? '?' : '&').append(query[i]).append('=').append(URLEncoder.encode(query[i + 1], "UTF-8"));
        }
        return post(url.toString(), null, true);
    }

    private JsonElement post(String url, JsonObject json, boolean signed) throws Exception {
        Request.Builder r = new Request.Builder().url(url);
        if (json != null) {
            r.post(RequestBody.create(JSON, json.toString()));
        }
        if (signed) {
            r.header("Authorization", "Bearer " + appToken);
        }
        try (Response response = HTTP.newCall(r.build()).execute()) {
            JsonObject o = JsonParser.parseString(response.body().string()).getAsJsonObject();
            JsonElement code = o.get("code");
            if (code == null || code.getAsInt() != 0) {
                throw new AssertionError(url + ": " + o);
            }
            return o.get("data");
        }
    }
}
