// Stand-in for the app's content and live backend (IWPHApi's feed, live, detail and radio calls on radio-api…/live/ [M]): lists, details, likes and views, live state from the clock.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Items are seeded in "contents": type 1 a live broadcast, type 2 other content; contentType
 * 1 article, 2 video, 3 audio, 4 audio live, 5 video live; category is the live tab (getLiveItem's
 * type). A live runs from its day and time for its minutes: status 1 before (preview), 2 on air,
 * 4 after (replay). Radio programmes ("radioPrograms") repeat every day.
 */
public class ContentHandler {

    static class Author {
        String userId;
        String name;
        String position;
    }

    /** One seeded item and its counters. */
    static class Item {
        String id;
        int type;
        int contentType;
        int category;
        boolean recommended;
        boolean cover;
        boolean chatRoom;
        String title;
        String summary;
        String html;
        String describe;
        String columnName;
        List<Author> authors = new ArrayList<>();
        List<String> admins = new ArrayList<>();
        int day;
        String time;
        int minutes;
        int views;
        int praises;
        int shareds;
        int reviews;
        transient Set<String> likes = new HashSet<>();
    }

    static class Programme {
        int columnId;
        String columnName;
        String playListId;
        String topicName;
        String authors;
        String content;
        String start;
        int minutes;
        int schedulingWeight;
        int subType;
        int videoType;
        int views;
    }

    private final Store store;
    private final Map<String, Item> items = new LinkedHashMap<>();
    private final List<Programme> programmes = new ArrayList<>();

    public ContentHandler(Store store) {
        this.store = store;
        for (JsonElement e : store.seed().getAsJsonArray("contents")) {
            Item item = Router.GSON.fromJson(e, Item.class);
            item.likes = new HashSet<>();
            items.put(item.id, item);
        }
        for (JsonElement e : store.seed().getAsJsonArray("radioPrograms")) {
            programmes.add(Router.GSON.fromJson(e, Programme.class));
        }
    }

    public void register(Router r) {
        r.route("api", "GET", "app/getRecommendedList", true, Router.locked(store, this::getRecommendedList));
        r.route("api", "GET", "app/getVideoLiveList", true, Router.locked(store, this::getVideoLiveList));
        r.route("api", "GET", "app/getLiveItem", false, ex -> store.seed().getAsJsonArray("liveTags").deepCopy());
        r.route("api", "GET", "app/getContentDetails", true, Router.locked(store, this::getContentDetails));
        r.route("api", "POST", "app/multifunction", true, Router.locked(store, this::multifunction));
        r.route("api", "GET", "app/getLiveStream/{topicId}", true, Router.locked(store, this::getLiveStream));
        r.route("api", "GET", "app/getProgramList", true, Router.locked(store, this::getProgramList));
    }

    /** The item, for the other parts that link to content (daily lessons, course nodes). */
    Item item(String id) {
        return id == null ? null : items.get(id);
    }

    // ---------------------------------------------------------------- lists

    /** Recommended items: lives on air first, then the newest first; idx counts pages from 0. */
    private Object getRecommendedList(Exchange ex) throws Exception {
        List<Item> list = new ArrayList<>();
        for (Item item : items.values()) {
            if (item.recommended) {
                list.add(item);
            }
        }
        return page(ex, list);
    }

    /** The lives and media of one live tab (type = the tab's type). */
    private Object getVideoLiveList(Exchange ex) throws Exception {
        int category = ex.intParam("type", 1);
        List<Item> list = new ArrayList<>();
        for (Item item : items.values()) {
            if (item.category == category && item.contentType > 1) {
                list.add(item);
            }
        }
        return page(ex, list);
    }

