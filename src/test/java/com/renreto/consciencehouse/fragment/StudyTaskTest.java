/*
 * Robolectric tests of MyStudyTaskFragment in two hosts: the home tab at index 6, and
 * FillFragmentActivity's group task page. Helpers turn task lists into titles or ids, tick a row
 * and confirm the dialog, and fetch the server's open tasks. The tests check the order and manual
 * commit of open tasks, and the group page's hidden overdue list and its commit. They also check
 * that a reading page's bridge call finishes the task and the list reloads on resume. Finally, a
 * lesson page's bridge call hands audio to the task list, which plays the right item after
 * resuming.
 */
package com.renreto.consciencehouse.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.FillFragmentActivity;
import com.renreto.consciencehouse.activity.HomeActivity;
import com.renreto.consciencehouse.bean.StudyTaskHeadBean;
import com.renreto.consciencehouse.bean.study.StudyPlanImpl;
import com.renreto.consciencehouse.bean.study.bean.UserStatisticsRes;
import com.renreto.consciencehouse.bean.studytask.StudyTaskImpl;
import com.renreto.consciencehouse.bean.studytask.model.StudyTaskBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.manager.StudyMediaPlayerManager;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.webview.JSSquareMethod;
import com.renreto.consciencehouse.webview.ScriptUrlShadowWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.renreto.consciencehouse.fragment.study.LearnTabsTest.fragments;
import static com.renreto.consciencehouse.fragment.study.LearnTabsTest.home;
import static com.renreto.consciencehouse.fragment.study.LearnTabsTest.homeScreen;
import static com.renreto.consciencehouse.fragment.study.LearnTabsTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The study task list, as a home tab and as the group's task page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptUrlShadowWebView.class)
public class StudyTaskTest {

    @Before
    public void server() {
        StandIn.startServer();
    }

    private static List<String> titles(List<StudyTaskBean> tasks) {
        List<String> titles = new ArrayList<>();
        for (StudyTaskBean b : tasks) {
            titles.add(b.getTitle());
        }
        return titles;
    }

    private static List<String> ids(List<StudyTaskBean> tasks) {
        List<String> ids = new ArrayList<>();
        for (StudyTaskBean b : tasks) {
            ids.add(b.getId());
        }
        return ids;
    }

