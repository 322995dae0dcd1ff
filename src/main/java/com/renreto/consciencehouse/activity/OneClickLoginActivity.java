/*
 * Runs the one-tap phone-number login screen: tapping the login text checks phone permissions,
 * then initLogin prefetches the device number with QuickLogin, oneClickLogin obtains an operator
 * token, and login exchanges it for an app token. Success continues through getUserInfo,
 * getYxToken and loginIM, each starting the next only on success, and ends by opening
 * UserInformationActivity or HomeActivity, while many failure paths re-enable the login text and
 * open LoginActivity. For TYPE_CT the token waits in fields while ChinaTelecomActivity runs, and
 * onActivityResult resumes login with it. A shared Handler times out the prefetch wait and
 * rate-limits the switch-account action, and the flags isResume and isCanJump carry a permission
 * request across onResume.
 */
package com.renreto.consciencehouse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebStorage;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.cmic.sso.sdk.AuthThemeConfig;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.helper.CMLoginUiConfig;
import com.netease.nis.quicklogin.helper.CULoginUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.sdk.base.api.OnCustomViewListener;
import com.sdk.mobile.handler.UiHandler;
import com.renreto.consciencehouse.Constant;
import com.renreto.consciencehouse.EnvConfig;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.bean.user.OneClickLogin;
import com.renreto.consciencehouse.bean.user.UserInfoImpl;
import com.renreto.consciencehouse.bean.user.model.UserInfoBean;
import com.renreto.consciencehouse.db.UserBehaviorManager;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.utils.Eyes;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.OpenInstallAppUtils;
import com.renreto.consciencehouse.utils.PermissionsChecker;
import com.renreto.consciencehouse.utils.UIUtil;
import com.renreto.consciencehouse.view.common.LoadingDialog;
import com.renreto.consciencehouse.widget.WToast;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;
import com.elrolor.yunshllibrary.utils.TextUtil;

import retrofit.ToKenUtil;
import retrofit.TokenBean;
import retrofit.callback.YRequestCallback;

/**
 * 一键登录页
 */
public class OneClickLoginActivity extends BaseActivity {
    /**
     * Bound by id through the view binder, which sets these eight fields to null again on unbind,
     * so they are only usable while bound.
     */
    @Bind(R.id.one_click_login_back_iv)
    ImageView backIv;
    @Bind(R.id.one_click_login_rl)
    RelativeLayout oneClickLoginRl;
    @Bind(R.id.one_click_login_phone_tv)
    TextView phoneTv;
    @Bind(R.id.one_click_login_change_tv)
    TextView changeTv;
    @Bind(R.id.one_click_login_tv)
    TextView loginTv;
    @Bind(R.id.one_click_login_operator_tv)
    TextView operatorTv;
    @Bind(R.id.one_click_login_agreement_tv)
    TextView agreementTv;
    @Bind(R.id.one_click_login_agreement_sp)
    TextView agreementSp;
    /**
     * Record which drawable the aspect-ratio check in onCreate chose for the background, once as a
     * resource id and once as a name.
     */
    private int backgroundInt;
    private String backgroundRes;
    private QuickLogin login;
    /**
     * True lets onResume run the permission re-check; it is set false as soon as initLogin starts,
     * so returning to this screen does not start a second login.
     */
    private boolean isResume = true;
    private String mobile = "";
    /**
     * Set by a login tap and consumed by the next onResume, so the re-check runs only after a tap,
     * such as when the permission dialog closes.
     */
    private boolean isCanJump = false;
    /**
     * Debounce flag for the switch-account action on the CU page, cleared on use and restored by
     * handler message 100.
     */
    private boolean canJump = true;
    /**
     * Kept from onGetTokenSuccess so onActivityResult can call login after ChinaTelecomActivity
     * returns.
     */
    private String mYDToken,mAccessCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setBaseTitleType(NOT_TITLE_LAYOUT);
        setContentView(R.layout.activity_one_click_login);

        if (getIntent() != null) {
            // getStringExtra returns null when the extra is absent, which replaces the
            // empty-string default.
            mobile = getIntent().getStringExtra("mobile");
        }

