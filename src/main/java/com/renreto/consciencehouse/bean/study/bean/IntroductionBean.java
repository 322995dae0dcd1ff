/*
 * Carries one course-introduction entry and, besides plain accessors, works out the clock offset
 * between this device and the server. getTimeEqoution reads currentTime as seconds and compares it
 * with the device clock in milliseconds. Every other field is stored and returned unchanged.
 */
package com.renreto.consciencehouse.bean.study.bean;

import java.io.Serializable;

/**
 * 描    述：课程介绍头部
 */
public class IntroductionBean implements Serializable {
    //计划Id
    private String guideReadingId;
    //课程ID
    private String serialNo;
    private String teacherName;
    //课程封面
    private String fileUrl;
    //上课时间
    private String beginTime;
    //课程状态(直播)
    private int liveStatus;
    private int liveType;
    //总时长
    private int sowingDuration;
    private String beginTimeInfo;
    //计划名称
    private String guideReadingName;
    //服务器当前时间
    private long currentTime;
    //当前时间减去服务器时间
    private long timeEqoution;
    //剩余时间
    private long total;

    /**
     * Recomputes the offset on every call as device milliseconds minus currentTime times 1000,
     * then stores it, so a value given to setTimeEqoution is replaced on the next read. For
     * example, a device clock of 1,000,005,000 ms and a currentTime of 1,000,000 s give 5,000 ms,
     * and a positive result means the device is ahead. If currentTime was never set it stays 0,
     * and the result is the full device time.
     */
    public long getTimeEqoution() {
        timeEqoution = System.currentTimeMillis() - (currentTime * 1000);
        return timeEqoution;
    }

    public String getBeginTimeInfo() {
        return beginTimeInfo;
    }

    public void setBeginTimeInfo(String beginTimeInfo) {
        this.beginTimeInfo = beginTimeInfo;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    /**
     * Takes the server time in seconds, since getTimeEqoution multiplies it by 1000 before
     * comparing it with milliseconds.
     */
    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getGuideReadingId() {
        return guideReadingId;
    }

    public void setGuideReadingId(String guideReadingId) {
        this.guideReadingId = guideReadingId;
    }

    public String getGuideReadingName() {
        return guideReadingName;
    }

    public void setGuideReadingName(String guideReadingName) {
        this.guideReadingName = guideReadingName;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public int getSowingDuration() {
        return sowingDuration;
    }

    public void setSowingDuration(int sowingDuration) {
        this.sowingDuration = sowingDuration;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setTimeEqoution(long timeEqoution) {
        this.timeEqoution = timeEqoution;
    }
}
