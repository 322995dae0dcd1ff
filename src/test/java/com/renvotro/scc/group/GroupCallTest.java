/*
 * Tests group calls in a study group's IM team, with the other members played by CallPeer accounts
 * over the backend, the IM cloud and the engine. In callGroup the app's user calls the team as
 * master through Calls. In invited a member opens the room with batchJoinRoom and CallHost.follow
 * starts the invited screen. The tests check a hang-up against the member's engine events and the
 * backend's group record, inviting a third account through the member picker, accepting an
 * invitation, the master cancelling, a member refusing, and the group chat's voice-call entry
 * opening the picker. The fields are filled by the helpers and read by the tests.
 */
package com.renvotro.scc.group;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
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
import com.renvotro.scc.bean.SccGroupInfo;
import com.renvotro.scc.choose.ChooseGroupActivity;
import com.renvotro.scc.choose.ChooseGroupAdapter;
import com.renvotro.scc.control.SccChatEngineManager;
import com.renvotro.scc.p2p.SccUserUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group calls in a study group's IM team; the other members are played through the server. */
@RunWith(RobolectricTestRunner.class)
public class GroupCallTest {

    /**
     * The app's signed-in user, set by a helper or at the start of a test.
     */
    private UserInfoBean me;
    /**
     * The other account; it creates the study group, so it leads the team.
     */
    private CallPeer member;
    /**
     * The IM team id that studyGroup returns; group calls are filed under it.
     */
    private String tid;
    /**
     * Read from the session in callGroup, or from the batchJoinRoom answer in invited.
     */
    private String roomId;

    @After
    public void end() {
        CallHost.end();
    }

    @Test
    public void aGroupCallAnsweredThenHungUp() throws Exception {
        Activity call = callGroup("13916000051", "13916000052");
        // The member's engine cursor, so that later reads only see events after its join.
        long cursor = Calls.answer(member, tid);
        // No blank buttons are expected once the call is connected.
        assertEquals("[]", StandIn.blankButtons(call).toString());

        call.findViewById(R.id.avscc_group_master_hungup_iv).performClick();
        TextView hint = call.findViewById(R.id.avscc_group_master_bottom_hint_tv);
        // Checked straight after the click without idling, so the hint has to be set inside the
        // click itself.
        assertEquals("通话结束", hint.getText().toString());
        assertTrue(CallHost.finished(call, 5000));
        // Polls the member's engine events for up to 10 s for this device's leave, named by the
        // local engine uid.
        assertTrue(member.engineSaw(roomId, cursor, "leave " + SccUserUtil.getLocalSccUid()));
        JsonObject held = member.groupCall(tid);
        // The backend still holds the call with just the member, and my login is gone from it.
        assertEquals(1, held.get("userCount").getAsInt());
        assertFalse(held.toString().contains(me.getLogin()));
    }

    @Test
    public void invitingMoreThroughTheMemberPicker() throws Exception {
        CallPeer third = CallPeer.signIn("13916000053");
        // Logged in to IM before the call, so the notification the app sends it can be read back.
        third.imLogin();
        Activity call = callGroup("13916000054", "13916000055", third.userId);
        Calls.answer(member, tid);

        call.findViewById(R.id.avscc_group_master_add_iv).performClick();
        // Kept so the picker's result can be handed back against the same intent.
        Intent pick = StandIn.nextStarted();
        Activity picker = CallHost.start(pick);
        RecyclerView list = picker.findViewById(R.id.list_view);
        // The list fills asynchronously, so the tick is retried while the app runs, for up to 10
        // s.
        assertTrue(StandIn.idleUntil(() -> tick(list, third.userId), 10000));
        picker.findViewById(R.id.tv_right_btn).performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not return the picker's result on its own; this delivers it to the call
        // screen for the intent that started the picker.
        shadowOf(call).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Waits for a type 209 notification on the third account, then checks that it names this
        // room and lists that account.
        JsonObject added = third.nextNotification(209);
        assertEquals(roomId, added.get("roomId").getAsString());
        assertTrue(added.get("userInfo").toString().contains(third.userId));
    }

    @Test
    public void aMemberAcceptsAnInvitation() throws Exception {
        Activity call = invited("13916000056", "13916000057");
        long cursor = member.engineJoin(roomId);
        call.findViewById(R.id.avscc_group_slave_accept_btn).performClick();

        View time = call.findViewById(R.id.avscc_group_slave_time_tv);
        // The call timer appears only once the accepted call is running.
        assertTrue(StandIn.idleUntil(() -> time.getVisibility() == View.VISIBLE, 10000));
        assertEquals("[]", StandIn.blankButtons(call).toString());
        assertTrue(member.engineSaw(roomId, cursor, "join " + SccUserUtil.getLocalSccUid()));
        // Two in the backend's record: the member and me.
        assertEquals(2, member.groupCall(tid).get("userCount").getAsInt());
    }

