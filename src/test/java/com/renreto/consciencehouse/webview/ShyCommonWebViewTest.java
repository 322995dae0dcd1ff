/*
 * Drives task web pages through their JavaScript bridge under Robolectric, with
 * ScriptUrlShadowWebView so that "javascript:" URLs run in the page. The first test opens a task's
 * page in ShyCommonWebViewActivity and calls the "siheyuan" interface as the page's script would.
 * It checks the title and right button (type 100), the task commit (209) and the close (309). The
 * second test opens WebViewActivity on a content page and fires the client's start and finish
 * callbacks by hand. It then checks the loading bar and the injected image hook.
 */
package com.renreto.consciencehouse.webview;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.WebViewActivity;
import com.renreto.consciencehouse.bean.studytask.StudyTaskImpl;
import com.renreto.consciencehouse.bean.studytask.model.StudyTaskBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.fragment.MyStudyTaskFragment;
import com.renreto.consciencehouse.netlibrary.UrlConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import retrofit.ToKenUtil;

import static com.renreto.consciencehouse.fragment.study.LearnTabsTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The common web page of a task (ShyCommonWebViewActivity, JSMethod) and the plain WebViewActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptUrlShadowWebView.class)
public class ShyCommonWebViewTest {

    @Before
    public void server() {
        StandIn.startServer();
    }

    private static ArrayList<StudyTaskBean> openTasks() {
        AtomicReference<Object> answer = new AtomicReference<>();
        // Fetches the signed-in user's unfinished tasks from the server and blocks until
        // StandIn.await returns them.
        StudyTaskImpl.getUnFinishedTasks(UserInfoManager.getUserID(), StandIn.<ArrayList<StudyTaskBean>>into(answer));
        return StandIn.await(answer);
    }

    @Test
    public void aTaskPageTitlesItselfAndCommitsItsTaskWhenDone() throws Exception {
        StandIn.signIn("13913000014");
        // Uses the fifth open task, t104; its reference URL plus the id and token form the page's
        // URL.
        StudyTaskBean experience = openTasks().get(4);
        assertEquals("t104", experience.getId());
        String url = experience.getReference().getUrl() + "?id=t104&token=" + ToKenUtil.getToken();
        ShyCommonWebViewActivity.startActivity(RuntimeEnvironment.getApplication(), url, experience);
        ShyCommonWebViewActivity page = (ShyCommonWebViewActivity) StandIn.follow(5000);
        // The web view must hold the exact URL passed in, and the served page must carry the title
        // "写批注" before the bridge retitles the screen.
        assertEquals(url, page.shyWebview.getUrl());
        assertTrue(page(url).contains("<title>写批注</title>"));
        // The bridge is the object the activity registered under "siheyuan", so calls on it take
        // the same path as calls from the page.
        JSMethod bridge = (JSMethod) shadowOf(page.shyWebview).getJavascriptInterface("siheyuan");

        // Type 100 sets the screen title and a right button whose click calls the named callBack;
        // the click must evaluate "javascript:submit()".
        bridge.jsCallAppParam("{\"type\":100,\"param\":{\"title\":\"写心得\",\"btnText\":\"提交\",\"callBack\":\"submit\"}}");
        TextView title = page.findViewById(R.id.base_title_tx);
        assertTrue(StandIn.idleUntil(() -> "写心得".equals(title.getText().toString()), 5000));
        page.findViewById(R.id.tv_right_btn).performClick();
        assertEquals("javascript:submit()", shadowOf(page.shyWebview).getLastEvaluatedJavascript());

        // 209: the page was submitted; the task is committed and the page stays
        MyStudyTaskFragment.isSendUpdata = false;
        // The flag was reset just before this call, so the wait sees only this commit. Afterwards
        // the page stays open and four tasks remain open, one fewer than before.
        bridge.jsCallAppParam("{\"type\":209,\"param\":{}}");
        assertTrue(StandIn.idleUntil(() -> MyStudyTaskFragment.isSendUpdata, 10000));
        assertFalse(page.isFinishing());
        assertEquals(4, openTasks().size());
        // 309: done, the page closes
        bridge.jsCallAppParam("{\"type\":309,\"param\":{}}");
        assertTrue(StandIn.idleUntil(page::isFinishing, 10000));
    }

    @Test
    public void thePlainWebPageLoadsAndHooksItsImages() throws Exception {
        StandIn.signIn("13913000014");
        String url = UrlConstant.getWebUrl() + "content-share?id=c1001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.URL, url);
        WebViewActivity page = (WebViewActivity) StandIn.start(intent);
        WebView view = page.findViewById(R.id.wv_content);
        ShadowWebView web = shadowOf(view);
        assertEquals(url, web.getLastLoadedUrl());
        // the page loads
        web.getWebViewClient().onPageStarted(view, url, null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.pb_loading).getVisibility());
        web.getWebViewClient().onPageFinished(view, url);
        assertEquals(View.GONE, page.findViewById(R.id.pb_loading).getVisibility());
        // On finish, the page is given script that passes its images to window.shy.getImgArray.
        assertTrue(web.getLastEvaluatedJavascript().contains("window.shy.getImgArray(imgList)"));
    }
}
