package com.renvotro.scc;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.bean.user.UserInfoImpl;
import com.renvotro.scc.p2p.SccUserUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit.TokenBean;

/**
 * The other account of a call, played against the stand-in server over HTTP as its own app would
 * call the backend (room REST), the IM cloud (custom notifications) and its media engine (the
 * engine's room).
 */
public final class CallPeer {

    private static final OkHttpClient HTTP = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).build();
    private static final String API = "https://radio-api.service.example/live/";
    private static final String IM = "https://im.service.example/nim/";
    private static final String ENGINE = "https://im.service.example/scc/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public final String userId;
    private final String token;
    private String sid;
    private long imCursor;

    private CallPeer(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    /** Logs the account in by SMS code through the app's calls, without storing it as the app's user. */
    public static CallPeer signIn(String phone) throws Exception {
        StandIn.startServer();
        AtomicReference<Object> answer = new AtomicReference<>();
        UserInfoImpl.sendValidateCode(phone, StandIn.into(answer));
        StandIn.await(answer);
        answer.set(null);
        UserInfoImpl.login(phone, StandIn.smsCode(phone), 2, "", "", StandIn.<TokenBean>into(answer));
        TokenBean token = StandIn.await(answer);
        return new CallPeer(token.getUserId(), token.getUserToken());
    }

    /** The uid this account's engine uses in rooms: the first 9 digits of the id, as the app takes them. */
    public int sccUid() {
        return SccUserUtil.getSccUid(userId);
    }

    // ---------------------------------------------------------------- backend

    /** POSTs JSON to newapp/chat/; returns the envelope ({status, msg, body}). */
    public JsonObject room(String path, JsonObject body) throws Exception {
        return call(new Request.Builder().url(API + "newapp/chat/" + path)
                .post(RequestBody.create(JSON, body.toString())));
    }

    /** The group's call as the backend holds it (getGroupInfo's body). */
    public JsonObject groupCall(String tid) throws Exception {
        return call(new Request.Builder().url(API + "newapp/chat/getGroupInfo?groupId=" + tid)).getAsJsonObject("body");
    }

    /** A study group led by this account with the others in it; returns its IM team id. */
    public String studyGroup(String... members) throws Exception {
        FormBody form = new FormBody.Builder().add("groupName", "通话小组")
                .add("userIds", String.join(",", members)).build();
        JsonObject answer = call(new Request.Builder().url(API + "newapp/createStudyGroup").post(form));
        return answer.getAsJsonObject("body").get("tid").getAsString();
    }

    private JsonObject call(Request.Builder request) throws Exception {
        return post(request.header("Authorization", token).build());
    }

    // ---------------------------------------------------------------- IM

    public void imLogin() throws Exception {
        JsonObject key = call(new Request.Builder().url(API + "app/getYxToken"));
        JsonObject body = new JsonObject();
        body.addProperty("account", userId);
        body.add("token", key.get("body"));
        JsonObject data = im("login", body);
        sid = data.get("sid").getAsString();
        imCursor = data.get("cursor").getAsLong();
    }

    /** The content (CustomNotificationContent's JSON) of the next call notification of the type, waiting for it. */
    public JsonObject nextNotification(int msgType) throws Exception {
        return whileAppRuns(() -> {
            while (true) {
                String text = nextEvent("notify").getAsJsonObject("notification").get("content").getAsString();
                JsonObject content = JsonParser.parseString(text).getAsJsonObject();
                if (content.get("msgType").getAsInt() == msgType) {
                    return content;
                }
            }
        });
    }

    /** The next chat message this account receives, as the IM cloud sends it. */
    public JsonObject nextMessage() throws Exception {
        return whileAppRuns(() -> nextEvent("msg").getAsJsonObject("msg"));
    }

    private JsonObject nextEvent(String kind) throws Exception {
        while (true) {
            JsonObject body = new JsonObject();
            body.addProperty("after", imCursor);
            JsonObject data = im("sync", body);
            for (JsonElement e : data.getAsJsonArray("events")) {
                JsonObject event = e.getAsJsonObject();
                imCursor = event.get("seq").getAsLong();
                if (kind.equals(event.get("kind").getAsString())) {
                    return event;
                }
            }
            imCursor = data.get("cursor").getAsLong();
        }
    }

    /** Sends a call notification to an account, as CustomNotificationManager does. */
    public void notify(String to, int msgType, String roomId) throws Exception {
        JsonObject content = new JsonObject();
        content.addProperty("msgType", msgType);
        content.addProperty("roomId", roomId);
        content.addProperty("groupId", "");
        JsonArray users = new JsonArray();
        JsonObject me = new JsonObject();
        me.addProperty("userId", userId);
        users.add(me);
        content.add("userInfo", users);
        JsonObject n = new JsonObject();
        n.addProperty("sessionId", to);
        n.addProperty("sessionType", "P2P");
        n.addProperty("content", content.toString());
        n.addProperty("sendToOnlineUserOnly", false);
        JsonObject body = new JsonObject();
        body.add("notification", n);
        im("notify/send", body);
    }

    private JsonObject im(String path, JsonObject body) throws Exception {
        if (sid != null) {
            body.addProperty("sid", sid);
        }
        JsonObject answer = post(new Request.Builder().url(IM + path).post(RequestBody.create(JSON, body.toString())).build());
        if (answer.get("code").getAsInt() != 0) {
            throw new AssertionError(path + ": " + answer);
        }
        return answer.getAsJsonObject("data");
    }

    // ---------------------------------------------------------------- engine

    /** This account's engine comes into the room with its audio on; returns the room's cursor. */
    public long engineJoin(String roomId) throws Exception {
        JsonObject body = engine(roomId);
        body.addProperty("name", "对方");
        body.addProperty("userData", userId);
        body.addProperty("audio", true);
        return post(new Request.Builder().url(ENGINE + "join").post(RequestBody.create(JSON, body.toString())).build())
                .getAsJsonObject("data").get("cursor").getAsLong();
    }

    public void engineLeave(String roomId) throws Exception {
        post(new Request.Builder().url(ENGINE + "leave").post(RequestBody.create(JSON, engine(roomId).toString())).build());
    }

    /** Whether the others' engine events after the cursor come to include the given one. */
    public boolean engineSaw(String roomId, long cursor, String event) throws Exception {
        return engineEvents(roomId, cursor, event).contains(event);
    }

    /** The others' engine events after the cursor ("type uid", e.g. "leave 100000002") once they include the given one (or after 10 s). */
    public List<String> engineEvents(String roomId, long cursor, String awaited) throws Exception {
        return whileAppRuns(() -> {
            long end = System.currentTimeMillis() + 10000;
            List<String> events = readEngineEvents(roomId, cursor);
            while (!events.contains(awaited) && System.currentTimeMillis() < end) {
                events = readEngineEvents(roomId, cursor);
            }
            return events;
        });
    }

    private List<String> readEngineEvents(String roomId, long cursor) throws Exception {
        JsonObject body = engine(roomId);
        body.addProperty("cursor", cursor);
        JsonObject data = post(new Request.Builder().url(ENGINE + "sync").post(RequestBody.create(JSON, body.toString())).build())
                .getAsJsonObject("data");
        List<String> list = new ArrayList<>();
        if (data.has("events")) {
            for (JsonElement e : data.getAsJsonArray("events")) {
                list.add(e.getAsJsonObject().get("type").getAsString() + " " + e.getAsJsonObject().get("uid").getAsInt());
            }
        }
        return list;
    }

    private JsonObject engine(String roomId) {
        JsonObject body = new JsonObject();
        body.addProperty("roomId", roomId);
        body.addProperty("uid", sccUid());
        return body;
    }

    /** Waits for the other side's answer while the app's main looper goes on running. */
    private static <T> T whileAppRuns(Callable<T> wait) throws Exception {
        FutureTask<T> task = new FutureTask<>(wait);
        Thread t = new Thread(task, "call-peer");
        t.setDaemon(true);
        t.start();
        StandIn.idleUntil(task::isDone, 30000);
        return task.get(1, TimeUnit.SECONDS);
    }

    private static JsonObject post(Request request) throws Exception {
        try (Response response = HTTP.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
