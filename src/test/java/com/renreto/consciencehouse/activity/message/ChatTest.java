/*
 * Tests MessageChatActivity: history, sending, receiving, read receipts, recalls, replies, drafts,
 * link cards, group mentions, call banners and paging. Each test signs in A to learn its id, then
 * B, then A again, so the chat runs as A while B acts through Peer calls (send, receipt, revoke)
 * and its history is read back to check what A sent. Before a chat opens, arrived waits until the
 * app has received B's newest message, because Robolectric's main looper only advances when a test
 * idles it. Chats open either through open, the app's own start path, or through an
 * ActivityController where a test must drive the lifecycle.
 */
package com.renreto.consciencehouse.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.message.adapter.MessageChatAdapter;
import com.renreto.consciencehouse.db.ChatNotSendMsgDatabase;
import com.renreto.consciencehouse.netlibrary.UrlConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import retrofit.ToKenUtil;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.renreto.consciencehouse.activity.message.Views.row;
import static com.renreto.consciencehouse.activity.message.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat 1:1 and in groups (MessageChatActivity). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void newProcess() throws Exception {
        Peer.newProcess();
    }

    /**
     * Lets the app's static starter build the intent and takes it back from the queue of started
     * activities, so the chat gets exactly the extras the app would send; tests pass 1 for a
     * one-to-one chat and 2 for a group id.
     */
    static Activity open(String chatId, int type) throws Exception {
        MessageChatActivity.startActivity(RuntimeEnvironment.getApplication(), chatId, type);
        return StandIn.start(StandIn.nextStarted());
    }

    /**
     * Runs the app until its device has received the message, as a device would before the user
     * opens the chat (Robolectric's main looper only runs when a test lets it).
     */
    static void arrived(String uuid) {
        // The flag only goes from false to true, so a later batch without the uuid can't clear a
        // match already seen.
        AtomicBoolean seen = new AtomicBoolean();
        Observer<List<IMMessage>> o = list -> {
            for (IMMessage m : list) {
                seen.compareAndSet(false, uuid.equals(m.getUuid()));
            }
        };
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(o, true);
        assertTrue(StandIn.idleUntil(seen::get, 10000));
        // Removing the observer keeps later calls from stacking observers that still watch old
        // uuids.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(o, false);
    }

    /**
     * Types into the input box and clicks send, as a user would.
     */
    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_bottom_content_et)).setText(text);
        chat.findViewById(R.id.chat_bottom_send_btn).performClick();
    }

    @Test
    public void aOneToOneChatShowsHistorySendsAndReceives() throws Exception {
        String a = Peer.signInAs("13914000003", "甲二");
        Peer b = Peer.signIn("13914000004", "乙二");
        Peer.signInAs("13914000003", "甲二");
        arrived(b.sendText(a, false, "早上好"));

        Activity chat = open(b.id, 1);
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.message_chat_recycle_view);
        assertTrue(StandIn.idleUntil(() -> texts(list).contains("早上好"), 10000));
        // texts ends each piece with "|", so removing the bars leaves the bare title.
        assertEquals("乙二", texts(chat.findViewById(R.id.base_title_tx)).replace("|", ""));

        send(chat, "你好，乙二");
        assertTrue(StandIn.idleUntil(() -> texts(list).contains("你好，乙二"), 5000));
        // B's history lists the newest first, each followed by "|", so A's reply comes before the
        // greeting.
        assertEquals("你好，乙二|早上好|", b.history(a, false));

        // the other account's message arrives through the receive observer
        b.sendText(a, false, "收到了");
        assertTrue(StandIn.idleUntil(() -> texts(list).contains("收到了"), 10000));
    }

    /** Long-presses the message's text and clicks the item of the popup that shows. */
    private static void popup(RecyclerView list, String text, int item) {
        // The long-press is on the text view inside the row; the popup is then taken as the latest
        // one the application shows.
        View row = row(list, text);
        row.findViewById(R.id.msg_chat_text_tv).performLongClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(item).performClick();
    }

    @Test
    public void readReceiptsAndRecalls() throws Exception {
        String a = Peer.signInAs("13914000005", "甲三");
        Peer b = Peer.signIn("13914000006", "乙三");
        Peer.signInAs("13914000005", "甲三");
        String bUuid = b.sendText(a, false, "我说错了");
        arrived(bUuid);
        Activity chat = open(b.id, 1);
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.message_chat_recycle_view);
        assertTrue(StandIn.idleUntil(() -> texts(list).contains("我说错了"), 10000));

        send(chat, "第一句");
        // A sent message shows 未读 until B sends a receipt.
        assertTrue(StandIn.idleUntil(() -> texts(row(list, "第一句")).contains("未读"), 5000));
        JsonObject receipt = new JsonObject();
        // The receipt names A's session and the current time, and the row is then expected to read
        // 已读.
        receipt.addProperty("sessionId", a);
        receipt.addProperty("time", System.currentTimeMillis());
        b.im("msg/receipt", receipt);
        assertTrue(StandIn.idleUntil(() -> texts(row(list, "第一句")).contains("已读"), 10000));

        // A recalls its own message: gone on both sides, a tip in its place
        popup(list, "第一句", R.id.chatroom_text_pop_revoke_msg_tv);
        assertTrue(StandIn.idleUntil(() -> texts(list).contains("你撤回了一条消息"), 10000));
        assertFalse(texts(list).contains("第一句"));
        // After A's recall B's history holds only B's own message.
        assertEquals("我说错了|", b.history(a, false));

        // B recalls its message: the revoke observer puts a tip in its place
        JsonObject revoke = new JsonObject();
        revoke.addProperty("uuid", bUuid);
        b.im("msg/revoke", revoke);
        // texts(list) is the failure message, so a failing wait prints what the list showed.
        assertTrue(texts(list), StandIn.idleUntil(() -> texts(list).contains("乙三撤回了一条消息"), 10000));
        assertFalse(texts(list), texts(list).contains("我说错了"));
    }

    @Test
    public void aReplyQuotesTheMessageAndADraftWaitsForTheNextVisit() throws Exception {
        String a = Peer.signInAs("13914000007", "甲四");
        Peer b = Peer.signIn("13914000008", "乙四");
        Peer.signInAs("13914000007", "甲四");
        arrived(b.sendText(a, false, "明天几点集合？"));
        // Built with a controller rather than open so the test can pause, stop and destroy this
        // visit and leave a draft behind.
        ActivityController<MessageChatActivity> first = Robolectric.buildActivity(MessageChatActivity.class,
                intent(b.id)).setup();
        RecyclerView list = (RecyclerView) first.get().findViewById(R.id.message_chat_recycle_view);
        assertTrue(StandIn.idleUntil(() -> texts(list).contains("明天几点集合？"), 10000));

        popup(list, "明天几点集合？", R.id.chatroom_text_pop_reply_tv);
        // The reply bar shows the quoted sender and text while the reply is composed.
        assertEquals("乙四|明天几点集合？|", texts(first.get().findViewById(R.id.message_chat_reply_rl)));
        assertEquals("[]", StandIn.blankButtons(first.get()).toString());
        send(first.get(), "八点");
        // The reply goes out as a custom message; its attach is a JSON string whose data holds
        // type 100 and the quoted text in ext.
        assertTrue(b.hears(a, false, h -> h.startsWith("[custom]八点|")));
        JsonObject ext = JsonParser.parseString(b.messages(a, false).get(0).getAsJsonObject()
                .get("attach").getAsString()).getAsJsonObject().getAsJsonObject("data");
        assertEquals(100, ext.get("type").getAsInt());
        assertTrue(ext.get("ext").getAsString().contains("明天几点集合？"));

        // what is typed but not sent comes back on the next visit
        ((EditText) first.get().findViewById(R.id.chat_bottom_content_et)).setText("还有一件事");
        first.pause().stop().destroy();
        Activity second = open(b.id, 1);
        assertEquals("还有一件事", ((EditText) second.findViewById(R.id.chat_bottom_content_et)).getText().toString());
        send(second, "还有一件事");
        // Once the draft is sent, no unsent record for B is left in ChatNotSendMsgDatabase.
        assertNull(ChatNotSendMsgDatabase.getInstance().syncQuery(b.id));
    }

    @Test
    public void aCardsLinkTakesTheTokenOnlyToTheAppsOwnPages() throws Exception {
        String a = Peer.signInAs("13914000044", "甲十");
        Peer b = Peer.signIn("13914000045", "乙十");
        Peer.signInAs("13914000044", "甲十");
        // Both cards carry 卡片 as content; the list is expected to show 小组长养成手册 for the type-106
        // card and 学习须知 for the type-104 one, which is what the clicks below find.
        arrived(card(b, a, 106, "https://pages.elsewhere.example/handbook"));
        arrived(card(b, a, 104, UrlConstant.getWebUrl() + "notice"));
        Activity chat = open(b.id, 1);
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.message_chat_recycle_view);
        assertTrue(StandIn.idleUntil(() -> list.getChildCount() == 2, 10000));

        StandIn.clickText(list, "小组长养成手册");
        // The outside link gets "?token=" with no value after it, while a link under
        // UrlConstant.getWebUrl() gets ToKenUtil.getToken() appended.
        assertEquals("https://pages.elsewhere.example/handbook?token=", StandIn.nextStarted().getStringExtra("url"));
        StandIn.clickText(list, "学习须知");
        assertEquals(UrlConstant.getWebUrl() + "notice?token=" + ToKenUtil.getToken(), StandIn.nextStarted().getStringExtra("url"));
    }

    /** Sends a card of the custom type whose link is the address; answers its uuid. */
    private static String card(Peer from, String to, int type, String jumpUrl) throws Exception {
        // ext is put in data as a string, and attach in msg as a string, so the receiver parses
        // each level separately.
        JsonObject ext = new JsonObject();
        ext.addProperty("content", "卡片");
        ext.addProperty("jumpUrl", jumpUrl);
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.addProperty("ext", ext.toString());
        JsonObject attach = new JsonObject();
        attach.add("data", data);
        JsonObject msg = new JsonObject();
        // A random UUID with its dashes removed, returned so the caller can wait for this message
        // to arrive.
        msg.addProperty("uuid", UUID.randomUUID().toString().replace("-", ""));
        msg.addProperty("sessionId", to);
        msg.addProperty("sessionType", "P2P");
        msg.addProperty("msgType", "custom");
        msg.addProperty("content", "卡片");
        msg.addProperty("attach", attach.toString());
        msg.addProperty("time", System.currentTimeMillis());
        JsonObject body = new JsonObject();
        body.add("msg", msg);
        from.im("msg/send", body);
        return msg.get("uuid").getAsString();
    }

    private static Intent intent(String chatId) {
        return new Intent(RuntimeEnvironment.getApplication(), MessageChatActivity.class)
                .putExtra("chat_type", 1).putExtra("chat_id", chatId);
    }

    @Test
    public void aGroupChatMentionsAMemberAndShowsTheOngoingCall() throws Exception {
        String a = Peer.signInAs("13914000009", "甲五");
        Peer b = Peer.signIn("13914000010", "乙五");
        // B creates the group with A as the other member; tid is the group id that opens the chat
        // with type 2.
        String tid = b.api("newapp/createStudyGroup", "groupName", "读书小组", "userIds", a)
                .getAsJsonObject().get("tid").getAsString();
        JsonObject call = new JsonObject();
        call.addProperty("groupId", tid);
        call.addProperty("type", 2);
        call.add("userInfo", JsonParser.parseString("[{\"userId\":\"" + b.id + "\"}]"));
        // Puts B into the group's call, so A's chat shows a banner for one person in the call.
        b.api("newapp/chat/batchJoinRoom", call);
        Peer.signInAs("13914000009", "甲五");

        Activity chat = open(tid, 2);
        TextView title = (TextView) chat.findViewById(R.id.base_title_tx);
        // The title is the group name with its member count, 2 here.
        assertTrue(StandIn.idleUntil(() -> "读书小组(2)".equals(title.getText().toString()), 10000));
        TextView banner = (TextView) chat.findViewById(R.id.msg_chat_media_tx);
        assertTrue(StandIn.idleUntil(() -> chat.findViewById(R.id.msg_chat_media_view).getVisibility() == View.VISIBLE, 5000));
        assertEquals("1人正在通话中，点击加入", banner.getText().toString());

        // typing "@" picks a member from the group's list
        EditText input = (EditText) chat.findViewById(R.id.chat_bottom_content_et);
        input.append("@");
        Intent pick = StandIn.nextStarted();
        Activity picker = StandIn.start(pick);
        assertEquals(AtSomebodyActivity.class, picker.getClass());
        RecyclerView members = (RecyclerView) picker.findViewById(R.id.at_somebody_srcv);
        assertTrue(StandIn.idleUntil(() -> members.getChildCount() == 1, 5000));
        assertEquals("乙五|", texts(members.getChildAt(0).findViewById(R.id.tv_username)));
        members.getChildAt(0).findViewById(R.id.ll_member_checkbox_wrapper).performClick();
        // Robolectric does not pass the picker's result back on its own, so the test hands its
        // result code and intent to the chat.
        shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        input.append("今晚读第三章");
        chat.findViewById(R.id.chat_bottom_send_btn).performClick();

        // The picked member comes out as "@乙五 " before the typed text, and B's id is sent in
        // at_accounts of remoteExtension.
        assertTrue(b.hears(tid, true, h -> h.contains("@乙五 今晚读第三章|")));
        JsonObject sent = b.messages(tid, true).get(0).getAsJsonObject();
        assertEquals("[\"" + b.id + "\"]", sent.getAsJsonObject("remoteExtension").get("at_accounts").toString());
    }

    @Test
    public void theHistoryComesInPagesOfTwenty() throws Exception {
        String a = Peer.signInAs("13914000038", "甲十九");
        Peer b = Peer.signIn("13914000039", "乙十九");
        Peer.signInAs("13914000038", "甲十九");
        String last = null;
        // Only the last uuid is awaited, with all 25 sent before it.
        for (int i = 1; i <= 25; i++) {
            last = b.sendText(a, false, "第" + i + "句");
        }
        arrived(last);
        Activity chat = open(b.id, 1);
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.message_chat_recycle_view);
        // The first load shows 20 of the 25 messages.
        assertTrue(StandIn.idleUntil(() -> list.getAdapter().getItemCount() == 20, 10000));

        // pulling down loads the older ones
        java.lang.reflect.Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(chat.findViewById(R.id.message_chat_content_srl))).onRefresh();
        assertTrue(StandIn.idleUntil(() -> list.getAdapter().getItemCount() == 25, 5000));
        // After the second page all 25 are shown, and the oldest, 第1句, is last at index 24.
        IMMessage oldest = (IMMessage) ((MessageChatAdapter) list.getAdapter()).getDatas().get(24);
        assertEquals("第1句", oldest.getContent());
    }
}
