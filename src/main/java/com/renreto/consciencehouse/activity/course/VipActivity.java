/*
 * Hosts a WebViewFragment in the fl_content_view container to show a page whose URL arrives as the
 * "vipUrl" extra. If the fragment manager already holds a WebViewFragment there, as after the
 * activity is recreated, that one is reused instead of adding a second.
 */
package com.renreto.consciencehouse.activity.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.fragment.WebViewFragment;

public class  VipActivity extends BaseActivity {

    @Bind(R.id.fl_content_view)
    FrameLayout flContentView;
    /**
     * Static, so the value is shared by every instance and visible to other code; each initView
     * overwrites it.
     */
    public static String vipUrl;
    /**
     * Replaced in initView by either the restored fragment or a new one from getInstance.
     */
    public WebViewFragment webViewFragment = new WebViewFragment();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        vipUrl = getIntent().getStringExtra("vipUrl");
        Log.d(TAG, "vipUrl = " + vipUrl);
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.fl_content_view);
        if (existing instanceof WebViewFragment) {
            webViewFragment = (WebViewFragment) existing;
            return;
        }
        webViewFragment = WebViewFragment.getInstance(vipUrl);

        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        FragmentTransaction transaction = beginTransaction.add(R.id.fl_content_view,webViewFragment);
        // Reports the add to the instrumentation agent with both the transaction and its result.
        VdsAgent.onFragmentTransactionAdd(beginTransaction,R.id.fl_content_view,webViewFragment,transaction);
        transaction.commit();
    }

    public static void startActivity(Context context, String vipUrl) {
        Intent intent = new Intent(context,VipActivity.class);
        intent.putExtra("vipUrl", vipUrl);
        context.startActivity(intent);
    }
}
