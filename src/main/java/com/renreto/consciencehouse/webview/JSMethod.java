/*
 * Bridges JavaScript running in a WebView to the app through OnJsInvokeListener. The page sends a
 * JSON string that Gson parses into ShyWebview.WebParams, and its integer type field picks which
 * listener method runs, with fields of param as the arguments. jsCallAppParam returns at once and
 * performs the action later on the main thread. jsCallReturnMethod works synchronously and hands a
 * string back to the script. Types without a matching case do nothing.
 */
package com.renreto.consciencehouse.webview;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.renreto.consciencehouse.fragment.MyStudyTaskFragment;
import com.renreto.consciencehouse.manager.StudyMediaPlayerManager;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class JSMethod {

    private String TAG = "JSMethod";

    /**
     * js 调用 java 接口
     */
    private OnJsInvokeListener listener;

    /**
     * The listener may be null; both entry points then skip parsing entirely, and
     * jsCallReturnMethod returns an empty string.
     */
    public JSMethod(OnJsInvokeListener listener) {
        this.listener = listener;
    }

    /**
     * The WebView calls this on its own bridge thread, so no work is done here: Observable.timer
     * emits once after 20 ms, and observeOn moves onNext onto the Android main thread, where
     * listener callbacks can touch the UI.
     */
    @JavascriptInterface
    public void jsCallAppParam(final String param) {
        Log.e(TAG, "JSMethod-->jsCallAppParam: " + param);
        Observable.timer(20, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Because subscribe wraps this Subscriber in RxJava's SafeSubscriber, an
                        // exception thrown in onNext, such as a Gson parse failure, ends up here
                        // and is only printed.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The listener is checked when the timer fires, not when the script calls,
                        // and the JSON is parsed only at that point.
                        if (listener != null) {
                            Gson gson = new Gson();
                            ShyWebview.WebParams webparams = gson.fromJson(param, ShyWebview.WebParams.class);
                            switch (webparams.type) {
                                // 设置标题
                                case 100:
                                    listener.onTitle(webparams.param);
                                    break;
                                // 隐藏加载
                                case 101:
                                    listener.dismissLoading();
                                    break;
                                case 103:     // h5调用拍照上传
                                    listener.getPicture(webparams.param.title, webparams.param.callBack);
                                    break;
                                case 109:     //显示加载
                                    listener.showLoading();
                                    break;
                                case 114:
                                    // onFinish receives the type code itself, so the listener can
                                    // tell the plain closes (114, 204, 309) apart from the closes
                                    // after 207 or 209.
                                    listener.onFinish(webparams.type);
                                    break;
                                case 201:     //微信群聊分享
                                    listener.shareFriendGroup(webparams.param.title, webparams.param.content, webparams.param.link, webparams.param.avatar);
                                    break;
                                case 202:      //微信好友分享
                                    listener.wxShareToFriend(webparams.param.title, webparams.param.content, webparams.param.link, webparams.param.avatar);
                                    break;
                                case 203:      //微信朋友圈分享
                                    listener.wxShareToTime(webparams.param.title, webparams.param.link, webparams.param.avatar);
                                    break;
                                case 204:      //关闭页面
                                    listener.onFinish(webparams.type);
                                    break;
                                case 207:      //更新播放信息后关闭页面
                                    // The player manager singleton is updated before onFinish, so
                                    // the task, course and node are set before the page closes.
                                    StudyMediaPlayerManager.getInstance().updatePlayingFromWeb(webparams.param.taskId, webparams.param.courseId, webparams.param.nodeId);
                                    listener.onFinish(webparams.type);
                                    break;
                                case 209:      //标记学习任务需要更新
                                    // Sets a static flag on MyStudyTaskFragment before closing;
                                    // the flag outlives this page.
                                    MyStudyTaskFragment.isSendUpdata=true;
                                    listener.onFinish(webparams.type);
                                    break;
                                case 309:     //关闭页面
                                    listener.onFinish(webparams.type);
                                    break;
                            }
                        }

                    }
                });
    }

    /**
     * Unlike jsCallAppParam, this runs synchronously on the calling thread and its result goes
     * straight back to JavaScript. Type 100 yields the listener's Base64 string for param.url; any
     * other type yields an empty string.
     */
    @JavascriptInterface
    public String jsCallReturnMethod(String s) {
        String result = "";
        if (listener != null) {
            Gson gson = new Gson();
            ShyWebview.WebParams webparams = gson.fromJson(s, ShyWebview.WebParams.class);
            switch (webparams.type) {
                case 100:
                    result = listener.toBase64(webparams.param.url);
                    break;
            }
        }
        return result;
    }
}
