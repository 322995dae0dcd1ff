/*
 * Tests that a call hidden into the floating window lives on under a call service and ends there.
 * Each test binds the service with CallHost.bound before placing the call, so the app's bind finds
 * a created instance and its binder. It then places and answers the call through Calls and hides
 * the screen. After that it either lets the peer hang up and waits for the engine session to
 * clear, the window to go and the backend to close the room, or it taps the window to get the
 * screen back. The fields me and peer are set while the call is placed and read by the assertions.
 */
package com.renvotro.scc;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.bean.user.model.UserInfoBean;
import com.renvotro.scc.control.SccChatEngineManager;
import com.renvotro.scc.floatwindow.SccFloatWindowManager;
import com.renvotro.scc.group.SccGroupService;
import com.renvotro.scc.p2p.SccP2PActivity;
import com.renvotro.scc.p2p.SccP2PService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A call goes on in the floating window, kept by the call service, which ends it there. */
@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {

    /**
     * The app's signed-in user; in the one-to-one test its login is also the group id the backend
     * files the room under.
     */
    private UserInfoBean me;
    /**
     * The other account, signed in through the app's own calls but never stored as the app's user.
     */
    private CallPeer peer;

    @Before
    public void overlayAllowed() {
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void end() {
        // Records the uptime for the next test's home(), destroys the screens still started, ends
        // a call the engine manager still holds and destroys the bound services. Without it the
        // process-wide call state would carry into the next test.
        CallHost.end();
    }

    @Test
    public void thePeerHangingUpEndsTheCallInTheFloatingWindow() throws Exception {
        CallHost.bound(SccP2PService.class);
        Activity call = connected("13916000071", "13916000072");
        // Read while the session exists: once the call ends, getSccChatSession returns null and
        // this would fail.
        String roomId = Calls.roomId();

        // The hide button moves the call into the floating window. finished waits up to 1 s for
        // the screen to finish, then takes it through onDestroy so it lets go of the call state.
        call.findViewById(R.id.avscc_master_audio_hide_iv).performClick();
        assertTrue(CallHost.finished(call, 1000));
        assertNotNull(SccFloatWindowManager.getInstance().getFloatWindowView());
        // Only the engine leave is sent here, with no backend exitRoom as in the group test.
        peer.engineLeave(roomId);

        // With no screen open, the session clearing shows that the service, not an activity, ended
        // the call.
        assertTrue(StandIn.idleUntil(() -> SccChatEngineManager.getInstance().getSccChatSession() == null, 10000));
        assertNull(SccFloatWindowManager.getInstance().getFloatWindowView());
        // Polls intoRoom for up to 5 s until it answers 1004; for a one-to-one call the room is
        // filed under the caller's login.
        assertTrue(Calls.closed(peer, roomId, me.getLogin()));
    }

    @Test
    public void tappingTheFloatingWindowReturnsToTheCall() throws Exception {
        CallHost.bound(SccP2PService.class);
        Activity call = connected("13916000073", "13916000074");
        call.findViewById(R.id.avscc_master_audio_hide_iv).performClick();
        assertTrue(CallHost.finished(call, 1000));

        View window = SccFloatWindowManager.getInstance().getFloatWindowView().getFloatView();
        // a tap while offline does nothing, and the window still answers once back online
        ConnectivityManager network = (ConnectivityManager) SccFloatWindowManager.getInstance().getFloatWindowView()
                .mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the real network can be restored after the offline tap.
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the device look offline to the window's context.
        shadowOf(network).setActiveNetworkInfo(null);
        tap(window);
        assertNull(StandIn.nextStarted());
        shadowOf(network).setActiveNetworkInfo(online);
        tap(window);
        // The online tap has already asked for the screen, so its intent is started directly
        // instead of going through follow.
        Activity back = CallHost.start(StandIn.nextStarted());

        assertEquals(SccP2PActivity.class, back.getClass());
        assertNull(SccFloatWindowManager.getInstance().getFloatWindowView());
        // The audio controls and the running timer being visible show a call that is connected,
        // not one that is ringing.
        assertEquals(View.VISIBLE, back.findViewById(R.id.avscc_master_audio_control_ll).getVisibility());
        assertEquals(View.VISIBLE, back.findViewById(R.id.avscc_master_audio_time_tv).getVisibility());
    }

    /**
     * A press and release at the same point (10, 10), 50 ms apart, stamped with the current
     * uptime.
     */
    private static void tap(View window) {
        // uptimeMillis has been moved past the last test's by home(), so these event times do not
        // start near 0.
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void aGroupCallEndsInTheFloatingWindowWhenEveryoneHasLeft() throws Exception {
        // The group call is kept by its own service class, so that one is bound instead.
        CallHost.bound(SccGroupService.class);
        peer = CallPeer.signIn("13916000075");
        me = StandIn.signIn("13916000076");
        String tid = peer.studyGroup(me.getLogin());
        Activity call = Calls.callGroup(me.getLogin(), me.getName(), tid, peer);
        String roomId = Calls.roomId();
        Calls.answer(peer, tid);

        call.findViewById(R.id.avscc_group_master_hide_iv).performClick();
        assertTrue(CallHost.finished(call, 1000));
        assertNotNull(SccFloatWindowManager.getInstance().getFloatWindowView());
        // Both the backend exit and the engine leave are sent before the test expects the call to
        // end.
        peer.room("exitRoom", Calls.room(roomId, tid));
        peer.engineLeave(roomId);

        assertTrue(StandIn.idleUntil(() -> SccChatEngineManager.getInstance().getSccChatSession() == null, 10000));
        assertNull(SccFloatWindowManager.getInstance().getFloatWindowView());
        // For a group call the room is filed under the team id rather than a login.
        assertTrue(Calls.closed(peer, roomId, tid));
    }

    private Activity connected(String peerPhone, String myPhone) throws Exception {
        peer = CallPeer.signIn(peerPhone);
        me = StandIn.signIn(myPhone);
        Activity call = Calls.callPeer(me.getLogin(), me.getName(), peer, 0);
        Calls.answer(peer, me.getLogin());
        return call;
    }
}
