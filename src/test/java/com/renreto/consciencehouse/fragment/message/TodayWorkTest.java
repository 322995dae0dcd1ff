/*
 * Tests the plan screen, a FillFragmentActivity of WORK_CONTENT_TYPE that lists a plan's lessons
 * for today, and the reading screen that one of those lessons opens. Each test signs in, prepares
 * server state through StudyPlanImpl calls whose answers StandIn.into and StandIn.await collect,
 * opens the plan page with planPage, and then clicks lesson rows. The second test fetches today's
 * list from the server itself and checks each row against its jump type, so it follows whatever
 * the server serves rather than fixed rows.
 */
package com.renreto.consciencehouse.fragment.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.ContentDetailsActivity;
import com.renreto.consciencehouse.activity.FillFragmentActivity;
import com.renreto.consciencehouse.activity.course.CourseDetailsActivity;
import com.renreto.consciencehouse.activity.study.ReadCourseAcivity;
import com.renreto.consciencehouse.bean.study.StudyPlanImpl;
import com.renreto.consciencehouse.bean.study.bean.DailyLessonList;
import com.renreto.consciencehouse.bean.study.bean.PlayList;
import com.renreto.consciencehouse.widget.dialog.StudyCalendarDialog.StudyCalendarDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.renreto.consciencehouse.fragment.study.LearnTabsTest.fragments;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A plan's lessons of the day, and reading one aloud against the clock. */
@RunWith(RobolectricTestRunner.class)
public class TodayWorkTest {

    @Before
    public void server() {
        StandIn.startServer();
    }

    /** The plan's page as a web page's "open study" (code 313) opens it: title, plan id, type 11. */
    private static FillFragmentActivity planPage(String planName, String planId) throws Exception {
        // The four-argument overload takes the title, the plan id and the page type.
        FillFragmentActivity.startActivity(RuntimeEnvironment.getApplication(), planName, planId, FillFragmentActivity.WORK_CONTENT_TYPE);
        return (FillFragmentActivity) StandIn.follow(5000);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // Searches from the window's decor view, so a view anywhere on the screen is found.
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void thePlansLessonsOfTheDayOpenAReadingThatTimesTheReader() throws Exception {
        StandIn.signIn("13913000010");
        AtomicReference<Object> answer = new AtomicReference<>();
        // Creating a study group on plan 303 joins this account to the plan before the page loads.
        StudyPlanImpl.createStudyGroup("修身小组", "", "303", "企业家修身营", "", "", "", StandIn.into(answer));
        StandIn.await(answer);
        FillFragmentActivity page = planPage("企业家修身营", "303");
        assertEquals("企业家修身营", text(page, R.id.base_title_tx));
        RecyclerView lessons = page.findViewById(R.id.msg_today_work_rcv);
        // Exactly two lesson rows are expected for this plan today.
        assertTrue(StandIn.idleUntil(() -> lessons.getChildCount() == 2, 10000));
        assertEquals("听课：经营者的良知", text(lessons.getChildAt(0), R.id.item_lesson_title_tv));
        // On this page the row's tick box is hidden.
        assertEquals(View.GONE, lessons.getChildAt(0).findViewById(R.id.item_lesson_check_box).getVisibility());

        // the calendar of the right button marks today as a day with lessons
        page.findViewById(R.id.tv_right_btn).performClick();
        assertTrue(StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof StudyCalendarDialog, 10000));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // The second row opens the reading screen.
        lessons.getChildAt(1).findViewById(R.id.daily_root_view).performClick();
        ReadCourseAcivity read = (ReadCourseAcivity) StandIn.follow(5000);
        assertEquals("晨读：修身", text(read, R.id.read_book_title_tx));
        assertEquals("修身齐家治国平天下。", text(read, R.id.read_book_index_tx));
        // The first click starts recording, and the test waits until the timer reads three
        // seconds.
        read.findViewById(R.id.record_read_book_img).performClick();
        assertEquals("录音中", text(read, R.id.state_tx));
        assertTrue(StandIn.idleUntil(() -> text(read, R.id.read_book_time_tx).equals("00:00:03"), 10000));
        // A second click pauses: the state and button texts change and the timer stops.
        read.findViewById(R.id.record_read_book_img).performClick();
        assertEquals("暂停中", text(read, R.id.state_tx));
        assertEquals("继续", text(read, R.id.record_read_book_tx));
        // Idles for 1.5 seconds on a condition that never holds, so a timer that was still running
        // would have moved past 00:00:03.
        StandIn.idleUntil(() -> false, 1500);
        assertEquals("00:00:03", text(read, R.id.read_book_time_tx));
        // Saving resets the timer to zero and hides the state text.
        read.findViewById(R.id.save_read_book_img).performClick();
        assertEquals("00:00:00", text(read, R.id.read_book_time_tx));
        assertEquals(View.GONE, read.findViewById(R.id.state_tx).getVisibility());
    }

    @Test
    public void eachLessonOpensWhatItsJumpTypeNames() throws Exception {
        StandIn.signIn("13913000011");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        AtomicReference<Object> answer = new AtomicReference<>();
        // Fetches today's list for plan 301 directly, so the expected rows match what the page
        // receives.
        StudyPlanImpl.getCourseListById(today, "301", StandIn.<PlayList>into(answer));
        List<DailyLessonList> expected = StandIn.<PlayList>await(answer).getGetCourseList();
        FillFragmentActivity page = planPage("论语百日读", "301");
        RecyclerView lessons = page.findViewById(R.id.msg_today_work_rcv);
        // Waits until the list shows as many rows as the server returned.
        assertTrue(StandIn.idleUntil(() -> lessons.getChildCount() == expected.size(), 10000));
        for (int i = 0; i < expected.size(); i++) {
            DailyLessonList lesson = expected.get(i);
            lessons.getChildAt(i).findViewById(R.id.daily_root_view).performClick();
            // nextStarted gives the intent the click started, or null when it started none, as
            // types 1 and 5 expect.
            Intent next = StandIn.nextStarted();
            switch (lesson.getJumpType()) {
                case 1: // the group's guided reading and (5) its experiences: only for the group's members
                case 5:
                    assertNull(next);
                    assertEquals("您不是小组内成员，暂无法查看", ShadowToast.getTextOfLatestToast());
                    break;
                case 2:
                    assertEquals(ContentDetailsActivity.class.getName(), next.getComponent().getClassName());
                    break;
                case 3:
                case 6:
                    // Types 3 and 6 open the lesson's url with lessonId, planId=301 and the token
                    // appended.
                    assertTrue(next.getStringExtra("url").startsWith(lesson.getUrl() + "?lessonId=" + lesson.getId() + "&planId=301&token="));
                    break;
                case 4:
                    // Type 4 passes the lesson's remark as the ReadTextIndex extra.
                    assertEquals(lesson.getRemark(), next.getStringExtra("ReadTextIndex"));
                    break;
                case 7:
                    // Type 7 opens a rich-text page with tv_richtext visible and the lesson's name
                    // as its title.
                    assertEquals(FillFragmentActivity.WEB_CONTENT_TYPE, next.getIntExtra("FragmentType", 0));
                    Activity text = StandIn.start(next);
                    assertEquals(View.VISIBLE, text.findViewById(R.id.tv_richtext).getVisibility());
                    assertEquals(lesson.getName(), text(text, R.id.base_title_tx));
                    break;
                default:
                    // Any other type must be 8, which opens the course details.
                    assertEquals(8, lesson.getJumpType());
                    assertEquals(CourseDetailsActivity.class.getName(), next.getComponent().getClassName());
                    break;
            }
        }
    }
}
