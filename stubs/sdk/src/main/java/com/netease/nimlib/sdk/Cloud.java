// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the SDK's link to the IM cloud at https://im.service.example (login, requests, the sync loop that feeds the observers, and this device's copies of friends, users, teams and recent sessions).
package com.netease.nimlib.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.msg.model.TeamMessageReceipt;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Every request is a POST of a JSON object to {@link #BASE} + path; the answer is the server's
 * envelope {code, msg, data}, code 0 for success, else the IM code. After login the session id
 * ("sid") goes with every request, and a sync loop long-polls "sync" for the events of this
 * account (received messages, recent-session changes, receipts, revokes, custom notifications,
 * team, friend and chat-room changes); their observers are called on the main thread. A login of
 * the same account elsewhere ends this session: the next sync answers 417 and the observers of
 * the online status get KICKOUT.
 */
public final class Cloud {

    public static final String ONLINE_STATUS = "onlineStatus";
    public static final String OTHER_CLIENTS = "otherClients";
    public static final String RECEIVE_MESSAGE = "receiveMessage";
    public static final String MSG_STATUS = "msgStatus";
    public static final String RECENT_CONTACT = "recentContact";
    public static final String CUSTOM_NOTIFICATION = "customNotification";
    public static final String MESSAGE_RECEIPT = "messageReceipt";
    public static final String TEAM_MESSAGE_RECEIPT = "teamMessageReceipt";
    public static final String REVOKE_MESSAGE = "revokeMessage";
    public static final String ROOM_MESSAGE = "roomMessage";
    public static final String ROOM_KICK_OUT = "roomKickOut";

    /** The IM cloud's codes the SDK gives itself: kicked by another login, and a local failure. */
    static final int KICKED = 417;
    static final int LOCAL_ERROR = 1000;

    private static final String TAG = "NIM";
    private static final String BASE = "https://im.service.example/nim/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String CHANNEL = "nim_message";

    /** Turns the JSON of the IM cloud into the SDK's objects; remote extensions keep whole numbers as Integer. */
    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(new TypeToken<Map<String, Object>>() {
            }.getType(), new MapReader())
            .disableHtmlEscaping()
            .create();

    /** What a request does with its decoded answer on the worker thread, before the callback. */
    public interface Hook<T> {
        void done(T result) throws Exception;
    }

    /** The IM cloud answered with a failure code. */
    public static class Failure extends Exception {
        public final int code;

        Failure(int code, String msg) {
            super(code + " " + msg);
            this.code = code;
        }
    }

    private static final ExecutorService IO = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "nim-io");
        t.setDaemon(true);
        return t;
    });
    /** The one link messages go over: they reach the cloud in the order they were sent. */
    private static final ExecutorService LINK = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "nim-link");
        t.setDaemon(true);
        return t;
    });
    private static final Object LOGIN_LOCK = new Object();
    private static final Map<String, List<Observer>> OBSERVERS = new HashMap<>();
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    private static OkHttpClient http;
    private static Handler main;
    private static Context context;
    private static SDKOptions options;
    private static MsgAttachmentParser parser;

    /** Counts the app's starts (init): what an earlier start left under way never reaches a later one. */
    private static volatile int process;
    private static volatile String sid;
    private static volatile String account;
    private static volatile int generation;
    private static volatile boolean logging;
    private static LoginInfo lastLogin;
    private static long cursor;

    // this device's copies, kept up to date by the sync loop
    private static final Map<String, NimUserInfo> USERS = new HashMap<>();
    private static final Map<String, Friend> FRIENDS = new LinkedHashMap<>();
    private static final Set<String> MUTED = new HashSet<>();
    private static final Map<String, Team> TEAMS = new LinkedHashMap<>();
    private static final Map<String, Recent> RECENTS = new LinkedHashMap<>();
    private static final Map<String, Long> READ_UP_TO = new HashMap<>();
    private static final Map<String, int[]> TEAM_ACKS = new HashMap<>();
    private static final Set<String> ACKS_SENT = new HashSet<>();
    /**
     * Messages are kept only in this in-memory cache of the 2000 most recently used, and it is
     * emptied with the other copies. The NIM SDK keeps message history in a database on the
     * device, so there it outlasts restarts and logouts.
     */
    private static final Map<String, IMMessage> MESSAGES = Collections.synchronizedMap(
            new LinkedHashMap<String, IMMessage>(256, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, IMMessage> eldest) {
                    return size() > 2000;
                }
            });
    private static String chattingId;
    private static SessionTypeEnum chattingType = SessionTypeEnum.None;

    private Cloud() {
    }

    // ------------------------------------------------------------------ start, services, observers

    /** The start of the app's process: whatever an earlier start left (a login, observers) is gone. */
    static void init(Context ctx, LoginInfo info, SDKOptions opts) {
        synchronized (LOGIN_LOCK) {
            process++;
            generation++;
            sid = null;
            account = null;
            logging = false;
        }
        // The NIM SDK reads the account's saved friends, profiles, teams and recent sessions from
        // its local database, so an app started with login info can query them at once. Here they
        // stay empty until the login answer has been loaded.
        clearCopies();
        synchronized (OBSERVERS) {
            OBSERVERS.clear();
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        options = opts != null ? opts : new SDKOptions();
        if (info != null) {
            // 带着登录信息初始化：自动登录
            login(info);
        }
    }

    @SuppressWarnings("unchecked")
    static synchronized <T> T service(Class<T> type) {
        Object s = SERVICES.get(type);
        if (s == null) {
            try {
                s = type.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no such NIM service: " + type.getName(), e);
            }
            SERVICES.put(type, s);
        }
        return (T) s;
    }

    public static void observe(String topic, Observer<?> observer, boolean register) {
        if (observer == null) {
            return;
        }
        synchronized (OBSERVERS) {
            List<Observer> list = OBSERVERS.get(topic);
            if (list == null) {
                list = new ArrayList<>();
                OBSERVERS.put(topic, list);
            }
            list.remove(observer);
            if (register) {
                list.add(observer);
            }
        }
    }

    /** Calls the topic's observers with the value on the main thread. */
    @SuppressWarnings("unchecked")
    public static void emit(final String topic, final Object value) {
        final int mine = process;
        onMain(() -> {
            if (mine != process) {
                return;
            }
            List<Observer> list;
            synchronized (OBSERVERS) {
                List<Observer> l = OBSERVERS.get(topic);
                list = l == null ? new ArrayList<Observer>() : new ArrayList<>(l);
            }
            for (Observer o : list) {
                o.onEvent(value);
            }
        });
    }

    static int process() {
        return process;
    }

    public static void onMain(Runnable r) {
        synchronized (Cloud.class) {
            if (main == null) {
                main = new Handler(Looper.getMainLooper());
            }
        }
        main.post(r);
    }

    public static void registerParser(MsgAttachmentParser p) {
        parser = p;
    }

    // ------------------------------------------------------------------ login

    public static InvocationFuture<LoginInfo> login(final LoginInfo info) {
        final InvocationFuture<LoginInfo> future = new InvocationFuture<>();
        final int mine;
        final String previous;
        synchronized (LOGIN_LOCK) {
            // 新的登录替换本端旧的会话：旧的同步循环随之结束，不当作被踢
            mine = ++generation;
            previous = sid;
            sid = null;
            logging = true;
            lastLogin = info;
        }
        setStatus(StatusCode.LOGINING);
        IO.execute(() -> {
            try {
                if (info == null || isEmpty(info.getAccount()) || isEmpty(info.getToken())) {
                    throw new Failure(302, "no account or token");
                }
                JsonObject body = body("account", info.getAccount(), "token", info.getToken(),
                        "appKey", options != null ? options.appKey : null, "replaces", previous);
                JsonObject answer = post("login", body).getAsJsonObject();
                synchronized (LOGIN_LOCK) {
                    if (mine != generation) {
                        throw new Failure(LOCAL_ERROR, "replaced by a newer login");
                    }
                    account = info.getAccount();
                    cursor = answer.get("cursor").getAsLong();
                    setStatus(StatusCode.SYNCING);
                    loadSnapshot(answer);
                    sid = answer.get("sid").getAsString();
                    logging = false;
                    LOGIN_LOCK.notifyAll();
                }
                setStatus(StatusCode.LOGINED);
                startSync(mine, sid);
                future.complete(200, info, null);
            } catch (Failure f) {
                loginFailed(mine, f.code == 302 ? StatusCode.PWD_ERROR : StatusCode.UNLOGIN);
                future.complete(f.code, null, null);
            } catch (Exception e) {
                loginFailed(mine, StatusCode.UNLOGIN);
                future.complete(0, null, e);
            }
        });
        return future;
    }

    private static void loginFailed(int mine, StatusCode code) {
        synchronized (LOGIN_LOCK) {
            if (mine == generation) {
                logging = false;
                LOGIN_LOCK.notifyAll();
            }
        }
        if (mine == generation) {
            setStatus(code);
        }
    }

    public static void logout() {
        final String old;
        synchronized (LOGIN_LOCK) {
            generation++;
            old = sid;
            sid = null;
            account = null;
            logging = false;
            lastLogin = null;
            LOGIN_LOCK.notifyAll();
        }
        // Logging out drops every copy kept here, whereas the NIM SDK leaves the account's local
        // database in place for the next login.
        clearCopies();
        if (old != null) {
            IO.execute(() -> {
                try {
                    post("logout", body("sid", old));
                } catch (Exception e) {
                    Log.w(TAG, "logout: " + e);
                }
            });
        }
        setStatus(StatusCode.UNLOGIN);
    }

    private static void setStatus(StatusCode code) {
        emit(ONLINE_STATUS, code);
    }

    private static void loadSnapshot(JsonObject a) {
        clearCopies();
        synchronized (Cloud.class) {
            for (NimUserInfo u : GSON.<List<NimUserInfo>>fromJson(a.get("users"), new TypeToken<List<NimUserInfo>>() {
            }.getType())) {
                USERS.put(u.getAccount(), u);
            }
            for (JsonElement e : a.getAsJsonArray("friends")) {
                FRIENDS.put(e.getAsJsonObject().get("account").getAsString(), GSON.fromJson(e, Friend.class));
            }
            for (JsonElement e : a.getAsJsonArray("muted")) {
                MUTED.add(e.getAsString());
            }
            for (JsonElement e : a.getAsJsonArray("teams")) {
                TEAMS.put(e.getAsJsonObject().get("id").getAsString(), GSON.fromJson(e, Team.class));
            }
            for (JsonElement e : a.getAsJsonArray("recents")) {
                Recent r = GSON.fromJson(e, Recent.class);
                RECENTS.put(r.key(), r);
            }
            for (Map.Entry<String, JsonElement> e : a.getAsJsonObject("reads").entrySet()) {
                READ_UP_TO.put(e.getKey(), e.getValue().getAsLong());
            }
        }
    }

    private static void clearCopies() {
        synchronized (Cloud.class) {
            USERS.clear();
            FRIENDS.clear();
            MUTED.clear();
            TEAMS.clear();
            RECENTS.clear();
            READ_UP_TO.clear();
            TEAM_ACKS.clear();
            ACKS_SENT.clear();
            MESSAGES.clear();
        }
    }

    // ------------------------------------------------------------------ requests

    /** A JSON body from key, value pairs; messages go as the IM cloud reads them. */
    public static JsonObject body(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v instanceof IMMessage ? wire((IMMessage) v) : GSON.toJsonTree(v));
        }
        return o;
    }

    /** Sends the request on a worker thread and decodes the answer's data as type (null: no result). */
    public static <T> InvocationFuture<T> request(final String path, final JsonObject body, final Type type,
                                                 final Hook<T> hook) {
        final InvocationFuture<T> future = new InvocationFuture<>();
        IO.execute(() -> {
            try {
                JsonElement data = call(path, body);
                T result = type == null || data == null || data.isJsonNull() ? null : GSON.<T>fromJson(data, type);
                if (hook != null) {
                    hook.done(result);
                }
                future.complete(200, result, null);
            } catch (Failure f) {
                future.complete(f.code, null, null);
            } catch (Exception e) {
                Log.w(TAG, path + ": " + e);
                future.complete(0, null, e);
            }
        });
        return future;
    }

    public static <T> InvocationFuture<T> request(String path, JsonObject body, Type type) {
        return request(path, body, type, null);
    }

    /** The same request on the caller's thread, for the SDK's *Block methods; null on any failure. */
    public static <T> T requestNow(String path, JsonObject body, Type type) {
        // The NIM SDK's *Block methods query its local database. Here each one is a network round
        // trip on the caller's thread, so when it is called on the main thread, Android's check
        // for network use on that thread throws and this method returns null.
        try {
            JsonElement data = call(path, body);
            return data == null || data.isJsonNull() ? null : GSON.<T>fromJson(data, type);
        } catch (Exception e) {
            Log.w(TAG, path + ": " + e);
            return null;
        }
    }

    /** Runs the work on a worker thread and ends the future with 200, the failure code, or the exception. */
    public static <T> InvocationFuture<T> async(final Work<T> work) {
        return async(IO, work);
    }

    /** The work on the messages' link, after the messages sent before it. */
    public static <T> InvocationFuture<T> inOrder(final Work<T> work) {
        return async(LINK, work);
    }

    private static <T> InvocationFuture<T> async(ExecutorService executor, final Work<T> work) {
        final InvocationFuture<T> future = new InvocationFuture<>();
        executor.execute(() -> {
            try {
                future.complete(200, work.run(), null);
            } catch (Failure f) {
                future.complete(f.code, null, null);
            } catch (Exception e) {
                Log.w(TAG, "request: " + e);
                future.complete(0, null, e);
            }
        });
        return future;
    }

    public interface Work<T> {
        T run() throws Exception;
    }

    /** A request with this login's sid; waits for a login under way. */
    public static JsonElement call(String path, JsonObject body) throws Exception {
        String s;
        synchronized (LOGIN_LOCK) {
            long until = System.currentTimeMillis() + 15000;
            while (sid == null && logging && System.currentTimeMillis() < until) {
                LOGIN_LOCK.wait(until - System.currentTimeMillis());
            }
            s = sid;
        }
        if (s == null) {
            throw new Failure(LOCAL_ERROR, "not logged in");
        }
        JsonObject b = body.deepCopy();
        b.addProperty("sid", s);
        return post(path, b);
    }

    private static synchronized OkHttpClient http() {
        if (http == null) {
            http = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return http;
    }

    private static JsonElement post(String path, JsonObject body) throws Exception {
        Request request = new Request.Builder().url(BASE + path)
                .post(RequestBody.create(JSON, body.toString())).build();
        return answer(path, request);
    }

    private static JsonElement answer(String path, Request request) throws Exception {
        try (Response response = http().newCall(request).execute()) {
            ResponseBody rb = response.body();
            String text = rb == null ? "" : rb.string();
            JsonObject o;
            try {
                o = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Failure(response.code() == 200 ? 500 : response.code(), "bad answer to " + path);
            }
            int code = o.has("code") ? o.get("code").getAsInt() : response.code();
            if (code != 0) {
                throw new Failure(code, o.has("msg") ? o.get("msg").getAsString() : "");
            }
            return o.get("data");
        }
    }

    /** Uploads a file to the IM cloud and returns the URL it is served from. */
    public static String upload(File file) throws Exception {
        String s = sid;
        if (s == null) {
            throw new Failure(LOCAL_ERROR, "not logged in");
        }
        Request request = new Request.Builder()
                .url(BASE + "upload?sid=" + s + "&name=" + URLEncoder.encode(file.getName(), "UTF-8"))
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
        return answer("upload", request).getAsJsonObject().get("url").getAsString();
    }

    /** Saves what the URL serves at the path, unless it is there already. */
    public static void download(String url, String path) {
        if (url == null || path == null || new File(path).exists()) {
            return;
        }
        File target = new File(path);
        File part = new File(path + ".part");
        target.getParentFile().mkdirs();
        try (Response response = http().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            part.renameTo(target);
        } catch (IOException e) {
            part.delete();
            Log.w(TAG, "download " + url + ": " + e);
        }
    }

    // ------------------------------------------------------------------ sync loop

    private static void startSync(final int mine, final String mySid) {
        Thread t = new Thread(() -> {
            boolean broken = false;
            while (mine == generation) {
                try {
                    JsonObject r = post("sync", body("sid", mySid, "after", cursor)).getAsJsonObject();
                    if (mine != generation) {
                        return;
                    }
                    if (broken) {
                        broken = false;
                        setStatus(StatusCode.LOGINED);
                    }
                    cursor = r.get("cursor").getAsLong();
                    handle(r.getAsJsonArray("events"));
                } catch (Failure f) {
                    if (mine != generation) {
                        return;
                    }
                    if (f.code == KICKED) {
                        kickedOut(mine);
                        return;
                    }
                    // 会话已不在云端（云端重启）：用上次的登录信息重新登录
                    if (f.code == 401 && lastLogin != null) {
                        login(lastLogin);
                        return;
                    }
                    pause();
                } catch (Exception e) {
                    if (mine != generation) {
                        return;
                    }
                    if (!broken) {
                        broken = true;
                        setStatus(StatusCode.NET_BROKEN);
                    }
                    pause();
                }
            }
        }, "nim-sync");
        t.setDaemon(true);
        t.start();
    }

    private static void pause() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void kickedOut(int mine) {
        synchronized (LOGIN_LOCK) {
            if (mine != generation) {
                return;
            }
            generation++;
            sid = null;
            account = null;
            lastLogin = null;
        }
        clearCopies();
        setStatus(StatusCode.KICKOUT);
    }

    private static void handle(JsonArray events) {
        List<IMMessage> received = new ArrayList<>();
        List<RecentContact> recents = new ArrayList<>();
        List<MessageReceipt> receipts = new ArrayList<>();
        List<TeamMessageReceipt> teamReceipts = new ArrayList<>();
        List<ChatRoomMessage> roomMessages = new ArrayList<>();
        for (JsonElement element : events) {
            JsonObject e = element.getAsJsonObject();
            String kind = e.get("kind").getAsString();
            try {
                switch (kind) {
                    case "msg":
                        received.add(message(e.get("msg")));
                        break;
                    case "recent":
                        recents.add(recent(e.get("recent")));
                        break;
                    case "recentGone":
                        synchronized (Cloud.class) {
                            RECENTS.remove(e.get("key").getAsString());
                        }
                        break;
                    case "receipt":
                        synchronized (Cloud.class) {
                            READ_UP_TO.put(e.get("sessionId").getAsString(), e.get("time").getAsLong());
                        }
                        receipts.add(GSON.fromJson(e, MessageReceipt.class));
                        break;
                    case "teamReceipt":
                        synchronized (Cloud.class) {
                            TEAM_ACKS.put(e.get("msgId").getAsString(),
                                    new int[]{e.get("ackCount").getAsInt(), e.get("unAckCount").getAsInt()});
                        }
                        teamReceipts.add(GSON.fromJson(e, TeamMessageReceipt.class));
                        break;
                    case "notify":
                        emit(CUSTOM_NOTIFICATION, GSON.fromJson(e.get("notification"), CustomNotification.class));
                        break;
                    case "revoke":
                        RevokeMsgNotification revoke = GSON.fromJson(e, RevokeMsgNotification.class);
                        MESSAGES.remove(revoke.getMessage().getUuid());
                        emit(REVOKE_MESSAGE, revoke);
                        break;
                    case "team":
                        updateTeam(e);
                        break;
                    case "friend":
                        synchronized (Cloud.class) {
                            String who = e.get("account").getAsString();
                            if (e.has("friend")) {
                                FRIENDS.put(who, GSON.fromJson(e.get("friend"), Friend.class));
                            } else {
                                FRIENDS.remove(who);
                            }
                            if (e.has("notify")) {
                                if (e.get("notify").getAsBoolean()) {
                                    MUTED.remove(who);
                                } else {
                                    MUTED.add(who);
                                }
                            }
                        }
                        break;
                    case "user":
                        putUser(GSON.fromJson(e.get("user"), NimUserInfo.class));
                        break;
                    case "roomMsg":
                        roomMessages.add(GSON.fromJson(e.get("msg"), ChatRoomMessage.class));
                        break;
                    case "roomKick":
                        emit(ROOM_KICK_OUT, GSON.fromJson(e, ChatRoomKickOutEvent.class));
                        break;
                    default:
                        Log.w(TAG, "unknown event " + kind);
                }
            } catch (RuntimeException ex) {
                Log.w(TAG, "event " + kind + ": " + ex);
            }
        }
        learnUsers(received, recents);
        if (!received.isEmpty()) {
            emit(RECEIVE_MESSAGE, received);
            for (final IMMessage m : received) {
                onMain(() -> notifyMessage(m));
            }
        }
        if (!recents.isEmpty()) {
            emit(RECENT_CONTACT, recents);
        }
        if (!receipts.isEmpty()) {
            emit(MESSAGE_RECEIPT, receipts);
        }
        if (!teamReceipts.isEmpty()) {
            emit(TEAM_MESSAGE_RECEIPT, teamReceipts);
        }
        if (!roomMessages.isEmpty()) {
            emit(ROOM_MESSAGE, roomMessages);
        }
    }

    /** Senders and P2P contacts this device has no profile of yet are fetched before the observers hear of them. */
    private static void learnUsers(List<IMMessage> messages, List<RecentContact> recents) {
        Set<String> unknown = new HashSet<>();
        for (IMMessage m : messages) {
            if (user(m.getFromAccount()) == null) {
                unknown.add(m.getFromAccount());
            }
        }
        for (RecentContact r : recents) {
            if (r.getSessionType() == SessionTypeEnum.P2P && user(r.getContactId()) == null) {
                unknown.add(r.getContactId());
            }
        }
        unknown.remove(null);
        if (unknown.isEmpty()) {
            return;
        }
        try {
            for (JsonElement u : call("user/get", body("accounts", new ArrayList<>(unknown))).getAsJsonArray()) {
                putUser(GSON.fromJson(u, NimUserInfo.class));
            }
        } catch (Exception ex) {
            Log.w(TAG, "user/get: " + ex);
        }
    }

    private static void updateTeam(JsonObject e) {
        synchronized (Cloud.class) {
            String tid = e.get("tid").getAsString();
            if (e.has("team")) {
                TEAMS.put(tid, GSON.fromJson(e.get("team"), Team.class));
            } else {
                TEAMS.remove(tid);
            }
        }
        if (e.has("users")) {
            for (NimUserInfo u : GSON.<List<NimUserInfo>>fromJson(e.get("users"), new TypeToken<List<NimUserInfo>>() {
            }.getType())) {
                putUser(u);
            }
        }
    }

    // ------------------------------------------------------------------ messages

    /** A message from the IM cloud; received audio and pictures are saved on this device first. */
    public static IMMessage message(JsonElement json) {
        IMMessage m = GSON.fromJson(json, IMMessage.class);
        preload(m);
        MESSAGES.put(m.getUuid(), m);
        return m;
    }

    public static List<IMMessage> messages(JsonElement json) {
        List<IMMessage> list = new ArrayList<>();
        if (json != null && json.isJsonArray()) {
            for (JsonElement e : json.getAsJsonArray()) {
                list.add(message(e));
            }
        }
        return list;
    }

    /** Messages seen by this device, then the IM cloud for the rest. */
    public static List<IMMessage> messagesByUuid(List<String> uuids) {
        List<IMMessage> found = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String u : uuids) {
            IMMessage m = MESSAGES.get(u);
            if (m != null) {
                found.add(m);
            } else {
                missing.add(u);
            }
        }
        if (!missing.isEmpty()) {
            try {
                found.addAll(messages(call("msg/byUuid", body("uuids", missing))));
            } catch (Exception e) {
                Log.w(TAG, "msg/byUuid: " + e);
            }
        }
        return found;
    }

    public static void remember(IMMessage m) {
        MESSAGES.put(m.getUuid(), m);
    }

    public static void forget(String uuid) {
        MESSAGES.remove(uuid);
    }

    /** A new message of this device: sender, time and a fresh uuid are filled in. */
    public static <T extends IMMessage> T create(Class<T> type, String sessionId, SessionTypeEnum sessionType,
                                                 MsgTypeEnum msgType, String content, String attach, long time) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", java.util.UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("sessionId", sessionId);
        o.add("sessionType", GSON.toJsonTree(sessionType));
        o.addProperty("fromAccount", account);
        o.add("msgType", GSON.toJsonTree(msgType));
        o.addProperty("content", content);
        o.addProperty("status", "sending");
        o.addProperty("direct", "Out");
        o.addProperty("time", time);
        o.addProperty("attach", attach);
        return GSON.fromJson(o, type);
    }

    /** The message as the IM cloud stores it: the attachment without this device's path. */
    public static JsonObject wire(IMMessage m) {
        JsonObject o = GSON.toJsonTree(m).getAsJsonObject();
        MsgAttachment a = m.getAttachment();
        if (a != null) {
            o.addProperty("attach", a.toJson(true));
        }
        return o;
    }

    /** Uploads the file of an attachment that has no URL yet; returns the message as the IM cloud stores it. */
    public static JsonObject wireWithUpload(IMMessage m) throws Exception {
        JsonObject o = wire(m);
        MsgAttachment a = m.getAttachment();
        if (a instanceof FileAttachment && ((FileAttachment) a).getUrl() == null) {
            String path = ((FileAttachment) a).getPath();
            if (path == null) {
                throw new Failure(414, "attachment file missing");
            }
            JsonObject attach = JsonParser.parseString(o.get("attach").getAsString()).getAsJsonObject();
            attach.addProperty("url", upload(new File(path)));
            o.addProperty("attach", attach.toString());
        }
        return o;
    }

    public static String attachmentJson(MsgAttachment attachment, boolean send) {
        JsonObject o = GSON.toJsonTree(attachment).getAsJsonObject();
        if (send) {
            o.remove("path");
        }
        return o.toString();
    }

    public static MsgAttachment parseAttachment(MsgTypeEnum type, String json) {
        if (type == null || json == null) {
            return null;
        }
        try {
            switch (type) {
                case image:
                    return GSON.fromJson(json, ImageAttachment.class);
                case audio:
                    return GSON.fromJson(json, AudioAttachment.class);
                case video:
                    return GSON.fromJson(json, VideoAttachment.class);
                case file:
                    return GSON.fromJson(json, FileAttachment.class);
                case location:
                    return GSON.fromJson(json, LocationAttachment.class);
                case notification:
                    NotificationAttachment n = GSON.fromJson(json, NotificationAttachment.class);
                    if (n.getType() != null && n.getType().name().startsWith("ChatRoom")) {
                        return GSON.fromJson(json, ChatRoomNotificationAttachment.class);
                    }
                    if (n.getType() == NotificationType.KickMember) {
                        return GSON.fromJson(json, MemberChangeAttachment.class);
                    }
                    return n;
                case custom:
                    return parser != null ? parser.parse(json) : null;
                default:
                    return null;
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "attachment " + type + ": " + e);
            return null;
        }
    }

    private static void preload(IMMessage m) {
        if (options == null || !options.preloadAttach) {
            return;
        }
        // This stub saves the whole file of audio and image messages and nothing for video. The
        // NIM SDK's preloading fetches thumbnails for images and videos and the whole file only
        // for audio.
        if (m.getMsgType() == MsgTypeEnum.audio || m.getMsgType() == MsgTypeEnum.image) {
            FileAttachment a = (FileAttachment) m.getAttachment();
            if (a != null) {
                download(a.getUrl(), a.getPathForSave());
            }
        }
    }

    /** The folder under the SDK's storage root for one kind of attachment. */
    public static File storageDir(String kind) {
        String root = options != null ? options.sdkStorageRootPath : null;
        File dir = root != null ? new File(root, kind)
                : new File(context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir")), "nim/" + kind);
        dir.mkdirs();
        return dir;
    }

    // ------------------------------------------------------------------ receipts

    /** The newest time the other side of a P2P session has read up to. */
    public static synchronized long readUpTo(String sessionId) {
        Long t = sessionId == null ? null : READ_UP_TO.get(sessionId);
        return t == null ? 0 : t;
    }

    /** Read and unread counts of a team message, when a receipt came for it. */
    public static synchronized int[] teamAck(String uuid) {
        return uuid == null ? null : TEAM_ACKS.get(uuid);
    }

    public static synchronized boolean ackSent(String uuid) {
        return uuid != null && ACKS_SENT.contains(uuid);
    }

    public static synchronized void markAckSent(String uuid) {
        ACKS_SENT.add(uuid);
    }

    // ------------------------------------------------------------------ recent sessions

    static Recent recent(JsonElement json) {
        Recent r = GSON.fromJson(json, Recent.class);
        synchronized (Cloud.class) {
            Recent old = RECENTS.get(r.key());
            if (old != null) {
                r.setTag(old.getTag());
            }
            RECENTS.put(r.key(), r);
        }
        return r;
    }

    public static List<RecentContact> recents(JsonElement json) {
        List<RecentContact> list = new ArrayList<>();
        synchronized (Cloud.class) {
            RECENTS.clear();
        }
        for (JsonElement e : json.getAsJsonArray()) {
            list.add(recent(e));
        }
        learnUsers(Collections.<IMMessage>emptyList(), list);
        return list;
    }

    public static synchronized void dropRecent(String contactId, SessionTypeEnum type) {
        RECENTS.remove(Recent.key(contactId, type));
    }

    public static synchronized void clearUnread(String contactId, SessionTypeEnum type) {
        Recent r = RECENTS.get(Recent.key(contactId, type));
        if (r != null) {
            r.clearUnread();
        }
    }

    public static synchronized int totalUnread() {
        int n = 0;
        for (Recent r : RECENTS.values()) {
            n += r.getUnreadCount();
        }
        return n;
    }

    public static void setChatting(String id, SessionTypeEnum type) {
        synchronized (Cloud.class) {
            chattingId = id;
            chattingType = type;
        }
    }

    private static synchronized boolean isChatting(IMMessage m) {
        return chattingType == m.getSessionType() && chattingId != null && chattingId.equals(m.getSessionId());
    }

    // ------------------------------------------------------------------ users, friends, teams

    public static synchronized NimUserInfo user(String account) {
        return account == null ? null : USERS.get(account);
    }

    public static synchronized void putUser(NimUserInfo u) {
        if (u != null && u.getAccount() != null) {
            USERS.put(u.getAccount(), u);
        }
    }

    public static synchronized Friend friend(String account) {
        return account == null ? null : FRIENDS.get(account);
    }

    public static synchronized void putFriend(String account, Friend f) {
        if (f == null) {
            FRIENDS.remove(account);
        } else {
            FRIENDS.put(account, f);
        }
    }

    public static synchronized boolean muted(String account) {
        return MUTED.contains(account);
    }

    public static synchronized void setMuted(String account, boolean muted) {
        if (muted) {
            MUTED.add(account);
        } else {
            MUTED.remove(account);
        }
    }

    public static synchronized Team team(String tid) {
        return tid == null ? null : TEAMS.get(tid);
    }

    public static synchronized void putTeam(String tid, Team team) {
        if (team == null || !team.isMyTeam()) {
            TEAMS.remove(tid);
        } else {
            TEAMS.put(tid, team);
        }
    }

    public static synchronized List<Team> teams() {
        return new ArrayList<>(TEAMS.values());
    }

    // ------------------------------------------------------------------ status bar

    /** A new message outside the open chat, not muted: a status-bar notification that opens notificationEntrance. */
    private static void notifyMessage(IMMessage m) {
        StatusBarNotificationConfig config = options != null ? options.statusBarNotificationConfig : null;
        if (config == null || context == null || config.notificationEntrance == null || isChatting(m)
                || m.getMsgType() == MsgTypeEnum.notification || m.getMsgType() == MsgTypeEnum.tip) {
            return;
        }
        if (m.getSessionType() == SessionTypeEnum.P2P ? muted(m.getSessionId())
                : team(m.getSessionId()) != null && team(m.getSessionId()).mute()) {
            return;
        }
        String nick = m.getFromAccount();
        if (options.userInfoProvider != null) {
            String name = options.userInfoProvider.getDisplayNameForMessageNotifier(m.getFromAccount(), m.getSessionId(), m.getSessionType());
            if (name != null) {
                nick = name;
            }
        }
        String content = null;
        String ticker = null;
        if (options.messageNotifierCustomization != null) {
            content = options.messageNotifierCustomization.makeNotifyContent(nick, m);
            ticker = options.messageNotifierCustomization.makeTicker(nick, m);
        }
        if (content == null) {
            content = describe(m);
        }
        if (ticker == null) {
            ticker = nick + ": " + content;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "消息", NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(context, CHANNEL);
        } else {
            b = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, config.notificationEntrance);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(context, m.getSessionId().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        b.setSmallIcon(config.notificationSmallIconId)
                .setContentTitle(nick)
                .setContentText(content)
                .setTicker(ticker)
                .setWhen(m.getTime())
                .setContentIntent(pi)
                .setAutoCancel(true);
        if (config.ledARGB != -1) {
            b.setLights(config.ledARGB, config.ledOnMs, config.ledOffMs);
        }
        if (config.notificationSound != null) {
            b.setSound(Uri.parse(config.notificationSound));
        }
        nm.notify(TAG, m.getSessionId().hashCode(), b.build());
    }

    private static String describe(IMMessage m) {
        switch (m.getMsgType()) {
            case image:
                return "[图片]";
            case audio:
                return "[语音]";
            case video:
                return "[视频]";
            case file:
                return "[文件]";
            case location:
                return "[位置]";
            case custom:
                return isEmpty(m.getContent()) ? "[消息]" : m.getContent();
            default:
                return m.getContent();
        }
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** JSON objects into maps whose whole numbers are Integer (or Long when they don't fit), as the app casts them. */
    private static class MapReader implements JsonDeserializer<Map<String, Object>> {
        @Override
        public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext ctx) {
            if (!json.isJsonObject()) {
                return null;
            }
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                map.put(e.getKey(), value(e.getValue()));
            }
            return map;
        }

        private Object value(JsonElement e) {
            if (e == null || e.isJsonNull()) {
                return null;
            }
            if (e.isJsonObject()) {
                return deserialize(e, null, null);
            }
            if (e.isJsonArray()) {
                List<Object> list = new ArrayList<>();
                for (JsonElement x : e.getAsJsonArray()) {
                    list.add(value(x));
                }
                return list;
            }
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) {
                return p.getAsBoolean();
            }
            if (p.isString()) {
                return p.getAsString();
            }
            double d = p.getAsDouble();
            if (d == Math.rint(d) && !p.getAsString().contains(".")) {
                long l = p.getAsLong();
                return l == (int) l ? (Object) (int) l : (Object) l;
            }
            return d;
        }
    }
}
