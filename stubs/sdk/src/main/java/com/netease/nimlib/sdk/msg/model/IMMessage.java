// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): one message of a P2P or team session.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.Cloud;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

/**
 * Made by MessageBuilder or read from the IM cloud (Cloud fills the fields, whose names are the
 * cloud's keys). sessionId and direct are as this account sees them: in a P2P session the other
 * account. The attachment travels as JSON in attach and is read back on first use.
 */
public class IMMessage implements Serializable {
    private String uuid;
    private String sessionId;
    private SessionTypeEnum sessionType;
    private String fromAccount;
    private MsgTypeEnum msgType;
    private String content;
    private MsgStatusEnum status;
    private MsgDirectionEnum direct;
    private long time;
    private String attach;
    private transient MsgAttachment attachment;
    private Map<String, Object> remoteExtension;
    private CustomMessageConfig config;
    private boolean msgAck;
    private boolean hasSendAck;
    private int ackCount;
    private int unAckCount;

    public String getUuid() {
        return uuid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MsgStatusEnum getStatus() {
        return status;
    }

    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    public MsgDirectionEnum getDirect() {
        return direct;
    }

    public long getTime() {
        return time;
    }

    public MsgAttachment getAttachment() {
        if (attachment == null && attach != null) {
            attachment = Cloud.parseAttachment(msgType, attach);
        }
        return attachment;
    }

    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    /** A P2P message of this account that the other side has read (its read receipt reached this far). */
    public boolean isRemoteRead() {
        return direct == MsgDirectionEnum.Out && sessionType == SessionTypeEnum.P2P
                && time <= Cloud.readUpTo(sessionId);
    }

    public boolean isTheSame(IMMessage other) {
        return other != null && uuid != null && uuid.equals(other.uuid);
    }

    /** Team messages only: ask the members for read receipts. */
    public void setMsgAck() {
        msgAck = true;
    }

    public boolean needMsgAck() {
        return msgAck;
    }

    /** This account has sent its read receipt for this team message. */
    public boolean hasSendAck() {
        return hasSendAck || Cloud.ackSent(uuid);
    }

    /** How many members have read this team message. */
    public int getTeamMsgAckCount() {
        int[] counts = Cloud.teamAck(uuid);
        return counts != null ? counts[0] : ackCount;
    }

    public int getTeamMsgUnAckCount() {
        int[] counts = Cloud.teamAck(uuid);
        return counts != null ? counts[1] : unAckCount;
    }
}
