// Stand-in for the app's study-plan backend (IWPHApi's studyplan/studyPlan calls on [M] and [LC], AliPushHttpImpl's live calls): plans, daily lessons, teachers' guided readings and their lives, points.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plans are seeded in "plans": they run for days from startDay (counted from the server's first
 * day); day n of a plan has the lessons of daily[n mod daily.length] and a guided reading for each
 * of guides. Lesson ids are "planId-yyyyMMdd-index", reading ids "g planId-yyyyMMdd-index". Who is
 * in which plan, and which group studies which plan, is kept in the Store (the IM part creates
 * the groups). A reading's liveType is 1 a teacher's live (on air between the teacher's start and
 * stop, liveOver), 2 a recording, 3 a recording aired at its time; liveStatus 1 before, 2 on air,
 * 4 after.
 */
public class PlanHandler {

    static class Lesson {
        String name;
        int jumpType;
        String businessId;
        String url;
        String remark;
        String tags;
        int score;
    }

    static class Guide {
        String name;
        String time;
        int minutes;
        int liveType;
        String teacherId;
        String teacherName;
    }

    static class Plan {
        String planId;
        String planName;
        String planDetail;
        int startDay;
        int days;
        String goodsId;
        List<List<Lesson>> daily = new ArrayList<>();
        List<Guide> guides = new ArrayList<>();
    }

    /** A teacher's live of one reading: started and stopped through liveOver. */
    private static class Live {
        long startedAt;
        long stoppedAt;
    }

    private static final Pattern READING = Pattern.compile("^g(.+)-(\\d{8})-(\\d+)$");
    private static final Pattern LESSON = Pattern.compile("^(.+)-(\\d{8})-(\\d+)$");

    private final Store store;
    private final CourseHandler courses;
    private final Map<String, Plan> plans = new LinkedHashMap<>();
    /** user id -> finished lesson ids */
    private final Map<String, Set<String>> finishedLessons = new HashMap<>();
    private final Map<String, Live> lives = new HashMap<>();

    public PlanHandler(Store store, CourseHandler courses) {
        this.store = store;
        this.courses = courses;
        for (JsonElement e : store.seed().getAsJsonArray("plans")) {
            Plan p = Router.GSON.fromJson(e, Plan.class);
            plans.put(p.planId, p);
        }
    }

    public void register(Router r) {
        // [LC] radio-api…/
        r.route("api", "GET", "studyplan/newapp/plan/studyPlanList", true, Router.locked(store, this::studyPlanList));
        r.route("api", "POST", "studyplan/newapp/plan/cancelStudyPlan", true, Router.locked(store, this::cancelStudyPlan));
        r.route("api", "GET", "studyplan/newapp/plan/dailyStudyList", true, Router.locked(store, this::dailyStudyList));
        r.route("api", "GET", "studyplan/newapp/plan/singleUserDailyStudyList", true, Router.locked(store, this::singleUserDailyStudyList));
        r.route("api", "GET", "studyPlan/newapp/plan/getCourseListById", true, Router.locked(store, this::getCourseListById));
        r.route("api", "GET", "studyplan/newapp/plan/getCourseListStatus", true, Router.locked(store, this::getCourseListStatus));
        r.route("api", "GET", "studyplan/newapp/plan/userStatistics", true, Router.locked(store, this::userStatistics));
        r.route("api", "GET", "studyplan/newapp/plan/queryUserPayPlanCourse", true, Router.locked(store, this::queryUserPayPlanCourse));
        r.route("api", "POST", "studyPlan/newapp/plan/manualFinshStudy", true, Router.locked(store, this::manualFinshStudy));
        // [M] radio-api…/live/
        r.route("api", "GET", "newapp/studyPlan/getStudyPlanByGroupId", true, Router.locked(store, this::getStudyPlanByGroupId));
        r.route("api", "POST", "newapp/studyPlan/changeStudyPlan", true, Router.locked(store, this::changeStudyPlan));
        r.route("api", "GET", "newapp/studyPlan/introductionList", true, Router.locked(store, this::introductionList));
        r.route("api", "GET", "newapp/studyPlan/getIntroductionList", true, Router.locked(store, this::getIntroductionList));
        r.route("api", "GET", "newapp/studyPlan/livePull", true, Router.locked(store, this::livePull));
        r.route("api", "GET", "newapp/studyPlan/livePush", true, Router.locked(store, this::livePush));
        r.route("api", "POST", "newapp/studyPlan/liveOver", true, Router.locked(store, this::liveOver));
    }

