/*
 * Signs the user in with a phone number and an SMS code, then carries the session through a chain
 * of asynchronous steps before opening the next screen. Two text watchers keep the code button
 * colour, the login button background and the font weight in step with checkPhone and checkCode,
 * and a 60-second CountDownTimer throttles code requests. A login tap calls login, which saves the
 * user id and token, waits two seconds, fetches the profile, fetches the IM token and finally
 * signs in to the IM service with up to four attempts. Each failure callback on that chain
 * re-enables the login button, which the tap had disabled.
 */
package com.renreto.consciencehouse.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebStorage;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nis.quicklogin.QuickLogin;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.bean.user.UserInfoImpl;
import com.renreto.consciencehouse.bean.user.model.UserInfoBean;
import com.renreto.consciencehouse.db.UserBehaviorManager;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.OpenInstallAppUtils;
import com.renreto.consciencehouse.view.common.LoadingDialog;
import com.renreto.consciencehouse.widget.WToast;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;
import com.elrolor.yunshllibrary.manager.MActivityManager;
import com.elrolor.yunshllibrary.utils.TextUtil;

import retrofit.ToKenUtil;
import retrofit.TokenBean;
import retrofit.callback.YRequestCallback;

public class LoginActivity extends BaseActivity {

    @Bind(R.id.tv_code)
    TextView mTvCode;
    @Bind(R.id.et_phone)
    EditText mEtPhone;
    @Bind(R.id.btn_login)
    TextView mBtnLogin;
    @Bind(R.id.login_code_et)
    EditText codeEt;
    @Bind(R.id.one_click_login_agreement_tv)
    TextView agreementTv;
    @Bind(R.id.one_click_login_agreement_sp)
    TextView agreementSp;

    /**
     * IM sign-in attempts in the current login; reset to 0 by login and checked by loginIM to stop
     * retrying after the fourth try.
     */
    private int mLoginImCount;

    /**
     * Countdown for the code button; cancelled when the phone becomes invalid or when sending the
     * code throws.
     */
    private CountDownTimer mTimer;
    /**
     * True while a countdown runs, so countDown refuses to start a second timer.
     */
    private Boolean isGetCode = false;
    /**
     * Last checkPhone result stored by a watcher; getCode ignores taps while it is false.
     */
    private Boolean isPhoneTrue = false;
    private boolean isResume = true;
    private QuickLogin login;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the title layout type is already chosen when the base
        // class's onCreate runs.
        setBaseTitleType(TOP_BACK_TITLE_LAYOUT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        UserBehaviorManager.getInstance().UserPVEvent("", true, false, getClass().getSimpleName(),"" ,"" ,"" ,0);
        initEvent();
        if (!UserInfoManager.isUserAgree()) {
            UserInfoManager.showAgreementView(this);
        }
        // Clears the app's WebView web storage each time this screen is created.
        WebStorage.getInstance().deleteAllData();
        // When the starting intent carries isLogout true, a dialog with only a positive button
        // tells the user the session ended because of a login on another device.
        if (getIntent().getBooleanExtra("isLogout", false)) {
            CommomDialog dialog = new CommomDialog(this, "您已在其他设备登录，当前设备已退出登录", null)
                    .hideNegative(true)
                    .setPositiveButton("知道了");
            dialog.show();
            // VdsAgent.showDialog reports the already shown dialog to the GrowingIO analytics SDK.
            VdsAgent.showDialog((Dialog) dialog);
        }
    }

