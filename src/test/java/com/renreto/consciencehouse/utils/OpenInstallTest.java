/*
 * Exercises install attribution and deep links under Robolectric against StandIn's local server.
 * One test opens SplashActivity with a view intent that carries a group's tid and follows the
 * started intents to the group's join page. Another counts install events in the server's log
 * across two launches. A third feeds each kind of OpenInstallAppData into
 * OpenInstallAppUtils.openInstallToPage and reduces the started intent to a "screen target"
 * string. The cases go through HouseApplication's global install data, which each call must leave
 * null.
 */
package com.renreto.consciencehouse.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.HomeActivity;
import com.renreto.consciencehouse.activity.SplashActivity;
import com.renreto.consciencehouse.activity.TestActivity;
import com.renreto.consciencehouse.activity.message.Peer;
import com.renreto.consciencehouse.activity.study.JoinGroupActivity;
import com.renreto.consciencehouse.bean.OpenInstallAppData;
import com.renreto.consciencehouse.bean.RecommendBean;
import com.renreto.consciencehouse.netlibrary.UrlConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.ToKenUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Install attribution and deep links (OpenInstall + OpenInstallAppUtils.openInstallToPage). */
@RunWith(RobolectricTestRunner.class)
public class OpenInstallTest {

    /**
     * Runs before every test, so each test has StandIn's server to answer the app's requests.
     */
    @Before
    public void server() {
        StandIn.startServer();
    }

    @Test
    public void aLinkToAGroupWakesTheAppOntoTheGroupsJoinPage() throws Exception {
        // The group is created by a second account and its tid is read from the response; the link
        // below carries that tid as gid.
        Peer leader = Peer.signIn("13917000011");
        String tid = leader.api("newapp/createStudyGroup", "groupName", "晨读小组", "userIds", leader.id)
                .getAsJsonObject().get("tid").getAsString();
        // Signs in the account that then follows the link.
        StandIn.signIn("13800000001");
        Intent wakeUp = new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/join?gid=" + tid))
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity splash = StandIn.start(wakeUp);
        // Splash must finish within five seconds once it has routed the link.
        assertTrue(StandIn.idleUntil(splash::isFinishing, 5000));
        // the home screen first, the group's page over it (the permission dialog passed over)
        List<String> started = new ArrayList<>();
        // As the assertion below requires, nextStarted hands back the latest intent first. Each
        // name is inserted at index 0, so the list ends up in start order. `last` keeps the first
        // one taken, the join page.
        Intent last = StandIn.nextStarted();
        for (Intent i = last; i != null; i = StandIn.nextStarted()) {
            // Intents without a component are skipped, so only explicit screen starts are
            // compared.
            if (i.getComponent() != null) {
                started.add(0, i.getComponent().getClassName());
            }
        }
        assertEquals(Arrays.asList(HomeActivity.class.getName(), JoinGroupActivity.class.getName()), started);
        // Starts the join page from the routed intent itself, so it receives whatever extras the
        // splash routing put on it.
        Activity join = StandIn.start(last);
        TextView name = join.findViewById(R.id.join_group_name_tv);
        TextView submit = join.findViewById(R.id.join_group_submit_tv);
        // the group's name and the IM team's answer come from two requests
        assertTrue(StandIn.idleUntil(() -> "晨读小组".equals(name.getText().toString())
                && !"加入小组".equals(submit.getText().toString()), 10000));
        // The wait ends once the button has left its initial "加入小组" text; the label it settles on
        // must be "加入该小组".
        assertEquals("加入该小组", submit.getText().toString());
    }

    @Test
    public void theFirstStartAfterInstallSendsTheInstallEventOnce() throws Exception {
        // The count is taken before launching, so the check is on the difference and not on the
        // absolute number in the shared log.
        long before = installEvents();
        StandIn.launch();
        assertTrue(StandIn.idleUntil(() -> installEvents() == before + 1, 10000));
        // A second launch must add nothing. The one-second idle gives any late request time to
        // reach the log before the recount.
        StandIn.launch();
        StandIn.idleUntil(() -> false, 1000);
        assertEquals(before + 1, installEvents());
    }

