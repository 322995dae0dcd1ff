/*
 * Bootstraps the app once per process and then tracks app-wide state. onCreate stores the instance
 * in the static context before anything else. It then starts analytics, push, storage, logging,
 * the native video player, a connectivity receiver and the IM client. Login-state watching,
 * install attribution and the vendor push-click handler are added only in the main process.
 * Activity lifecycle callbacks keep a list of live activities and remember the last resumed one.
 * They also use isInBackground() to pause video and hide or restore the floating player when the
 * app leaves or returns to the foreground.
 */
package com.renreto.consciencehouse;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MeizuRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.fm.openinstall.OpenInstall;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.ijk.widget.media.IjkVideoView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.squareup.leakcanary.LeakCanary;
import com.renvotro.scc.tool.ActivityLifeCycleManager;
import com.umeng.analytics.MobclickAgent;
import com.renreto.consciencehouse.activity.LoginActivity;
import com.renreto.consciencehouse.activity.OneClickLoginActivity;
import com.renreto.consciencehouse.bean.FloatPlayerBean;
import com.renreto.consciencehouse.bean.OpenInstallAppData;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.netlibrary.WPHSdk;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.SystemInfoUtil;
import com.renreto.consciencehouse.view.floatwindow.FloatPlayerManager;
import com.elrolor.yunshllibrary.manager.MActivityManager;
import com.elrolor.yunshllibrary.storage.LogManager;
import com.elrolor.yunshllibrary.storage.ShareDataManager;
import com.elrolor.yunshllibrary.storage.StorageManager;

import java.util.List;

import org.xutils.x;

import retrofit.ToKenUtil;