        Eyes.translucentStatusBar(this,true);
        //清除WebView缓存
        WebStorage.getInstance().deleteAllData();

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        // Width over height of the full display including system bars; for example 1080x2340 gives
        // about 0.46, under 0.47, so x1560 is used, while 1080x1920 gives 0.5625, which falls in
        // the third band and chooses x1280.
        float ratio = (float) metrics.widthPixels / (float) metrics.heightPixels;
        ImageView imageView = (ImageView) findViewById(R.id.splash_img);

        //1560 1440 1280 1200 1152 1080
        //0.47  0.51 0.57 0.61 0.63 0.66
        if (ratio <= 0.47) {
            LogCat.e(TAG, "-----sort---1----");
            oneClickLoginRl.setBackground(getResources().getDrawable(R.drawable.x1560));
            backgroundInt = R.drawable.x1560;
            backgroundRes = "bg_1560";
        } else if (ratio <= 0.51 && ratio > 0.47) {
            LogCat.e(TAG, "-----sort---2----");
            oneClickLoginRl.setBackground(getResources().getDrawable(R.drawable.x1440));
            backgroundInt = R.drawable.x1440;
            backgroundRes = "bg_1440";
        } else if (ratio <= 0.57 && ratio > 0.51) {
            LogCat.e(TAG, "-----sort---3----");
            oneClickLoginRl.setBackground(getResources().getDrawable(R.drawable.x1280));
            backgroundInt = R.drawable.x1280;
            backgroundRes = "bg_1280";
        } else if (ratio <= 0.61 && ratio > 0.57) {
            LogCat.e(TAG, "-----sort---4----");
            oneClickLoginRl.setBackground(getResources().getDrawable(R.drawable.x1200));
            backgroundInt = R.drawable.x1200;
            backgroundRes = "bg_1200";
        } else if (ratio <= 0.63 && ratio > 0.61) {
            LogCat.e(TAG, "-----sort---5----");
            oneClickLoginRl.setBackground(getResources().getDrawable(R.drawable.x1152));
            backgroundInt = R.drawable.x1152;
            backgroundRes = "bg_1152";
        } else {
            // Ratios above 0.63, including landscape values above 1, reuse the x1280 background.
            LogCat.e(TAG, "-----sort---6----");
            oneClickLoginRl.setBackground(getResources().getDrawable(R.drawable.x1280));
            backgroundInt = R.drawable.x1280;
            backgroundRes = "bg_1280";
        }
        initEvent();

        // The agreement view is shown only until UserInfoManager records that the user agreed.
        if (!UserInfoManager.isUserAgree()){
            UserInfoManager.showAgreementView(this);
        }