    /** Counts today as a study day of the account. */
    static void studied(Account a) {
        a.studyDays.add(Times.date(System.currentTimeMillis()));
    }

    // ---------------------------------------------------------------- plans

    /** The plan, or null. */
    Plan find(String id) {
        return id == null ? null : plans.get(id);
    }

    private Plan plan(String id) throws Router.Fail {
        Plan p = id == null ? null : plans.get(id);
        if (p == null) {
            throw new Router.Fail(1005, "学习计划不存在");
        }
        return p;
    }

    private long start(Plan p) {
        return store.day(p.startDay);
    }

    private long end(Plan p) {
        return store.day(p.startDay + p.days) - 1000;
    }

    /** StudyPlan: joinStatus 2 joined, 0 not; isSelected marks the plan asked about. */
    private JsonObject studyPlan(Plan p, String userId, String selected) {
        String yxTid = store.plansOf(userId).get(p.planId);
        JsonObject o = new JsonObject();
        o.addProperty("planId", p.planId);
        o.addProperty("planName", p.planName);
        o.addProperty("planDetail", p.planDetail);
        o.addProperty("isSelected", p.planId.equals(selected));
        o.addProperty("userAccount", store.planMemberCount(p.planId));
        o.addProperty("isJoin", yxTid != null ? 1 : 0);
        o.addProperty("joinStatus", yxTid != null ? 2 : 0);
        o.addProperty("groupId", yxTid == null ? "" : yxTid);
        o.addProperty("userId", userId);
        return o;
    }

    private Object studyPlanList(Exchange ex) throws Exception {
        String selected = ex.param("studyPlanId");
        JsonArray list = new JsonArray();
        for (Plan p : plans.values()) {
            list.add(studyPlan(p, ex.account.login, selected));
        }
        JsonObject o = new JsonObject();
        o.add("studyPlanList", list);
        return o;
    }

    private Object cancelStudyPlan(Exchange ex) throws Exception {
        Plan p = plan(ex.param("planId"));
        String userId = ex.account.login;
        if (!store.plansOf(userId).containsKey(p.planId)) {
            throw new Router.Fail(1006, "未加入该学习计划");
        }
        store.leavePlan(userId, p.planId);
        return studyPlan(p, userId, null);
    }

    /** The group's plan (studyPlanId, studyPlanName, planId, its days); an empty answer for a group without one. */
    private Object getStudyPlanByGroupId(Exchange ex) throws Exception {
        String groupId = ex.param("groupId");
        String planId = store.groupPlan(groupId);
        JsonObject o = new JsonObject();
        if (planId != null && plans.containsKey(planId)) {
            Plan p = plans.get(planId);
            o = playList(ex, p, store.groupYxTid(groupId), System.currentTimeMillis(), null);
        }
        return o;
    }

    /**
     * Gives the group the new plan; the members in userIdList leave the old plan and join the new
     * one through the group.
     */
    private Object changeStudyPlan(Exchange ex) throws Exception {
        String groupId = ex.param("groupId");
        Plan p = plan(ex.param("newPlanId"));
        if (groupId == null || groupId.isEmpty()) {
            throw new Router.Fail(1001, "参数错误");
        }
        String oldPlanId = ex.param("oldPlanId");
        store.setGroupPlan(groupId, p.planId);
        String yxTid = store.groupYxTid(groupId);
        String userIds = ex.param("userIdList");
        if (userIds != null) {
            for (String userId : userIds.split(",")) {
                userId = userId.trim();
                if (userId.isEmpty()) {
                    continue;
                }
                if (oldPlanId != null && !oldPlanId.isEmpty()) {
                    store.leavePlan(userId, oldPlanId);
                }
                store.joinPlan(userId, p.planId, yxTid);
            }
        }
        return oldPlanId == null || oldPlanId.isEmpty() ? "已加入" + p.planName : "已更换为" + p.planName;
    }

