/*
 * Robolectric tests that launch the app from its splash screen against the server StandIn starts,
 * and check where the splash hands off. Without a token, or with one the server rejects, it goes
 * to one-click login; with a valid token it goes home. When the installed version name is set
 * below the server's newest, it first shows an update dialog. Each test prepares sign-in, token or
 * package version before StandIn.launch, then StandIn.follow waits for the activity started next.
 * assertNothingMoreStarted catches the splash starting its successor a second time, and the home
 * test goes on to tap tabs and read the fragments they load.
 */
package com.renreto.consciencehouse;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.elrolor.yunshllibrary.storage.ShareDataManager;
import com.renreto.consciencehouse.activity.HomeActivity;
import com.renreto.consciencehouse.activity.OneClickLoginActivity;
import com.renreto.consciencehouse.activity.SplashActivity;
import com.renreto.consciencehouse.bean.user.model.HomeTabBean;
import com.renreto.consciencehouse.fragment.WebViewFragment;
import com.renreto.consciencehouse.fragment.study.TodayHomeworkFragment;
import com.renreto.consciencehouse.webview.ScriptUrlShadowWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.ToKenUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.renreto.consciencehouse.fragment.study.LearnTabsTest.fragments;
import static com.renreto.consciencehouse.fragment.study.LearnTabsTest.page;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The process starts, the splash checks the version, loads the tabs and goes on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptUrlShadowWebView.class)
public class StartTest {

    /**
     * Every test launches against the server, so it is started before each one.
     */
    @Before
    public void server() {
        StandIn.startServer();
    }

    @Test
    public void withoutTokenTheSplashGoesToLogin() throws Exception {
        Activity splash = StandIn.launch();
        // follow waits, up to the limit of 10000 used throughout, for the activity the splash
        // starts next.
        Activity next = StandIn.follow(10000);
        assertEquals(OneClickLoginActivity.class, next.getClass());
        assertTrue(splash.isFinishing());
        // The tab list is a static field on HomeActivity, so it can be checked here even though
        // the home screen never opens on this path.
        assertFalse(HomeActivity.mTabSortList.isEmpty());
        // the install report and the version check both lead on: the login screen opens once
        assertNothingMoreStarted();
        // notifications show the app's icon
        Field icon = CloudPushService.class.getDeclaredField("mSmallIcon");
        // setAccessible lets getInt read the field whatever its access modifier; without it a
        // non-public field throws IllegalAccessException.
        icon.setAccessible(true);
        assertEquals(R.mipmap.ic_launcher, icon.getInt(PushServiceFactory.getCloudPushService()));
    }

