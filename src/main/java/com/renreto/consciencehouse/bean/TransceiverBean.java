package com.renreto.consciencehouse.bean;

/**
 * A radio programme. Times are date strings of the server's clock (nowTime is its current time).
 * For subType 2 (live) the screen sets seek from the begin time. Among programmes airing at the
 * same time the highest schedulingWeight plays.
 */
public class TransceiverBean {
    private int columnId;
    private String columnName;
    private String playListId;
    private String topicName;
    private String authors;
    private String content;
    private String url;
    private String beginTime;
    private String endTime;
    private String nowTime;
    private int schedulingWeight;
    private int subType;
    private int seek;

    public int getColumnId() {
        return columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getPlayListId() {
        return playListId;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getAuthors() {
        return authors;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getNowTime() {
        return nowTime;
    }

    public int getSchedulingWeight() {
        return schedulingWeight;
    }

    public int getSubType() {
        return subType;
    }

    public int getSeek() {
        return seek;
    }

    public void setSeek(int seek) {
        this.seek = seek;
    }
}
