package com.elrolor.yunshllibrary.utils;

import android.os.Build;

/**
 * ROM checks for the status-bar text colour.
 */
public class SystemUtil {

    /**
     * 魅族 Flyme
     */
    public static boolean checkIsMeizuRom() {
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER)
                || (Build.DISPLAY != null && Build.DISPLAY.contains("Flyme"));
    }

    /**
     * 小米 MIUI
     */
    public static boolean isMIUI() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
