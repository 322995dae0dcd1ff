/*
 * Shows the launch splash screen with an image chosen by screen aspect ratio, sets up push
 * notifications, and decides which screen the user goes to next. After the storage permission
 * request and OpenInstall install or wake-up handling, checkVersion asks the server for the latest
 * version. An outdated install gets an update dialog that downloads and installs a package;
 * otherwise onNext loads the home tabs and, with a saved token and user, refreshes the profile.
 * Each route ends by posting a message to mHandler, which opens home, login or the OpenInstall
 * target page and finishes. Once the activity is finishing, later messages from the other route
 * are dropped, so the OpenInstall callbacks and the version-check chain can run side by side.
 */
package com.renreto.consciencehouse.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.BasicCustomPushNotification;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.bugly.crashreport.CrashReport;
import com.renreto.consciencehouse.EnvConfig;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.MyMessageIntentService;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.PopupBaseActivity;
import com.renreto.consciencehouse.bean.OpenInstallAppData;
import com.renreto.consciencehouse.bean.user.UserInfoImpl;
import com.renreto.consciencehouse.bean.user.model.AppUpdateBean;
import com.renreto.consciencehouse.bean.user.model.HomeTabBean;
import com.renreto.consciencehouse.bean.user.model.UserInfoBean;
import com.renreto.consciencehouse.db.UserBehaviorManager;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.manager.UpdateManager;
import com.renreto.consciencehouse.utils.Eyes;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.OpenInstallAppUtils;
import com.elrolor.yunshllibrary.storage.LogManager;
import com.elrolor.yunshllibrary.storage.ShareDataManager;
import com.elrolor.yunshllibrary.utils.LogUtils;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.view.BaseDialogManager;
import com.elrolor.yunshllibrary.view.YunBaseDialog;

import java.io.File;
import java.util.List;

import retrofit.ToKenUtil;
import retrofit.callback.YRequestCallback;

public class SplashActivity extends PopupBaseActivity {


    /**
     * Set when the downloaded package is handed to the installer, or when the user cancels the
     * download; updateComplete launches the installer only while this is false, and onCreate
     * resets it.
     */
    private boolean isInstall;
    private boolean isTargetUrl = false;
    /**
     * Milliseconds the splash waits before going to login when no token is stored; goHomeDelayed
     * and goLoginDelayed use the same 3000 as a literal.
     */
    private static final int SPLASH_SLEEP_TIME = 3000;
    /**
     * Message codes for mHandler: LOCAL_TOKEN_EMPTY and SERVER_TOKEN_EMPTY both lead to login,
     * SERVER_DATA_SUCCESS to home, and the download codes to progress-bar and completion updates.
     */
    private static final int LOCAL_TOKEN_EMPTY = 100;
    private static final int SERVER_TOKEN_EMPTY = 300;
    private static final int AUTO_TOKEN_LOGIN = 103;
    private static final int OPEN_INSTALL_LOGIN = 105;
    private static final int SERVER_DATA_SUCCESS = 200;
    /**
     * Request code for the runtime storage permission prompt, matched in
     * onRequestPermissionsResult; it is never posted to mHandler.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 201;
    private static final int SERVER_DOWNLOAD_PROGRESS = 400;
    private static final int SERVER_DOWNLOAD_COMPLETE = 500;
    /**
     * Assigned only in showUpdateDialog; updateProgress and updateComplete rely on them being set,
     * which holds because a download starts only from that dialog.
     */
    private LinearLayout llUpdateProgress, llUpdateStatus;
    private ProgressBar progressBar;
    private TextView tvProgress, tvUpdateTitle;
    private Button btnUpdateStatus;
    CloudPushService mPushService;
    /**
     * Written by the download listener just before it posts SERVER_DOWNLOAD_PROGRESS, then read by
     * updateProgress on the handler's thread.
     */
    private long upProgress, upTotal;
    /**
     * Stays null until a download succeeds; the status button uses null to tell cancel from
     * install.
     */
    private String installPath;
    /**
     * 默认消息提示音地址前缀
     */
    final String DEFAULT_RES_PATH_FREFIX = "android.resource://";
    /**
     * 默认消息提示音文件夹目录名
     */
    final String DEFAULT_RES_SOUND_TYPE = "raw";
    /**
     * 默认消息提示音文件名
     */
    final String DEFAULT_NOTICE_SOUND = "alicloud_notification_assign";

