/*
 * Checks where each kind of push notification leads once it is tapped or opened, with the server
 * started before every test. Each test builds the intent or click payload a device would deliver
 * and hands it to the app's own entry point: the message service, the splash or popup screen, or
 * NIMPushClient. StandIn then runs the main looper and starts whichever activity the app asked
 * for. The assertions read that requested intent, the loaded WebView URL or the posted
 * notification's content intent.
 */
package com.renreto.consciencehouse;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.renreto.consciencehouse.activity.FillFragmentActivity;
import com.renreto.consciencehouse.activity.HomeActivity;
import com.renreto.consciencehouse.activity.SplashActivity;
import com.renreto.consciencehouse.activity.message.Peer;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.netlibrary.UrlConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push notifications (Ali push, its vendor-channel popup, NIM's messages and vendor pushes). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The one URL placed in every push payload, so each test can check that this exact value
     * reaches the page.
     */
    private static final String TARGET = UrlConstant.URL_TEAM_LEADER_MANUAL;

    @Before
    public void server() {
        // startServer also clears a loading dialog a previous test left showing, so every test
        // begins without one.
        StandIn.startServer();
    }

    @Test
    public void anOpenedAliPushOpensItsTargetPage() throws Exception {
        // The target travels as a JSON string in extraMap, so the service has to parse it before
        // it can build the page intent.
        Intent opened = new Intent("com.alibaba.push2.action.NOTIFICATION_OPENED")
                .setClass(RuntimeEnvironment.getApplication(), MyMessageIntentService.class)
                .putExtra("title", "组长手册").putExtra("summary", "新的一讲")
                .putExtra("extraMap", "{\"targetUrl\":\"" + TARGET + "\"}");
        // The service is created and given one start command directly (flags 0, start id 1), not
        // started through the system.
        Robolectric.buildService(MyMessageIntentService.class, opened).create().startCommand(0, 1);
        Intent[] next = new Intent[1];
        // The one-slot array lets the polling lambda keep the intent it saw; idleUntil keeps
        // running the looper so the service's asynchronous work can post its start request.
        assertTrue(StandIn.idleUntil(() -> (next[0] = StandIn.nextStarted()) != null, 5000));
        // The service has to ask for fragment type 12; the default of 0 would mean the extra is
        // missing.
        assertEquals(12, next[0].getIntExtra("FragmentType", 0));
        Activity page = StandIn.start(next[0]);
        // The WebView may be added after the activity resumes, so the test waits for one to appear
        // in the window before reading the URL it loaded.
        assertTrue(StandIn.idleUntil(() -> webView(page.getWindow().getDecorView()) != null, 5000));
        assertEquals(TARGET, shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void aVendorPushOpensItsTargetThroughTheSplashOrThePopup() throws Exception {
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("title", "组长手册").putExtra("summary", "新的一讲").putExtra("targetUrl", TARGET);
        StandIn.start(notice);
        // nextStarted only reads what the splash asked for and starts nothing, so the splash's
        // forwarding is checked without opening the page.
        Intent next = StandIn.nextStarted();
        assertEquals(FillFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TARGET, next.getStringExtra("url"));
        assertEquals(12, next.getIntExtra("FragmentType", 0));

        // The same extras go to the popup screen, which has to forward the same URL and then
        // finish itself.
        notice.setClass(RuntimeEnvironment.getApplication(), ThirdPushPopupActivity.class);
        Activity popup = StandIn.start(notice);
        assertEquals(TARGET, StandIn.nextStarted().getStringExtra("url"));
        assertTrue(popup.isFinishing());

        // Without a targetUrl, the popup path has to fall back to HomeActivity.
        notice.removeExtra("targetUrl");
        StandIn.start(notice);
        assertEquals(HomeActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
    }

    @Test
    public void anImMessageNotificationOpensTheSplash() throws Exception {
        Peer peer = Peer.signIn("13917000001");
        StandIn.signIn("13917000002");
        // The peer's text is addressed to the user id that StandIn.signIn stored, so it arrives as
        // an incoming message for the app's user.
        peer.sendText(UserInfoManager.getUserID(), false, "今晚八点读书会");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] n = new Notification[1];
        // Notifications are matched by their content text, polling up to 10 s while the IM message
        // comes in and is posted.
        assertTrue(StandIn.idleUntil(() -> (n[0] = shadowOf(nm).getAllNotifications().stream()
                .filter(x -> "今晚八点读书会".equals(String.valueOf(shadowOf(x).getContentText())))
                .findFirst().orElse(null)) != null, 10000));
        // getSavedIntent gives back the intent wrapped in the notification's PendingIntent.
        Intent open = shadowOf(n[0].contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void aTappedVendorImPushOpensHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null payload is declined while no screen is running.
        assertFalse(NIMPushClient.onNotificationClicked(app, null));
        // With the app launched, a payload that carries a sessionId is accepted and leads to
        // HomeActivity.
        StandIn.launch();
        assertTrue(NIMPushClient.onNotificationClicked(app, Collections.singletonMap("sessionId", "100000000000000001")));
        assertEquals(HomeActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
    }

    /**
     * Depth-first search that returns the first WebView under v, or null when there is none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
