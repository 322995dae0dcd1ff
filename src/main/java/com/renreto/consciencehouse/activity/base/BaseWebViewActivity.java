/*
 * Connects a WebView's load events to abstract hooks in the subclass. initWebView installs a
 * forwarding WebViewClient that first passes each event to the previous client and then calls
 * onLoadStart, onLoadFinished, onError or onLoadError. It also installs a WebChromeClient that
 * reports page titles through onLoadWebTitle.
 */
package com.renreto.consciencehouse.activity.base;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.webview.ShyWebview;

/**
 * 网页页面基类：把网页的加载过程交给子类的回调。
 */
public abstract class BaseWebViewActivity extends BaseActivity {

    /**
     * 在子类设置好自己的 WebViewClient 之后调用：保留它的处理，再加上加载开始、结束、出错和标题的回调。
     */
    protected void initWebView(ShyWebview webView) {
        // getWebViewClient exists only from API 26 (O). Below that, or when no client was set, a
        // plain WebViewClient acts as the delegate, so a subclass client set earlier is kept only
        // on API 26 and up.
        final WebViewClient client = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && webView.getWebViewClient() != null ? webView.getWebViewClient() : new WebViewClient();
        // The previous client runs first in every callback, and its URL-override and interception
        // results are returned unchanged.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return client.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return client.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStarted(view, url, favicon);
                onLoadStart();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(view, url);
                onLoadFinished();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                client.onReceivedError(view, request, error);
                LogCat.e(TAG, "onReceivedError: " + request.getUrl());
                // Only main-frame failures reach onError; a failing image or sub-frame is logged
                // but does not mark the page as failed.
                if (request.isForMainFrame()) {
                    onError(request.getUrl().toString());
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                client.onReceivedHttpError(view, request, errorResponse);
                // The same main-frame rule applies here: a 404 on the page itself calls
                // onLoadError(404), while a 404 on one of its scripts does not.
                if (request.isForMainFrame()) {
                    onLoadError(errorResponse.getStatusCode());
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                onLoadWebTitle(title);
            }
        });
    }

    /**
     * 网页加载出错，参数为出错的地址
     */
    protected abstract void onError(String url);

    protected abstract void onLoadStart();

    protected abstract void onLoadFinished();

    /**
     * 主页面返回 HTTP 错误码
     */
    protected abstract void onLoadError(int statusCode);

    protected abstract void onLoadWebTitle(String title);

    protected abstract void onJumpToView(int type, String url);
}
