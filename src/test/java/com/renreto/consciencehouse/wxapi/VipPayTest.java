/*
 * Follows a VIP purchase from a locked lesson to the member page and into WeChat Pay under
 * Robolectric. CourseDetailsActivity for lesson 50104 shows a buy button whose click leads to
 * VipActivity. Its web bridge then receives code 402 with a price and an order id. The server log
 * must then show the unpaid order and the unified-order call. WXPayEntryActivity is given cancel
 * (-2) and error (-1) answers, and each must show the "支付失败" dialog and leave the user without
 * VIP.
 */
package com.renreto.consciencehouse.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.course.CourseDetailsActivity;
import com.renreto.consciencehouse.activity.course.VipActivity;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.webview.JSSquareMethod;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A VIP lesson leads to the member page, whose purchase goes to WeChat Pay. */
@RunWith(RobolectricTestRunner.class)
public class VipPayTest {

    @Before
    public void server() {
        StandIn.startServer();
    }

    private static boolean logged(String text) {
        // Rereads the whole log on each call. A missing or unreadable file counts as not logged,
        // so idleUntil keeps waiting instead of failing.
        try {
            return new String(Files.readAllBytes(Paths.get("target/standin/server.log")), StandardCharsets.UTF_8).contains(text);
        } catch (Exception e) {
            return false;
        }
    }

    /** The member page's "payment failed" dialog shows (the order's loading dialog came before it). */
    private static boolean failureShows() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Checks the latest dialog by its title view; a hidden dialog, or one without that view
        // such as a loading dialog, does not count.
        return d != null && d.isShowing() && d.findViewById(R.id.title) != null
                && "支付失败".equals(((TextView) d.findViewById(R.id.title)).getText().toString());
    }

    /** WeChat's answer, as its SDK hands it to the app's entry screen. */
    private static void weChatAnswers(int errCode) throws Exception {
        // Each answer starts a fresh WXPayEntryActivity and hands it the PayResp directly; the
        // screen must finish after handling it.
        WXPayEntryActivity entry = (WXPayEntryActivity) StandIn.start(new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class));
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void theOrderGoesToWeChatAndAFailedOrCancelledPaymentGrantsNoVip() throws Exception {
        StandIn.signIn("13912000006");
        String user = UserInfoManager.getUserID();
        // startActivity only leaves an intent for StandIn to take and start.
        CourseDetailsActivity.startActivity(RuntimeEnvironment.getApplication(), "50104");
        Activity lesson = StandIn.start(StandIn.nextStarted());
        View buy = lesson.findViewById(R.id.tv_buy_vip);
        // Waits up to ten seconds for the buy button to be shown before clicking it.
        assertTrue(StandIn.idleUntil(() -> buy.isShown(), 10000));
        buy.performClick();
        VipActivity vip = (VipActivity) StandIn.follow(5000);
        assertTrue(StandIn.idleUntil(() -> vip.webViewFragment.getShyWebView() != null, 5000));

        // The member page asks for the year's membership (bridge code 402).
        JSSquareMethod bridge = (JSSquareMethod) shadowOf(vip.webViewFragment.getShyWebView()).getJavascriptInterface("siheyuan");
        // The price 36500 is in fen, as the server's log line shows, and the order id is vip-year.
        bridge.jsCallAppParam("{\"type\":402,\"param\":{\"price\":36500,\"orderId\":\"vip-year\"}}");
        assertTrue(StandIn.idleUntil(() -> logged("vip-year for " + user + ", 36500 fen, unpaid")
                && logged("pay/app/wxUnifiedOrder -> 200"), 10000));
        // Half a second more lets any follow-up from the order settle before VIP is checked.
        StandIn.idleUntil(() -> false, 500);
        // No WeChat app on this device: the request is not sent, and nothing is paid.
        assertFalse(UserInfoManager.isVIP());

        weChatAnswers(-2);
        assertTrue(StandIn.idleUntil(VipPayTest::failureShows, 5000));
        assertFalse(UserInfoManager.isVIP());
        // The failure dialog is dismissed, so the next check must see a newly shown dialog rather
        // than this one.
        ShadowDialog.getLatestDialog().dismiss();

        weChatAnswers(-1);
        assertTrue(StandIn.idleUntil(VipPayTest::failureShows, 5000));
        assertFalse(UserInfoManager.isVIP());
    }
}
