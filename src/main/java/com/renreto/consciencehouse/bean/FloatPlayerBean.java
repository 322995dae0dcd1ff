/*
 * Holds one playable media item (url, title, cover image, durations), built either directly
 * through one of three constructors or in bulk from course nodes by the two static converters.
 * getFloatPlayerBean turns a node list into audio entries, dropping nodes of type 3 and forcing
 * type 1. getFloatPlayerBeanByVideo keeps every node and its own type. Both converters pass the
 * given id as courseId and each node's id as the entry id. No constructor sets isPlaying,
 * isHistory, seek or value, so they stay at their defaults until a setter runs.
 */
package com.renreto.consciencehouse.bean;

import com.renreto.consciencehouse.bean.course.CourseNodeBean;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class FloatPlayerBean implements Serializable {
    /*** 播放id*/
    private String id;
    /*** 课程id*/
    private String courseId;
    /*** 播放路径*/
    private String url;
    private String face;
    /*** 标题*/
    private String title;
    private int studyCnt;
    /*** 总时长*/
    private long studyTime;
    /*** 封面*/
    private String coverUrl;

    /*** true:播放状态 false:暂停状态*/
    private boolean isPlaying;
    /*** 是否历史播放找到的播放*/
    private boolean isHistory;
    private int seek;
    /*** 播放类型*/
    private int type;
    /*** 云信tid*/
    private String yxTid;
    private String catalogueId;
    private Date date;
    /**
     * Set only through setValue, and the one field left out of toString.
     */
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean isHistory() {
        return isHistory;
    }

    public void setHistory(boolean history) {
        isHistory = history;
    }

    public String getCatalogueId() {
        return catalogueId;
    }

    public void setCatalogueId(String catalogueId) {
        this.catalogueId = catalogueId;
    }

    /**
     * Both converters use this constructor. Every field not passed in stays null, 0 or false,
     * including id, which the converters set right after construction.
     */
    public FloatPlayerBean(String courseId, String url, String title,
                           String face, int type, int studyCnt, long studyTime, String coverUrl){
        this.courseId = courseId;
        this.url = url;
        this.title = title;
        this.face = face;
        this.type = type;
        this.studyTime = studyTime;
        this.studyCnt = studyCnt;
        this.coverUrl = coverUrl;
    }


    /**
     * Sets id, yxTid and date, but leaves courseId, face, coverUrl, studyCnt and studyTime unset.
     */
    public FloatPlayerBean(String id, String url, String title, String tid, int type, Date date){
        this.id = id;
        this.url = url;
        this.title = title;
        this.yxTid = tid;
        this.type = type;
        this.date = date;
    }

    /**
     * Minimal form with only url, title and type, so every other getter returns its default.
     */
    public FloatPlayerBean(String url, String title, int type){
        this.url = url;
        this.title = title;
        this.type = type;
    }

    /**
     * 音频转实体
     */
    public static ArrayList<FloatPlayerBean> getFloatPlayerBean(String id, ArrayList<CourseNodeBean> data) {
        // A null data list throws NullPointerException at the loop, and an empty list yields an
        // empty result.
        ArrayList<FloatPlayerBean> players = new ArrayList<>();
        for (CourseNodeBean origin : data) {
            // Nodes of type 3 produce no entry. With three nodes where the middle one has type 3,
            // the result holds two entries, so result indices no longer line up with data.
            if(origin.getType() == 3)continue;
            // getAudioDuration feeds both studyCnt and studyTime, and type is fixed at 1 whatever
            // the node's own type is.
            FloatPlayerBean player = new FloatPlayerBean(id, origin.getAudioUrl(), origin.getName(), origin.getAuthorHead(),
                    1, origin.getAudioDuration(), origin.getAudioDuration(), origin.getCoverUrl());
            player.setId(origin.getId());
            // catalogueId is copied only when TextUtil.isNotEmpty accepts it. Otherwise it stays
            // null from the constructor.
            if(TextUtil.isNotEmpty(origin.getCatalogueId()))
                player.setCatalogueId(origin.getCatalogueId());
            players.add(player);
        }
        return players;
    }


    /**
     * 视频转实体
     */
    public static ArrayList<FloatPlayerBean> getFloatPlayerBeanByVideo(String id, ArrayList<CourseNodeBean> data) {
        ArrayList<FloatPlayerBean> players = new ArrayList<>();
        for (CourseNodeBean origin : data) {
            // Unlike the audio converter, no node is skipped, the video url is used and the node's
            // own type is kept. studyCnt and studyTime still both come from getAudioDuration.
            FloatPlayerBean player = new FloatPlayerBean(id, origin.getVedioUrl(), origin.getName(), origin.getAuthorHead(),
                    origin.getType(), origin.getAudioDuration(), origin.getAudioDuration(), origin.getCoverUrl());
            player.setId(origin.getId());
            if(TextUtil.isNotEmpty(origin.getCatalogueId()))
                player.setCatalogueId(origin.getCatalogueId());
            players.add(player);
        }
        return players;
    }

    public int getSeek() {
        return seek;
    }

    public void setSeek(int seek) {
        this.seek = seek;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(long studyTime) {
        this.studyTime = studyTime;
    }

    public int getStudyCnt() {
        return studyCnt;
    }

    public void setStudyCnt(int studyCnt) {
        this.studyCnt = studyCnt;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getYxTid() {
        return yxTid;
    }

    public void setYxTid(String yxTid) {
        this.yxTid = yxTid;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public String toString() {
        // Lists every field except value.
        return "FloatPlayerBean{" +
                "id='" + id + '\'' +
                ", courseId='" + courseId + '\'' +
                ", url='" + url + '\'' +
                ", face='" + face + '\'' +
                ", title='" + title + '\'' +
                ", studyCnt=" + studyCnt +
                ", studyTime=" + studyTime +
                ", coverUrl='" + coverUrl + '\'' +
                ", isPlaying=" + isPlaying +
                ", isHistory=" + isHistory +
                ", seek=" + seek +
                ", yxTid='" + yxTid + '\'' +
                ", catalogueId='" + catalogueId + '\'' +
                ", date=" + date +
                ", type=" + type +
                '}';
    }
}