    /** Taps the tick of a row and confirms the dialog that asks. */
    private static void tick(RecyclerView list, int position) {
        // The tick area ll_img_select opens a confirmation. The latest dialog is taken as that
        // one, so a tap that opens none would reach an earlier dialog.
        assertTrue(StandIn.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 5000));
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_img_select).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.submit).performClick();
    }

    private static List<StudyTaskBean> openTasksOnServer() {
        AtomicReference<Object> answer = new AtomicReference<>();
        // StandIn.into supplies the callback that stores the answer, and await returns it as the
        // list of open tasks.
        StudyTaskImpl.getUnFinishedTasks(UserInfoManager.getUserID(), StandIn.<ArrayList<StudyTaskBean>>into(answer));
        return StandIn.await(answer);
    }

    @Test
    public void theTabListsOpenTasksSoonestDueAndCommitsOneByHand() throws Exception {
        StandIn.signIn("13913000001");
        HomeActivity home = home(6);
        MyStudyTaskFragment tab = fragments(home, MyStudyTaskFragment.class).get(0);
        // course and lesson tasks take their titles from the course service
        List<String> open = Arrays.asList("听音频：晨读", "阅读：学而篇", "学而时习之", "论语导读", "写一篇心得");
        // The wait requires exactly these five titles in this order, within 10 s.
        assertTrue(StandIn.idleUntil(() -> titles(tab.taskUnFinishedAdapter.getData()).equals(open), 10000));
        // The task title header shows in the home tab but is hidden on the group page, as checked
        // later.
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.tv_task_title).getVisibility());

        tick(tab.getView().findViewById(R.id.recyclerView_tasks_unfinished), 1);
        // ticked, it goes to the bottom; the server has it done and the points counted
        List<StudyTaskBean> shown = tab.taskUnFinishedAdapter.getData();
        // Among the five rows, the ticked second row moves to index 4 and is marked as committed
        // by the user.
        assertTrue(StandIn.idleUntil(() -> "阅读：学而篇".equals(shown.get(4).getTitle()) && shown.get(4).isCommitSelf(), 10000));
        // On the server the ticked task is gone from the open list, and the other four keep their
        // order.
        assertEquals(Arrays.asList("t105", "t102", "t101", "t104"), ids(openTasksOnServer()));
        AtomicReference<Object> answer = new AtomicReference<>();
        StudyPlanImpl.UserStatisticsRes(StandIn.<UserStatisticsRes>into(answer));
        // The user's point total on the server must be 2 after the commit.
        assertEquals(2, StandIn.<UserStatisticsRes>await(answer).getIntegralSum());
    }

    @Test
    public void theGroupTaskPageCompletesAnOverdueTaskByHand() throws Exception {
        StandIn.signIn("13913000005");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FillFragmentActivity.class);
        // ADMIN_TASK_TYPE selects the task fragment, and the title extra appears in the page's
        // title bar.
        intent.putExtra("FragmentType", FillFragmentActivity.ADMIN_TASK_TYPE);
        intent.putExtra("FragmentTitle", "小组学习任务");
        FillFragmentActivity page = (FillFragmentActivity) StandIn.start(intent);
        MyStudyTaskFragment tasks = fragments(page, MyStudyTaskFragment.class).get(0);
        assertEquals(View.GONE, tasks.getView().findViewById(R.id.tv_task_title).getVisibility());
        assertEquals("小组学习任务", ((TextView) page.findViewById(R.id.base_title_tx)).getText().toString());
        // the overdue ones, newest first
        assertTrue(StandIn.idleUntil(() -> titles(tasks.taskFinishedAdapter.getData()).equals(Arrays.asList("大学精读", "明明德")), 10000));
        RecyclerView done = tasks.getView().findViewById(R.id.recyclerView_tasks_finished);
        assertEquals(View.GONE, done.getVisibility());
        tasks.getView().findViewById(R.id.ll_show_all).performClick();
        assertEquals(View.VISIBLE, done.getVisibility());

        tick(done, 0);
        List<StudyTaskBean> shown = tasks.taskFinishedAdapter.getData();
        // Ticking the first overdue row moves it to index 1 with its state marked as committed.
        assertTrue(StandIn.idleUntil(() -> "大学精读".equals(shown.get(1).getTitle()) && shown.get(1).getState().getCommit(), 10000));
        AtomicReference<Object> answer = new AtomicReference<>();
        // Page 1 of the server's finished tasks must start with t107, now committed.
        StudyTaskImpl.getFinishedTasks(UserInfoManager.getUserID(), 1, StandIn.<StudyTaskHeadBean>into(answer));
        StudyTaskBean onServer = StandIn.<StudyTaskHeadBean>await(answer).getItems().get(0);
        assertEquals("t107", onServer.getId());
        assertTrue(onServer.getState().getCommit());
    }

    @Test
    public void aReadingTaskOpensItsPageAndTheFinishedPageCommitsIt() throws Exception {
        StandIn.signIn("13913000006");
        // The controller lets the test pause and resume the home screen as leaving it and coming
        // back would.
        ActivityController<HomeActivity> screen = homeScreen(6);
        HomeActivity home = screen.get();
        MyStudyTaskFragment tab = fragments(home, MyStudyTaskFragment.class).get(0);
        assertTrue(StandIn.idleUntil(() -> tab.taskUnFinishedAdapter.getData().size() == 5, 10000));
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView_tasks_unfinished);
        assertTrue(StandIn.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null, 5000));
        // A click on rl_root_view opens the task's page, unlike the tick area, which commits the
        // task.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_root_view).performClick();
        screen.pause();
        Activity reading = StandIn.follow(5000);
        WebViewFragment web = fragments((FillFragmentActivity) reading, WebViewFragment.class).get(0);
        // page returns the content at the web view's loaded URL, which must be the reading task's
        // page.
        assertTrue(page(web.getShyWebView().getUrl()).contains("<title>阅读任务</title>"));

        // the page tells the app the reading is done and closes
        JSSquareMethod bridge = (JSSquareMethod) shadowOf(web.getShyWebView()).getJavascriptInterface("siheyuan");
        bridge.jsCallAppParam("{\"type\":309,\"param\":{}}");
        assertTrue(StandIn.idleUntil(reading::isFinishing, 10000));
        // After the page closes, the server's open tasks no longer include the reading task.
        assertFalse(titles(openTasksOnServer()).contains("阅读：学而篇"));
        // back on the list, it reloads
        screen.resume();
        // Resuming reloads the list, which drops from 5 rows to 4.
        assertTrue(StandIn.idleUntil(() -> tab.taskUnFinishedAdapter.getData().size() == 4, 10000));
    }
    @Test
    public void aLessonPageHandsItsAudioToTheTaskListWhichPlaysIt() throws Exception {
        // Media playback and mounted external storage are both set up before the player is used.
        StandIn.playsMedia();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StandIn.signIn("13913000007");
        ActivityController<HomeActivity> screen = homeScreen(6);
        MyStudyTaskFragment tab = fragments(screen.get(), MyStudyTaskFragment.class).get(0);
        assertTrue(StandIn.idleUntil(() -> tab.taskUnFinishedAdapter.getData().size() == 5, 10000));
        screen.pause();
        // The lesson page opens directly by URL with course id 50101, while the home screen is
        // paused.
        FillFragmentActivity.startActivity(RuntimeEnvironment.getApplication(), UrlConstant.getWebUrl() + "curriculum-details-three?id=50101");
        WebViewFragment lesson = fragments((FillFragmentActivity) StandIn.follow(5000), WebViewFragment.class).get(0);
        // the lesson page of task t102 says which lesson audio it was playing
        JSSquareMethod bridge = (JSSquareMethod) shadowOf(lesson.getShyWebView()).getJavascriptInterface("siheyuan");
        StudyMediaPlayerManager player = StudyMediaPlayerManager.getInstance();
        player.setNeedRefreshPlayList(false);   // a new process: nothing pending from an earlier test
        // The bridge call carries task t102 and lesson ids. It must set the player's
        // needRefreshPlayList flag within 5 s.
        bridge.jsCallAppParam("{\"type\":207,\"param\":{\"taskId\":\"t102\",\"courseId\":\"50101\",\"nodeId\":\"50101\"}}");
        assertTrue(StandIn.idleUntil(player::isNeedRefreshPlayList, 5000));
        screen.resume();
        // After resuming, the task list must be playing the item at unfinished index 2.
        assertTrue(StandIn.idleUntil(() -> player.ismIsMediaPlaying() && player.getUnFinishedIndexPlaying() == 2, 10000));
        StandIn.idleUntil(() -> false, 1000);
        // A further second of running must not stop the playback that started.
        assertTrue(player.ismIsMediaPlaying());
    }
}