    private JsonObject page(Exchange ex, List<Item> list) throws Exception {
        long now = System.currentTimeMillis();
        list.sort(Comparator.comparing((Item i) -> status(i, now) == 2 ? 0 : 1)
                .thenComparing(i -> -begin(i)));
        int idx = Math.max(0, ex.intParam("idx", 0));
        int size = Math.max(1, ex.intParam("size", 10));
        JsonArray data = new JsonArray();
        for (int i = idx * size; i < Math.min(list.size(), (idx + 1) * size); i++) {
            data.add(recommendBean(ex, list.get(i), now));
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.addProperty("nowDate", Times.dateTime(now));
        o.addProperty("totalCount", list.size());
        return o;
    }

    /** RecommendBean: detailType 1 video live, 2 audio live, 3 video replay, 4 audio replay; for other content its contentType. */
    private JsonObject recommendBean(Exchange ex, Item item, long now) {
        JsonObject o = new JsonObject();
        o.addProperty("playListId", item.id);
        o.addProperty("type", item.type);
        int detailType = item.contentType;
        if (item.type == 1) {
            boolean video = item.contentType == 5;
            detailType = status(item, now) == 4 ? (video ? 3 : 4) : (video ? 1 : 2);
        }
        o.addProperty("detailType", detailType);
        o.addProperty("title", item.title);
        o.addProperty("content", item.summary);
        o.addProperty("authors", authorNames(item));
        o.addProperty("position", item.authors.isEmpty() ? "" : item.authors.get(0).position);
        o.addProperty("scanCount", item.views);
        String cover = item.type == 1 || item.cover ? MediaHandler.url(ex, MediaHandler.imagePath("cover-" + item.id)) : "";
        o.addProperty("pictureUrl", cover);
        o.addProperty("playTrailerUrl", cover);
        o.addProperty("beginTime", Times.dateTime(begin(item)));
        return o;
    }

    // ---------------------------------------------------------------- details

    private Object getContentDetails(Exchange ex) throws Exception {
        Item item = items.get(ex.param("ContentId"));
        if (item == null) {
            throw new Router.Fail(1005, "内容不存在");
        }
        long now = System.currentTimeMillis();
        int status = status(item, now);
        JsonObject o = new JsonObject();
        o.addProperty("id", item.id);
        o.addProperty("topicId", topicId(item));
        o.addProperty("type", ex.intParam("Type", item.type));
        o.addProperty("contentType", item.contentType);
        o.addProperty("title", item.title);
        o.addProperty("content", item.html);
        o.addProperty("describe", item.describe);
        o.addProperty("columnName", item.columnName);
        o.addProperty("coverUrl", item.type == 1 || item.cover ? MediaHandler.url(ex, MediaHandler.imagePath("cover-" + item.id)) : "");
        o.addProperty("createdDate", Times.dateTime(begin(item)));
        o.addProperty("startTime", Times.dateTime(begin(item)));
        o.addProperty("serverNowTime", Times.dateTime(now));
        o.addProperty("learningTime", item.minutes + "分钟");
        if (item.contentType > 1) {
            String media = MediaHandler.url(ex, MediaHandler.audioPath("content-" + item.id, item.minutes * 60));
            o.addProperty("url", media);
            o.addProperty("sdUrl", media);
            o.addProperty("hdUrl", media);
            o.addProperty("udUrl", media);
        } else {
            o.addProperty("url", ex.urlOn(WebHandler.H5, "/content-share?id=" + item.id));
        }
        JsonArray authors = new JsonArray();
        for (Author a : item.authors) {
            Account account = store.account(a.userId);
            JsonObject author = new JsonObject();
            author.addProperty("name", a.name);
            author.addProperty("position", a.position);
            author.addProperty("url", account != null && !account.avatar.isEmpty() ? account.avatar
                    : MediaHandler.url(ex, MediaHandler.imagePath("author-" + a.name.hashCode())));
            authors.add(author);
        }
        o.add("authorInfos", authors);
        o.addProperty("views", item.views);
        o.addProperty("playCount", item.views);
        o.addProperty("praises", item.praises);
        o.addProperty("reviews", item.reviews);
        o.addProperty("shareds", item.shareds);
        o.addProperty("isLike", item.likes.contains(ex.account.login));
        o.addProperty("isAdmin", item.admins.contains(ex.account.login));
        o.addProperty("needApprovedCount", 0);
        o.addProperty("seek", 0);
        if (item.type == 1) {
            o.addProperty("status", status);
            if (item.chatRoom) {
                // The rooms are open until the live ends; the IM part holds rooms of these ids.
                int roomStatus = status == 4 ? 0 : 1;
                o.add("customerChatRoom", chatRoom("live-" + item.id, roomStatus));
                o.add("administratorChatRoom", chatRoom("live-" + item.id + "-admin", roomStatus));
            }
        }
        return o;
    }

    private static JsonObject chatRoom(String roomId, int roomStatus) {
        JsonObject o = new JsonObject();
        o.addProperty("roomId", roomId);
        o.addProperty("roomStatus", roomStatus);
        return o;
    }

    /**
     * objectType 1 content, 2 live; operateType 1 like (once per user), 2 share, 3 view. Answers
     * the counts after the change.
     */
    private Object multifunction(Exchange ex) throws Exception {
        String id = ex.param("id");
        int operate = ex.intParam("operateType", 0);
        Item item = items.get(id);
        if (item == null) {
            for (Programme p : programmes) {
                if (p.playListId.equals(id) && operate == 3) {
                    p.views++;
                    JsonObject o = new JsonObject();
                    o.addProperty("views", p.views);
                    return o;
                }
            }
            throw new Router.Fail(1005, "内容不存在");
        }
        switch (operate) {
            case 1:
                if (item.likes.add(ex.account.login)) {
                    item.praises++;
                }
                break;
            case 2:
                item.shareds++;
                break;
            case 3:
                item.views++;
                break;
            default:
                throw new Router.Fail(1001, "参数错误");
        }
        JsonObject o = new JsonObject();
        o.addProperty("praises", item.praises);
        o.addProperty("shareds", item.shareds);
        o.addProperty("views", item.views);
        o.addProperty("isLike", item.likes.contains(ex.account.login));
        return o;
    }

    /** "1" while the topic's live is on air, "0" otherwise (the app looks for a "0" in the answer). */
    private Object getLiveStream(Exchange ex) throws Exception {
        String topicId = ex.pathVar("topicId");
        for (Item item : items.values()) {
            if (item.type == 1 && topicId.equals(topicId(item))) {
                return status(item, System.currentTimeMillis()) == 2 ? "1" : "0";
            }
        }
        throw new Router.Fail(1005, "直播不存在");
    }

    // ---------------------------------------------------------------- radio

    /** Today's schedule of the programmes of the VideoType; times are the server's. */
    private Object getProgramList(Exchange ex) throws Exception {
        int videoType = ex.intParam("VideoType", 1);
        long now = System.currentTimeMillis();
        long today = Times.startOfDay(now);
        JsonArray list = new JsonArray();
        for (Programme p : programmes) {
            if (p.videoType != videoType) {
                continue;
            }
            long begin = today + Times.clockOffset(p.start);
            long end = begin + p.minutes * Times.MINUTE;
            JsonObject o = new JsonObject();
            o.addProperty("columnId", p.columnId);
            o.addProperty("columnName", p.columnName);
            o.addProperty("playListId", p.playListId);
            o.addProperty("topicName", p.topicName);
            o.addProperty("authors", p.authors);
            o.addProperty("content", p.content);
            o.addProperty("url", MediaHandler.url(ex, MediaHandler.audioPath("radio-" + p.columnId, p.minutes * 60)));
            o.addProperty("beginTime", Times.dateTime(begin));
            o.addProperty("endTime", Times.dateTime(end));
            o.addProperty("nowTime", Times.dateTime(now));
            o.addProperty("schedulingWeight", p.schedulingWeight);
            o.addProperty("subType", p.subType);
            o.addProperty("seek", 0);
            list.add(o);
        }
        return list;
    }

    // ---------------------------------------------------------------- times

    long begin(Item item) {
        return store.day(item.day) + Times.clockOffset(item.time);
    }

    /** 1 not started, 2 on air, 4 ended (replay); content that is not live counts as ended. */
    int status(Item item, long now) {
        if (item.type != 1) {
            return 4;
        }
        long begin = begin(item);
        if (now < begin) {
            return 1;
        }
        return now < begin + item.minutes * Times.MINUTE ? 2 : 4;
    }

    static String topicId(Item item) {
        return "topic-" + item.id;
    }

    static String authorNames(Item item) {
        StringBuilder sb = new StringBuilder();
        for (Author a : item.authors) {
            if (sb.length() > 0) {
                sb.append("、");
            }
            sb.append(a.name);
        }
        return sb.toString();
    }
}
