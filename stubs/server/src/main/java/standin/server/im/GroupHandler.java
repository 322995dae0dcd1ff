// Stand-in for the app's backend (IWPHApi on radio-api…/live/): study groups and ordinary group chats, each an IM team of the IM cloud.
package standin.server.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.server.Account;
import standin.server.Exchange;
import standin.server.Router;
import standin.server.Store;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend keeps each group's own record (its id, kind, name, announcement, region, plan) and
 * makes its IM team, with the first members, when the group is made; later it adds members to
 * the team itself (addGroupUser). Who is in a group and who leads it is the team's, read from
 * the IM cloud: the app leaves the team, kicks, hands over and disbands through the NIM SDK after
 * the backend has agreed.
 */
public class GroupHandler {

    /**
     * groupType: 1 学习小组 (a leader's study group), 3 普通群聊 (the types the app's screens know).
     * The IM team's server extension carries it ({"type":1}).
     */
    static final int STUDY = 1;
    static final int ORDINARY = 3;

    static class Group {
        String groupId;
        String tid;
        int groupType;
        String name = "";
        String announcement = "";
        String announceTime = "";
        String remark = "";
        int isOpenJoin = 1;
        String orgStructureId = "";
        String orgStructureName = "";
        String studyPlanId = "";
        String studyPlanName = "";
    }

    private final ImCloud im;
    private final Store store;
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private long nextGroupId = 5001;

    public GroupHandler(ImCloud im, Store store) {
        this.im = im;
        this.store = store;
    }

    public void register(Router r) {
        r.route("api", "POST", "app/addOrdinaryGroup", true, ex -> base(create(ex, ORDINARY,
                ex.param("groupName"), ex.param("userIds"))));
        r.route("api", "POST", "newapp/studyPlan/createOrdinaryGroup", true, ex -> info(create(ex, ORDINARY,
                ex.param("groupName"), ex.param("userIds"))));
        r.route("api", "POST", "app/addStudyGroup", true, ex -> {
            Group g = create(ex, STUDY, ex.param("name"), null);
            synchronized (this) {
                g.isOpenJoin = ex.intParam("isOpenJoin", 1);
                g.remark = nz(ex.param("remark"));
            }
            return base(g);
        });
        r.route("api", "POST", "newapp/createStudyGroup", true, ex -> base(create(ex, STUDY,
                ex.param("groupName"), ex.param("userIds"))));
        r.route("api", "POST", "newapp/studyPlan/createStudyGroup", true, ex -> info(create(ex, STUDY,
                ex.param("groupName"), ex.param("userIds"))));
        r.route("api", "POST", "newapp/studyPlan/addGroupUser", true, this::addGroupUser);
        r.route("api", "POST", "newapp/studyPlan/exitGroup", true, this::exitGroup);
        r.route("api", "POST", "newapp/studyPlan/kickGroupUser", true, this::kickGroupUser);
        r.route("api", "POST", "newapp/changeGroupOwner", true, this::changeGroupOwner);
        r.route("api", "POST", "newapp/studyPlan/removeGroup", true, this::removeGroup);
        r.route("api", "POST", "newapp/updateGroupInfo", true, this::updateGroupInfo);
        r.route("api", "GET", "app/getMyGroupList", true, this::getMyGroupList);
        r.route("api", "GET", "app/queryStudyGroupInfo", true, this::queryStudyGroupInfo);
    }

    // ---------------------------------------------------------------- 建群

    /** The group and its IM team: the caller leads it, the listed users ("a,b") are in it from the start. */
    private Group create(Exchange ex, int type, String name, String userIds) throws Exception {
        if (name == null || name.trim().isEmpty()) {
            throw new Router.Fail(1001, "群名称不能为空");
        }
        Account me = ex.account;
        List<String> members = ids(userIds);
        members.remove(me.login);
        JsonObject fields = new JsonObject();
        fields.addProperty("Name", name.trim());
        fields.addProperty("VerifyType", "Free");
        JsonObject ext = new JsonObject();
        ext.addProperty("type", type);
        JsonObject made = im.createTeam(me.login, fields, members, ext.toString());
        synchronized (this) {
            Group g = new Group();
            g.groupId = String.valueOf(nextGroupId++);
            g.tid = made.getAsJsonObject("team").get("id").getAsString();
            g.groupType = type;
            g.name = name.trim();
            g.orgStructureId = nz(first(ex.param("orgStructureId"), ex.param("orgId")));
            g.orgStructureName = nz(first(ex.param("orgStructureName"), ex.param("orgName"), me.countyName));
            g.studyPlanId = nz(ex.param("studyPlanId"));
            g.studyPlanName = nz(ex.param("studyPlanName"));
            groups.put(g.groupId, g);
            // 学习计划部分按群的两个 id 找到它的计划
            store.linkGroup(g.groupId, g.tid);
            if (!g.studyPlanId.isEmpty()) {
                store.setGroupPlan(g.groupId, g.studyPlanId);
                members.add(me.login);
                for (String u : members) {
                    store.joinPlan(u, g.studyPlanId, g.tid);
                }
            }
            return g;
        }
    }

