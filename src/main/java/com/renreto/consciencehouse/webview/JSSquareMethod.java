/*
 * Bridges JavaScript in a WebView to OnSquareJsInvokeListener for pages that need a wider range of
 * app actions. Each call carries a JSON string that Gson parses into ShyWebview.WebParams; its
 * integer type selects the action, and fields of param supply the arguments. jsCallAppParam
 * returns at once and dispatches on the main thread after a 20 ms timer. jsCallReturnMethod
 * answers synchronously with a string for the script. Some codes share one listener method, two
 * cases fall through into the next, and unmatched types do nothing.
 */
package com.renreto.consciencehouse.webview;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.renreto.consciencehouse.manager.StudyMediaPlayerManager;
import com.renreto.consciencehouse.utils.LogCat;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class JSSquareMethod {
    private String TAG = "JSSquareMethod";
    /**
     * May be null. jsCallAppParam then drops the message, and jsCallReturnMethod returns an empty
     * string.
     */
    private OnSquareJsInvokeListener listener;

    public JSSquareMethod(OnSquareJsInvokeListener listener) {
        this.listener = listener;
    }

    /**
     * Called on the WebView bridge thread. The timer emits once after 20 ms, and observeOn
     * delivers onNext on the Android main thread, so every listener call below runs there, never
     * on the caller's thread.
     */
    @JavascriptInterface
    public void jsCallAppParam(final String param) {
        LogCat.e(this.TAG, "jsCallAppParam: " + param);
        Observable.timer(20L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {

                    public void onCompleted() {

                    }

                    // subscribe wraps this Subscriber in RxJava's SafeSubscriber, so any exception
                    // from onNext, such as malformed JSON or a missing param, arrives here and is
                    // only printed.
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    public void onNext(Long aLong) {
                        // Checked when the timer fires, not at call time; the JSON is parsed only
                        // after this check passes.
                        if (JSSquareMethod.this.listener != null) {
                            Gson gson = new Gson();
                            ShyWebview.WebParams webParams = gson.fromJson(param, ShyWebview.WebParams.class);
                            switch(webParams.type) {
                                // 设置页面标题栏，随后隐藏加载条
                                case 100:
                                    // No break follows. Type 100 sets the title from the whole
                                    // param object, then falls into 101 and hides the loading bar,
                                    // so one message does both.
                                    JSSquareMethod.this.listener.setActivityTitle(webParams.param);
                                case 101:
                                    // 隐藏蓝色加载条
                                    JSSquareMethod.this.listener.dismissLoading();
                                    break;
                                case 102: // 跳转登录界面
                                    JSSquareMethod.this.listener.toLogin();
                                    break;
                                case 103:     // h5调用拍照上传
                                    JSSquareMethod.this.listener.getPicture(webParams.param.title, webParams.param.callBack);
                                    break;
                                case 106:   //开始录制音频
                                    JSSquareMethod.this.listener.startRecordAudio(webParams.param.callBack);
                                    break;
                                case 107:    //结束录音
                                    JSSquareMethod.this.listener.endRecordAudio(webParams.param.callBack);
                                    break;
                                case 108: // 跳转到 mlive
                                    JSSquareMethod.this.listener.toMLive();
                                    break;
                                case 109:     //显示加载
                                    JSSquareMethod.this.listener.showLoading();
                                    break;
                                case 110: //关注
                                    JSSquareMethod.this.listener.followUser(webParams.param.userId);
                                    break;
                                case 111: //取消关注
                                    JSSquareMethod.this.listener.cancelFollowUser(webParams.param.userId);
                                    break;
                                case 112: //发私信
                                    JSSquareMethod.this.listener.sendMessage(webParams.param.userId);
                                    break;
                                case 113:
                                    // Passes param.type, the type nested inside param, not the
                                    // outer message type used by this switch.
                                    JSSquareMethod.this.listener.mineFragmentJS(webParams.param.type);
                                    break;
                                case 114:
                                    // onFinish gets the outer code, so the listener can
                                    // distinguish 114, 204, 209 and 309, which all close the page.
                                    JSSquareMethod.this.listener.onFinish(webParams.type);
                                    break;
                                case 201:     //微信群聊分享
                                    JSSquareMethod.this.listener.shareFriendGroup(webParams.param.title, webParams.param.content, webParams.param.link, webParams.param.avatar);
                                    break;
                                case 202:      //微信好友分享
                                    JSSquareMethod.this.listener.wxShareToFriend(webParams.param.title, webParams.param.content, webParams.param.link, webParams.param.avatar);
                                    break;
                                case 203:      //微信朋友圈分享
                                    JSSquareMethod.this.listener.wxShareToTime(webParams.param.title, webParams.param.link, webParams.param.avatar);
                                    break;
                                case 204:      //关闭页面
                                    JSSquareMethod.this.listener.onFinish(webParams.type);
                                    break;
                                case 205:     //显示底部
                                    JSSquareMethod.this.listener.showBottom(webParams.param.home);
                                    break;
                                case 206:     //关闭底部
                                    JSSquareMethod.this.listener.hideBottom();
                                    break;
                                case 207:     //音频播放，更新播放信息
                                    LogCat.e(TAG,"---------");
                                    // The page stays open for this code. The bottom bar is shown
                                    // with home set to 1 first, then the StudyMediaPlayerManager
                                    // singleton receives the task, course and node to play.
                                    JSSquareMethod.this.listener.showBottom(1);
                                    StudyMediaPlayerManager.getInstance().updatePlayingFromWeb(webParams.param.taskId, webParams.param.courseId, webParams.param.nodeId);

                                    break;
                                case 209:
                                    JSSquareMethod.this.listener.onFinish(webParams.type);
                                    break;
                                case 210:     // 打开登录页面
                                    JSSquareMethod.this.listener.loginFile(webParams.param.flag);
                                    break;
                                // Types 220 through 230 all reach jumpType. The code is forwarded
                                // so the listener can choose the destination, together with
                                // param.url and param.value.
                                case 220:
                                case 221:
                                case 222:
                                case 223:
                                case 224:
                                case 225:
                                case 226:
                                case 227:
                                case 228:
                                case 229:
                                case 230:
                                    JSSquareMethod.this.listener.jumpType(webParams.type, webParams.param.url, webParams.param.value);
                                    break;
                                case 231://改变标题栏颜色
                                    if (JSSquareMethod.this.listener != null) {
                                        // Integer.valueOf turns param.color into the int that
                                        // showTitleColor takes.
                                        JSSquareMethod.this.listener.showTitleColor(Integer.valueOf(webParams.param.color));
                                    }
                                    break;
                                case 240:
                                    break;
                                case 302:   // 刷新
                                    JSSquareMethod.this.listener.OnRefresh();
                                    break;
                                case 303:  //播放视频
                                    JSSquareMethod.this.listener.playCourse(webParams.param.url);
                                    break;
                                case 304:   // 是否显示Title
                                    // The title is shown only when param.type is exactly 1; for
                                    // example 0 or 2 hide it.
                                    boolean showTitle = true;
                                    if (webParams.param.type != 1) {
                                        showTitle = false;
                                    }
                                    JSSquareMethod.this.listener.isShowTitle(showTitle);
                                    break;
                                case 305: // 跳转到评论
                                    JSSquareMethod.this.listener.toComment();
                                    break;
                                case 306:     // h5调用@好友
                                    JSSquareMethod.this.listener.atFriends(webParams.param.title, webParams.param.callBack);
                                    break;
                                case 307:     //浏览图片
                                    JSSquareMethod.this.listener.seePicture(webParams.param.imagePosition, webParams.param.imageUrls);
                                    break;
                                case 308:     // h5通知选择的图片
                                    JSSquareMethod.this.listener.choosePicture(webParams.param, webParams.param.callBack);
                                    break;
                                case 309:     //关闭页面
                                    JSSquareMethod.this.listener.onFinish(webParams.type);
                                    break;
                                case 310:
                                    JSSquareMethod.this.listener.updateStudy(webParams.param.callBack);
                                    break;
                                case 311:   // 跳转到应用首页广场的tab
                                    JSSquareMethod.this.listener.jumpSquareTab(webParams.param);
                                    break;
                                case 312:   // 跳转到应用-发布作业页面
                                    JSSquareMethod.this.listener.startWork(webParams.param);
                                    break;
                                case 313:    // 打开并加入学习
                                    // Runs in this order: open the study by id and name, join it
                                    // with the full param, then load param.url. 314 is the same
                                    // without openStudy, and 315 only loads the URL.
                                    JSSquareMethod.this.listener.openStudy(webParams.param.id, webParams.param.name);
                                    JSSquareMethod.this.listener.joinStudy(webParams.param);
                                    JSSquareMethod.this.listener.openUrl(webParams.param.url);
                                    break;
                                case 314:   // 加入学习并打开链接
                                    JSSquareMethod.this.listener.joinStudy(webParams.param);
                                    JSSquareMethod.this.listener.openUrl(webParams.param.url);
                                    break;
                                case 315:  //打开学习页面
                                    JSSquareMethod.this.listener.openUrl(webParams.param.url);
                                    break;
                                case 316:  //打开日历选择年月日
                                    LogCat.e("-callBack--",webParams.param.callBack);
                                    JSSquareMethod.this.listener.openDate(webParams.param.callBack);
                                    break;
                                case 317:
                                    // Codes 317 to 319 share openJson and pass their own code as a
                                    // literal, along with param.content and param.value.
                                    JSSquareMethod.this.listener.openJson(317,webParams.param.content,webParams.param.value);
                                    break;
                                case 318:
                                    JSSquareMethod.this.listener.openJson(318,webParams.param.content,webParams.param.value);
                                    break;
                                case 319:
                                    JSSquareMethod.this.listener.openJson(319,webParams.param.content,webParams.param.value);
                                    break;
                                case 320:  //打开日历后继续启动新页面
                                    LogCat.e("-callBack--",webParams.param.callBack);
                                    // No break follows. After the calendar opens with the callback
                                    // name, type 320 also falls into 400 and starts a web page for
                                    // result with the same param.
                                    JSSquareMethod.this.listener.openDate(webParams.param.callBack);
                                case 400:  //启动新页面并等待结果
                                    JSSquareMethod.this.listener.startWebViewForResult(webParams.param);
                                    break;
                                case 401:   // 设置页面返回结果
                                    JSSquareMethod.this.listener.setWebViewResult(webParams.param);
                                    break;
                                case 402: // 发起VIP购买
                                    JSSquareMethod.this.listener.onVIP(webParams.param.price, webParams.param.orderId);
                                    break;
                                case 403: //打开消息页
                                    JSSquareMethod.this.listener.startMsg();
                                    break;
                                case 404:      //获取消息数
                                    JSSquareMethod.this.listener.getNewMsg(webParams.param.flag, webParams.param.callBack);
                                    break;
                            }
                        }

                    }
                });
    }

    /**
     * Runs synchronously on the calling thread, and the returned string goes straight back to the
     * script. 100 returns listener.toBase64(param.url) and 101 returns audioToBase64(param.url). A
     * null listener, a null s or any other type returns an empty string.
     */
    @JavascriptInterface
    public String jsCallReturnMethod(String s) {
        String result = "";
        if (this.listener != null && s != null) {
            Gson gson = new Gson();
            ShyWebview.WebParams webParams = gson.fromJson(s, ShyWebview.WebParams.class);
            switch(webParams.type) {
                case 100:
                    result = this.listener.toBase64(webParams.param.url);
                    break;
                case 101:
                    result = this.listener.audioToBase64(webParams.param.url);
                    break;
            }
        }

        return result;
    }

    @JavascriptInterface
    public void appGoBack(String s) {
        if (s != null) {
            boolean flag = (new Gson()).fromJson(s, ShyWebview.WebParams.class).param.flag;
        }
    }
}
