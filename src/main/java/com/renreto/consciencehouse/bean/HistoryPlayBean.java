/*
 * Records the point a playback stopped: which item (playId, optionally courseId), its type and its
 * seek position. The no-argument constructor leaves everything null or 0, and the three-argument
 * form leaves courseId null.
 */
package com.renreto.consciencehouse.bean;

import java.io.Serializable;

public class HistoryPlayBean implements Serializable {//历史播放记录
    private String playId;//播放id
    private String courseId;//课程id
    private int type;//播放类型
    private int seek;//播放进度

    public HistoryPlayBean() {
    }

    public HistoryPlayBean(String playId, int type, int seek) {
        this.playId = playId;
        this.type = type;
        this.seek = seek;
    }
    /**
     * Only this constructor and setCourseId set courseId.
     */
    public HistoryPlayBean(String playId, String courseId, int type, int seek) {
        this.playId = playId;
        this.courseId = courseId;
        this.type = type;
        this.seek = seek;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getPlayId() {
        return playId;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSeek() {
        return seek;
    }

    public void setSeek(int seek) {
        this.seek = seek;
    }
}
