/*
 * Two checks on screens. One opens each screen whose content is fixed or comes from known server
 * data, either by a plain intent or through the screen's own static starter, and waits until the
 * expected texts, fragment, adapter or media URI appear. The other walks the main source tree,
 * loads every class without initializing it, and collects each concrete Activity or Service the
 * manifest does not declare. open, opened and shows wrap StandIn so that each step starts a screen
 * and then polls the main looper until its content is visible.
 */
package com.renreto.consciencehouse;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ijk.widget.media.IjkVideoView;
import com.renreto.consciencehouse.activity.LearningStatisticsActivity;
import com.renreto.consciencehouse.activity.TestActivity;
import com.renreto.consciencehouse.activity.WebViewActivity;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.base.PopupBaseActivity;
import com.renreto.consciencehouse.activity.course.CourseIntroduceActivity;
import com.renreto.consciencehouse.activity.message.ChooseAddMediaActivity;
import com.renreto.consciencehouse.activity.message.ChooseMemberActivity;
import com.renreto.consciencehouse.activity.message.CreateStudyGroupActivity;
import com.renreto.consciencehouse.activity.message.DailyCurriculumActivity;
import com.renreto.consciencehouse.activity.message.HomeworkActivity;
import com.renreto.consciencehouse.activity.message.LearningStatisActivity;
import com.renreto.consciencehouse.activity.message.Peer;
import com.renreto.consciencehouse.activity.message.ReplaceGroupActivity;
import com.renreto.consciencehouse.activity.message.SearchActivity;
import com.renreto.consciencehouse.activity.message.SendVerificationActivity;
import com.renreto.consciencehouse.activity.player.VideoPlayerActivity;
import com.renreto.consciencehouse.activity.study.WorkBenchActivity;
import com.renreto.consciencehouse.bean.FloatPlayerBean;
import com.renreto.consciencehouse.netlibrary.UrlConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens with fixed or no content open as their callers (or the manifest) open them; the manifest declares every screen and service. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void eachFixedOrEmptyScreenOpensWithItsContent() throws Exception {
        // The member gets a name before the leader creates a group containing them, so
        // ChooseAddMediaActivity later has that name to list for the group.
        Peer member = Peer.signIn("13917000032");
        member.api("newapp/friend/improveUserInfo", "name", "周读");
        Peer leader = Peer.signIn("13917000031");
        // The group id from the JSON answer is what ChooseAddMediaActivity receives as yxId.
        String tid = leader.api("newapp/createStudyGroup", "groupName", "读书小组", "userIds", member.id)
                .getAsJsonObject().get("tid").getAsString();
        Context app = RuntimeEnvironment.getApplication();
        // A fully set-up activity whose only job is to act as the Context the static starters call
        // startActivity on.
        Activity caller = Robolectric.buildActivity(TestActivity.class).setup().get();

        shows(open(new Intent(app, TestActivity.class)), "测试页");
        shows(open(new Intent(app, SearchActivity.class)), "确定");
        shows(open(new Intent(app, SendVerificationActivity.class)), "发送验证申请");
        shows(open(new Intent(app, HomeworkActivity.class)), "作业", "深圳市南山区0组");
        shows(open(new Intent(app, LearningStatisActivity.class)), "作业 6/7", "日课 3/7", "姓名0");
        shows(open(new Intent(app, LearningStatisticsActivity.class)), "学习统计", "每日课程");
        shows(open(new Intent(app, ReplaceGroupActivity.class)), "更换小组", "深圳市南山区0组");
        // The expected text is entry 1 of the provinces array, read from resources, not typed out.
        shows(open(new Intent(app, ChooseMemberActivity.class)), "选择成员",
                app.getResources().getStringArray(R.array.provinces)[1]);
        shows(open(new Intent(app, CreateStudyGroupActivity.class)), "创建学习小组", "所在区域");
        Activity daily = shows(open(new Intent(app, DailyCurriculumActivity.class)), "每日课程");
        // DailyCurriculumActivity has to have put a fragment into content_layout, not only shown
        // its title.
        assertNotNull(((FragmentActivity) daily).getSupportFragmentManager().findFragmentById(R.id.content_layout));
        // opened, not open, because WorkBenchActivity.startActivity only records a request on
        // caller; opened then starts that request.
        Activity bench = opened(() -> WorkBenchActivity.startActivity(caller));
        assertNotNull(((RecyclerView) bench.findViewById(R.id.work_bench_rcv)).getAdapter());
        shows(opened(() -> CourseIntroduceActivity.startActivity(caller, "501")), "论语导读");
        shows(open(new Intent(app, ChooseAddMediaActivity.class).putExtra("yxId", tid)), "添加联系人", "周读");

        Activity web = open(new Intent(app, WebViewActivity.class).putExtra(WebViewActivity.URL, UrlConstant.URL_LOGIN_AGREE));
        // The shadow WebView reports the last URL it was asked to load, which has to be the URL
        // passed in the WebViewActivity.URL extra.
        assertEquals(UrlConstant.URL_LOGIN_AGREE, shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl());
        String media = "https://radio-api.service.example/media/lesson-1.mp4";
        List<FloatPlayerBean> list = Collections.singletonList(new FloatPlayerBean(media, "第一讲", 2));
        // The player gets a one-item list and index 0, so the URI it plays has to be that item's
        // media string.
        Activity player = opened(() -> VideoPlayerActivity.startActivity(caller, list, 0, false));
        assertEquals(media, IjkVideoView.getInstance(player).getVideoURI());
    }

    @Test
    public void everyScreenAndServiceInTheCodeIsDeclared() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        List<String> undeclared = new ArrayList<>();
        // The path is relative, so the test has to run from the module root, where src/main/java
        // resolves.
        Path root = Paths.get("src/main/java");
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : files.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList())) {
                // Turns a source path into a class name, for example a/b/C.java under the root
                // becomes a.b.C.
                String name = root.relativize(f).toString().replace('/', '.').replaceAll("\\.java$", "");
                // Passing false loads each class without running its static initializers, so only
                // the type hierarchy is inspected.
                Class<?> c = Class.forName(name, false, getClass().getClassLoader());
                // Abstract classes and the two base activities are never started on their own, so
                // they need no manifest entry.
                if (Modifier.isAbstract(c.getModifiers()) || c == BaseActivity.class || c == PopupBaseActivity.class) {
                    continue;
                }
                ComponentName cn = new ComponentName(RuntimeEnvironment.getApplication(), name);
                try {
                    // Classes that are neither an Activity nor a Service match no branch and are
                    // never reported.
                    if (Activity.class.isAssignableFrom(c)) {
                        pm.getActivityInfo(cn, 0);
                    } else if (Service.class.isAssignableFrom(c)) {
                        pm.getServiceInfo(cn, 0);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // PackageManager throws NameNotFoundException for a component the manifest
                    // lacks; the name is recorded and the walk goes on, so one run reports all of
                    // them.
                    undeclared.add(name);
                }
            }
        }
        // Comparing with an empty list makes the failure message print every undeclared class
        // name.
        assertEquals(Collections.emptyList(), undeclared);
    }

    private static Activity open(Intent intent) throws Exception {
        return StandIn.start(intent);
    }

    /** Starts what the caller's starter asks for. */
    private static Activity opened(Runnable starter) throws Exception {
        // Pending requests from earlier screens are drained first, so the intent read after the
        // starter is the one it asked for.
        while (StandIn.nextStarted() != null) {
            // what earlier screens asked for (permission dialogs) is passed over
        }
        starter.run();
        // The starter has to request an activity; otherwise nextStarted is null and start gets no
        // intent.
        return StandIn.start(StandIn.nextStarted());
    }

    /** Waits until every text shows on the screen. */
    private static Activity shows(Activity a, String... texts) {
        // Each text gets its own 10 s wait, and the failure message names the screen and the
        // missing text.
        for (String text : texts) {
            assertTrue(a.getClass().getSimpleName() + " shows " + text,
                    StandIn.idleUntil(() -> shown(a.getWindow().getDecorView(), text), 10000));
        }
        return a;
    }

    private static boolean shown(View v, String text) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree never
        // counts as showing the text.
        if (!v.isShown()) {
            return false;
        }
        // This is a substring match, so a text is found even when it sits inside a longer label.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shown(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
