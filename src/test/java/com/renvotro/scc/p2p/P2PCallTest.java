/*
 * Robolectric tests of the one-to-one call screens, driven from both ends. Each test signs in a
 * peer account with CallPeer.signIn and the local account with StandIn.signIn. It then either
 * places a call through the call helpers or lets the peer open a room. After that it acts on the
 * screen by clicking buttons, or by having the peer answer, close the room or send notifications.
 * The assertions check status texts, whether the activity finishes, and what the peer then sees in
 * the engine room, the room state or its IM messages and notifications. The fields me, peer and
 * roomId carry one test's accounts and room from the helpers to its assertions.
 */
package com.renvotro.scc.p2p;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renreto.consciencehouse.Constant;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.message.AttachmentsTest;
import com.renreto.consciencehouse.activity.message.MessageChatActivity;
import com.renreto.consciencehouse.bean.user.model.UserInfoBean;
import com.renvotro.scc.CallHost;
import com.renvotro.scc.CallPeer;
import com.renvotro.scc.Calls;
import com.renvotro.scc.bean.SccChatSession;
import com.renvotro.scc.control.SccChatEngineManager;
import com.renvotro.scc.p2p.view.SlaveAudioLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-to-one calls; the other side is an account played through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class P2PCallTest {

    /**
     * Local account, set by call or fromChat or directly by a test; its login is what the peer
     * addresses as groupId, toUserId and notification target.
     */
    private UserInfoBean me;
    private CallPeer peer;
    /**
     * Set by call from Calls.roomId() and by calleeAcceptsAndIsConnected from the peer's
     * batchJoinRoom reply; fromChat leaves it as the previous assignment.
     */
    private String roomId;

    @After
    public void end() {
        // As an @After method this runs after every test, failed ones included.
        CallHost.end();
    }

    /**
     * Outgoing audio call answered by the peer, then hung up locally; checks the screen, the
     * peer's engine events, the closed room and the call record.
     */
    @Test
    public void callerIsAnsweredThenHangsUp() throws Exception {
        Activity call = call("13916000011", "13916000012");
        // Every test that later reads the peer's messages or notifications, or has it send
        // notifications, calls imLogin first.
        peer.imLogin();
        TextView head = call.findViewById(R.id.avscc_master_audio_status_head_tv);
        assertEquals("正在等待对方接受邀请...", head.getText().toString());
        long cursor = Calls.answer(peer, me.getLogin());
        TextView middle = call.findViewById(R.id.avscc_master_audio_status_middle_tv);
        // This is read right after Calls.answer with no idling, unlike the callee test, which
        // waits for the same text.
        assertEquals("已接通", middle.getText().toString());
        assertEquals(View.VISIBLE, call.findViewById(R.id.avscc_master_audio_time_tv).getVisibility());
        assertEquals("[]", StandIn.blankButtons(call).toString());
        String audio = "audioStart " + SccUserUtil.getLocalSccUid();
        // engineEvents gets the awaited event as its last argument, and the whole list must equal
        // that single entry, so this room may show no other engine event since the cursor.
        assertEquals("[" + audio + "]", peer.engineEvents(roomId, cursor, audio).toString());

        call.findViewById(R.id.avscc_master_audio_hungup_btn).performClick();
        // The status text is checked straight after the click, before the activity is awaited with
        // finished and a limit of 5000.
        assertEquals("通话结束", middle.getText().toString());
        assertTrue(CallHost.finished(call, 5000));
        assertTrue(peer.engineSaw(roomId, cursor, "leave " + SccUserUtil.getLocalSccUid()));
        assertTrue(Calls.closed(peer, roomId, me.getLogin()));
        // 通话记录 (211)
        assertTrue(peer.nextMessage().get("attach").getAsString().contains("\"type\":211"));
    }

    @Test
    public void calleeAcceptsAndIsConnected() throws Exception {
        // Incoming audio call: the local account opens the home screen, and the peer then opens a
        // room with groupId set to my login and isVideo 0, then joins the engine. follow(10000)
        // returns the call screen that this produces.
        peer = CallPeer.signIn("13916000013");
        me = StandIn.signIn("13916000014");
        CallHost.home();
        JsonObject open = new JsonObject();
        open.addProperty("groupId", me.getLogin());
        open.addProperty("isVideo", 0);
        roomId = peer.room("batchJoinRoom", open).getAsJsonObject("body").get("roomId").getAsString();
        long cursor = peer.engineJoin(roomId);
        Activity call = CallHost.follow(10000);

        call.findViewById(R.id.avscc_slave_audio_accept_btn).performClick();
        TextView middle = call.findViewById(R.id.avscc_slave_audio_status_middle_tv);
        // After the accept click, connection is awaited with idleUntil for up to 10000 rather than
        // asserted at once.
        assertTrue(StandIn.idleUntil(() -> "已接通".equals(middle.getText().toString()), 10000));
        assertEquals(View.VISIBLE, call.findViewById(R.id.avscc_slave_audio_control_ll).getVisibility());
        assertEquals("[]", StandIn.blankButtons(call).toString());
        assertTrue(peer.engineSaw(roomId, cursor, "join " + SccUserUtil.getLocalSccUid()));
        ((SlaveAudioLayout) StandIn.find(call.getWindow().getDecorView(), SlaveAudioLayout.class, new int[1]))
                .setBottomStatus("网络异常", 0);
        // setBottomStatus is called on the SlaveAudioLayout found under the decor view, with 0 as
        // its second argument, and the text must land in the bottom status TextView.
        assertEquals("网络异常", ((TextView) call.findViewById(R.id.avscc_slave_audio_status_bottom_tv)).getText().toString());
    }

    @Test
    public void theCalleeRefusing() throws Exception {
        // The peer refuses by closing the room with isCancel 0, isUserJoin false and toUserId set
        // to my login; the server must answer status 200.
        Activity call = call("13916000015", "13916000016");
        JsonObject close = Calls.room(roomId, "");
        close.addProperty("isCancel", 0);
        close.addProperty("isUserJoin", false);
        close.addProperty("toUserId", me.getLogin());
        assertEquals(200, peer.room("closeRoom", close).get("status").getAsInt());

        TextView middle = call.findViewById(R.id.avscc_master_audio_status_middle_tv);
        assertTrue(StandIn.idleUntil(() -> "对方已挂断，通话结束".equals(middle.getText().toString()), 10000));
        assertTrue(CallHost.finished(call, 5000));
    }

    @Test
    public void aBusyCallee() throws Exception {
        Activity call = call("13916000017", "13916000018");
        peer.imLogin();
        // The peer sends notification 210 for this room. The caller must then show the busy text
        // and finish, and the peer must receive notification 203 carrying the same roomId.
        peer.notify(me.getLogin(), 210, roomId);

        TextView middle = call.findViewById(R.id.avscc_master_audio_status_middle_tv);
        assertTrue(StandIn.idleUntil(() -> "对方忙线中".equals(middle.getText().toString()), 10000));
        assertTrue(CallHost.finished(call, 5000));
        assertEquals(roomId, peer.nextNotification(203).get("roomId").getAsString());
    }

    @Test
    public void anAnsweredVideoCallIsRecordedAsAVideoCall() throws Exception {
        // Passing mediaType 1 makes this a video call; the avatars are set on both video views of
        // the current session before hanging up, and only the record is checked.
        Activity call = call("13916000091", "13916000092", 1);
        peer.imLogin();
        Calls.answer(peer, me.getLogin());
        SccChatSession session = SccChatEngineManager.getInstance().getSccChatSession();
        session.getRemoteVideoView().setAvatar(session.getRemoteAvatarUrl());
        session.getLocalVideoView().setAvatar(me.getAvatar());
        call.findViewById(R.id.avscc_master_video_hungup_btn).performClick();
        assertTrue(CallHost.finished(call, 5000));
        // 通话记录 (212)
        JsonObject record = peer.nextMessage();
        assertTrue(record.get("attach").getAsString().contains("\"type\":212"));
        // A video call's record has attach type 212 and the content text for a video call, where
        // the audio test expects 211.
        assertEquals("[视频通话]", record.get("content").getAsString());
    }

    @Test
    public void noAnswerWithinAMinute() throws Exception {
        Activity call = call("13916000019", "13916000020");
        // Main-looper time is moved 20 s and then 40 s more, 60 s in all. The hint text must show
        // at 20 s, and the no-answer text, finish and closed room must follow at 60 s.
        shadowOf(call.getMainLooper()).idleFor(Duration.ofSeconds(20));
        TextView middle = call.findViewById(R.id.avscc_master_audio_status_middle_tv);
        assertEquals("对方手机可能不在身边，建议稍后再次尝试", middle.getText().toString());

        shadowOf(call.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals("对方无应答", middle.getText().toString());
        assertTrue(CallHost.finished(call, 5000));
        assertTrue(Calls.closed(peer, roomId, me.getLogin()));
    }

    @Test
    public void thePeerSwitchingAVideoCallToAudio() throws Exception {
        Activity call = call("13916000021", "13916000022", 1);
        assertNotNull(call.findViewById(R.id.avscc_master_video_cancel_btn));
        assertEquals("[]", StandIn.blankButtons(call).toString());
        peer.imLogin();
        // Notification 206 arrives while the video call is still ringing. findViewById must then
        // return the audio cancel button and null for the video one, the session's media type must
        // drop from 1 to 0, and a toast must say so.
        peer.notify(me.getLogin(), 206, roomId);

        assertTrue(StandIn.idleUntil(() -> call.findViewById(R.id.avscc_master_audio_cancel_btn) != null, 10000));
        assertNull(call.findViewById(R.id.avscc_master_video_cancel_btn));
        assertEquals(0, SccChatEngineManager.getInstance().getSccChatSession().getMediaType());
        assertEquals("已切换到语音通话,请使用听筒接听", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVoiceCallFromTheChatsPlusMenu() throws Exception {
        // The call starts from the chat's plus menu instead of Calls.callPeer. The peer's
        // notification 201 must carry the roomId Calls.roomId() now holds, plus userInfo
        // containing my login.
        Activity call = fromChat("13916000023", "13916000024", "语音会议");
        assertEquals(SccP2PActivity.class, call.getClass());
        peer.imLogin();

        JsonObject invitation = peer.nextNotification(201);
        assertEquals(Calls.roomId(), invitation.get("roomId").getAsString());
        assertTrue(invitation.get("userInfo").toString().contains(me.getLogin()));
    }

    @Test
    public void decliningTheDataNetworkPromptLeavesLaterCallsRinging() throws Exception {
        // SccP2PService is bound before the video call from the chat. Cancelling the data-network
        // dialog must finish the screen within 1000 and clear the session.
        CallHost.bound(SccP2PService.class);
        Activity call = fromChat("13916000025", "13916000026", "视频会议");
        assertEquals(1, SccChatEngineManager.getInstance().getSccChatSession().getMediaType());
        // 数据网络提示：取消
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(CallHost.finished(call, 1000));
        assertNull(SccChatEngineManager.getInstance().getSccChatSession());

        CallPeer other = CallPeer.signIn("13916000027");
        JsonObject open = new JsonObject();
        open.addProperty("groupId", me.getLogin());
        open.addProperty("isVideo", 0);
        other.room("batchJoinRoom", open);
        Activity ringing = CallHost.follow(10000);
        assertEquals(SccP2PActivity.class, ringing.getClass());
        // A later incoming call from a third account must still open SccP2PActivity, with its
        // userId as the session's remote uid.
        assertEquals(other.userId, SccChatEngineManager.getInstance().getSccChatSession().getRemoteUid());
    }

    /** From the home screen I open the one-to-one chat with the peer and pick the item of its "+" menu; returns the call screen it starts. */
    private Activity fromChat(String peerPhone, String myPhone, String item) throws Exception {
        // Peer first, then me; the permissions in Constant.PERMISSIONS are granted to the
        // application before the chat opens.
        peer = CallPeer.signIn(peerPhone);
        me = StandIn.signIn(myPhone);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constant.PERMISSIONS);
        MessageChatActivity.startActivity(CallHost.home(), peer.userId, 1);
        // CallHost.start brings up the intent that was started. It is used twice: once for the
        // chat, then for the intent that AttachmentsTest.attach returns for the chosen menu item.
        Activity chat = CallHost.start(StandIn.nextStarted());
        return CallHost.start(AttachmentsTest.attach(chat, item));
    }

    private Activity call(String peerPhone, String myPhone) throws Exception {
        // Audio calls are media type 0, matching the 0 the session reports after the switch to
        // audio; video tests pass 1.
        return call(peerPhone, myPhone, 0);
    }

    private Activity call(String peerPhone, String myPhone, int mediaType) throws Exception {
        peer = CallPeer.signIn(peerPhone);
        me = StandIn.signIn(myPhone);
        Activity call = Calls.callPeer(me.getLogin(), me.getName(), peer, mediaType);
        // roomId is read from Calls only after callPeer, so every test that uses call has it set
        // before acting.
        roomId = Calls.roomId();
        return call;
    }
}
