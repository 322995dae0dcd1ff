// Stand-in for the app's backend (IWPHApi on radio-api…/live/): chat-room messages sent for the app (chatRoomSendMsg) and the rooms of audio/video calls (SccHandleRoomImpl), whose invitations, cancels and refusals go out as IM custom notifications; the engine's rooms beside them (EngineRooms).
package standin.server.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.server.Exchange;
import standin.server.Router;
import standin.server.Store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A call room belongs to a session: a team (group call, type 2) or two accounts (type 1). In a
 * room's user list (SccUserInfo) status 1 is in the room, 2 invited and not in yet; the one who
 * opened it is the master. Opening or growing a room invites the others with the custom
 * notifications the app's CustomNotificationManager reads (201/202 audio/video call, 205 group
 * call, 209 added to a group call); ending a call that was not answered tells the other side:
 * 203 cancelled by the caller, 204 refused by the callee (one-to-one), 207 cancelled by the
 * master, 208 refused by a member (group). The content is CustomNotificationContent's JSON. A
 * callee already in a call answers busy (210) itself.
 */
public class RoomHandler {

    static final int IN_ROOM = 1;
    static final int INVITED = 2;
    static final int P2P = 1;

    private static class CallRoom {
        String roomId;
        String sessionKey;
        String groupId;
        int type;
        int isVideo;
        String master;
        final Map<String, JsonObject> users = new LinkedHashMap<>();
    }

    private final ImCloud im;
    private final Store store;
    private final Map<String, CallRoom> rooms = new LinkedHashMap<>();
    private long nextRoomId = 700001;

    public RoomHandler(ImCloud im, Store store) {
        this.im = im;
        this.store = store;
    }

    public void register(Router r) {
        r.route("api", "POST", "app/chatRoomSendMsg", true, this::chatRoomSendMsg);
        r.route("api", "POST", "newapp/chat/batchJoinRoom", true, this::batchJoinRoom);
        r.route("api", "POST", "newapp/chat/batchAddRoom", true, this::batchAddRoom);
        r.route("api", "POST", "newapp/chat/intoRoom", true, this::intoRoom);
        r.route("api", "POST", "newapp/chat/exitRoom", true, this::exitRoom);
        r.route("api", "POST", "newapp/chat/closeRoom", true, this::closeRoom);
        r.route("api", "POST", "newapp/chat/cleanRoom", true, this::cleanRoom);
        r.route("api", "GET", "newapp/chat/getGroupInfo", true, this::getGroupInfo);
        r.route("api", "GET", "newapp/chat/getNowDate", true, ex -> {
            JsonObject o = new JsonObject();
            o.addProperty("nowDate", System.currentTimeMillis());
            return o;
        });
        new EngineRooms().register(r);
    }

    // ---------------------------------------------------------------- 聊天室

    /** Puts the text into the chat room under the message's uuid, from the logged-in user (fromAccid). */
    private Object chatRoomSendMsg(Exchange ex) throws Exception {
        String from = ex.param("fromAccid");
        if (from == null || !from.equals(ex.account.login)) {
            throw new Router.Fail(1003, "只能以自己的帐号发言");
        }
        String roomId = ex.param("roomid");
        String text = ex.param("attach");
        if (roomId == null || roomId.trim().isEmpty()) {
            throw new Router.Fail(1001, "聊天室不存在");
        }
        if (text == null || text.trim().isEmpty()) {
            throw new Router.Fail(1001, "消息内容不能为空");
        }
        im.postRoomMessage(roomId, ex.param("msgId"), from, text, ex.intParam("skipHistory", 0) == 1);
        return null;
    }

    // ---------------------------------------------------------------- 通话房间

    /**
     * Opens a room for the session ("groupId": the team id, or the called account for type 1)
     * with the caller in it and the listed users invited.
     */
    private Object batchJoinRoom(Exchange ex) throws Exception {
        JsonObject b = ex.json();
        String me = ex.account.login;
        String session = ImHandler.str(b, "groupId");
        int type = b.has("type") ? b.get("type").getAsInt() : P2P;
        List<String> invited = userIds(b.get("userInfo"));
        invited.remove(me);
        if (session == null || session.isEmpty()) {
            throw new Router.Fail(1001, "参数错误");
        }
        if (type == P2P) {
            invited.clear();
            invited.add(session);
        } else {
            requireMember(session, me);
        }
        synchronized (this) {
            String key = key(type, me, session);
            CallRoom open = byKey(key);
            if (open != null && inRoom(open) > 0) {
                throw new Router.Fail(1006, "该会话已有通话在进行");
            }
            for (String u : invited) {
                if (store.account(u) == null) {
                    throw new Router.Fail(1005, "用户不存在: " + u);
                }
            }
            if (open != null) {
                rooms.remove(open.roomId);
            }
            CallRoom room = new CallRoom();
            room.roomId = String.valueOf(nextRoomId++);
            room.sessionKey = key;
            room.groupId = type == P2P ? "" : session;
            room.type = type;
            room.isVideo = b.has("isVideo") ? b.get("isVideo").getAsInt() : 0;
            room.master = me;
            room.users.put(me, user(me, IN_ROOM, true));
            for (String u : invited) {
                room.users.put(u, user(u, INVITED, false));
            }
            rooms.put(room.roomId, room);
            int msgType = type == P2P ? (room.isVideo == 1 ? 202 : 201) : 205;
            tell(room, me, invited, msgType);
            return answer(room, me);
        }
    }