    /** The install ("下载") events in the stand-in server's log. */
    private static long installEvents() {
        try {
            // Rereads the whole log on each call and keeps lines that have both the "vscode
            // behaviour" marker and bhvName "下载". A missing or unreadable log fails the test as an
            // AssertionError rather than counting zero.
            return Files.readAllLines(Paths.get("target/standin/server.log"), StandardCharsets.UTF_8).stream()
                    .filter(l -> l.contains("vscode behaviour") && l.contains("\"bhvName\":\"下载\"")).count();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void eachKindOfLinkOpensItsPage() throws Exception {
        // The saved token "tk1" is why the pc case expects PC_LOGIN followed by "tk1&id=k1".
        ToKenUtil.saveToken("tk1");
        // the callers (splash, the login screens, the profile screen) pass themselves
        Activity caller = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Each row is the install data as JSON and the expected opened(...) result. For example,
        // {"courseId":"c1,n2"} expects CourseDetailsActivity on c1, a bare "c1" expects
        // CourseChapterActivity, and {"planId":"s1"} expects no intent at all.
        String[][] cases = {
                {"{\"cid\":\"u1\"}", "PersonalDetailActivity u1"},
                {"{\"userId\":\"u2\"}", "PersonalDetailActivity u2"},
                {"{\"contentId\":\"7\"}", "ContentDetailsActivity 7/2"},
                {"{\"liveId\":\"3\"}", "ContentDetailsActivity 3/1"},
                {"{\"courseId\":\"c1\"}", "CourseChapterActivity c1"},
                {"{\"courseId\":\"c1,n2\"}", "CourseDetailsActivity c1"},
                {"{\"postId\":\"p1\"}", "FillFragmentActivity " + UrlConstant.URL_SQUARE_LEARN_ITEMINFO + "p1"},
                {"{\"channel\":\"pc\",\"clientId\":\"k1\"}", "FillFragmentActivity " + UrlConstant.PC_LOGIN + "tk1&id=k1"},
                {"{\"channel\":\"live\"}", "LiveActivity null"},
                {"{\"url\":\"" + UrlConstant.URL_TEAM_LEADER_MANUAL + "\"}", "FillFragmentActivity " + UrlConstant.URL_TEAM_LEADER_MANUAL},
                {"{\"planId\":\"s1\"}", "nothing"},
        };
        for (String[] c : cases) {
            // The data goes into the global slot that openInstallToPage reads. The assertNull
            // after each call shows it was consumed, so the next row starts clean.
            HouseApplication.setOpenInstallAppData(new Gson().fromJson(c[0], OpenInstallAppData.class));
            OpenInstallAppUtils.openInstallToPage(caller);
            // The input JSON doubles as the failure message, so a failing assertion names its row.
            assertEquals(c[0], c[1], opened(StandIn.nextStarted()));
            assertNull(HouseApplication.getOpenInstallAppData());
        }
    }

    /** The screen the intent opens and what it opens it on. */
    private static String opened(Intent i) {
        // No started intent maps to "nothing", which matches the planId row.
        if (i == null) {
            return "nothing";
        }
        String on;
        // Content pages carry a RecommendBean, shown as playListId/type; {"liveId":"3"} gives
        // "3/1". Other screens use the first non-null of the "id", "chapterId" and "url" extras,
        // which yields "null" for LiveActivity.
        RecommendBean bean = (RecommendBean) i.getSerializableExtra("RecommendBean");
        if (bean != null) {
            on = bean.getPlayListId() + "/" + bean.getType();
        } else {
            on = i.getStringExtra("id") != null ? i.getStringExtra("id")
                    : i.getStringExtra("chapterId") != null ? i.getStringExtra("chapterId") : i.getStringExtra("url");
        }
        // Keeps only the simple class name, after the last dot.
        String name = i.getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1) + " " + on;
    }
}
