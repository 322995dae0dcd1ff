/*
 * Tests for the live section, whose categories arrive from the server and become tabs over a
 * ViewPager. The tab helper waits for the pager's adapter and three tab views, taps one, waits for
 * the pager to follow, then reads that position's LiveCommonFragment rows through
 * HomeFeedTest.rows. The section is reached three ways: LiveActivity directly, the live entry on
 * the home screen's study page, and FillFragmentActivity with the live fragment type.
 */
package com.renreto.consciencehouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.adapter.LiveListAdapter;
import com.renreto.consciencehouse.fragment.HomeFeedTest;
import com.renreto.consciencehouse.fragment.LiveCommonFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The live categories from the server, each a tab with its own list. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    @Before
    public void server() {
        StandIn.startServer();
    }

    /** The tab titles and, after tapping the tab, the rows of that category's page. */
    private static List<String> tab(ViewPager pager, ViewGroup tabs, int position, int rows) {
        // The pager gets its adapter and the strip its tabs only after the categories arrive;
        // these tests expect exactly three.
        assertTrue(StandIn.idleUntil(() -> pager.getAdapter() != null && tabs.getChildCount() == 3, 10000));
        // The click goes to the tab view, so the pager has to follow on its own, which the next
        // wait checks.
        tabs.getChildAt(position).performClick();
        assertTrue(StandIn.idleUntil(() -> pager.getCurrentItem() == position, 5000));
        Fragment page = ((LiveListAdapter) pager.getAdapter()).getItem(position);
        // Each tab's page must be a LiveCommonFragment, or HomeFeedTest.rows would be reading the
        // wrong kind of page.
        assertTrue(page instanceof LiveCommonFragment);
        return HomeFeedTest.rows(page, rows);
    }

    private static String title(ViewGroup tabs, int i) {
        // Each child of the tab strip is cast to TextView; a tab built from another view type
        // would throw ClassCastException.
        return ((TextView) tabs.getChildAt(i)).getText().toString();
    }

    @Test
    public void theCategoriesComeSortedAndEachTabListsItsOwn() throws Exception {
        StandIn.signIn("13912000005");
        Activity a = StandIn.start(new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class));
        ViewPager pager = a.findViewById(R.id.vp_viewpager);
        // The tab views sit one level down, inside child 0 of tab_layout.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tab_layout)).getChildAt(0);
        // Tab 0 is read first; its single row comes from the first category.
        assertEquals(Arrays.asList("企业经营中的良知（全天直播间）"), tab(pager, tabs, 0, 1));
        // The titles are checked in the sorted order the server's categories should take.
        assertEquals(Arrays.asList("企业课堂", "家庭课堂", "领读者课堂"), Arrays.asList(title(tabs, 0), title(tabs, 1), title(tabs, 2)));
        assertEquals(Arrays.asList("领读者分享会（回放）", "领读者的一天（音频）"), tab(pager, tabs, 2, 2));
    }

    @Test
    public void theStudyHomeShowsTheLiveTabToAPlanMember() throws Exception {
        StandIn.signIn("13800000002");
        Activity home = HomeFeedTest.home(4);
        TextView live = home.findViewById(R.id.home_fragment_live_tv);
        // The live entry shows only once the user's plan membership is known, so it is waited for
        // before the click.
        assertTrue(StandIn.idleUntil(() -> live.isShown(), 10000));
        live.performClick();
        ViewPager pager = home.findViewById(R.id.vp_viewpager);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tab_layout)).getChildAt(0);
        // For the second category only the number of rows is checked.
        assertEquals(2, tab(pager, tabs, 1, 2).size());
    }

    @Test
    public void theLivePageTypeOpensTheEnterpriseTab() throws Exception {
        StandIn.signIn("13912000005");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FillFragmentActivity.class);
        // The page type extra chooses which fragment FillFragmentActivity fills itself with.
        intent.putExtra("FragmentType", FillFragmentActivity.LIVE_FRAGMENT_TYPE);
        Activity a = StandIn.start(intent);
        // The fragment is added after the activity starts, so the test waits for it before
        // counting its rows.
        assertTrue(StandIn.idleUntil(() -> HomeFeedTest.find((FillFragmentActivity) a, LiveCommonFragment.class) != null, 5000));
        assertEquals(1, HomeFeedTest.rows(HomeFeedTest.find((FillFragmentActivity) a, LiveCommonFragment.class), 1).size());
    }
}
