// Stand-in for the NetEase NIM IM cloud (the service the NIM SDK talks to, at im.service.example): accounts and their IM tokens from the Store, login sessions, messages, recent sessions, receipts, revokes, custom notifications, friends, teams, chat rooms and full-text search, in memory.
package standin.server.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.server.Account;
import standin.server.Router;
import standin.server.StandInServer;
import standin.server.Store;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * IM accounts are the backend's user ids (Account.login) and log in with Account.imToken. One
 * client per account: a new login ends the old session (its next sync answers 417). Each account
 * has an event queue; the SDK's sync long-polls it and acknowledges with its cursor, and events
 * not yet acknowledged are handed out again at the next login (offline messages). Sessions are
 * "P2P" (the two accounts) and "Team" (a team id); the SDK's JSON keys are used as they are.
 * Every method is synchronized on this object.
 */
public class ImCloud {

    /** Codes the SDK knows: 302 wrong token, 401 no such session, 403 not allowed, 404 not found, 417 kicked, 508 too late to revoke, 802 no right, 803 not in the team. */
    static final int WRONG_TOKEN = 302;
    static final int NO_SESSION = 401;
    static final int FORBIDDEN = 403;
    static final int NOT_FOUND = 404;
    static final int KICKED = 417;
    static final int TOO_LATE = 508;
    static final int NO_RIGHT = 802;
    static final int NOT_MEMBER = 803;

    private static final long REVOKE_WINDOW_MS = 2 * 60 * 1000;
    private static final long SYNC_WAIT_MS = 20000;
    private static final int QUEUE_LIMIT = 2000;

    /** One login of an account. */
    static class Link {
        final String sid;
        final String account;
        boolean kicked;
        String chattingId;
        String chattingType;
        final Set<String> rooms = new HashSet<>();

        Link(String sid, String account) {
            this.sid = sid;
            this.account = account;
        }
    }

    private static class Queue {
        final List<JsonObject> events = new ArrayList<>();
        long last;
        long acked;
    }

    /** A stored message; body holds the SDK's keys without the parts each viewer sees its own way. */
    static class Msg {
        final JsonObject body;
        final String uuid;
        final String from;
        /** The P2P receiver, or the team id. */
        final String to;
        final boolean team;
        final long time;
        final long order;
        final String sessionKey;
        /** A tip kept by one account only (saveMessageToLocal). */
        String onlyFor;
        boolean revoked;
        final Set<String> hiddenFor = new HashSet<>();
        final Set<String> acks = new HashSet<>();
        int receivers;

        Msg(JsonObject body, String from, String to, boolean team, long order) {
            this.body = body;
            this.uuid = body.get("uuid").getAsString();
            this.from = from;
            this.to = to;
            this.team = team;
            this.time = body.get("time").getAsLong();
            this.order = order;
            this.sessionKey = team ? "team:" + to : p2pKey(from, to);
        }

        boolean visibleTo(String viewer) {
            return !revoked && !hiddenFor.contains(viewer) && (onlyFor == null || onlyFor.equals(viewer));
        }

        String text() {
            return body.has("content") && !body.get("content").isJsonNull() ? body.get("content").getAsString() : "";
        }

        String msgType() {
            return body.get("msgType").getAsString();
        }
    }

    private static class Recent {
        final String contactId;
        final String type;
        Msg last;
        int unread;
        JsonElement extension = JsonNull.INSTANCE;

        Recent(String contactId, String type) {
            this.contactId = contactId;
            this.type = type;
        }
    }

    static class Team {
        final String id;
        String name = "";
        String owner;
        String introduce = "";
        String extension = "";
        String extServer = "";
        String verifyType = "Free";
        /** account -> team nick, in joining order. */
        final Map<String, String> members = new LinkedHashMap<>();
        /** account -> "All" or "Mute". */
        final Map<String, String> notify = new HashMap<>();

        Team(String id) {
            this.id = id;
        }
    }

    static class Room {
        final String id;
        String name;
        String creator;
        final List<JsonObject> messages = new ArrayList<>();

        Room(String id) {
            this.id = id;
        }
    }

    private final Store store;
    private final Map<String, Link> links = new HashMap<>();
    private final Map<String, Link> linkOf = new HashMap<>();
    private final Map<String, Queue> queues = new HashMap<>();
    private final Map<String, Msg> byUuid = new HashMap<>();
    private final Map<String, List<Msg>> bySession = new HashMap<>();
    private final Map<String, Map<String, Recent>> recents = new HashMap<>();
    /** reader -> other account -> time the reader has read their P2P session up to. */
    private final Map<String, Map<String, Long>> reads = new HashMap<>();
    /** account -> friend -> alias. */
    private final Map<String, Map<String, String>> friends = new HashMap<>();
    /** account -> accounts it has muted. */
    private final Map<String, Set<String>> muted = new HashMap<>();
    private final Map<String, Team> teams = new LinkedHashMap<>();
    private final Map<String, Room> rooms = new HashMap<>();
    private long order;
    private long nextTeamId = 3000001;

    public ImCloud(Store store) {
        this.store = store;
    }

    /** The one line StandInServer.start() needs: the IM cloud and every handler that reaches it. */
    public static ImCloud register(Store store, Router router) {
        ImCloud im = new ImCloud(store);
        new ImHandler(im, store).register(router);
        GroupHandler groups = new GroupHandler(im, store);
        groups.register(router);
        FriendHandler friends = new FriendHandler(im, store);
        friends.groups(groups);
        friends.register(router);
        new RoomHandler(im, store).register(router);
        return im;
    }

    static Router.Fail fail(int code, String msg) {
        return new Router.Fail(code, msg);
    }

    static String p2pKey(String a, String b) {
        return a.compareTo(b) < 0 ? "p2p:" + a + "|" + b : "p2p:" + b + "|" + a;
    }

    // ================================================================== login and sync

