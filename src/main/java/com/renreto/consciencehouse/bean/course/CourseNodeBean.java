/*
 * Holds the detail of one course node as CourseImpl.nodeDetail parses it: media links and audio
 * duration, descriptive text, ids for the owning course, chapter and catalogue, cover image links,
 * teacher fields and engagement counters. Every field has a plain getter and setter with no
 * validation, isHasVedio derives a flag from the video link, and toString lists every field for
 * logging. Because every field is a String or a primitive, instances can be written with Java
 * serialization.
 */
package com.renreto.consciencehouse.bean.course;

import com.elrolor.yunshllibrary.utils.TextUtil;

import java.io.Serializable;

/**
 * Any field a response leaves out keeps its default, null for strings and 0 for numbers, so
 * callers should check strings before using them.
 */
public class CourseNodeBean implements Serializable {

    private String audioUrl;
    private String content;
    private String digest;
    /**
     * An int, unlike the long counters below; this class does not fix its unit.
     */
    private int audioDuration;
    /**
     * Spelled chaperId, and its getter and setter keep that spelling; renaming only the field
     * would change the key that any field-name-based mapping, such as Gson's default, looks for.
     */
    private String chaperId;
    private String courseName;
    private String courseId;
    private String coverUrl;
    private String coverDetailUrl;
    private String authorHead;
    private String coverListUrl;

    /**
     * Kept apart from coverDetailUrl: each has its own accessors and they are never synchronized,
     * so a value that arrives under one name leaves the other null.
     */
    private String cover_detail_url;
    private String id;
    private String name;
    private String playListId;
    /**
     * Stored as a String, so no arithmetic or format check is applied to it.
     */
    private String playTime;
    private String teacherName;
    private String teacherTag;
    /**
     * Spelled vedioUrl throughout, and isHasVedio reads this field.
     */
    private String vedioUrl;
    private String chapterName;
    /**
     * A numeric node value held separately from the String id.
     */
    private long node;

    private long praises;
    //评论数、分享数和阅读数
    private long reviews;
    private long shareds;
    private long reads;
    /**
     * An int whose values are not interpreted anywhere in this class.
     */
    private int type;
    private int isVip;//课程是否收费
    private String catalogueId;

    public String getCatalogueId() {
        return catalogueId;
    }

    public void setCatalogueId(String catalogueId) {
        this.catalogueId = catalogueId;
    }

    public long getNode() {
        return node;
    }

    public void setNode(long node) {
        this.node = node;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public int getType() {
        return type;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAuthorHead() {
        return authorHead;
    }

    public void setAuthorHead(String authorHead) {
        this.authorHead = authorHead;
    }

    public String getCoverDetailUrl() {
        return coverDetailUrl;
    }

    public void setCoverDetailUrl(String coverDetailUrl) {
        this.coverDetailUrl = coverDetailUrl;
    }

    public String getCover_detail_url() {
        return cover_detail_url;
    }

    public void setCover_detail_url(String cover_detail_url) {
        this.cover_detail_url = cover_detail_url;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChaperId() {
        return chaperId;
    }

    public void setChaperId(String chaperId) {
        this.chaperId = chaperId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverListUrl() {
        return coverListUrl;
    }

    public void setCoverListUrl(String coverListUrl) {
        this.coverListUrl = coverListUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherTag() {
        return teacherTag;
    }

    public void setTeacherTag(String teacherTag) {
        this.teacherTag = teacherTag;
    }

    public String getVedioUrl() {
        return vedioUrl;
    }

    public void setVedioUrl(String vedioUrl) {
        this.vedioUrl = vedioUrl;
    }

    public long getPraises() {
        return praises;
    }

    public void setPraises(long praises) {
        this.praises = praises;
    }

    public long getReviews() {
        return reviews;
    }

    public void setReviews(long reviews) {
        this.reviews = reviews;
    }

    public long getShareds() {
        return shareds;
    }

    public void setShareds(long shareds) {
        this.shareds = shareds;
    }

    public long getReads() {
        return reads;
    }

    public void setReads(long reads) {
        this.reads = reads;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    /**
     * Returns true only when TextUtil.isNotEmpty accepts vedioUrl; audioUrl is not checked, so a
     * node with audio but no video reports false.
     */
    public boolean isHasVedio() {
        return TextUtil.isNotEmpty(vedioUrl);
    }

    /**
     * Prints all 28 fields in declaration order, quoting strings and showing nulls as null; a new
     * field has to be added here by hand to appear in logs.
     */
    @Override
    public String toString() {
        return "CourseNodeBean{" +
                "audioUrl='" + audioUrl + '\'' +
                ", content='" + content + '\'' +
                ", digest='" + digest + '\'' +
                ", audioDuration=" + audioDuration +
                ", chaperId='" + chaperId + '\'' +
                ", courseName='" + courseName + '\'' +
                ", courseId='" + courseId + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", coverDetailUrl='" + coverDetailUrl + '\'' +
                ", authorHead='" + authorHead + '\'' +
                ", coverListUrl='" + coverListUrl + '\'' +
                ", cover_detail_url='" + cover_detail_url + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", playListId='" + playListId + '\'' +
                ", playTime='" + playTime + '\'' +
                ", teacherName='" + teacherName + '\'' +
                ", teacherTag='" + teacherTag + '\'' +
                ", vedioUrl='" + vedioUrl + '\'' +
                ", chapterName='" + chapterName + '\'' +
                ", node=" + node +
                ", praises=" + praises +
                ", reviews=" + reviews +
                ", shareds=" + shareds +
                ", reads=" + reads +
                ", type=" + type +
                ", isVip=" + isVip +
                ", catalogueId='" + catalogueId + '\'' +
                '}';
    }
}
