// Stand-in for the media servers of the tb.sccengine engine (im.service.example/scc/): who is in an engine room and whose audio and video are on, for the engine stand-in of each device.
package standin.server.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.server.Exchange;
import standin.server.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A room is named by the id the app joins with (the call room's id) and holds the members by
 * their engine uid. What a member does (join, leave, audio or video on and off) becomes an event
 * of the room; the others read the events after their cursor with "sync", which waits up to two
 * seconds for one. A room nobody is in any more ends.
 */
public class EngineRooms {

    private static class Member {
        int uid;
        String name;
        String userData;
        boolean audio;
        final Set<String> video = new LinkedHashSet<>();
    }

    private static class Room {
        final Map<Integer, Member> members = new LinkedHashMap<>();
        final List<JsonObject> events = new ArrayList<>();
        long seq;
    }

    private final Map<String, Room> rooms = new HashMap<>();

    public void register(Router r) {
        r.route("im", "POST", "scc/join", false, this::join);
        r.route("im", "POST", "scc/leave", false, this::leave);
        r.route("im", "POST", "scc/media", false, this::media);
        r.route("im", "POST", "scc/sync", false, this::sync);
    }

    /** Comes in with the media already on; answers the others as they are now and the cursor. */
    private synchronized Object join(Exchange ex) throws Exception {
        JsonObject b = ex.json();
        String roomId = ImHandler.str(b, "roomId");
        if (roomId == null || roomId.isEmpty()) {
            throw new Router.Fail(3, "没有房间号");
        }
        Room room = rooms.get(roomId);
        if (room == null) {
            room = new Room();
            rooms.put(roomId, room);
        }
        Member m = new Member();
        m.uid = b.get("uid").getAsInt();
        m.name = ImHandler.str(b, "name");
        m.userData = ImHandler.str(b, "userData");
        JsonObject o = new JsonObject();
        JsonArray others = new JsonArray();
        for (Member x : room.members.values()) {
            if (x.uid != m.uid) {
                others.add(json(x));
            }
        }
        o.add("users", others);
        if (room.members.containsKey(m.uid)) {
            // 同一 uid 再次入会：先让旧的离开
            event(room, "leave", room.members.remove(m.uid), null);
        }
        room.members.put(m.uid, m);
        event(room, "join", m, null);
        if (b.has("audio") && b.get("audio").getAsBoolean()) {
            m.audio = true;
            event(room, "audioStart", m, null);
        }
        String video = ImHandler.str(b, "video");
        if (video != null) {
            m.video.add(video);
            event(room, "videoStart", m, video);
        }
        o.addProperty("cursor", room.seq);
        return o;
    }

    private synchronized Object leave(Exchange ex) throws Exception {
        JsonObject b = ex.json();
        Room room = rooms.get(ImHandler.str(b, "roomId"));
        Member m = room == null ? null : room.members.remove(b.get("uid").getAsInt());
        if (m != null) {
            event(room, "leave", m, null);
            if (room.members.isEmpty()) {
                rooms.remove(ImHandler.str(b, "roomId"));
            }
        }
        return null;
    }

    /** "audio" true/false, or "video" with "sourceId" true/false. */
    private synchronized Object media(Exchange ex) throws Exception {
        JsonObject b = ex.json();
        Room room = rooms.get(ImHandler.str(b, "roomId"));
        Member m = room == null ? null : room.members.get(b.get("uid").getAsInt());
        if (m == null) {
            throw new Router.Fail(203, "不在房间中");
        }
        boolean on = b.get("on").getAsBoolean();
        if ("audio".equals(ImHandler.str(b, "kind"))) {
            if (m.audio != on) {
                m.audio = on;
                event(room, on ? "audioStart" : "audioStop", m, null);
            }
        } else {
            String source = ImHandler.str(b, "sourceId");
            if (on ? m.video.add(source) : m.video.remove(source)) {
                event(room, on ? "videoStart" : "videoStop", m, source);
            }
        }
        return null;
    }

    /** The others' events after the cursor; "gone" once this uid is no longer in the room. */
    private synchronized Object sync(Exchange ex) throws Exception {
        JsonObject b = ex.json();
        String roomId = ImHandler.str(b, "roomId");
        int uid = b.get("uid").getAsInt();
        long cursor = b.get("cursor").getAsLong();
        long end = System.currentTimeMillis() + 2000;
        JsonObject o = new JsonObject();
        while (true) {
            Room room = rooms.get(roomId);
            if (room == null || !room.members.containsKey(uid)) {
                o.addProperty("gone", true);
                return o;
            }
            JsonArray events = new JsonArray();
            for (JsonObject e : room.events) {
                if (e.get("seq").getAsLong() > cursor && e.get("uid").getAsInt() != uid) {
                    events.add(e);
                }
            }
            long wait = end - System.currentTimeMillis();
            if (events.size() > 0 || wait <= 0) {
                o.add("events", events);
                o.addProperty("cursor", room.seq);
                return o;
            }
            wait(wait);
        }
    }

    private void event(Room room, String type, Member m, String sourceId) {
        JsonObject e = json(m);
        e.addProperty("seq", ++room.seq);
        e.addProperty("type", type);
        if (sourceId != null) {
            e.addProperty("sourceId", sourceId);
        }
        room.events.add(e);
        notifyAll();
    }

    private static JsonObject json(Member m) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", m.uid);
        o.addProperty("name", m.name);
        o.addProperty("userData", m.userData);
        o.addProperty("audio", m.audio);
        JsonArray video = new JsonArray();
        for (String s : m.video) {
            video.add(s);
        }
        o.add("video", video);
        return o;
    }
}
