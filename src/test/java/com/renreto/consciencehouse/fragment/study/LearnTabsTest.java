/*
 * Tests two home tabs and also provides helpers that the other test classes import: homeScreen and
 * home build a HomeActivity with a chosen tab list, fragments finds fragments at any depth, and
 * page fetches what the server returns for a URL. HomeActivity takes its tabs from the static
 * mTabSortList, so homeScreen must fill that list before the activity is set up, and each call
 * replaces the tabs of the previous one.
 */
package com.renreto.consciencehouse.fragment.study;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.google.gson.Gson;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.HomeActivity;
import com.renreto.consciencehouse.bean.user.model.HomeTabBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.fragment.WebViewFragment;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.webview.ScriptUrlShadowWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import in.srain.cube.views.ptr.PtrFrameLayout;
import retrofit.ToKenUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The "My learning" tab and the learning square's "me" tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptUrlShadowWebView.class)
public class LearnTabsTest {

    @Before
    public void server() {
        StandIn.startServer();
    }

    /** The home screen with the tabs the server named, as the splash opens it. */
    public static ActivityController<HomeActivity> homeScreen(int... tabs) {
        // The list is static, so it is cleared first; otherwise tabs from an earlier call or test
        // would stay in it.
        HomeActivity.mTabSortList.clear();
        for (int index : tabs) {
            // Each tab is parsed from lenient JSON, with unquoted keys and single quotes; for
            // example, index 4 gives {index:4,name:'tab4'}.
            HomeActivity.mTabSortList.add(new Gson().fromJson("{index:" + index + ",name:'tab" + index + "'}", HomeTabBean.class));
        }
        return StandIn.setup(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    public static HomeActivity home(int... tabs) {
        // Returns the activity the controller set up.
        return homeScreen(tabs).get();
    }

    /** The activity's fragments of that type, and those nested in its fragments. */
    public static <T extends Fragment> List<T> fragments(FragmentActivity a, Class<T> type) {
        List<T> list = new ArrayList<>();
        // Walks the fragment manager tree depth first, adding each fragment before the ones nested
        // in it.
        collect(a.getSupportFragmentManager(), type, list);
        return list;
    }

    private static <T extends Fragment> void collect(FragmentManager manager, Class<T> type, List<T> list) {
        // A null entry fails isInstance and also fails the null check below, so it is neither
        // added nor searched.
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                list.add(type.cast(f));
            }
            // Only added fragments are searched for children; the child managers of fragments that
            // are not added are skipped.
            if (f != null && f.isAdded()) {
                collect(f.getChildFragmentManager(), type, list);
            }
        }
    }

    /** What the stand-in server serves at the address a web view was given. */
    public static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The \\A delimiter makes next() return the whole body as one token, read as UTF-8; an
            // empty body makes next() throw NoSuchElementException.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    @Test
    public void myLearningShowsTheGuidePageAndALiveTabForAPaidPlan() throws Exception {
        StandIn.signIn("13800000002");
        HomeActivity home = home(4);
        HomeFragment tab = fragments(home, HomeFragment.class).get(0);
        View live = tab.getView().findViewById(R.id.home_fragment_live_tv);
        // The live tab becomes visible only after queued work runs, so the test waits for it.
        assertTrue(StandIn.idleUntil(() -> live.getVisibility() == View.VISIBLE, 10000));
        WebViewFragment learn = fragments(home, WebViewFragment.class).get(0);
        String url = learn.getShyWebView().getUrl();
        assertEquals(UrlConstant.URL_GREAT_LEARN + "userId=" + UserInfoManager.getUserID() + "&token=" + ToKenUtil.getToken(), url);
        assertTrue(page(url).contains("<title>导学圈</title>"));

        live.performClick();
        // Runs the tab's pending fragment transactions so that the hidden states checked below
        // reflect the click.
        tab.getChildFragmentManager().executePendingTransactions();
        LiveFragment liveList = fragments(home, LiveFragment.class).get(0);
        assertFalse(liveList.isHidden());
        // Showing the live list hides the web page, and the home button turns this back.
        assertTrue(learn.isHidden());
        tab.getView().findViewById(R.id.home_fragment_home_tv).performClick();
        tab.getChildFragmentManager().executePendingTransactions();
        assertTrue(liveList.isHidden());
        assertFalse(learn.isHidden());
    }

    @Test
    public void withoutAPaidPlanThereIsNoLiveTab() throws Exception {
        StandIn.signIn("13913000004");
        HomeActivity home = home(4);
        // Idles for 1.5 seconds first, so the tab is checked after any delayed work has had a
        // chance to show it.
        StandIn.idleUntil(() -> false, 1500);
        HomeFragment tab = fragments(home, HomeFragment.class).get(0);
        assertEquals(View.GONE, tab.getView().findViewById(R.id.home_fragment_live_tv).getVisibility());
        assertTrue(fragments(home, LiveFragment.class).isEmpty());
    }

    @Test
    public void theSquareMeTabLoadsTheUserCentreAndRefreshesItOnOpening() throws Exception {
        StandIn.signIn("13800000001");
        HomeActivity home = home(7);
        MineFragment tab = fragments(home, MineFragment.class).get(0);
        PtrFrameLayout ptr = tab.getView().findViewById(R.id.ptr_class_frame_layout);
        WebViewFragment first = fragments(home, WebViewFragment.class).get(0);
        // The delayed autoRefresh pulls the header down, puts a fresh page in place of the first
        // one and closes again.
        assertTrue(StandIn.idleUntil(() -> !fragments(home, WebViewFragment.class).contains(first)
                && ptr.getHeaderView().getTop() + ptr.getHeaderView().getHeight() <= 0, 10000));
        // Exactly one web page remains after the refresh.
        assertEquals(1, fragments(home, WebViewFragment.class).size());
        for (WebViewFragment page : fragments(home, WebViewFragment.class)) {
            String url = page.getShyWebView().getUrl();
            assertEquals(UrlConstant.URL_SQUARE_LEARN_CENTER + UserInfoManager.getUserID() + "?isMy=1&Authorization=" + ToKenUtil.getToken(), url);
            assertTrue(page(url).contains("<title>张明 · 个人中心</title>"));
        }
    }
}
