/*
 * Robolectric tests of the SccChatEngineManager instance driving the engine. join builds a video
 * SccChatSession, registers a listener that logs engine callbacks as strings in events, starts the
 * engine and joins the room. A second account, a CallPeer, joins the same engine room, and
 * engineEvents reports what it saw there from a cursor. The tests compare the local callback log
 * with the peer's view. After each test the listener is removed and CallHost.end runs.
 */
package tb.sccengine.scc;

import android.widget.FrameLayout;

import com.renreto.consciencehouse.StandIn;
import com.renvotro.scc.CallHost;
import com.renvotro.scc.CallPeer;
import com.renvotro.scc.bean.SccChatSession;
import com.renvotro.scc.control.SccChatEngineManager;
import com.renvotro.scc.listener.ISccEngineListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import tb.sccengine.scc.core.render.SccVideoContainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The engine as the calls drive it through SccChatEngineManager; the other device is played through the engine's room. */
@RunWith(RobolectricTestRunner.class)
public class SccEngineTest {

    /**
     * Set as the local SCC uid in join; the peer's events name this device by it, as in "leave
     * 123450001".
     */
    private static final int MY_UID = 123450001;

    /**
     * Only joins, disconnects, user joins and leaves, video and audio starts, and room leaves are
     * logged, in arrival order; the other callbacks add nothing, and index 1 is checked below.
     */
    private final List<String> events = new ArrayList<>();
    private final ISccEngineListener listener = new ISccEngineListener() {
        public void onJoinRoom(long room, int uid, int code) { events.add("joined " + room + " " + code); }
        public void onDisconnect(int err) { events.add("disconnect " + err); }
        public void onUserJoin(int uid, String name, String extra) { events.add("userJoin " + uid + " " + extra); }
        public void onUserLeave(int uid, int err) { events.add("userLeave " + uid); }
        public void onUserVideoStart(int uid, String source) { events.add("userVideo " + uid + " " + source); }
        public void onUserVideoStop(int uid, String source) { }
        public void onUserAudioStart(int uid) { events.add("userAudio " + uid); }
        public void onUserAudioVolumeIndication(int uid, int volume) { }
        public void onRecordVolumeIndication(int volume) { }
        public void onUserAudioStop(int uid) { }
        public void onNetworkQuality(int uid, int quality) { }
        public void onLeaveRoom(int reason) { events.add("left " + reason); }
    };
    private final SccChatEngineManager engine = SccChatEngineManager.getInstance();

    @After
    public void end() {
        engine.removeEngineDelegate(listener);
        CallHost.end();
    }

    @Test
    public void joiningReportsTheRoomAndItsUsersAndLeavingEndsIt() throws Exception {
        CallPeer other = CallPeer.signIn("13916000081");
        join("990001");
        // "joined 990001 0" means room 990001 reported with code 0.
        assertTrue(StandIn.idleUntil(() -> events.contains("joined 990001 0"), 5000));
        assertTrue(engine.getSccChatSession().isJoinRoom());

        long cursor = other.engineJoin("990001");
        assertTrue(StandIn.idleUntil(() -> events.contains("userAudio " + other.sccUid()), 5000));
        // Index 0 holds the joined entry, so the peer's userJoin, with its userId as extra, must
        // be the very next logged callback.
        assertEquals("userJoin " + other.sccUid() + " " + other.userId, events.get(1));

        engine.onExitVideo();
        // After onExitVideo, the peer's events since its cursor must be this one leave and nothing
        // else.
        assertEquals("[leave " + MY_UID + "]", other.engineEvents("990001", cursor, "leave " + MY_UID).toString());
    }

    @Test
    public void localAudioAndVideoSwitchesReachTheRoom() throws Exception {
        CallPeer other = CallPeer.signIn("13916000082");
        long cursor = other.engineJoin("990002");
        join("990002");
        assertTrue(StandIn.idleUntil(() -> events.contains("joined 990002 0"), 5000));

        assertEquals(0, engine.startAudio());
        assertTrue(engine.getSccChatSession().isOpenAudio());
        // Both calls return 0, but the first opens audio and the second closes it, so startAudio
        // toggles.
        assertEquals(0, engine.startAudio());
        assertFalse(engine.getSccChatSession().isOpenAudio());

        FrameLayout canvas = new FrameLayout(RuntimeEnvironment.getApplication());
        engine.addOrUpdateVideoCanvas(canvas, MY_UID, 2, "#80000000", "video-default");
        assertTrue(canvas.getChildAt(0) instanceof SccVideoContainer);
        engine.startVideo();
        assertTrue(engine.getSccChatSession().isOpenVideo());
        engine.removeVideoCanvas(canvas);
        // Adding a canvas puts an SccVideoContainer as its first child, and removing it leaves the
        // FrameLayout empty.
        assertEquals(0, canvas.getChildCount());

        // The peer joined before me, so it sees my join. These four events must be the only ones,
        // in this order; the canvas calls add none.
        List<String> seen = other.engineEvents("990002", cursor, "videoStart " + MY_UID);
        assertEquals("[join " + MY_UID + ", audioStart " + MY_UID + ", audioStop " + MY_UID + ", videoStart " + MY_UID + "]",
                seen.toString());
    }

    /** A video session in the room, the engine started and joining, as the call screens do. */
    private void join(String roomId) {
        SccChatSession session = new SccChatSession();
        session.setRoomType(1);
        session.setRoleType(1);
        session.setMediaType(1);
        session.setRoomId(roomId);
        session.setLocalUid("12345000100001");
        session.setLocalSccUid(MY_UID);
        session.setLocalDisplayName("我");
        // The session is set and the listener registered before initSccEngine and joinRoom, so the
        // joined callback cannot arrive before the listener is in place.
        engine.setSccChatSession(session);
        engine.registerEngineDelegate(listener);
        engine.initSccEngine();
        assertTrue(engine.joinRoom());
    }
}
