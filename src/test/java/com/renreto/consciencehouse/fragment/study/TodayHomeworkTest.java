/*
 * Tests the study-plan dashboard, a TodayHomeworkFragment shown as the second tab of a home screen
 * built with tabs 6 and 3. The server is first prepared through StudyPlanImpl, either by joining
 * plan 301 or by leaving the account without a plan. The fragment's lists are then compared with
 * what the server reports, and the tests poll because replies arrive after the clicks that cause
 * them. Tabs are switched by item clicks on the home grid, and selecting the dashboard again is
 * how the tests make it show new totals.
 */
package com.renreto.consciencehouse.fragment.study;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.FillFragmentActivity;
import com.renreto.consciencehouse.activity.HomeActivity;
import com.renreto.consciencehouse.bean.study.StudyPlanImpl;
import com.renreto.consciencehouse.bean.study.bean.DailyStudyListResult;
import com.renreto.consciencehouse.bean.study.bean.UserStatisticsRes;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.widget.dialog.StudyCalendarDialog.StudyCalendarDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.ToKenUtil;

import static com.renreto.consciencehouse.fragment.study.LearnTabsTest.fragments;
import static com.renreto.consciencehouse.fragment.study.LearnTabsTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Today's homework, the study-plan dashboard. */
@RunWith(RobolectricTestRunner.class)
public class TodayHomeworkTest {

    @Before
    public void server() {
        StandIn.startServer();
    }

    /** Joins plan 301 through a study group, as CreateGroupActivity does. */
    private static void joinPlan() {
        AtomicReference<Object> answer = new AtomicReference<>();
        StudyPlanImpl.createStudyGroup("论语学习组", "", "301", "论语百日读", "", "", "", StandIn.into(answer));
        StandIn.await(answer);
    }

    /** The home screen with the dashboard as its second tab, shown. */
    private static HomeActivity dashboard() {
        HomeActivity home = home(6, 3);
        // Position 1 in the tab grid selects the dashboard.
        selectTab(home, 1);
        return home;
    }

    private static void selectTab(HomeActivity home, int position) {
        GridView tabs = home.findViewById(R.id.home_tab_gv);
        // The position is also passed as the item id.
        tabs.performItemClick(tabs.getChildAt(position), position, position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theDashboardShowsThePlansLessonsTicksOneAndCountsItsPoints() throws Exception {
        StandIn.signIn("13913000003");
        joinPlan();
        HomeActivity home = dashboard();
        TodayHomeworkFragment tab = fragments(home, TodayHomeworkFragment.class).get(0);
        View page = tab.getView();
        RecyclerView plans = page.findViewById(R.id.today_work_has_plan_rcv);
        RecyclerView teachers = page.findViewById(R.id.today_work_teacher_rcv);
        // Plans and teachers come from separate requests, so the test waits until there is one
        // plan row and there are two teacher rows.
        assertTrue(StandIn.idleUntil(() -> plans.getChildCount() == 1 && teachers.getChildCount() == 2, 10000));
        View plan = plans.getChildAt(0);
        assertEquals("论语百日读", text(plan, R.id.item_play_list_title_tv));
        assertEquals("论语导读·每日一讲", text(teachers.getChildAt(0), R.id.introduction_name_tx));
        // Points read 0 before any lesson is ticked.
        assertEquals("0", text(page, R.id.today_work_integral_tv));

        // tick the first lesson of the day and confirm
        RecyclerView lessons = plan.findViewById(R.id.item_play_list_rcv);
        View tick = lessons.getChildAt(0).findViewById(R.id.item_lesson_check_box);
        // Ticking asks for confirmation in a dialog, and submitting it leaves the tick selected.
        tick.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.submit).performClick();
        assertTrue(tick.isSelected());
        AtomicReference<Object> answer = new AtomicReference<>();
        // the tick's request may still be on its way: ask until the server has it
        assertTrue(StandIn.idleUntil(() -> {
            // answer is cleared before each new request so that await reads this round's reply
            // rather than the previous one.
            answer.set(null);
            StudyPlanImpl.dailyStudyList(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), StandIn.<DailyStudyListResult>into(answer));
            // Reads the first lesson of the first plan, which is true once the server has recorded
            // it as done.
            return StandIn.<DailyStudyListResult>await(answer).getPlayList().get(0).getDailyLessonList().get(0).isCourseStatus();
        }, 10000));

        // back on the tab, the points the server counted show
        answer.set(null);
        // The point total is fetched from the server directly and must be above zero after the
        // tick.
        StudyPlanImpl.UserStatisticsRes(StandIn.<UserStatisticsRes>into(answer));
        int points = StandIn.<UserStatisticsRes>await(answer).getIntegralSum();
        assertTrue(points > 0);
        // Leaving the dashboard and opening it again makes it show the new total, and the day
        // count then reads 1.
        selectTab(home, 0);
        selectTab(home, 1);
        assertTrue(StandIn.idleUntil(() -> String.valueOf(points).equals(text(page, R.id.today_work_integral_tv)), 10000));
        assertEquals("1", text(page, R.id.today_work_days_tv));

        // the calendar opens on this month
        page.findViewById(R.id.today_work_calendar_iv).performClick();
        assertTrue(StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof StudyCalendarDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        // The calendar's title shows the current year and month in the pattern yyyy年MM月.
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(new Date()),
                text(ShadowDialog.getLatestDialog().findViewById(R.id.cv_calendar), R.id.tvDate));
        ShadowDialog.getLatestDialog().dismiss();

        // "more plans" opens the plan list page with the user's token
        tab.morePlanTv.performClick();
        Intent more = StandIn.nextStarted();
        assertEquals(FillFragmentActivity.class.getName(), more.getComponent().getClassName());
        // The plan list address gets token= and the current token appended.
        assertEquals(UrlConstant.PLAN_LIST + "token=" + ToKenUtil.getToken(), more.getStringExtra("url"));
        assertTrue(LearnTabsTest.page(more.getStringExtra("url")).contains("<title>计划列表</title>"));
    }

