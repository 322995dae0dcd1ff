// Stand-in for the OpenInstall SDK (com.fm.openinstall): install attribution; with no attribution service it hands over only what the launching intent carries, the install once per device.
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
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

    /** 最近一次拉起 App 的链接参数（getWakeUp 读到的），没有链接时为 null。 */
    private static JSONObject sLinkParams;

    /**
     * 每次安装只回调一次（装后首次启动，记在本机），在主线程：参数取拉起这次启动的链接（同 getWakeUp），
     * 没有链接时 data 为空。
     */
    public static void getInstall(final AppInstallAdapter adapter) {
        SharedPreferences sp = sContext.getSharedPreferences("openinstall", Context.MODE_PRIVATE);
        if (sp.getBoolean("installReported", false)) {
            return;
        }
        sp.edit().putBoolean("installReported", true).apply();
        // Install parameters here come only from the last getWakeUp call, so a getInstall that
        // runs before getWakeUp reports empty data, while the SDK gets them from its attribution
        // server matched to the install.
        final JSONObject params = sLinkParams;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adapter.onInstall(params == null ? new AppData("", "")
                        : new AppData(params.optString("channel"), params.toString()));
            }
        });
    }

    /**
     * 拉起 App 的链接（Intent 的 data）带参数时回调：data 是全部参数组成的 JSON，
     * channel 取自参数 "channel"。没有这样的链接时不回调。
     */
    public static void getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        sLinkParams = linkParams(intent);
        if (sLinkParams != null) {
            adapter.onWakeUp(new AppData(sLinkParams.optString("channel"), sLinkParams.toString()));
        }
    }

    private static JSONObject linkParams(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || uri.isOpaque() || uri.getQueryParameterNames().isEmpty()) {
            return null;
        }
        JSONObject data = new JSONObject();
        try {
            for (String name : uri.getQueryParameterNames()) {
                data.put(name, uri.getQueryParameter(name));
            }
        } catch (JSONException e) {
            Log.e(TAG, "getWakeUp", e);
            return null;
        }
        return data;
    }

    /**
     * 注册统计要上报归因服务，本机没有该服务。
     */
    public static void reportRegister() {
        Log.i(TAG, "reportRegister: attribution service unreachable");
    }
}
