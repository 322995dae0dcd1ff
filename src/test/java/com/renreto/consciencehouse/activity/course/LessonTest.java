/*
 * Follows a study-task lesson from opening to recorded completion, and an audio course through its
 * play list, a comment started from its web page, and that comment's effect on the server.
 * openTasks and finished read server state directly before and after the screens act, so the
 * assertions check what the app sent, not only what it shows. The lesson test advances the main
 * looper's clock to stand for listening time. The audio test calls the page's JavaScript interface
 * to trigger native navigation.
 */
package com.renreto.consciencehouse.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ijk.widget.media.IjkVideoView;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.message.EditNameActivity;
import com.renreto.consciencehouse.activity.player.AudioPlayerActivity;
import com.renreto.consciencehouse.bean.CourseClassHeadBean;
import com.renreto.consciencehouse.bean.course.CourseImpl;
import com.renreto.consciencehouse.bean.course.CourseNodeBean;
import com.renreto.consciencehouse.bean.studytask.StudyTaskImpl;
import com.renreto.consciencehouse.bean.studytask.model.StudyTaskBean;
import com.renreto.consciencehouse.fragment.WebViewFragment;
import com.renreto.consciencehouse.webview.JSSquareMethod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.renreto.consciencehouse.db.UserInfoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A lesson from a study task, and a course's audio with its play list and comments. */
@RunWith(RobolectricTestRunner.class)
public class LessonTest {

    @Before
    public void server() {
        StandIn.startServer();
        StandIn.playsMedia();
    }

    /**
     * Reads the unfinished tasks of the signed-in user, so it only makes sense after signIn.
     */
    private static List<StudyTaskBean> openTasks() {
        AtomicReference<Object> answer = new AtomicReference<>();
        StudyTaskImpl.getUnFinishedTasks(UserInfoManager.getUserID(), StandIn.into(answer));
        return StandIn.await(answer);
    }

    /**
     * Looks up the node id in the by_chapter object and reads finished_play from the first entry
     * of that array.
     */
    private static boolean finished(String nodeId) {
        AtomicReference<Object> answer = new AtomicReference<>();
        StudyTaskImpl.getCourseOrChapterInfo(new ArrayList<>(), Collections.singletonList(nodeId), StandIn.into(answer));
        JsonObject byChapter = StandIn.<CourseClassHeadBean>await(answer).getBy_chapter();
        return byChapter.getAsJsonArray(nodeId).get(0).getAsJsonObject().get("finished_play").getAsBoolean();
    }

