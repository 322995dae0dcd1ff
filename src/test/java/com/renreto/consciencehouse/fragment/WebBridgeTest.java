/*
 * Drives the web page container under Robolectric and plays the page's side of its "siheyuan"
 * bridge. Each test opens a FillFragmentActivity, finds its WebViewFragment through
 * LearnTabsTest.fragments, and calls the JSSquareMethod registered on the web view with a JSON
 * message made of a type code and a param object. The app's answers are read in two ways:
 * started() collects the intents it starts, and lastScript() reads the last javascript: URL the
 * web view evaluated. When a test starts a second screen itself through StandIn.start, it hands
 * that screen's result back by hand with receiveResult. Every test needs the server started in
 * @Before and a signed-in account.
 */
package com.renreto.consciencehouse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.ContentDetailsActivity;
import com.renreto.consciencehouse.activity.FillFragmentActivity;
import com.renreto.consciencehouse.activity.LoginActivity;
import com.renreto.consciencehouse.activity.course.CourseChapterActivity;
import com.renreto.consciencehouse.activity.message.MessageChatActivity;
import com.renreto.consciencehouse.activity.square.AtFriendsActivity;
import com.renreto.consciencehouse.activity.user.SettingActivity;
import com.netease.nimlib.sdk.RequestCallback;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.webview.JSSquareMethod;
import com.renreto.consciencehouse.webview.ScriptUrlShadowWebView;
import com.renreto.consciencehouse.widget.dialog.StudyCalendarDialog.StudyCalendarDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import java.util.concurrent.atomic.AtomicReference;

import retrofit.ToKenUtil;

import static com.renreto.consciencehouse.fragment.study.LearnTabsTest.fragments;
import static com.renreto.consciencehouse.fragment.study.LearnTabsTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page container (FillFragmentActivity + WebViewFragment) and its "siheyuan" bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptUrlShadowWebView.class)
public class WebBridgeTest {

    /**
     * Runs before every test, so each one has a server for its requests and page loads.
     */
    @Before
    public void server() {
        StandIn.startServer();
    }

    /** A web page opened the way most of the app opens one (type 5). */
    private static FillFragmentActivity open(String url) throws Exception {
        // This is the one-string overload, which the comment above calls type 5; the cast assumes
        // that the screen StandIn.follow returns within 5000 ms is this FillFragmentActivity.
        FillFragmentActivity.startActivity(RuntimeEnvironment.getApplication(), url);
        return (FillFragmentActivity) StandIn.follow(5000);
    }

    private static WebViewFragment web(Activity page) {
        // Takes the first WebViewFragment found, nested ones included; a page that holds none
        // fails here with an IndexOutOfBoundsException.
        return fragments((FillFragmentActivity) page, WebViewFragment.class).get(0);
    }

    /** The page calls the app, as its script does: siheyuan.jsCallAppParam(json). */
    private static void call(Activity page, String json) {
        // The interface is looked up through the shadow web view under the name the page's script
        // uses, so the call reaches the same JSSquareMethod instance the fragment registered,
        // without running any real JavaScript.
        ShadowWebView view = shadowOf(web(page).getShyWebView());
        ((JSSquareMethod) view.getJavascriptInterface("siheyuan")).jsCallAppParam(json);
    }

    /** Runs the app until it starts another screen; that screen's intent. */
    private static Intent started() {
        // A one-slot array lets the lambda keep the intent it found, because a lambda may only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // nextStarted is polled on each round, and the assignment inside the condition keeps the
        // first non-null intent; the assertion fails if none arrives within 5000 ms.
        assertTrue(StandIn.idleUntil(() -> (next[0] = StandIn.nextStarted()) != null, 5000));
        return next[0];
    }

    private static String lastScript(Activity page) {
        // The app's calls back into the page show up here, for example javascript:publish() after
        // a right-button click.
        return shadowOf(web(page).getShyWebView()).getLastEvaluatedJavascript();
    }

