// Stand-in for the learning-square backend (IWPHApi's square calls on square-api…/api/square/ [SQ]): the user's follow and praise counts, and the follow lists.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Paths are those of IWPHApi; the router strips "/api/square". Answers go out in SquareResult's
 * envelope.
 */
public class SquareHandler {

    private final Store store;

    public SquareHandler(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.route("square", "GET", "externalInteraction/getUserInformation", true, this::getUserInformation);
        r.route("square", "GET", "externalInteraction/getMyAttentionUser", true, ex -> follows(ex, true));
        r.route("square", "GET", "externalInteraction/getAttentionUser", true, ex -> follows(ex, false));
    }

    /** myFollowers: whom the user follows; followersMy: who follows the user; praisesMy: likes received. */
    private Object getUserInformation(Exchange ex) throws Exception {
        String userId = ex.param("userId");
        Account a = userId == null || userId.isEmpty() ? ex.account : store.account(userId);
        if (a == null) {
            throw new Router.Fail(1005, "用户不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("myFollowers", store.followingOf(a.login).size());
        o.addProperty("followersMy", store.followersOf(a.login).size());
        o.addProperty("praisesMy", a.praisesMy);
        return o;
    }

    /**
     * FollowerBean: the users the user follows (mine) or who follow the user, by id, page pageNum
     * (from 1) of pageSize, with isLastPage.
     */
    private Object follows(Exchange ex, boolean mine) throws Exception {
        String userId = ex.param("userId");
        Account a = userId == null || userId.isEmpty() ? ex.account : store.account(userId);
        if (a == null) {
            throw new Router.Fail(1005, "用户不存在");
        }
        List<String> ids = new ArrayList<>(mine ? store.followingOf(a.login) : store.followersOf(a.login));
        Collections.sort(ids);
        int pageNum = Math.max(1, ex.intParam("pageNum", 1));
        int pageSize = Math.max(1, ex.intParam("pageSize", 20));
        JsonArray list = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(ids.size(), pageNum * pageSize); i++) {
            Account u = store.account(ids.get(i));
            if (u != null) {
                list.add(friendBean(u));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("isLastPage", pageNum * pageSize >= ids.size());
        o.add("list", list);
        return o;
    }

    /** FriendBean: the user's id under friendId, userId and vid (the profile screen opens vid). */
    private static JsonObject friendBean(Account u) {
        JsonObject o = new JsonObject();
        o.addProperty("friendId", u.login);
        o.addProperty("userId", u.login);
        o.addProperty("vid", u.login);
        o.addProperty("name", u.name.isEmpty() ? u.accountName : u.name);
        o.addProperty("avatar", u.avatar);
        o.addProperty("sex", u.sex);
        o.addProperty("tag", u.tag);
        o.addProperty("provinceName", u.provinceName);
        o.addProperty("cityName", u.cityName);
        return o;
    }
}