    @Test
    public void theMasterCancelling() throws Exception {
        Activity call = invited("13916000058", "13916000059");
        // cleanRoom with isCancel 1 stands for the master withdrawing the invitation.
        JsonObject clean = Calls.room(roomId, tid);
        clean.addProperty("isCancel", 1);
        member.room("cleanRoom", clean);

        TextView hint = call.findViewById(R.id.avscc_group_slave_bottom_hint_tv);
        assertTrue(StandIn.idleUntil(() -> "通话已取消".equals(hint.getText().toString()), 10000));
        assertTrue(CallHost.finished(call, 5000));
    }

    @Test
    public void aMemberRefusing() throws Exception {
        callGroup("13916000060", "13916000061");
        // The member leaves the room without ever having joined the call.
        member.room("exitRoom", Calls.room(roomId, tid));

        // Keeps the last entry whose userId is the member's; if none matches it stays null and the
        // method reference below throws a NullPointerException.
        SccGroupInfo refused = null;
        for (SccGroupInfo info : SccChatEngineManager.getInstance().getSccGroupInfoList()) {
            refused = member.userId.equals(info.getUserId()) ? info : refused;
        }
        // isBusy is polled while the app processes the member's exit.
        assertTrue(StandIn.idleUntil(refused::isBusy, 10000));
    }

    @Test
    public void aGroupChatsVoiceCallOpensTheMemberPicker() throws Exception {
        member = CallPeer.signIn("13916000062");
        me = StandIn.signIn("13916000063");
        tid = member.studyGroup(me.getLogin());
        // Grants Constant.PERMISSIONS up front, so the chat screen runs with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constant.PERMISSIONS);
        MessageChatActivity.startActivity(CallHost.home(), tid, 2);
        Activity chat = CallHost.start(StandIn.nextStarted());

        // Picks the voice-call entry from the chat screen's attachment panel by its label.
        AttachmentsTest.attach(chat, "语音会议");
        assertEquals(ChooseGroupActivity.class, CallHost.follow(10000).getClass());
    }

    /** I call the group with the member (and others in the team) chosen. */
    private Activity callGroup(String memberPhone, String myPhone, String... others) throws Exception {
        // The member leads the team; my login comes first, then any others passed in.
        member = CallPeer.signIn(memberPhone);
        me = StandIn.signIn(myPhone);
        List<String> team = new ArrayList<>();
        team.add(me.getLogin());
        Collections.addAll(team, others);
        tid = member.studyGroup(team.toArray(new String[0]));
        Activity call = Calls.callGroup(me.getLogin(), me.getName(), tid, member);
        // Read once Calls.callGroup has seen the engine join, so the session exists.
        roomId = Calls.roomId();
        return call;
    }

    /** The member opens a group call in which I am invited; the invitation opens my screen. */
    private Activity invited(String memberPhone, String myPhone) throws Exception {
        member = CallPeer.signIn(memberPhone);
        me = StandIn.signIn(myPhone);
        tid = member.studyGroup(me.getLogin());
        CallHost.home();
        JsonObject open = new JsonObject();
        open.addProperty("groupId", tid);
        open.addProperty("type", 2);
        JsonArray users = new JsonArray();
        JsonObject user = new JsonObject();
        user.addProperty("userId", me.getLogin());
        users.add(user);
        open.add("userInfo", users);
        // The backend answers with the room it opened, taken from the body's roomId.
        roomId = member.room("batchJoinRoom", open).getAsJsonObject("body").get("roomId").getAsString();
        return CallHost.follow(10000);
    }

    /** Ticks the member's box in the picker's list once the list shows the member. */
    private static boolean tick(RecyclerView list, String userId) {
        // Only rows currently laid out are children, so the member may not be found until the list
        // has drawn it.
        ChooseGroupAdapter adapter = (ChooseGroupAdapter) list.getAdapter();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Adapter positions count the header rows, so they are subtracted: with one header,
            // adapter position 3 is data index 2.
            int position = list.getChildAdapterPosition(row) - adapter.getHeaderLayoutCount();
            // The bounds check skips header and footer rows, whose index falls outside the data
            // list.
            if (position >= 0 && position < adapter.getData().size()
                    && userId.equals(adapter.getData().get(position).getFriendId())) {
                // The checkbox id comes from the SDK's R class, not the app's.
                row.findViewById(com.sdk.R.id.checkbox).performClick();
                return true;
            }
        }
        // False lets idleUntil run the app and try again.
        return false;
    }
}
