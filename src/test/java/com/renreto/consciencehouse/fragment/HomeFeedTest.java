/*
 * Robolectric tests of the home tab's recommended feed and its live category tabs, together with
 * static helpers that other test classes use as well. home fills the static tab list and starts
 * HomeActivity. find searches the activity's fragments and their nested fragments for a visible
 * instance of a type. rows waits until a list fragment's adapter holds a given count and its first
 * row is bound. open taps a row and returns the RecommendBean handed to ContentDetailsActivity. A
 * second test fires pull-to-refresh directly and taps a row while the refresh answer is still
 * pending.
 */
package com.renreto.consciencehouse.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.ContentDetailsActivity;
import com.renreto.consciencehouse.activity.HomeActivity;
import com.renreto.consciencehouse.bean.RecommendBean;
import com.renreto.consciencehouse.bean.user.model.HomeTabBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home tab's recommended feed and its live tabs; a tapped row opens the detail. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Before
    public void server() {
        StandIn.startServer();
    }

    public static HomeActivity home(int... tabs) throws Exception {
        // mTabSortList is static and persists across tests, so it is cleared and then filled
        // before HomeActivity starts, leaving exactly the requested tabs.
        HomeActivity.mTabSortList.clear();
        for (int index : tabs) {
            // Each index becomes a tab whose name is the same number, so 2 yields
            // {index:2,name:'2'}. Gson's fromJson reads leniently, which accepts the unquoted key
            // and the single quotes.
            HomeActivity.mTabSortList.add(new Gson().fromJson("{index:" + index + ",name:'" + index + "'}", HomeTabBean.class));
        }
        return (HomeActivity) StandIn.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    public static <T extends Fragment> T find(FragmentActivity a, Class<T> type) {
        // The fragments are copied into a list that grows while the loop appends each fragment's
        // children. The search is therefore breadth-first, and the first visible instance wins. It
        // returns null when none is visible.
        List<Fragment> all = new ArrayList<>(a.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (type.isInstance(f) && f.isVisible()) {
                return type.cast(f);
            }
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        return null;
    }

    /** The titles of the rows a list fragment holds once it has loaded; the first one shows. */
    public static List<String> rows(Fragment f, int count) {
        RecyclerView list = ((SuperRecyclerView) f.getView().findViewById(R.id.list_view)).getRecyclerView();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The wait requires the expected count and a laid-out first child that has a title view,
        // for up to 10 s. Every adapter item must be a RecommendBean for the cast below to work.
        assertTrue(StandIn.idleUntil(() -> adapter.getData().size() == count && list.getChildCount() > 0
                && list.getChildAt(0).findViewById(R.id.title) != null, 10000));
        List<String> titles = new ArrayList<>();
        for (Object bean : adapter.getData()) {
            titles.add(((RecommendBean) bean).getTitle());
        }
        // Comparing the first data title with the text shown proves the adapter has bound its data
        // to the screen, not merely received it.
        assertEquals(titles.get(0), ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        return titles;
    }

    /** Taps the row as a user does (scrolled to it) and returns what the detail screen is handed. */
    public static RecommendBean open(Fragment f, int row) {
        RecyclerView list = ((SuperRecyclerView) f.getView().findViewById(R.id.list_view)).getRecyclerView();
        list.scrollToPosition(row);
        // Unlike CourseHomeTest.tap, this looks the row up by adapter position and clicks the item
        // view directly instead of sending touch events.
        assertTrue(StandIn.idleUntil(() -> list.findViewHolderForAdapterPosition(row) != null, 5000));
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent next = StandIn.nextStarted();
        assertEquals(ContentDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen receives the bean under the extra key "RecommendBean". A missing extra
        // yields null here.
        return (RecommendBean) next.getSerializableExtra("RecommendBean");
    }

    @Test
    public void theFeedListsOnAirFirstAndTheLiveTabsTheirCategory() throws Exception {
        StandIn.signIn("13800000001");
        HomeActivity home = home(1, 2);
        List<String> feed = rows(find(home, RecommendFragment.class), 6);
        assertEquals("企业经营中的良知（全天直播间）", feed.get(0));
        assertEquals("家庭教育中的陪伴（音频直播预告）", feed.get(1));
        // The fourth row of the feed must carry playlist c2002 with type 2.
        RecommendBean item = open(find(home, RecommendFragment.class), 3);
        assertEquals("c2002", item.getPlayListId());
        assertEquals(2, item.getType());

        home.findViewById(R.id.live_btn).performClick();
        assertTrue(StandIn.idleUntil(() -> find(home, LiveCommonFragment.class) != null, 5000));
        LiveCommonFragment enterprise = find(home, LiveCommonFragment.class);
        assertEquals(1, rows(enterprise, 1).size());
        home.findViewById(R.id.live_tag_center).performClick();
        // Tapping the category tag replaces the fragment, so the wait lasts until find returns an
        // instance other than the first category's.
        assertTrue(StandIn.idleUntil(() -> find(home, LiveCommonFragment.class) != enterprise, 5000));
        List<String> family = rows(find(home, LiveCommonFragment.class), 2);
        assertEquals("家庭教育中的陪伴（音频直播预告）", family.get(0));
        assertEquals("c1002", open(find(home, LiveCommonFragment.class), 0).getPlayListId());
    }

    // A row tapped while a pull-to-refresh waits for its answer opens the row shown.
    @Test
    public void aRowTappedWhileTheFeedRefreshesOpens() throws Exception {
        StandIn.signIn("13800000001");
        HomeActivity home = home(1, 2);
        RecommendFragment feed = find(home, RecommendFragment.class);
        List<String> titles = rows(feed, 6);
        SuperRecyclerView list = feed.getView().findViewById(R.id.list_view);
        // OnRefreshListener is stored in SwipeRefreshLayout's private field mListener. Reading it
        // by reflection lets the test start a refresh without a swipe gesture.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(list.getSwipeToRefresh())).onRefresh();
        // The click happens right after onRefresh, before the refresh answer is processed. The
        // opened bean must still match the title shown before the refresh.
        list.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(titles.get(0), ((RecommendBean) StandIn.nextStarted().getSerializableExtra("RecommendBean")).getTitle());
    }
}
