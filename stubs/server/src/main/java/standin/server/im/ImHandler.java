// Stand-in for the NetEase NIM IM cloud (im.service.example): the requests of the NIM SDK stand-in, POST nim/<name> with a JSON body that carries the login's sid.
package standin.server.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.server.Exchange;
import standin.server.Router;
import standin.server.Store;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers go out in the "im" site's envelope (code 0 with data, or the IM code). Files uploaded
 * with messages are kept by the Store and served from nim/files/{name}.
 */
public class ImHandler {

    private final ImCloud im;
    private final Store store;

    public ImHandler(ImCloud im, Store store) {
        this.im = im;
        this.store = store;
    }

    /** The work of one request for the account of its session. */
    private interface Call {
        Object handle(ImCloud.Link link, JsonObject body) throws Exception;
    }

    public void register(Router r) {
        r.route("im", "POST", "nim/login", false, ex -> {
            JsonObject b = ex.json();
            return im.login(str(b, "account"), str(b, "token"), str(b, "replaces"));
        });
        r.route("im", "POST", "nim/logout", false, ex -> {
            im.logout(str(ex.json(), "sid"));
            return null;
        });
        r.route("im", "POST", "nim/sync", false, ex -> {
            JsonObject b = ex.json();
            return im.sync(str(b, "sid"), b.has("after") ? b.get("after").getAsLong() : 0);
        });
        r.route("im", "POST", "nim/upload", false, this::upload);
        r.route("im", "GET", "nim/files/{name}", false, this::file);
        on(r, "chatting", (l, b) -> {
            im.chatting(l.sid, str(b, "sessionId"), str(b, "sessionType"));
            return null;
        });

        // 消息
        on(r, "msg/send", (l, b) -> im.send(l.account, b.getAsJsonObject("msg")));
        on(r, "msg/saveLocal", (l, b) -> {
            im.saveLocal(l.account, b.getAsJsonObject("msg"));
            return null;
        });
        on(r, "msg/history", (l, b) -> im.history(l.account, str(b, "sessionId"), str(b, "sessionType"),
                b.get("time").getAsLong(), str(b, "uuid"), b.get("limit").getAsInt(), b.get("asc").getAsBoolean()));
        on(r, "msg/byUuid", (l, b) -> im.byUuid(l.account, strings(b.get("uuids"))));
        on(r, "msg/delete", (l, b) -> {
            im.delete(l.account, str(b, "uuid"));
            return null;
        });
        on(r, "msg/clear", (l, b) -> {
            im.clear(l.account, str(b, "sessionId"), str(b, "sessionType"));
            return null;
        });
        on(r, "msg/revoke", (l, b) -> {
            im.revoke(l.account, str(b, "uuid"));
            return null;
        });
        on(r, "msg/receipt", (l, b) -> {
            im.receipt(l.account, str(b, "sessionId"), b.get("time").getAsLong());
            return null;
        });
        on(r, "msg/teamReceipt", (l, b) -> {
            im.teamReceipt(l.account, str(b, "uuid"));
            return null;
        });
        on(r, "notify/send", (l, b) -> {
            im.notify(l.account, b.getAsJsonObject("notification"));
            return null;
        });

        // 最近会话
        on(r, "recent/list", (l, b) -> im.recents(l.account));
        on(r, "recent/delete", (l, b) -> {
            im.deleteRecent(l.account, str(b, "contactId"), str(b, "sessionType"));
            return null;
        });
        on(r, "recent/update", (l, b) -> {
            im.updateRecent(l.account, str(b, "contactId"), str(b, "sessionType"), b.get("extension"));
            return null;
        });
        on(r, "recent/clearUnread", (l, b) -> {
            im.clearUnread(l.account, str(b, "contactId"), str(b, "sessionType"));
            return null;
        });

        // 用户、好友
        on(r, "user/get", (l, b) -> im.fetchUsers(strings(b.get("accounts"))));
        on(r, "friend/add", (l, b) -> im.addFriend(l.account, str(b.getAsJsonObject("data"), "account")));
        on(r, "friend/delete", (l, b) -> {
            im.deleteFriend(l.account, str(b, "account"));
            return null;
        });
        on(r, "friend/notify", (l, b) -> {
            im.setNotify(l.account, str(b, "account"), b.get("notify").getAsBoolean());
            return null;
        });

        // 群
        on(r, "team/create", (l, b) -> im.createTeam(l.account, obj(b, "fields"), strings(b.get("members")), null));
        on(r, "team/list", (l, b) -> im.teamList(l.account));
        on(r, "team/get", (l, b) -> im.team(str(b, "tid"), l.account));
        on(r, "team/members", (l, b) -> im.members(str(b, "tid")));
        on(r, "team/member", (l, b) -> im.member(str(b, "tid"), str(b, "account")));
        on(r, "team/addMembers", (l, b) -> im.addMembers(l.account, str(b, "tid"), strings(b.get("accounts"))));
        on(r, "team/removeMembers", (l, b) -> im.removeMembers(l.account, str(b, "tid"), strings(b.get("accounts"))));
        on(r, "team/apply", (l, b) -> im.applyJoin(l.account, str(b, "tid")));
        on(r, "team/passApply", (l, b) -> pending(b, "入群申请"));
        on(r, "team/rejectApply", (l, b) -> pending(b, "入群申请"));
        on(r, "team/acceptInvite", (l, b) -> pending(b, "入群邀请"));
        on(r, "team/declineInvite", (l, b) -> pending(b, "入群邀请"));
        on(r, "team/quit", (l, b) -> im.quit(l.account, str(b, "tid")));
        on(r, "team/dismiss", (l, b) -> im.dismiss(l.account, str(b, "tid")));
        on(r, "team/transfer", (l, b) -> im.transfer(l.account, str(b, "tid"), str(b, "account"),
                b.has("quit") && b.get("quit").getAsBoolean()));
        on(r, "team/update", (l, b) -> im.update(l.account, str(b, "tid"), obj(b, "fields")));
        on(r, "team/myNick", (l, b) -> im.myNick(l.account, str(b, "tid"), str(b, "nick")));
        on(r, "team/mute", (l, b) -> im.mute(l.account, str(b, "tid"), str(b, "notifyType")));

        // 全文检索
        on(r, "search/all", (l, b) -> im.searchAll(l.account, str(b, "query"), b.get("limit").getAsInt()));
        on(r, "search/session", (l, b) -> im.searchSession(l.account, str(b, "query"), str(b, "sessionType"),
                str(b, "sessionId"), b.get("pageIndex").getAsInt(), b.get("pageSize").getAsInt()));

        // 聊天室
        on(r, "room/enter", (l, b) -> im.enterRoom(l.sid, str(b.getAsJsonObject("data"), "roomId")));
        on(r, "room/exit", (l, b) -> {
            im.exitRoom(l.sid, str(b, "roomId"));
            return null;
        });
        on(r, "room/history", (l, b) -> im.roomHistory(str(b, "roomId"), b.get("time").getAsLong(),
                b.get("limit").getAsInt(), strings(b.get("types"))));
    }

