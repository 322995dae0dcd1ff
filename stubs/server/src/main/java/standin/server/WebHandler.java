// Stand-in for the app's H5 web pages (apph5…, squareh5…, apph5-pay…, the QR scan page on ad…): one plain HTML page per path, with its title and a line of content.
package standin.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A page is found by the first segment of its path in the seed's "webPages" (per site: h5,
 * squareh5, ad); a few lines come from the state (the VIP page, the user centre, a plan, a
 * lesson's comments, the points). The page defines the functions the app calls into it
 * (userInit, queryReview) and does nothing else: the real pages' scripts and the "siheyuan"
 * bridge calls are not reproduced.
 */
public class WebHandler {

    static final String H5 = "apph5.service.example";

    private final Store store;
    private final ContentHandler contents;
    private final CourseHandler courses;
    private final PlanHandler plans;

    public WebHandler(Store store, ContentHandler contents, CourseHandler courses, PlanHandler plans) {
        this.store = store;
        this.contents = contents;
        this.courses = courses;
        this.plans = plans;
    }

    /** Registered last: "**" takes any path of these sites. */
    public void register(Router r) {
        for (String site : new String[]{"h5", "squareh5", "ad"}) {
            r.route(site, "GET", "**", false, Router.locked(store, ex -> page(ex, site)));
        }
    }

    private Object page(Exchange ex, String site) throws Exception {
        String path = ex.pathVar("**");
        String[] parts = path.split("/");
        String name = parts[0];
        String rest = parts.length > 1 ? parts[parts.length - 1] : null;
        JsonObject pages = store.seed().getAsJsonObject("webPages").getAsJsonObject(site);
        // The pay partner's pages are named by their whole path (zz/weixin/…, tiyan/v4/…).
        if (!pages.has(name) && parts.length > 1 && pages.has(parts[0] + "/" + parts[1])) {
            name = parts[0] + "/" + parts[1];
        }
        if (!pages.has(name)) {
            return html(404, "页面不存在", "没有这个页面：/" + path, null);
        }
        JsonObject page = pages.getAsJsonObject(name);
        String title = page.get("title").getAsString();
        String text = page.get("text").getAsString();
        List<String> lines = new ArrayList<>();
        Account me = viewer(ex);
        switch (name) {
            case "member":
                if (me != null) {
                    lines.add("会员状态：" + (me.vipUser ? "已开通" : "未开通"));
                }
                break;
            case "new-userCenter":
            case "new-userhome":
                Account u = store.account(rest);
                if (u == null) {
                    return html(404, title, "用户不存在", null);
                }
                title = (u.name.isEmpty() ? u.accountName : u.name) + " · " + title;
                lines.add("关注 " + store.followingOf(u.login).size() + " · 粉丝 " + store.followersOf(u.login).size()
                        + " · 获赞 " + u.praisesMy);
                break;
            case "my-integration":
                if (me != null) {
                    lines.add("我的积分：" + me.integral);
                }
                break;
            case "plan-introduction":
                PlanHandler.Plan p = plans.find(ex.query("id"));
                if (p != null) {
                    title = p.planName + " · " + title;
                    lines.add(p.planDetail);
                    lines.add(store.planMemberCount(p.planId) + "人加入");
                }
                break;
            case "curriculum-details-three":
                CourseHandler.Node n = courses.node(ex.query("id"));
                if (n != null) {
                    title = n.name + " · " + title;
                    for (CourseHandler.Comment c : courses.comments(n.id)) {
                        Account author = store.account(c.userId);
                        lines.add((author == null ? c.userId : author.name) + "：" + c.content);
                    }
                }
                break;
            case "content-share":
                ContentHandler.Item item = contents.item(ex.query("id"));
                if (item != null) {
                    title = item.title;
                    text = item.summary;
                }
                break;
            default:
                break;
        }
        return html(200, title, text, lines);
    }

    /** The account of the token the page was opened with (token or Authorization in the query), if any. */
    private Account viewer(Exchange ex) {
        String token = ex.query("token");
        if (token == null || token.isEmpty()) {
            token = ex.query("Authorization");
        }
        Store.Session s = store.session(token);
        return s == null ? null : store.account(s.userId);
    }

    private static Router.Raw html(int status, String title, String text, List<String> lines) {
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<title>").append(escape(title)).append("</title>")
                .append("<script>function userInit(){} function queryReview(){location.reload();}</script>")
                .append("</head>\n<body><h1>").append(escape(title)).append("</h1>\n<p>").append(escape(text)).append("</p>\n");
        if (lines != null) {
            for (String line : lines) {
                sb.append("<p>").append(escape(line)).append("</p>\n");
            }
        }
        sb.append("</body></html>\n");
        return new Router.Raw(status, "text/html; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
