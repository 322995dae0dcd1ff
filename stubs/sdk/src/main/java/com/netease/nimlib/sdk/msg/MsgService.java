// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): messages and recent sessions: send, revoke, receipts, history, and the custom notifications of the call signalling.
package com.netease.nimlib.sdk.msg;

import com.google.gson.JsonElement;
import com.netease.nimlib.sdk.Cloud;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Collections;
import java.util.List;

/**
 * The IM cloud keeps every message, so history, deletes and this device's tips (saveMessageToLocal)
 * live there, seen by this account only where they are its own.
 */
public class MsgService {

    /** For setChattingAccount: no chat is open. */
    public static final String MSG_CHATTING_ACCOUNT_NONE = "";

    /** Uploads the attachment's file if it has no URL yet, then sends; the message's status goes sending, then success or fail (observeMsgStatus). */
    public InvocationFuture<Void> sendMessage(final IMMessage message, boolean resend) {
        message.setStatus(MsgStatusEnum.sending);
        Cloud.remember(message);
        return Cloud.inOrder(() -> {
            try {
                Cloud.call("msg/send", Cloud.body("msg", Cloud.wireWithUpload(message)));
            } catch (Exception e) {
                message.setStatus(MsgStatusEnum.fail);
                Cloud.emit(Cloud.MSG_STATUS, message);
                throw e;
            }
            message.setStatus(MsgStatusEnum.success);
            Cloud.emit(Cloud.MSG_STATUS, message);
            return null;
        });
    }

    /** Only the sender, within two minutes (else 508); the others get observeRevokeMessage. */
    public InvocationFuture<Void> revokeMessage(final IMMessage message) {
        return Cloud.request("msg/revoke", Cloud.body("uuid", message.getUuid()), null,
                v -> Cloud.forget(message.getUuid()));
    }

    /** Keeps the message in this account's history only; notify: hand it to observeReceiveMessage too. */
    public InvocationFuture<Void> saveMessageToLocal(final IMMessage message, final boolean notify) {
        Cloud.remember(message);
        return Cloud.request("msg/saveLocal", Cloud.body("msg", message), null, v -> {
            if (notify) {
                Cloud.emit(Cloud.RECEIVE_MESSAGE, Collections.singletonList(message));
            }
        });
    }

    /** P2P: this account has read the session up to the message; its sender gets observeMessageReceipt. */
    public InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message) {
        return Cloud.request("msg/receipt", Cloud.body("sessionId", sessionId, "time", message.getTime()), null);
    }

    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        return Cloud.request("notify/send", Cloud.body("notification", notification), null);
    }

    /** Messages of the anchor's session before the anchor's time, at most limit, oldest first when asc. */
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                               int limit, boolean asc) {
        final com.google.gson.JsonObject body = Cloud.body("sessionId", anchor.getSessionId(),
                "sessionType", anchor.getSessionType(), "time", anchor.getTime(), "uuid", anchor.getUuid(),
                "direction", direction, "limit", limit, "asc", asc);
        return Cloud.async(() -> Cloud.messages(Cloud.call("msg/history", body)));
    }

    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return Cloud.inOrder(() -> Cloud.recents(Cloud.call("recent/list", Cloud.body())));
    }

    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        return Cloud.messagesByUuid(uuids);
    }

    public void deleteRecentContact(RecentContact recent) {
        deleteRecentContact2(recent.getContactId(), recent.getSessionType());
    }

    /** Goes on the messages' link, so a later query no longer finds the session. */
    public void deleteRecentContact2(String contactId, SessionTypeEnum sessionType) {
        Cloud.dropRecent(contactId, sessionType);
        final com.google.gson.JsonObject body = Cloud.body("contactId", contactId, "sessionType", sessionType);
        Cloud.inOrder(() -> Cloud.call("recent/delete", body));
    }

    /** Stores the session's extension (and its status) with the IM cloud. */
    public void updateRecent(RecentContact recent) {
        Cloud.request("recent/update", Cloud.body("contactId", recent.getContactId(),
                "sessionType", recent.getSessionType(), "extension", recent.getExtension()), null);
    }

    public void clearUnreadCount(String contactId, SessionTypeEnum sessionType) {
        Cloud.clearUnread(contactId, sessionType);
        Cloud.request("recent/clearUnread", Cloud.body("contactId", contactId, "sessionType", sessionType), null);
    }

    /** Empties this account's history of the session before it returns, as the SDK clears its local copy: a later query finds it empty. */
    public void clearChattingHistory(String contactId, SessionTypeEnum sessionType) {
        Cloud.requestNow("msg/clear", Cloud.body("sessionId", contactId, "sessionType", sessionType), JsonElement.class);
    }

    /** Takes the message out of this account's history. */
    public void deleteChattingHistory(IMMessage message) {
        Cloud.forget(message.getUuid());
        Cloud.request("msg/delete", Cloud.body("uuid", message.getUuid()), null);
    }

    public int getTotalUnreadCount() {
        return Cloud.totalUnread();
    }

    /** The open chat: its new messages add no unread count and show no notification. */
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        Cloud.setChatting(account, sessionType);
        Cloud.request("chatting", Cloud.body("sessionId", account, "sessionType", sessionType), null);
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        Cloud.registerParser(parser);
    }
}