    /**
     * Collects the text of every TextView under v, depth first, into the given list and returns
     * that list; views of other kinds add nothing.
     */
    private static List<String> texts(View v, List<String> into) {
        if (v instanceof TextView) {
            into.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void aTaskLessonCommitsTheTaskPlaysAndRecordsHowFarItWasHeard() throws Exception {
        StandIn.signIn("13912000009");
        StudyTaskBean task = null;
        // If several tasks have id t102 the last one wins; if none matches, task stays null and
        // the start below fails.
        for (StudyTaskBean t : openTasks()) {
            if ("t102".equals(t.getId())) {
                task = t;
            }
        }
        assertFalse(finished("50101"));
        CourseDetailsActivity.startActivity(RuntimeEnvironment.getApplication(), task.getReference().getId(), task);
        // The started intent is built into an ActivityController rather than started through
        // StandIn, so the test can later drive the lifecycle with pause.
        ActivityController<CourseDetailsActivity> lesson = Robolectric.buildActivity(CourseDetailsActivity.class, StandIn.nextStarted()).setup();
        // Opening a task lesson commits the task, which shows a toast whose texts include +3.
        assertTrue(StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null, 10000));
        assertTrue(texts(ShadowToast.getLatestToast().getView(), new ArrayList<>()).contains("+3"));
        // After the commit, t102 must no longer appear among the unfinished tasks.
        for (StudyTaskBean t : openTasks()) {
            assertFalse("t102".equals(t.getId()));
        }

        // Off Wi-Fi the first tap asks first; the user plays on.
        lesson.get().findViewById(R.id.video_player_play_iv).performClick();
        assertTrue(lesson.get().findViewById(R.id.not_wifi_play_tx).isShown());
        lesson.get().findViewById(R.id.not_wifi_play_tx).performClick();
        IjkVideoView player = IjkVideoView.getInstance(lesson.get());
        assertTrue(StandIn.idleUntil(player::isPlaying, 10000));
        // Paused after ten seconds, the lesson records ten seconds heard and stays unfinished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        View playOrPause = lesson.get().findViewById(R.id.video_player_play_iv);
        playOrPause.performClick();
        // The condition never holds, so this only idles the main looper for 1.5 seconds to let the
        // pause's report reach the server; its false result is ignored.
        StandIn.idleUntil(() -> false, 1500);
        // Ten seconds heard is not enough for the lesson to count as finished.
        assertFalse(finished("50101"));
        playOrPause.performClick();
        assertTrue(StandIn.idleUntil(player::isPlaying, 10000));
        // Another 560 seconds of looper time brings the time heard to 570 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(560));
        // The finished flag is awaited only after the activity is paused.
        lesson.pause();
        assertTrue(StandIn.idleUntil(() -> finished("50101"), 10000));
    }

    @Test
    public void theAudioPlayerPlaysTheCourseInOrderAndTakesAComment() throws Exception {
        StandIn.signIn("13912000010");
        // Starts course 501 at index 0; the first item is expected to be 学而时习之, with node-50101 in
        // its URL.
        AudioPlayerActivity.startActivity(RuntimeEnvironment.getApplication(), "501", 0);
        AudioPlayerActivity audio = (AudioPlayerActivity) StandIn.start(StandIn.nextStarted());
        IjkVideoView player = IjkVideoView.getInstance(audio);
        TextView title = audio.findViewById(R.id.tv_audio_title);
        assertTrue(StandIn.idleUntil(() -> player.isPlaying() && "学而时习之".equals(title.getText().toString()), 10000));
        assertTrue(player.getVideoURI().contains("node-50101"));

        // Next moves to node 50102 and shows its title.
        audio.findViewById(R.id.audio_player_next_iv).performClick();
        assertTrue(StandIn.idleUntil(() -> player.isPlaying() && player.getVideoURI().contains("node-50102"), 10000));
        assertEquals("吾日三省吾身", title.getText().toString());

        // The lesson page asks for the comment screen (bridge code 305).
        WebViewFragment page = null;
        // The last WebViewFragment among the activity's fragments is taken as the lesson page.
        for (Fragment f : audio.getSupportFragmentManager().getFragments()) {
            page = f instanceof WebViewFragment ? (WebViewFragment) f : page;
        }
        WebViewFragment shown = page;
        // The web view may appear after the fragment does, so it is awaited before its JavaScript
        // interface is fetched.
        assertTrue(StandIn.idleUntil(() -> shown.getShyWebView() != null, 5000));
        ((JSSquareMethod) shadowOf(shown.getShyWebView()).getJavascriptInterface("siheyuan")).jsCallAppParam("{\"type\":305,\"param\":{}}");
        Intent toComment = null;
        // Polls for up to five seconds, idling 100 ms each round, because the bridge call starts
        // the comment screen later; toComment stays null if nothing is started.
        for (long end = System.currentTimeMillis() + 5000; toComment == null && System.currentTimeMillis() < end; ) {
            StandIn.idleUntil(() -> true, 100);
            toComment = shadowOf(audio).getNextStartedActivity();
        }
        // The comment screen is opened with status 7 and a path made of the course id and node id
        // joined by a slash.
        assertEquals(7, toComment.getIntExtra("status", 0));
        assertEquals("501/50102", toComment.getStringExtra("path"));
        Activity comment = StandIn.start(toComment);
        ((EditText) comment.findViewById(R.id.et_name)).setText("每日三省，受益良多");
        comment.findViewById(R.id.tv_right_btn).performClick();
        assertTrue(StandIn.idleUntil(comment::isFinishing, 10000));
        // The comment screen hands back CODE_COMMENT as its result code.
        assertEquals(AudioPlayerActivity.CODE_COMMENT, shadowOf(comment).getResultCode());

        AtomicReference<Object> answer = new AtomicReference<>();
        CourseImpl.nodeDetail("50102", StandIn.into(answer));
        // The server's review count for the node must now be one.
        assertEquals(1, StandIn.<CourseNodeBean>await(answer).getReviews());

        // the text lesson 学而篇原文 is an article, not in the player's list: next is 为政以德
        audio.findViewById(R.id.audio_player_next_iv).performClick();
        assertTrue(StandIn.idleUntil(() -> "为政以德".equals(title.getText().toString()), 10000));
    }
}
