/*
 * Tests the floating mini-player that FloatPlayerManager holds as a singleton, while
 * IjkVideoView.getInstance supplies the player that the float and the screens share. A course
 * lesson started from CourseChapterActivity goes straight into the float. It plays on into the
 * next lesson once the main looper's clock passes the media's end, and a tap on the float's title
 * opens CourseDetailsActivity. A playing content page floats on back only once the overlay
 * permission is set, and a tap returns to it. Setup starts the server and StandIn's media
 * playback; teardown hides the float after each test.
 */
package com.renreto.consciencehouse.view.floatwindow;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ijk.widget.media.IjkVideoView;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.ContentDetailsActivity;
import com.renreto.consciencehouse.activity.course.CourseChapterActivity;
import com.renreto.consciencehouse.activity.course.CourseDetailsActivity;
import com.renreto.consciencehouse.bean.CourseClassHeadBean;
import com.renreto.consciencehouse.bean.FloatPlayerBean;
import com.renreto.consciencehouse.bean.RecommendBean;
import com.renreto.consciencehouse.bean.studytask.StudyTaskImpl;
import com.renreto.consciencehouse.fragment.CourseHomeTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The floating mini-player over other screens, with the one shared player. */
@RunWith(RobolectricTestRunner.class)
public class FloatPlayerTest {

    @Before
    public void server() {
        StandIn.startServer();
        StandIn.playsMedia();
        // A new process: no floating view left from an earlier test's application.
        FloatPlayerManager.getInstance().clear();
    }

    @After
    public void closeTheFloat() {
        // The manager outlives each activity, so the float is hidden after every test whatever its
        // outcome.
        FloatPlayerManager.getInstance().hideFloatPlayerView();
    }

    /** A short tap on the floating window, on its title. */
    private static void tap(FloatPlayerView view) {
        View title = view.findViewById(R.id.float_player_title_tv);
        int[] at = new int[2];
        int[] origin = new int[2];
        title.getLocationInWindow(at);
        view.getLocationInWindow(origin);
        // Turns the title's window position into coordinates relative to the float view and aims
        // at the title's centre. For example, a title at (40,100) in a view at (10,80), 200 wide
        // and 30 high, gives x = 40 - 10 + 100 = 130 and y = 100 - 80 + 15 = 35.
        float x = at[0] - origin[0] + title.getWidth() / 2f;
        float y = at[1] - origin[1] + title.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up land on the same point 50 ms apart, so the view sees a short tap with no
        // movement.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static boolean finished(String nodeId) {
        // Asks the server for one node's chapter info and blocks on the answer through
        // StandIn.into and await. The result is the finished_play flag of the node's first entry
        // under by_chapter.
        AtomicReference<Object> answer = new AtomicReference<>();
        StudyTaskImpl.getCourseOrChapterInfo(new ArrayList<>(), Collections.singletonList(nodeId), StandIn.into(answer));
        return StandIn.<CourseClassHeadBean>await(answer).getBy_chapter().getAsJsonArray(nodeId)
                .get(0).getAsJsonObject().get("finished_play").getAsBoolean();
    }

    @Test
    public void aCourseLessonPlaysFloatingGoesOnToTheNextAndATapReturns() throws Exception {
        StandIn.signIn("13912000011");
        // With the overlay permission granted, the lesson goes into the float directly and no
        // screen is started.
        ShadowSettings.setCanDrawOverlays(true);
        Activity chapters = StandIn.start(new Intent(RuntimeEnvironment.getApplication(), CourseChapterActivity.class).putExtra("id", "501"));
        RecyclerView lessons = chapters.findViewById(R.id.list_view);
        // Waits until the chapter list holds five lessons before tapping the first one's play
        // control.
        assertTrue(StandIn.idleUntil(() -> lessons.getAdapter().getItemCount() == 5, 10000));
        CourseHomeTest.tap(lessons, 0, R.id.ll_play);
        StandIn.idleUntil(() -> false, 300);
        assertNull(StandIn.nextStarted());
        FloatPlayerView floating = FloatPlayerManager.getInstance().floatPlayerView;
        assertNotNull(floating);
        assertTrue(StandIn.idleUntil(floating::isAttachedToWindow, 2000));
        assertEquals("学而时习之", ((TextView) floating.findViewById(R.id.float_player_title_tv)).getText().toString());

        IjkVideoView player = IjkVideoView.getInstance(chapters);
        assertTrue(StandIn.idleUntil(() -> player.getCurrentState() == 2, 5000));   // prepared, not yet started
        // Playback starts only through the float's play button, and the URI must belong to
        // node-50101.
        floating.findViewById(R.id.float_player_play_iv).performClick();
        assertTrue(StandIn.idleUntil(player::isPlaying, 10000));
        assertTrue(player.getVideoURI().contains("node-50101"));

        // Played to the end: the lesson counts as heard and the next one plays on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
        // Moving the main looper's clock 601 seconds ahead lets the first lesson run out. The
        // player must then be on node-50102, and the server must mark 50101 finished.
        assertTrue(StandIn.idleUntil(() -> player.isPlaying() && player.getVideoURI().contains("node-50102"), 10000));
        assertTrue(StandIn.idleUntil(() -> finished("50101"), 10000));

        // A tap on the float's title goes back to CourseDetailsActivity with play=true and a
        // float_player_list of three entries, while playback continues.
        tap(floating);
        Intent back = StandIn.nextStarted();
        assertEquals(CourseDetailsActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("play", false));
        @SuppressWarnings("unchecked") List<FloatPlayerBean> list = (List<FloatPlayerBean>) back.getSerializableExtra("float_player_list");
        assertEquals(3, list.size());
        assertTrue(player.isPlaying());
    }

    @Test
    public void aPlayingItemGoesFloatingOnBackOnlyWithTheOverlayPermission() throws Exception {
        StandIn.signIn("13912000011");
        // Opens content item c2003 as type 2 and waits for the shared player to play.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ContentDetailsActivity.class)
                .putExtra("RecommendBean", new RecommendBean("c2003", 2));
        Activity audio = StandIn.start(open);
        IjkVideoView player = IjkVideoView.getInstance(audio);
        assertTrue(StandIn.idleUntil(player::isPlaying, 10000));

        // Without the permission the back button asks for it, and nothing floats.
        audio.findViewById(R.id.base_back_bt).performClick();
        // Without the overlay permission, the back button shows a dialog and leaves no float.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(FloatPlayerManager.getInstance().isNotFloatPlayerView());

        // With the permission set, the same back click finishes the screen and moves playback into
        // an attached float.
        ShadowSettings.setCanDrawOverlays(true);
        audio.findViewById(R.id.base_back_bt).performClick();
        assertTrue(audio.isFinishing());
        FloatPlayerView floating = FloatPlayerManager.getInstance().floatPlayerView;
        assertTrue(StandIn.idleUntil(floating::isAttachedToWindow, 2000));
        assertTrue(player.isPlaying());

        // A tap on the float reopens ContentDetailsActivity marked isFloatIn with the same c2003
        // item, removes the float and keeps the player playing.
        tap(floating);
        Intent back = StandIn.nextStarted();
        assertEquals(ContentDetailsActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("isFloatIn", false));
        assertEquals("c2003", ((RecommendBean) back.getSerializableExtra("RecommendBean")).getPlayListId());
        assertTrue(FloatPlayerManager.getInstance().isNotFloatPlayerView());
        assertTrue(player.isPlaying());
    }
}
