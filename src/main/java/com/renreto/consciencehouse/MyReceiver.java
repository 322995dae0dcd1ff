/*
 * Logs network changes: on each broadcast it asks ConnectivityManager for the active network and
 * writes either that network's type name or a disconnected note through LogManager.
 */
package com.renreto.consciencehouse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elrolor.yunshllibrary.storage.LogManager;

/**
 * App-wide connectivity receiver (registered for CONNECTIVITY_CHANGE): writes each network change
 * to the log file.
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        // A null active network and a network that exists but is not yet connected are both logged
        // as disconnected.
        if (info != null && info.isConnected()) {
            LogManager.getInstance().i(TAG, "网络已连接 => " + info.getTypeName());
        } else {
            LogManager.getInstance().i(TAG, "网络已断开");
        }
    }
}
