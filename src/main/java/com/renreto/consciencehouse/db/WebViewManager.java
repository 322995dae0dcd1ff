/*
 * Builds a WebView with JavaScript and DOM storage enabled and loads a URL into it, resolving
 * relative paths against the app's bundled www assets. Links clicked inside the page load in the
 * same view, and every load is also reported to VdsAgent.
 */
package com.renreto.consciencehouse.db;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * Each loadUrl call creates a new WebView and hands it to the caller; the singleton does not keep it.
 */
public class WebViewManager {

    private static WebViewManager instance;
    private String TAG = "WebViewManager";
    private WebView webView;

    public static WebViewManager getInstance() {
        if (instance == null) {
            instance = new WebViewManager();
        }
        return instance;
    }

    public WebView loadUrl(Context context, String url) {
        WebView webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        // An empty URL shows a toast and returns the WebView without loading anything.
        if (TextUtils.isEmpty(url)) {
            Toast toast = Toast.makeText(context, "地址无效", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
            return webView;
        } else {
            if (!url.startsWith("http") && !url.startsWith("file:///")) {
                url = "file:///android_asset/www/" + url;
            }
        }
        //解决页面跳转
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //要加载的url在WebView里加载，不调用系统浏览器
                view.loadUrl(url);
                VdsAgent.loadUrl((View) view, url);
                return true;
            }
        });

        //加载页面
        webView.loadUrl(url);
        VdsAgent.loadUrl((View) webView, url);

        return webView;
    }

}