    public synchronized JsonObject login(String accountId, String token, String replaces) throws Router.Fail {
        Account a = store.account(accountId);
        if (a == null || token == null || !token.equals(a.imToken)) {
            throw fail(WRONG_TOKEN, "帐号或令牌错误");
        }
        Link old = linkOf.get(accountId);
        if (old != null) {
            links.remove(old.sid);
            if (!old.sid.equals(replaces)) {
                // 同一帐号在别处登录：旧的一端被踢
                old.kicked = true;
                links.put(old.sid, old);
                StandInServer.log("IM: " + accountId + " logged in elsewhere, old session kicked");
            }
        }
        Link link = new Link(store.randomHex(16), accountId);
        links.put(link.sid, link);
        linkOf.put(accountId, link);
        notifyAll();
        Queue q = queue(accountId);
        JsonObject o = new JsonObject();
        o.addProperty("sid", link.sid);
        o.addProperty("cursor", q.acked);
        o.add("users", users(snapshotAccounts(accountId)));
        JsonArray fl = new JsonArray();
        for (Map.Entry<String, String> f : friendsOf(accountId).entrySet()) {
            fl.add(friendJson(f.getKey(), f.getValue()));
        }
        o.add("friends", fl);
        JsonArray ml = new JsonArray();
        for (String m : mutedOf(accountId)) {
            ml.add(m);
        }
        o.add("muted", ml);
        JsonArray tl = new JsonArray();
        for (Team t : teams.values()) {
            if (t.members.containsKey(accountId)) {
                tl.add(teamJson(t, accountId));
            }
        }
        o.add("teams", tl);
        o.add("recents", recentList(accountId));
        JsonObject rd = new JsonObject();
        for (Map.Entry<String, Map<String, Long>> e : reads.entrySet()) {
            Long t = e.getValue().get(accountId);
            if (t != null) {
                rd.addProperty(e.getKey(), t);
            }
        }
        o.add("reads", rd);
        StandInServer.log("IM: " + accountId + " logged in");
        return o;
    }

    public synchronized void logout(String sid) {
        Link l = links.remove(sid);
        if (l != null && linkOf.get(l.account) == l) {
            linkOf.remove(l.account);
        }
        notifyAll();
    }

    /** The account of a live session; 417 for a kicked one, 401 for an unknown one. */
    synchronized Link link(String sid) throws Router.Fail {
        Link l = sid == null ? null : links.get(sid);
        if (l == null) {
            throw fail(NO_SESSION, "没有这个登录");
        }
        if (l.kicked) {
            links.remove(sid);
            throw fail(KICKED, "帐号已在别处登录");
        }
        return l;
    }