    /** Invites more team members into a group call (209). */
    private Object batchAddRoom(Exchange ex) throws Exception {
        JsonObject b = ex.json();
        String me = ex.account.login;
        synchronized (this) {
            CallRoom room = room(ImHandler.str(b, "roomId"));
            if (!room.users.containsKey(me)) {
                throw new Router.Fail(1003, "你不在该通话中");
            }
            List<String> added = new ArrayList<>();
            for (String u : userIds(b.get("userInfo"))) {
                if (store.account(u) != null && !room.users.containsKey(u)) {
                    if (room.type != P2P) {
                        requireMember(room.groupId, u);
                    }
                    room.users.put(u, user(u, INVITED, false));
                    added.add(u);
                }
            }
            tell(room, me, added, 209);
            return answer(room, me);
        }
    }

    /** An invited user (or a member of the call's team) comes into the room. */
    private Object intoRoom(Exchange ex) throws Exception {
        JsonObject b = ex.json();
        String me = ex.account.login;
        synchronized (this) {
            CallRoom room = room(ImHandler.str(b, "roomId"));
            JsonObject u = room.users.get(me);
            if (u == null) {
                if (room.type == P2P) {
                    throw new Router.Fail(1003, "你不在该通话中");
                }
                requireMember(room.groupId, me);
                u = user(me, IN_ROOM, false);
                room.users.put(me, u);
            }
            u.addProperty("status", IN_ROOM);
            u.addProperty("sendTime", System.currentTimeMillis());
            return null;
        }
    }

    /**
     * The user leaves; a room nobody is in any more ends. An invited member of a group call who
     * leaves without having come in refused it: the master hears of it (208, the user first).
     */
    private Object exitRoom(Exchange ex) throws Exception {
        JsonObject b = ex.json();
        String me = ex.account.login;
        synchronized (this) {
            CallRoom room = room(ImHandler.str(b, "roomId"));
            JsonObject u = room.users.get(me);
            if (u != null && room.type != P2P && u.get("status").getAsInt() == INVITED) {
                JsonArray refused = new JsonArray();
                refused.add(u.deepCopy());
                tell(room, me, Collections.singletonList(room.master), 208, refused);
            }
            room.users.remove(me);
            if (inRoom(room) == 0) {
                rooms.remove(room.roomId);
            }
            return null;
        }
    }

    /**
     * A one-to-one call ends (hung up, cancelled or refused): its room goes. Before the callee
     * came in ("isUserJoin" false) the other side ("toUserId") hears of it: 203 from the caller
     * ("isCancel" 1), 204 from the callee.
     */
    private Object closeRoom(Exchange ex) throws Exception {
        JsonObject b = ex.json();
        String me = ex.account.login;
        synchronized (this) {
            CallRoom room = room(ImHandler.str(b, "roomId"));
            if (!room.users.containsKey(me)) {
                throw new Router.Fail(1003, "你不在该通话中");
            }
            rooms.remove(room.roomId);
            String to = ImHandler.str(b, "toUserId");
            boolean joined = b.has("isUserJoin") && b.get("isUserJoin").getAsBoolean();
            if (!joined && to != null && !to.equals(me) && room.users.containsKey(to)) {
                int isCancel = b.has("isCancel") ? b.get("isCancel").getAsInt() : 0;
                tell(room, me, Collections.singletonList(to), isCancel == 1 ? 203 : 204);
            }
            return null;
        }
    }

    /**
     * A group call's room is cleared (by the master, or by anyone once no one is in it). When the
     * master cancels ("isCancel" 1) the members still invited hear of it (207).
     */
    private Object cleanRoom(Exchange ex) throws Exception {
        JsonObject b = ex.json();
        String me = ex.account.login;
        synchronized (this) {
            CallRoom room = rooms.get(GroupHandler.nz(ImHandler.str(b, "roomId")));
            if (room == null) {
                String group = ImHandler.str(b, "groupId");
                room = group == null ? null : byKey(key(2, me, group));
            }
            if (room == null) {
                return null;
            }
            if (!me.equals(room.master) && inRoom(room) > 0 && !(inRoom(room) == 1 && isIn(room, me))) {
                throw new Router.Fail(1003, "通话仍在进行");
            }
            rooms.remove(room.roomId);
            if (b.has("isCancel") && b.get("isCancel").getAsInt() == 1 && room.users.containsKey(me)) {
                List<String> invited = new ArrayList<>();
                for (JsonObject u : room.users.values()) {
                    if (u.get("status").getAsInt() == INVITED) {
                        invited.add(u.get("userId").getAsString());
                    }
                }
                tell(room, me, invited, 207);
            }
            return null;
        }
    }

