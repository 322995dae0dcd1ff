/*
 * Reads app and device facts from the application context: version name, channel meta-data, the
 * debuggable flag, network state and a device identifier. The network checks delegate to
 * NetWorkUtils, and getIMEI falls back to DeviceIdUtil when telephony yields nothing.
 */
package com.renreto.consciencehouse.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renreto.consciencehouse.HouseApplication;
import com.renvotro.scc.tool.NetWorkUtils;

import tb.sccengine.scc.DeviceIdUtil;

public class SystemInfoUtil {

    private static final String TAG = "SystemInfoUtil";

    /**
     * 应用版本名，取不到时为空串
     */
    public static String getAppVersionName() {
        Context context = HouseApplication.getContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none; callers get "" instead.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            LogCat.e(TAG, "getAppVersionName: " + e.getMessage());
            return "";
        }
    }

    public static boolean netIsConnect() {
        return NetWorkUtils.isNetworkConnected(HouseApplication.getContext());
    }

    public static boolean isWifi() {
        return NetWorkUtils.isWifiConnected(HouseApplication.getContext());
    }

    /**
     * 渠道名，取自清单 meta-data UMENG_CHANNEL；没有时为 null
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("UMENG_CHANNEL");
                // String.valueOf covers values the manifest stores as non-strings, such as a
                // numeric channel read back as an Integer.
                return channel == null ? null : String.valueOf(channel);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogCat.e(TAG, "getChannel: " + e.getMessage());
        }
        return null;
    }

    /**
     * 是否为可调试（debug）包
     */
    public static boolean isApkInDebug() {
        ApplicationInfo info = HouseApplication.getContext().getApplicationInfo();
        // Tests the bit set by android:debuggable, which debug builds set by default.
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 卡槽 slotIndex 的 IMEI。系统不给（无权限或 Android 10 以上）时用本机安装 ID 代替
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(int slotIndex) {
        Context context = HouseApplication.getContext();
        String imei = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The service can be missing, in which case imei stays null and the fallback below
            // applies.
            if (manager != null) {
                // getImei(slotIndex) needs API 26 (O); older versions use getDeviceId(), which
                // ignores slotIndex.
                imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? manager.getImei(slotIndex) : manager.getDeviceId();
            }
        } catch (SecurityException e) {
            // Raised when the phone-state permission is missing; the fallback below then supplies
            // the id.
            LogCat.e(TAG, "getIMEI: " + e.getMessage());
        }
        // Covers a missing service, a null or empty id from the system, and the caught exception.
        if (TextUtils.isEmpty(imei)) {
            imei = DeviceIdUtil.getDeviceID(context);
        }
        return imei;
    }
}
