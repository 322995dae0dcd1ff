// Stand-in for the OpenInstall SDK (com.fm.openinstall): install attribution; with no attribution service it hands over only what the launching intent carries.
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenInstall {
    private static final String TAG = "OpenInstall";
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * 安装参数要从归因服务取，本机没有该服务，所以不回调。
     */
    public static void getInstall(AppInstallAdapter adapter) {
        Log.i(TAG, "getInstall: attribution service unreachable, no install data");
    }

    /**
     * 拉起 App 的链接（Intent 的 data）带参数时回调：data 是全部参数组成的 JSON，
     * channel 取自参数 "channel"。没有这样的链接时不回调。
     */
    public static void getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || uri.isOpaque() || uri.getQueryParameterNames().isEmpty()) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            for (String name : uri.getQueryParameterNames()) {
                data.put(name, uri.getQueryParameter(name));
            }
        } catch (JSONException e) {
            Log.e(TAG, "getWakeUp", e);
            return;
        }
        adapter.onWakeUp(new AppData(data.optString("channel"), data.toString()));
    }

    /**
     * 注册统计要上报归因服务，本机没有该服务。
     */
    public static void reportRegister() {
        Log.i(TAG, "reportRegister: attribution service unreachable");
    }
}