    /** The group's call now: its room, how many are in it, and its users. */
    private Object getGroupInfo(Exchange ex) throws Exception {
        String group = ex.param("groupId");
        JsonObject o = new JsonObject();
        JsonArray users = new JsonArray();
        synchronized (this) {
            CallRoom room = group == null ? null : byKey(key(2, ex.account.login, group));
            if (room != null) {
                o.addProperty("roomId", room.roomId);
                o.addProperty("userCount", inRoom(room));
                for (JsonObject u : room.users.values()) {
                    users.add(u.deepCopy());
                }
            } else {
                o.addProperty("userCount", 0);
            }
        }
        o.add("userInfo", users);
        return o;
    }

    // ---------------------------------------------------------------- helpers

    private void tell(CallRoom room, String from, List<String> to, int msgType) {
        JsonArray list = new JsonArray();
        for (JsonObject u : room.users.values()) {
            list.add(u.deepCopy());
        }
        tell(room, from, to, msgType, list);
    }

    /** Sends the notification from the user to the others, with the user list given. */
    private void tell(CallRoom room, String from, List<String> to, int msgType, JsonArray list) {
        if (to.isEmpty()) {
            return;
        }
        JsonObject me = room.users.get(from);
        JsonObject content = new JsonObject();
        content.addProperty("msgType", msgType);
        content.addProperty("roomId", room.roomId);
        content.addProperty("groupId", room.groupId);
        content.addProperty("userId", from);
        content.add("displayName", me.get("displayName"));
        content.add("avatarUrl", me.get("avatarUrl"));
        content.add("userInfo", list);
        for (String u : to) {
            im.push(from, u, room.type == P2P ? from : room.groupId, room.type == P2P ? "P2P" : "Team",
                    content.toString());
        }
    }

    private JsonObject answer(CallRoom room, String me) {
        JsonObject u = room.users.get(me);
        JsonObject o = new JsonObject();
        o.addProperty("roomId", room.roomId);
        o.addProperty("serverTransCoding", false);
        o.addProperty("userId", me);
        o.add("displayName", u.get("displayName"));
        o.add("avatarUrl", u.get("avatarUrl"));
        JsonArray list = new JsonArray();
        for (JsonObject x : room.users.values()) {
            list.add(x.deepCopy());
        }
        o.add("userInfo", list);
        return o;
    }

    private JsonObject user(String id, int status, boolean master) {
        JsonObject info = im.userJson(id);
        JsonObject o = new JsonObject();
        o.addProperty("userId", id);
        o.addProperty("displayName", info == null ? id : info.get("name").getAsString());
        o.addProperty("avatarUrl", info == null ? "" : info.get("avatar").getAsString());
        o.addProperty("roomName", "");
        o.addProperty("status", status);
        o.addProperty("sendTime", System.currentTimeMillis());
        o.addProperty("isMaster", master);
        return o;
    }

    private static String key(int type, String me, String session) {
        return type == P2P ? ImCloud.p2pKey(me, session) : "team:" + session;
    }

    private CallRoom byKey(String key) {
        for (CallRoom r : rooms.values()) {
            if (r.sessionKey.equals(key)) {
                return r;
            }
        }
        return null;
    }

    private CallRoom room(String roomId) throws Router.Fail {
        CallRoom r = roomId == null ? null : rooms.get(roomId);
        if (r == null) {
            throw new Router.Fail(1004, "通话已结束");
        }
        return r;
    }

    private static int inRoom(CallRoom r) {
        int n = 0;
        for (JsonObject u : r.users.values()) {
            if (u.get("status").getAsInt() == IN_ROOM) {
                n++;
            }
        }
        return n;
    }

    private static boolean isIn(CallRoom r, String user) {
        JsonObject u = r.users.get(user);
        return u != null && u.get("status").getAsInt() == IN_ROOM;
    }

    private void requireMember(String tid, String user) throws Router.Fail {
        ImCloud.Team t = im.teamOrNull(tid);
        boolean member;
        synchronized (im) {
            member = t != null && t.members.containsKey(user);
        }
        if (!member) {
            throw new Router.Fail(1003, "不在该群中");
        }
    }

    private static List<String> userIds(JsonElement e) {
        List<String> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                JsonObject o = x.getAsJsonObject();
                String id = ImHandler.str(o, "userId");
                if (id != null && !list.contains(id)) {
                    list.add(id);
                }
            }
        }
        return list;
    }
}
