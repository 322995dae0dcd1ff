/*
 * Shown when the connection countdown runs out, and only offers a way back. The tv_pre_page click,
 * the title-bar back action and the hardware back key each start a new ConnectDeviceActivity and
 * finish this one, so setup restarts on a fresh screen.
 */
package com.renreto.consciencehouse.activity.external_device;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;

public class ConnectOverTimeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_over_time);
        initView();
    }

    private void initView() {
        setTitle("连接设备");

        // The title-bar back goes on to a new setup screen, not to whatever screen lies beneath.
        setBackOnClickListener(new backOnClickListener() {
            @Override
            public void onBackOnClick() {
                startActivity(new Intent(ConnectOverTimeActivity.this, ConnectDeviceActivity.class));
                finish();
            }
        });
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this,v);
        switch (v.getId()) {
            case R.id.tv_pre_page:
                startActivity(new Intent(this, ConnectDeviceActivity.class));
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back event acts; returning true keeps the default back handling from also
        // finishing.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            startActivity(new Intent(this, ConnectDeviceActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
