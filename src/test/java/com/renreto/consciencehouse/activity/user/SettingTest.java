/*
 * Checks the settings screen for two kinds of users and the manual logout. A user with role 8 sees
 * the workbench row, whose click passes the current token in the url, and the agreement and device
 * rows each start their own screen. A learner's workbench row is gone. Logout starts
 * SplashActivity, finishes the settings screen and leaves no user, user id or tokens behind.
 */
package com.renreto.consciencehouse.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.FillFragmentActivity;
import com.renreto.consciencehouse.activity.SplashActivity;
import com.renreto.consciencehouse.activity.external_device.ExternalDeviceActivity;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.netlibrary.UrlConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit.ToKenUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Settings and the manual logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        // Each test starts from StandIn.startServer before signing in.
        StandIn.startServer();
    }

    // Version label, the teacher workbench for role 8 (with the token), agreement, my device.
    @Test
    public void aTeacherSeesTheWorkbenchAndTheRows() throws Exception {
        StandIn.signIn("13800000002");
        Activity setting = StandIn.start(new Intent(app, SettingActivity.class));
        // The version label is V： followed by the version, 1.0.0 here.
        assertEquals("V：1.0.0", ((TextView) setting.findViewById(R.id.setting_version_tv)).getText().toString());

        View workbench = setting.findViewById(R.id.teacher_work_rl);
        // The workbench row shows only for a teacher role, 8 here.
        assertEquals(View.VISIBLE, workbench.getVisibility());
        workbench.performClick();
        // The workbench url carries the current token as its token query parameter.
        assertEquals(UrlConstant.WORKING_TABLE + "?token=" + ToKenUtil.getToken(), StandIn.nextStarted().getStringExtra("url"));

        setting.findViewById(R.id.setting_system_agree_rl).performClick();
        Intent agreement = StandIn.nextStarted();
        assertEquals(FillFragmentActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement opens in FillFragmentActivity with the login agreement url.
        assertEquals(UrlConstant.URL_LOGIN_AGREE, agreement.getStringExtra("url"));

        setting.findViewById(R.id.my_device).performClick();
        assertEquals(ExternalDeviceActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
    }

    // Without role 8 or 9 there is no workbench row.
    @Test
    public void aLearnerHasNoWorkbench() throws Exception {
        StandIn.signIn("13911001101");
        Activity setting = StandIn.start(new Intent(app, SettingActivity.class));
        // GONE rather than INVISIBLE, so the row takes no space.
        assertEquals(View.GONE, setting.findViewById(R.id.teacher_work_rl).getVisibility());
    }

    // Logout drops the user and both tokens and starts over at the splash.
    @Test
    public void logoutClearsTheSessionAndRestarts() throws Exception {
        StandIn.signIn("13911001102");
        Activity setting = StandIn.start(new Intent(app, SettingActivity.class));
        setting.findViewById(R.id.setting_exit_tv).performClick();
        // Logout must start SplashActivity and finish the settings screen.
        assertEquals(SplashActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
        assertTrue(setting.isFinishing());
        assertNull(UserInfoManager.getUserInfo());
        assertNull(UserInfoManager.getUserID());
        // Either token counts as cleared when it is null or empty.
        assertTrue(ToKenUtil.getToken() == null || ToKenUtil.getToken().isEmpty());
        assertTrue(ToKenUtil.getIMToken() == null || ToKenUtil.getIMToken().isEmpty());
    }
}
