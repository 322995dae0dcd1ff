/*
 * Tests for sign-in and session end against the server started before each test. They cover the
 * consent dialog and one-click login, which falls back to SMS-code login when the carrier gives no
 * answer or the phone permission is refused, and the telecom confirmation screen. They also cover
 * SMS-code login of a new user leading into profile completion, the profile form itself, a
 * kick-out when the same IM account logs in elsewhere, and the error a rejected token yields.
 * Screens are driven by clicks and the main looper is idled until a condition holds; the outcome
 * is then checked in UserInfoManager and ToKenUtil or read back from the server. serverLog reads
 * the log file under target/standin to confirm the registration event.
 */
package com.renreto.consciencehouse.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.bean.user.UserInfoImpl;
import com.renreto.consciencehouse.bean.user.model.UserInfoBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.view.common.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import javax.net.ssl.HttpsURLConnection;

import retrofit.ToKenUtil;
import retrofit.callback.NetworkException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-click login, SMS-code login, complete profile, end of session. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The application context used to build intents and reach system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        StandIn.startServer();
    }

    // Consent, then one-click asks the carrier, which cannot answer here: on to SMS login.
    @Test
    public void oneClickWithoutCarrierFallsBackToSmsLogin() throws Exception {
        Activity oneClick = StandIn.start(new Intent(app, OneClickLoginActivity.class));
        // The consent dialog shows as soon as the screen starts, before any login is tried.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.agree_agree_tv).performClick();
        assertFalse(consent.isShowing());
        // Agreeing is stored as well as dismissing the dialog.
        assertTrue(UserInfoManager.isUserAgree());

        // Granting the permission first lets the click get past the permission request to the
        // carrier query.
        shadowOf(oneClick.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        oneClick.findViewById(R.id.one_click_login_tv).performClick();
        assertEquals(LoginActivity.class, StandIn.follow(5000).getClass());
        // Back on this page, it waits no more: no loading dialog, and the button answers again.
        assertFalse(LoadingDialog.Build(oneClick).isShowing());
        assertTrue(oneClick.findViewById(R.id.one_click_login_tv).isClickable());
    }

    // A refused phone permission goes to SMS login once the system dialog closes.
    @Test
    public void oneClickWithoutPhonePermissionGoesToSmsLogin() throws Exception {
        // Built directly, with no permission granted, so the permission request the click makes
        // can be inspected.
        ActivityController<OneClickLoginActivity> c = Robolectric.buildActivity(OneClickLoginActivity.class).setup();
        c.get().findViewById(R.id.one_click_login_tv).performClick();
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(c.get()).getLastRequestedPermission().requestedPermissions[0]);
        // Pausing and resuming imitates the system permission dialog covering and then leaving the
        // screen; the move to SMS login happens on resume.
        c.pause().resume();
        assertEquals(LoginActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
    }

    // A telecom number is confirmed on its own screen, which answers OK or leaves for SMS login.
    @Test
    public void telecomConfirmationAnswersOkOrSwitches() throws Exception {
        // The masked number passes through the extra and is shown unchanged.
        Intent intent = new Intent(app, ChinaTelecomActivity.class).putExtra("mobile", "133****0000");
        Activity telecom = StandIn.start(intent);
        assertEquals("133****0000", ((TextView) telecom.findViewById(R.id.china_tel_mobile_tv)).getText().toString());
        telecom.findViewById(R.id.china_tel_login_tv).performClick();
        // Confirming returns RESULT_OK to the caller and finishes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(telecom).getResultCode());
        assertTrue(telecom.isFinishing());

        // A second instance from the same intent tests the other button, which finishes and opens
        // SMS login.
        Activity other = StandIn.start(intent);
        other.findViewById(R.id.china_tel_change_tv).performClick();
        assertTrue(other.isFinishing());
        assertEquals(LoginActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
    }

    // A code is sent and counted down, the code logs a new user in (IM too): complete profile.
    @Test
    public void smsCodeLoginOfANewUserGoesToCompleteProfile() throws Exception {
        String phone = "13911000501";
        Activity login = StandIn.start(new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        TextView getCode = login.findViewById(R.id.tv_code);
        getCode.performClick();
        // the countdown starts with the click, not with the server's answer
        shadowOf(Looper.getMainLooper()).idle();
        // Either 59 or 60 is accepted, since one tick may already have passed when idle returns.
        assertTrue(getCode.getText().toString().matches("重新获取\\((59|60)s\\)"));
        assertFalse(getCode.isClickable());
        // The toast comes from the server's answer, so it is waited for separately.
        assertTrue(StandIn.idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()), 10000));

        ((EditText) login.findViewById(R.id.login_code_et)).setText(StandIn.smsCode(phone));
        login.findViewById(R.id.btn_login).performClick();
        // The 15000 limit covers the login request and the IM login that follows it.
        assertEquals(UserInformationActivity.class, StandIn.follow(15000).getClass());
        assertTrue(login.isFinishing());
        assertEquals(phone, UserInfoManager.getUserInfo().getMobile());
        // A needToImprove of 1 marks a profile still to complete, matching the move to
        // UserInformationActivity.
        assertEquals(1, UserInfoManager.getUserInfo().getNeedToImprove());
        assertFalse(ToKenUtil.getIMToken().isEmpty());
    }

    // A wrong code is refused and nothing is stored; the code button comes back after 60 s.
    @Test
    public void aWrongCodeFailsAndTheCountdownEnds() throws Exception {
        String phone = "13911000502";
        Activity login = StandIn.start(new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        TextView getCode = login.findViewById(R.id.tv_code);
        getCode.performClick();
        assertTrue(StandIn.idleUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // Picks a code sure to differ from the one sent: 111111 if the real code is 000000,
        // otherwise 000000.
        String wrong = StandIn.smsCode(phone).equals("000000") ? "111111" : "000000";
        ((EditText) login.findViewById(R.id.login_code_et)).setText(wrong);
        TextView loginButton = login.findViewById(R.id.btn_login);
        loginButton.performClick();
        // The button is disabled while the request is in flight and enabled again once it fails.
        assertFalse(loginButton.isClickable());
        assertTrue(StandIn.idleUntil(loginButton::isClickable, 10000));
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        // No activity was started by the failed login.
        assertNull(StandIn.nextStarted());
        assertTrue(ToKenUtil.getToken() == null || ToKenUtil.getToken().isEmpty());

        // Advancing the main looper's clock by 60 seconds runs the countdown to its end without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isClickable());
    }

    // Name, region from the picker and the leader choice complete the profile: home.
    @Test
    public void completingTheProfileGoesHome() throws Exception {
        StandIn.signIn("13911000601");
        Activity info = StandIn.start(new Intent(app, UserInformationActivity.class));
        // The form is usable only once the city picker exists, which is read by reflection from
        // the activity's mCityPicker field.
        assertTrue(StandIn.idleUntil(() -> ReflectionHelpers.getField(info, "mCityPicker") != null, 10000));

        info.findViewById(R.id.tv_next).performClick();
        // An empty form stays on screen and answers with the required-fields toast.
        assertEquals("请完善必填信息", ShadowToast.getTextOfLatestToast());

        ((EditText) info.findViewById(R.id.et_name)).setText("王小明");
        info.findViewById(R.id.et_address).performClick();
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) StandIn.find(picker, NumberPicker.class, new int[]{2})).setValue(2);
        StandIn.clickText(picker, "确定");
        // The field holds province, city and district joined with no separator.
        assertEquals("北京市北京市朝阳区", ((EditText) info.findViewById(R.id.et_address)).getText().toString());
        ((RadioButton) info.findViewById(R.id.rb_willing)).setChecked(true);

        info.findViewById(R.id.tv_next).performClick();
        Intent[] next = new Intent[1];
        // The home start comes after the profile is saved, so the wait is long.
        assertTrue(StandIn.idleUntil(() -> (next[0] = StandIn.nextStarted()) != null, 15000));
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        // The registration event is recognised in the server log by this quoted user id together
        // with 注册.
        String registered = "vscode behaviour from \"" + UserInfoManager.getUserID() + "\"";
        assertTrue(StandIn.idleUntil(() -> serverLog().anyMatch(l -> l.contains(registered) && l.contains("注册")), 10000));

        AtomicReference<Object> answer = new AtomicReference<>();
        UserInfoImpl.getUserInfo("13911000601", StandIn.<UserInfoBean>into(answer));
        // Reading the profile back from the server shows it was saved and not only displayed;
        // needToImprove is now 0.
        UserInfoBean saved = StandIn.await(answer);
        assertEquals("王小明", saved.getName());
        assertEquals("朝阳区", saved.getCountyName());
        assertEquals(110105, saved.getCountyId());
        assertEquals(0, saved.getNeedToImprove());
    }

    // A login of the same account on another device ends this session.
    @Test
    public void aLoginElsewhereKicksThisDeviceOut() throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        StandIn.signIn("13911000701");
        // The body logs in to IM with this device's own account id and IM token, the way a second
        // device would.
        String body = "{\"account\":\"" + UserInfoManager.getUserID() + "\",\"token\":\"" + ToKenUtil.getIMToken() + "\"}";
        HttpsURLConnection other = (HttpsURLConnection) new URL("https://im.service.example/nim/login").openConnection();
        other.setRequestMethod("POST");
        other.setDoOutput(true);
        other.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = other.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, other.getResponseCode());

        Intent[] next = new Intent[1];
        // The kick-out arrives asynchronously through IM, hence the long 30000 limit.
        assertTrue(StandIn.idleUntil(() -> (next[0] = StandIn.nextStarted()) != null, 30000));
        assertEquals(OneClickLoginActivity.class.getName(), next[0].getComponent().getClassName());
        // isLogout tells the login screen why it opened; both tokens are cleared, the IM one to an
        // empty string.
        assertTrue(next[0].getBooleanExtra("isLogout", false));
        assertTrue(ToKenUtil.getToken() == null || ToKenUtil.getToken().isEmpty());
        assertEquals("", ToKenUtil.getIMToken());

        // Starting the received intent is what shows the notice dialog.
        StandIn.start(next[0]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您已在其他设备登录，当前设备已退出登录", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
    }

    // A token the server no longer knows is reported as an expired authorisation.
    @Test
    public void anExpiredTokenIsReportedAsExpiredAuthorisation() throws Exception {
        StandIn.signIn("13911000702");
        // Replacing the token after sign-in leaves a value the server no longer accepts.
        ToKenUtil.saveToken("no-longer-valid");
        AtomicReference<Object> answer = new AtomicReference<>();
        UserInfoImpl.getUserInfo("13911000702", StandIn.<UserInfoBean>into(answer));
        assertTrue(StandIn.idleUntil(() -> answer.get() != null, 10000));
        // into stores a failure in the same reference as a result, so the answer is checked for
        // its type as well as its message.
        assertTrue(answer.get() instanceof NetworkException);
        assertEquals("授权过期", ((NetworkException) answer.get()).getMessage());
    }

    private static Stream<String> serverLog() {
        try {
            // The path is relative to the test run's working directory; an IOException is wrapped
            // as UncheckedIOException so the method can be called from inside lambdas without a
            // checked exception.
            return Files.readAllLines(Paths.get("target/standin/server.log"), StandardCharsets.UTF_8).stream();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