    /** Plans that paid users join (with a goodsId): userInPlan 1 when the user is in one. */
    private Object queryUserPayPlanCourse(Exchange ex) throws Exception {
        Map<String, String> mine = store.plansOf(ex.account.login);
        JsonArray paid = new JsonArray();
        String goodsId = null;
        for (Plan p : plans.values()) {
            if (p.goodsId == null) {
                continue;
            }
            if (goodsId == null) {
                goodsId = p.goodsId;
            }
            if (mine.containsKey(p.planId)) {
                JsonObject o = new JsonObject();
                o.addProperty("planId", p.planId);
                o.addProperty("planName", p.planName);
                paid.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("userPayPlanCourse", paid);
        o.addProperty("nowDate", Times.dateTime(System.currentTimeMillis()));
        o.addProperty("goodsId", goodsId);
        o.addProperty("userInPlan", paid.size() > 0 ? 1 : 0);
        return o;
    }

    private Object userStatistics(Exchange ex) {
        Account a = ex.account;
        JsonObject o = new JsonObject();
        o.addProperty("integralSum", a.integral);
        o.addProperty("studyDay", a.studyDays.size());
        o.addProperty("tipCount", a.tips);
        return o;
    }

    // ---------------------------------------------------------------- daily lessons

    /** The plan's day index of a midnight, or -1 outside the plan. */
    private int dayIndex(Plan p, long midnight) {
        int n = Times.daysBetween(start(p), midnight);
        return n >= 0 && n < p.days ? n : -1;
    }

    private JsonArray lessons(Exchange ex, Plan p, long midnight, String serialNo) {
        JsonArray list = new JsonArray();
        int n = dayIndex(p, midnight);
        if (n < 0 || p.daily.isEmpty()) {
            return list;
        }
        List<Lesson> day = p.daily.get(n % p.daily.size());
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date(midnight));
        for (int i = 0; i < day.size(); i++) {
            Lesson l = day.get(i);
            String id = p.planId + "-" + date + "-" + i;
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", l.name);
            o.addProperty("serialNo", serialNo);
            o.addProperty("businessId", l.businessId);
            o.addProperty("studyPlanId", p.planId);
            if (l.url != null) {
                o.addProperty("url", l.url.startsWith("/") ? ex.urlOn(WebHandler.H5, l.url) : l.url);
            }
            o.addProperty("path", l.url);
            o.addProperty("remark", l.remark);
            o.addProperty("tags", l.tags);
            o.addProperty("jumpType", l.jumpType);
            o.addProperty("courseStatus", lessonDone(ex.account.login, id, l));
            list.add(o);
        }
        return list;
    }

    /** Finished by hand (manualFinshStudy), or for a course-node lesson by playing it through. */
    private boolean lessonDone(String userId, String lessonId, Lesson l) {
        Set<String> mine = finishedLessons.get(userId);
        return (mine != null && mine.contains(lessonId))
                || (l.jumpType == 8 && courses.finished(userId, l.businessId));
    }

    /** PlayList of a plan; lessons of the day go under the key given (dailyLessonList or getCourseList). */
    private JsonObject playList(Exchange ex, Plan p, String serialNo, long midnight, String lessonsKey) {
        JsonObject o = new JsonObject();
        o.addProperty("planId", Long.parseLong(p.planId));
        o.addProperty("studyPlanId", p.planId);
        o.addProperty("studyPlanName", p.planName);
        o.addProperty("startTime", Times.dateTime(start(p)));
        o.addProperty("endTime", Times.dateTime(end(p)));
        o.addProperty("serialNo", serialNo == null ? "" : serialNo);
        if (lessonsKey != null) {
            o.add(lessonsKey, lessons(ex, p, Times.startOfDay(midnight), serialNo));
        }
        return o;
    }

    /** Every plan of the user with that day's lessons. */
    private Object dailyStudyList(Exchange ex) throws Exception {
        long day = Times.parseDay(ex.param("queryTime"));
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> e : store.plansOf(ex.account.login).entrySet()) {
            Plan p = plans.get(e.getKey());
            if (p != null) {
                list.add(playList(ex, p, e.getValue(), day, "dailyLessonList"));
            }
        }
        JsonObject o = new JsonObject();
        o.add("playList", list);
        return o;
    }