    private static JsonObject base(Group g) {
        JsonObject o = new JsonObject();
        o.addProperty("groupId", g.groupId);
        o.addProperty("tid", g.tid);
        return o;
    }

    private static JsonObject info(Group g) {
        return base(g);
    }

    // ---------------------------------------------------------------- 成员

    /** Members join the IM team at once (a user may add itself, as by scanning the group's code). */
    private Object addGroupUser(Exchange ex) throws Exception {
        Group g = group(ex.param("groupId"));
        List<String> users = ids(ex.param("userIds"));
        if (users.isEmpty()) {
            throw new Router.Fail(1001, "请选择添加成员");
        }
        ImCloud.Team t = team(g);
        boolean self = users.size() == 1 && users.get(0).equals(ex.account.login);
        if (!self && !members(t).contains(ex.account.login)) {
            throw new Router.Fail(1003, "你不在该群中");
        }
        if (self && !members(t).contains(ex.account.login) && g.isOpenJoin != 1 && g.groupType == STUDY) {
            throw new Router.Fail(1003, "该小组不允许自由加入");
        }
        for (String u : users) {
            if (store.account(u) == null) {
                throw new Router.Fail(1005, "用户不存在: " + u);
            }
        }
        synchronized (this) {
            if (ex.param("studyPlanId") != null) {
                g.studyPlanId = ex.param("studyPlanId");
                g.studyPlanName = nz(ex.param("studyPlanName"));
                store.setGroupPlan(g.groupId, g.studyPlanId);
            }
        }
        im.addMembersByBackend(g.tid, users);
        String plan = store.groupPlan(g.groupId);
        if (plan != null) {
            for (String u : users) {
                store.joinPlan(u, plan, g.tid);
            }
        }
        return null;
    }

    private Object exitGroup(Exchange ex) throws Exception {
        Group g = group(ex.param("groupId"));
        ImCloud.Team t = team(g);
        if (!members(t).contains(ex.account.login)) {
            throw new Router.Fail(1003, "你不在该群中");
        }
        if (ex.account.login.equals(owner(t))) {
            throw new Router.Fail(1003, "组长不能退出，请先转让组长");
        }
        leavePlan(g, Collections.singletonList(ex.account.login));
        return null;
    }

    private Object kickGroupUser(Exchange ex) throws Exception {
        Group g = group(ex.param("groupId"));
        ImCloud.Team t = team(g);
        requireLeader(t, ex.account.login);
        List<String> users = ids(ex.param("userIds"));
        if (users.isEmpty()) {
            throw new Router.Fail(1001, "请选择移除的成员");
        }
        for (String u : users) {
            if (!members(t).contains(u) || u.equals(owner(t))) {
                throw new Router.Fail(1003, "不能移除: " + u);
            }
        }
        leavePlan(g, users);
        return null;
    }

    private Object changeGroupOwner(Exchange ex) throws Exception {
        Group g = group(ex.param("groupId"));
        ImCloud.Team t = team(g);
        requireLeader(t, ex.account.login);
        String to = ex.param("userId");
        if (to == null || !members(t).contains(to)) {
            throw new Router.Fail(1003, "新组长不在该群中");
        }
        return null;
    }

    /** The group record goes; the app disbands its IM team next. */
    private Object removeGroup(Exchange ex) throws Exception {
        Group g = group(ex.param("groupId"));
        ImCloud.Team t = team(g);
        requireLeader(t, ex.account.login);
        synchronized (this) {
            groups.remove(g.groupId);
        }
        leavePlan(g, members(t));
        return null;
    }