import tb.sccengine.scc.SccEngine;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class HouseApplication extends Application {
    /**
     * Set at the start of onCreate. Static helpers such as getContext() and ishasSimCard() read
     * it, so they work only after the Application has been created.
     */
    public static HouseApplication context;
    /**
     * Becomes true once onActivityStopped sees the app go to the background. onActivityStarted
     * checks it so the floating player is re-shown only on a real background-to-foreground switch,
     * not on every activity start.
     */
    private boolean isInBackground;
    public static OpenInstallAppData getOpenInstallAppData() {
        return mOpenInstallAppData;
    }

    public static void setOpenInstallAppData(OpenInstallAppData openInstallAppData) {
        mOpenInstallAppData = openInstallAppData;

    }

    /**
     * Install-attribution data shared through the static getter and setter above; it stays null
     * until setOpenInstallAppData is called.
     */
    private static OpenInstallAppData mOpenInstallAppData;
    private String TAG;
    private MyReceiver myReceiver;
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because later steps reach the app through this static field, including
        // the TAG line, the channel lookup and isInBackground().
        context = this;
        // The tag is taken from the runtime class name, for example
        // "com.renreto.consciencehouse.HouseApplication".
        TAG = getContext().getClass().getName();
        LogCat.e(TAG,"---MyMixPushMessageHandler--00--");
        GrowingIO.startWithConfiguration(
                this,
                new Configuration()
                        .trackAllFragments()   // Fragment页面统计开关
                        .setTestMode(false)
                        .setDebugMode(false)
                        .setChannel(SystemInfoUtil.getChannel(context))
        );


            // Creates the notification channel and starts push registration; the registration
            // result arrives later through the callback in initCloudChannel.
            initCloudChannel(this);
        ShareDataManager.getInstance().init(this, "Consciencehouse");//初始化sp
        x.Ext.init(this);//xutils 初始化
        WPHSdk.init(this);
        WPHSdk.initWeChat("YOUR_WECHAT_APP_ID");
        StorageManager.initFilePath(this,"Consciencehouse");//文件配置初始化
        LogManager.init(this);
        MobclickAgent.setCatchUncaughtExceptions(true);//异常捕获
        activityLifeObserver();//注册生命周期观察者
        //设置空的 VmPolicy，file:// Uri 暴露时不再抛出异常
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // Loads the native player libraries for the process before any IjkVideoView is used, such
        // as the pause in onActivityStopped.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
      IntentFilter myIntentFilter = new IntentFilter();
//添加action
        myIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        //注册receiver
        myReceiver = new MyReceiver();
        // Listens for connectivity-change broadcasts; the instance is kept in a field so
        // onTerminate can unregister the same receiver.
        registerReceiver(myReceiver, myIntentFilter);
        IMManager.getInstance().init();
        // Application.onCreate runs once in each process the app starts, so IM init above runs
        // everywhere. The steps inside this check run only in the main process, which keeps
        // observers, attribution and the push-click handler from being registered more than once.
        if (isMainProcess()) {
            IMManager.getInstance().registerCustomAttachmentParser();
            //监听在线状态，被踢时跳转登录页
            onlineStatus();
            OpenInstall.init(this);//第三方安装
            NIMPushClient.registerMixPushMessageHandler(new MyMixPushMessageHandler());

        }
        LogCat.e(TAG,"---MyMixPushMessageHandler--01--");
        SccEngine.init(getApplicationContext(), null);
        ActivityLifeCycleManager.getInstance().register(this);
        //内存泄露检测
        LeakCanary.install(this);

    }

    //判断当前进程是否为主进程
    public boolean isMainProcess() {
        //当前进程id
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : manager.getRunningAppProcesses()) {
            //进程id相等，比较对应进程的名字
            if (appProcess.pid == pid) {

                // The default process is named after the package. A secondary process, for example
                // one named packageName + ":push", compares unequal and gets false.
                return getApplicationInfo().packageName.equals(appProcess.processName);
            }
        }
        // Reached only when no running process entry has this pid.
        return false;
    }

    public static HouseApplication getContext() {
        return context;
    }


    /*
     *生命周期的观察者
     */
    public void activityLifeObserver() {
        // Called once from onCreate. These callbacks run for every activity in this process and
        // feed MActivityManager, topActivity and the background flag.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Paired with remove in onActivityDestroyed, so MActivityManager holds every
                // activity created and not yet destroyed. MyMixPushMessageHandler reads its size
                // to tell whether any screen is alive.
                MActivityManager.getInstance().addACT(activity);

            }
            @Override
            public void onActivityStarted(Activity activity) {
                LogCat.e(TAG,isInBackground()+"------onActivityStarted-----"+ activity.getClass().getName());
                // Both checks are needed. The field says the app was last seen going to the
                // background, and the method confirms the process is now foreground. For example,
                // field true and importance FOREGROUND counts as a return, so the flag is cleared
                // and the floating player is shown again.
                if (isInBackground && !isInBackground()) {  //从后台切换到前台
                    isInBackground = false;
                    FloatPlayerManager.getInstance().showFloatPlayerView();
                }
            }
            @Override
            public void onActivityResumed(Activity activity) {
                // Overwritten on each resume, so getTopActivity() returns the most recently
                // resumed activity.
                topActivity = activity;
            }
            @Override
            public void onActivityPaused(Activity activity) {
                LogCat.e(TAG,isInBackground()+"------onActivityPaused-----"+ activity.getClass().getName());
            }
            @Override
            public void onActivityStopped(Activity activity) {
                LogCat.e(TAG,isInBackground()+"------onActivityStopped-----"+ activity.getClass().getName());
                // Stopping one activity while another opens keeps the process in the foreground,
                // so nothing happens then. Only a background result sets the flag, pauses the
                // shared video view and hides the floating player if it has a current bean.
                if (isInBackground()) {//切换到后台
                    isInBackground = true;
                    IjkVideoView.getInstance(context).pauseVideo();
                    FloatPlayerBean bean = FloatPlayerManager.getInstance().getCurrentPlayerBean();
                    Log.e(TAG,  "onActivityStopped: => " + (bean != null));
                    if (bean != null) {
                        FloatPlayerManager.getInstance().hideFloatPlayerView(false);
                    }

                }
            }
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
            @Override
            public void onActivityDestroyed(Activity activity) {
                LogCat.e(TAG,"------onActivityDestroyed-----"+ activity.getClass().getName());
                MActivityManager.getInstance().remove(activity);
            }
        });
    }
    private Activity topActivity;
    public Activity getTopActivity() {
        return topActivity;
    }
    @Override
    public void onTerminate() {
        super.onTerminate( );
        // Releases the connectivity receiver using the instance kept in myReceiver.
        unregisterReceiver(myReceiver);
    }


    /***
     *
     * 判断前台和后台
     */
    public boolean isInBackground() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // The first process whose pkgList contains this package decides the result. Any importance
        // other than IMPORTANCE_FOREGROUND counts as background, for example IMPORTANCE_VISIBLE or
        // IMPORTANCE_SERVICE.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            for (String pkg : appProcess.pkgList) {
                if (pkg.equals(context.getPackageName())) {
                    if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        // With no matching process in the list, the app is treated as being in the background.
        return true;
    }
    /**
     * 系统内存不足时执行的方法
     *
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }


    /**
     * 当应用程序在运行时发现内存不足时执行的方法
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }


    /**
     * 注册监听在线状态
     */
    public void onlineStatus(){
        // Registered only from the main process in onCreate. Each status change is logged through
        // LogManager, and only KICKOUT changes app state.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode status) {
                switch (status) {
                    case INVALID:
                        LogManager.getInstance().i(TAG, "未定义");
                        break;
                    case UNLOGIN:
                        LogManager.getInstance().i(TAG, "未登录/登录失败");
                        break;
                    case NET_BROKEN:
                        LogManager.getInstance().i(TAG, "网络连接已断开");
                        break;
                    case CONNECTING:
                        LogManager.getInstance().i(TAG, "正在连接服务器");
                        break;
                    case LOGINING:
                        LogManager.getInstance().i(TAG, "正在登录中");
                        break;
                    case SYNCING:
                        LogManager.getInstance().i(TAG, "正在同步数据");
                        break;
                    case LOGINED:
                        LogManager.getInstance().i(TAG, "已成功登录");
                        break;
                    case KICKOUT:
                        LogManager.getInstance().i(TAG, "被其他端的登录踢掉");
                        // Clears the stored login token and the IM token, so the kicked-out
                        // session's credentials are gone before the login screen opens.
                        ToKenUtil.deleteToken();
                        ToKenUtil.saveIMToken("");
                        Intent intent;
                        // Devices for which ishasSimCard() is true get the one-click login screen;
                        // all others get the regular login screen.
                        if (ishasSimCard()) {
                            intent = new Intent(HouseApplication.getContext(), OneClickLoginActivity.class);
                        } else {
                            intent = new Intent(HouseApplication.getContext(), LoginActivity.class);
                        }
                        // NEW_TASK is required because startActivity here runs on the Application,
                        // not an Activity. isLogout=true tells the login screen it was reached
                        // through a logout.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("isLogout", true);//是否是去登录界面 true 是的
                        startActivity(intent);
                        break;
                    case KICK_BY_OTHER_CLIENT:
                        LogManager.getInstance().i(TAG, "被同时在线的其他端主动踢掉");
                        break;
                    case FORBIDDEN:
                        LogManager.getInstance().i(TAG, "被服务器禁止登录");
                        break;
                    case VER_ERROR:
                        LogManager.getInstance().i(TAG, "客户端版本错误");
                        break;
                    case PWD_ERROR:
                        LogManager.getInstance().i(TAG, "用户名或密码错误");
                        break;
                }
            }
        }, true);
    }

    public static boolean ishasSimCard() {
        TelephonyManager telMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        // Starts as true and is cleared only for ABSENT and UNKNOWN. Any other state counts as
        // having a SIM card, for example SIM_STATE_PIN_REQUIRED or SIM_STATE_READY.
        boolean result = true;
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false; // 没有SIM卡
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
        }
        return result;
    }

    /**
     * 移动端厂商推送(小米、华为、内置等)
     */
    private void initCloudChannel(Context applicationContext) {
        // On Android 8.0 and later, notifications need their channel to exist, so the channel is
        // created before the push service starts.
        createNotificationChannel();//创建通知渠道

        PushServiceFactory.init(applicationContext);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Registration is asynchronous. Only onSuccess registers the vendor channels, so after a
        // failure the error code and message are logged and no vendor registration happens.
        pushService.register(applicationContext, new CommonCallback() {


            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "init cloudchannel success");
                MiPushRegister.register(applicationContext, "YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY");
                // The cast holds because onCreate passes the Application itself as
                // applicationContext.
                HuaWeiRegister.register(((Application) applicationContext));
                OppoRegister.register(applicationContext, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
                MeizuRegister.register(applicationContext, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
                VivoRegister.register(applicationContext);
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    private void createNotificationChannel() {
        // 大于等于8.0时才创建
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String id = "ym2019";
            String description = "助力更多人心灵成长";
            String name = "四合院";
            // Re-creating a channel that already exists on each start keeps settings the user
            // changed, such as importance; only name and description are updated.
            NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
            notificationChannel.setDescription(description);
            //开启通知指示灯
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // Durations in milliseconds alternate between waiting and vibrating: wait 100 ms,
            // vibrate 200 ms, wait 300 ms, and so on.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
