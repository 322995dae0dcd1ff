/*
 * Shows the page whose address arrives in the URL extra, in a WebView with JavaScript on. A
 * progress bar follows loading: it appears when a page starts, takes the 0 to 100 progress and
 * hides when the page finishes. After each finished page a script hooks every image, sending taps
 * and the full image list to a ShowPicRelation object the page reaches under NICK. The back key
 * walks back through the web history before leaving the screen.
 */
package com.renreto.consciencehouse.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.utils.ShowPicRelation;

public class WebViewActivity extends BaseActivity{
    /**
     * The name the page's scripts use to reach ShowPicRelation; addJs builds its window calls from
     * it, so the two stay in step.
     */
    private static final String NICK = "shy";
    @Bind(R.id.wv_content)
    WebView mWvContent;
    @Bind(R.id.pb_loading)
    ProgressBar mPbLoading;
    /**
     * Intent extra key under which callers pass the address to load.
     */
    public static final String URL = "url";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setTitle("");
        initData();
        initListener();
    }

    private void initData() {
        String url = getIntent().getStringExtra(URL);
        mWvContent.loadUrl(url);
        VdsAgent.loadUrl(mWvContent, url);
    }

    private void initListener() {
        //设置js可用
        mWvContent.getSettings().setJavaScriptEnabled(true);
        //传入图片点击事件对象;
        mWvContent.addJavascriptInterface(new ShowPicRelation(HouseApplication.getContext()), NICK);

        mWvContent.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mPbLoading.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mPbLoading, View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mPbLoading.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mPbLoading, View.GONE);
                // Runs after every finished load, so each new page gets its images hooked.
                addJs(view);
            }

        });

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                VdsAgent.onProgressChangedStart(view, newProgress);
                mPbLoading.setProgress(newProgress);
                VdsAgent.onProgressChangedEnd(view, newProgress);
            }
        };
        mWvContent.setWebChromeClient(chromeClient);
        VdsAgent.setWebChromeClient(mWvContent, chromeClient);

        mWvContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back is consumed only when the WebView has history; otherwise returning
                    // false leaves it to the activity.
                    if( mWvContent.canGoBack()){
                        mWvContent.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void addJs(WebView view) {
        // The script joins every img src with a trailing ";", so two images a.png and b.png give
        // "a.png;b.png;". It sets each image's click to call openImg with its own src, then passes
        // the whole string to getImgArray once.
        String js = "javascript:(function " +
                " pic()" +
                "{var imgList = \"\";" +
                "var imgs = document.getElementsByTagName(\"img\");" +
                "for(var i=0;i<imgs.length;i++){" +
                "var img = imgs[i];" +
                "imgList = imgList + img.src +\";\";" +
                "img.onclick = function(){" +
                "window."+NICK+".openImg(this.src);" +
                "}}" +
                "window."+NICK+".getImgArray(imgList);" +
                "})()";
        // Loading a javascript: URL runs the script in the current page instead of navigating
        // away.
        view.loadUrl(js);
        VdsAgent.loadUrl(view, js);
    }
}
