// Stand-in for the learning-square backend (IWPHApi's square calls on square-api…/api/square/ [SQ]): the user's follow and praise counts.
package standin.server;

import com.google.gson.JsonObject;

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
}
