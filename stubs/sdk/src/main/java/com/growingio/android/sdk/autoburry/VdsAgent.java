// Stand-in for the GrowingIO 2.x SDK (com.growingio.android.sdk.autoburry): the instrumentation hooks; each call site still makes the real call itself, so the hooks record nothing.
package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Toast;

/**
 * 埋点钩子。调用处都在钩子旁边自己做了 show()/loadUrl()/replace() 等真正的调用，
 * 这里不再重复，也不记录任何数据。
 */
public class VdsAgent {

    /**
     * Every hook in this class has an empty body, onClick included. GrowingIO's own agent instead
     * turns these calls into the click, page and other events it collects automatically. Code that
     * expects such events to be recorded or sent will see none here.
     */
    public static void onClick(Object listener, View view) {
    }

    public static void onSetViewVisibility(View view, int visibility) {
    }

    public static void showDialog(Dialog dialog) {
    }

    public static void showToast(Toast toast) {
    }

    public static void showAlertDialogBuilder(Object builder, Object dialog) {
    }

    public static void onCheckedChanged(Object listener, CompoundButton buttonView, boolean isChecked) {
    }

    public static void onFocusChange(Object listener, View view, boolean hasFocus) {
    }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void loadUrl(View webView, String url) {
    }

    public static void loadDataWithBaseURL(View webView, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
    }

    public static void setWebChromeClient(View webView, WebChromeClient client) {
    }

    public static void onProgressChangedStart(WebView view, int newProgress) {
    }

    public static void onProgressChangedEnd(WebView view, int newProgress) {
    }

    public static void onFragmentResume(Object fragment) {
    }

    public static void onFragmentPause(Object fragment) {
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }

    public static void onFragmentShow(Object transaction, Object fragment, Object result) {
    }

    public static void onFragmentTransactionAdd(Object transaction, int containerViewId, Object fragment, Object result) {
    }

    public static void onFragmentTransactionReplace(Object transaction, int containerViewId, Object fragment, Object result) {
    }

    public static void onNewIntent(Object activity, Intent intent) {
    }

    public static void onNotify(NotificationManager manager, int id, Notification notification) {
    }

    public static void onPendingIntentGetServiceBefore(Context context, int requestCode, Intent intent, int flags) {
    }

    public static void onPendingIntentGetServiceAfter(Context context, int requestCode, Intent intent, int flags, PendingIntent pendingIntent) {
    }

    public static void onServiceStartCommand(Object service, Intent intent, int flags, int startId) {
    }

    public static void onBroadcastReceiver(Object receiver, Context context, Intent intent) {
    }

    public static void onOptionsItemSelected(Object activity, MenuItem item) {
    }

    public static void handleClickResult(Boolean result) {
    }
}
