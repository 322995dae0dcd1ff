/*
 * Covers TeacherMessageChatActivity as the teacher, with a Peer watching the server. The first
 * test opens yesterday's live reading of plan 301. It starts the push, so livePull reports status
 * 2, then stops it through the confirm dialog, so the status becomes 4 and the pull URL names a
 * replay. Next it destroys the room and checks that its "message-loader" thread is gone. Last it
 * reopens the reading with the replay URL and checks the player loads it. The second test swaps
 * the app's token before opening the room and expects the network-error toast.
 */
package com.renreto.consciencehouse.activity.message;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ijk.widget.media.IjkVideoView;
import com.renreto.consciencehouse.Constant;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import retrofit.ToKenUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher's live-teaching room: push address, start and stop of the push, the replay. */
@RunWith(RobolectricTestRunner.class)
public class TeacherLiveTest {

    /** The reading of the plan that is the teacher's live, on the day: {id, beginTimeInfo}. */
    private static String[] teachersLive(Peer teacher, String day) throws Exception {
        // Answers the first reading of the day whose liveType is 1 and whose id starts with
        // "g301-", the plan passed to the room. An empty day is sent as it is; the first test uses
        // it to learn the server's current day. Fails if there is no such reading.
        for (JsonElement e : teacher.apiGet("newapp/studyPlan/introductionList", "queryTime", day)
                .getAsJsonObject().getAsJsonArray("getIntroductionDataList")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("liveType").getAsInt() == 1 && r.get("guideReadingId").getAsString().startsWith("g301-")) {
                return new String[]{r.get("guideReadingId").getAsString(), r.get("beginTimeInfo").getAsString()};
            }
        }
        throw new AssertionError("no live reading on " + day);
    }

    /**
     * The live's state on the server: its status and pullFlowUrl.
     */
    private static JsonObject pull(Peer teacher, String id) throws Exception {
        return teacher.apiGet("newapp/studyPlan/livePull", "liveId", id).getAsJsonObject();
    }

    @Test
    public void theTeacherPushesStopsAndTheReplayPlays() throws Exception {
        Peer.newProcess();
        // Permissions are granted before the room opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constant.PERMISSIONS);
        Peer teacher = Peer.signIn("13800000002");
        // yesterday's reading (its start time is past): the day before the server's today
        String today = teachersLive(teacher, "")[1].substring(0, 10);
        String yesterday = LocalDate.parse(today).minusDays(1).format(DateTimeFormatter.ISO_LOCAL_DATE);
        String[] live = teachersLive(teacher, yesterday);

        // Loader threads left by other rooms are counted first, so later checks compare against
        // this count and not against zero.
        long loaders = loaderThreads();
        TeacherMessageChatActivity.startActivity(RuntimeEnvironment.getApplication(), live[0], "301", "论语百日读",
                live[1], null, false);
        // A controller is kept so the room can later be paused, stopped and destroyed in order.
        ActivityController<TeacherMessageChatActivity> controller = StandIn.setup(TeacherMessageChatActivity.class, StandIn.nextStarted());
        Activity room = controller.get();
        ViewPager pages = (ViewPager) room.findViewById(R.id.new_message_view_pager);
        // The room is ready once the pager has an adapter and one more loader thread runs than
        // before.
        assertTrue(StandIn.idleUntil(() -> pages.getAdapter() != null && loaderThreads() > loaders, 10000));
        assertEquals("论语百日读", ((TextView) room.findViewById(R.id.plan_name_tx)).getText().toString());
        assertEquals("[]", StandIn.blankButtons(room).toString());

        room.findViewById(R.id.start_plan_img).performClick();
        TextView state = (TextView) room.findViewById(R.id.start_plan_tx);
        // The label changes at once on the click; the server's status is polled after.
        assertEquals("结束直播", state.getText().toString());
        assertTrue(StandIn.idleUntil(() -> {
            try {
                return pull(teacher, live[0]).get("status").getAsInt() == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 5000));

        // stopping asks first; "结束直播" ends it and the recording becomes the replay
        room.findViewById(R.id.start_plan_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(StandIn.idleUntil(() -> {
            try {
                return pull(teacher, live[0]).get("status").getAsInt() == 4;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 5000));
        String replay = pull(teacher, live[0]).get("pullFlowUrl").getAsString();
        assertTrue(replay, replay.contains("replay-" + live[0]));
        // leaving the room lets its chat history loader's thread go
        controller.pause().stop().destroy();
        // Destroying the room must bring the count of loader threads back to what it was before
        // the room opened.
        assertTrue(StandIn.idleUntil(() -> loaderThreads() == loaders, 5000));

        // the past live opens as a replay and plays it
        TeacherMessageChatActivity.startActivity(RuntimeEnvironment.getApplication(), live[0], "301", "论语百日读",
                "", replay, false);
        Activity past = StandIn.start(StandIn.nextStarted());
        assertEquals("往期直播", ((TextView) past.findViewById(R.id.base_title_tx)).getText().toString());
        assertEquals("[]", StandIn.blankButtons(past).toString());
        past.findViewById(R.id.new_message_chat_play_or_pause_iv).performClick();
        assertTrue(StandIn.idleUntil(() -> replay.equals(IjkVideoView.getInstance(HouseApplication.getContext()).getVideoURI()), 5000));
    }

    /**
     * Counts the live threads named exactly "message-loader".
     */
    private static long loaderThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("message-loader")).count();
    }

    @Test
    public void aPushAddressThatCannotBeHadIsReported() throws Exception {
        Peer.newProcess();
        Peer teacher = Peer.signIn("13800000002");
        String[] live = teachersLive(teacher, "");
        // The Peer already holds its own token, so only the app's calls use the bad one.
        ToKenUtil.saveToken("expired-token");
        TeacherMessageChatActivity.startActivity(RuntimeEnvironment.getApplication(), live[0], "301", "论语百日读",
                live[1], null, false);
        StandIn.start(StandIn.nextStarted());
        assertTrue(StandIn.idleUntil(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}