    private void initEvent() {
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so validation, and the toast inside checkPhone, fire on
                // each keystroke.
                String mPhone = s.toString();
                Resources resources = getResources();
                if (checkPhone(mPhone)) {
                    isPhoneTrue = true;
                    mTvCode.setTextColor(resources.getColorStateList(R.color.global_c4));

                    // Login looks active only when the code field also passes checkCode, so
                    // filling the phone last still enables it.
                    if (checkCode(codeEt.getText().toString().trim())) {
                        mBtnLogin.setBackgroundResource(R.drawable.selector_bg_primary);
                    } else {
                        mBtnLogin.setBackgroundResource(R.drawable.disable_bg);
                    }
                } else {
                    isPhoneTrue = false;
                    mTvCode.setTextColor(resources.getColorStateList(R.color.global_c3));
                    mBtnLogin.setBackgroundResource(R.drawable.disable_bg);
                    mTvCode.setText(getResources().getString(R.string.get_code));
                    // An invalid phone stops a running countdown and frees the code button so a
                    // code can be requested for the corrected number; the label is reset above
                    // even when no timer exists.
                    if (mTimer != null) {
                        mTimer.cancel();
                        isGetCode = false;
                        mTvCode.setClickable(true);
                    }
                }

                //控制字体加粗
                if (mPhone.isEmpty()) {
                    // Normal weight while the field is empty, bold once any text is present.
                    mEtPhone.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                } else {
                    mEtPhone.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }
        });

        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                Resources resources = getResources();
                if (checkCode(code)) {
                    // Mirrors the phone watcher: the login background turns active only when both
                    // fields pass, and isPhoneTrue is refreshed here because checkPhone is re-run
                    // on the phone text.
                    if (checkPhone(mEtPhone.getText().toString().trim())) {
                        isPhoneTrue = true;
                        mBtnLogin.setBackgroundResource(R.drawable.selector_bg_primary);
                    } else {

                        isPhoneTrue = false;
                        mBtnLogin.setBackgroundResource(R.drawable.disable_bg);
                    }
                } else {
                    mBtnLogin.setBackgroundResource(R.drawable.disable_bg);
                }

                //控制字体加粗
                if (code.isEmpty()) {
                    codeEt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                } else {
                    codeEt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }
        });


        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Both checks are repeated because the disabled background alone does not stop
                // taps on the button.
                if (checkPhone(mEtPhone.getText().toString().trim())
                        && checkCode(codeEt.getText().toString().trim())) {
                    // Passes loginType 2 with empty extras; the button is then unclickable until a
                    // failure callback or IM success re-enables it.
                    login(2, "", "");
                    mBtnLogin.setClickable(false);
                }
            }
        });

        agreementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens the agreement page in FillFragmentActivity with its title and URL; the
                // privacy listener below works the same way.
                FillFragmentActivity.startActivity(LoginActivity.this, "用户协议",
                        UrlConstant.URL_LOGIN_AGREE);
            }
        });

        agreementSp.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                FillFragmentActivity.startActivity(LoginActivity.this, "隐私条款",
                        UrlConstant.URL_LOGIN_AGREE_SP);
            }
        });

    }

    @OnClick(R.id.tv_code)
    public void getCode(View view) {
        if (!isPhoneTrue) {
            return;
        }
        sendValidateCode();
        countDown();
    }

    /**
     * Accepts any code of four or more characters after trimming: "123" fails and " 1234 " passes.
     * The characters themselves are not checked to be digits.
     */
    public boolean checkCode(String codeStr) {
        // 校验验证码
        return codeStr.trim().length() >= 4;
    }

    /**
     * Runs 60 s with 1 s ticks. Each tick shows whole seconds left by integer division, e.g. 45300
     * ms gives "45s"; onFinish clears isGetCode and re-enables tv_code so another request can
     * start.
     */
    private void countDown() {
        if (isGetCode) {
            return;
        }
        isGetCode = true;
        // 设置按钮的不可用
        mTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvCode.setClickable(false);
                mTvCode.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                isGetCode = false;
                mTvCode.setClickable(true);
                mTvCode.setText(R.string.re_acquisition_code);
            }
        }.start();
    }


    /**
     * A non-empty number that does not start with 1 shows a toast and fails. Otherwise only the
     * trimmed length must be 11: a 1 followed by ten digits passes, and a ten-digit number
     * starting with 1 fails without a toast.
     */
    public boolean checkPhone(String mobiles) {
        if (TextUtil.isNotEmpty(mobiles) && !mobiles.startsWith("1")) {
            WToast.showText(this, "您的手机号输入有误", Toast.LENGTH_SHORT);
            return false;
        }
        return mobiles.trim().length() == 11;
    }


    private void sendValidateCode() {
        UserInfoImpl.sendValidateCode(mEtPhone.getText().toString().trim(), new YRequestCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                WToast.showText(LoginActivity.this, "发送成功", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailed(int code, String message) {
                WToast.showText(LoginActivity.this, message, Toast.LENGTH_SHORT);
            }

            @Override
            public void onException(Throwable e) {
                e.printStackTrace();
                WToast.showText(LoginActivity.this, "发送失败", Toast.LENGTH_SHORT);
                // Only a thrown exception resets the countdown; onFailed shows the server message
                // and leaves the timer running, so the user waits out the 60 s.
                if (mTimer != null) {
                    mTimer.cancel();
                    isGetCode = false;
                    mTvCode.setClickable(true);
                    mTvCode.setText(getResources().getString(R.string.get_code));
                }
            }
        });
    }


    /**
     * Synchronized on the activity. Resets the IM attempt counter so each login gets a fresh set
     * of retries; the loading dialog shown here is dismissed in a failure callback or once the IM
     * token arrives.
     */
    private synchronized void login(int loginType, String extraFirst, String extraSecond) {
        mLoginImCount = 0;
        LoadingDialog.Build(this).show();
        UserInfoImpl.login(mEtPhone.getText().toString().trim(),
                codeEt.getText().toString().trim(),
                loginType, extraFirst, extraSecond,
                new YRequestCallback<TokenBean>() {
                    @Override
                    public void onSuccess(final TokenBean bean) {
                        UserBehaviorManager.getInstance().UserPVEvent("", false, true, LoginActivity.this.getClass().getSimpleName(),"" ,"" ,"" ,0);
                        if (bean != null) {
                            LogCat.e(TAG, "-----login-------" + bean.getUserId());
                            // User id and token are stored before the delayed profile request is
                            // made.
                            UserInfoManager.saveUserID(bean.getUserId());
                            ToKenUtil.saveToken(bean.getUserToken());
                            // new Handler() binds to the Looper of the thread running this
                            // callback and fires after 2000 ms; getUserInfo falls back to the
                            // typed phone if the bean's mobile is empty.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getUserInfo(bean.getMobile());
                                }
                            }, 2000);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        // Re-enables the button the login tap disabled, so the user can try again.
                        mBtnLogin.setClickable(true);
                        LoadingDialog.Build(LoginActivity.this).dismiss();
                        WToast.showText(LoginActivity.this, message, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onException(Throwable e) {
                        mBtnLogin.setClickable(true);
                        LoadingDialog.Build(LoginActivity.this).dismiss();
                        WToast.showText(LoginActivity.this, "手机号不正确或验证码已过期", Toast.LENGTH_SHORT);
                        e.printStackTrace();
                    }
                });
    }

    private void loginIM() {
        // Incremented before each try, so the first call sees 1. In onFailed and onException,
        // counts 1 to 3 are not above 3 and call loginIM again; the fourth failure (count 4)
        // clears the stored user info and shows a failure toast.
        mLoginImCount++;
        LoginInfo info = IMManager.loginInfo();
        Log.e(TAG, "云信登录userinfo => " + info.toString());
        IMManager.loginIM(info, new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                mBtnLogin.setClickable(true);
                // needToImprove 1 sends the user to UserInformationActivity first; otherwise
                // HomeActivity opens with loginFalg true. Both paths remove OneClickLoginActivity
                // through MActivityManager and finish this activity.
                if (UserInfoManager.getUserInfo() != null
                        && UserInfoManager.getUserInfo().getNeedToImprove() == 1) {
                    Intent intent = new Intent(LoginActivity.this, UserInformationActivity.class);
                    LoginActivity.this.startActivity(intent);
                    MActivityManager.getInstance().delACT(OneClickLoginActivity.class);
                    LoginActivity.this.finish();
                } else {
                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    intent.putExtra("loginFalg", true);
                    LoginActivity.this.startActivity(intent);
                    MActivityManager.getInstance().delACT(OneClickLoginActivity.class);
                    // OpenInstallAppUtils.openInstallToPage runs only on the home path.
                    OpenInstallAppUtils.openInstallToPage(LoginActivity.this);
                    LoginActivity.this.finish();
                }
                LogCat.e(TAG, "云信登录成功了" + param.toString());
            }

            @Override
            public void onFailed(int code) {
                LogCat.e(TAG, "云信登录失败了" + code);
                if (mLoginImCount > 3) {
                    UserInfoManager.clearUserInfo();
                    WToast.showText(LoginActivity.this, "登录失败");
                } else {
                    loginIM();
                }
                // Runs after a retry has already been started, so the button is clickable while
                // further attempts are in flight.
                mBtnLogin.setClickable(true);
            }

            @Override
            public void onException(Throwable exception) {
                if (mLoginImCount > 3) {
                    UserInfoManager.clearUserInfo();
                    WToast.showText(LoginActivity.this, "登录失败");
                } else {
                    loginIM();
                }
                mBtnLogin.setClickable(true);
                LogCat.e("nim", "云信登录异常了" + exception.getMessage());
                exception.printStackTrace();
            }
        });
    }

    private void getYxToken() {
        UserInfoImpl.getYxToken(new YRequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Dismisses the loading dialog before the IM sign-in starts, so IM retries run
                // without it; the IM token is saved before loginIM is called.
                LoadingDialog.Build(LoginActivity.this).dismiss();
                ToKenUtil.saveIMToken(s);
                loginIM();
            }

            @Override
            public void onFailed(int code, String message) {
                // onFailed shows two toasts in a row: a generic failure text, then the server
                // message.
                WToast.showText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT);
                LoadingDialog.Build(LoginActivity.this).dismiss();
                LogCat.e(TAG, "----getYxToken--onFailed--" + message);
                WToast.showText(LoginActivity.this, message, Toast.LENGTH_SHORT);
                mBtnLogin.setClickable(true);
            }

            @Override
            public void onException(Throwable e) {
                WToast.showText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT);
                LoadingDialog.Build(LoginActivity.this).dismiss();
                mBtnLogin.setClickable(true);
            }
        });
    }

    private void getUserInfo(String phone) {
        LogCat.e(TAG, "---getUserInfo----");
        // Falls back to the text in the phone field when the given phone is empty.
        if (!TextUtil.isNotEmpty(phone)) {
            phone = mEtPhone.getText().toString().trim();
        }
        UserInfoImpl.getUserInfo(phone, new YRequestCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                if (null != userInfoBean) {
                    // The profile is stored before the IM token request, so the IM success handler
                    // can read getNeedToImprove from UserInfoManager.
                    UserInfoManager.saveUserInfo(userInfoBean);
                    getYxToken();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                LogCat.e(TAG, "----onFailed----" + message);
                // Profile failures dismiss the loading dialog and re-enable the button here, since
                // the chain stops before getYxToken.
                LoadingDialog.Build(LoginActivity.this).dismiss();
                mBtnLogin.setClickable(true);
                WToast.showText(LoginActivity.this, message, Toast.LENGTH_SHORT);
            }

            @Override
            public void onException(Throwable e) {
                LoadingDialog.Build(LoginActivity.this).dismiss();
                mBtnLogin.setClickable(true);
                WToast.showText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT);
            }
        });
    }

}
