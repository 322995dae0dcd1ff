// Stand-in for the app's backend (IWPHApi on radio-api…/live/): friend requests, the friend list, details and aliases; the friendships themselves are the IM cloud's.
package standin.server.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.server.Account;
import standin.server.Exchange;
import standin.server.Router;
import standin.server.Store;

import java.util.ArrayList;
import java.util.List;

/**
 * The backend keeps the requests ("new friends"): status 1 waiting for the receiver, 2 accepted,
 * 3 expired. Who is friends with whom is the IM cloud's: the app adds and deletes the IM
 * friendship through the NIM SDK after the backend has agreed; the alias is set here, on the IM
 * friend, since the app has no IM call for it. FriendBean's keys: userId is the asking user,
 * friendId the other one.
 */
public class FriendHandler {

    static final int WAITING = 1;
    static final int ACCEPTED = 2;
    static final int EXPIRED = 3;

    private static final long REQUEST_LIFETIME_MS = 7L * 24 * 3600 * 1000;

    private static class Request {
        String from;
        String to;
        String msg;
        int source;
        int joinType;
        int status = WAITING;
        long time;
        boolean read;
    }

    private final ImCloud im;
    private final Store store;
    private final List<Request> requests = new ArrayList<>();
    private GroupHandler groups;

    public FriendHandler(ImCloud im, Store store) {
        this.im = im;
        this.store = store;
    }

    /** For the friends not yet in a group (getFriendList type 4). */
    void groups(GroupHandler g) {
        groups = g;
    }

    public void register(Router r) {
        r.route("api", "GET", "newapp/friend/getFriendList", true, this::getFriendList);
        r.route("api", "POST", "newapp/updateCheckStatus", true, this::updateCheckStatus);
        r.route("api", "POST", "newapp/addFriend", true, this::addFriend);
        r.route("api", "GET", "app/getFriendDetail", true, this::getFriendDetail);
        r.route("api", "POST", "newapp/deleteFriend", true, this::deleteFriend);
        r.route("api", "POST", "newapp/updateFriendAlias", true, this::updateFriendAlias);
    }

