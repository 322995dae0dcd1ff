/*
 * Shows the app version labelled by build environment and turns taps on the settings rows into
 * navigation or logout. onCreate sets the layout before calling onClickEvent and initData, because
 * both helpers read the bound view fields. onClickEvent also reveals a work-table row for some
 * user roles. Logout clears the IM session, stored user info, both tokens, the floating player and
 * the last play history. It then opens the splash screen and finishes this one.
 */
package com.renreto.consciencehouse.activity.user;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.EnvConfig;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.FillFragmentActivity;
import com.renreto.consciencehouse.activity.SplashActivity;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.external_device.ExternalDeviceActivity;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.view.floatwindow.FloatPlayerManager;
import com.elrolor.yunshllibrary.storage.ShareDataManager;

import retrofit.ToKenUtil;

public class SettingActivity extends BaseActivity {
    @Bind(R.id.setting_exit_tv)
    TextView exitTv;

    @Bind(R.id.teacher_work_rl)
    RelativeLayout teacherWorkView;
    @Bind(R.id.setting_system_update_rl)
    RelativeLayout updateRl;
    @Bind(R.id.setting_system_agree_rl)
    RelativeLayout agreeRl;
    @Bind(R.id.setting_version_tv)
    TextView versionTv;
    @Bind(R.id.my_device)
    RelativeLayout myDevice;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle("设置");
        onClickEvent();
        initData();
    }

    private void initData() {
        // getPackageInfo can throw for an unknown package name. The catch only prints the trace,
        // which leaves versionTv with its layout text.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // ENV 1 and 2 prefix the versionName with a development or test label, and 3 prefixes
            // it with "V：". Any other value matches no case and leaves the label unchanged.
            switch (EnvConfig.ENV) {
                case 1:
                    versionTv.setText("开发环境版本号：" + packageInfo.versionName);
                    break;
                case 2:
                    versionTv.setText("测试环境版本号：" + packageInfo.versionName);
                    break;
                case 3:
                    versionTv.setText("V：" + packageInfo.versionName);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void onClickEvent() {
        // The role list is a plain string, so the test below is a substring match. A value such as
        // "3,8" passes because it contains "8".
        String userTitle = UserInfoManager.getUserInfo().getUserRoleList();
        // When neither digit is present, the row keeps the visibility from the layout and gets no
        // click listener.
        if (userTitle != null && (userTitle.contains("8") || userTitle.contains("9"))) {
            teacherWorkView.setVisibility(View.VISIBLE);
            // Reports the visibility change to the analytics agent, and each listener below
            // likewise reports its click first.
            VdsAgent.onSetViewVisibility(teacherWorkView, View.VISIBLE);
            teacherWorkView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Opens the work-table page with the current token appended as the token query
                    // parameter.
                    FillFragmentActivity.startActivity(SettingActivity.this, UrlConstant.WORKING_TABLE + "?token=" + ToKenUtil.getToken());
                }
            });
        }
        // The update row only reports the click to analytics and performs no other action.
        updateRl.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
        exitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The IM session is logged out before local user data and tokens are removed, so
                // the IM logout runs while the saved credentials still exist.
                IMManager.getInstance().logout();//退出IM登录，退出账号
                UserInfoManager.clearUserInfo();
                //退出登录清除token
                ToKenUtil.deleteToken();
                ToKenUtil.deleteIMToken();
                // Hides the floating player and forgets the last played item, so the next login
                // does not resume the previous user's playback.
                FloatPlayerManager.getInstance().hideFloatPlayerView();
                ShareDataManager.getInstance().clearLastHistoryPlay();
                // Restarting at the splash screen and finishing this activity means back
                // navigation does not return to settings after logout.
                startActivity(new Intent(SettingActivity.this, SplashActivity.class));
                finish();
            }
        });
        agreeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens the user agreement page, passing a title and the agreement URL.
                FillFragmentActivity.startActivity(SettingActivity.this, "用户协议", UrlConstant.URL_LOGIN_AGREE);
            }
        });
        myDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens the external device screen without finishing settings, so back returns
                // here.
                startActivity(new Intent(SettingActivity.this,ExternalDeviceActivity.class));
            }
        });

    }

}
