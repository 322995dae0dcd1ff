/*
 * Checks the course screens against the test server. It covers a catalog's sub-catalog tabs and
 * course list, then a course's chapter list with its headers, row clicks and sort toggle, then a
 * course's introduction. Screens are started directly with the extras they read, and every
 * asynchronous load is awaited by polling with StandIn.idleUntil before any assertion. Row clicks
 * and header checks go through click and header, which scroll first so the row's view holder
 * exists.
 */
package com.renreto.consciencehouse.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.ContentDetailsActivity;
import com.renreto.consciencehouse.bean.RecommendBean;
import com.renreto.consciencehouse.bean.course.CourseNodeBean;
import com.renreto.consciencehouse.bean.course.model.CatalogBean;
import com.renreto.consciencehouse.bean.course.model.CourseListBean;
import com.renreto.consciencehouse.fragment.CourseListCommonFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A catalog's courses by sub-catalog, a course's chapters, and its introduction. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    @Before
    public void server() {
        StandIn.startServer();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Scrolls and then waits for the holder, because findViewHolderForLayoutPosition returns null
     * for a position the RecyclerView has not yet laid out.
     */
    static void click(RecyclerView list, int position) {
        list.scrollToPosition(position);
        assertTrue(StandIn.idleUntil(() -> list.findViewHolderForLayoutPosition(position) != null, 5000));
        list.findViewHolderForLayoutPosition(position).itemView.performClick();
    }

    @Test
    public void aCatalogListsItsCoursesAndACourseItsLessons() throws Exception {
        StandIn.signIn("13912000008");
        Activity list = StandIn.start(new Intent(RuntimeEnvironment.getApplication(), CourseListActivity.class)
                .putExtra("catalog", new CatalogBean("11", "人生修养")));
        ViewPager pager = list.findViewById(R.id.vp_viewpager);
        // Child 0 of the tab layout is the strip that holds the tab views, so its children are the
        // tabs themselves.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) list.findViewById(R.id.tab_layout)).getChildAt(0);
        // Two tabs are expected for this catalog; the second, at index 1, is checked and opened.
        assertTrue(StandIn.idleUntil(() -> tabs.getChildCount() == 2, 10000));
        assertEquals("进阶", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        // The pager's adapter is asked for the page at index 1, the tab just clicked, to reach
        // that page's list.
        CourseListCommonFragment page = (CourseListCommonFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(1);
        RecyclerView rows = ((SuperRecyclerView) page.getView().findViewById(R.id.list_view)).getRecyclerView();
        BaseQuickAdapter<?, ?> courses = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        // Both the adapter data and the laid-out children must reach one before the row can be
        // clicked.
        assertTrue(StandIn.idleUntil(() -> courses.getData().size() == 1 && rows.getChildCount() == 1, 10000));
        assertEquals("大学精读", ((CourseListBean) courses.getData().get(0)).getTitle());
        rows.getChildAt(0).performClick();
        // The course row starts the next screen with the course id as its "id" extra.
        Intent next = StandIn.nextStarted();
        assertEquals("502", next.getStringExtra("id"));

        // The chapters of 论语导读: every lesson of every chapter, the live one opening the live.
        Activity chapters = StandIn.start(new Intent(RuntimeEnvironment.getApplication(), CourseChapterActivity.class).putExtra("id", "501"));
        RecyclerView lessons = chapters.findViewById(R.id.list_view);
        BaseQuickAdapter<?, ?> nodes = (BaseQuickAdapter<?, ?>) lessons.getAdapter();
        // Waiting for the five nodes and the course name together ensures that both the lesson
        // list and the header data have loaded.
        assertTrue(StandIn.idleUntil(() -> nodes.getData().size() == 5 && "论语导读".equals(text(chapters, R.id.tv_course_name)), 10000));
        assertEquals("共5节", text(chapters, R.id.tv_total_cout));
        assertEquals("李华·导师", text(chapters, R.id.tv_username));
        List<String> names = new ArrayList<>();
        for (Object n : nodes.getData()) {
            names.add(((CourseNodeBean) n).getName());
        }
        assertEquals(Arrays.asList("学而时习之", "吾日三省吾身", "学而篇原文", "为政以德", "导师直播：为政篇"), names);
        // the chapter's header above its first lesson only
        assertEquals(View.VISIBLE, header(lessons, 0));
        // Rows after the first lesson of a chapter hide the chapter header.
        assertEquals(View.GONE, header(lessons, 1));
        assertEquals(View.GONE, header(lessons, 2));
        // Position 1 is the second lesson; clicking it starts a screen that carries that lesson's
        // chapterId.
        click(lessons, 1);
        assertEquals("50102", StandIn.nextStarted().getStringExtra("chapterId"));
        // Position 4 is the live lesson, which opens the content details screen with a
        // RecommendBean instead of a lesson screen.
        click(lessons, 4);
        Intent live = StandIn.nextStarted();
        assertEquals(ContentDetailsActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("c1001", ((RecommendBean) live.getSerializableExtra("RecommendBean")).getPlayListId());

        // The sort toggle reverses the adapter's data in place, so the last lesson comes first and
        // the label changes.
        chapters.findViewById(R.id.course_details_sort_tv).performClick();
        assertEquals("导师直播：为政篇", ((CourseNodeBean) nodes.getData().get(0)).getName());
        assertEquals("倒序", text(chapters, R.id.course_details_sort_tv));
    }

    /**
     * Returns the visibility of the chapter header inside the row at position, scrolling and
     * waiting for the holder first as click does; ll_chatper_header is used as spelled.
     */
    private static int header(RecyclerView list, int position) {
        list.scrollToPosition(position);
        assertTrue(StandIn.idleUntil(() -> list.findViewHolderForLayoutPosition(position) != null, 5000));
        return list.findViewHolderForLayoutPosition(position).itemView.findViewById(R.id.ll_chatper_header).getVisibility();
    }

    @Test
    public void theIntroductionShowsTheCourse() throws Exception {
        StandIn.signIn("13912000008");
        Activity a = StandIn.start(new Intent(RuntimeEnvironment.getApplication(), CourseIntroduceActivity.class).putExtra("id", "504"));
        assertTrue(StandIn.idleUntil(() -> "经营之道".equals(text(a, R.id.tv_title)), 10000));
        assertEquals("李华·导师", text(a, R.id.tv_username));
    }
}
