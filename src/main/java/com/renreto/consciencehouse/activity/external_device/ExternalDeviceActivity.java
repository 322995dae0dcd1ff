/*
 * Entry screen titled 外接设备; its only action is the add_device click, which opens
 * OpenDeviceActivity. ConnectDeviceActivity starts this screen after a successful connection.
 */
package com.renreto.consciencehouse.activity.external_device;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;

public class ExternalDeviceActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_device);
        initView();
    }

    private void initView() {
        setTitle("外接设备");
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this,v);
        switch (v.getId()) {
            case R.id.add_device:
                // This activity is not finished, so it stays on the back stack beneath
                // OpenDeviceActivity.
                startActivity(new Intent(this, OpenDeviceActivity.class));
                break;
        }
    }

}