    /** Type 1: friends; 2: requests to the user (newest first); 4 with GroupId: friends not in that group. */
    private Object getFriendList(Exchange ex) throws Exception {
        String me = ex.account.login;
        int type = ex.intParam("Type", 1);
        JsonArray list = new JsonArray();
        if (type == 2) {
            for (Request q : requestsTo(me)) {
                JsonObject b = bean(me, q.from);
                b.addProperty("status", q.status);
                b.addProperty("source", q.source);
                b.addProperty("joinType", q.joinType);
                b.addProperty("remark", q.msg);
                b.addProperty("joinRemark", q.msg);
                list.add(b);
            }
        } else {
            List<String> skip = new ArrayList<>();
            if (type == 4) {
                String tid = groups == null ? null : groups.tidOf(ex.param("GroupId"));
                ImCloud.Team t = tid == null ? null : im.teamOrNull(tid);
                if (t == null) {
                    throw new Router.Fail(1004, "群不存在");
                }
                synchronized (im) {
                    skip.addAll(t.members.keySet());
                }
            }
            for (String f : im.friendIds(me)) {
                if (!skip.contains(f)) {
                    JsonObject b = bean(me, f);
                    b.addProperty("status", ACCEPTED);
                    list.add(b);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("imFriendListRes", list);
        return o;
    }

    /**
     * operationType 1: look (answers the newest waiting request, isShwoDot when some are unread);
     * 2: the user has seen them all (they count as read).
     */
    private Object updateCheckStatus(Exchange ex) throws Exception {
        String me = ex.account.login;
        int op = ex.intParam("operationType", 1);
        Request newest = null;
        boolean unread = false;
        synchronized (this) {
            for (Request q : requestsTo(me)) {
                if (op == 2) {
                    q.read = true;
                }
                if (q.status == WAITING) {
                    unread |= !q.read;
                    if (newest == null) {
                        newest = q;
                    }
                }
            }
        }
        JsonObject o = newest == null ? new JsonObject() : bean(me, newest.from);
        if (newest != null) {
            o.addProperty("status", newest.status);
            o.addProperty("remark", newest.msg);
        }
        o.addProperty("isShwoDot", unread);
        return o;
    }

    /** type 2: ask friendId to be friends (msg is the greeting); type 3: accept friendId's request. */
    private Object addFriend(Exchange ex) throws Exception {
        String me = ex.account.login;
        String other = ex.param("friendId");
        Account a = other == null ? null : store.account(other);
        if (a == null) {
            throw new Router.Fail(1005, "用户不存在");
        }
        if (other.equals(me)) {
            throw new Router.Fail(1001, "不能添加自己为好友");
        }
        int type = ex.intParam("type", 2);
        synchronized (this) {
            if (type == 3) {
                Request q = waiting(other, me);
                if (q == null) {
                    throw new Router.Fail(1004, "好友请求已过期");
                }
                q.status = ACCEPTED;
                q.read = true;
                return null;
            }
            if (im.isFriend(me, other)) {
                throw new Router.Fail(1003, "你们已经是好友了");
            }
            Request q = waiting(me, other);
            if (q == null) {
                q = new Request();
                q.from = me;
                q.to = other;
                requests.add(q);
            }
            q.msg = GroupHandler.nz(ex.param("msg"));
            q.source = ex.intParam("source", 0);
            q.joinType = ex.intParam("joinType", 0);
            q.time = System.currentTimeMillis();
            q.read = false;
            return null;
        }
    }

    /** status 2 friends, 1 the other one waits for this user's answer, 0 neither. */
    private Object getFriendDetail(Exchange ex) throws Exception {
        String me = ex.account.login;
        String other = ex.param("FriendId");
        if (other == null || store.account(other) == null) {
            throw new Router.Fail(1005, "用户不存在");
        }
        JsonObject b = bean(me, other);
        int status = 0;
        if (other.equals(me) || im.isFriend(me, other)) {
            status = ACCEPTED;
        } else {
            synchronized (this) {
                Request q = waiting(other, me);
                if (q != null) {
                    status = WAITING;
                    b.addProperty("source", q.source);
                    // 1: the request waits for this user's verification (the page offers 通过验证)
                    b.addProperty("joinType", 1);
                    b.addProperty("remark", q.msg);
                    b.addProperty("joinRemark", q.msg);
                }
            }
        }
        b.addProperty("status", status);
        return b;
    }

    private Object deleteFriend(Exchange ex) throws Exception {
        String me = ex.account.login;
        String other = ex.param("friendId");
        if (other == null || !im.isFriend(me, other)) {
            throw new Router.Fail(1004, "你们不是好友");
        }
        synchronized (this) {
            for (Request q : requests) {
                if (q.status == ACCEPTED && (q.from.equals(me) && q.to.equals(other) || q.from.equals(other) && q.to.equals(me))) {
                    q.status = EXPIRED;
                }
            }
        }
        return null;
    }

    private Object updateFriendAlias(Exchange ex) throws Exception {
        String other = ex.param("friendId");
        String alias = GroupHandler.nz(ex.param("alias")).trim();
        try {
            im.setAlias(ex.account.login, other, alias);
        } catch (Router.Fail f) {
            throw new Router.Fail(1004, "你们不是好友");
        }
        return alias;
    }

    // ---------------------------------------------------------------- helpers

    /** The requests to the user, newest first; old waiting ones have expired. */
    private synchronized List<Request> requestsTo(String user) {
        List<Request> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Request q : requests) {
            if (q.status == WAITING && now - q.time > REQUEST_LIFETIME_MS) {
                q.status = EXPIRED;
            }
            if (q.to.equals(user)) {
                list.add(0, q);
            }
        }
        return list;
    }

    private Request waiting(String from, String to) {
        for (Request q : requestsTo(to)) {
            if (q.from.equals(from) && q.status == WAITING) {
                return q;
            }
        }
        return null;
    }

    /** FriendBean's keys for the other user as the asking user sees them. */
    private JsonObject bean(String me, String other) {
        Account a = store.account(other);
        JsonObject o = new JsonObject();
        o.addProperty("userId", me);
        o.addProperty("friendId", other);
        if (a != null) {
            synchronized (store) {
                o.addProperty("name", a.name == null || a.name.isEmpty() ? a.accountName : a.name);
                o.addProperty("avatar", a.avatar);
                o.addProperty("sex", a.sex);
                o.addProperty("tag", a.tag);
                o.addProperty("provinceName", a.provinceName);
                o.addProperty("cityName", a.cityName);
            }
        }
        String alias = im.alias(me, other);
        o.addProperty("alias", alias == null ? "" : alias);
        return o;
    }
}