    /** A request that needs the login's session. */
    private void on(Router r, String name, Call call) {
        r.route("im", "POST", "nim/" + name, false, ex -> {
            JsonObject b = ex.json();
            return call.handle(im.link(str(b, "sid")), b);
        });
    }

    private Object pending(JsonObject b, String what) throws Router.Fail {
        im.pending(str(b, "tid"), what);
        return null;
    }

    /** The raw file of a message's attachment; answers the URL it is served from. */
    private Object upload(Exchange ex) throws Exception {
        im.link(ex.query("sid"));
        String name = ex.query("name");
        byte[] bytes = ex.body();
        String type = name == null ? null : URLConnection.guessContentTypeFromName(name);
        String stored = store.putFile(name, type == null ? "application/octet-stream" : type, bytes);
        JsonObject o = new JsonObject();
        o.addProperty("url", ex.baseUrl() + "/nim/files/" + stored);
        return o;
    }

    private Object file(Exchange ex) {
        Store.StoredFile f = store.file(ex.pathVar("name"));
        if (f == null) {
            return new Router.Raw(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
        return new Router.Raw(200, f.type, f.bytes);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static List<String> strings(JsonElement e) {
        List<String> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : (JsonArray) e) {
                if (!x.isJsonNull()) {
                    list.add(x.getAsString());
                }
            }
        }
        return list;
    }
}
