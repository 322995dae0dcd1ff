// Stand-in for the app's backend (UrlConstant's hosts): the in-memory state shared by its parts (accounts, sessions, SMS codes, files, events, follows, study groups' plans), seeded from stubs/server/seed.json.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every method is synchronized: the server answers on several threads. Later parts (the IM cloud,
 * courses, square) keep their own state beside this and read their seed sections from seed().
 */
public class Store {

    public static class Session {
        public final String token;
        public final String userId;
        final long issuedAt;
        final long expiresAt;

        Session(String token, String userId, long issuedAt, long expiresAt) {
            this.token = token;
            this.userId = userId;
            this.issuedAt = issuedAt;
            this.expiresAt = expiresAt;
        }
    }

    public static class StoredFile {
        public final String name;
        public final String type;
        public final byte[] bytes;

        StoredFile(String name, String type, byte[] bytes) {
            this.name = name;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static class SmsCode {
        final String code;
        final long expiresAt;

        SmsCode(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    private final JsonObject seed;
    private final SecureRandom random = new SecureRandom();
    private final long tokenLifetimeMs;
    private final long smsLifetimeMs;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final List<JsonObject> events = new ArrayList<>();
    /** follower id -> ids of the users they follow */
    private final Map<String, Set<String>> following = new HashMap<>();
    /** A study group's plan, under both the group's id and its IM team id (yxTid). */
    private final Map<String, GroupPlan> groupPlans = new HashMap<>();
    /** user id -> plan id -> the IM team id (yxTid) of the user's group in that plan, "" for none */
    private final Map<String, Map<String, String>> planMembers = new HashMap<>();
    private long nextUserId;
    /** The app takes an id's first 9 digits as the user's uid in calls (SccUserUtil.getSccUid): new ids differ there. */
    private static final long ID_STEP = 1000000000L;
    /** Midnight of the day the server started: seeded dates are given in days from it. */
    public final long dayZero = Times.startOfDay(System.currentTimeMillis());

    private static class GroupPlan {
        String groupId;
        String yxTid;
        String planId;
    }

    public Store(String seedPath) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        tokenLifetimeMs = seed.get("tokenLifetimeSeconds").getAsLong() * 1000;
        smsLifetimeMs = seed.get("smsCodeLifetimeSeconds").getAsLong() * 1000;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            Account a = Router.GSON.fromJson(e, Account.class);
            if (a.imToken == null) {
                a.imToken = randomHex(16);
            }
            a.updateNeedToImprove();
            accounts.put(a.login, a);
            nextUserId = Math.max(nextUserId, Long.parseLong(a.login) + ID_STEP);
        }
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            JsonObject f = e.getAsJsonObject();
            follow(f.get("from").getAsString(), f.get("to").getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("groupPlans")) {
            JsonObject g = e.getAsJsonObject();
            linkGroup(g.get("groupId").getAsString(), g.get("yxTid").getAsString());
            setGroupPlan(g.get("groupId").getAsString(), g.get("planId").getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("planMembers")) {
            JsonObject m = e.getAsJsonObject();
            joinPlan(m.get("userId").getAsString(), m.get("planId").getAsString(),
                    m.has("yxTid") ? m.get("yxTid").getAsString() : null);
        }
    }

    /** The seed file as read, for the sections other parts of the server own. */
    public JsonObject seed() {
        return seed;
    }

    // ---------------------------------------------------------------- accounts

    public synchronized Account account(String userId) {
        return userId == null ? null : accounts.get(userId);
    }

    /** Every account, in the order made. */
    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    public synchronized Account accountByMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (mobile != null && mobile.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    /** A new account for a phone number's first login: its profile is still to be completed. */
    public synchronized Account createAccount(String mobile) {
        Account a = new Account();
        a.login = String.valueOf(nextUserId);
        nextUserId += ID_STEP;
        a.accountName = mobile;
        a.mobile = mobile;
        a.userRoleList = seed.get("newUserRoleList").getAsString();
        a.imToken = randomHex(16);
        a.updateNeedToImprove();
        accounts.put(a.login, a);
        return a;
    }

    // ---------------------------------------------------------------- sessions

    public synchronized Session newSession(String userId) {
        long now = System.currentTimeMillis();
        Session s = new Session(randomHex(24), userId, now, now + tokenLifetimeMs);
        sessions.put(s.token, s);
        return s;
    }

    /** The live session of a token; null for a missing, unknown or expired one. */
    public synchronized Session session(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s != null && s.expiresAt <= System.currentTimeMillis()) {
            sessions.remove(token);
            s = null;
        }
        return s;
    }

    /** The same session while it is young; past half its life a new one (the old one stays valid until it expires). */
    public synchronized Session refresh(Session s) {
        if (System.currentTimeMillis() - s.issuedAt < tokenLifetimeMs / 2) {
            return s;
        }
        return newSession(s.userId);
    }

    // ---------------------------------------------------------------- SMS codes

    /** A fresh random six-digit code for the phone, replacing any earlier one. */
    public synchronized String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new SmsCode(code, System.currentTimeMillis() + smsLifetimeMs));
        return code;
    }

