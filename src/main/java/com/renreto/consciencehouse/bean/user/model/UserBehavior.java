/*
 * Row model for the xUtils "user_behavior" table, one object per recorded behavior, with string
 * ids and times plus an int type. The id column is declared with autoGen false, so the database
 * assigns no key. The full constructor draws one from nextLocalId, which starts from the
 * millisecond clock and uses a shared AtomicLong so no value repeats within the process. Most
 * other fields have plain getter and setter pairs, and toString prints all eleven columns.
 */
package com.renreto.consciencehouse.bean.user.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.concurrent.atomic.AtomicLong;

@Table(name="user_behavior")
public class UserBehavior {

    /**
     * With autoGen false, xUtils stores local_id exactly as set, so two objects carrying the same
     * value would collide on this primary key.
     */
    @Column(name = "local_id",isId = true,autoGen = false)
    private long local_id;//本地id
    
    @Column(name = "columnId")
    private String columnId;
    @Column(name = "event")
    private String event;
    @Column(name = "intoTime")
    private String intoTime;
    @Column(name = "leaveTime")
    private String leaveTime;
    @Column(name = "name")
    private String name;
    @Column(name = "playListId")
    private String playListId;
    @Column(name = "reviewId")
    private String reviewId;
    @Column(name = "themeType")
    private String themeType;
    @Column(name = "topicId")
    private String topicId;
    @Column(name = "type")
    private int type;

    /**
     * Shared by every instance in the process and starting at 0, so the first call to nextLocalId
     * returns the current clock value itself.
     */
    private static final AtomicLong LAST_LOCAL_ID = new AtomicLong();

    /**
     * The clock is read once, before the loop, so every retry compares against the same "now" and
     * only the counter side changes.
     */
    private static long nextLocalId() {
        long now = System.currentTimeMillis();
        while (true) {
            long last = LAST_LOCAL_ID.get();
            // Example: now 1500000000000 and last 1500000000000 (two objects in the same
            // millisecond) gives 1500000000001. If the clock is behind last, the ids keep counting
            // up from last.
            long next = Math.max(now, last + 1);
            // compareAndSet fails when another thread moved the counter between get and set, and
            // the loop then rereads it and retries. Uniqueness holds within one process run,
            // because the counter restarts from the clock on the next run.
            if (LAST_LOCAL_ID.compareAndSet(last, next)) {
                return next;
            }
        }
    }

    /**
     * Leaves local_id at 0 and themeType null. An id then has to come from setId.
     */
    public UserBehavior() {
    }


    /**
     * Takes local_id from the clock in milliseconds, e.g. 1500000000000, moved past any id already
     * handed out in this process so each one is distinct, and always sets themeType
     * to "app" whatever the caller passes.
     */
    public UserBehavior(String columnId, String event, String intoTime, String leaveTime, String name, String playListId, String reviewId, String topicId, int type) {
        this.local_id = nextLocalId();
        this.columnId = columnId;
        this.event = event;
        this.intoTime = intoTime;
        this.leaveTime = leaveTime;
        this.name = name;
        this.playListId = playListId;
        this.reviewId = reviewId;
        this.themeType = "app";
        this.topicId = topicId;
        this.type = type;
    }

    /**
     * getId and setId expose local_id under the name id. setId writes the value directly and does
     * not go through nextLocalId.
     */
    public long getId() {
        return local_id;
    }

    public void setId(long id) {
        this.local_id = id;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getIntoTime() {
        return intoTime;
    }

    public void setIntoTime(String intoTime) {
        this.intoTime = intoTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlayListId() {
        return playListId;
    }

    public void setPlayListId(String playListId) {
        this.playListId = playListId;
    }

    public String getReviewId() {
        return reviewId;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    public String getThemeType() {
        return themeType;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "UserBehavior{" +
                "id=" + local_id +
                ", columnId='" + columnId + '\'' +
                ", event='" + event + '\'' +
                ", intoTime='" + intoTime + '\'' +
                ", leaveTime='" + leaveTime + '\'' +
                ", name='" + name + '\'' +
                ", playListId='" + playListId + '\'' +
                ", reviewId='" + reviewId + '\'' +
                ", themeType='" + themeType + '\'' +
                ", topicId='" + topicId + '\'' +
                ", type=" + type +
                '}';
    }


}
