/*
 * Describes one member of a group call: identity and display data, the member's audio, video and
 * speaker switches, room presence and role flags, a volume value and the view that shows the
 * member's video. All fields use plain accessors without checks, so a fresh instance has false
 * flags, 0 for sccUid and volume, and null strings and view. toString builds a single bracketed
 * log line from the identity fields and flags.
 */
package com.renvotro.scc.bean;

import com.renvotro.scc.videoview.SccBaseVideoView;

import java.io.Serializable;

/**
 * 群信息的相关数据
 *
 */
public class SccGroupInfo implements Serializable {
    private String userId;                  //用户id
    private String displayName;             //名字
    private String avatarUrl;               //头像链接
    /**
     * Numeric id kept next to the string userId; the two are set separately and nothing here keeps
     * them consistent.
     */
    private int sccUid;                     //sccuid
    private boolean isStartVideo;          //是否开启视频
    private boolean isStartAudio;          //是否开启音频
    private boolean isLoudSpeaker;         //是否开启扬声器

    /**
     * isJoinRoom and isLeaveRoom are separate flags, so both can be true or both false at once;
     * callers decide which one counts.
     */
    private boolean isJoinRoom;            //群聊用户是否连接房间成功
    private boolean isLeaveRoom;           //群聊退出房间
    private boolean isBusy;                //被邀请人是否忙线
    private boolean isMaster;              //群聊主持人

    /**
     * Held as a normal field in a Serializable class, so serialising this object also writes the
     * view and fails if its class is not Serializable.
     */
    private SccBaseVideoView sccVideoView;  //群组:视频通话视频显示控件
    /**
     * Stored as given with no range check.
     */
    private int volume;                     //音量

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public SccBaseVideoView getSccVideoView() {
        return sccVideoView;
    }

    public void setSccVideoView(SccBaseVideoView sccVideoView) {
        this.sccVideoView = sccVideoView;
    }

    public boolean isStartVideo() {
        return isStartVideo;
    }

    public void setStartVideo(boolean startVideo) {
        isStartVideo = startVideo;
    }

    public boolean isStartAudio() {
        return isStartAudio;
    }

    public void setStartAudio(boolean startAudio) {
        isStartAudio = startAudio;
    }

    public boolean isLoudSpeaker() {
        return isLoudSpeaker;
    }

    public void setLoudSpeaker(boolean loudSpeaker) {
        isLoudSpeaker = loudSpeaker;
    }

    public boolean isJoinRoom() {
        return isJoinRoom;
    }

    public void setJoinRoom(boolean joinRoom) {
        isJoinRoom = joinRoom;
    }

    public boolean isLeaveRoom() {
        return isLeaveRoom;
    }

    public void setLeaveRoom(boolean leaveRoom) {
        isLeaveRoom = leaveRoom;
    }

    public boolean isBusy() {
        return isBusy;
    }

    public void setBusy(boolean busy) {
        isBusy = busy;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public void setMaster(boolean master) {
        isMaster = master;
    }

    public int getSccUid() {
        return sccUid;
    }

    public void setSccUid(int sccUid) {
        this.sccUid = sccUid;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * volume and sccVideoView are left out of the printed text.
     */
    @Override
    public String toString() {
        return "AVSccGroupInfoList【" +
                " , userId= " + userId +
                ", sccUid= " + sccUid +
                ", displayName= " + displayName +
                ", avatarUrl= " + avatarUrl +
                ", isStartAudio= " + isStartAudio +
                ", isLoudSpeaker= " + isLoudSpeaker +
                ", isStartVideo= " + isStartVideo +
                ", isJoinRoom= " + isJoinRoom +
                ", isLeaveRoom= " + isLeaveRoom +
                ", isBusy= " + isBusy +
                ", isMaster= " + isMaster +
                " 】";
    }
}
