// Stand-in for the app's course backend (ICourceApi and COURSEAPI on radio-api…/ [LC], the banner on [M], releaseTips): catalogue, courses, chapters, nodes, progress and comments.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded in "catalogs" (a tree by parentId), "courses" (chapters of nodes), "hotCourses" and
 * "banners". A node's type is 1 audio, 2 video, 3 a content item (its playListId: a live or an
 * article). Progress is kept per user and node; a node counts as
 * finished once read (text) or played to 90 %.
 */
public class CourseHandler {

    static class Catalog {
        String id;
        String parentId;
        String title;
    }

    static class Node {
        String id;
        String name;
        int type;
        int seconds;
        int isVip;
        String digest;
        String html;
        String playListId;
        String playTime;
        int praises;
        int shareds;
        transient int reviews;
        transient Chapter chapter;
        transient Course course;
    }

    static class Chapter {
        String name;
        List<Node> nodes = new ArrayList<>();
        transient int number;
    }

    static class Course {
        String id;
        String catalogId;
        String title;
        String content;
        String digest;
        String teacherName;
        String teacherTag;
        int studyCount;
        List<Chapter> chapters = new ArrayList<>();
    }

    /** How far one user got in one node. */
    static class Progress {
        long watched;
        long total;
        boolean finished;
    }

    /** A comment on a node ("courseId/nodeId" path), posted through releaseTips. */
    static class Comment {
        String userId;
        String path;
        String content;
        long time;
    }

    private final Store store;
    private final List<Catalog> catalogs = new ArrayList<>();
    private final Map<String, Course> courses = new LinkedHashMap<>();
    private final Map<String, Node> nodes = new HashMap<>();
    /** user id -> node id -> progress */
    private final Map<String, Map<String, Progress>> progress = new HashMap<>();
    private final List<Comment> comments = new ArrayList<>();

    public CourseHandler(Store store) {
        this.store = store;
        for (JsonElement e : store.seed().getAsJsonArray("catalogs")) {
            catalogs.add(Router.GSON.fromJson(e, Catalog.class));
        }
        for (JsonElement e : store.seed().getAsJsonArray("courses")) {
            Course c = Router.GSON.fromJson(e, Course.class);
            courses.put(c.id, c);
            int number = 0;
            for (Chapter chapter : c.chapters) {
                chapter.number = ++number;
                for (Node n : chapter.nodes) {
                    n.chapter = chapter;
                    n.course = c;
                    nodes.put(n.id, n);
                }
            }
        }
    }

    public void register(Router r) {
        r.route("api", "GET", "api/techplan/catalog", true, Router.locked(store, this::catalog));
        r.route("api", "GET", "api/techplan/hot", true, Router.locked(store, this::hot));
        r.route("api", "GET", "api/techplan/course", true, Router.locked(store, this::techplanCourse));
        r.route("api", "GET", "api/techplan/course/{id}", true, Router.locked(store, this::courseById));
        r.route("api", "POST", "api/techplan/node/list", true, Router.locked(store, this::nodeList));
        r.route("api", "GET", "banner/getInnerAdvertisements", false, this::innerAdvertisements);
        r.route("api", "GET", "course/newapp/course/courseDetails", true, Router.locked(store, this::courseDetails));
        r.route("api", "GET", "course/newapp/course/chapterList", true, Router.locked(store, this::chapterList));
        r.route("api", "GET", "course/newapp/course/nodeDetail", true, Router.locked(store, this::nodeDetail));
        r.route("api", "POST", "course/newapp/course/userBehaviorRecord", true, Router.locked(store, this::userBehaviorRecord));
        r.route("api", "POST", "newapp/releaseTips", true, Router.locked(store, this::releaseTips));
    }

    Node node(String id) {
        return id == null ? null : nodes.get(id);
    }

    Course course(String id) {
        return id == null ? null : courses.get(id);
    }

    Progress progress(String userId, String nodeId) {
        Map<String, Progress> mine = progress.get(userId);
        return mine == null ? null : mine.get(nodeId);
    }

    boolean finished(String userId, String nodeId) {
        Progress p = progress(userId, nodeId);
        return p != null && p.finished;
    }