    /** The day's lessons of the plan of the group (groupId is its IM team id). */
    private Object singleUserDailyStudyList(Exchange ex) throws Exception {
        String groupId = ex.param("groupId");
        String planId = store.groupPlan(groupId);
        if (planId == null || !plans.containsKey(planId)) {
            return new JsonObject();
        }
        return playList(ex, plans.get(planId), groupId, Times.parseDay(ex.param("queryTime")), "dailyLessonList");
    }

    private Object getCourseListById(Exchange ex) throws Exception {
        Plan p = plan(ex.param("planId"));
        String serialNo = store.plansOf(ex.account.login).get(p.planId);
        return playList(ex, p, serialNo, Times.parseDay(ex.param("queryTime")), "getCourseList");
    }

    /**
     * One entry per day of the month (queryTime yyyy-MM): isExistCourse 1 when the plan, or any
     * of the user's plans, has lessons that day; status 1 when all of them are finished.
     */
    private Object getCourseListStatus(Exchange ex) throws Exception {
        String month = ex.param("queryTime");
        String planId = ex.param("studyPlanId");
        List<Plan> chosen = new ArrayList<>();
        if (planId != null && !planId.isEmpty()) {
            chosen.add(plan(planId));
        } else {
            for (String id : store.plansOf(ex.account.login).keySet()) {
                if (plans.containsKey(id)) {
                    chosen.add(plans.get(id));
                }
            }
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Times.parseDay(month == null ? null : month + "-01"));
        int length = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        JsonArray list = new JsonArray();
        for (int d = 1; d <= length; d++) {
            c.set(Calendar.DAY_OF_MONTH, d);
            long midnight = Times.startOfDay(c.getTimeInMillis());
            int lessons = 0;
            int done = 0;
            for (Plan p : chosen) {
                for (JsonElement e : lessons(ex, p, midnight, null)) {
                    lessons++;
                    if (e.getAsJsonObject().get("courseStatus").getAsBoolean()) {
                        done++;
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("studyDate", d);
            o.addProperty("isExistCourse", lessons > 0 ? 1 : 0);
            o.addProperty("status", lessons > 0 && done == lessons ? 1 : 0);
            list.add(o);
        }
        return list;
    }

    /** Marks a lesson of one of the user's plans finished; answers it as a StudyTaskBean with its score. */
    private Object manualFinshStudy(Exchange ex) throws Exception {
        String lessonId = ex.param("dailyLessonId");
        Matcher m = lessonId == null ? null : LESSON.matcher(lessonId);
        if (m == null || !m.matches()) {
            throw new Router.Fail(1005, "功课不存在");
        }
        Plan p = plan(m.group(1));
        long midnight = new SimpleDateFormat("yyyyMMdd").parse(m.group(2)).getTime();
        int n = dayIndex(p, midnight);
        int i = Integer.parseInt(m.group(3));
        if (n < 0 || p.daily.isEmpty() || i >= p.daily.get(n % p.daily.size()).size()) {
            throw new Router.Fail(1005, "功课不存在");
        }
        if (!store.plansOf(ex.account.login).containsKey(p.planId)) {
            throw new Router.Fail(1006, "未加入该学习计划");
        }
        Lesson l = p.daily.get(n % p.daily.size()).get(i);
        Set<String> mine = finishedLessons.get(ex.account.login);
        if (mine == null) {
            mine = new HashSet<>();
            finishedLessons.put(ex.account.login, mine);
        }
        boolean first = mine.add(lessonId);
        if (first) {
            ex.account.integral += l.score;
            studied(ex.account);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", lessonId);
        o.addProperty("title", l.name);
        o.addProperty("score", first ? l.score : 0);
        o.addProperty("finish_time", Times.utc(System.currentTimeMillis()));
        JsonObject state = new JsonObject();
        state.addProperty("commit", true);
        state.addProperty("enable", true);
        state.addProperty("overdue", false);
        o.add("state", state);
        return o;
    }

    // ---------------------------------------------------------------- guided readings

    private JsonArray readings(Exchange ex, Plan p, long midnight, String serialNo, long now) {
        JsonArray list = new JsonArray();
        if (dayIndex(p, midnight) < 0) {
            return list;
        }
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date(midnight));
        for (int i = 0; i < p.guides.size(); i++) {
            list.add(introductionBean(ex, "g" + p.planId + "-" + date + "-" + i, p.guides.get(i), midnight, serialNo, now));
        }
        return list;
    }

    private JsonObject introductionBean(Exchange ex, String id, Guide g, long midnight, String serialNo, long now) {
        long begin = midnight + Times.clockOffset(g.time);
        int status = readingStatus(id, g, begin, now);
        JsonObject o = new JsonObject();
        o.addProperty("guideReadingId", id);
        o.addProperty("guideReadingName", g.name);
        o.addProperty("serialNo", serialNo == null ? "" : serialNo);
        o.addProperty("teacherName", g.teacherName);
        o.addProperty("beginTime", Times.clock(begin));
        o.addProperty("beginTimeInfo", Times.dateTime(begin));
        o.addProperty("liveType", g.liveType);
        o.addProperty("liveStatus", status);
        o.addProperty("total", g.minutes * 60);
        o.addProperty("currentTime", now);
        o.addProperty("timeEqoution", begin - now);
        o.addProperty("sowingDuration", status == 2 ? (now - begin) / 1000 : 0);
        String file = readingFile(ex, id, g, status);
        if (file != null) {
            o.addProperty("fileUrl", file);
        }
        return o;
    }

    /** 1 not started, 2 on air, 4 over. A teacher's live is on air from its start to its stop. */
    private int readingStatus(String id, Guide g, long begin, long now) {
        if (g.liveType == 1) {
            Live live = lives.get(id);
            if (live != null && live.stoppedAt == 0) {
                return 2;
            }
            return live != null || now >= begin + g.minutes * Times.MINUTE ? 4 : 1;
        }
        if (now < begin) {
            return 1;
        }
        return g.liveType == 3 && now < begin + g.minutes * Times.MINUTE ? 2 : 4;
    }

    /** The recording: always for liveType 2 and 3 once due; for a teacher's live, once it was aired and stopped. */
    private String readingFile(Exchange ex, String id, Guide g, int status) {
        if (status == 1) {
            return null;
        }
        if (g.liveType == 1) {
            Live live = lives.get(id);
            if (live == null || live.stoppedAt == 0) {
                return null;
            }
            int seconds = (int) Math.max(1, (live.stoppedAt - live.startedAt) / 1000);
            return MediaHandler.url(ex, MediaHandler.audioPath("replay-" + id, seconds));
        }
        return MediaHandler.url(ex, MediaHandler.audioPath("reading-" + id, g.minutes * 60));
    }

    /**
     * IntroductionListBean: isStart 1 with the day's readings, 2 when the plan starts later
     * (startTime), 3 when there is none.
     */
    private JsonObject introductionListBean(Exchange ex, List<Plan> chosen, Map<String, String> serialNos, long midnight) {
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        Plan later = null;
        String serialNo = "";
        for (Plan p : chosen) {
            String s = serialNos.get(p.planId);
            if (serialNo.isEmpty() && s != null) {
                serialNo = s;
            }
            list.addAll(readings(ex, p, midnight, s, now));
            if (start(p) > now && (later == null || start(p) < start(later))) {
                later = p;
            }
        }
        JsonObject o = new JsonObject();
        o.add("getIntroductionDataList", list);
        o.addProperty("serialNo", serialNo);
        if (list.size() > 0) {
            o.addProperty("isStart", 1);
        } else if (later != null) {
            o.addProperty("isStart", 2);
            o.addProperty("startTime", Times.dateTime(start(later)));
        } else {
            o.addProperty("isStart", 3);
        }
        return o;
    }

    /** The readings of the day in all the user's plans. */
    private Object introductionList(Exchange ex) throws Exception {
        Map<String, String> mine = store.plansOf(ex.account.login);
        List<Plan> chosen = new ArrayList<>();
        for (String id : mine.keySet()) {
            if (plans.containsKey(id)) {
                chosen.add(plans.get(id));
            }
        }
        return introductionListBean(ex, chosen, mine, Times.parseDay(ex.param("queryTime")));
    }

    /** The readings of the day in the plan of the group (groupId is its IM team id). */
    private Object getIntroductionList(Exchange ex) throws Exception {
        String groupId = ex.param("groupId");
        String planId = store.groupPlan(groupId);
        List<Plan> chosen = new ArrayList<>();
        Map<String, String> serialNos = new HashMap<>();
        if (planId != null && plans.containsKey(planId)) {
            chosen.add(plans.get(planId));
            serialNos.put(planId, groupId);
        }
        return introductionListBean(ex, chosen, serialNos, Times.parseDay(ex.param("queryTime")));
    }

    // ---------------------------------------------------------------- a teacher's live (AliPushHttpImpl)

    private static class Reading {
        Plan plan;
        Guide guide;
        long begin;
    }

    private Reading reading(String liveId) throws Exception {
        Matcher m = liveId == null ? null : READING.matcher(liveId);
        if (m != null && m.matches() && plans.containsKey(m.group(1))) {
            Plan p = plans.get(m.group(1));
            long midnight = new SimpleDateFormat("yyyyMMdd").parse(m.group(2)).getTime();
            int i = Integer.parseInt(m.group(3));
            if (dayIndex(p, midnight) >= 0 && i < p.guides.size()) {
                Reading r = new Reading();
                r.plan = p;
                r.guide = p.guides.get(i);
                r.begin = midnight + Times.clockOffset(r.guide.time);
                return r;
            }
        }
        throw new Router.Fail(1005, "导读不存在");
    }

    /** A reading that is a teacher's live (liveType 1), asked for by its teacher. */
    private Reading teachersLive(Exchange ex, String id) throws Exception {
        Reading r = reading(id);
        if (r.guide.liveType != 1) {
            throw new Router.Fail(1006, "该导读不是直播");
        }
        if (!ex.account.login.equals(r.guide.teacherId)) {
            throw new Router.Fail(1003, "只有导读老师可以开播");
        }
        return r;
    }

    /** Where listeners play the reading: the live while on air, else its recording. */
    private Object livePull(Exchange ex) throws Exception {
        String id = ex.param("liveId");
        Reading r = reading(id);
        int status = readingStatus(id, r.guide, r.begin, System.currentTimeMillis());
        String url = status == 2 && r.guide.liveType == 1
                ? MediaHandler.url(ex, MediaHandler.audioPath("live-" + id, r.guide.minutes * 60))
                : readingFile(ex, id, r.guide, status);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("chatRoomId", "guide-" + id);
        o.addProperty("pullFlowUrl", url);
        o.addProperty("sdUrl", url);
        o.addProperty("hdUrl", url);
        o.addProperty("udUrl", url);
        o.addProperty("startTime", Times.dateTime(r.begin));
        o.addProperty("status", status);
        return o;
    }

    /** The push address, for the reading's teacher only, and the chat room of the live. */
    private Object livePush(Exchange ex) throws Exception {
        String id = ex.param("liveId");
        Reading r = teachersLive(ex, id);
        JsonObject room = new JsonObject();
        room.addProperty("roomId", "guide-" + id);
        room.addProperty("roomStatus", 1);
        JsonObject o = new JsonObject();
        o.addProperty("plugFlowUrl", "rtmp://" + MediaHandler.HOST + "/live/" + id + "?auth=" + store.randomHex(8));
        o.add("customerChatRoom", room);
        return o;
    }

    /** type 1: the teacher's push started; 2: it stopped (the recording is then the replay). */
    private Object liveOver(Exchange ex) throws Exception {
        String id = ex.param("liveId");
        Reading r = teachersLive(ex, id);
        long now = System.currentTimeMillis();
        if (ex.intParam("type", 0) == 1) {
            Live live = new Live();
            live.startedAt = now;
            lives.put(id, live);
        } else {
            Live live = lives.get(id);
            if (live == null) {
                throw new Router.Fail(1006, "直播尚未开始");
            }
            if (live.stoppedAt == 0) {
                live.stoppedAt = now;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("liveId", id);
        o.addProperty("liveStatus", readingStatus(id, r.guide, r.begin, now));
        return o;
    }
}
