/*
 * Receives notification opens from the push SDK's popup route, which calls onSysNoticeOpened with
 * the notification's extras map. A targetUrl in the map opens FillFragmentActivity with it;
 * otherwise HomeActivity opens, and the popup finishes in both cases. actionStart adds NEW_TASK so
 * callers that are not activities can open it. The options handler finishes on the home button and
 * reports each click result to the GrowingIO agent.
 */
package com.renreto.consciencehouse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.activity.FillFragmentActivity;
import com.renreto.consciencehouse.activity.HomeActivity;

import java.util.Map;

public class ThirdPushPopupActivity extends AndroidPopupActivity {
    final String TAG = "ThirdPushPopupActivity";
    TextView thirPushLabel;
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ThirdPushPopupActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //弹框时使用的layout
        setContentView(R.layout.activity_third_push);

    }
    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        if (item.getItemId() == android.R.id.home) {
            finish();
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }
    /**
     * 弹窗-通知打开回调
     */
    @Override
    protected void onSysNoticeOpened(String s, String s1, Map<String, String> map) {
        String targetUrl = map.get("targetUrl");
        // Only a missing key sends the user home; an empty targetUrl string still goes to
        // FillFragmentActivity.
        if (targetUrl != null) {
            FillFragmentActivity.startActivity(ThirdPushPopupActivity.this, targetUrl, 12);
        } else {
            startActivity(new Intent(ThirdPushPopupActivity.this, HomeActivity.class));
        }
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the menu is empty.
        return true;
    }
}