    @Test
    public void aPageSetsItsTitleBarAndMentionsAFriendPickedInTheApp() throws Exception {
        // This first sign-in only serves to learn the friend's user id; the test then signs in as
        // the account that adds that friend.
        StandIn.signIn("13913000013");
        String friend = UserInfoManager.getUserID();
        StandIn.signIn("13913000012");
        AtomicReference<Object> added = new AtomicReference<>();
        // The friend is added first so that there is someone to pick in the AtFriendsActivity list
        // further down.
        IMManager.addFriend(IMManager.getNimAccount(friend), new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                added.set("ok");
            }

            @Override
            public void onFailed(int code) {
                // Each outcome stores a different value ("ok", an AssertionError carrying the
                // failure code, or the thrown exception), and StandIn.await receives whichever
                // arrives.
                added.set(new AssertionError("addFriend " + code));
            }

            @Override
            public void onException(Throwable exception) {
                added.set(exception);
            }
        });
        StandIn.await(added);
        // The address ends with item id 1 and carries the current token as Authorization; the next
        // line checks that the web view kept it unchanged.
        String url = UrlConstant.URL_SQUARE_LEARN_ITEMINFO + "1&Authorization=" + ToKenUtil.getToken();
        FillFragmentActivity page = open(url);
        assertEquals(url, web(page).getShyWebView().getUrl());
        // page() fetches the same address again from the server to check which document it serves.
        assertTrue(page(url).contains("<title>帖子详情</title>"));

        // Type 100 sets the title bar: the title, the right button's text, a colour, and the
        // callback name the button fires.
        call(page, "{\"type\":100,\"param\":{\"title\":\"写评论\",\"btnText\":\"发布\",\"color\":\"#333333\",\"callBack\":\"publish\"}}");
        TextView title = page.findViewById(R.id.base_title_tx);
        // The title changes only after queued work runs, so the test waits instead of checking at
        // once.
        assertTrue(StandIn.idleUntil(() -> "写评论".equals(title.getText().toString()), 5000));
        TextView right = page.findViewById(R.id.tv_right_btn);
        assertEquals("发布", right.getText().toString());
        right.performClick();
        // Clicking the right button calls the name given as callBack, with no arguments.
        assertEquals("javascript:publish()", lastScript(page));

        // Type 306 opens the friend picker and remembers atBack as the function to call with the
        // pick.
        call(page, "{\"type\":306,\"param\":{\"callBack\":\"atBack\"}}");
        Intent pick = started();
        assertEquals(AtFriendsActivity.class.getName(), pick.getComponent().getClassName());
        AtFriendsActivity friends = (AtFriendsActivity) StandIn.start(pick);
        RecyclerView list = friends.findViewById(R.id.list_view);
        assertTrue(StandIn.idleUntil(() -> list.getChildCount() > 0, 10000));
        // Picking the first row makes the picker finish with a result.
        list.getChildAt(0).performClick();
        assertTrue(friends.isFinishing());
        // The test started the picker by hand, so it also delivers the picker's result to the page
        // itself.
        shadowOf(page).receiveResult(pick, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
        // The pick arrives as a single-quoted JSON string argument that holds the friend's userId.
        assertTrue(lastScript(page), lastScript(page).startsWith("javascript:atBack('{"));
        assertTrue(lastScript(page), lastScript(page).contains("\"userId\":\"" + friend + "\""));
    }

    @Test
    public void codesThatNameAScreenOpenIt() throws Exception {
        StandIn.signIn("13800000001");
        FillFragmentActivity page = open(UrlConstant.URL_SQUARE_LEARN_ITEMINFO + "1");

        call(page, "{\"type\":220,\"param\":{\"url\":\"100000001000001002\"}}");   // a person
        Intent person = started();
        // Type 220 opens another FillFragmentActivity with OTHER_FRAGMENT_TYPE as FragmentType and
        // the id in the userid extra.
        assertEquals(FillFragmentActivity.OTHER_FRAGMENT_TYPE, person.getIntExtra("FragmentType", 0));
        assertEquals("100000001000001002", person.getStringExtra("userid"));
        call(page, "{\"type\":222,\"param\":{\"url\":\"501\"}}");                   // a course
        assertEquals(CourseChapterActivity.class.getName(), started().getComponent().getClassName());
        call(page, "{\"type\":225,\"param\":{\"url\":\"c1001\"}}");                 // an article
        assertEquals(ContentDetailsActivity.class.getName(), started().getComponent().getClassName());
        call(page, "{\"type\":403,\"param\":{}}");                                   // the helper's chat
        Intent chat = started();
        assertEquals(MessageChatActivity.class.getName(), chat.getComponent().getClassName());
        call(page, "{\"type\":113,\"param\":{\"type\":1}}");                         // the "me" menu: settings
        assertEquals(SettingActivity.class.getName(), started().getComponent().getClassName());
        call(page, "{\"type\":102,\"param\":{}}");                                   // sign in
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        // open a plan and join it: the plan's lessons, then the page it names
        String intro = UrlConstant.getWebUrl() + "plan-introduction?id=303";
        call(page, "{\"type\":313,\"param\":{\"id\":\"303\",\"name\":\"企业家修身营\",\"url\":\"" + intro + "\"}}");
        Intent plan = started();
        Intent link = started();
        // If the first intent is not the lessons screen, the two are swapped, so the assertions
        // below hold whichever order they came in.
        if (plan.getIntExtra("FragmentType", 0) != FillFragmentActivity.WORK_CONTENT_TYPE) {
            Intent swap = plan;
            plan = link;
            link = swap;
        }
        assertEquals(FillFragmentActivity.WORK_CONTENT_TYPE, plan.getIntExtra("FragmentType", 0));
        // The plan id travels in the url extra and the plan name in Title.
        assertEquals("303", plan.getStringExtra("url"));
        assertEquals("企业家修身营", plan.getStringExtra("Title"));
        assertEquals(intro, link.getStringExtra("url"));
    }

    @Test
    public void aPageOpensAnotherForAResultAndGetsItBack() throws Exception {
        StandIn.signIn("13800000001");
        FillFragmentActivity first = open(UrlConstant.URL_SQUARE_LEARN_ITEMINFO + "1");
        String form = UrlConstant.getWebUrl() + "edit-experience";
        // Type 400 opens the form address in a new page for a result, with request code 7,
        // expected result code 8 and onForm as the callback.
        call(first, "{\"type\":400,\"param\":{\"url\":\"" + form + "\",\"requestCode\":7,\"resultCode\":8,\"callBack\":\"onForm\"}}");
        Intent request = started();
        // The test starts the second screen itself from the requested intent.
        FillFragmentActivity second = (FillFragmentActivity) StandIn.start(request);
        assertEquals(form, web(second).getShyWebView().getUrl());
        // Type 401 gives the result code and the result string, then closes the page.
        call(second, "{\"type\":401,\"param\":{\"resultCode\":8,\"result\":\"saved\"}}");
        assertTrue(StandIn.idleUntil(second::isFinishing, 5000));
        // Handing back the second screen's result makes the first page call onForm with the result
        // in quotes.
        shadowOf(first).receiveResult(request, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
        assertEquals("javascript:onForm('saved')", lastScript(first));
    }

    @Test
    public void eachPageTypeOpensItsPage() throws Exception {
        StandIn.signIn("13800000001");
        String me = UserInfoManager.getUserID();
        String token = ToKenUtil.getToken();
        // CONTENT_FRAGMENT_TYPE with no id loads the signed-in user's own page: their id, then
        // isMy=1 and the token.
        FillFragmentActivity.startActivity(RuntimeEnvironment.getApplication(), FillFragmentActivity.CONTENT_FRAGMENT_TYPE, null);
        assertEquals(UrlConstant.URL_SQUARE_LEARN_OTHER + me + "?isMy=1&Authorization=" + token,
                web(StandIn.follow(5000)).getShyWebView().getUrl());
        // OTHER_FRAGMENT_TYPE with an id loads that user's page, without isMy.
        FillFragmentActivity.startActivity(RuntimeEnvironment.getApplication(), FillFragmentActivity.OTHER_FRAGMENT_TYPE, "100000001000001002");
        String other = web(StandIn.follow(5000)).getShyWebView().getUrl();
        assertEquals(UrlConstant.URL_SQUARE_LEARN_OTHER + "100000001000001002?Authorization=" + token, other);
        assertTrue(page(other).contains("<title>李华 · 个人主页</title>"));
        // The two-string overload takes a title and a second string; with this title, the page
        // loads URL_LOGIN_AGREE_SP and the title bar shows the title.
        FillFragmentActivity.startActivity(RuntimeEnvironment.getApplication(), "隐私条款", "");
        Activity privacy = StandIn.follow(5000);
        assertEquals(UrlConstant.URL_LOGIN_AGREE_SP, web(privacy).getShyWebView().getUrl());
        assertEquals("隐私条款", ((TextView) privacy.findViewById(R.id.base_title_tx)).getText().toString());
        // rich text: only what follows the last content marker shows
        FillFragmentActivity.startActivity(RuntimeEnvironment.getApplication(), "要点", "<p>前言</p><div class=\"content\"><p>温故而知新", FillFragmentActivity.WEB_CONTENT_TYPE);
        Activity text = StandIn.follow(5000);
        // For WEB_CONTENT_TYPE the fragment container is hidden and the text goes into
        // tv_richtext, which keeps only the paragraph after the content div.
        assertEquals(View.GONE, text.findViewById(R.id.fragment_container_layout).getVisibility());
        assertEquals("温故而知新", ((TextView) text.findViewById(R.id.tv_richtext)).getText().toString().trim());
        // a course page (12) closes when a course jump succeeds
        FillFragmentActivity.startActivity(RuntimeEnvironment.getApplication(), UrlConstant.getWebUrl() + "lesson-exercise", FillFragmentActivity.COURSE_CONTENT_TYPE);
        Activity course = StandIn.follow(5000);
        // Firing COURSE_JUMP_SUECCSS through PropertyObservable is what closes a
        // COURSE_CONTENT_TYPE page; the wait leaves time for the finish to run.
        com.renreto.consciencehouse.utils.PropertyObservable.getInstance().fireEvent(
                com.renreto.consciencehouse.utils.EventID.COURSE_JUMP_SUECCSS, null, null, 0);
        assertTrue(StandIn.idleUntil(course::isFinishing, 5000));
    }
    @Test
    public void theCalendarCodeHandsThePickedDayToThePage() throws Exception {
        StandIn.signIn("13913000015");
        FillFragmentActivity page = open(UrlConstant.URL_GREAT_LEARN + "userId=" + UserInfoManager.getUserID());
        // Type 316 shows the study calendar, with onDay as the function that receives the picked
        // day.
        call(page, "{\"type\":316,\"param\":{\"callBack\":\"onDay\"}}");
        assertTrue(StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof StudyCalendarDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        GridView days = ShadowDialog.getLatestDialog().findViewById(R.id.canlender_grid);
        // Today's day of the month as text, for example "7", used to find its cell.
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        assertTrue(StandIn.idleUntil(() -> days.getChildCount() > 0, 5000));
        for (int i = 0; i < days.getChildCount(); i++) {
            TextView day = days.getChildAt(i).findViewById(R.id.txt_calder_day);
            // Cells that are not visible are skipped, and the first visible cell showing today's
            // number is clicked.
            if (day.getVisibility() == View.VISIBLE && today.equals(day.getText().toString())) {
                day.performClick();
                break;
            }
        }
        // The picked day comes back formatted yyyy-MM-dd, and picking it also closes the dialog.
        assertEquals("javascript:onDay('" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "')", lastScript(page));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
