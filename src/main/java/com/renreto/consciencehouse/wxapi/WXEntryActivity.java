/*
 * Receives callbacks from the WeChat SDK: on creation and on each new intent it passes the intent
 * to the IWXAPI held by SocialShareManager, which then calls onReq or onResp on this activity.
 * Every request and every response ends by finishing the activity. Responses of type 5 are only
 * logged as payment results. Other responses have their errCode mapped to a share outcome text
 * that is logged.
 */
package com.renreto.consciencehouse.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.wechat.SocialShareManager;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "ShareDialog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate and onNewIntent both go through handleIntent, so the first launch and any later
        // intents are treated the same way.
        handleIntent(getIntent());
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        try {
            // Storing the new intent keeps getIntent in step with the intent being handled.
            setIntent(intent);
            IWXAPI api = SocialShareManager.getInstance().getIWXAPI();
            // With no API from SocialShareManager, the intent is not dispatched and neither
            // callback runs.
            if (api != null) {
                api.handleIntent(intent, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e(TAG, "onReq: 进来了");
        // The switch has only a default branch, so every request type just closes the activity.
        switch (baseReq.getType()) {
            default:
                finish();
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.e(TAG, "onResp: 进来了");
        Log.e(TAG, "onResp: => " + baseResp.errCode);
        if (baseResp.getType() == 5) {
            //支付结果
            Log.e(TAG, "onResp: 支付成功！");
        } else {
            int code = baseResp.errCode;
            String result;
            switch (code) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "分享被拒绝";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "分享取消";
                    break;

                case BaseResp.ErrCode.ERR_OK:
                    result = "分享成功";
                    break;

                // Any error code other than denied, cancelled or OK gets the generic text.
                default:
                    result = "分享返回";
                    break;
            }
            LogCat.d(TAG, "分享回调:" + result);
        }
        // Reached from both branches, so every response closes the activity.
        finish();
    }
}
