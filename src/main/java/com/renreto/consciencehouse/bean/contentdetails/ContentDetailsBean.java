/*
 * Holds the details of one content item as the server delivers them: title and text, cover and
 * play URLs in three qualities, counters, live-state flags, an author list and two chat rooms.
 * Instances are filled through the setters, and Contentlmpl.getContentDetails hands one over as
 * the body of a successful response. They are read back through the matching getters, none of
 * which validates, converts or copies anything. Being Serializable, the whole object graph,
 * including the AvatarBean list and both ChatRoom objects, can only be serialized if those types
 * are serializable too.
 */
package com.renreto.consciencehouse.bean.contentdetails;

import com.renreto.consciencehouse.bean.AvatarBean;
import com.renreto.consciencehouse.bean.ChatRoom;

import java.io.Serializable;
import java.util.List;

/**
 * Unset fields keep Java defaults: strings, the list and the chat rooms stay null, ints read 0 and
 * booleans read false. A 0 or false here therefore cannot be told apart from a value the server
 * never sent.
 */
public class ContentDetailsBean implements Serializable {
    private String title;
    private String content;
    private String coverUrl;
    /**
     * Dates and times in this bean (createdDate, startTime, serverNowTime) are kept as raw strings
     * and nothing here parses them, so their format is whatever the producer wrote.
     */
    private String createdDate;
    private String learningTime;
    private String describe;
    /**
     * url sits alongside the three quality-specific paths below. No getter falls back from one to
     * another, so a caller picking a stream has to handle each of them being null itself.
     */
    private String url;
    private String sdUrl;//标清路径
    private String udUrl;//超清路径
    private String hdUrl;//高清路径
    private String id;
    private String topicId;
    private List<AvatarBean> authorInfos;
    private int views;//观看人数
    private int contentType;//内容类型
    private int playCount;
    private int praises;
    private int reviews;
    private int shareds;
    private int type;
    private int seek;
    /**
     * Like the other is-prefixed booleans, the accessors drop the prefix:
     * isCloseLive()/setCloseLive(), isLike()/setLike(), isAdmin()/setAdmin() and
     * isNotStart()/setNotStart().
     */
    private boolean isCloseLive;
    private String serverNowTime;
    private boolean isLike;
    /**
     * 开播前置区审核数
     */
    private int needApprovedCount;
    /**
     * 专栏名称
     */
    private String columnName;
    private boolean isAdmin;
    /**
     * 主聊天室
     */
    private ChatRoom administratorChatRoom;
    /**
     * 客服聊天室
     */
    private ChatRoom customerChatRoom;

    public String getServerNowTime() {
        return serverNowTime;
    }

    public void setServerNowTime(String serverNowTime) {
        this.serverNowTime = serverNowTime;
    }

    public boolean isCloseLive() {
        return isCloseLive;
    }

    public void setCloseLive(boolean closeLive) {
        isCloseLive = closeLive;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * status and startTime, together with isNotStart further down, are declared between the
     * methods rather than with the other fields, but they are ordinary instance fields all the
     * same.
     */
    private int status;
    private String startTime;

    public boolean isNotStart() {
        return isNotStart;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setNotStart(boolean notStart) {
        isNotStart = notStart;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    private boolean isNotStart;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getHdUrl() {
        return hdUrl;
    }

    public void setHdUrl(String hdUrl) {
        this.hdUrl = hdUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSeek() {
        return seek;
    }

    public void setSeek(int seek) {
        this.seek = seek;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getLearningTime() {
        return learningTime;
    }

    public void setLearningTime(String learningTime) {
        this.learningTime = learningTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<AvatarBean> getAuthorInfos() {
        return authorInfos;
    }

    /**
     * The list reference is stored and returned exactly as given. Changes made by whoever else
     * holds the list are therefore visible through getAuthorInfos, and the reverse also holds.
     */
    public void setAuthorInfos(List<AvatarBean> authorInfos) {
        this.authorInfos = authorInfos;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getContentType() {
        return contentType;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getSdUrl() {
        return sdUrl;
    }

    public void setSdUrl(String sdUrl) {
        this.sdUrl = sdUrl;
    }

    public String getUdUrl() {
        return udUrl;
    }

    public void setUdUrl(String udUrl) {
        this.udUrl = udUrl;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getPraises() {
        return praises;
    }

    public void setPraises(int praises) {
        this.praises = praises;
    }

    public int getReviews() {
        return reviews;
    }

    public void setReviews(int reviews) {
        this.reviews = reviews;
    }

    public int getShareds() {
        return shareds;
    }

    public void setShareds(int shareds) {
        this.shareds = shareds;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    /**
     * This is a plain stored count. Contentlmpl.sendChatRoomMessage takes a parameter of the same
     * name and sends it unchanged, so callers can pass this value through.
     */
    public int getNeedApprovedCount() {
        return needApprovedCount;
    }

    public void setNeedApprovedCount(int needApprovedCount) {
        this.needApprovedCount = needApprovedCount;
    }

    public ChatRoom getAdministratorChatRoom() {
        return administratorChatRoom;
    }

    public void setAdministratorChatRoom(ChatRoom administratorChatRoom) {
        this.administratorChatRoom = administratorChatRoom;
    }

    public ChatRoom getCustomerChatRoom() {
        return customerChatRoom;
    }

    public void setCustomerChatRoom(ChatRoom customerChatRoom) {
        this.customerChatRoom = customerChatRoom;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    /**
     * Builds a one-line dump by string concatenation, so null fields print as the text null and
     * the list and chat rooms print through their own toString. status, startTime and
     * serverNowTime are not included, and a field added to the class has to be added here by hand
     * to appear.
     */
    @Override
    public String toString() {
        return "ContentDetailsBean{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", createdDate='" + createdDate + '\'' +
                ", learningTime='" + learningTime + '\'' +
                ", describe='" + describe + '\'' +
                ", url='" + url + '\'' +
                ", sdUrl='" + sdUrl + '\'' +
                ", udUrl='" + udUrl + '\'' +
                ", hdUrl='" + hdUrl + '\'' +
                ", id='" + id + '\'' +
                ", topicId='" + topicId + '\'' +
                ", authorInfos=" + authorInfos +
                ", views=" + views +
                ", contentType=" + contentType +
                ", playCount=" + playCount +
                ", praises=" + praises +
                ", reviews=" + reviews +
                ", shareds=" + shareds +
                ", type=" + type +
                ", seek=" + seek +
                ", isCloseLive=" + isCloseLive +
                ", isLike=" + isLike +
                ", needApprovedCount=" + needApprovedCount +
                ", columnName='" + columnName + '\'' +
                ", isAdmin=" + isAdmin +
                ", administratorChatRoom=" + administratorChatRoom +
                ", customerChatRoom=" + customerChatRoom +
                ", isNotStart=" + isNotStart +
                '}';
    }
}
