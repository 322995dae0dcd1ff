/*
 * Holds the third-party platform identifiers for the WeChat and Bugly integrations as compile-time
 * string constants.
 */
package com.renreto.consciencehouse.utils;

/**
 * 第三方平台的key
 */

public class AppKeyConstant {

    //微信App ID
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    public static final String BUGLY_APP_TESTID = "YOUR_BUGLY_APP_TESTID";


}
