/*
 * Tests how invitations from another account reach the app: that account opens a room through the
 * backend's batchJoinRoom, the home screen's observer takes the notification, and CallHost.follow
 * starts the screen the app asks for. The tests check the screen class and the session it sets up,
 * the caller cancelling, a second invitation while a call is already ringing, a group invitation,
 * and a notification 70 s old that must not ring while a fresh one does. The field me holds the
 * signed-in login and is read as the callee and as the one-to-one group id.
 */
package com.renvotro.scc.customnotification;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.Cloud;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renvotro.scc.CallHost;
import com.renvotro.scc.CallPeer;
import com.renvotro.scc.control.SccChatEngineManager;
import com.renvotro.scc.group.SccGroupActivity;
import com.renvotro.scc.p2p.SccP2PActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Invitations another account sends reach the home screen's observer and open the call screens. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    /**
     * Set by invited or at the start of a test; it is the callee id and the one-to-one group id.
     */
    private String me;

    @After
    public void end() {
        // Clears the screens, the call still held and the services, so the singleton engine
        // manager starts the next test empty.
        CallHost.end();
    }

    @Test
    public void anAudioInvitationOpensTheCallScreen() throws Exception {
        CallPeer caller = invited("13916000031", "13916000032");
        // Runs the app for up to 10 s until the invitation asks for a screen, then starts it.
        Activity call = CallHost.follow(10000);

        assertEquals(SccP2PActivity.class, call.getClass());
        // The session should name the caller as its remote uid with role type 0, and the accept
        // button marks the ringing side's screen.
        assertEquals(0, SccChatEngineManager.getInstance().getSccChatSession().getRoleType());
        assertEquals(caller.userId, SccChatEngineManager.getInstance().getSccChatSession().getRemoteUid());
        assertEquals(View.VISIBLE, call.findViewById(R.id.avscc_slave_audio_accept_btn).getVisibility());
    }

    @Test
    public void theCallerCancellingClosesTheScreen() throws Exception {
        CallPeer caller = invited("13916000033", "13916000034");
        Activity call = CallHost.follow(10000);
        JsonObject close = new JsonObject();
        close.addProperty("roomId", SccChatEngineManager.getInstance().getSccChatSession().getRoomId());
        close.addProperty("isCancel", 1);
        close.addProperty("isUserJoin", false);
        close.addProperty("toUserId", me);
        caller.room("closeRoom", close);

        TextView middle = call.findViewById(R.id.avscc_slave_audio_status_middle_tv);
        // Waits for the status line to show the cancel text, then gives the screen 5 s to finish.
        assertTrue(StandIn.idleUntil(() -> "对方已取消".equals(middle.getText().toString()), 10000));
        assertTrue(CallHost.finished(call, 5000));
    }

    @Test
    public void anInvitationDuringACallIsAnsweredBusy() throws Exception {
        invited("13916000035", "13916000036");
        CallHost.follow(10000);
        String roomId = SccChatEngineManager.getInstance().getSccChatSession().getRoomId();
        // A third account, logged in to IM so that notifications sent to it can be read back.
        CallPeer other = CallPeer.signIn("13916000037");
        other.imLogin();
        other.room("batchJoinRoom", p2p(me));

        // Polls the third account's IM events on a background thread while the main looper keeps
        // running, until a notification of type 210 arrives.
        JsonObject busy = other.nextNotification(210);
        // The reply carries the room of the call already ringing, not a new room.
        assertEquals(roomId, busy.get("roomId").getAsString());
        // The second invitation must not ask for another screen.
        assertEquals(null, StandIn.nextStarted());
    }

    @Test
    public void aGroupInvitationOpensTheGroupCall() throws Exception {
        CallPeer master = CallPeer.signIn("13916000038");
        me = StandIn.signIn("13916000039").getLogin();
        String tid = master.studyGroup(me);
        // The observer that takes invitations lives on the home screen, so it has to be started
        // before the room opens.
        CallHost.home();
        JsonObject open = new JsonObject();
        open.addProperty("groupId", tid);
        // Type 2 with the invited users listed, where the one-to-one body uses type 1 with the
        // callee as group id.
        open.addProperty("type", 2);
        JsonArray users = new JsonArray();
        users.add(user(me));
        open.add("userInfo", users);
        master.room("batchJoinRoom", open);

        Activity call = CallHost.follow(10000);
        assertEquals(SccGroupActivity.class, call.getClass());
        // The session id is the team id, and the master is the account that opened the room.
        assertEquals(tid, SccChatEngineManager.getInstance().getSccChatSession().getSessionId());
        assertEquals(master.userId, SccChatEngineManager.getInstance().getSccChatSession().getMasterUserInfo().getUserId());
    }

    @Test
    public void onlyAnInvitationFromTheLastMinuteRings() throws Exception {
        CallPeer caller = CallPeer.signIn("13916000040");
        me = StandIn.signIn("13916000041").getLogin();
        CallHost.home();

        // taken by the IM cloud 70 s ago, while this device was offline
        Cloud.emit(Cloud.CUSTOM_NOTIFICATION, invitation(caller.userId, System.currentTimeMillis() - 70000));
        assertFalse(StandIn.idleUntil(() -> StandIn.nextStarted() != null, 1000));

        // The same invitation stamped now must ring within 5 s.
        Cloud.emit(Cloud.CUSTOM_NOTIFICATION, invitation(caller.userId, System.currentTimeMillis()));
        assertEquals(SccP2PActivity.class, CallHost.follow(5000).getClass());
    }

    /** A one-to-one audio invitation (201) from the caller to me, as the IM cloud hands it on. */
    private CustomNotification invitation(String caller, long time) {
        // Caller first, then me in userInfo, with my login as group id, as a one-to-one invitation
        // is addressed.
        JsonObject content = new JsonObject();
        content.addProperty("msgType", 201);
        content.addProperty("roomId", "900001");
        content.addProperty("groupId", me);
        JsonArray users = new JsonArray();
        users.add(user(caller));
        users.add(user(me));
        content.add("userInfo", users);
        JsonObject n = new JsonObject();
        n.addProperty("sessionId", caller);
        n.addProperty("sessionType", "P2P");
        n.addProperty("fromAccount", caller);
        n.addProperty("content", content.toString());
        n.addProperty("time", time);
        // Gson fills the CustomNotification fields that carry these names straight from the JSON
        // object.
        return new Gson().fromJson(n, CustomNotification.class);
    }

    /** I am signed in on the home screen, and the caller opens a one-to-one audio call to me. */
    private CallPeer invited(String callerPhone, String myPhone) throws Exception {
        CallPeer caller = CallPeer.signIn(callerPhone);
        me = StandIn.signIn(myPhone).getLogin();
        CallHost.home();
        // Opens a one-to-one audio room to me; the invitation then reaches the home screen started
        // above.
        caller.room("batchJoinRoom", p2p(me));
        return caller;
    }

    /**
     * The one-to-one body: the callee as groupId, type 1 and isVideo 0.
     */
    private static JsonObject p2p(String callee) {
        JsonObject open = new JsonObject();
        open.addProperty("groupId", callee);
        open.addProperty("type", 1);
        open.addProperty("isVideo", 0);
        return open;
    }

    private static JsonObject user(String id) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", id);
        return u;
    }
}