    /** type 1: the name, 2: the announcement (the group's introduction). */
    private Object updateGroupInfo(Exchange ex) throws Exception {
        Group g = group(ex.param("groupId"));
        ImCloud.Team t = team(g);
        if (!members(t).contains(ex.account.login)) {
            throw new Router.Fail(1003, "你不在该群中");
        }
        String value = nz(ex.param("value")).trim();
        int type = ex.intParam("type", 0);
        synchronized (this) {
            if (type == 1) {
                if (value.isEmpty()) {
                    throw new Router.Fail(1001, "群名称不能为空");
                }
                g.name = value;
            } else if (type == 2) {
                g.announcement = value;
                g.announceTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            } else {
                throw new Router.Fail(1001, "参数错误");
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- 查询

    /** The groups whose IM team the user is in. */
    private Object getMyGroupList(Exchange ex) {
        String me = ex.account.login;
        JsonArray list = new JsonArray();
        for (Group g : all()) {
            ImCloud.Team t = im.teamOrNull(g.tid);
            if (t != null && members(t).contains(me)) {
                JsonObject o = new JsonObject();
                o.addProperty("yxTid", g.tid);
                o.addProperty("name", g.name);
                o.addProperty("studyPlanName", g.studyPlanName);
                list.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("myGroupListRes", list);
        return o;
    }

    /** A group by its IM team id, as StudyGroupInfoBean reads it; the leader is not in the member list. */
    private Object queryStudyGroupInfo(Exchange ex) throws Exception {
        String tid = ex.param("yxTid");
        Group g = null;
        for (Group x : all()) {
            if (x.tid.equals(tid)) {
                g = x;
            }
        }
        if (g == null) {
            throw new Router.Fail(1004, "群不存在");
        }
        ImCloud.Team t = team(g);
        String leader = owner(t);
        List<String> members = members(t);
        JsonObject o = new JsonObject();
        synchronized (this) {
            o.addProperty("groupId", g.groupId);
            o.addProperty("yxTid", g.tid);
            o.addProperty("groupName", g.name);
            o.addProperty("groupType", g.groupType);
            o.addProperty("announcement", g.announcement);
            o.addProperty("curModiryAnnounTime", g.announceTime);
            o.addProperty("countyName", g.orgStructureName);
            o.addProperty("isOpenJoin", g.isOpenJoin);
        }
        JsonObject l = im.userJson(leader);
        o.addProperty("groupLeaderId", leader);
        o.addProperty("groupLeaderName", l == null ? "" : l.get("name").getAsString());
        o.addProperty("groupLeaderAvatar", l == null ? "" : l.get("avatar").getAsString());
        o.addProperty("isGroupLeader", ex.account.login.equals(leader) ? 1 : 0);
        o.addProperty("numberOfGroup", members.size());
        JsonArray list = new JsonArray();
        for (String m : members) {
            JsonObject u = im.userJson(m);
            if (!m.equals(leader) && u != null) {
                JsonObject b = new JsonObject();
                b.addProperty("userId", m);
                b.addProperty("userName", u.get("name").getAsString());
                b.addProperty("userAvatar", u.get("avatar").getAsString());
                list.add(b);
            }
        }
        o.add("groupMemberInfoList", list);
        return o;
    }

    // ---------------------------------------------------------------- helpers

    /** The group record of an IM team, for the other handlers (null when the backend has none). */
    synchronized String groupIdOf(String tid) {
        for (Group g : groups.values()) {
            if (g.tid.equals(tid)) {
                return g.groupId;
            }
        }
        return null;
    }

    /** The IM team of a group id (or of an IM team id given directly), null when there is none. */
    synchronized String tidOf(String groupId) {
        Group g = groupId == null ? null : groups.get(groupId);
        if (g != null) {
            return g.tid;
        }
        return groupIdOf(groupId) != null ? groupId : null;
    }

    private synchronized List<Group> all() {
        return new ArrayList<>(groups.values());
    }

    private synchronized Group group(String groupId) throws Router.Fail {
        Group g = groupId == null ? null : groups.get(groupId);
        if (g == null) {
            throw new Router.Fail(1004, "群不存在");
        }
        return g;
    }

    private ImCloud.Team team(Group g) throws Router.Fail {
        ImCloud.Team t = im.teamOrNull(g.tid);
        if (t == null) {
            throw new Router.Fail(1004, "群已解散");
        }
        return t;
    }

    private List<String> members(ImCloud.Team t) {
        synchronized (im) {
            return new ArrayList<>(t.members.keySet());
        }
    }

    private String owner(ImCloud.Team t) {
        synchronized (im) {
            return t.owner;
        }
    }

    /** Users who leave a study group leave its plan too (the study-plan part keeps who is in a plan). */
    private void leavePlan(Group g, List<String> users) {
        String plan = store.groupPlan(g.groupId);
        if (plan != null) {
            for (String u : users) {
                store.leavePlan(u, plan);
            }
        }
    }

    private void requireLeader(ImCloud.Team t, String user) throws Router.Fail {
        if (!user.equals(owner(t))) {
            throw new Router.Fail(1003, "只有组长可以这样做");
        }
    }

    /** "a,b,c" as a list, blanks dropped. */
    static List<String> ids(String csv) {
        List<String> list = new ArrayList<>();
        if (csv != null) {
            for (String s : Arrays.asList(csv.split(","))) {
                if (!s.trim().isEmpty() && !list.contains(s.trim())) {
                    list.add(s.trim());
                }
            }
        }
        return list;
    }

    private static String first(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }
}
