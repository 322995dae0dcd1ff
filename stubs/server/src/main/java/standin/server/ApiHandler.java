// Stand-in for the app's main backend (IWPHApi and ICourceApi on radio-api…/live/ [M] and radio-api…/ [LC]): account, profile, start-up, user search and behaviour endpoints.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Paths are those of IWPHApi; the router strips "/live", so the same path answers on both base
 * URLs the app uses for this interface.
 */
public class ApiHandler {

    private final Store store;

    public ApiHandler(Store store) {
        this.store = store;
    }

    public void register(Router r) {
        r.route("api", "POST", "app/sendVerifyCode", false, this::sendVerifyCode);
        r.route("api", "POST", "app/login", false, this::login);
        r.route("api", "POST", "app/getUserInfo", true, this::getUserInfo);
        r.route("api", "GET", "app/getYxToken", true, this::getYxToken);
        r.route("api", "POST", "newapp/friend/improveUserInfo", true, this::improveUserInfo);
        r.route("api", "POST", "app/updateUserInfo", true, this::updateUserInfo);
        r.route("api", "POST", "app/uploadHead", true, this::uploadHead);
        r.route("api", "GET", "files/{name}", false, this::file);
        r.route("api", "GET", "app/userAchievement/{user_id}", true, this::userAchievement);
        r.route("api", "GET", "app/course/queryCourseCount", true, this::queryCourseCount);
        r.route("api", "GET", "app/getLiveAppVersion", false, this::getLiveAppVersion);
        r.route("api", "GET", "app/getCategoryItem", false, ex -> store.homeTabs());
        r.route("api", "POST", "app/takeAudienceBehavior", true, this::takeAudienceBehavior);
        r.route("api", "POST", "app/takeVscodeBehavior", false, this::takeVscodeBehavior);
        r.route("api", "GET", "newapp/search/byMobile", true, this::searchByMobile);
        r.route("api", "GET", "newapp/search/byKeywords", true, this::byKeywords);
    }

    //-----用户------------------------

    /** A fresh code per request, written to the server's log (there is no SMS gateway). */
    private Object sendVerifyCode(Exchange ex) throws Exception {
        String phone = checkPhone(ex.param("phone"));
        String code = store.newSmsCode(phone);
        StandInServer.log("SMS code for " + phone + ": " + code + " (valid " + store.smsLifetimeSeconds() + " s)");
        return null;
    }

    private Object login(Exchange ex) throws Exception {
        if (ex.intParam("oneClickLogin", 0) == 1) {
            // The one-click token would be checked with the mobile carrier; there is none here.
            throw new Router.Fail(1004, "本机号码一键登录不可用，请使用短信验证码登录");
        }
        String phone = checkPhone(ex.param("tel"));
        String code = ex.param("telCode");
        if (code == null || !store.takeSmsCode(phone, code.trim())) {
            throw new Router.Fail(1002, "验证码错误或已过期");
        }
        Account a = store.accountByMobile(phone);
        if (a == null) {
            a = store.createAccount(phone);
            StandInServer.log("new account " + a.login + " for " + phone);
        }
        Store.Session s = store.newSession(a.login);
        JsonObject token = new JsonObject();
        token.addProperty("userId", a.login);
        token.addProperty("userToken", s.token);
        token.addProperty("mobile", a.mobile);
        return token;
    }

    private Object getUserInfo(Exchange ex) {
        return ex.account.toUserInfo();
    }

    /** The IM token of the account; the IM cloud accepts it for the same account. */
    private Object getYxToken(Exchange ex) {
        return ex.account.imToken;
    }

    private Object improveUserInfo(Exchange ex) throws Exception {
        Account a = ex.account;
        synchronized (store) {
            String name = ex.param("name");
            if (name != null) {
                a.name = name.trim();
            }
            applyRegion(ex, a);
            if (ex.param("isLikeGroupLeader") != null) {
                a.isLikeGroupLeader = ex.intParam("isLikeGroupLeader", 0);
            }
            a.updateNeedToImprove();
            return a.toUserInfo();
        }
    }

    /** Changes only what is sent: avatar, nickname (the name), sex, and the region when all of it comes. */
    private Object updateUserInfo(Exchange ex) throws Exception {
        Account a = ex.account;
        synchronized (store) {
            if (ex.param("avatar") != null) {
                a.avatar = ex.param("avatar");
            }
            if (ex.param("nickname") != null) {
                a.name = ex.param("nickname").trim();
            }
            if (ex.param("sex") != null) {
                a.sex = ex.intParam("sex", a.sex);
            }
            applyRegion(ex, a);
            a.updateNeedToImprove();
            return a.toUserInfo();
        }
    }

    private static void applyRegion(Exchange ex, Account a) throws IOException {
        if (ex.param("countyName") == null) {
            return;
        }
        a.provinceId = ex.intParam("provinceId", 0);
        a.provinceName = ex.param("provinceName");
        a.cityId = ex.intParam("cityId", 0);
        a.cityName = ex.param("cityName");
        a.countyId = ex.intParam("countyId", 0);
        a.countyName = ex.param("countyName");
    }

