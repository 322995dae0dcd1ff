package com.renreto.consciencehouse.webview;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's WebView for the web tests: a "javascript:" URL given to loadUrl runs in the page on
 * show, as on a device, where Robolectric's shadow takes it for a new page and loses the page's URL.
 */
@Implements(WebView.class)
public class ScriptUrlShadowWebView extends ShadowWebView {

    @Implementation
    @Override
    protected void loadUrl(String url) {
        if (url != null && url.startsWith("javascript:")) {
            evaluateJavascript(url.substring("javascript:".length()), null);
        } else {
            super.loadUrl(url);
        }
    }
}
