// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the SDK's entry: start it, and get its services.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {

    /** With login info the SDK logs in by itself (the token the backend handed out earlier). */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        Cloud.init(context, info, options);
    }

    /** One instance per service class (AuthService, MsgService, TeamService, … and their observers). */
    public static <T> T getService(Class<T> clazz) {
        return Cloud.service(clazz);
    }
}