    /** The comments on a node, oldest first, for its web page. */
    List<Comment> comments(String nodeId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.path.equals(nodeId) || c.path.endsWith("/" + nodeId)) {
                list.add(c);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- catalogue

    /** The catalogues under parent_id (the top ones for an empty id), each with its own children. */
    private Object catalog(Exchange ex) throws Exception {
        String parent = ex.param("parent_id");
        parent = parent == null ? "" : parent;
        JsonArray list = new JsonArray();
        for (Catalog c : catalogs) {
            if (parent.equals(c.parentId == null ? "" : c.parentId)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", c.id);
                o.addProperty("title", c.title);
                o.add("catalog", children(c.id));
                list.add(o);
            }
        }
        return list;
    }

    private JsonArray children(String id) {
        JsonArray list = new JsonArray();
        for (Catalog c : catalogs) {
            if (id.equals(c.parentId)) {
                list.add(catalogBean(c));
            }
        }
        return list;
    }

    private static JsonObject catalogBean(Catalog c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("name", c.title);
        return o;
    }

    private boolean within(String catalogId, String ancestorId) {
        for (String id = catalogId; id != null && !id.isEmpty(); ) {
            if (id.equals(ancestorId)) {
                return true;
            }
            String parent = null;
            for (Catalog c : catalogs) {
                if (c.id.equals(id)) {
                    parent = c.parentId;
                }
            }
            id = parent;
        }
        return false;
    }

    private Object hot(Exchange ex) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.seed().getAsJsonArray("hotCourses")) {
            JsonObject h = e.getAsJsonObject();
            Course c = courses.get(h.get("courseId").getAsString());
            if (c != null) {
                JsonObject o = new JsonObject();
                o.addProperty("title", h.get("title").getAsString());
                o.add("course", courseListBean(ex, c));
                list.add(o);
            }
        }
        return list;
    }

    /** The courses in a catalogue and all below it; page_index counts from 1. */
    private Object techplanCourse(Exchange ex) throws Exception {
        String catalogId = ex.param("catalog_id");
        List<Course> list = new ArrayList<>();
        for (Course c : courses.values()) {
            if (catalogId == null || catalogId.isEmpty() || within(c.catalogId, catalogId)) {
                list.add(c);
            }
        }
        int index = Math.max(1, ex.intParam("page_index", 1));
        int size = Math.max(1, ex.intParam("page_size", 10));
        JsonArray page = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(list.size(), index * size); i++) {
            page.add(courseListBean(ex, list.get(i)));
        }
        JsonObject o = new JsonObject();
        o.add("list", page);
        o.addProperty("total", list.size());
        return o;
    }

    private Object courseById(Exchange ex) throws Exception {
        Course c = courses.get(ex.pathVar("id"));
        if (c == null) {
            throw new Router.Fail(1005, "课程不存在");
        }
        return courseListBean(ex, c);
    }

    /** BannerAdvertisement pictures for the item (app) asked for. */
    private Object innerAdvertisements(Exchange ex) throws Exception {
        String type = ex.param("advertisementType");
        String item = ex.param("item");
        JsonArray banner = new JsonArray();
        for (JsonElement e : store.seed().getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("advertisementType").getAsString().equals(type) && b.get("item").getAsString().equals(item)) {
                JsonObject o = new JsonObject();
                o.addProperty("picture_url", MediaHandler.url(ex, MediaHandler.imagePath(b.get("name").getAsString())));
                banner.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("banner", banner);
        o.add("list", new JsonArray());
        o.addProperty("total", 0);
        return o;
    }

    /** CourseListBean; subhead is a JSON text of the teacher (SubheadBean). */
    private JsonObject courseListBean(Exchange ex, Course c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("title", c.title);
        o.addProperty("cover_small", MediaHandler.url(ex, MediaHandler.imagePath("course-" + c.id)));
        o.addProperty("content", c.content);
        JsonObject subhead = new JsonObject();
        subhead.addProperty("name", c.teacherName);
        subhead.addProperty("tag", c.teacherTag);
        o.addProperty("subhead", subhead.toString());
        o.addProperty("study_cnt", studyCount(c));
        o.addProperty("texts_cnt", nodeCount(c));
        JsonArray catalog = new JsonArray();
        for (Catalog cat : catalogs) {
            if (cat.id.equals(c.catalogId)) {
                catalog.add(catalogBean(cat));
            }
        }
        o.add("catalog", catalog);
        return o;
    }

    /** The seeded learners plus everyone who has studied a node of it here. */
    private int studyCount(Course c) {
        int n = c.studyCount;
        for (Map<String, Progress> mine : progress.values()) {
            for (String nodeId : mine.keySet()) {
                if (nodes.get(nodeId).course == c) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    private static int nodeCount(Course c) {
        int n = 0;
        for (Chapter chapter : c.chapters) {
            n += chapter.nodes.size();
        }
        return n;
    }

    // ---------------------------------------------------------------- course pages

    private Object courseDetails(Exchange ex) throws Exception {
        Course c = courses.get(ex.param("id"));
        if (c == null) {
            throw new Router.Fail(1005, "课程不存在");
        }
        return courseDataBean(ex, c, false);
    }

    private Object chapterList(Exchange ex) throws Exception {
        Course c = courses.get(ex.param("courseId"));
        if (c == null) {
            throw new Router.Fail(1005, "课程不存在");
        }
        return courseDataBean(ex, c, true);
    }

    private JsonObject courseDataBean(Exchange ex, Course c, boolean withChapters) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("name", c.title);
        o.addProperty("digest", c.digest);
        o.addProperty("teacherName", c.teacherName);
        o.addProperty("teacherTag", c.teacherTag);
        o.addProperty("coverDetailUrl", MediaHandler.url(ex, MediaHandler.imagePath("course-detail-" + c.id)));
        o.addProperty("coverListUrl", MediaHandler.url(ex, MediaHandler.imagePath("course-" + c.id)));
        o.addProperty("nodeCount", nodeCount(c));
        if (withChapters) {
            JsonArray chapters = new JsonArray();
            for (Chapter chapter : c.chapters) {
                JsonObject ch = new JsonObject();
                ch.addProperty("name", chapter.name);
                ch.addProperty("node", chapter.number);
                JsonArray list = new JsonArray();
                for (Node n : chapter.nodes) {
                    JsonObject node = courseNodeBean(ex, n);
                    if (list.size() > 0) {
                        // the list shows a chapter's header above the node that carries its name
                        node.remove("chapterName");
                    }
                    list.add(node);
                }
                ch.add("nodeDataList", list);
                chapters.add(ch);
            }
            o.add("chapterDataList", chapters);
        }
        return o;
    }

    private Object nodeDetail(Exchange ex) throws Exception {
        Node n = nodes.get(ex.param("id"));
        if (n == null) {
            throw new Router.Fail(1005, "章节不存在");
        }
        return courseNodeBean(ex, n);
    }

    /**
     * CourseNodeBean. The media URLs go out for VIP nodes as well: the app checks isVip against
     * the user's VIP flag before it plays.
     */
    private JsonObject courseNodeBean(Exchange ex, Node n) {
        Course c = n.course;
        JsonObject o = new JsonObject();
        o.addProperty("id", n.id);
        o.addProperty("name", n.name);
        o.addProperty("type", n.type);
        o.addProperty("isVip", n.isVip);
        o.addProperty("digest", n.digest);
        o.addProperty("content", n.html);
        o.addProperty("audioDuration", n.seconds);
        if (n.type == 1 && n.seconds > 0) {
            o.addProperty("audioUrl", MediaHandler.url(ex, MediaHandler.audioPath("node-" + n.id, n.seconds)));
        } else if (n.type == 2) {
            String media = MediaHandler.url(ex, MediaHandler.audioPath("node-" + n.id, n.seconds));
            o.addProperty("vedioUrl", media);
            o.addProperty("audioUrl", media);
        }
        o.addProperty("playListId", n.playListId);
        o.addProperty("playTime", n.playTime);
        o.addProperty("chaperId", c.id + "-" + n.chapter.number);
        o.addProperty("chapterName", n.chapter.name);
        o.addProperty("node", n.chapter.number);
        o.addProperty("courseId", c.id);
        o.addProperty("courseName", c.title);
        o.addProperty("catalogueId", c.catalogId);
        o.addProperty("teacherName", c.teacherName);
        o.addProperty("teacherTag", c.teacherTag);
        String cover = MediaHandler.url(ex, MediaHandler.imagePath("node-" + n.id));
        o.addProperty("coverUrl", cover);
        o.addProperty("coverListUrl", cover);
        o.addProperty("coverDetailUrl", cover);
        o.addProperty("cover_detail_url", cover);
        o.addProperty("authorHead", MediaHandler.url(ex, MediaHandler.imagePath("teacher-" + c.id)));
        o.addProperty("praises", n.praises);
        o.addProperty("shareds", n.shareds);
        o.addProperty("reviews", n.reviews);
        o.addProperty("reads", readers(n.id));
        return o;
    }

    private int readers(String nodeId) {
        int n = 0;
        for (Map<String, Progress> mine : progress.values()) {
            if (mine.containsKey(nodeId)) {
                n++;
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- progress

    /**
     * isText 1: a text chapter was opened (read); 2: media played to watchTime of courseTotalTime
     * seconds. The furthest point is kept, and the time counts towards the user's learning time.
     */
    private Object userBehaviorRecord(Exchange ex) throws Exception {
        Node n = nodes.get(ex.param("nodeId"));
        if (n == null) {
            throw new Router.Fail(1005, "章节不存在");
        }
        String userId = ex.account.login;
        Map<String, Progress> mine = progress.get(userId);
        if (mine == null) {
            mine = new HashMap<>();
            progress.put(userId, mine);
        }
        Progress p = mine.get(n.id);
        if (p == null) {
            p = new Progress();
            mine.put(n.id, p);
        }
        long total = ex.intParam("courseTotalTime", 0);
        long watched = ex.intParam("watchTime", 0);
        if (total > 0) {
            p.total = total;
        }
        p.watched = Math.max(p.watched, Math.min(watched, p.total > 0 ? p.total : watched));
        if (ex.intParam("isText", 2) == 1 || (p.total > 0 && p.watched * 10 >= p.total * 9)) {
            p.finished = true;
        }
        record(ex.account, n, p.watched);
        JsonObject o = new JsonObject();
        o.addProperty("nodeId", n.id);
        o.addProperty("watchTime", p.watched);
        o.addProperty("finished", p.finished);
        return o;
    }

    /** The node's study record of the account, updated to the furthest point, dated today. */
    private static void record(Account a, Node n, long seconds) {
        Account.Study study = null;
        for (Account.Study s : a.studies) {
            if (n.id.equals(s.id)) {
                study = s;
            }
        }
        if (study == null) {
            study = new Account.Study();
            study.id = n.id;
            study.title = n.course.title + " " + n.name;
            a.studies.add(study);
        }
        study.seconds = Math.max(study.seconds, seconds);
        study.day = Times.date(System.currentTimeMillis());
        PlanHandler.studied(a);
    }

    /**
     * The lessons of the tasks' courses (by_course) and chapters (by_chapter), keyed by the ids
     * asked for: each a CourseClassBean with the user's finished_play.
     */
    private Object nodeList(Exchange ex) throws Exception {
        JsonObject body = ex.json();
        JsonObject byCourse = new JsonObject();
        JsonObject byChapter = new JsonObject();
        for (String id : strings(body.get("course_ids"))) {
            Course c = courses.get(id);
            if (c != null) {
                JsonArray list = new JsonArray();
                for (Chapter chapter : c.chapters) {
                    for (Node n : chapter.nodes) {
                        if (n.type != 3) {
                            list.add(courseClassBean(ex, n));
                        }
                    }
                }
                byCourse.add(id, list);
            }
        }
        for (String id : strings(body.get("chapter_ids"))) {
            Node n = nodes.get(id);
            if (n != null) {
                JsonArray list = new JsonArray();
                list.add(courseClassBean(ex, n));
                byChapter.add(id, list);
            }
        }
        JsonObject o = new JsonObject();
        o.add("by_course", byCourse);
        o.add("by_chapter", byChapter);
        return o;
    }

    private JsonObject courseClassBean(Exchange ex, Node n) {
        JsonObject o = new JsonObject();
        o.addProperty("course_id", n.id);
        o.addProperty("course_title", n.course.title);
        o.addProperty("title", n.name);
        if (n.seconds > 0) {
            o.addProperty("audio_url", MediaHandler.url(ex, MediaHandler.audioPath("node-" + n.id, n.seconds)));
        }
        o.addProperty("study_time", n.seconds);
        o.addProperty("finished_play", finished(ex.account.login, n.id));
        return o;
    }

    private static List<String> strings(JsonElement e) {
        List<String> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                list.add(x.getAsString());
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- comments

    /** A comment on a course node; path is "courseId/nodeId". It counts as one of the user's tips. */
    private Object releaseTips(Exchange ex) throws Exception {
        String content = ex.param("content");
        String path = ex.param("path");
        if (content == null || content.trim().isEmpty()) {
            throw new Router.Fail(1001, "评论内容不能为空");
        }
        Node n = path == null ? null : nodes.get(path.substring(path.lastIndexOf('/') + 1));
        if (n == null) {
            throw new Router.Fail(1005, "章节不存在");
        }
        Comment c = new Comment();
        c.userId = ex.account.login;
        c.path = path;
        c.content = content.trim();
        c.time = System.currentTimeMillis();
        comments.add(c);
        n.reviews++;
        ex.account.tips++;
        JsonObject o = new JsonObject();
        o.addProperty("path", path);
        o.addProperty("reviews", n.reviews);
        return o;
    }
}