    @Test
    public void anOlderVersionIsOfferedTheUpdateAndCancellingItsDownloadGoesOn() throws Exception {
        // 0.9.9 sorts below the server's newest version, so the splash stops at the update dialog
        // instead of moving on.
        installedVersion("0.9.9");
        StandIn.launch();
        // The dialog appears only after the version check answers, so the test idles until
        // ShadowDialog has recorded one.
        assertTrue(StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        Dialog update = ShadowDialog.getLatestDialog();
        // Committing starts the download and turns the status button's label to 取消; clicking that
        // cancels, and with no token saved the splash still goes on to login.
        update.findViewById(R.id.update_commit_btn).performClick();
        Button status = update.findViewById(R.id.btn_update_status);
        assertEquals("取消", status.getText().toString());
        status.performClick();
        assertEquals(OneClickLoginActivity.class, StandIn.follow(10000).getClass());
    }

    @Test
    public void cancellingAnOptionalUpdateGoesHomeOnce() throws Exception {
        // Signing in first makes home, not login, the expected destination after the update is
        // declined.
        StandIn.signIn("13800000001");
        installedVersion("0.9.9");
        StandIn.launch();
        assertTrue(StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.update_cancel_btn).performClick();
        assertEquals(HomeActivity.class, StandIn.follow(10000).getClass());
        // The cancel handler and the version check must not each start HomeActivity.
        assertNothingMoreStarted();
    }

    @Test
    public void comingBackFromTheAppSettingsWithoutTokenGoesToLoginOnce() throws Exception {
        ActivityController<SplashActivity> splash = StandIn.setup(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // Leaving and returning through pause, stop and restart, without a new launch, is the path
        // being tested: restart alone has to trigger the move to login.
        splash.pause().stop().restart();
        assertEquals(OneClickLoginActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
        assertNothingMoreStarted();
    }

    private static void assertNothingMoreStarted() {
        // The one-slot array lets the lambda keep the last Intent it read; Intents without a
        // component are skipped, so only an explicit activity start counts.
        Intent[] more = new Intent[1];
        // idleUntil returns false when nothing matches within 5000, which is the passing case
        // here.
        assertFalse(StandIn.idleUntil(() -> (more[0] = StandIn.nextStarted()) != null && more[0].getComponent() != null, 5000));
    }

    @Test
    public void versionsCompareByNumberNotByText() throws Exception {
        // "1.0" reads before "1.0.0" as text, but is the same version as the server's newest
        installedVersion("1.0");
        StandIn.launch();
        // No update dialog stands in the way, so the splash goes straight to login.
        assertEquals(OneClickLoginActivity.class, StandIn.follow(10000).getClass());
    }

    /** A later start of the app at that version: its first start has reported the install. */
    private static void installedVersion(String versionName) {
        // Marking the install as already reported leaves the version check as the only step before
        // the splash moves on.
        ShareDataManager.getInstance().setInstallApp(true);
        Application app = RuntimeEnvironment.getApplication();
        // The version name is written into Robolectric's mutable PackageInfo for the app's own
        // package, which the app then reads back as its installed version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
    }

    @Test
    public void withTokenTheSplashGoesHomeWithTheServersTabs() throws Exception {
        StandIn.signIn("13800000001");
        // The list is static, so a value left by an earlier test would let the check pass without
        // the server's tabs; clearing it first forces a fresh load.
        HomeActivity.mTabSortList.clear();
        StandIn.launch();
        HomeActivity home = (HomeActivity) StandIn.follow(10000);
        List<String> names = new ArrayList<>();
        for (HomeTabBean tab : HomeActivity.mTabSortList) {
            names.add(tab.getName());
        }
        // The expected names, in order, are those the server returns; any reordering fails the
        // test.
        assertEquals(Arrays.asList("首页", "课程", "今日作业", "我的学习", "学习", "学习圈", "消息", "我的"), names);

        // 今日作业: the plan the user is in
        tap(home, 2);
        // fragments gives the TodayHomeworkFragments attached to home, and get(0) takes the first.
        RecyclerView plans = fragments(home, TodayHomeworkFragment.class).get(0).getView().findViewById(R.id.today_work_has_plan_rcv);
        // The plan list fills only after its request returns, so the check waits for exactly one
        // row.
        assertTrue(StandIn.idleUntil(() -> plans.getChildCount() == 1, 10000));
        assertEquals("论语百日读", ((TextView) plans.getChildAt(0).findViewById(R.id.item_play_list_title_tv)).getText().toString());
        // 我的学习 and 学习圈: their web pages
        tap(home, 3);
        tap(home, 5);
        List<String> titles = new ArrayList<>();
        // One WebViewFragment is expected per tapped web tab, hence at least two.
        assertTrue(StandIn.idleUntil(() -> fragments(home, WebViewFragment.class).size() >= 2, 10000));
        for (WebViewFragment page : fragments(home, WebViewFragment.class)) {
            // The (?s) flag lets .* cross line breaks, so the whole text returned by page for the
            // URL is cut down to its title, e.g. "<html><title>A</title></html>" becomes "A".
            titles.add(page(page.getShyWebView().getUrl()).replaceAll("(?s).*<title>(.*)</title>.*", "$1"));
        }
        // Passing titles.toString() as the message shows what was found when the check fails.
        assertTrue(titles.toString(), titles.contains("导学圈") && titles.contains("张明 · 个人中心"));
    }

    private static void tap(HomeActivity home, int position) {
        GridView tabs = home.findViewById(R.id.home_tab_gv);
        // performItemClick takes the child view, its position and an id, and the position is
        // passed as the id too; getChildAt counts only laid-out children, so position matches the
        // tab index only while the grid starts at its first item.
        tabs.performItemClick(tabs.getChildAt(position), position, position);
    }

    @Test
    public void anExpiredTokenGoesToLogin() throws Exception {
        StandIn.signIn("13800000001");
        // Overwriting the token after a real sign-in leaves a value the server rejects, while the
        // rest of the signed-in state stays in place.
        ToKenUtil.saveToken("expired-token");
        StandIn.launch();
        assertEquals(OneClickLoginActivity.class, StandIn.follow(10000).getClass());
    }
}
