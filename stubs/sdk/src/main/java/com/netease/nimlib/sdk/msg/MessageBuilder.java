// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): makes the messages this account sends (or keeps as tips), with their attachments.
package com.netease.nimlib.sdk.msg;

import android.graphics.BitmapFactory;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.Cloud;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return make(sessionId, sessionType, MsgTypeEnum.text, text, null);
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        JsonObject a = fileJson(file, displayName);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        a.addProperty("width", Math.max(bounds.outWidth, 0));
        a.addProperty("height", Math.max(bounds.outHeight, 0));
        return make(sessionId, sessionType, MsgTypeEnum.image, null, a.toString());
    }

    /** duration in milliseconds. */
    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration) {
        JsonObject a = fileJson(file, null);
        a.addProperty("duration", duration);
        return make(sessionId, sessionType, MsgTypeEnum.audio, null, a.toString());
    }

    /** duration in milliseconds; displayName may be null. */
    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration,
                                               int width, int height, String displayName) {
        JsonObject a = fileJson(file, displayName);
        a.addProperty("duration", duration);
        a.addProperty("width", width);
        a.addProperty("height", height);
        return make(sessionId, sessionType, MsgTypeEnum.video, null, a.toString());
    }

    public static IMMessage createFileMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        return make(sessionId, sessionType, MsgTypeEnum.file, null, fileJson(file, displayName).toString());
    }

    public static IMMessage createLocationMessage(String sessionId, SessionTypeEnum sessionType, double latitude,
                                                  double longitude, String address) {
        JsonObject a = new JsonObject();
        a.addProperty("latitude", latitude);
        a.addProperty("longitude", longitude);
        a.addProperty("address", address);
        return make(sessionId, sessionType, MsgTypeEnum.location, address, a.toString());
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content,
                                                MsgAttachment attachment, CustomMessageConfig config) {
        IMMessage m = make(sessionId, sessionType, MsgTypeEnum.custom, content,
                attachment == null ? null : attachment.toJson(false));
        m.setConfig(config);
        return m;
    }

    /** A tip for this account's own history (MsgService.saveMessageToLocal). */
    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        return make(sessionId, sessionType, MsgTypeEnum.tip, null, null);
    }

    /** An anchor for history queries: nothing but a session and a time. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return Cloud.create(IMMessage.class, sessionId, sessionType, MsgTypeEnum.text, null, null, time);
    }

    /** A copy of the message, attachment and extension included, for another session. */
    public static IMMessage createForwardMessage(IMMessage message, String sessionId, SessionTypeEnum sessionType) {
        MsgAttachment a = message.getAttachment();
        IMMessage m = make(sessionId, sessionType, message.getMsgType(), message.getContent(),
                a == null ? null : a.toJson(false));
        m.setRemoteExtension(message.getRemoteExtension());
        if (message.needMsgAck()) {
            m.setMsgAck();
        }
        m.setStatus(MsgStatusEnum.sending);
        return m;
    }

    private static IMMessage make(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type, String content,
                                  String attach) {
        return Cloud.create(IMMessage.class, sessionId, sessionType, type, content, attach, System.currentTimeMillis());
    }

    private static JsonObject fileJson(File file, String displayName) {
        JsonObject a = new JsonObject();
        String name = displayName != null && !displayName.isEmpty() ? displayName : file.getName();
        int dot = file.getName().lastIndexOf('.');
        a.addProperty("path", file.getAbsolutePath());
        a.addProperty("size", file.length());
        a.addProperty("displayName", name);
        a.addProperty("ext", dot >= 0 ? file.getName().substring(dot + 1) : "");
        return a;
    }
}
