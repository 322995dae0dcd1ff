/*
 * Runs one study-group room through Robolectric on a 360x740 dp screen. The teacher's Peer creates
 * a group with the account under test as a member, finds the group's reading whose liveType is 1,
 * and posts liveOver with type 1 for it. The app then signs in again as the member and opens the
 * room through NewMessageChatActivity with type 2. The test checks the title and plan, the two
 * readings in the pager, that clicking the live card plays a URL containing "/live-" and the
 * reading id, and that a team message from the teacher reaches the chat list.
 */
package com.renreto.consciencehouse.activity.message;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ijk.widget.media.IjkVideoView;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.renreto.consciencehouse.activity.message.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A study group's chat room: its plan, today's readings, the teacher's live, the chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class StudyGroupRoomTest {

    /** What the app's shared player plays. */
    private static String player() {
        // The URI of the app-wide IjkVideoView instance, or null while nothing has been set to
        // play.
        return IjkVideoView.getInstance(HouseApplication.getContext()).getVideoURI();
    }

    @Test
    public void theRoomShowsThePlanPlaysTheTeachersLiveAndChats() throws Exception {
        // Clears the IM singleton that Robolectric keeps from any earlier test in the same
        // process.
        Peer.newProcess();
        // The member must exist before the teacher can add it by id. The app is signed in as the
        // member again before the room opens.
        String a = Peer.signInAs("13914000015", "甲八");
        Peer teacher = Peer.signIn("13800000002");
        String tid = teacher.api("newapp/studyPlan/createStudyGroup", "groupName", "论语学习小组",
                "userIds", a, "studyPlanId", "301", "studyPlanName", "论语百日读")
                .getAsJsonObject().get("tid").getAsString();
        // Keeps the last entry with liveType 1; it stays null if the group has none.
        String liveId = null;
        for (JsonElement e : teacher.apiGet("newapp/studyPlan/getIntroductionList", "groupId", tid)
                .getAsJsonObject().getAsJsonArray("getIntroductionDataList")) {
            if (e.getAsJsonObject().get("liveType").getAsInt() == 1) {
                liveId = e.getAsJsonObject().get("guideReadingId").getAsString();
            }
        }
        JsonObject start = new JsonObject();
        start.addProperty("liveId", liveId);
        start.addProperty("type", 1);
        teacher.api("newapp/studyPlan/liveOver", start);
        Peer.signInAs("13914000015", "甲八");

        // startActivity only asks the application to start the room; nextStarted takes that intent
        // and StandIn.start runs it.
        NewMessageChatActivity.startActivity(RuntimeEnvironment.getApplication(), tid, 2);
        Activity room = StandIn.start(StandIn.nextStarted());
        TextView plan = (TextView) room.findViewById(R.id.base_title_note_tx);
        assertTrue(StandIn.idleUntil(() -> "论语百日读".equals(plan.getText().toString()), 10000));
        assertEquals("论语学习小组", ((TextView) room.findViewById(R.id.base_title_tx)).getText().toString());

        // today's readings; the second is the teacher's live, which plays from its pull URL
        ViewPager readings = (ViewPager) room.findViewById(R.id.new_message_introduction_view_pager);
        assertTrue(StandIn.idleUntil(() -> readings.getAdapter() != null && readings.getAdapter().getCount() == 2, 5000));
        readings.setCurrentItem(1);
        // Holds the card found inside the lambda.
        View[] card = new View[1];
        assertTrue(StandIn.idleUntil(() -> {
            // The pager's children are not in page order, so the live card is found by its text
            // and not by index.
            for (int i = 0; i < readings.getChildCount(); i++) {
                if (texts(readings.getChildAt(i)).contains("导师直播答疑")) {
                    card[0] = readings.getChildAt(i).findViewById(R.id.chat_introduction_rl);
                }
            }
            return card[0] != null;
        }, 5000));
        // The card's texts as Views.texts joins them, each followed by "|".
        assertEquals("导师直播答疑|李华|", texts(card[0]));
        card[0].performClick();
        String pull = "/live-" + liveId;
        boolean plays = StandIn.idleUntil(() -> player() != null && player().contains(pull), 5000);
        // The player's URI is the failure message, so a wrong URL shows what played instead.
        assertTrue(player(), plays);

        // the chat tab, while the live plays: the teacher's message comes in
        teacher.sendText(tid, true, "今晚九点半直播答疑");
        RecyclerView list = (RecyclerView) room.findViewById(R.id.message_chat_recycle_view);
        assertTrue(StandIn.idleUntil(() -> texts(list).contains("今晚九点半直播答疑"), 10000));
    }
}
