package com.renreto.consciencehouse.netlibrary;

import android.content.Context;

/**
 * Public entry to WPHLibrary for the application. init must run before initWeChat.
 */
public class WPHSdk {

    public static void init(Context context) {
        WPHLibrary.init(context);
    }

    public static void initWeChat(String appId) {
        WPHLibrary.getLibrary().initWeChat(appId);
    }
}
