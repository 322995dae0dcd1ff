// Stand-in for the tb.sccengine native media engine (JNI, room and media core): keeps this device's room and media switches in Java and shares them through the engine's room stand-in at https://im.service.example/scc/ (who is in the room, whose audio and video are on); events reach ISccEngineEvHandlerJNI from the engine's own threads; no media flows.
package tb.sccengine.scc.bridge;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.HashSet;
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
import tb.sccengine.scc.core.ISccEngineEvHandlerJNI;

/**
 * Requests to the room go out one after another on the engine's worker thread; while in a room a
 * second thread reads the others' events (join, leave, audio and video on and off) and hands them
 * to the handler. This device's own video is the source "video-default".
 */
public class SccEngineBridge {
    private static final String TAG = "SccEngineBridge";
    private static final String ROOMS = "https://im.service.example/scc/";
    private static final String VIDEO_SOURCE = "video-default";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "scc-engine");
        t.setDaemon(true);
        return t;
    });
    private static OkHttpClient sHttp;

    private volatile ISccEngineEvHandlerJNI mHandler;

    private boolean mCreated;
    private String mAppKey;
    private final SparseArray<String> mOptions = new SparseArray<String>();

    private volatile boolean mJoined;
    /** Changes with every join and leave: a reader of an earlier room stops. */
    private volatile int mGeneration;
    private String mRoomId;
    private int mUid;
    private String mDisplayName;
    private String mUserData;

    private boolean mAudioStarted;
    private int mVideoProfile;
    private boolean mVideoStarted;
    private int mPreviewProfile;
    private boolean mPreviewStarted;
    private final Set<Integer> mAudioSubscribed = new HashSet<Integer>();
    private final Map<String, Integer> mVideoSubscribed = new HashMap<String, Integer>();

    public void setEventHandler(ISccEngineEvHandlerJNI handler) {
        mHandler = handler;
    }

    public int create(String appKey) {
        if (mCreated) {
            return 8;
        }
        mAppKey = appKey;
        mCreated = true;
        return 0;
    }

    /**
     * Ends the room without a leave event and forgets every setting.
     */
    public int destroy() {
        if (!mCreated) {
            return 6;
        }
        if (mJoined) {
            send("leave", room());
        }
        clearRoom();
        mAudioStarted = false;
        mVideoStarted = false;
        mPreviewStarted = false;
        mOptions.clear();
        mAppKey = null;
        mCreated = false;
        return 0;
    }

    public int setOption(int option, String value) {
        if (!mCreated) {
            return 6;
        }
        mOptions.put(option, value);
        return 0;
    }

    /**
     * Enters the room with the media switched on so far; onJoinRoom(cid, uid, 0) and onRoomReady
     * follow, then the users already there, or onJoinRoom with 205 when the room can't be reached.
     */
    public int joinRoom(String roomToken, final String roomId, final int uid, String displayName, String userData) {
        if (!mCreated) {
            return 6;
        }
        if (mJoined) {
            return 202;
        }
        if (TextUtils.isEmpty(roomId)) {
            return 3;
        }
        mJoined = true;
        final int generation = ++mGeneration;
        mRoomId = roomId;
        mUid = uid;
        mDisplayName = displayName;
        mUserData = userData;
        final long cid = roomCid(roomId);
        final JsonObject body = room();
        body.addProperty("name", displayName);
        body.addProperty("userData", userData);
        body.addProperty("audio", mAudioStarted);
        if (mVideoStarted) {
            body.addProperty("video", VIDEO_SOURCE);
        }
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                JsonObject answer;
                try {
                    answer = post("join", body).getAsJsonObject();
                } catch (Exception e) {
                    Log.e(TAG, "joinRoom " + e);
                    if (generation == mGeneration) {
                        mJoined = false;
                        ISccEngineEvHandlerJNI h = mHandler;
                        if (h != null) {
                            h.onJoinRoom(cid, uid, 205);
                        }
                    }
                    return;
                }
                ISccEngineEvHandlerJNI h = mHandler;
                if (generation != mGeneration || h == null) {
                    return;
                }
                h.onJoinRoom(cid, uid, 0);
                h.onRoomReady();
                for (JsonElement e : answer.getAsJsonArray("users")) {
                    JsonObject u = e.getAsJsonObject();
                    event(h, "join", u);
                    if (u.get("audio").getAsBoolean()) {
                        event(h, "audioStart", u);
                    }
                    for (JsonElement source : u.getAsJsonArray("video")) {
                        u.addProperty("sourceId", source.getAsString());
                        event(h, "videoStart", u);
                    }
                }
                read(generation, roomId, uid, answer.get("cursor").getAsLong());
            }
        });
        return 0;
    }

    /**
     * onLeaveRoom(0) follows.
     */
    public int leaveRoom() {
        if (!mJoined) {
            return 203;
        }
        send("leave", room());
        clearRoom();
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                ISccEngineEvHandlerJNI h = mHandler;
                if (h != null) {
                    h.onLeaveRoom(0);
                }
            }
        });
        return 0;
    }

    public int startAudio() {
        if (!mCreated) {
            return 6;
        }
        if (!mAudioStarted && mJoined) {
            media("audio", null, true);
        }
        mAudioStarted = true;
        return 0;
    }

    public int stopAudio() {
        if (!mCreated) {
            return 6;
        }
        if (mAudioStarted && mJoined) {
            media("audio", null, false);
        }
        mAudioStarted = false;
        return 0;
    }

    public int startVideo(int profile) {
        if (!mCreated) {
            return 6;
        }
        if (!mVideoStarted && mJoined) {
            media("video", VIDEO_SOURCE, true);
        }
        mVideoProfile = profile;
        mVideoStarted = true;
        return 0;
    }

    public int stopVideo() {
        if (!mCreated) {
            return 6;
        }
        if (mVideoStarted && mJoined) {
            media("video", VIDEO_SOURCE, false);
        }
        mVideoStarted = false;
        return 0;
    }

    public int startPreview(int profile) {
        if (!mCreated) {
            return 6;
        }
        // Only the profile and a flag are kept: unlike the native engine, no camera opens and no
        // preview frames are drawn, and mPreviewProfile is never read.
        mPreviewProfile = profile;
        mPreviewStarted = true;
        return 0;
    }

    public int stopPreview() {
        if (!mCreated) {
            return 6;
        }
        mPreviewStarted = false;
        return 0;
    }

    public int subscribeAudio(int uid) {
        if (!mJoined) {
            return 203;
        }
        // Only the uid is recorded: unlike the native engine, no audio from that user is received
        // or played.
        mAudioSubscribed.add(uid);
        return 0;
    }

    public int unsubscribeAudio(int uid) {
        if (!mJoined) {
            return 203;
        }
        return mAudioSubscribed.remove(uid) ? 0 : 3;
    }

    public int subscribeVideo(int uid, int profile, String sourceId) {
        if (!mJoined) {
            return 203;
        }
        // The uid/source key and profile are only recorded: unlike the native engine, no video is
        // received and the profile picks no stream quality.
        mVideoSubscribed.put(uid + "/" + sourceId, profile);
        return 0;
    }

    public int unsubscribeVideo(int uid, String sourceId) {
        if (!mJoined) {
            return 203;
        }
        return mVideoSubscribed.remove(uid + "/" + sourceId) != null ? 0 : 3;
    }

    private void clearRoom() {
        mJoined = false;
        mGeneration++;
        mRoomId = null;
        mUid = 0;
        mDisplayName = null;
        mUserData = null;
        mAudioSubscribed.clear();
        mVideoSubscribed.clear();
    }

    /**
     * Numeric room ids are the room's cid; any other id gets a steady positive number from its
     * text.
     */
    private static long roomCid(String roomId) {
        try {
            return Long.parseLong(roomId);
        } catch (NumberFormatException e) {
            return roomId.hashCode() & 0xffffffffL;
        }
    }

    // ---------------------------------------------------------------- the room stand-in

    private JsonObject room() {
        JsonObject o = new JsonObject();
        o.addProperty("roomId", mRoomId);
        o.addProperty("uid", mUid);
        return o;
    }

    private void media(String kind, String sourceId, boolean on) {
        JsonObject o = room();
        o.addProperty("kind", kind);
        o.addProperty("sourceId", sourceId);
        o.addProperty("on", on);
        send("media", o);
    }

    /** A request of this device's own, in order after the ones before it. */
    private void send(final String path, final JsonObject body) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    post(path, body);
                } catch (Exception e) {
                    Log.e(TAG, path + " " + e);
                }
            }
        });
    }

    /**
     * Reads the others' events until this room is left. Losing the room (three failed reads in a
     * row) is onDisconnect(300); being put out of it, by the same uid joining elsewhere, 301.
     */
    private void read(final int generation, final String roomId, final int uid, final long from) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                long cursor = from;
                int failures = 0;
                while (generation == mGeneration) {
                    JsonObject body = new JsonObject();
                    body.addProperty("roomId", roomId);
                    body.addProperty("uid", uid);
                    body.addProperty("cursor", cursor);
                    JsonObject answer;
                    try {
                        answer = post("sync", body).getAsJsonObject();
                        failures = 0;
                    } catch (Exception e) {
                        if (++failures < 3) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException ie) {
                                return;
                            }
                            continue;
                        }
                        disconnect(generation, 300);
                        return;
                    }
                    if (generation != mGeneration) {
                        return;
                    }
                    if (answer.has("gone")) {
                        disconnect(generation, 301);
                        return;
                    }
                    ISccEngineEvHandlerJNI h = mHandler;
                    for (JsonElement e : answer.getAsJsonArray("events")) {
                        JsonObject event = e.getAsJsonObject();
                        if (h != null) {
                            event(h, event.get("type").getAsString(), event);
                        }
                    }
                    cursor = answer.get("cursor").getAsLong();
                }
            }
        }, "scc-engine-room");
        reader.setDaemon(true);
        reader.start();
    }

    private void disconnect(int generation, int reason) {
        ISccEngineEvHandlerJNI h = mHandler;
        if (generation == mGeneration) {
            mJoined = false;
            mGeneration++;
            if (h != null) {
                h.onDisconnect(reason);
            }
        }
    }

    private static void event(ISccEngineEvHandlerJNI h, String type, JsonObject u) {
        int uid = u.get("uid").getAsInt();
        if ("join".equals(type)) {
            h.onUserJoin(uid, string(u, "name"), string(u, "userData"));
        } else if ("leave".equals(type)) {
            h.onUserLeave(uid, 0);
        } else if ("audioStart".equals(type)) {
            h.onUserAudioStart(uid);
        } else if ("audioStop".equals(type)) {
            h.onUserAudioStop(uid);
        } else if ("videoStart".equals(type)) {
            h.onUserVideoStart(uid, string(u, "sourceId"));
        } else if ("videoStop".equals(type)) {
            h.onUserVideoStop(uid, string(u, "sourceId"));
        }
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static synchronized OkHttpClient http() {
        if (sHttp == null) {
            sHttp = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sHttp;
    }

    /** The answer's data; a failure answer or no answer throws. */
    private static JsonElement post(String path, JsonObject body) throws Exception {
        Request request = new Request.Builder().url(ROOMS + path)
                .post(RequestBody.create(JSON, body.toString())).build();
        try (Response response = http().newCall(request).execute()) {
            JsonObject o = JsonParser.parseString(response.body().string()).getAsJsonObject();
            if (o.get("code").getAsInt() != 0) {
                throw new IllegalStateException(path + ": " + o.get("msg").getAsString());
            }
            return o.get("data");
        }
    }
}