    /** Waits up to 20 s for events after the cursor; the cursor acknowledges what came before. */
    public synchronized JsonObject sync(String sid, long after) throws Router.Fail, InterruptedException {
        Link l = link(sid);
        Queue q = queue(l.account);
        if (after > q.acked) {
            q.acked = Math.min(after, q.last);
            Iterator<JsonObject> it = q.events.iterator();
            while (it.hasNext() && it.next().get("seq").getAsLong() <= q.acked) {
                it.remove();
            }
        }
        long until = System.currentTimeMillis() + SYNC_WAIT_MS;
        while (q.last <= after && !l.kicked && links.get(sid) == l && System.currentTimeMillis() < until) {
            wait(until - System.currentTimeMillis());
        }
        link(sid);
        JsonArray events = new JsonArray();
        for (JsonObject e : q.events) {
            if (e.get("seq").getAsLong() > after) {
                events.add(e);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("cursor", Math.max(after, q.last));
        o.add("events", events);
        return o;
    }

    private Queue queue(String account) {
        Queue q = queues.get(account);
        if (q == null) {
            q = new Queue();
            queues.put(account, q);
        }
        return q;
    }

    /** Queues an event for the account (onlineOnly: only while it is logged in). */
    private void emit(String account, String kind, JsonObject event, boolean onlineOnly) {
        if (account == null || onlineOnly && linkOf.get(account) == null) {
            return;
        }
        Queue q = queue(account);
        JsonObject e = event.deepCopy();
        e.addProperty("kind", kind);
        e.addProperty("seq", ++q.last);
        q.events.add(e);
        if (q.events.size() > QUEUE_LIMIT) {
            q.acked = q.events.remove(0).get("seq").getAsLong();
        }
        notifyAll();
    }

    private void emit(String account, String kind, String key, JsonElement value) {
        JsonObject e = new JsonObject();
        e.add(key, value);
        emit(account, kind, e, false);
    }

    // ================================================================== users

    JsonObject userJson(String accountId) {
        Account a = store.account(accountId);
        if (a == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        synchronized (store) {
            o.addProperty("account", a.login);
            o.addProperty("name", a.name == null || a.name.isEmpty() ? a.accountName : a.name);
            o.addProperty("avatar", a.avatar);
            JsonObject ext = new JsonObject();
            ext.addProperty("tag", a.tag);
            o.addProperty("extension", ext.toString());
        }
        return o;
    }

    JsonArray users(Collection<String> accounts) {
        JsonArray arr = new JsonArray();
        for (String id : new LinkedHashSet<>(accounts)) {
            JsonObject u = userJson(id);
            if (u != null) {
                arr.add(u);
            }
        }
        return arr;
    }

    public synchronized JsonArray fetchUsers(List<String> accounts) {
        return users(accounts);
    }

    /** Whose profiles a device keeps from the start: itself, friends, team mates, recent sessions. */
    private Set<String> snapshotAccounts(String account) {
        Set<String> set = new LinkedHashSet<>();
        set.add(account);
        set.addAll(friendsOf(account).keySet());
        for (Team t : teams.values()) {
            if (t.members.containsKey(account)) {
                set.addAll(t.members.keySet());
            }
        }
        for (Recent r : recentsOf(account).values()) {
            if ("P2P".equals(r.type)) {
                set.add(r.contactId);
            } else if (r.last != null) {
                set.add(r.last.from);
            }
        }
        return set;
    }

    /** Tells the account's device about another user's profile. */
    private void sendUser(String to, String about) {
        JsonObject u = userJson(about);
        if (u != null) {
            emit(to, "user", "user", u);
        }
    }

    // ================================================================== messages

    private List<String> participants(Msg m) {
        if (m.team) {
            Team t = teams.get(m.to);
            return t == null ? new ArrayList<String>() : new ArrayList<>(t.members.keySet());
        }
        List<String> list = new ArrayList<>();
        list.add(m.from);
        if (!m.to.equals(m.from)) {
            list.add(m.to);
        }
        return list;
    }

    /** The message as the viewer sees it. */
    JsonObject view(Msg m, String viewer) {
        JsonObject o = m.body.deepCopy();
        o.addProperty("sessionId", m.team ? m.to : m.from.equals(viewer) ? m.to : m.from);
        o.addProperty("direct", m.from.equals(viewer) ? "Out" : "In");
        o.addProperty("status", "success");
        if (m.team) {
            o.addProperty("ackCount", m.acks.size());
            o.addProperty("unAckCount", Math.max(0, m.receivers - m.acks.size()));
            o.addProperty("hasSendAck", m.acks.contains(viewer));
        }
        return o;
    }

    private Msg store(JsonObject body, String from, String to, boolean team) {
        JsonObject b = body.deepCopy();
        b.remove("sid");
        b.remove("direct");
        b.remove("status");
        b.remove("hasSendAck");
        b.remove("ackCount");
        b.remove("unAckCount");
        b.addProperty("fromAccount", from);
        b.addProperty("sessionType", team ? "Team" : "P2P");
        if (!b.has("time") || b.get("time").getAsLong() <= 0) {
            b.addProperty("time", System.currentTimeMillis());
        }
        Msg m = new Msg(b, from, to, team, ++order);
        byUuid.put(m.uuid, m);
        List<Msg> list = bySession.get(m.sessionKey);
        if (list == null) {
            list = new ArrayList<>();
            bySession.put(m.sessionKey, list);
        }
        list.add(m);
        return m;
    }

    private String requireAccount(String id) throws Router.Fail {
        if (id == null || store.account(id) == null) {
            throw fail(NOT_FOUND, "没有这个帐号: " + id);
        }
        return id;
    }

    private Team requireTeam(String tid) throws Router.Fail {
        Team t = tid == null ? null : teams.get(tid);
        if (t == null) {
            throw fail(NOT_FOUND, "没有这个群");
        }
        return t;
    }

    private Team requireMember(String tid, String account) throws Router.Fail {
        Team t = requireTeam(tid);
        if (!t.members.containsKey(account)) {
            throw fail(NOT_MEMBER, "不在群里");
        }
        return t;
    }

    /** A message from the account's device; answered as the sender sees it. */
    public synchronized JsonObject send(String from, JsonObject body) throws Router.Fail {
        String uuid = body.get("uuid").getAsString();
        Msg known = byUuid.get(uuid);
        if (known != null) {
            return view(known, from);
        }
        boolean team = "Team".equals(body.get("sessionType").getAsString());
        String to = body.get("sessionId").getAsString();
        if (team) {
            requireMember(to, from);
        } else {
            requireAccount(to);
        }
        Msg m = store(body, from, to, team);
        deliver(m, true);
        return view(m, from);
    }

    /** Hands a new message to its session: recent sessions of all, the message to all but the sender. */
    private void deliver(Msg m, boolean countUnread) {
        List<String> all = participants(m);
        if (m.team) {
            m.receivers = Math.max(0, all.size() - 1);
        }
        boolean counts = countUnread && !(m.body.has("config") && m.body.get("config").isJsonObject()
                && m.body.getAsJsonObject("config").has("enableUnreadCount")
                && !m.body.getAsJsonObject("config").get("enableUnreadCount").getAsBoolean());
        for (String viewer : all) {
            touchRecent(viewer, m, counts && !viewer.equals(m.from));
            if (!viewer.equals(m.from)) {
                emit(viewer, "msg", "msg", view(m, viewer));
            }
        }
    }

    /** This account's own tip in a session (no one else sees it). */
    public synchronized void saveLocal(String account, JsonObject body) throws Router.Fail {
        boolean team = "Team".equals(body.get("sessionType").getAsString());
        String sessionId = body.get("sessionId").getAsString();
        String uuid = body.get("uuid").getAsString();
        if (byUuid.containsKey(uuid)) {
            return;
        }
        // the tip lies in the session as if this account had sent it there
        Msg m = store(body, account, sessionId, team);
        m.onlyFor = account;
        touchRecent(account, m, false);
    }

    public synchronized JsonArray history(String viewer, String sessionId, String sessionType, long time,
                                          String anchorUuid, int limit, boolean asc) {
        String key = "Team".equals(sessionType) ? "team:" + sessionId : p2pKey(viewer, sessionId);
        List<Msg> list = new ArrayList<>(bySession.getOrDefault(key, Collections.<Msg>emptyList()));
        list.sort(BY_TIME);
        Msg anchor = anchorUuid == null ? null : byUuid.get(anchorUuid);
        List<Msg> older = new ArrayList<>();
        for (Msg m : list) {
            boolean before = anchor != null && key.equals(anchor.sessionKey)
                    ? BY_TIME.compare(m, anchor) < 0 : m.time < time;
            if (before && m.visibleTo(viewer)) {
                older.add(m);
            }
        }
        Collections.reverse(older);
        List<Msg> page = older.subList(0, Math.min(Math.max(limit, 0), older.size()));
        JsonArray arr = new JsonArray();
        List<Msg> out = new ArrayList<>(page);
        if (asc) {
            Collections.reverse(out);
        }
        for (Msg m : out) {
            arr.add(view(m, viewer));
        }
        return arr;
    }

    private static final Comparator<Msg> BY_TIME = (a, b) -> a.time != b.time ? Long.compare(a.time, b.time)
            : Long.compare(a.order, b.order);

    public synchronized JsonArray byUuid(String viewer, List<String> uuids) {
        JsonArray arr = new JsonArray();
        for (String u : uuids) {
            Msg m = byUuid.get(u);
            if (m != null && m.visibleTo(viewer) && (participants(m).contains(viewer) || m.from.equals(viewer))) {
                arr.add(view(m, viewer));
            }
        }
        return arr;
    }

    public synchronized void delete(String viewer, String uuid) {
        Msg m = byUuid.get(uuid);
        if (m != null) {
            m.hiddenFor.add(viewer);
        }
    }

    public synchronized void clear(String viewer, String sessionId, String sessionType) {
        String key = "Team".equals(sessionType) ? "team:" + sessionId : p2pKey(viewer, sessionId);
        for (Msg m : bySession.getOrDefault(key, Collections.<Msg>emptyList())) {
            m.hiddenFor.add(viewer);
        }
    }

    /** The sender takes a message back within two minutes; the others are told. */
    public synchronized void revoke(String account, String uuid) throws Router.Fail {
        Msg m = byUuid.get(uuid);
        if (m == null || m.revoked) {
            throw fail(NOT_FOUND, "没有这条消息");
        }
        if (!m.from.equals(account)) {
            throw fail(FORBIDDEN, "只能撤回自己的消息");
        }
        if (System.currentTimeMillis() - m.time > REVOKE_WINDOW_MS) {
            throw fail(TOO_LATE, "发送时间超过2分钟的消息不能被撤回");
        }
        for (String viewer : participants(m)) {
            if (!viewer.equals(account)) {
                JsonObject e = new JsonObject();
                e.add("message", view(m, viewer));
                e.addProperty("revokeAccount", account);
                emit(viewer, "revoke", e, false);
            }
        }
        m.revoked = true;
    }

    /** P2P read receipt: the reader has read its session with the other account up to time. */
    public synchronized void receipt(String reader, String other, long time) throws Router.Fail {
        requireAccount(other);
        Map<String, Long> r = reads.get(reader);
        if (r == null) {
            r = new HashMap<>();
            reads.put(reader, r);
        }
        Long old = r.get(other);
        if (old != null && old >= time) {
            return;
        }
        r.put(other, time);
        JsonObject e = new JsonObject();
        e.addProperty("sessionId", reader);
        e.addProperty("time", time);
        emit(other, "receipt", e, false);
    }

    /** A team member has read a team message that asked for receipts; its sender is told the counts. */
    public synchronized void teamReceipt(String reader, String uuid) throws Router.Fail {
        Msg m = byUuid.get(uuid);
        if (m == null || !m.team) {
            throw fail(NOT_FOUND, "没有这条群消息");
        }
        requireMember(m.to, reader);
        if (reader.equals(m.from) || !m.acks.add(reader)) {
            return;
        }
        JsonObject e = new JsonObject();
        e.addProperty("msgId", uuid);
        e.addProperty("ackCount", m.acks.size());
        e.addProperty("unAckCount", Math.max(0, m.receivers - m.acks.size()));
        emit(m.from, "teamReceipt", e, false);
    }

    /** A custom notification (the app's call signalling) to an account or to a team's members. */
    public synchronized void notify(String from, JsonObject n) throws Router.Fail {
        String sessionType = n.has("sessionType") && !n.get("sessionType").isJsonNull()
                ? n.get("sessionType").getAsString() : "P2P";
        String sessionId = n.get("sessionId").getAsString();
        boolean onlineOnly = !n.has("sendToOnlineUserOnly") || n.get("sendToOnlineUserOnly").getAsBoolean();
        List<String> to = new ArrayList<>();
        if ("Team".equals(sessionType)) {
            to.addAll(requireMember(sessionId, from).members.keySet());
            to.remove(from);
        } else {
            to.add(requireAccount(sessionId));
        }
        for (String account : to) {
            JsonObject c = n.deepCopy();
            c.addProperty("fromAccount", from);
            c.addProperty("sessionId", "Team".equals(sessionType) ? sessionId : from);
            c.addProperty("sessionType", sessionType);
            c.addProperty("time", System.currentTimeMillis());
            JsonObject e = new JsonObject();
            e.add("notification", c);
            emit(account, "notify", e, onlineOnly);
        }
    }

    /** A custom notification the backend sends in an account's name (the call invitations of the call rooms). */
    public synchronized void push(String from, String to, String sessionId, String sessionType, String content) {
        JsonObject c = new JsonObject();
        c.addProperty("fromAccount", from);
        c.addProperty("sessionId", sessionId);
        c.addProperty("sessionType", sessionType);
        c.addProperty("content", content);
        c.addProperty("apnsText", content);
        c.addProperty("sendToOnlineUserOnly", false);
        c.addProperty("time", System.currentTimeMillis());
        JsonObject e = new JsonObject();
        e.add("notification", c);
        emit(to, "notify", e, false);
    }

    // ================================================================== recent sessions

    private Map<String, Recent> recentsOf(String account) {
        Map<String, Recent> map = recents.get(account);
        if (map == null) {
            map = new LinkedHashMap<>();
            recents.put(account, map);
        }
        return map;
    }

    private Recent recent(String account, String contactId, String type) {
        Map<String, Recent> map = recentsOf(account);
        String key = type + "|" + contactId;
        Recent r = map.get(key);
        if (r == null) {
            r = new Recent(contactId, type);
            map.put(key, r);
        }
        return r;
    }

    private void touchRecent(String viewer, Msg m, boolean addUnread) {
        String contactId = m.team ? m.to : m.from.equals(viewer) ? m.to : m.from;
        String type = m.team ? "Team" : "P2P";
        Recent r = recent(viewer, contactId, type);
        r.last = m;
        Link l = linkOf.get(viewer);
        boolean chatting = l != null && contactId.equals(l.chattingId) && type.equals(l.chattingType);
        if (addUnread && !chatting) {
            r.unread++;
        }
        emit(viewer, "recent", "recent", recentJson(r));
    }

    private JsonObject recentJson(Recent r) {
        JsonObject o = new JsonObject();
        o.addProperty("contactId", r.contactId);
        o.addProperty("sessionType", r.type);
        o.addProperty("unreadCount", r.unread);
        o.add("extension", r.extension);
        if (r.last != null) {
            JsonObject b = r.last.body;
            o.addProperty("fromAccount", r.last.from);
            JsonObject u = userJson(r.last.from);
            o.addProperty("fromNick", u == null ? r.last.from : u.get("name").getAsString());
            o.addProperty("recentMessageId", r.last.uuid);
            o.add("msgType", b.get("msgType"));
            o.addProperty("msgStatus", "success");
            o.add("content", b.has("content") ? b.get("content") : JsonNull.INSTANCE);
            o.addProperty("time", r.last.time);
            o.add("attach", b.has("attach") ? b.get("attach") : JsonNull.INSTANCE);
        }
        return o;
    }

    private JsonArray recentList(String account) {
        List<Recent> list = new ArrayList<>(recentsOf(account).values());
        list.sort((a, b) -> Long.compare(b.last == null ? 0 : b.last.time, a.last == null ? 0 : a.last.time));
        JsonArray arr = new JsonArray();
        for (Recent r : list) {
            arr.add(recentJson(r));
        }
        return arr;
    }

    public synchronized JsonArray recents(String account) {
        return recentList(account);
    }

    public synchronized void deleteRecent(String account, String contactId, String type) {
        recentsOf(account).remove(type + "|" + contactId);
    }

    public synchronized void updateRecent(String account, String contactId, String type, JsonElement extension) {
        Recent r = recentsOf(account).get(type + "|" + contactId);
        if (r != null) {
            r.extension = extension == null ? JsonNull.INSTANCE : extension;
        }
    }

    public synchronized void clearUnread(String account, String contactId, String type) {
        Recent r = recentsOf(account).get(type + "|" + contactId);
        if (r != null && r.unread != 0) {
            r.unread = 0;
            emit(account, "recent", "recent", recentJson(r));
        }
    }

    public synchronized void chatting(String sid, String sessionId, String type) throws Router.Fail {
        Link l = link(sid);
        l.chattingId = sessionId == null || sessionId.isEmpty() ? null : sessionId;
        l.chattingType = type;
    }

    // ================================================================== search

    private List<String> sessionKeysOf(String account) {
        List<String> keys = new ArrayList<>();
        for (String key : bySession.keySet()) {
            if (key.startsWith("team:")) {
                Team t = teams.get(key.substring(5));
                if (t != null && t.members.containsKey(account)) {
                    keys.add(key);
                }
            } else if (key.substring(4).split("\\|")[0].equals(account) || key.endsWith("|" + account)) {
                keys.add(key);
            }
        }
        return keys;
    }

    private List<Msg> matches(String viewer, String key, String query) {
        List<Msg> list = new ArrayList<>();
        for (Msg m : bySession.getOrDefault(key, Collections.<Msg>emptyList())) {
            String type = m.msgType();
            if (m.visibleTo(viewer) && ("text".equals(type) || "custom".equals(type))
                    && m.text().toLowerCase().contains(query.toLowerCase())) {
                list.add(m);
            }
        }
        list.sort(BY_TIME.reversed());
        return list;
    }

    /** Per session with matches: its newest match and the number of matches. */
    public synchronized JsonArray searchAll(String viewer, String query, int limit) {
        List<JsonObject> records = new ArrayList<>();
        if (query == null || query.isEmpty()) {
            return new JsonArray();
        }
        for (String key : sessionKeysOf(viewer)) {
            List<Msg> found = matches(viewer, key, query);
            if (!found.isEmpty()) {
                JsonObject r = new JsonObject();
                r.add("message", view(found.get(0), viewer));
                r.addProperty("count", limit > 0 ? Math.min(found.size(), limit) : found.size());
                records.add(r);
            }
        }
        records.sort((a, b) -> Long.compare(b.getAsJsonObject("message").get("time").getAsLong(),
                a.getAsJsonObject("message").get("time").getAsLong()));
        JsonArray arr = new JsonArray();
        records.forEach(arr::add);
        return arr;
    }

    /** One record per match in the session, newest first, a page at a time. */
    public synchronized JsonArray searchSession(String viewer, String query, String sessionType, String sessionId,
                                                int pageIndex, int pageSize) {
        JsonArray arr = new JsonArray();
        if (query == null || query.isEmpty()) {
            return arr;
        }
        String key = "Team".equals(sessionType) ? "team:" + sessionId : p2pKey(viewer, sessionId);
        List<Msg> found = matches(viewer, key, query);
        int from = Math.max(pageIndex, 0) * Math.max(pageSize, 0);
        for (int i = from; i < Math.min(found.size(), from + pageSize); i++) {
            JsonObject r = new JsonObject();
            r.add("message", view(found.get(i), viewer));
            r.addProperty("count", 1);
            arr.add(r);
        }
        return arr;
    }

    // ================================================================== friends

    private Map<String, String> friendsOf(String account) {
        Map<String, String> map = friends.get(account);
        if (map == null) {
            map = new LinkedHashMap<>();
            friends.put(account, map);
        }
        return map;
    }

    private Set<String> mutedOf(String account) {
        Set<String> set = muted.get(account);
        if (set == null) {
            set = new LinkedHashSet<>();
            muted.put(account, set);
        }
        return set;
    }

    private static JsonObject friendJson(String account, String alias) {
        JsonObject o = new JsonObject();
        o.addProperty("account", account);
        o.addProperty("alias", alias);
        return o;
    }

    private void sendFriend(String to, String friend) {
        JsonObject e = new JsonObject();
        e.addProperty("account", friend);
        String alias = friendsOf(to).get(friend);
        if (friendsOf(to).containsKey(friend)) {
            e.add("friend", friendJson(friend, alias));
        }
        emit(to, "friend", e, false);
    }

    /** The two accounts become friends (both lists); answers the new friend as the account sees it. */
    public synchronized JsonObject addFriend(String account, String other) throws Router.Fail {
        requireAccount(other);
        if (account.equals(other)) {
            throw fail(FORBIDDEN, "不能加自己为好友");
        }
        for (String[] pair : new String[][]{{account, other}, {other, account}}) {
            Map<String, String> f = friendsOf(pair[0]);
            if (!f.containsKey(pair[1])) {
                f.put(pair[1], "");
            }
            sendFriend(pair[0], pair[1]);
            sendUser(pair[0], pair[1]);
        }
        return friendJson(other, friendsOf(account).get(other));
    }

    public synchronized void deleteFriend(String account, String other) {
        friendsOf(account).remove(other);
        friendsOf(other).remove(account);
        sendFriend(account, other);
        sendFriend(other, account);
    }

    public synchronized boolean isFriend(String account, String other) {
        return friendsOf(account).containsKey(other);
    }

    public synchronized void setAlias(String account, String other, String alias) throws Router.Fail {
        if (!friendsOf(account).containsKey(other)) {
            throw fail(NOT_FOUND, "不是好友");
        }
        friendsOf(account).put(other, alias == null ? "" : alias);
        sendFriend(account, other);
    }

    public synchronized String alias(String account, String other) {
        return friendsOf(account).get(other);
    }

    public synchronized List<String> friendIds(String account) {
        return new ArrayList<>(friendsOf(account).keySet());
    }

    public synchronized void setNotify(String account, String other, boolean notify) throws Router.Fail {
        requireAccount(other);
        if (notify) {
            mutedOf(account).remove(other);
        } else {
            mutedOf(account).add(other);
        }
        JsonObject e = new JsonObject();
        e.addProperty("account", other);
        e.addProperty("notify", notify);
        if (friendsOf(account).containsKey(other)) {
            e.add("friend", friendJson(other, friendsOf(account).get(other)));
        }
        emit(account, "friend", e, false);
    }

    // ================================================================== teams

    JsonObject teamJson(Team t, String viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("name", t.name);
        o.addProperty("creator", t.owner);
        o.addProperty("memberCount", t.members.size());
        o.addProperty("extension", t.extension);
        o.addProperty("extServer", t.extServer);
        o.addProperty("messageNotifyType", t.notify.getOrDefault(viewer, "All"));
        o.addProperty("myTeam", t.members.containsKey(viewer));
        return o;
    }

    private JsonObject memberJson(Team t, String account) {
        JsonObject o = new JsonObject();
        o.addProperty("tid", t.id);
        o.addProperty("account", account);
        o.addProperty("teamNick", t.members.get(account));
        o.addProperty("owner", account.equals(t.owner));
        return o;
    }

    /** Tells every member (and the accounts that just left) the team's state; a leaver gets it without "team". */
    private void announce(Team t, Collection<String> left) {
        JsonArray users = users(t.members.keySet());
        for (String account : t.members.keySet()) {
            JsonObject e = new JsonObject();
            e.addProperty("tid", t.id);
            e.add("team", teamJson(t, account));
            e.add("users", users);
            emit(account, "team", e, false);
        }
        for (String account : left) {
            JsonObject e = new JsonObject();
            e.addProperty("tid", t.id);
            emit(account, "team", e, false);
        }
    }

    /** A notification message of the IM cloud in the team's session (UpdateTeam, KickMember). */
    private void teamNotice(Team t, String operator, String type, List<String> targets) {
        JsonObject attach = new JsonObject();
        attach.addProperty("type", type);
        if (targets != null) {
            JsonArray arr = new JsonArray();
            targets.forEach(arr::add);
            attach.add("targets", arr);
        }
        JsonObject b = new JsonObject();
        b.addProperty("uuid", store.randomHex(16));
        b.addProperty("sessionId", t.id);
        b.addProperty("msgType", "notification");
        b.addProperty("content", "");
        b.addProperty("attach", attach.toString());
        b.addProperty("time", System.currentTimeMillis());
        deliver(store(b, operator, t.id, true), false);
    }

    private void apply(Team t, JsonObject fields) {
        if (fields == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> f : fields.entrySet()) {
            String v = f.getValue().isJsonNull() ? "" : f.getValue().getAsString();
            switch (f.getKey()) {
                case "Name":
                    t.name = v;
                    break;
                case "Introduce":
                    t.introduce = v;
                    break;
                case "Extension":
                    t.extension = v;
                    break;
                case "VerifyType":
                    t.verifyType = v;
                    break;
                default:
                    // BeInviteMode and TeamExtensionUpdateMode: invitations need no consent and any member may change the extension
                    break;
            }
        }
    }

    /** A new team owned by the account, with the members that exist; answers {team, failedInviteAccounts}. */
    public synchronized JsonObject createTeam(String owner, JsonObject fields, List<String> members, String extServer)
            throws Router.Fail {
        requireAccount(owner);
        Team t = new Team(String.valueOf(nextTeamId++));
        apply(t, fields);
        t.owner = owner;
        t.extServer = extServer == null ? "" : extServer;
        t.members.put(owner, "");
        JsonArray failed = new JsonArray();
        for (String m : members == null ? Collections.<String>emptyList() : members) {
            if (store.account(m) == null) {
                failed.add(m);
            } else if (!t.members.containsKey(m)) {
                t.members.put(m, "");
            }
        }
        teams.put(t.id, t);
        announce(t, Collections.<String>emptyList());
        StandInServer.log("IM: team " + t.id + " \"" + t.name + "\" made by " + owner + ", " + t.members.size() + " members");
        JsonObject o = new JsonObject();
        o.add("team", teamJson(t, owner));
        o.add("failedInviteAccounts", failed);
        return o;
    }

    public synchronized JsonArray teamList(String viewer) {
        JsonArray arr = new JsonArray();
        for (Team t : teams.values()) {
            if (t.members.containsKey(viewer)) {
                arr.add(teamJson(t, viewer));
            }
        }
        return arr;
    }

    public synchronized JsonObject team(String tid, String viewer) throws Router.Fail {
        return teamJson(requireTeam(tid), viewer);
    }

    /** The team, or null: for the backend's own views of its groups. */
    synchronized Team teamOrNull(String tid) {
        return tid == null ? null : teams.get(tid);
    }

    public synchronized JsonObject members(String tid) throws Router.Fail {
        Team t = requireTeam(tid);
        JsonArray ms = new JsonArray();
        for (String a : t.members.keySet()) {
            ms.add(memberJson(t, a));
        }
        JsonObject o = new JsonObject();
        o.add("members", ms);
        o.add("users", users(t.members.keySet()));
        return o;
    }

    public synchronized JsonObject member(String tid, String account) throws Router.Fail {
        Team t = requireTeam(tid);
        if (!t.members.containsKey(account)) {
            throw fail(NOT_FOUND, "不在群里");
        }
        return memberJson(t, account);
    }

    private JsonObject changed(Team t, String viewer) {
        JsonObject o = new JsonObject();
        o.add("team", t.members.containsKey(viewer) ? teamJson(t, viewer) : JsonNull.INSTANCE);
        return o;
    }

    /**
     * Members add accounts; an account that is not in a team anyone may join (Free) may add itself.
     * Answers {team, notAdded}: the accounts that do not exist or were in already.
     */
    public synchronized JsonObject addMembers(String by, String tid, List<String> accounts) throws Router.Fail {
        Team t = requireTeam(tid);
        boolean self = accounts.size() == 1 && accounts.get(0).equals(by);
        if (!t.members.containsKey(by) && !(self && "Free".equals(t.verifyType))) {
            throw fail(NO_RIGHT, "没有权限");
        }
        JsonArray notAdded = new JsonArray();
        boolean any = false;
        for (String a : accounts) {
            if (store.account(a) == null || t.members.containsKey(a)) {
                notAdded.add(a);
            } else {
                t.members.put(a, "");
                any = true;
            }
        }
        if (any) {
            announce(t, Collections.<String>emptyList());
        }
        JsonObject o = changed(t, by);
        o.add("notAdded", notAdded);
        return o;
    }

    /** The backend adds users to a group's team (no member check: the backend decides who may join). */
    public synchronized void addMembersByBackend(String tid, List<String> accounts) throws Router.Fail {
        Team t = requireTeam(tid);
        boolean any = false;
        for (String a : accounts) {
            if (store.account(a) != null && !t.members.containsKey(a)) {
                t.members.put(a, "");
                any = true;
            }
        }
        if (any) {
            announce(t, Collections.<String>emptyList());
        }
    }

    /** Owner only; the kicked members see the KickMember notification before they are gone. */
    public synchronized JsonObject removeMembers(String by, String tid, List<String> accounts) throws Router.Fail {
        // This stub has no team managers, so only the owner may remove members; NIM advanced teams
        // also let managers remove ordinary members.
        Team t = requireMember(tid, by);
        if (!by.equals(t.owner)) {
            throw fail(NO_RIGHT, "只有群主可以移除成员");
        }
        List<String> out = new ArrayList<>();
        for (String a : accounts) {
            if (t.members.containsKey(a) && !a.equals(t.owner)) {
                out.add(a);
            }
        }
        if (!out.isEmpty()) {
            teamNotice(t, by, "KickMember", out);
            for (String a : out) {
                t.members.remove(a);
                t.notify.remove(a);
            }
            announce(t, out);
        }
        return changed(t, by);
    }

    /** Teams anyone may join (Free) take the applicant at once. */
    public synchronized JsonObject applyJoin(String account, String tid) throws Router.Fail {
        Team t = requireTeam(tid);
        if (!t.members.containsKey(account)) {
            // A team that is not Free is refused here with 802, with nothing queued; NIM instead
            // sends the application to the team's owner and managers for approval.
            if (!"Free".equals(t.verifyType)) {
                throw fail(NO_RIGHT, "该群需要验证");
            }
            t.members.put(account, "");
            announce(t, Collections.<String>emptyList());
        }
        return changed(t, account);
    }

    public synchronized JsonObject quit(String account, String tid) throws Router.Fail {
        Team t = requireMember(tid, account);
        if (account.equals(t.owner)) {
            throw fail(NO_RIGHT, "群主不能直接退群，请先转让群主");
        }
        t.members.remove(account);
        t.notify.remove(account);
        announce(t, Collections.singletonList(account));
        return changed(t, account);
    }

    public synchronized JsonObject dismiss(String account, String tid) throws Router.Fail {
        Team t = requireMember(tid, account);
        if (!account.equals(t.owner)) {
            throw fail(NO_RIGHT, "只有群主可以解散群");
        }
        teams.remove(t.id);
        List<String> all = new ArrayList<>(t.members.keySet());
        t.members.clear();
        announce(t, all);
        return changed(t, account);
    }

    /** Owner only; answers {team, changed: the new and the old owner as members}. */
    public synchronized JsonObject transfer(String by, String tid, String to, boolean quit) throws Router.Fail {
        Team t = requireMember(tid, by);
        if (!by.equals(t.owner)) {
            throw fail(NO_RIGHT, "只有群主可以转让群");
        }
        if (!t.members.containsKey(to)) {
            throw fail(NOT_MEMBER, "对方不在群里");
        }
        t.owner = to;
        JsonArray changed = new JsonArray();
        changed.add(memberJson(t, to));
        changed.add(memberJson(t, by));
        List<String> left = new ArrayList<>();
        if (quit && !by.equals(to)) {
            t.members.remove(by);
            t.notify.remove(by);
            left.add(by);
        }
        announce(t, left);
        JsonObject o = changed(t, by);
        o.add("changed", changed);
        return o;
    }

    /** Members change the team's fields; the team sees an UpdateTeam notification. */
    public synchronized JsonObject update(String by, String tid, JsonObject fields) throws Router.Fail {
        // Any member may change the name, introduction, extension and verify type here, whatever
        // mode the team was made with; NIM checks the team's update mode, under which only the
        // owner and managers may change team info by default.
        Team t = requireMember(tid, by);
        apply(t, fields);
        teamNotice(t, by, "UpdateTeam", null);
        announce(t, Collections.<String>emptyList());
        return changed(t, by);
    }

    /** What only the backend writes: the server extension (JSON), e.g. {"type":1} for a study group. */
    public synchronized void setExtServer(String tid, String extServer) throws Router.Fail {
        Team t = requireTeam(tid);
        t.extServer = extServer;
        announce(t, Collections.<String>emptyList());
    }

    public synchronized JsonObject myNick(String account, String tid, String nick) throws Router.Fail {
        Team t = requireMember(tid, account);
        t.members.put(account, nick == null ? "" : nick);
        announce(t, Collections.<String>emptyList());
        return changed(t, account);
    }

    public synchronized JsonObject mute(String account, String tid, String notifyType) throws Router.Fail {
        Team t = requireMember(tid, account);
        t.notify.put(account, "Mute".equals(notifyType) ? "Mute" : "All");
        JsonObject e = new JsonObject();
        e.addProperty("tid", t.id);
        e.add("team", teamJson(t, account));
        emit(account, "team", e, false);
        return changed(t, account);
    }

    /** Team applications and invitations wait for no one here: Free teams and NoAuth invitations take accounts at once. */
    public synchronized void pending(String tid, String what) throws Router.Fail {
        requireTeam(tid);
        throw fail(NOT_FOUND, "没有待处理的" + what);
    }

    // ================================================================== chat rooms

    private Room room(String roomId) {
        Room r = rooms.get(roomId);
        if (r == null) {
            // 直播的聊天室随其内容而有：第一次用到时建立
            r = new Room(roomId);
            r.name = roomId;
            rooms.put(roomId, r);
        }
        return r;
    }

    /** Names a chat room (the backend's live contents own them). */
    public synchronized void openRoom(String roomId, String name, String creator) {
        Room r = room(roomId);
        r.name = name;
        r.creator = creator;
    }

    private List<Link> present(String roomId) {
        List<Link> list = new ArrayList<>();
        for (Link l : linkOf.values()) {
            if (l.rooms.contains(roomId)) {
                list.add(l);
            }
        }
        return list;
    }

    public synchronized JsonObject enterRoom(String sid, String roomId) throws Router.Fail {
        Link l = link(sid);
        if (roomId == null || roomId.trim().isEmpty()) {
            throw fail(NOT_FOUND, "没有这个聊天室");
        }
        // A room id that was never opened is made on entry instead of being refused; NIM fails to
        // enter a chat room that does not exist.
        Room r = room(roomId);
        l.rooms.add(roomId);
        JsonObject info = new JsonObject();
        info.addProperty("roomId", r.id);
        info.addProperty("name", r.name);
        info.addProperty("creator", r.creator);
        info.addProperty("onlineUserCount", present(roomId).size());
        JsonObject o = new JsonObject();
        o.addProperty("roomId", r.id);
        o.add("roomInfo", info);
        return o;
    }

    public synchronized void exitRoom(String sid, String roomId) throws Router.Fail {
        link(sid).rooms.remove(roomId);
    }

    /** A text message into a chat room, sent by the backend for the account; everyone in the room gets it. */
    public synchronized JsonObject postRoomMessage(String roomId, String uuid, String from, String text,
                                                   boolean skipHistory) {
        Room r = room(roomId);
        for (JsonObject m : r.messages) {
            if (m.get("uuid").getAsString().equals(uuid)) {
                return m;
            }
        }
        JsonObject m = new JsonObject();
        m.addProperty("uuid", uuid == null || uuid.isEmpty() ? store.randomHex(16) : uuid);
        m.addProperty("sessionId", roomId);
        m.addProperty("sessionType", "None");
        m.addProperty("fromAccount", from);
        m.addProperty("msgType", "text");
        m.addProperty("content", text);
        m.addProperty("status", "success");
        m.addProperty("direct", "In");
        m.addProperty("time", System.currentTimeMillis());
        JsonObject u = userJson(from);
        String nick = u == null ? from : u.get("name").getAsString();
        m.addProperty("fromNick", nick);
        JsonObject ext = new JsonObject();
        ext.addProperty("senderNick", nick);
        ext.addProperty("senderAvatar", u == null ? "" : u.get("avatar").getAsString());
        m.add("chatRoomMessageExtension", ext);
        if (!skipHistory) {
            r.messages.add(m);
        }
        for (Link l : present(roomId)) {
            JsonObject c = m.deepCopy();
            c.addProperty("direct", l.account.equals(from) ? "Out" : "In");
            emit(l.account, "roomMsg", "msg", c);
        }
        return m;
    }

    public synchronized JsonArray roomHistory(String roomId, long time, int limit, List<String> types) {
        JsonArray arr = new JsonArray();
        Room r = rooms.get(roomId);
        if (r == null) {
            return arr;
        }
        for (int i = r.messages.size() - 1; i >= 0 && arr.size() < limit; i--) {
            JsonObject m = r.messages.get(i);
            if (m.get("time").getAsLong() < time && (types == null || types.isEmpty()
                    || types.contains(m.get("msgType").getAsString()))) {
                arr.add(m);
            }
        }
        return arr;
    }

    /** The room is gone: everyone in it is put out (CHAT_ROOM_INVALID). */
    public synchronized void closeRoom(String roomId) {
        for (Link l : present(roomId)) {
            l.rooms.remove(roomId);
            JsonObject e = new JsonObject();
            e.addProperty("roomId", roomId);
            e.addProperty("reason", "CHAT_ROOM_INVALID");
            emit(l.account, "roomKick", e, true);
        }
        rooms.remove(roomId);
    }

    /** For the backend: the account is logged in to the IM cloud now. */
    public synchronized boolean isOnline(String account) {
        return linkOf.get(account) != null;
    }

    static JsonObject parse(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }
}
