package com.renreto.consciencehouse.bean;

import java.io.Serializable;

/**
 * A recommended or live item of the content lists. type 1 is a live broadcast and 2 other content,
 * whose kind detailType tells; playListId is the content's id. Serializable because it travels
 * to ContentDetailsActivity in an intent.
 */
public class RecommendBean implements Serializable {
    private String playListId;
    private int type;
    private int detailType;
    private String title;
    private String content;
    private String authors;
    private String position;
    private int scanCount;
    private String pictureUrl;
    private String playTrailerUrl;
    private String beginTime;
    /**
     * Not sent by the server: the list screens copy the page's nowDate into every item, and the
     * adapters set isNotStart from beginTime against it.
     */
    private String nowDate;
    private boolean isNotStart;

    public RecommendBean(String playListId, int type) {
        this.playListId = playListId;
        this.type = type;
    }

    public String getPlayListId() {
        return playListId;
    }

    public int getType() {
        return type;
    }

    public int getDetailType() {
        return detailType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAuthors() {
        return authors;
    }

    public String getPosition() {
        return position;
    }

    public int getScanCount() {
        return scanCount;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getPlayTrailerUrl() {
        return playTrailerUrl;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getNowDate() {
        return nowDate;
    }

    public void setNowDate(String nowDate) {
        this.nowDate = nowDate;
    }

    public void setNotStart(boolean notStart) {
        isNotStart = notStart;
    }
}