    @Test
    public void leavingAPlanTakesItOffTheDashboard() throws Exception {
        StandIn.signIn("13913000008");
        joinPlan();
        HomeActivity home = dashboard();
        View page = fragments(home, TodayHomeworkFragment.class).get(0).getView();
        RecyclerView plans = page.findViewById(R.id.today_work_has_plan_rcv);
        assertTrue(StandIn.idleUntil(() -> plans.getChildCount() == 1, 10000));
        // Clicking the plan's title bar opens a popup whose exit entry leaves the plan.
        plans.getChildAt(0).findViewById(R.id.item_play_list_title_ll).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.pop_study_plan_exit_tv).performClick();
        // Waits on the adapter's item count, which drops to zero once the plan is removed.
        assertTrue(StandIn.idleUntil(() -> plans.getAdapter().getItemCount() == 0, 10000));
        AtomicReference<Object> answer = new AtomicReference<>();
        // The server then also returns no plans for today.
        StudyPlanImpl.dailyStudyList(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), StandIn.<DailyStudyListResult>into(answer));
        assertTrue(StandIn.<DailyStudyListResult>await(answer).getPlayList().isEmpty());
    }

    @Test
    public void withoutAPlanTheDashboardOffersThePlansToJoin() throws Exception {
        StandIn.signIn("13913000009");
        HomeActivity home = dashboard();
        View page = fragments(home, TodayHomeworkFragment.class).get(0).getView();
        RecyclerView join = page.findViewById(R.id.today_work_no_plan_rcv);
        View noTeacher = page.findViewById(R.id.not_today_work_teacher_view);
        // the plans to join and the teachers' readings come from two requests
        assertTrue(StandIn.idleUntil(() -> join.getChildCount() == 3 && noTeacher.getVisibility() == View.VISIBLE, 10000));
        // The first plan on offer is plan 301's name, with the join button's text.
        assertEquals("论语百日读", text(join.getChildAt(0), R.id.item_join_title_tv));
        assertEquals("加入计划", text(join.getChildAt(0), R.id.item_join_apply_tv));
        // The list of joined plans is hidden when there are none.
        assertEquals(View.GONE, page.findViewById(R.id.today_work_has_plan_rcv).getVisibility());
    }
}
