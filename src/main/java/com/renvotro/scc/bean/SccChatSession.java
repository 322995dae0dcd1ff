/*
 * Keeps the state of one call in one object: the ids and names of both sides, numeric status and
 * type codes, switches for audio, speaker, preview and video, group member lists and the two video
 * view references. Every field is set and read through plain accessors with no validation, so ints
 * start at 0, booleans at false and objects at null until a caller sets them. Lists and views are
 * stored by reference, not copied, so later changes to them are seen through this session.
 * toString turns most fields into one log line.
 */
package com.renvotro.scc.bean;

import com.renvotro.scc.videoview.SccLocalVideoView;
import com.renvotro.scc.videoview.SccRemoteVideoView;

import java.io.Serializable;
import java.util.List;

/**
 * 通话的参数配置信息
 *
 */
public class SccChatSession implements Serializable {
    /**
     * Status, media, role and room types are plain int codes; nothing here restricts their range.
     */
    private int mSccStatus;             //SCC状态
    private String mSessionId;          //通话会话id
    private String mRoomId;             //房间id
    private String mLocalUid;           //本人uid
    private String mLocalDisplayName;   //本地名称
    private String mRemoteUid;          //对方uid
    private String mRemoteDisplayName;  //对方名称
    private String mRemoteAvatarUrl;    //对方头像
    /**
     * Numeric ids kept apart from the string uids above; each is set separately and defaults to 0.
     */
    private int mLocalSccUid;           //本地sccUid
    private int mRemoteSccUid;          //对方sccUid
    private int mMediaType;             //通话媒体类型
    private int mRoleType;              //主持人身份
    private int mRoomType;              //通话类型
    private long mChroVoiceTime;        //通话时长
    /**
     * Protected, so subclasses can touch the list directly as well as through getUserInfoList and
     * setUserInfoList.
     */
    protected List<SccUserInfo> mUserInfoList;   //群组成员用户信息

    private boolean isOpenAudio;         //是否开启音频(本地)
    private boolean isLoudSpeaker;       //是否开启扬声器(免提)
    private boolean isOpenPreview;       //是否开启本地预览(视频)
    private boolean isOpenVideo;         //是否开启视频(本地)
    private boolean isRemoteOpenVideo;   //是否开启视频(对方)
    private boolean isSwitchAudio;
    private boolean isUserJoin;          //用户是否接听
    private boolean isJoinRoom;          //群聊用户是否连接房间成功
    private boolean isSendMsg;           //群聊被邀请者是否发呼叫
    private boolean isShowInFloatWindow;
    private boolean serverTransCoding;
    private String sourceId;
    private String remoteSourceId;
    private String groupId;
    /**
     * The views are ordinary non-transient fields, so Java serialization of this session also
     * writes them and fails with NotSerializableException if their classes are not Serializable.
     */
    private SccRemoteVideoView mRemoteVideoView;      //对方的音视频显示控件
    private SccLocalVideoView mLocalVideoView;        //本地的视频显示控件

    /**
     * Public field: any class can read or replace the group list without the accessors, and the
     * getter returns this same list.
     */
    public List<SccGroupInfo> mGroupInfoList;        //群组：成员的avartar和displyname列表

    private SccUserInfo masterUserInfo;              //群聊自己的信息（名字头像）


    public int getSccStatus() {
        return mSccStatus;
    }

