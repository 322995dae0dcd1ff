/*
 * Shows the add-device screen, sets its title, and acts as the click listener; a click on the view
 * with id tv_next starts ConnectDeviceActivity, and clicks on other views do nothing.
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

public class OpenDeviceActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_device);

        initView();
    }

    private void initView(){
        setTitle("添加设备");


    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Each click is reported to the GrowingIO agent before the id check, so clicks on any view
        // reach it.
        VdsAgent.onClick(this, view);
        if(view.getId()==R.id.tv_next){
            startActivity(new Intent(this, ConnectDeviceActivity.class));
        }
    }
}
