/*
 * Extends the platform WebView with one fixed settings profile, applied by init() at the end of
 * every constructor, and with helpers that call page JavaScript functions by name. Each call goes
 * through evaluateJavascript on API levels above 19 (KITKAT), and otherwise through loadUrl with a
 * javascript: URL that is also passed to VdsAgent.loadUrl. commonJS and commonSquareJS attach a
 * bridge object under one shared JavaScript name. WebParams and WebParamData are plain field
 * holders with no logic of their own.
 */
package com.renreto.consciencehouse.webview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

@SuppressWarnings({"SameReturnValue", "all"})
public class ShyWebview extends WebView {

    // Non-static inner class, so an instance can only be created through an existing ShyWebview
    // instance.
    public class WebParams {
        public int flag;
        public int type;
        public WebParamData param;
    }

    public static class WebParamData {
        public String taskId;
        public String courseId;
        public String nodeId;
        public int home;
        public String title;
        public String backText;
        public String btnText;
        public String callBack;
        public String content;
        public String url;
        public String userId;

        public String bgColor;
        public int tab;
        public String beginTime;
        public String orderId;
        public String planId;
        public String planIds;
        public String color;
        public boolean flag;
        public long price;
        public String orgId;
        public String orgName;
        public String id;
        public String avatar;
        public String name;
        public int value;
        public String planName;

        public String planNames;

        //文件http
        public String fileUrl;
        public int requestCode;//请求码
        public int resultCode;//返回码
        public String result;//返回数据
        public String link;
        public int type;
        public int imagePosition;
        //imageGallery
        public boolean isMultiple;//是否支持多张
        public boolean isCamera;//是否使用相机
        public boolean isCrop;//是否裁剪图片
        public int aspectRatioX;//裁剪宽高比例
        public int aspectRatioY;
        public List<String> imageUrls;//图片集合

        public String superCollectionInfo;

        public WebParamData() {

        }

        /**
         * Sets only the eleven listed fields; every other field keeps its Java default (null, 0 or
         * false).
         */
        public WebParamData(String taskId, String courseId, String nodeId, String title, String backText, String btnText, String content, String url, String userId, int home, String callBack) {
            this.taskId = taskId;
            this.courseId = courseId;
            this.nodeId = nodeId;
            this.home = home;
            this.title = title;
            this.backText = backText;
            this.btnText = btnText;
            this.callBack = callBack;
            this.content = content;
            this.url = url;
            this.userId = userId;
        }

    }

    private final String TAG = "ShyWebView";

    public ShyWebview(Context context) {
        super(context);
        init();
    }

    public ShyWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShyWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public ShyWebview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public ShyWebview(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        init();
    }

    // Both bridge methods use the same JavaScript name, so whichever is called last replaces the
    // earlier object, and pages see the change only after their next load.
    public void commonJS(JSMethod jsMethod) {
        addJavascriptInterface(jsMethod, "siheyuan");
    }

    public void commonSquareJS(JSSquareMethod jsMethod) {
        addJavascriptInterface(jsMethod, "siheyuan");
    }

    private void init() {
        // LAYER_TYPE_NONE with a null Paint drops any hardware or software layer, so the view
        // draws straight into its window.
        setLayerType(View.LAYER_TYPE_NONE, null);
        WebSettings settings = getSettings();

        // 默认启用 JavaScript
        settings.setJavaScriptEnabled(true);

// 启动脚本自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        // A fixed 100 percent text zoom keeps page text from following the system font-size
        // setting.
        settings.setTextZoom(100);

        settings.setLoadsImagesAutomatically(true);

        // 默认启用 DomStorage
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);//是否使用缓存
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setSupportZoom(true);          //支持缩放
        // setMixedContentMode exists only from API 21 (LOLLIPOP), so older devices keep their
        // default mixed-content handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    public void goWebBack() {
        // The test is strictly greater than KITKAT, so API 19 itself takes the loadUrl branch.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            this.evaluateJavascript("javascript:app_goback()", null);
        } else {
            String url = "javascript:app_goback()";
            loadUrl(url);
            VdsAgent.loadUrl(this, url);//统计
        }
    }

    public void runJs(String methodName) {

        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            this.evaluateJavascript("javascript:" + methodName + "()", null);
        } else {
            String url = "javascript:" + methodName + "()";
            loadUrl(url);
            VdsAgent.loadUrl(this, url);//统计
        }
    }

    // The callback gets the script's result only on the evaluateJavascript branch; on the loadUrl
    // branch it is never called.
    public void runJs(String methodName, ValueCallback<String> callback) {

        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            this.evaluateJavascript("javascript:" + methodName + "()", callback);
        } else {
            String url = "javascript:" + methodName + "()";
            loadUrl(url);
            VdsAgent.loadUrl(this, url);//统计
        }
    }

    // A null or empty argument calls the function with no arguments; otherwise the argument is
    // passed as one single-quoted string literal.
    public void runJs(String methodName, String argument) {

        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (argument == null || "".equals(argument))
                this.evaluateJavascript("javascript:" + methodName + "()", null);
            else {
                // 转义后作为单引号字符串字面量传入
                String escaped = argument.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");
                // Backslashes are doubled before quotes and newlines are escaped, so the inserted
                // escape characters are not doubled again. For example, it's becomes it\'s and
                // runs as name('it\'s').
                this.evaluateJavascript("javascript:" + methodName + "('" + escaped + "')", null);
            }
        } else {
            String url = "javascript:" + methodName + "()";
            if (argument != null && !"".equals(argument)) {
                // The extra % to %25 step keeps a literal percent sign intact when the javascript:
                // URL is URL-decoded; for example, 50% becomes 50%25 in the URL and reaches the
                // function as 50%.
                String escaped = argument.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r").replace("%", "%25");
                url = "javascript:" + methodName + "('" + escaped + "')";
            }
            loadUrl(url);
            VdsAgent.loadUrl(this, url);//统计
        }
    }
}
