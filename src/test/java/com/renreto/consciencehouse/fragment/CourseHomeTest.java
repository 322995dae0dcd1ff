/*
 * Robolectric tests of the course tab inside HomeActivity, run against the local server that
 * StandIn starts before each test. The first test reads the tab's adapter rows to rebuild each
 * section as its course titles plus the name of its catalog link. It then taps rows with a real
 * touch sequence and checks which activity starts and with which extras. The second test switches
 * the saved token between the real one and an invalid one, and counts catalog replies in the
 * server log to time the switch, so that a retry fails partway through and a later retry loads all
 * 15 rows.
 */
package com.renreto.consciencehouse.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.HomeActivity;
import com.renreto.consciencehouse.activity.course.CourseChapterActivity;
import com.renreto.consciencehouse.activity.course.CourseListActivity;
import com.renreto.consciencehouse.bean.course.CourseBean;
import com.renreto.consciencehouse.bean.course.model.CatalogBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.ToKenUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The course tab: banner, the three catalog sections and the hot courses. */
@RunWith(RobolectricTestRunner.class)
public class CourseHomeTest {

    @Before
    public void server() {
        // Runs before every test, so each test's requests reach a server that is already running.
        StandIn.startServer();
    }

    /** A finger's tap on the row at the position (or on its child view id), as the list's touch listener sees it. */
    public static void tap(RecyclerView list, int position, int childId) {
        // The list creates holders only for rows on screen, so the test scrolls first and then
        // waits up to 5000 ms for the row at this layout position to be laid out.
        list.scrollToPosition(position);
        assertTrue(StandIn.idleUntil(() -> list.findViewHolderForLayoutPosition(position) != null, 5000));
        View row = list.findViewHolderForLayoutPosition(position).itemView;
        // A childId of 0 targets the whole row; any other id targets that view inside the row,
        // which must exist there.
        View target = childId == 0 ? row : row.findViewById(childId);
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationOnScreen(at);
        list.getLocationOnScreen(origin);
        // dispatchTouchEvent on the list takes coordinates relative to the list, so the screen
        // offset of the list is subtracted and half the target's size is added to hit its centre.
        // For example, a target at screen x 120 with width 100 inside a list at screen x 20 gives
        // 120 - 20 + 50 = 150.
        float x = at[0] - origin[0] + target.getWidth() / 2f;
        float y = at[1] - origin[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a short press without movement,
        // which the list's touch listener treats as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void eachSectionListsItsCatalogsCoursesAndLinksToIt() throws Exception {
        StandIn.signIn("13912000007");
        HomeActivity home = HomeFeedTest.home(2);
        CourseFragment tab = HomeFeedTest.find(home, CourseFragment.class);
        RecyclerView list = ((SuperRecyclerView) tab.getView().findViewById(R.id.list_view)).getRecyclerView();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The wait covers the full load of 15 data rows and one header view; this takes up to 15
        // s.
        assertTrue(StandIn.idleUntil(() -> adapter.getData().size() == 15 && adapter.getHeaderLayoutCount() == 1, 15000));

        // Each section: its header, its courses, then the link to its catalog.
        List<String> sections = new ArrayList<>();
        StringBuilder section = new StringBuilder();
        // course holds the data index of the first course row (-1 until one is seen); more holds
        // the index of the last catalog-link row, because each link overwrites it.
        int course = -1;
        int more = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            CourseBean row = (CourseBean) adapter.getData().get(i);
            // Item type 2 is a course row and type 3 closes a section with its catalog link. Rows
            // of any other type are skipped, so section headers do not enter the string.
            if (row.getItemType() == 2) {
                section.append(row.getCourseList().getTitle()).append(' ');
                course = course < 0 ? i : course;
            } else if (row.getItemType() == 3) {
                // Two courses and a link produce "title1 title2 →catalog", because each title
                // carries a trailing space. The builder is then replaced so the next section
                // starts empty.
                sections.add(section.append("→").append(row.getCatalog().getName()).toString());
                section = new StringBuilder();
                more = i;
            }
        }
        assertEquals(Arrays.asList("论语导读 大学精读 →人生修养", "亲子沟通 夫妻相处之道 →家庭教育", "经营之道 团队修炼 →企业管理"), sections);

        // Data indexes exclude the header, but layout positions include it. With one header, the
        // first course at data index 1 sits at layout position 2.
        tap(list, course + adapter.getHeaderLayoutCount(), 0);
        Intent chapters = StandIn.nextStarted();
        assertEquals(CourseChapterActivity.class.getName(), chapters.getComponent().getClassName());
        assertEquals("501", chapters.getStringExtra("id"));
        tap(list, more + adapter.getHeaderLayoutCount(), 0);
        Intent catalog = StandIn.nextStarted();
        assertEquals(CourseListActivity.class.getName(), catalog.getComponent().getClassName());
        // more points at the third section's link after the loop, so the catalog handed on must be
        // that section's catalog.
        assertEquals("31", ((CatalogBean) catalog.getSerializableExtra("catalog")).getId());
    }

    @Test
    public void aFailedLoadShowsTheErrorAndItsRetryLoads() throws Exception {
        StandIn.signIn("13912000007");
        String token = ToKenUtil.getToken();
        // With the invalid token saved, the first load fails and the tab shows its retry view.
        ToKenUtil.saveToken("expired-token");
        HomeActivity home = HomeFeedTest.home(2);
        CourseFragment tab = HomeFeedTest.find(home, CourseFragment.class);
        assertTrue(StandIn.idleUntil(() -> errorShown(tab), 10000));

        // the catalog comes, and the session expires before the sections are asked for
        ToKenUtil.saveToken(token);
        // The count of catalog replies taken before the retry lets the loop below detect the reply
        // that the retry itself causes.
        long catalogs = served("techplan/catalog -> 200");
        tab.getView().findViewById(R.id.again_load_data_tx).performClick();
        // A click on retry hides the error view at once, before any answer arrives.
        assertFalse(errorShown(tab));
        long end = System.currentTimeMillis() + 10000;
        // The loop polls every 20 ms, for at most 10 s, until one more catalog reply appears in
        // the log. It then breaks the token so that the following request fails. If the timeout
        // passes, the test carries on anyway.
        while (served("techplan/catalog -> 200") == catalogs && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        ToKenUtil.saveToken("expired-token");
        assertTrue(StandIn.idleUntil(() -> errorShown(tab), 10000));

        // With the real token restored, a second retry must rebuild all 15 rows even though the
        // earlier load failed partway through.
        ToKenUtil.saveToken(token);
        tab.getView().findViewById(R.id.again_load_data_tx).performClick();
        RecyclerView list = ((SuperRecyclerView) tab.getView().findViewById(R.id.list_view)).getRecyclerView();
        assertTrue(StandIn.idleUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 15, 15000));
    }

    private static boolean errorShown(CourseFragment tab) {
        View retry = tab.getView().findViewById(R.id.again_load_data_tx);
        // The view is null when the tab's current layout lacks it. isShown is true only when the
        // view and all its ancestors are visible.
        return retry != null && retry.isShown();
    }

    private static long served(String line) throws Exception {
        // Each log line containing the text counts once. Files.readAllLines throws if the log file
        // does not exist.
        return Files.readAllLines(Paths.get("target/standin/server.log"), StandardCharsets.UTF_8).stream()
                .filter(l -> l.contains(line)).count();
    }
}