    public static boolean isCanOneLogin = false;
    /**
     * Set by the OpenInstall routes after they open home themselves, so that a later goHome call
     * does not open a second home screen.
     */
    private boolean isFromOpenInstall;

    /**
     * Starts the home screen but does not finish the splash; the handler finishes it right after
     * this call.
     */
    private void goHome() {
        if (!isFromOpenInstall) {
            Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
            intent.putExtra("index_select",0);
            startActivity(intent);
        }
    }

    /**
     * Finishes the splash so the login screen replaces it instead of sitting on top of it.
     */
    private void goLogin() {
        openActivity(OneClickLoginActivity.class);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        LogCat.e(TAG, "-1-----getIsStrongUpdate-----" + keyCode);
        // The back key is consumed, so the splash cannot be left by pressing back while it routes
        // or shows the update dialog; other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setBaseTitleType(NOT_TITLE_LAYOUT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_splash_layout);
        isInstall = false;
        // The push service must be fetched before setDefNotif, which configures sound and icons on
        // mPushService.
        mPushService = PushServiceFactory.getCloudPushService();
        mPushService.setPushIntentService(MyMessageIntentService.class);
        setDefNotif();
        Eyes.translucentStatusBar(SplashActivity.this,true);
        WindowManager wm = (WindowManager) getSystemService(
                WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // Real metrics include the system bars, so the ratio is taken over the full panel; width
        // divided by height is below 1 in portrait.
        defaultDisplay.getRealMetrics(dm);
        float x = dm.widthPixels;
        float y = dm.heightPixels;
        LogCat.e(TAG,x + "-----sort---1----" + y);
        ImageView imgSplash=findViewById(R.id.splash_img);
        // Thresholds go from tallest to widest panel. A 1080×2340 panel gives 0.46 and x1560,
        // 1080×2160 gives 0.50 and x1440, and 1080×1920 gives 0.5625 and x1280.
        if (x/y<=0.47) {
            LogCat.e(TAG,"-----sort---1----");
            imgSplash.setImageResource(R.drawable.x1560);
        }else if(x/y<=0.51&&x/y>0.47){
            LogCat.e(TAG,"-----sort---2----");
            imgSplash.setImageResource(R.drawable.x1440);
        }else if(x/y<=0.57&&x/y>0.51){
            LogCat.e(TAG,"-----sort---3----");
            imgSplash.setImageResource(R.drawable.x1280);
        }else if(x/y<=0.61&&x/y>0.57){
            LogCat.e(TAG,"-----sort---4----");
            imgSplash.setImageResource(R.drawable.x1200);
        }else if(x/y<=0.63&&x/y>0.61){
            LogCat.e(TAG,"-----sort---5----");
            imgSplash.setImageResource(R.drawable.x1152);
        }else{
            LogCat.e(TAG,"-----sort---6----");
            imgSplash.setImageResource(R.drawable.x1280);
        }

        // With a target URL the splash opens that content directly and returns before the
        // permission, OpenInstall and version steps, so no routing message is posted; onRestart
        // routes the user when they come back to the splash.
        if (targetUrl != null && !targetUrl.isEmpty()) {
            Log.i(TAG, "onCreate: 111111111111111111111111111111111111111");
            FillFragmentActivity.startActivity(SplashActivity.this, targetUrl, FillFragmentActivity.COURSE_CONTENT_TYPE);
            isTargetUrl = true;
            Log.i(TAG, "onCreate: " + targetUrl);
            return;
        } else {

            Log.i(TAG, "onCreate:2222222222222222222222222222222 ");
            checkPermission();
            // Reads any OpenInstall wake-up data carried by the launch intent; the adapter below
            // does the routing.
            OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);
            // Install attribution is asked for only until it has been recorded once, because the
            // callback sets the install flag in ShareDataManager.
            if (!ShareDataManager.getInstance().isInstallApp()) {
                OpenInstall.getInstall(new AppInstallAdapter() {
                    @Override
                    public void onInstall(AppData appData) {
                        UserBehaviorManager.getInstance().takeVscodeBehavior(true);
                        appData.getChannel();
                        String bindData = appData.getData();
                        ShareDataManager.getInstance().setOpenInstallData(bindData);
                        ShareDataManager.getInstance().setInstallApp(true);
                        LogCat.d("OpenInstall", "getWakeUp : getInstall = " + appData.toString());
                        // A parse failure is ignored, leaving the application's OpenInstall data
                        // unchanged; the raw string has already been stored above.
                        try {
                            OpenInstallAppData openInstallAppData = new Gson().fromJson(bindData, OpenInstallAppData.class);
                            HouseApplication.setOpenInstallAppData(openInstallAppData);
                        } catch (Exception e) {
                        }
                        // A user flagged with getNeedToImprove() == 1 goes straight to home and
                        // the splash finishes. Others get home plus an OPEN_INSTALL_LOGIN message
                        // that opens the attributed page, and without a token the user goes to
                        // login after the splash delay.
                        if (TextUtil.isNotEmpty(ToKenUtil.getToken())) {
                            if (UserInfoManager.getUserInfo().getNeedToImprove() == 1) {
                                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                                intent.putExtra("index_select",0);
                                startActivity(intent);
                                finish();
                            } else {
                                goHome();
                                isFromOpenInstall = true;
                                // The flag is set before the message fires, so any later goHome
                                // call made from SERVER_DATA_SUCCESS does not start home again.
                                mHandler.sendEmptyMessageDelayed(OPEN_INSTALL_LOGIN, 10);
                            }
                        } else {
                            mHandler.sendEmptyMessageDelayed(LOCAL_TOKEN_EMPTY, SPLASH_SLEEP_TIME);
                        }
                    }
                });
            }
            // Runs whether or not the OpenInstall callbacks fire, so both routes may post
            // messages; the handler's finishing check keeps only the first route that finishes the
            // splash.
            checkVersion();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs when the splash returns to the foreground after being stopped, for example from the
     * target-URL screen, app settings or the installer. It then routes by stored session: login
     * without a token or user, otherwise home.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (TextUtil.isEmpty(ToKenUtil.getToken()) || UserInfoManager.getUserInfo() == null) {
            goLogin();
            return;
        }
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A splash that is already running can receive new wake-up data; it is routed the same way
        // as at launch.
        OpenInstall.getWakeUp(intent, wakeUpAdapter);
    }

    /**
     * Handles OpenInstall wake-up data the same way as first-install data, but without touching
     * the install flag, so it can run on every launch or new intent.
     */
    private AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
        @Override
        public void onWakeUp(AppData appData) {
            appData.getChannel();
            String bindData = appData.getData();
            ShareDataManager.getInstance().setOpenInstallData(bindData);
            LogCat.d("OpenInstall", "getWakeUp : wakeupData = " + appData.toString());
            try {
                OpenInstallAppData openInstallAppData = new Gson().fromJson(bindData, OpenInstallAppData.class);
                HouseApplication.setOpenInstallAppData(openInstallAppData);
            } catch (Exception e) {
            }
            if (TextUtil.isNotEmpty(ToKenUtil.getToken())) {
                if (UserInfoManager.getUserInfo().getNeedToImprove() == 1) {
                    Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                    intent.putExtra("index_select",0);
                    startActivity(intent);
                    finish();
                } else {
                    goHome();
                    isFromOpenInstall = true;
                    mHandler.sendEmptyMessageDelayed(OPEN_INSTALL_LOGIN, 10);
                }
            } else {
                mHandler.sendEmptyMessageDelayed(LOCAL_TOKEN_EMPTY, SPLASH_SLEEP_TIME);
            }
        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request is handled. On API 23+ the write permission is checked again
        // rather than trusting grantResults, and if it is still missing the user is sent toward
        // the app settings page.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            if (Build.VERSION.SDK_INT >= 23) {
                int selfStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (selfStorage != PackageManager.PERMISSION_GRANTED) {
                    openAppDetails();
                    return;
                }
            }
        }

    }

    /**
     * Explains that updating needs storage access and offers a button that opens this app's system
     * details page, where the permission can be granted by hand.
     */
    private void openAppDetails() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        android.app.AlertDialog alertDialog = builder
                .setMessage("升级更新需要访问 “读写手机存储”，请到 “应用信息 -> 权限” 中授予！")
                .setPositiveButton("去手动授权", (dialog, which) -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The package: URI selects this app's page; NO_HISTORY and
                    // EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and the
                    // recents list.
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(intent);
                })
                .setNegativeButton("取消", null)
                .show();
        // Passes the shown dialog and its builder to the GrowingIO VdsAgent after show().
        VdsAgent.showAlertDialogBuilder(builder, alertDialog);
    }


    /**
     * 验证权限
     */
    private void checkPermission() {
        // Before Android 6.0 storage permissions are granted at install time, so nothing is
        // requested.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return;
        }
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};

        // Only the write permission is checked, but both read and write are requested together;
        // when it is already granted, nothing happens.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermissions(permissions, REQUEST_EXTERNAL_STORAGE);
            return;
        }
    }


    /**
     * Continues after the version check. Home tabs are always fetched first. With a token and
     * stored user, any outcome of that fetch moves on to getUserInfo; otherwise every outcome goes
     * to login after the full splash delay.
     */
    private void onNext() {
        if (!TextUtil.isEmpty(ToKenUtil.getToken()) && UserInfoManager.getUserInfo() != null) {
            UserInfoImpl.getCategoryItem(new YRequestCallback<List<HomeTabBean>>() {
                @Override
                public void onSuccess(List<HomeTabBean> data) {
                    LogCat.e(TAG, "------getCategoryItem-------" + (data == null ? 0 : data.size()));
                    if (data != null) {
                        // The shared tab list is replaced only on a non-null result; on failure it
                        // keeps whatever it held before.
                        HomeActivity.mTabSortList.clear();
                        HomeActivity.mTabSortList.addAll(data);
                    }
                    getUserInfo();
                }

                @Override
                public void onFailed(int code, String message) {
                    LogCat.e(TAG, "------getCategoryItem-------" + message);
                    getUserInfo();
                }

                @Override
                public void onException(Throwable throwable) {
                    LogCat.e(TAG, "------getCategoryItem----onException---" + throwable.toString());
                    getUserInfo();
                }
            });
        } else {
            // With no session, the splash still loads the tabs and then waits SPLASH_SLEEP_TIME
            // after the fetch ends before opening login.
            UserInfoImpl.getCategoryItem(new YRequestCallback<List<HomeTabBean>>() {
                @Override
                public void onSuccess(List<HomeTabBean> data) {
                    LogCat.e(TAG, "------getCategoryItem-------" + (data == null ? 0 : data.size()));
                    if (data != null) {
                        HomeActivity.mTabSortList.clear();
                        HomeActivity.mTabSortList.addAll(data);
                    }
                    mHandler.sendEmptyMessageDelayed(LOCAL_TOKEN_EMPTY, SPLASH_SLEEP_TIME);
                }

                @Override
                public void onFailed(int code, String message) {
                    mHandler.sendEmptyMessageDelayed(LOCAL_TOKEN_EMPTY, SPLASH_SLEEP_TIME);
                }

                @Override
                public void onException(Throwable throwable) {
                    mHandler.sendEmptyMessageDelayed(LOCAL_TOKEN_EMPTY, SPLASH_SLEEP_TIME);
                }
            });
        }
    }

    /**
     * Created with no looper while the activity is constructed on the main thread, so every
     * message runs on the main thread, even those posted from download callbacks.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                // the splash has already gone on to its next screen
                return;
            }
            switch (msg.what) {
                case SERVER_DATA_SUCCESS:
                    goHome();
                    finish();
                    break;
                case LOCAL_TOKEN_EMPTY:
                case SERVER_TOKEN_EMPTY:
                    goLogin();
                    break;
                case OPEN_INSTALL_LOGIN:
                    // Opens the page that OpenInstall attributed and then finishes, after goHome
                    // has already opened home beneath it.
                    OpenInstallAppUtils.openInstallToPage(SplashActivity.this);
                    finish();
                    break;
                case SERVER_DOWNLOAD_PROGRESS:
                    updateProgress();
                    break;
                case SERVER_DOWNLOAD_COMPLETE:
                    updateComplete();
                    break;
            }

        }
    };

    private void getUserInfo() {
        // Stamps the start time that goHomeDelayed and goLoginDelayed measure from, so every path
        // that calls them must pass through here first.
        mHits[0] = SystemClock.uptimeMillis();
        LogCat.e(TAG, ToKenUtil.getToken() + "----getUserInfo--1-" + UserInfoManager.getUserID());
        if (UserInfoManager.getUserInfo() == null) {
            goLoginDelayed();
            return;
        }
        // The profile is fetched by the stored mobile number, and each failure or exception ends
        // on the login screen.
        UserInfoImpl.getUserInfo(UserInfoManager.getUserInfo().getMobile(), new YRequestCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean data) {
                LogCat.e(TAG, "----getUserInfo--2-");
                if (data != null) {
                    LogCat.e(TAG, ToKenUtil.getToken() + "----getUserInfo--2-" + data.getAccountName());
                    UserInfoManager.saveUserInfo(data);
                    // A user who must complete their profile goes to the information screen
                    // instead of home, and no routing message is posted.
                    if (data.getNeedToImprove() == 1) {
                        Intent intent = new Intent(SplashActivity.this, UserInformationActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    }
                }
                // Only a null token leads to login here; a token that is present (even empty)
                // leads to home.
                if (ToKenUtil.getToken() == null) {
                    goLoginDelayed();
                } else {
                    goHomeDelayed();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                LogCat.e(TAG, "----getUserInfo--3-");
                goLoginDelayed();
            }

            @Override
            public void onException(Throwable throwable) {
                LogCat.e(TAG, "----getUserInfo--4-");
                goLoginDelayed();
            }
        });
    }

    /**
     * Pads the splash to at least 3000 ms from the getUserInfo stamp. A request that took 1200 ms
     * gives a delay of 1800, while one that took 3500 ms gives −500 and the message is sent at
     * once.
     */
    private void goHomeDelayed() {
        long end = SystemClock.uptimeMillis();
        long delay = 3000 - (end - mHits[0]);
        if (delay > 0) {
            mHandler.sendEmptyMessageDelayed(SERVER_DATA_SUCCESS, delay);
        } else {
            mHandler.sendEmptyMessage(SERVER_DATA_SUCCESS);
        }
    }

    /**
     * Same padding as goHomeDelayed, but it leads to the login screen.
     */
    private void goLoginDelayed() {
        long end = SystemClock.uptimeMillis();
        long delay = 3000 - (end - mHits[0]);
        if (delay > 0) {
            mHandler.sendEmptyMessageDelayed(LOCAL_TOKEN_EMPTY, delay);
        } else {
            mHandler.sendEmptyMessage(LOCAL_TOKEN_EMPTY);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the activity's reference to the wake-up adapter when it is destroyed.
        wakeUpAdapter = null;
    }


    private void checkVersion() {
        // The crash reporter is started with one app id when EnvConfig.ENV is 3 and another for
        // every other value.
        if (EnvConfig.ENV == 3) {
            CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID_ENV3", false);
        } else {
            CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID_DEFAULT", false);
        }
        final String versionCode = getVersion();
        UserInfoImpl.getLiveAppVersion(new YRequestCallback<AppUpdateBean>() {
            @Override
            public void onSuccess(AppUpdateBean data) {
                if (data != null && data.getStatus() == 1) {
                    // The dialog appears only when the server marks the entry with status 1, the
                    // installed version is older and a download URL exists; every other case, and
                    // every failure, goes straight to onNext.
                    if (compareVersion(versionCode, data.getLastVersion()) < 0 && TextUtil.isNotEmpty(data.getUrl())) {
                        showUpdateDialog(data);
                    } else {
                        onNext();
                    }
                } else {
                    onNext();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                onNext();
            }

            @Override
            public void onException(Throwable throwable) {
                onNext();
                throwable.printStackTrace();
            }
        });
    }

    /** Compares dotted versions part by part as numbers: 1.0.9 is older than 1.0.10. */
    private static int compareVersion(String version, String other) {
        // Each dot-separated part has its non-digits removed and is compared as a number, and
        // missing or empty parts count as 0. So 1.2 equals 1.2.0, 2.1-beta reads as 2.1, and a
        // part with more digits than a long holds makes parseLong throw.
        String[] a = version.split("\\.");
        String[] b = other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i].replaceAll("\\D", "") : "";
            String y = i < b.length ? b[i].replaceAll("\\D", "") : "";
            int diff = Long.compare(x.isEmpty() ? 0 : Long.parseLong(x), y.isEmpty() ? 0 : Long.parseLong(y));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    /**
     * Returns the installed versionName, or an empty string if the package lookup fails;
     * compareVersion treats an empty string as 0.
     */
    private String getVersion() {
        String version = "";
        try {
            version = HouseApplication.getContext().getPackageManager().
                    getPackageInfo(HouseApplication.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * Starts the system installer for the package at path; any failure is caught and only its
     * stack trace is printed.
     */
    private void install(String path) {
        try {
            LogManager.getInstance().i(TAG, "强更后的包路径 => " + path);
            File decompressionFile = new File(path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //版本在7.0以上是不能直接通过uri访问的
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LogUtils.d("HomePage", "版本大于 N ，开始使用 fileProvider 进行安装");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // On Android 7.0 and later a file URI cannot be shared with the installer, so a
                // content URI is built; the authority must match a FileProvider the app registers,
                // or getUriForFile throws and the catch below absorbs it.
                Uri contentUri = FileProvider.getUriForFile(
                        SplashActivity.this,
                        "com.renreto.consciencehouse.provider",
                        decompressionFile);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                LogUtils.d("HomePage", "正常进行安装");
                intent.setDataAndType(Uri.fromFile(decompressionFile), "application/vnd.android.package-archive");
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the update dialog. A strong update (type 1) cannot be declined, and the view
     * references are kept in fields so the download messages can update the dialog later.
     */
    private void showUpdateDialog(final AppUpdateBean appUpdateBean) {
        View contentview = LayoutInflater.from(SplashActivity.this).inflate(R.layout.view_dialog_update_app, null);
        final Button updateBtn = (Button) contentview.findViewById(R.id.update_commit_btn);
        Button cancelBtn = (Button) contentview.findViewById(R.id.update_cancel_btn);
        if (appUpdateBean.getIsStrongUpdate() == 1) {
            cancelBtn.setVisibility(View.GONE);
        }
        tvUpdateTitle = contentview.findViewById(R.id.update_title_tv);
        llUpdateProgress = contentview.findViewById(R.id.update_progress_ll);
        llUpdateStatus = contentview.findViewById(R.id.ll_update_status);
        progressBar = contentview.findViewById(R.id.update_progressBar);
        tvProgress = contentview.findViewById(R.id.tv_progress);
        btnUpdateStatus = contentview.findViewById(R.id.btn_update_status);
        TextView contentView = contentview.findViewById(R.id.update_content_tv);
        YunBaseDialog.Builder builder = BaseDialogManager.getInstance().getBuilder(this);
        // The instructions go both into the custom content view and into the builder's message,
        // and only when they are non-empty.
        if (TextUtil.isNotEmpty(appUpdateBean.getInstructions())) {
            contentView.setText(appUpdateBean.getInstructions());
            builder.setMessage(appUpdateBean.getInstructions());
        }
        final YunBaseDialog dialog = builder.setContentView(contentview).create();
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update button is disabled so that a second tap cannot start a second
                // download; the failure callback enables it again.
                updateBtn.setEnabled(false);
                tvUpdateTitle.setText("正在下载更新包");
                // The intro section is hidden and the status section shown; during a strong update
                // the status button is hidden too and the dialog is made non-cancelable, so the
                // user can only wait.
                llUpdateProgress.setVisibility(View.GONE);
                llUpdateStatus.setVisibility(View.VISIBLE);
                btnUpdateStatus.setText("取消");
                if (appUpdateBean.getIsStrongUpdate() == 1) {
                    btnUpdateStatus.setVisibility(View.GONE);
                    dialog.setCancelable(false);
                }
                final String url = appUpdateBean.getUrl();
                // The listener only stores values and posts messages, so all view changes happen
                // on the handler's main-thread pass, whatever thread the download reports on.
                UpdateManager.getInstance().downLoadApp(url, new UpdateManager.DownLoadAppProcessListener() {
                    @Override
                    public void onSuccess(File saveFile) {
                        updateBtn.setEnabled(false);
                        // installPath must be set before the completion message is posted, because
                        // updateComplete installs from it.
                        installPath = saveFile.getPath();
                        mHandler.sendEmptyMessage(SERVER_DOWNLOAD_COMPLETE);
                    }

                    @Override
                    public void onLoading(long progress, long total) {
                        upProgress = progress;
                        upTotal = total;
                        mHandler.sendEmptyMessage(SERVER_DOWNLOAD_PROGRESS);
                    }

                    @Override
                    public void onFailed() {
                        updateBtn.setEnabled(true);
                        Log.e(TAG, "下载失败了");
                    }
                });
            }
        });

        btnUpdateStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Labelled cancel until the download completes: the finished download is then
                // not installed, and the splash goes on.
                if (installPath == null) {
                    // Setting isInstall here makes a later SERVER_DOWNLOAD_COMPLETE return early
                    // in updateComplete.
                    isInstall = true;
                    onNext();
                } else {
                    install(installPath);
                }
                dialog.dismiss();
            }
        });
        // Declining a non-forced update dismisses the dialog and continues to routing as if no
        // update were offered.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onNext();
            }
        });
        LogCat.e(TAG, "------getIsStrongUpdate-----" + appUpdateBean.getIsStrongUpdate());
        // The touch-outside flag is true only for update type 2; type 1 and every other value pass
        // false.
        dialog.showCanceledOnTouchOutside(appUpdateBean.getIsStrongUpdate() == 2 ? true : false);
    }


    private void updateProgress() {
        // The percentage is computed in float before the int cast: 3,145,728 of 10,485,760 bytes
        // gives 30. If upTotal is 0, the division yields NaN or infinity, which the cast turns
        // into 0 or Integer.MAX_VALUE.
        progressBar.setProgress((int) (upProgress * 1f / upTotal * 100));
        StringBuilder sb = new StringBuilder();
        // Shows bytes received over the total in the system's readable size format.
        sb.append(Formatter.formatFileSize(SplashActivity.this, upProgress))
                .append("/")
                .append(Formatter.formatFileSize(SplashActivity.this, upTotal));
        tvProgress.setText(sb.toString());
    }

    /**
     * The isInstall check makes repeated completion messages launch the installer only once; after
     * that the status button reads as done, and tapping it runs install(installPath) again.
     */
    private synchronized void updateComplete() {
        if (isInstall)
            return;
        isInstall = true;
        install();
        tvUpdateTitle.setText("下载成功");
        btnUpdateStatus.setText("完成");
        btnUpdateStatus.setTextColor(getResources().getColor(R.color.color_222222));
    }

    /**
     * Same steps as install(String), but it reads the path from installPath, which the download
     * success callback sets.
     */
    private void install() {
        try {
            LogManager.getInstance().i(TAG, "强更后的包路径 => " + installPath);
            File decompressionFile = new File(installPath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //版本在7.0以上是不能直接通过uri访问的
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LogUtils.d("HomePage", "版本大于 N ，开始使用 fileProvider 进行安装");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(
                        SplashActivity.this,
                        "com.renreto.consciencehouse.provider",
                        decompressionFile);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                LogUtils.d("HomePage", "正常进行安装");
                intent.setDataAndType(Uri.fromFile(decompressionFile), "application/vnd.android.package-archive");
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setDefNotif() {
        // getIdentifier returns 0 when no raw resource has that name, and then no notification
        // sound or icon is configured.
        int soundId = getResources().getIdentifier(DEFAULT_NOTICE_SOUND, DEFAULT_RES_SOUND_TYPE, getPackageName());
        if (soundId != 0) {
            String defSound = DEFAULT_RES_PATH_FREFIX + getPackageName() + "/" + soundId;
            mPushService.setNotificationSoundFilePath(defSound);
            //初始化SDK的时候可以指定消息提醒的样式为通知栏形式
            Drawable drawable = getApplicationContext().getResources().getDrawable(R.mipmap.ic_launcher);
            if (drawable != null) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                mPushService.setNotificationLargeIcon(bitmap);
            }
            mPushService.setNotificationSmallIcon(R.mipmap.ic_launcher);
            BasicCustomPushNotification notification = new BasicCustomPushNotification();
            notification.setRemindType(2);
            notification.setStatusBarDrawable(R.mipmap.ic_launcher);

        }
    }
}
