// Stand-in for the app's study-task service (LEARNAPI on task-api… [T]): each user's tasks, their commits and undos, the points they earn.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tasks are seeded in "tasks": deployed and overdue on days counted from the server's first day,
 * given to the users listed (everyone when none are), worth score points. reference.type is
 * course, course_chapter (a node id), text, experience (a web page on apph5) or audio. A commit
 * adds the score to the user's points and an undo takes it back.
 */
public class LearnHandler {

    static class Reference {
        String type;
        String id;
        String url;
        String created_by;
        int duration;
    }

    static class Task {
        String id;
        String title;
        String content;
        String label;
        int deployDay;
        int overdueDay;
        int score;
        List<String> users;
        List<String> doneBy;
        Reference reference;
    }

    private static class Done {
        long finishedAt;
    }

    private final Store store;
    private final CourseHandler courses;
    private final List<Task> tasks = new ArrayList<>();
    /** user id -> task id -> commit */
    private final Map<String, Map<String, Done>> done = new HashMap<>();

    public LearnHandler(Store store, CourseHandler courses) {
        this.store = store;
        this.courses = courses;
        for (JsonElement e : store.seed().getAsJsonArray("tasks")) {
            Task t = Router.GSON.fromJson(e, Task.class);
            tasks.add(t);
            if (t.doneBy != null) {
                for (String userId : t.doneBy) {
                    Done d = new Done();
                    d.finishedAt = store.day(t.deployDay) + 20 * 60 * Times.MINUTE;
                    doneOf(userId).put(t.id, d);
                }
            }
        }
    }

    public void register(Router r) {
        r.route("learn", "GET", "users/{userId}/tasks", true, Router.locked(store, this::tasks));
        r.route("learn", "POST", "users/{userId}/tasks/{taskId}/commits", true, Router.locked(store, this::commit));
        r.route("learn", "POST", "users/{userId}/tasks/{taskId}/undo", true, Router.locked(store, this::undo));
    }

    private Map<String, Done> doneOf(String userId) {
        Map<String, Done> mine = done.get(userId);
        if (mine == null) {
            mine = new HashMap<>();
            done.put(userId, mine);
        }
        return mine;
    }

    /** The path's user must be the one logged in. */
    private static String user(Exchange ex) throws Router.Fail {
        String userId = ex.pathVar("userId");
        if (!ex.account.login.equals(userId)) {
            throw new Router.Fail(1003, "无权查看他人的任务");
        }
        return userId;
    }

    /**
     * condition nooverdued_nodone: the open tasks, as a plain list, soonest due first.
     * overdued_nodone_and_done: the overdue and the done ones, newest first, paged (page from 1,
     * per_page) as {items}; created_by=admin keeps the tasks an admin set.
     */
    private Object tasks(Exchange ex) throws Exception {
        String userId = user(ex);
        String condition = ex.param("condition");
        String createdBy = ex.param("created_by");
        long now = System.currentTimeMillis();
        Map<String, Done> mine = doneOf(userId);
        List<Task> list = new ArrayList<>();
        for (Task t : tasks) {
            if (t.users != null && !t.users.isEmpty() && !t.users.contains(userId)) {
                continue;
            }
            if (store.day(t.deployDay) > now) {
                continue;
            }
            if (createdBy != null && !createdBy.equals(t.reference.created_by)) {
                continue;
            }
            boolean open = !mine.containsKey(t.id) && now < overdue(t);
            if ("nooverdued_nodone".equals(condition) == open) {
                list.add(t);
            }
        }
        if ("nooverdued_nodone".equals(condition)) {
            list.sort(Comparator.comparingLong(this::overdue));
            JsonArray items = new JsonArray();
            for (Task t : list) {
                items.add(taskBean(ex, userId, t, now));
            }
            return items;
        }
        list.sort(Comparator.comparingInt((Task t) -> -t.deployDay));
        int page = Math.max(1, ex.intParam("page", 1));
        int perPage = Math.max(1, ex.intParam("per_page", 10));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(list.size(), page * perPage); i++) {
            items.add(taskBean(ex, userId, list.get(i), now));
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.addProperty("total", list.size());
        return o;
    }

    /** Marks the task done; answers "ok". The task's score goes to the user's points once. */
    private Object commit(Exchange ex) throws Exception {
        String userId = user(ex);
        Task t = task(ex.pathVar("taskId"));
        Map<String, Done> mine = doneOf(userId);
        if (!mine.containsKey(t.id)) {
            Done d = new Done();
            d.finishedAt = System.currentTimeMillis();
            mine.put(t.id, d);
            ex.account.integral += t.score;
            PlanHandler.studied(ex.account);
        }
        return "ok";
    }

    /** Takes the commit back, and its points; answers "ok". */
    private Object undo(Exchange ex) throws Exception {
        String userId = user(ex);
        Task t = task(ex.pathVar("taskId"));
        if (doneOf(userId).remove(t.id) != null) {
            ex.account.integral -= t.score;
        }
        return "ok";
    }

    private Task task(String id) throws Router.Fail {
        for (Task t : tasks) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        throw new Router.Fail(1005, "任务不存在");
    }

    /** The end of the task's overdue day. */
    private long overdue(Task t) {
        return store.day(t.overdueDay + 1) - 1000;
    }

    private JsonObject taskBean(Exchange ex, String userId, Task t, long now) {
        Done d = doneOf(userId).get(t.id);
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("task_id", t.id);
        o.addProperty("user_id", userId);
        o.addProperty("title", t.title);
        o.addProperty("content", t.content);
        o.addProperty("label", t.label);
        o.addProperty("score", t.score);
        o.addProperty("created_at", Times.utc(store.day(t.deployDay)));
        o.addProperty("deploy_at", Times.utc(store.day(t.deployDay)));
        o.addProperty("overdue_time", Times.utc(overdue(t)));
        if (d != null) {
            o.addProperty("finish_time", Times.utc(d.finishedAt));
        }
        JsonObject state = new JsonObject();
        state.addProperty("commit", d != null);
        state.addProperty("enable", true);
        state.addProperty("overdue", now >= overdue(t));
        o.add("state", state);
        Reference ref = t.reference;
        JsonObject reference = new JsonObject();
        reference.addProperty("type", ref.type);
        reference.addProperty("created_by", ref.created_by);
        int duration = ref.duration;
        if (ref.id != null) {
            reference.addProperty("id", ref.id);
        }
        if ("audio".equals(ref.type)) {
            reference.addProperty("url", MediaHandler.url(ex, MediaHandler.audioPath("task-" + t.id, duration)));
        } else if (ref.url != null) {
            reference.addProperty("url", ref.url.startsWith("/") ? ex.urlOn(WebHandler.H5, ref.url) : ref.url);
        }
        if ("course_chapter".equals(ref.type)) {
            CourseHandler.Node n = courses.node(ref.id);
            CourseHandler.Progress p = courses.progress(userId, ref.id);
            duration = n == null ? 0 : n.seconds;
            o.addProperty("finished_play", p != null && p.finished);
            o.addProperty("play_position", p == null ? 0 : (int) p.watched);
        }
        reference.addProperty("duration", duration);
        o.add("reference", reference);
        return o;
    }
}
