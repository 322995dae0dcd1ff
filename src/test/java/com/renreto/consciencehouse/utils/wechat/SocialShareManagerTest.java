/*
 * Checks both directions of WeChat sharing under Robolectric. The first test clicks the friend
 * target in a ShareDialog with no WeChat app present and looks in Robolectric's log for a failed
 * sendReq. It then checks that the dialog's callback never ran, the dialog closed and no screen
 * started. The second test builds a SendMessageToWX response and sends it through the OpenSDK's
 * MMessageActV2 channel. It then starts the resulting intent and expects WXEntryActivity to pass
 * the error code to ShareDialog's log and finish.
 */
package com.renreto.consciencehouse.utils.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.bean.ShareBean;
import com.renreto.consciencehouse.widget.dialog.ShareDialog;
import com.renreto.consciencehouse.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sharing a page to WeChat, and WeChat's answers. */
@RunWith(RobolectricTestRunner.class)
public class SocialShareManagerTest {

    @Before
    public void server() {
        StandIn.startServer();
    }

    @Test
    public void withoutTheWeChatAppTheShareIsNotSentNorCounted() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog dialog = new ShareDialog(host, new ShareBean("标题", "内容", "https://apph5.service.example/page"));
        // The AtomicBoolean lets the lambda record a callback; it stays false unless the dialog
        // reports the share as taken.
        AtomicBoolean counted = new AtomicBoolean();
        // as StudentChatRoomFragment counts a share once WeChat has taken it
        dialog.setCallback(() -> counted.set(true));
        dialog.show();
        dialog.findViewById(R.id.wx_friend).performClick();

        // The log line is the only visible sign that sendReq returned false; the wait allows up to
        // ten seconds for it.
        assertTrue(StandIn.idleUntil(() -> ShadowLog.getLogs().stream()
                .anyMatch(l -> l.msg.contains("shareWebToWeChatInternal: sendReq => false")), 10000));
        // Half a second more lets any late callback or started intent surface before the negative
        // checks.
        StandIn.idleUntil(() -> false, 500);
        assertFalse(counted.get());
        assertFalse(dialog.isShowing());
        assertNull(StandIn.nextStarted());
    }

    @Test
    public void weChatsAnswerReachesWXEntryActivityWhichCloses() throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // A user-cancel code with a transaction id, written into a Bundle in the SDK's response
        // format.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.transaction = "webpage1";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // WeChat answers through the OpenSDK's own channel, to the app's wxapi.WXEntryActivity
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The channel answers by starting an activity, so the intent is taken from StandIn and
        // must target WXEntryActivity.
        Intent answer = StandIn.nextStarted();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Adds the wx_token_key extra to the intent before the entry screen is started and reads
        // it.
        answer.putExtra("wx_token_key", "com.tencent.mm.openapi.token");

        assertTrue(StandIn.start(answer).isFinishing());
        // The cancel code must appear in the "ShareDialog" tag's onResp log, which shows the
        // answer was routed to the share handler.
        assertTrue(ShadowLog.getLogsForTag("ShareDialog").stream().anyMatch(l -> l.msg.equals("onResp: => " + BaseResp.ErrCode.ERR_USER_CANCEL)));
    }
}
