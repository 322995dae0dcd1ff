/*
 * Shows the send-validation screen: onCreate sets the layout, then calls initView, initData and
 * initListener in that order. initView titles the screen and adds a right-hand confirm button.
 */
package com.renreto.consciencehouse.activity.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;

public class SendVerificationActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_verification);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        setTitle(R.string.send_validation);
        setBackRightBtn(R.string.dialog_confirm, new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                // The click is only reported to the GrowingIO VdsAgent; nothing else happens and
                // the screen stays open.
                VdsAgent.onClick(this, v);
            }
        });
    }

    private void initData() {

    }

    private void initListener() {

    }
}
