/*
 * Builds WindowManager layout parameters for floating video and audio windows, converts a
 * "minutes:seconds" string to milliseconds, and switches audio output between the speaker and the
 * earpiece. Both window builders pick the overlay window type for the Android version and a
 * top-left gravity. They also set flags that keep the window from taking focus while letting
 * touches outside it reach the windows below.
 */
package com.renvotro.scc.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

public class SccVideoFloatUtils {

    public static WindowManager.LayoutParams getVideoWindowLayoutParams(Context context) {
        final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // On a 1080x1920 display the window is 270x480, with x set to 1080 and y to 192.
        int mWidth = wm.getDefaultDisplay().getWidth();
        int mHeight = wm.getDefaultDisplay().getHeight();
        // TYPE_APPLICATION_OVERLAY is the overlay type apps use from Android 8.0, where
        // TYPE_SYSTEM_ERROR is no longer available to them; both need the overlay permission.
        wmParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        wmParams.format = PixelFormat.RGBA_8888;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        wmParams.width = dm.widthPixels / 4;
        wmParams.height = dm.heightPixels / 4;
        wmParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = mWidth;
        wmParams.y = mHeight / 10;
        return wmParams;
    }

    public static WindowManager.LayoutParams getAudioWindowLayoutParams(Context context) {
        final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        // These WRAP_CONTENT sizes are overwritten below by fixed fractions of the display, so the
        // returned window is never wrap-content.
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int mWidth = wm.getDefaultDisplay().getWidth();
        int mHeight = wm.getDefaultDisplay().getHeight();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // On a 1080x1920 display this gives 216x274, since 1920 / 7 truncates to 274, with x 1080
        // and y 192.
        wmParams.width = dm.widthPixels / 5;
        wmParams.height = dm.heightPixels / 7;
        wmParams.x = mWidth;
        wmParams.y = mHeight / 10;
        return wmParams;
    }

    /**
     * "02:30" gives (2 * 60 + 30) * 1000 = 150000. A string that does not split into exactly two
     * parts, such as "1:02:03", gives 0, and a non-numeric part throws NumberFormatException.
     */
    public static long getChronometerTime(String baseTime) {
        String[] time = baseTime.split(":");
        if (time.length != 2) {
            return 0;
        }
        int minite = Integer.parseInt(time[0]);
        int second = Integer.parseInt(time[1]);
        return (minite * 60 + second) * 1000L;
    }

    private static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Turning the speaker on only flips speakerphone. Turning it off also routes sound to the
     * earpiece, sets communication mode and points the activity's volume keys at the voice-call
     * stream.
     */
    public static void setSpeakerphoneOn(boolean speakerPhone, Activity context) {
        AudioManager audioManager = getAudioManager(context);
        if (speakerPhone) {
            audioManager.setSpeakerphoneOn(true);
        } else {
            audioManager.setSpeakerphoneOn(false);//关闭扬声器
            audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
            //把声音设定成Earpiece（听筒）出来，设定为正在通话中
            context.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    /**
     * Same as the Activity overload but leaves the volume-key stream alone, since a plain Context
     * has no such setting.
     */
    public static void setSpeakerphoneOn(boolean speakerPhone, Context context) {
        AudioManager audioManager = getAudioManager(context);
        if (speakerPhone) {
            audioManager.setSpeakerphoneOn(true);
        } else {
            audioManager.setSpeakerphoneOn(false);//关闭扬声器
            audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
            //把声音设定成Earpiece（听筒）出来，设定为正在通话中
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }
}
