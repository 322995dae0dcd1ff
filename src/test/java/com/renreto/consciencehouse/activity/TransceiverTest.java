/*
 * Drives the home tab's radio button through to the schedule screen and checks that it plays the
 * programme the test itself picks from the server's schedule. onAir repeats the selection rule on
 * its own, and view both bumps and reads a listener count. The test compares the screen's player,
 * title and listener count with those expectations, then opens the programme list. The expected
 * programme and the base count are read before the screen opens, so the screen's own count shows
 * up as a difference.
 */
package com.renreto.consciencehouse.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ijk.widget.media.IjkVideoView;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.bean.TransceiverBean;
import com.renreto.consciencehouse.bean.contentdetails.Contentlmpl;
import com.renreto.consciencehouse.fragment.HomeFeedTest;
import com.renreto.consciencehouse.utils.VeDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.callback.ElroLorResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The radio button on the home tab opens the schedule, which plays the programme on air. */
@RunWith(RobolectricTestRunner.class)
public class TransceiverTest {

    @Before
    public void server() {
        StandIn.startServer();
        StandIn.playsMedia();
    }

    /** Counts one more listener of the programme and answers the server's count. */
    private static double view(String id) {
        AtomicReference<Object> answer = new AtomicReference<>();
        // Each call counts a listener and also returns the new total, so even reading the count
        // raises it by one; the arguments 2 and 3 are passed as they stand.
        Contentlmpl.multifunction(id, 2, 3, StandIn.into(answer));
        // The body is read as a map whose "views" entry is cast to Double, so the JSON number must
        // come back as a double.
        return (Double) ((Map<?, ?>) ((ElroLorResult<?>) StandIn.await(answer)).body).get("views");
    }

    /** By the server's schedule and clock: of the programmes on air, the one of the highest weight. */
    private static TransceiverBean onAir() {
        AtomicReference<Object> answer = new AtomicReference<>();
        Contentlmpl.getProgramList(1, StandIn.<ArrayList<TransceiverBean>>into(answer));
        TransceiverBean best = null;
        for (TransceiverBean p : StandIn.<ArrayList<TransceiverBean>>await(answer)) {
            // Each programme carries its own current time from the server, so the window is judged
            // by the server's clock, not the test machine's.
            long now = VeDate.strToDateLong(p.getNowTime());
            // Both bounds are strict, so a programme that begins or ends exactly now is not on
            // air; on equal weights the earlier one in the list stays, since only a greater weight
            // replaces best.
            if (VeDate.strToDateLong(p.getBeginTime()) < now && now < VeDate.strToDateLong(p.getEndTime())
                    && (best == null || p.getSchedulingWeight() > best.getSchedulingWeight())) {
                best = p;
            }
        }
        // Null when nothing is on air, in which case the test fails at getPlayListId.
        return best;
    }

    @Test
    public void theProgrammeOnAirWithTheHighestWeightPlays() throws Exception {
        StandIn.signIn("13912000003");
        TransceiverBean expected = onAir();
        double views = view(expected.getPlayListId());
        Activity home = HomeFeedTest.home(1);
        home.findViewById(R.id.btn_transceiver).performClick();
        TransceiverActivity radio = (TransceiverActivity) StandIn.follow(5000);

        IjkVideoView player = IjkVideoView.getInstance(radio);
        assertTrue(StandIn.idleUntil(() -> player.isPlaying(), 15000));
        assertEquals(expected.getPlayListId(), radio.transceiverBean.getPlayListId());
        assertEquals(expected.getUrl(), player.getVideoURI());
        assertEquals(expected.getTopicName(), ((TextView) radio.findViewById(R.id.tv_title)).getText().toString());
        // the screen counts one listener beside playing, and ignores the answer; each look here counts one more
        int[] looks = {0};
        // Worked count: if views was 10 after the first read, the screen adds 1 and the first look
        // adds 1, so the first poll expects 12 and the second 13; looks grows on every poll, so a
        // late count from the screen still matches.
        assertTrue(StandIn.idleUntil(() -> view(expected.getPlayListId()) == views + ++looks[0] + 1, 5000));

        radio.findViewById(R.id.btn_program).performClick();
        // The list view may not exist until the programme list is shown, so it is checked for null
        // before the cast.
        assertTrue(StandIn.idleUntil(() -> radio.findViewById(R.id.list_view) != null
                && ((RecyclerView) radio.findViewById(R.id.list_view)).getAdapter().getItemCount() == 3, 5000));
    }
}