        //表明账号退出了
        if (getIntent().getBooleanExtra("isLogout", false)){
            // A one-button dialog with no negative action tells the user this device was logged
            // out; after show, the same dialog is handed to VdsAgent.
            CommomDialog commomDialog = new CommomDialog(this,"您已在其他设备登录，当前设备已退出登录",null).hideNegative(true).setPositiveButton("知道了");
            commomDialog.show();
            VdsAgent.showDialog(commomDialog);
        }

    }

    /**
     * Starts the login chain for one attempt; both UI configs are applied to the QuickLogin
     * instance before prefetching so the operator pages use them. Message 101, posted six seconds
     * ahead, dismisses the loading dialog and re-enables the login text unless a prefetch callback
     * removes it first.
     */
    private void initLogin(){
        LoadingDialog.Build(this).show();
        //初始化
        login = QuickLogin.getInstance(HouseApplication.getContext(), "YOUR_QUICKLOGIN_BUSINESS_ID");
        CMUICustom();
        CUUICustom();
        handler.sendEmptyMessageDelayed(101,6000);
        //预取号
        login.prefetchMobileNumber(new QuickLoginPreMobileListener() {
            @Override
            public void onGetMobileNumberSuccess(String YDToken, String mobileNumber) {
                // Cancels the six-second timeout because prefetch answered; otherwise it would
                // later dismiss the loading dialog during the onePass step.
                handler.removeMessages(101);
                //预取号成功，发起一键登录
                oneClickLogin(mobileNumber);
                Log.i(TAG, "onGetMobileNumberSuccess: "+mobileNumber);
            }

            @Override
            public void onGetMobileNumberError(String YDToken, String msg) {
                handler.removeMessages(101);
                LoadingDialog.Build(OneClickLoginActivity.this).dismiss();
                loginTv.setClickable(true);
                // The raw SDK message is toasted only when EnvConfig.ENV equals 2; in every case
                // the user is then sent to LoginActivity.
                if (EnvConfig.ENV == 2) {
                    WToast.showText(OneClickLoginActivity.this,msg);
                }
                openActivity(LoginActivity.class);
                Log.e(TAG, "onGetMobileNumberError: "+YDToken+" *** "+msg);
            }
        });
    }

    /**
     * Asks QuickLogin for an operator token; the mobile parameter shadows the field and is used
     * only to pass the prefetched number to ChinaTelecomActivity.
     */
    private void oneClickLogin(final String mobile){
        //开始一键登录
        login.onePass(new QuickLoginTokenListener()  {
            @Override
            public void onGetTokenSuccess(String YDToken, String accessCode) {
                LoadingDialog.Build(OneClickLoginActivity.this).dismiss();
                // 判断运营商
                Log.e(TAG, "onGetTokenSuccess");
                // Stored before the switch because the TYPE_CT branch finishes the login later, in
                // onActivityResult.
                mYDToken = YDToken;
                mAccessCode = accessCode;
                // TYPE_CM and TYPE_CU log in straight away; TYPE_CT first opens
                // ChinaTelecomActivity with request code 2000, which onActivityResult matches; any
                // other type ends here with the loading dialog dismissed.
                switch (login.getOperatorType(HouseApplication.getContext())) {
                    case TYPE_CM:
                    case TYPE_CU:
                        login(YDToken,accessCode);
                        break;
                    case TYPE_CT:
                        Intent intent = new Intent(OneClickLoginActivity.this, ChinaTelecomActivity.class);
                        intent.putExtra("mobile", mobile);
                        startActivityForResult(intent,2000);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onGetTokenError(String YDToken, String msg) {
                LoadingDialog.Build(OneClickLoginActivity.this).dismiss();
                loginTv.setClickable(true);
                // msg is parsed as JSON; a non-JSON msg throws a JsonParseException subtype and
                // leaves result null, and only result code 200060 moves on to LoginActivity, while
                // other errors just re-enable the login text.
                OneClickLogin result = null;
                try {
                    result = new Gson().fromJson(msg, OneClickLogin.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                if (result != null && TextUtil.equals(result.getResultCode(),"200060")){
                    openActivity(LoginActivity.class);
                }
                Log.e(TAG, "onGetTokenError: "+msg);
            }
        });
    }

    /**
     * Counts loginIM attempts; login resets it to 0 so each new login gets a full retry budget.
     */
    private int mLoginImCount;
    /**
     * Exchanges the operator token and access code for the app's user token through
     * UserInfoImpl.login; on success it saves user id and token and continues with getUserInfo,
     * and on failure or exception it re-enables the login text and opens LoginActivity.
     */
    private void login(String YDToken,String accessCode){
        LoadingDialog.Build(OneClickLoginActivity.this).show();
        loginTv.setClickable(false);
        mLoginImCount=0;
        UserInfoImpl.login("","",1,YDToken,accessCode,new YRequestCallback<TokenBean>(){

            @Override
            public void onSuccess(TokenBean tokenBean) {
                // The page-view event is recorded on every successful response, before the null
                // check on tokenBean.
                UserBehaviorManager.getInstance().UserPVEvent("",false,true,OneClickLoginActivity.class.getSimpleName(),"","","",0);
                if (null != tokenBean) {
                    LogCat.e(TAG,"-----login-------"+tokenBean.getUserId());
                    UserInfoManager.saveUserID(tokenBean.getUserId());
                    ToKenUtil.saveToken(tokenBean.getUserToken());
                    // The mobile number passed on comes from the server response, not from the
                    // prefetched number.
                    getUserInfo(tokenBean.getMobile());

                }

            }

            @Override
            public void onFailed(int i, String s) {
                LoadingDialog.Build(OneClickLoginActivity.this).dismiss();
                loginTv.setClickable(true);
                WToast.showText(HouseApplication.getContext(),s);
                openActivity(LoginActivity.class);
            }

            @Override
            public void onException(Throwable throwable) {
                WToast.showText(HouseApplication.getContext(),"登录失败，请重试");
                LoadingDialog.Build(OneClickLoginActivity.this).dismiss();
                loginTv.setClickable(true);
                throwable.printStackTrace();
                openActivity(LoginActivity.class);
            }

        });
    }
    /**
     * Message 100 re-arms the switch-account click in the CU page one second after it was used.
     * Message 101 ends the wait for number prefetch after six seconds.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100){
                canJump = true;
            } else if (msg.what == 101){
                // Only the dialog and the login text are reset; the prefetch request is not
                // cancelled, so a late success callback can still go on to oneClickLogin.
                LoadingDialog.Build(OneClickLoginActivity.this).dismiss();
                loginTv.setClickable(true);
            }
        }
    };
    /**
     * Wires the five clickable views; change and back both open LoginActivity, and the two
     * agreement texts open FillFragmentActivity with the user-agreement and privacy URLs.
     */
    private void initEvent() {
        //切换登录方式
        changeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(LoginActivity.class);
            }
        });

        //登录
        loginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCanJump before checkPhoneStatus lets the onResume that follows a
                // permission dialog continue the login; the login text stays unclickable until a
                // callback in the chain re-enables it.
                isCanJump = true;
                checkPhoneStatus();
                loginTv.setClickable(false);
            }
        });

        agreementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FillFragmentActivity.startActivity(OneClickLoginActivity.this,"用户协议", UrlConstant.URL_LOGIN_AGREE);
            }
        });

        agreementSp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FillFragmentActivity.startActivity(OneClickLoginActivity.this,"隐私条款", UrlConstant.URL_LOGIN_AGREE_SP);
            }
        });

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(LoginActivity.class);
            }
        });
    }

    /**
     * 登录成功获取用户信息
     */
    private void getUserInfo(final String mobile) {
        LogCat.e(TAG, "---getUserInfo----");
        UserInfoImpl.getUserInfo(mobile,new YRequestCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean entity) {
                // The profile is saved before getYxToken because the success branch of loginIM
                // reads UserInfoManager.getUserInfo to choose the next screen.
                if (null != entity) {

                    UserInfoManager.saveUserInfo(entity);
                    getYxToken();
                }
            }

            @Override
            public void onFailed(int i, String s) {
                LoadingDialog.Build(OneClickLoginActivity.this).dismiss();
                LogCat.e(TAG, "----onFailed----" + s);
                WToast.showText(OneClickLoginActivity.this, "登录失败", Toast.LENGTH_SHORT);
                loginTv.setClickable(true);
                openActivity(LoginActivity.class);
            }

            @Override
            public void onException(Throwable throwable) {
                loginTv.setClickable(true);
                LoadingDialog.Build(OneClickLoginActivity.this).dismiss();
                WToast.showText(OneClickLoginActivity.this, "登录失败", Toast.LENGTH_SHORT);
                openActivity(LoginActivity.class);
            }
        });

    }

    /**
     * 登录成功获取IM的Token
     */
    private void getYxToken(){
        UserInfoImpl.getYxToken(new YRequestCallback<String>() {
            @Override
            public void onSuccess(String yxToken) {
                // The loading dialog is dismissed and the IM token saved before loginIM is called,
                // so IM retries run without the dialog.
                LoadingDialog.Build(OneClickLoginActivity.this).dismiss();
                ToKenUtil.saveIMToken(yxToken);
                loginIM();
            }

            @Override
            public void onFailed(int i, String s) {
                LoadingDialog.Build(OneClickLoginActivity.this).dismiss();
                WToast.showText(OneClickLoginActivity.this,s);
                loginTv.setClickable(true);
                openActivity(LoginActivity.class);
            }

            @Override
            public void onException(Throwable throwable) {
                WToast.showText(OneClickLoginActivity.this, "登录失败", Toast.LENGTH_SHORT);
                LoadingDialog.Build(OneClickLoginActivity.this).dismiss();
                loginTv.setClickable(true);
                openActivity(LoginActivity.class);
            }
        });
    }

    /**
     * 登录网易云信
     */
    private void loginIM(){
        // Counts every attempt including retries: failed attempts 1 to 3 call loginIM again, and
        // the fourth failure (count 4, above 3) clears the stored user info and gives up, so a
        // login makes at most four attempts.
        mLoginImCount++;
        LoginInfo info = IMManager.loginInfo();
        Log.e(TAG, "云信登录userinfo => " + info.toString());
        IMManager.loginIM(info, new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                loginTv.setClickable(true);
                // getNeedToImprove equal to 1 sends the user to UserInformationActivity;
                // otherwise, including when no user info is stored, HomeActivity opens with
                // loginFalg true and index_select 0 and OpenInstallAppUtils is asked to route to
                // its page; both paths finish this activity.
                if (UserInfoManager.getUserInfo() != null && UserInfoManager.getUserInfo().getNeedToImprove() == 1) {
                    Intent mainIntent =new Intent(OneClickLoginActivity.this, UserInformationActivity.class);
                    startActivity(mainIntent);
                    finish();
                }else {
                    Intent mainIntent = new Intent(OneClickLoginActivity.this,HomeActivity.class);
                    mainIntent.putExtra("loginFalg",true);
                    mainIntent.putExtra("index_select",0);
                    startActivity(mainIntent);
                    OpenInstallAppUtils.openInstallToPage(OneClickLoginActivity.this);
                    finish();
                }
                LogCat.e("nim", "云信登录成功了"+loginInfo.toString());
            }

            @Override
            public void onFailed(int i) {
                LogCat.e("nim", "云信登录失败了"+i);
                if (mLoginImCount > 3){
                    UserInfoManager.clearUserInfo();
                    WToast.showText(OneClickLoginActivity.this,"登录失败");
                    // Only the final failure opens LoginActivity.
                    openActivity(LoginActivity.class);
                }else {
                    loginIM();
                }
                // Re-enabled after every failure, including those that go on to retry.
                loginTv.setClickable(true);
            }

            @Override
            public void onException(Throwable throwable) {
                // Exceptions share the same retry budget and outcome as onFailed.
                if (mLoginImCount > 3){
                    UserInfoManager.clearUserInfo();
                    WToast.showText(OneClickLoginActivity.this,"登录失败");
                    openActivity(LoginActivity.class);
                }else {
                    loginIM();
                }
                loginTv.setClickable(true);
                LogCat.e("nim", "云信登录异常了"+throwable.getMessage());
                throwable.printStackTrace();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs only after a login tap (isCanJump) while no login has started (isResume); for
        // example, after the permission dialog closes, still-missing permissions on Android M and
        // above send the user to LoginActivity, while granted permissions start initLogin.
        if (isResume && isCanJump){
            Log.e(TAG, "onResume: 有检查手机状态吗");
            // Cleared first so later resumes skip the check until another tap.
            isCanJump = false;
            if (PermissionsChecker.getInstance(this).lacksPermissions(Constant.PHONE_PERMISSIONS)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    isResume = true;
                    loginTv.setClickable(true);
                    openActivity(LoginActivity.class);
                } else {
                    isResume = false;
                    initLogin();
                }
            }else {
                isResume = false;
                initLogin();
            }
        }
    }

    /**
     * On Android M and above, missing phone permissions are requested with request code 100 and
     * the login waits for onResume; below M, or when nothing is missing, initLogin starts at once
     * with isResume false.
     */
    private void checkPhoneStatus(){
        if (PermissionsChecker.getInstance(this).lacksPermissions(Constant.PHONE_PERMISSIONS)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isResume = true;
                requestPermissions(Constant.PHONE_PERMISSIONS, 100);
            } else {
                isResume = false;
                initLogin();
            }
        }else {
            isResume = false;
            initLogin();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: 进来了");
        // Only a RESULT_OK return for request code 2000 continues the login, using the token
        // stored in onGetTokenSuccess; other results leave the screen as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 2000){
            Log.e(TAG, "onActivityResult: 进来了");
            login(mYDToken,mAccessCode);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens LoginActivity before the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openActivity(LoginActivity.class);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Configures the CU authorization page on the login field, so it must run after
     * QuickLogin.getInstance has assigned it, as initLogin does.
     */
    private void CUUICustom(){
        CULoginUiConfig culLoginUiConfig = new CULoginUiConfig()
                //设置导航栏、logo、背景和登录按钮的样式
                .setNavigationBar(0,0,1,0,false,false,true,true)
                .setLogo(R.mipmap.splash_logo, UIUtil.dip2px(this,186),UIUtil.dip2px(this,52),true,UIUtil.dip2px(this,0))
                .setBackground(R.drawable.login_ts_bg)
                .setLoginButton(UIUtil.dip2px(this,295),UIUtil.dip2px(this,40),UIUtil.dip2px(this,25),"本机号码登录",R.drawable.button,0)
                //设置手机号掩码框，设置品牌
                .setMobileMaskNumber(Color.BLACK,20,UIUtil.dip2px(this,76))
                .setBrand(getResources().getColor(R.color.color_F2F2F2),UIUtil.dip2px(this,7),true)
                //设置一键登录下方的切换账号按钮
                .setOtherLogin("切换帐号", getResources().getColor(R.color.global_c4),true,true,0)
                //设置授权框，设置授权框展示的内容
                .setShowProtocolBox(true)
                //设置授权框点击切换账号按钮的动作
                .setOtherLoginListener(new OnCustomViewListener() {
                    @Override
                    public void onClick(View view, UiHandler handler) {
                        // The first click opens LoginActivity and clears canJump, and further
                        // clicks are ignored until handler message 100 sets it back one second
                        // later. The field is reached through OneClickLoginActivity.this because
                        // the parameter named handler hides it.
                        if (canJump){
                            openActivity(LoginActivity.class);
                        }
                        canJump = false;
                        OneClickLoginActivity.this.handler.sendEmptyMessageDelayed(100, 1000);
                    }
                })
                //设置授权框中的运营商条款
                .setProtocol(20, getResources().getColor(R.color.seekbar_thumb_in),11, "custom_protocol_1", "", "", "", "","");

        login.setCULoginUiConfig(culLoginUiConfig);
    }

    /**
     * Builds the CM authorization theme; images are given by resource name, and these names match
     * resources referenced by id in CUUICustom, so renaming one of them means updating both
     * places.
     */
    private void CMUICustom(){

        AuthThemeConfig authThemeConfig = new AuthThemeConfig.Builder()
                //设置状态栏透明
                .setAuthNavTransparent(true)
                //隐藏导航栏
                .setNavColor(0)
                //隐藏导航栏标题
                .setNavText("")
                //设置导航栏返回图标
                .setNavReturnImgPath("back_arrow_icon")
                //设置授权页背景图
                .setAuthBGImgPath("login_ts_bg")
                //设置logo
                .setLogoImgPath("splash_logo")
                //设置logo的宽高
                .setLogoWidthDip(186)
                .setLogoHeightDip(52)
                //设置logo的相对头部偏移
                .setLogoOffsetY(90)
                //设置slogan标识字体颜色
                .setSloganTextColor(getResources().getColor(R.color.color_F2F2F2))
                //设置slogan标识的相对头部偏移
                .setSloganOffsetY(277)
                //设置号码栏字体颜色
                .setNumberColor(getResources().getColor(R.color.color_222222))
                //设置号码栏字体大小
                .setNumberSize(22)
                //设置号码栏相对头部偏移
                .setNumFieldOffsetY(250)
                //设置登录按钮文字
                .setLogBtnText("本机号码登录")
                //设置登录按钮文字颜色
                .setLogBtnTextColor(Color.WHITE)
                //设置登录按钮图片
                .setLogBtnImgPath("button")
                //设置登录按钮相对头部偏移
                .setLogBtnOffsetY(313)
                //切换账号文字颜色
                .setSwitchAccTextColor(getResources().getColor(R.color.global_c4))
                //切换账号文字相对头部偏移
                .setSwitchOffsetY(373)
                .setPrivacyState(true)
                .build();

        // Wraps the theme so QuickLogin can apply it; like CUUICustom, this must run after login
        // is assigned.
        CMLoginUiConfig cmLoginUiConfig = new CMLoginUiConfig().setAuthThemeConfig(authThemeConfig);

        login.setCMLoginUiConfig(cmLoginUiConfig);
    }

}
