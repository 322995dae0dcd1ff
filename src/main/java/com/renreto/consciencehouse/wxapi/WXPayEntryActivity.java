/*
 * Receives WeChat payment callbacks: onCreate builds an IWXAPI for the app id and hands it the
 * launching intent, and onNewIntent reuses that same API. For type-5 responses, errCode 0 reports
 * success, -2 reports a cancel, and any other code reports a failure. Each result reaches
 * PayManager's static listeners 300 ms later through a Handler. The activity finishes right after
 * posting, so the listeners are notified after finish has been called. Requests are ignored.
 */
package com.renreto.consciencehouse.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renreto.consciencehouse.wxapi.pay.PayManager;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;
	private final String TAG = "WXPayEntryActivity";
	/**
	 * Created when the activity is constructed, so posted runnables run on that thread's looper.
	 */
	private Handler handler = new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	@Instrumented
	protected void onNewIntent(Intent intent) {
		VdsAgent.onNewIntent(this, intent);
		super.onNewIntent(intent);
		
		setIntent(intent);
        // Uses the api built in onCreate.
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e(TAG, "onResp: code => " + resp.errCode + " --- " + resp.errStr);
		if(resp.getType() == 5){
			//支付结果
			if(resp.errCode == 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        PayManager.paySuccess();
                    }
                },300);
			}else if(resp.errCode == -2) {
			    handler.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        // A cancel (errCode -2) reaches listeners as code -100, not -2.
                        PayManager.payFail(-100, "支付取消");
                    }
                },300);
			} else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        // Any other code is passed through unchanged, so -1 arrives as payFail(-1,
                        // ...).
                        PayManager.payFail(resp.errCode, "支付失败");
                    }
                },300);
			}
		}
		// Runs for every response, whatever its type, before the delayed runnables fire.
		finish();
	}
}