    /** Keeps the uploaded picture and answers the URL it is served from (AvatarBean.url). */
    private Object uploadHead(Exchange ex) throws Exception {
        for (Exchange.Part p : ex.parts()) {
            if ("file".equals(p.name) && p.bytes.length > 0) {
                String type = URLConnection.guessContentTypeFromName(p.filename);
                if (type == null) {
                    type = "application/octet-stream";
                }
                String name = store.putFile(p.filename, type, p.bytes);
                JsonObject avatar = new JsonObject();
                avatar.addProperty("url", ex.baseUrl() + "/files/" + name);
                return avatar;
            }
        }
        throw new Router.Fail(1006, "没有收到文件");
    }

    private Object file(Exchange ex) {
        Store.StoredFile f = store.file(ex.pathVar("name"));
        if (f == null) {
            return new Router.Raw(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
        return new Router.Raw(200, f.type, f.bytes);
    }

    /** Learning time in hours (one decimal) and the number of study records. */
    /** LreanBean: the days the user has studied on (the experience page's "days"). */
    private Object queryCourseCount(Exchange ex) {
        JsonObject o = new JsonObject();
        synchronized (store) {
            o.addProperty("count", ex.account.studyDays.size());
        }
        return o;
    }

    private Object userAchievement(Exchange ex) throws Exception {
        Account a = store.account(ex.pathVar("user_id"));
        if (a == null) {
            throw new Router.Fail(1005, "用户不存在");
        }
        synchronized (store) {
            long seconds = 0;
            for (Account.Study s : a.studies) {
                seconds += s.seconds;
            }
            JsonObject o = new JsonObject();
            o.addProperty("learningTime", String.format(Locale.ROOT, "%.1f", seconds / 3600.0));
            o.addProperty("learningCount", a.studies.size());
            return o;
        }
    }

    //-----版本与首页------------------------

    /**
     * The channel's newest release; an update is forced when the version the app sends in its
     * "version" header is older than the release's minVersion.
     */
    private Object getLiveAppVersion(Exchange ex) throws Exception {
        JsonObject release = store.release(ex.intParam("channelType", 1));
        JsonObject o = new JsonObject();
        if (release == null) {
            o.addProperty("status", 0);
            return o;
        }
        String version = ex.header("version");
        boolean tooOld = version != null && compareVersions(version, release.get("minVersion").getAsString()) < 0;
        o.addProperty("status", 1);
        o.addProperty("lastVersion", release.get("lastVersion").getAsString());
        o.addProperty("url", release.get("url").getAsString());
        o.addProperty("instructions", release.get("instructions").getAsString());
        o.addProperty("isStrongUpdate", tooOld ? 1 : 0);
        return o;
    }

    //-----搜索------------------------

    /** The user with exactly this phone number: ResultKeyWord {data: [MoblieBean]}, empty when none. */
    private Object searchByMobile(Exchange ex) throws Exception {
        String mobile = ex.param("mobile");
        JsonArray data = new JsonArray();
        Account a = mobile == null ? null : store.accountByMobile(mobile.trim());
        if (a != null) {
            data.add(moblieBean(a));
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    /**
     * Other users whose name, account name or phone number contains the keywords (any case),
     * page idx (from 0) of size.
     */
    private Object byKeywords(Exchange ex) throws Exception {
        String words = ex.param("keywords");
        words = words == null ? "" : words.trim().toLowerCase(Locale.ROOT);
        int idx = Math.max(0, ex.intParam("idx", 0));
        int size = Math.max(1, ex.intParam("size", 30));
        JsonArray data = new JsonArray();
        if (!words.isEmpty()) {
            int n = 0;
            for (Account a : store.accounts()) {
                if (a.login.equals(ex.account.login) || !(contains(a.name, words)
                        || contains(a.accountName, words) || contains(a.mobile, words))) {
                    continue;
                }
                if (n >= idx * size && n < (idx + 1) * size) {
                    data.add(moblieBean(a));
                }
                n++;
            }
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    private static boolean contains(String s, String words) {
        return s != null && s.toLowerCase(Locale.ROOT).contains(words);
    }

    private static JsonObject moblieBean(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", a.login);
        o.addProperty("name", a.name.isEmpty() ? a.accountName : a.name);
        o.addProperty("avatar", a.avatar);
        return o;
    }

    //-----行为上报------------------------

    private Object takeAudienceBehavior(Exchange ex) throws Exception {
        JsonElement list = ex.json().get("eventList");
        if (list == null || !list.isJsonArray()) {
            throw new Router.Fail(1001, "参数错误");
        }
        JsonArray events = list.getAsJsonArray();
        for (JsonElement e : events) {
            store.addEvent("audience", ex.account.login, e.getAsJsonObject());
        }
        StandInServer.log("behaviour: " + events.size() + " events from " + ex.account.login + ": " + events);
        return events.size();
    }

    /** Install and register events; an install comes before any login, so no token is needed. */
    private Object takeVscodeBehavior(Exchange ex) throws Exception {
        JsonObject event = ex.json();
        if (!event.has("bhvName")) {
            throw new Router.Fail(1001, "参数错误");
        }
        String userId = event.has("userId") ? event.get("userId").getAsString() : "";
        store.addEvent("vscode", userId, event);
        StandInServer.log("vscode behaviour from \"" + userId + "\": " + event);
        return null;
    }

    private static String checkPhone(String phone) throws Router.Fail {
        if (phone == null || !phone.trim().matches("1\\d{10}")) {
            throw new Router.Fail(1001, "手机号格式不正确");
        }
        return phone.trim();
    }

    /** Compares dotted versions number by number: "1.0.10" is newer than "1.0.9". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String s) {
        String digits = s.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