    public void setSccStatus(int status) {
        this.mSccStatus = status;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public void setRoomId(String roomId) {
        this.mRoomId = roomId;
    }

    public String getLocalUid() {
        return mLocalUid;
    }

    public void setLocalUid(String localUid) {
        this.mLocalUid = localUid;
    }

    public String getRemoteUid() {
        return mRemoteUid;
    }

    public void setRemoteUid(String remoteUid) {
        this.mRemoteUid = remoteUid;
    }

    public int getLocalSccUid() {
        return mLocalSccUid;
    }

    public void setLocalSccUid(int localSccUid) {
        this.mLocalSccUid = localSccUid;
    }

    public int getRemoteSccUid() {
        return mRemoteSccUid;
    }

    public void setRemoteSccUid(int remoteSccUid) {
        this.mRemoteSccUid = remoteSccUid;
    }

    public boolean isServerTransCoding() {
        return serverTransCoding;
    }

    public void setServerTransCoding(boolean serverTransCoding) {
        this.serverTransCoding = serverTransCoding;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public void setMediaType(int mediaType) {
        this.mMediaType = mediaType;
    }

    public int getRoleType() {
        return mRoleType;
    }

    public void setRoleType(int roleType) {
        this.mRoleType = roleType;
    }

    public int getRoomType() {
        return mRoomType;
    }

    public void setRoomType(int roomType) {
        this.mRoomType = roomType;
    }

    /**
     * Returns the stored value unchanged; nothing in this class counts time, so it stays 0 until
     * setChroVoiceTime is called.
     */
    public long getChroVoiceTime() {
        return mChroVoiceTime;
    }

    public void setChroVoiceTime(long chroVoiceTime) {
        this.mChroVoiceTime = chroVoiceTime;
    }

    public List<SccUserInfo> getUserInfoList() {
        return mUserInfoList;
    }

    /**
     * Keeps the caller's list itself, so toString later prints whatever that list holds at the
     * time of the call.
     */
    public void setUserInfoList(List<SccUserInfo> userInfoList) {
        this.mUserInfoList = userInfoList;
    }

    public boolean isOpenAudio() {
        return isOpenAudio;
    }

    public void setOpenAudio(boolean openAudio) {
        isOpenAudio = openAudio;
    }

    public boolean isLoudSpeaker() {
        return isLoudSpeaker;
    }

    public void setLoudSpeaker(boolean loudSpeaker) {
        isLoudSpeaker = loudSpeaker;
    }

    public boolean isOpenPreview() {
        return isOpenPreview;
    }

    public void setOpenPreview(boolean openPreview) {
        isOpenPreview = openPreview;
    }

    public String getLocalDisplayName() {
        return mLocalDisplayName;
    }

    public void setLocalDisplayName(String localDisplayName) {
        this.mLocalDisplayName = localDisplayName;
    }

    public String getRemoteDisplayName() {
        return mRemoteDisplayName;
    }

    public void setRemoteDisplayName(String remoteDisplayName) {
        this.mRemoteDisplayName = remoteDisplayName;
    }

    public String getRemoteAvatarUrl() {
        return mRemoteAvatarUrl;
    }

    public void setRemoteAvatarUrl(String remoteAvatarUrl) {
        this.mRemoteAvatarUrl = remoteAvatarUrl;
    }

    public boolean isOpenVideo() {
        return isOpenVideo;
    }

    /**
     * Local and remote video switches are separate fields; setting one leaves the other as it was.
     */
    public void setOpenVideo(boolean openVideo) {
        isOpenVideo = openVideo;
    }

    public boolean isRemoteOpenVideo() {
        return isRemoteOpenVideo;
    }

    public void setRemoteOpenVideo(boolean remoteOpenVideo) {
        isRemoteOpenVideo = remoteOpenVideo;
    }

    /**
     * sourceId and remoteSourceId are stored side by side with no link between them; toString
     * prints only sourceId.
     */
    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getRemoteSourceId() {
        return remoteSourceId;
    }

    public void setRemoteSourceId(String remoteSourceId) {
        this.remoteSourceId = remoteSourceId;
    }

    public boolean isSwitchAudio() {
        return isSwitchAudio;
    }

    public void setSwitchAudio(boolean switchAudio) {
        isSwitchAudio = switchAudio;
    }

    public List<SccGroupInfo> getGroupInfoList() {
        return mGroupInfoList;
    }

    public void setGroupInfoList(List<SccGroupInfo> groupInfoList) {
        this.mGroupInfoList = groupInfoList;
    }

    public SccUserInfo getMasterUserInfo() {
        return masterUserInfo;
    }

    /**
     * Stores the given SccUserInfo reference; it is independent of mUserInfoList and is not added
     * to it.
     */
    public void setMasterUserInfo(SccUserInfo masterUserInfo) {
        this.masterUserInfo = masterUserInfo;
    }

    public SccRemoteVideoView getRemoteVideoView() {
        return mRemoteVideoView;
    }

    /**
     * Only a reference is kept; this class neither creates nor releases the views.
     */
    public void setRemoteVideoView(SccRemoteVideoView remoteVideoView) {
        this.mRemoteVideoView = remoteVideoView;
    }

    public SccLocalVideoView getLocalVideoView() {
        return mLocalVideoView;
    }

    public void setLocalVideoView(SccLocalVideoView localVideoView) {
        this.mLocalVideoView = localVideoView;
    }

    /**
     * isUserJoin, isJoinRoom and isSendMsg are independent flags; setting one never changes
     * another.
     */
    public boolean isUserJoin() {
        return isUserJoin;
    }

    public void setUserJoin(boolean userJoin) {
        isUserJoin = userJoin;
    }

    public boolean isJoinRoom() {
        return isJoinRoom;
    }

    public void setJoinRoom(boolean joinRoom) {
        isJoinRoom = joinRoom;
    }

    public boolean isSendMsg() {
        return isSendMsg;
    }

    public void setSendMsg(boolean sendMsg) {
        isSendMsg = sendMsg;
    }

    /**
     * Prints the status codes, ids, names, switches and transcoding state, then the user list. The
     * views, group info, master info, preview, remote video, remote source and the join and send
     * flags are not included.
     */
    @Override
    public String toString() {
        return "AVSccChatOption{" +
                " mSccStatus= " + mSccStatus +
                ", mSessionId= " + mSessionId +
                ", mRoomId= " + mRoomId +
                ", mLocalUid= " + mLocalUid +
                ", mLocalDisplayName= " + mLocalDisplayName +
                ", mRemoteUid= " + mRemoteUid +
                ", mRemoteDisplayName= " + mRemoteDisplayName +
                ", mRemoteAvatarUrl= " + mRemoteAvatarUrl +
                ", mLocalSccUid= " + mLocalSccUid +
                ", mRemoteSccUid= " + mRemoteSccUid +
                ", mMediaType= " + mMediaType +
                ", mRoleType= " + mRoleType +
                ", mRoomType= " + mRoomType +
                ", mChroVoiceTime= " + mChroVoiceTime +
                ", isOpenAudio= " + isOpenAudio +
                ", isLoudSpeaker= " + isLoudSpeaker +
                ", isOpenVideo= " + isOpenVideo +
                ", isSwitchAudio= " + isSwitchAudio +
                ", isShowInFloatWindow= " + isShowInFloatWindow +
                ", serverTransCoding= " + serverTransCoding +
                ", sourceId= " + sourceId +
                ", mUserInfoList= " + userInfo() +
                '}';
    }

    /**
     * A null list gives the text userInfo == null and an empty list gives an empty string.
     * Otherwise each entry's toString ends with a newline, so a two-member list prints as two
     * lines. A null entry throws NullPointerException.
     */
    private String userInfo() {
        if (mUserInfoList == null) {
            return "userInfo == null";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (SccUserInfo sccUserInfo : mUserInfoList) {
            stringBuilder.append(sccUserInfo.toString());
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }
}
