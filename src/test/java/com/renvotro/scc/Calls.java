package com.renvotro.scc;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renvotro.scc.bean.SccUserInfo;
import com.renvotro.scc.control.SccChatEngineManager;
import com.renvotro.scc.group.SccGroupActivity;
import com.renvotro.scc.p2p.SccP2PActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Calls the signed-in user places from the home screen, as the chat screens start them. */
public final class Calls {

    private Calls() {
    }

    /** A call to the peer (mediaType 0 audio, 1 video, past the data-network prompt); returns the screen once its engine is in the room. */
    public static Activity callPeer(String me, String myName, CallPeer peer, int mediaType) {
        ArrayList<SccUserInfo> users = new ArrayList<>();
        users.add(new SccUserInfo(me, myName, ""));
        users.add(new SccUserInfo(peer.userId, "对方", ""));
        SccP2PActivity.startActivity(CallHost.home(), peer.userId, mediaType, 1, users);
        Activity call = CallHost.start(StandIn.nextStarted());
        if (mediaType == 1) {
            // 数据网络提示：继续
            ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        }
        assertTrue(StandIn.idleUntil(() -> SccChatEngineManager.getInstance().getSccChatSession().isJoinRoom(), 10000));
        return call;
    }

    /** A group call to the team with the member chosen (the chat screen adds me), past the data-network prompt. */
    public static Activity callGroup(String me, String myName, String tid, CallPeer member) {
        ArrayList<SccUserInfo> users = new ArrayList<>();
        users.add(new SccUserInfo(member.userId, "组员", ""));
        users.add(new SccUserInfo(me, myName, ""));
        SccGroupActivity.startActivity(CallHost.home(), tid, 0, 1, users);
        Activity call = CallHost.start(StandIn.nextStarted());
        // 数据网络提示：继续
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertTrue(StandIn.idleUntil(() -> SccChatEngineManager.getInstance().getSccChatSession().isJoinRoom(), 10000));
        return call;
    }

    public static String roomId() {
        return SccChatEngineManager.getInstance().getSccChatSession().getRoomId();
    }

    /** The peer comes into the call ("groupId": the caller or the team); returns its engine cursor once I am online. */
    public static long answer(CallPeer peer, String groupId) throws Exception {
        String roomId = roomId();
        assertEquals(200, peer.room("intoRoom", room(roomId, groupId)).get("status").getAsInt());
        long cursor = peer.engineJoin(roomId);
        assertTrue(StandIn.idleUntil(() -> SccChatEngineManager.getInstance().getSccStatus() == 11, 10000));
        return cursor;
    }

    /** Whether the backend ends the room (intoRoom answers 1004) within a few seconds of the app running. */
    public static boolean closed(CallPeer peer, String roomId, String groupId) {
        return StandIn.idleUntil(() -> {
            try {
                return peer.room("intoRoom", room(roomId, groupId)).get("status").getAsInt() == 1004;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 5000);
    }

    public static JsonObject room(String roomId, String groupId) {
        JsonObject o = new JsonObject();
        o.addProperty("roomId", roomId);
        o.addProperty("groupId", groupId);
        return o;
    }
}
