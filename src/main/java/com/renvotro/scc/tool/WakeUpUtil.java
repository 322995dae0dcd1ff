/*
 * Brings an activity up over the lock screen. Window flags keep the screen on and let the activity
 * show while locked, a wake lock acquired with ACQUIRE_CAUSES_WAKEUP turns the screen on, and the
 * keyguard is then disabled.
 */
package com.renvotro.scc.tool;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;
import android.view.WindowManager;

/** 唤醒工具类
 *
 */

public class WakeUpUtil {

    public static void wakeUpAndUnlock(Activity activity) {
//        FLAG_KEEP_SCREEN_ON 表示只要Activity处于前台运行就保持屏幕一直开着。
//        FLAG_SHOW_WHEN_LOCKED 表示在屏幕锁屏显示的时候该Activity可以在前端显示
//        FLAG_TURN_SCREEN_ON 表示屏幕点亮
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        final PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        //获取亮屏唤醒锁，获取时点亮屏幕
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        // The release follows at once, so the wake lock only turns the screen on at acquire;
        // keeping it on is left to FLAG_KEEP_SCREEN_ON above.
        wl.acquire(30 * 60 * 1000L);
        //释放
        wl.release();
        KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock keyguardLock =  keyguardManager.newKeyguardLock("unLock");
        //解锁
        keyguardLock.disableKeyguard();
    }
}