    public long smsLifetimeSeconds() {
        return smsLifetimeMs / 1000;
    }

    /** True once for the phone's current, unexpired code; a used code is gone. */
    public synchronized boolean takeSmsCode(String phone, String code) {
        SmsCode c = smsCodes.get(phone);
        if (c == null || c.expiresAt <= System.currentTimeMillis()) {
            smsCodes.remove(phone);
            return false;
        }
        if (!c.code.equals(code)) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    // ---------------------------------------------------------------- files

    /** Keeps an uploaded file and returns the name it is served under (/files/{name}). */
    public synchronized String putFile(String originalName, String type, byte[] bytes) {
        String safe = originalName == null ? "file" : originalName.replaceAll("[^A-Za-z0-9._-]", "_");
        String name = randomHex(8) + "_" + safe;
        files.put(name, new StoredFile(originalName, type, bytes));
        return name;
    }

    public synchronized StoredFile file(String name) {
        return files.get(name);
    }

    // ---------------------------------------------------------------- events (behaviour analytics)

    public synchronized void addEvent(String kind, String userId, JsonObject event) {
        JsonObject e = event.deepCopy();
        e.addProperty("kind", kind);
        e.addProperty("userId", userId);
        e.addProperty("receivedAt", System.currentTimeMillis());
        events.add(e);
    }

    // ---------------------------------------------------------------- follows (square)

    public synchronized void follow(String from, String to) {
        Set<String> set = following.get(from);
        if (set == null) {
            set = new HashSet<>();
            following.put(from, set);
        }
        set.add(to);
    }

    public synchronized Set<String> followingOf(String userId) {
        Set<String> set = following.get(userId);
        return set == null ? new HashSet<String>() : new HashSet<>(set);
    }

    public synchronized Set<String> followersOf(String userId) {
        Set<String> set = new HashSet<>();
        for (Map.Entry<String, Set<String>> e : following.entrySet()) {
            if (e.getValue().contains(userId)) {
                set.add(e.getKey());
            }
        }
        return set;
    }

    // ---------------------------------------------------------------- study groups and plans
    // The IM part creates the groups; it links a group's two ids and sets its plan through these,
    // and the study-plan endpoints read them.

    /** Makes the group's id and its IM team id name the same group (and plan). */
    public synchronized void linkGroup(String groupId, String yxTid) {
        GroupPlan g = groupPlans.get(groupId);
        if (g == null) {
            g = groupPlans.get(yxTid);
        }
        if (g == null) {
            g = new GroupPlan();
        }
        g.groupId = groupId;
        g.yxTid = yxTid;
        groupPlans.put(groupId, g);
        groupPlans.put(yxTid, g);
    }

    /** Sets the plan of the group named by either of its ids; null takes the plan away. */
    public synchronized void setGroupPlan(String groupKey, String planId) {
        GroupPlan g = groupPlans.get(groupKey);
        if (g == null) {
            g = new GroupPlan();
            groupPlans.put(groupKey, g);
        }
        g.planId = planId;
    }

    /** The plan id of the group named by either of its ids, or null. */
    public synchronized String groupPlan(String groupKey) {
        GroupPlan g = groupKey == null ? null : groupPlans.get(groupKey);
        return g == null ? null : g.planId;
    }

    /** The IM team id (yxTid) of the group named by either of its ids, or null when not linked. */
    public synchronized String groupYxTid(String groupKey) {
        GroupPlan g = groupKey == null ? null : groupPlans.get(groupKey);
        return g == null ? null : g.yxTid;
    }

    /** The user joins the plan, through the group with this IM team id (null when not through a group). */
    public synchronized void joinPlan(String userId, String planId, String yxTid) {
        Map<String, String> plans = planMembers.get(userId);
        if (plans == null) {
            plans = new LinkedHashMap<>();
            planMembers.put(userId, plans);
        }
        String old = plans.get(planId);
        plans.put(planId, yxTid != null ? yxTid : old != null ? old : "");
    }

    public synchronized void leavePlan(String userId, String planId) {
        Map<String, String> plans = planMembers.get(userId);
        if (plans != null) {
            plans.remove(planId);
        }
    }

    /** plan id -> IM team id of the user's group in it ("" for none), in the order joined. */
    public synchronized Map<String, String> plansOf(String userId) {
        Map<String, String> plans = planMembers.get(userId);
        return plans == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(plans);
    }

    public synchronized int planMemberCount(String planId) {
        int n = 0;
        for (Map<String, String> plans : planMembers.values()) {
            if (plans.containsKey(planId)) {
                n++;
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- seeded lists

    public synchronized JsonArray homeTabs() {
        return seed.getAsJsonArray("homeTabs").deepCopy();
    }

    /** The newest release for an app channel (getLiveAppVersion's channelType), or null. */
    public synchronized JsonObject release(int channelType) {
        for (JsonElement e : seed.getAsJsonArray("appReleases")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("channelType").getAsInt() == channelType) {
                return r;
            }
        }
        return null;
    }

    /** Midnight of the day that many days from the server's first day. */
    public long day(int offset) {
        return Times.addDays(dayZero, offset);
    }

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        synchronized (random) {
            random.nextBytes(b);
        }
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
