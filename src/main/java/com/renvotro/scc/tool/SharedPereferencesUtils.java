/*
 * Reads and writes the app's default SharedPreferences under fixed keys, returning a default when
 * a key has never been written. Setters use apply(), so a new value is seen by later reads in the
 * process at once while the disk write happens in the background.
 */
package com.renvotro.scc.tool;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;

/** 获取SP保存的数据工具类
 *
 */

public class SharedPereferencesUtils {

    public static final String getNickName(Context context) {
        // The fallback joins the brand and model with no separator, so a device that never stored
        // a name gets the brand followed directly by the model.
        String defaultName = Build.BRAND + Build.MODEL;
        return PreferenceManager.getDefaultSharedPreferences(context).getString("nickname", defaultName);
    }

    public static final void setNickName(Context context, String userName) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("nickname", userName).apply();
    }

    public static final String getSitename(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("siteName", "http://203.0.113.10:82");
    }

    /**
     * The keys "multi", "isEvaluateDevicePerformance", "siteName" and "transcoding" have no setter
     * in this class. Unless they are written elsewhere, the defaults shown here are returned.
     */
    public static final boolean getIsMulti(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("multi", false);
    }

    public static final boolean getIsEvaluateDevicePerformance(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isEvaluateDevicePerformance", true);
    }

    /**
     * The defaults are room type 1, role type 0 and media type 0.
     */
    public static final int getRoomType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("roomType", 1);
    }

    public static final void setRoomType(Context context, int roomType) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("roomType", roomType).apply();
    }

    public static final int getRoleType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("roleType", 0);
    }

    public static final void setRoleType(Context context, int roleType) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("roleType", roleType).apply();
    }

    public static final int getMediaType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("mediaType", 0);
    }

    public static final void setMediaType(Context context, int mediaType) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("mediaType", mediaType).apply();
    }

    public static final boolean getTranscoding(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("transcoding", true);
    }
}
