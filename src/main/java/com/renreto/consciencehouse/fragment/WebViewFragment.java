/*
 * Shows a web page, or a block of HTML, in a ShyWebview inside a fragment and answers the page's
 * JavaScript requests with native work: opening screens, choosing pictures, recording audio,
 * sharing, paying and showing a study calendar. init reads the arguments, appends user id and
 * token to the known entry URLs and subscribes to PropertyObservable events; initWeb then installs
 * the download, chrome, page and JS-bridge handlers and loads the page. Bridge calls that wait on
 * something native store the name of a page callback in a field. The result is handed back later
 * with shyWebview.runJs from onActivityResult, onRequestPermissionsResult, the recorder callbacks
 * or updateView. Local files the page may read back are limited to paths registered in
 * sharedFilePaths after the picker or the recorder returns them.
 */
package com.renreto.consciencehouse.fragment;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ijk.widget.media.IjkVideoView;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.renreto.consciencehouse.EnvConfig;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.ContentDetailsActivity;
import com.renreto.consciencehouse.activity.FillFragmentActivity;
import com.renreto.consciencehouse.activity.HomeActivity;
import com.renreto.consciencehouse.activity.LiveActivity;
import com.renreto.consciencehouse.activity.LoginActivity;
import com.renreto.consciencehouse.activity.OneClickLoginActivity;
import com.renreto.consciencehouse.activity.SeePictureActivity;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.base.BaseFragment;
import com.renreto.consciencehouse.activity.course.CourseChapterActivity;
import com.renreto.consciencehouse.activity.course.CourseDetailsActivity;
import com.renreto.consciencehouse.activity.message.ChoosePictureActivity;
import com.renreto.consciencehouse.activity.message.MessageChatActivity;
import com.renreto.consciencehouse.activity.message.NewMessageChatActivity;
import com.renreto.consciencehouse.activity.message.RecentContactActivity;
import com.renreto.consciencehouse.activity.message.ScanActivity;
import com.renreto.consciencehouse.activity.message.TeacherMessageChatActivity;
import com.renreto.consciencehouse.activity.message.view.IAudioRecordFileCallback;
import com.renreto.consciencehouse.activity.player.AudioPlayerActivity;
import com.renreto.consciencehouse.activity.square.AtFriendsActivity;
import com.renreto.consciencehouse.activity.study.JoinGroupActivity;
import com.renreto.consciencehouse.activity.user.MyQRCodeActivity;
import com.renreto.consciencehouse.activity.user.SettingActivity;
import com.renreto.consciencehouse.activity.user.UserInfoActivity;
import com.renreto.consciencehouse.bean.FloatPlayerBean;
import com.renreto.consciencehouse.bean.RecommendBean;
import com.renreto.consciencehouse.bean.ShareBean;
import com.renreto.consciencehouse.bean.course.CourseNodeBean;
import com.renreto.consciencehouse.bean.friends.FriendsImpl;
import com.renreto.consciencehouse.bean.friends.model.FriendBean;
import com.renreto.consciencehouse.bean.message.model.MsgExt;
import com.renreto.consciencehouse.bean.pay.Order;
import com.renreto.consciencehouse.bean.pay.WXPayResult;
import com.renreto.consciencehouse.bean.pay.WXPaySign;
import com.renreto.consciencehouse.bean.study.StudyPlanImpl;
import com.renreto.consciencehouse.bean.study.bean.CourseListStatus;
import com.renreto.consciencehouse.bean.study.bean.DailyLessonList;
import com.renreto.consciencehouse.bean.study.bean.IntroductionBean;
import com.renreto.consciencehouse.bean.studytask.StudyTaskImpl;
import com.renreto.consciencehouse.bean.studytask.model.StudyTaskBean;
import com.renreto.consciencehouse.bean.user.model.UserInfoBean;
import com.renreto.consciencehouse.callback.EventCallback;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.utils.EventID;
import com.renreto.consciencehouse.utils.Eyes;
import com.renreto.consciencehouse.utils.FileUtils;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.PermissionsChecker;
import com.renreto.consciencehouse.utils.PropertyObservable;
import com.renreto.consciencehouse.utils.wechat.SocialShareManager;
import com.renreto.consciencehouse.utils.wechat.WebShareBean;
import com.renreto.consciencehouse.view.common.LoadingDialog;
import com.renreto.consciencehouse.webview.JSSquareMethod;
import com.renreto.consciencehouse.webview.OnSquareJsInvokeListener;
import com.renreto.consciencehouse.webview.ShyCommonWebViewActivity;
import com.renreto.consciencehouse.webview.ShyWebview;
import com.renreto.consciencehouse.widget.WToast;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;
import com.renreto.consciencehouse.widget.dialog.LearningScoreToast;
import com.renreto.consciencehouse.widget.dialog.StudyCalendarDialog.CalendarView;
import com.renreto.consciencehouse.widget.dialog.StudyCalendarDialog.StudyCalendarDialog;
import com.renreto.consciencehouse.wxapi.pay.PayManager;
import com.elrolor.yunshllibrary.utils.DevicesUtil;
import com.elrolor.yunshllibrary.utils.TextUtil;
import com.elrolor.yunshllibrary.utils.TimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import retrofit.ToKenUtil;
import retrofit.callback.YRequestCallback;

/**
 * The layout named here provides the web view, error panel and refresh button injected into the
 * ViewInject fields below. EventCallback brings PropertyObservable events into updateView.
 * PayResultListener brings payment outcomes into paySuccess and payFail once onCreate has
 * registered the fragment with PayManager.
 */
@ContentView(R.layout.activity_shy_common_web_view)
public class WebViewFragment extends BaseFragment implements EventCallback,PayManager.PayResultListener {

    public static final int TYPE_GREAT_LEARN = 1;
    public static final int TYPE_SQUARE_LEARN = 2;
    public static final int TYPE_SQUARE_MY = 3;

    /**
     * mUrl holds a page address, or raw HTML markup when isContent is true, and gains user id and
     * token suffixes for the known entry pages. mTitle is stored only when the page sets a title
     * through setActivityTitle, which stops onPageFinished from overwriting it. picCallback names
     * the page function that receives chosen picture paths.
     */
    private String mUrl, mTitle, picCallback;
    /**
     * Picker options passed by choosePicture and read by openChoosePictureActivity and
     * onActivityResult. They are cleared after each picker result, so a null value means the
     * request came from getPicture and the picker opens with multiple, crop and camera all
     * enabled.
     */
    private ShyWebview.WebParamData choosePictureParams;
    private SharedCallback mCallback;
    /**
     * isUpdata makes initWeb wipe history, cache, form data, SSL choices and web storage before
     * loading. isContent makes every load go through loadDataWithBaseURL with mUrl as the HTML
     * body instead of loadUrl.
     */
    private boolean isUpdata, isContent;
    /**
     * Kept from startWebViewForResult until onActivityResult sees a matching request code and
     * result code; it is cleared after the returned string is sent to its callBack.
     */
    private ShyWebview.WebParamData startWebViewForResultParams;
    /**
     * Created lazily on the first openDate and reused, so later month changes refresh the same
     * dialog. mDateCallBack names the page function that receives the picked day.
     */
    private StudyCalendarDialog studyCalendarDialog;
    private String mDateCallBack;
    /**
     * Study task passed by the two-argument getInstance overload taking a StudyTaskBean. When it
     * is set, onFinish with type 209 or 309 commits the task instead of closing the screen.
     */
    private StudyTaskBean mStudyTaskBean;

    public void setFloatPlayerBeans(List<FloatPlayerBean> floatPlayerBeans) {
        this.floatPlayerBeans = floatPlayerBeans;
    }

    private List<FloatPlayerBean> floatPlayerBeans;


    /**
     * With a null url no arguments are attached, so init finds mUrl empty and finishes the host
     * activity. Each factory creates a new fragment.
     */
    public static synchronized WebViewFragment getInstance(String url) {

        WebViewFragment fragment = new WebViewFragment();
        if (url != null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * The url argument is HTML markup, not an address: the isContent flag makes initWeb and
     * updataUrl load it through loadDataWithBaseURL with a null base URL.
     */
    public static synchronized WebViewFragment getContentInstance(String url) {

        WebViewFragment fragment = new WebViewFragment();
        if (url != null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putBoolean("isContent", true);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * studyTaskBean travels as a Serializable argument and is read back in init. It is stored only
     * when url is not null.
     */
    public static synchronized WebViewFragment getInstance(String url, StudyTaskBean studyTaskBean) {

        WebViewFragment fragment = new WebViewFragment();
        if (url != null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putSerializable("studyTaskBean", studyTaskBean);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * isUpdata true asks initWeb to clear history, cache, form data, SSL preferences and all web
     * storage before the first load.
     */
    public static synchronized WebViewFragment getInstance(String url, boolean isUpdata) {

        WebViewFragment fragment = new WebViewFragment();
        if (url != null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putBoolean("isUpdata", isUpdata);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Notified from the page's showBottom bridge call when its type is 1; it may be null, which is
     * checked before use.
     */
    private ShowOrHideBottomListener showOrHideBottomListener;

    public void setShowOrHideBottomListener(ShowOrHideBottomListener showOrHideBottomListener) {
        this.showOrHideBottomListener = showOrHideBottomListener;
    }

    /**
     * Reads the factory arguments and finishes the host activity when no url was given. For the
     * three known entry pages it decorates mUrl with user id and token and subscribes to the
     * events each page reacts to in updateView, then builds the web view. The listeners added here
     * are removed in onDestroyView.
     */
    @Override
    public void init() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUrl = bundle.getString("url");
            isUpdata = bundle.getBoolean("isUpdata");
            isContent = bundle.getBoolean("isContent");
            mStudyTaskBean = (StudyTaskBean) bundle.getSerializable("studyTaskBean");
        }
        // A missing or empty url ends the host activity; the return keeps initWeb and initEvent
        // from running with no address.
        if (TextUtil.isEmpty(mUrl)) {
            getActivity().finish();
            return;
        }
        LogCat.e(TAG, isContent + "-------initWeb--------" + mUrl);
        if (TextUtil.equals(mUrl, UrlConstant.URL_SQUARE_LEARN_CENTER)) {
            isLogin();
            // Example: the learn-center base with user id 42 and token T becomes base +
            // "42?isMy=1&Authorization=T". Each entry page takes its own parameter layout, which
            // is why the three branches differ.
            mUrl += UserInfoManager.getUserID() + "?isMy=1&Authorization=" + ToKenUtil.getToken();
            PropertyObservable.getInstance().addListener(this, new EventID[]{EventID.ANDROID_NEW_MSG});
        } else if (TextUtil.equals(mUrl, UrlConstant.URL_GREAT_LEARN)) {
            isLogin();
            // The great-learn base gets "userId=…&token=…" appended with no separator. The page
            // also listens for plan joins and home updates, which rerun page functions in
            // updateView.
            mUrl += "userId=" + UserInfoManager.getUserID() + "&token=" + ToKenUtil.getToken();
            PropertyObservable.getInstance().addListener(this, new EventID[]{EventID.JOIN_PLAN_SUECCESS, EventID.HOME_UPDATE_SUECCSS});
        } else if (TextUtil.equals(mUrl, UrlConstant.URL_SQUARE_LEARN)) {
            isLogin();
            // The square base gets the token first and then "&userId=…". JUMP_SQUARE_TAB events
            // later rebuild this same layout with an extra tab parameter.
            mUrl += ToKenUtil.getToken() + "&userId=" + UserInfoManager.getUserID();
            PropertyObservable.getInstance().addListener(this, new EventID[]{EventID.JUMP_SQUARE_TAB});
        } else if (mUrl.startsWith(UrlConstant.MY_EXPERIENCE)) {
            // Experience pages only need a reload when a group experience is written, which
            // updateView does on GROUP_WRITE_EXPERIENCE_SUECCSS.
            PropertyObservable.getInstance().addListener(this, new EventID[]{EventID.GROUP_WRITE_EXPERIENCE_SUECCSS});
        }
        initWeb(getContext());
        initEvent();
    }

    /**
     * Opens the one-click login screen when no token is stored but does not wait for it. The
     * caller goes on building the URL with whatever token is present at that moment.
     */
    private void isLogin() {
        if (TextUtil.isEmpty(ToKenUtil.getToken())) {
            startActivity(new Intent(mContext, OneClickLoginActivity.class));
        }
    }

    /**
     * The refresh button hides the error panel and reloads mUrl. Because mUrl already carries its
     * suffix it no longer equals a base constant, so updataUrl does not append the parameters a
     * second time.
     */
    private void initEvent() {
        refreshTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netErrorLl.setVisibility(View.GONE);
                updataUrl(mUrl);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Each time the screen returns, the learn-center page has userInit run again, and the
     * great-learn page has initStudyData and initVipData rerun.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogCat.e(TAG, "---onResume----updataUrl--------");
        if (shyWebview != null && TextUtil.isNotEmpty(mUrl) && mUrl.startsWith(UrlConstant.URL_SQUARE_LEARN_CENTER)) {
            shyWebview.loadUrl("javascript:userInit()");
        }
        if (TextUtil.isNotEmpty(mUrl) && mUrl.contains(UrlConstant.URL_GREAT_LEARN)) {
            LogCat.e(TAG, "---onResume----URL_GREAT_LEARN--------");
            shyWebview.runJs("initStudyData");
            shyWebview.runJs("initVipData");
        }
    }

    /**
     * Replaces the page address and reloads. Only an exact base constant is decorated (equals, not
     * startsWith), so passing the already decorated mUrl back in reloads it unchanged. mUrl is
     * replaced even when the web view is missing or the url is empty, in which case nothing loads.
     */
    public void updataUrl(String url) {
        this.mUrl = url;
        LogCat.e(TAG, "-updataUrl------initWeb--------");
        if (mUrl.equals(UrlConstant.URL_SQUARE_LEARN_CENTER)) {
            mUrl += UserInfoManager.getUserID() + "?isMy=1&Authorization=" + ToKenUtil.getToken();
        } else if (mUrl.equals(UrlConstant.URL_GREAT_LEARN)) {
            mUrl += "userId=" + UserInfoManager.getUserID() + "&token=" + ToKenUtil.getToken();
        } else if (mUrl.equals(UrlConstant.URL_SQUARE_LEARN)) {
            mUrl += ToKenUtil.getToken() + "&userId=" + UserInfoManager.getUserID();
        }
        LogCat.e(TAG, (shyWebview == null) + "-updataUrl------updataUrl--------");
        if (shyWebview != null && TextUtil.isNotEmpty(mUrl)) {
            // A page that failed earlier left the web view hidden by onReceivedError, so it is
            // made visible before loading.
            shyWebview.setVisibility(View.VISIBLE);
            if (isContent) {
                shyWebview.loadDataWithBaseURL(null, mUrl, "text/html", "UTF-8", null);
            } else {
                shyWebview.loadUrl(mUrl);
            }
        }
        // Runs userInit right after starting the load, the same JS call onResume makes for the
        // learn-center page.
        if (shyWebview != null && TextUtil.isNotEmpty(mUrl) && mUrl.startsWith(UrlConstant.URL_SQUARE_LEARN_CENTER)) {
            shyWebview.loadUrl("javascript:userInit()");
        }
    }

    /**
     * Registering here and removing in onDestroy keeps the fragment subscribed to PayManager
     * results for its whole life, not just while its view exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayManager.addPayResultListener(this);
    }

    /**
     * Destroys the web view and unregisters from PayManager; onDestroyView has already destroyed
     * the view once and removed the event listeners.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shyWebview != null) {
            shyWebview.destroy();
        }
        PayManager.removePayResultListener(this);
        LogCat.e(TAG, "-updataUrl------onDestroy--------");
    }

    /**
     * True from appGoBack until either the page answers the appGoBack call or the handler timeout
     * finishes the activity.
     */
    private boolean isOutTime;

    /**
     * Asks the page to handle a back press by running its appGoBack function. isOutTime is set
     * first. If the page's result callback clears it within BACK_CLICK_OUT_TIME (300 ms), nothing
     * else happens; otherwise mHandler finishes the host activity. A console message containing "
     * appGoBack " also finishes the activity, via onConsoleMessage.
     */
    synchronized public void appGoBack() {
        if (shyWebview != null) {
            isOutTime = true;
            shyWebview.runJs("appGoBack", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    isOutTime = false;
                }
            });
            // The same constant is both the message code and the delay in milliseconds, which is
            // how handleMessage recognises this timeout.
            mHandler.sendEmptyMessageDelayed(BACK_CLICK_OUT_TIME, BACK_CLICK_OUT_TIME);
        }
    }

    private static final String NICK = "shy";

    public void setCallback(SharedCallback mCallback) {
        this.mCallback = mCallback;
    }

    @ViewInject(R.id.shy_common_web_view)
    private ShyWebview shyWebview;

    @ViewInject(R.id.ll_net_error)
    private LinearLayout netErrorLl;

    @ViewInject(R.id.tv_refresh)
    private TextView refreshTv;

    /**
     * Last day picked in the study calendar. It is passed back to the dialog to mark the selection
     * and used to ignore a second tap on the same day.
     */
    private Date selectData;

    /**
     * Days that have courses, in the "month-day" form built by getHasCourseDays; replaced on every
     * successful calendar fetch.
     */
    ArrayList<String> dataList = new ArrayList<>();

    /**
     * Canonical paths of files the page may read back through toBase64, audioToBase64 and the
     * androidimg/androidaudio request interception. Only paths returned by the picture picker or
     * the audio recorder are added. A synchronized set is used because WebView calls
     * shouldInterceptRequest off the UI thread while results are added on the UI thread.
     */
    private final Set<String> sharedFilePaths = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Normalises through getCanonicalPath, so "/a/./b.jpg", "/a/x/../b.jpg" and "/a/b.jpg" store
     * one entry; surrounding spaces are trimmed. Empty paths are skipped, and a path that cannot
     * be resolved is not added.
     */
    private void addSharedFile(String path) {
        if (TextUtil.isEmpty(path)) {
            return;
        }
        try {
            sharedFilePaths.add(new File(path.trim()).getCanonicalPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void addSharedFiles(List<String> paths) {
        if (paths != null) {
            for (String path : paths) {
                addSharedFile(path);
            }
        }
    }

    /**
     * Looks up the same canonical form as addSharedFile. A request spelled with "..", extra
     * separators or surrounding spaces still matches the registered file, and one that resolves
     * elsewhere does not. A null or unresolvable path gives false.
     */
    private boolean isSharedFile(String path) {
        if (path == null) {
            return false;
        }
        try {
            return sharedFilePaths.contains(new File(path.trim()).getCanonicalPath());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Prepares and loads the web view in order: optional storage wipes, the download listener, the
     * chrome client, MyWebViewClient, the JS bridge with its OnSquareJsInvokeListener, and finally
     * the load of mUrl. context is the fragment's context at init time; the download listener and
     * several bridge methods keep using it.
     */
    private void initWeb(final Context context) {
        if (TextUtil.isEmpty(mUrl)) {
            return;
        }
        LogCat.e(TAG, isContent + "-------initWeb--------");
        // Matches only an undecorated learn-center address. The page's history, form data, cache,
        // SSL choices and all web storage are wiped before it loads.
        if (mUrl.equals(UrlConstant.URL_SQUARE_LEARN_CENTER)) {
            mUrl += UserInfoManager.getUserID() + "?isMy=1&Authorization=" + ToKenUtil.getToken();
            shyWebview.clearHistory();
            shyWebview.clearFormData();
            shyWebview.clearCache(true);
            shyWebview.clearSslPreferences();
            WebStorage.getInstance().deleteAllData();
        } else if (mUrl.equals(UrlConstant.URL_GREAT_LEARN)) {
            mUrl += "userId=" + UserInfoManager.getUserID() + "&token=" + ToKenUtil.getToken();
        } else if (mUrl.startsWith("https://pay.example/tiyan/v4/weixin/group/member_rank/user_id/")) {
            mUrl = "https://pay.example/tiyan/v4/weixin/group/member_rank/user_id/" + UserInfoManager.getUserID();
            shyWebview.clearHistory();
            shyWebview.clearFormData();
            shyWebview.clearSslPreferences();
        } else if (mUrl.startsWith("https://pay.example/zz/weixin/activity/index/act/1/user_id/")) {
            mUrl = "https://pay.example/zz/weixin/activity/index/act/1/user_id/" + UserInfoManager.getUserID();
            shyWebview.clearHistory();
            shyWebview.clearFormData();
            shyWebview.clearSslPreferences();
        }
        // Runs after the URL branches, so an isUpdata page gets the full wipe even when a branch
        // above cleared less.
        if (isUpdata) {
            LogCat.e(TAG, "-------clearHistory--------");
            shyWebview.clearHistory();
            shyWebview.clearCache(true);
            shyWebview.clearFormData();
            shyWebview.clearSslPreferences();
            WebStorage.getInstance().deleteAllData();
        }
        // Downloads started by the page go to DownloadManager instead of the web view. The file
        // lands in the public Downloads directory, is offered to the media scanner, and shows a
        // notification when complete.
        shyWebview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                WToast.showText(HouseApplication.getContext(), "文件下载中...");
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setVisibleInDownloadsUi(true);

                // The current time in milliseconds is appended so successive downloads get
                // different names; no extension is taken from the url or mimetype.
                String fileName = "四合院" + System.currentTimeMillis();
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                //获取下载管理器
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                //将下载请求加入下载队列
                downloadManager.enqueue(request);
            }
        });
        // Console messages are only logged, except that one containing " appGoBack " (with the
        // surrounding spaces) finishes the host activity.
        shyWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d(TAG, "webview =====>onConsoleMessage" + consoleMessage.message());
                if (consoleMessage.message().contains(" appGoBack ")) {
                    getActivity().finish();
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        shyWebview.setWebViewClient(new MyWebViewClient());
        // The page invokes each OnSquareJsInvokeListener method below through JSSquareMethod.
        // Methods that need an asynchronous native answer save the page's callback name in a field
        // and reply later through shyWebview.runJs.
        shyWebview.commonSquareJS(new JSSquareMethod(new OnSquareJsInvokeListener() {
            @Override
            public void setActivityTitle(ShyWebview.WebParamData webParamData) {
                // Title and right-button handling apply only inside FillFragmentActivity or
                // CourseDetailsActivity. The two chat hosts return at once, and any other host is
                // left unchanged.
                LogCat.e(TAG, "----setActivityTitle---");
                BaseActivity fragmentActivity = (BaseActivity) getActivity();
                if (fragmentActivity instanceof NewMessageChatActivity || fragmentActivity instanceof TeacherMessageChatActivity) {
                    return;
                } else if (fragmentActivity instanceof FillFragmentActivity || fragmentActivity instanceof CourseDetailsActivity) {
                    // An empty title keeps the current one and leaves mTitle unset, so
                    // onPageFinished may still fill the title from the document.
                    if (TextUtil.isNotEmpty(webParamData.title)) {
                        fragmentActivity.setTitle(webParamData.title);
                        mTitle = webParamData.title;
                    }
                    if (fragmentActivity instanceof CourseDetailsActivity) {
                        ((CourseDetailsActivity) fragmentActivity).setTitleText(webParamData.title);
                    }
                    // The back button runs appGoBack through the page. In CourseDetailsActivity
                    // setBack runs first, and when showPlayerView returns true the page is not
                    // asked.
                    fragmentActivity.setBackText(webParamData.backText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (fragmentActivity instanceof CourseDetailsActivity) {
                                ((CourseDetailsActivity) fragmentActivity).setBack();
                                if (((CourseDetailsActivity) getActivity()).showPlayerView()) {
                                    return;
                                }
                            }


                            appGoBack();
                        }
                    });
                    // With btnText the right side becomes a text button coloured by color and
                    // bgColor, whose tap runs the page's callBack. Taps within 1000 ms of the
                    // previous one are dropped by isContinuouClick.
                    if (TextUtil.isNotEmpty(webParamData.btnText)) {
                        fragmentActivity.setTitleRightColor(webParamData.color, webParamData.bgColor);
                        fragmentActivity.setBackRightBtn(webParamData.btnText, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (fragmentActivity.isContinuouClick(1000)) {
                                    return;
                                }

                                shyWebview.runJs(webParamData.callBack);
                            }
                        });
                    } else {
                        try {
                            if (getActivity() instanceof CourseDetailsActivity) {
                                // In CourseDetailsActivity the icon argument comes from value and
                                // isContext: a value above 0 gives 1 when isContext is true and 11
                                // otherwise, and a value of 0 or below gives 0. The method returns
                                // before the generic handling below.
                                fragmentActivity.setTitleRightImage(webParamData.value > 0 ? ((CourseDetailsActivity) getActivity()).isContext ? 1 : 11 : 0, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (fragmentActivity.isContinuouClick(1000)) {
                                            return;
                                        }
                                        shyWebview.runJs(webParamData.callBack);
                                    }
                                });
                                return;
                            }
                            // Elsewhere value is used as an icon id. 0 shows the right text
                            // button, empty here because btnText is empty, with no listener; any
                            // other number shows that icon wired to callBack.
                            int imgId = Integer.valueOf(webParamData.value);
                            if (imgId == 0) {
                                fragmentActivity.setTitleRightColor(webParamData.color, webParamData.bgColor);
                                fragmentActivity.setBackRightBtn(webParamData.btnText, null);
                            } else {
                                fragmentActivity.setTitleRightImage(imgId, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (fragmentActivity.isContinuouClick(1000)) {
                                            return;
                                        }

                                        shyWebview.runJs(webParamData.callBack);
                                    }
                                });
                            }

                        } catch (Exception e) {
                            // Any exception while applying the button falls back to an empty right
                            // button with no listener.
                            fragmentActivity.setBackRightBtn("", null);
                        }
                    }
                }
            }


            @Override
            public void isShowTitle(boolean isShow) {
                // Skipped for AudioPlayerActivity. The content view's top margin follows the title
                // bar, 44 dp when the bar is shown and 0 when hidden, so the page neither sits
                // under the bar nor leaves a gap.
                BaseActivity fragmentActivity = (BaseActivity) getActivity();
                if (!(fragmentActivity instanceof AudioPlayerActivity)) {
                    fragmentActivity.mBaseRelativeLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);

                    if (isShow) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragmentActivity.mBaseDataView.getLayoutParams();
                        layoutParams.topMargin = DevicesUtil.dip2px(getContext(), 44);
                        fragmentActivity.mBaseDataView.setLayoutParams(layoutParams);
                    } else {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragmentActivity.mBaseDataView.getLayoutParams();
                        layoutParams.topMargin = 0;
                        fragmentActivity.mBaseDataView.setLayoutParams(layoutParams);

                    }
                }
            }

            //开启日历弹层
            @Override
            public void openDate(String callBack) {
                // The dialog is not shown here: getCourseListStatus shows it once the current
                // month's course data arrives, and later month changes reuse the same callback
                // name.
                mDateCallBack = callBack;
                if (studyCalendarDialog == null) {
                    studyCalendarDialog = new StudyCalendarDialog(getActivity());
                }

                getCourseListStatus(TimeUtil.getMonthTime(new Date()));

            }

            //跳转
            @Override
            public void openJson(int style, String json, int roleType) {
                // style selects how json is parsed. 317 is a DailyLessonList routed by jumpStudy,
                // 318 an IntroductionBean whose serial number opens a chat, and 319 a
                // CourseNodeBean broadcast as COURSE_UPDATE_SUECCSS with roleType. Other styles do
                // nothing, and parse or navigation errors are swallowed.
                if (TextUtil.isEmpty(json)) {
                    return;
                }
                try {
                    if (style == 317) {
                        jumpStudy(new Gson().fromJson(json, DailyLessonList.class), roleType);
                    } else if (style == 318) {
                        NewMessageChatActivity.startActivity(getContext(), new Gson().fromJson(json, IntroductionBean.class).getSerialNo(), 2);
                    } else if (style == 319) {
                        PropertyObservable.getInstance().fireEvent(EventID.COURSE_UPDATE_SUECCSS, null, null, new Gson().fromJson(json, CourseNodeBean.class), roleType);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onVIP(long price, String payWay) {
                Log.e(TAG, "onVIP: => 微信支付");
                // Three steps run in order, each started from the previous success: fetch an order
                // id for payWay, request signed payment parameters for price and that order, then
                // hand them to PayManager.weiXinPay. Server failures in the first two steps show
                // their message as a toast. paySuccess and payFail are the PayResultListener
                // methods registered in onCreate.
                PayManager.getOrderId(payWay, new YRequestCallback<Order>() {
                    @Override
                    public void onSuccess(Order order) {
                        PayManager.payByWechat(price, order.getOrderId(), new YRequestCallback<WXPayResult>() {
                            @Override
                            public void onSuccess(WXPayResult wxPayResult) {
                                WXPaySign wx_pay_sign = wxPayResult.getWx_pay_sign();
                                PayManager.weiXinPay(wx_pay_sign.getMchId(), wx_pay_sign.getPrepayId(),
                                        wx_pay_sign.getNonceStr(), wx_pay_sign.getTimeStamp(), wx_pay_sign.getPaySign(), new YRequestCallback() {
                                            @Override
                                            public void onSuccess(Object o) {
                                                // The result object is cast to boolean and only
                                                // logged.
                                                boolean status = (boolean) o;
                                                Log.e(TAG, "onSuccess: 支付结果 => " + status);

                                            }

                                            @Override
                                            public void onFailed(int i, String s) {
                                            }

                                            @Override
                                            public void onException(Throwable throwable) {

                                            }
                                        });
                            }

                            @Override
                            public void onFailed(int errorCode, String message) {
                                WToast.showText(getActivity(), message);
                            }

                            @Override
                            public void onException(Throwable throwable) {

                            }
                        });
                    }

                    @Override
                    public void onFailed(int i, String s) {
                        WToast.showText(getActivity(), s);

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
            }


            //开始聊天
            @Override
            public void startMsg() {
                // Opens a chat with the account returned by UrlConstant.getLittleHelper.
                MessageChatActivity.startActivity(mContext, UrlConstant.getLittleHelper(), 1);
            }

            @Override
            public void getNewMsg(boolean isNew, String callBack) {
                // Broadcasts the page's unread flag as H5_NEW_MSG and keeps callBack. updateView
                // later calls that callback with "1" or "0" whenever ANDROID_NEW_MSG arrives.
                PropertyObservable.getInstance().fireEvent(EventID.H5_NEW_MSG, null, null, isNew);
                mUnReadCallBack = callBack;
            }

            @Override
            public void toComment() {
                if (getActivity() instanceof AudioPlayerActivity) {
                    ((AudioPlayerActivity) getActivity()).toComment();
                }
            }

            @Override
            public void atFriends(String url, String callBack) {
                // Request code 400 ties the friend picker to the branch in onActivityResult that
                // sends a JSON object with userId and userName to atFriendsCallBack.
                Intent intent = new Intent(getContext(), AtFriendsActivity.class);
                startActivityForResult(intent, 400);
                atFriendsCallBack = callBack;
            }

            @Override
            public void seePicture(int position, List list) {
                SeePictureActivity.startActivity(getContext(), list, position);
            }

            @Override
            public void setWebViewResult(ShyWebview.WebParamData params) {
                // Ends this screen, returning params.result under "activityForResult" with
                // params.resultCode. A screen opened through startWebViewForResult is answered
                // this way.
                Intent intent = new Intent();
                intent.putExtra("activityForResult", params.result);
                getActivity().setResult(params.resultCode, intent);
                getActivity().finish();
            }

            @Override
            public void startWebViewForResult(ShyWebview.WebParamData params) {
                // Opens another web screen (FragmentType 5) for params.url. params is stored so
                // onActivityResult can match both requestCode and resultCode before calling
                // params.callBack with the returned string.
                startWebViewForResultParams = params;
                Intent intent = new Intent(getContext(), FillFragmentActivity.class);
                intent.putExtra("url", params.url);
                intent.putExtra("FragmentType", 5);
                startActivityForResult(intent, params.requestCode);
            }

            @Override
            public void jumpType(int type, String url, int style) {
                jumpViewType(type, url, style);
            }

            @Override
            public void loginFile(boolean isAgree) {
                // Reports the agreement choice as result code 300 with isAgree, without finishing;
                // the result is delivered when the host activity later ends.
                Intent intent = new Intent();
                intent.putExtra("isAgree", isAgree);
                getActivity().setResult(300, intent);
            }

            @Override
            public void getPicture(String style, String callBack) {
                Log.e(TAG, "getPicture" + style);

                // When READ_EXTERNAL_STORAGE is missing, the picker opens from
                // onRequestPermissionsResult once it is granted. picCallback is stored in both
                // cases.
                if (PermissionsChecker.getInstance(HouseApplication.getContext()).lacksPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL_STORAGE_CODE);
                } else {
                    openChoosePictureActivity();
                }

                picCallback = callBack;
            }

            @Override
            public void choosePicture(ShyWebview.WebParamData params, String callBack) {
                // Unlike getPicture, the options are kept. openChoosePictureActivity uses them to
                // set the multiple, crop, aspect-ratio and camera extras, and onActivityResult
                // uses them to know whether to expect one path or a list.
                choosePictureParams = params;

                if (PermissionsChecker.getInstance(HouseApplication.getContext()).lacksPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL_STORAGE_CODE);
                } else {
                    openChoosePictureActivity();
                }

                picCallback = callBack;
            }

            @Override
            public void toLogin() {
                getActivity().startActivity(new Intent(getContext(), LoginActivity.class));
            }

            @Override
            public void shareFriendGroup(String tilte, String content, String courseId, String userAvatar) {
                // With a courseId the message is marked as a course, and a given content is
                // prefixed with the link label. With no content, in either case, a default
                // invitation sentence carrying the user's name is used. The contact picker then
                // opens with the value 997.
                MsgExt msgExt;
                if (!TextUtil.isEmpty(courseId)) {
                    if (TextUtil.isEmpty(content)) {
                        UserInfoManager.getUserInfo();
                        content = "我是" + UserInfoBean.getUserName(UserInfoManager.getUserInfo()) + ",正在学习中华文化，想邀请您一起学习。";
                    } else {
                        content = "[链接]" + content;
                    }
                    msgExt = new MsgExt(tilte, content, courseId, userAvatar);
                    msgExt.setCourse(true);
                } else {
                    if (TextUtil.isEmpty(content)) {
                        UserInfoManager.getUserInfo();
                        content = "我是" + UserInfoBean.getUserName(UserInfoManager.getUserInfo()) + ",正在学习中华文化，想邀请您一起学习。";
                    }
                    msgExt = new MsgExt(tilte, content, courseId, userAvatar);
                }

                RecentContactActivity.startActivity(getContext(), msgExt, 997);

            }

            @Override
            public void wxShareToFriend(String title, String content, String url, String userAvatar) {
                // Empty content and empty title both fall back to sentences built from the current
                // user's name. Scene value 0 is passed here, where wxShareToTime passes 1.
                if (TextUtil.isEmpty(content)) {
                    UserInfoManager.getUserInfo();
                    content = "我是" + UserInfoBean.getUserName(UserInfoManager.getUserInfo()) + ",正在学习中华文化，想邀请您一起学习。";
                }
                ShareBean shareBean = new ShareBean();
                if (TextUtil.isEmpty(title)) {
                    UserInfoManager.getUserInfo();
                    shareBean.setTitle(UserInfoBean.getUserName(UserInfoManager.getUserInfo()) + "正在学习中华文化，想邀请您一起学习。");
                } else {
                    shareBean.setTitle(title);
                }

                shareBean.setContent(content);
                shareBean.setUrl(url);
                shareBean.setAvatar(userAvatar);
                shareToWeChatFriends(shareBean, 0);
            }

            @Override
            public void openUrl(String openUrl) {
                // When the host is TeacherMessageChatActivity and isWorking reports true, the url
                // is handed to stopWork instead of opening a new screen; otherwise
                // FillFragmentActivity shows it.
                BaseActivity fragmentActivity = (BaseActivity) getActivity();
                if (fragmentActivity instanceof TeacherMessageChatActivity) {
                    if (((TeacherMessageChatActivity) fragmentActivity).isWorking()) {
                        ((TeacherMessageChatActivity) fragmentActivity).stopWork(openUrl);
                    } else {
                        FillFragmentActivity.startActivity(getContext(), openUrl);
                    }
                }else{
                    FillFragmentActivity.startActivity(getContext(), openUrl);
                }
            }

            @Override
            public void wxShareToTime(String title, String url, String userAvatar) {
                // Only title, url and avatar are set, so the share carries no description, and
                // scene value 1 is passed.
                ShareBean shareBean = new ShareBean();
                shareBean.setTitle(title);
                shareBean.setUrl(url);
                shareBean.setAvatar(userAvatar);
                shareToWeChatFriends(shareBean, 1);
            }

            @Override
            public void startRecordAudio(String callBack) {
                // startAudioCallBack receives "1" when recording starts and "2" when the
                // permission is refused. The check covers RECORD_AUDIO, while the request asks for
                // it and WRITE_EXTERNAL_STORAGE.
                startAudioCallBack = callBack;
                if (PermissionsChecker.getInstance(HouseApplication.getContext()).lacksPermission(Manifest.permission.RECORD_AUDIO)) {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_AUDIO_RECORD_CODE);
                } else {
                    startRecord();
                }
            }

            @Override
            public void endRecordAudio(String callBack) {
                // The path of the finished file later goes to callBack from onRecordSuccess.
                stopRecord(callBack);
            }

            @Override
            public void toMLive() {
                startActivity(new Intent(context, LiveActivity.class));
            }

            @Override
            public String toBase64(String filePath) {
                // Only files registered in sharedFilePaths are read; any other path returns an
                // empty string.
                if (!isSharedFile(filePath)) {
                    return "";
                }
                String filePr = "";
                // The prefix comes from the text after the last dot of the last path segment,
                // compared case-insensitively: "/x/IMG.JPG" gives "JPG" and
                // "data:image/jpeg;base64,". A name without a dot uses the whole name as the
                // extension, matches nothing, and leaves the prefix empty.
                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                String fileEx = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
                if ("jpg".equalsIgnoreCase(fileEx) || "jpeg".equalsIgnoreCase(fileEx)) {
                    filePr = "data:image/jpeg;base64,";
                } else if ("png".equalsIgnoreCase(fileEx)) {
                    filePr = "data:image/png;base64,";
                }
                // inSampleSize 2 decodes at half width and half height, a quarter of the pixels: a
                // 4000x3000 photo becomes 2000x1500.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                // A nonzero degree from FileUtils.getBitmapDegree rotates the bitmap by that
                // amount before encoding.
                int bitmapDegree = FileUtils.getBitmapDegree(filePath);
                if (bitmapDegree != 0) {
                    bitmap = FileUtils.rotateBitmap(bitmap, bitmapDegree);
                }
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // The image is re-encoded as JPEG at quality 70 whatever the source type. It is
                // then Base64-encoded with DEFAULT flags, which insert line breaks into the
                // output.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                String encodedString = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
                return filePr + encodedString;
            }

            @Override
            public String audioToBase64(String filePath) {
                // Returns the file's raw bytes, not re-encoded, as Base64 with a data-URI prefix
                // chosen from the extension; unknown extensions get no prefix. Unregistered paths
                // give "".
                String encodedString = "";
                if (!isSharedFile(filePath)) {
                    return encodedString;
                }
                String filePr = "";
                FileInputStream fis = null;
                ByteArrayOutputStream bos = null;
                try {
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                    String fileEx = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
                    if ("jpg".equalsIgnoreCase(fileEx) || "jpeg".equalsIgnoreCase(fileEx)) {
                        filePr = "data:image/jpeg;base64,";
                    } else if ("png".equalsIgnoreCase(fileEx)) {
                        filePr = "data:image/png;base64,";
                    } else if ("aac".equalsIgnoreCase(fileEx)) {
                        filePr = "data:audio/aac;base64,";
                    } else if ("mp3".equalsIgnoreCase(fileEx)) {
                        filePr = "data:audio/x-mpeg;base64,";
                    } else if ("wav".equalsIgnoreCase(fileEx)) {
                        filePr = "data:audio/x-wav;base64,";
                    } else if ("mp4".equalsIgnoreCase(fileEx)) {
                        filePr = "data:video/mpeg4;base64,";
                    }
                    // The whole file is read into memory in 1024-byte chunks. If opening fails,
                    // bos is still null and the result is "". A failure mid-read leaves the bytes
                    // read so far in bos, and those are encoded.
                    File file = new File(filePath);
                    fis = new FileInputStream(file.getPath());
                    bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = fis.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fis != null) fis.close();
                        if (bos != null) bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still works after
                // the finally block.
                if (bos != null) {
                    encodedString = filePr + Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
                }

                return encodedString;
            }

            @Override
            public void followUser(String userID) {
                // The page is answered only with a toast, and only when EnvConfig.ENV is below 3.
                if (EnvConfig.ENV < 3) {
                    WToast.showText(getContext(), "followUser");
                }
            }

            @Override
            public void cancelFollowUser(String userID) {
                if (EnvConfig.ENV < 3) {
                    WToast.showText(getContext(), "cancelFollowUser");
                }
            }

            @Override
            public void sendMessage(String userID) {
                LogCat.e(TAG, "----sendMessage---" + userID);
                MessageChatActivity.startActivity(mContext, userID, 1);
            }

            @Override
            public void showBottom(int type) {
                // Only type 1 is acted on, and only when a ShowOrHideBottomListener has been set.
                if (type == 1) {
                    if (showOrHideBottomListener != null) {
                        showOrHideBottomListener.onShowBottom();
                    }
                }
            }

            @Override
            public void showLoading() {
            }

            @Override
            public void onFinish(int type) {
                LogCat.e(TAG, "----onFinish---" + type);
                LogCat.e(TAG, "----onFinish name---" + getActivity().getClass().getSimpleName());
                // A study task opened with type 209 or 309 is committed through
                // commitUnFinishedTasks, which decides whether to close the screen; other finish
                // requests skip this.
                if (mStudyTaskBean != null && (type == 209 || type == 309)) {
                    // 提交这个学习任务
                    commitUnFinishedTasks(mStudyTaskBean, type);
                    return;
                }
                // Inside HomeActivity the request is ignored and the screen stays open. Elsewhere
                // the activity finishes, first setting result 201 when isUpdataFans is true, and
                // firing GROUP_WRITE_EXPERIENCE_SUECCSS for type 114 so experience pages reload.
                if(!getActivity().getClass().getSimpleName().contains("HomeActivity")){
                    if (isUpdataFans) {
                        getActivity().setResult(201, new Intent());
                    }
                    if (type == 114) {
                        PropertyObservable.getInstance().fireEvent(EventID.GROUP_WRITE_EXPERIENCE_SUECCSS, null, null, 0);
                    }
                    getActivity().finish();
                }

            }

            @Override
            public void dismissLoading() {
            }

            @Override
            public void hideBottom() {

            }

            @Override
            public void playCourse(String url) {
                // "id,extra" opens course details for the part before the first comma. A value
                // starting with "http" is passed whole. Anything else, including an empty value,
                // is ignored.
                if (TextUtil.isNotEmpty(url) && url.contains(",")) {
                    String[] split = url.split(",");
                    CourseDetailsActivity.startActivity(getContext(), split[0]);
                } else if (TextUtil.isNotEmpty(url) && url.startsWith("http")) {
                    CourseDetailsActivity.startActivity(getContext(), url);
                }
            }

            @Override
            public void showTitleColor(int color) {
                // HomeActivity keeps its own status bar. Elsewhere, 1 makes the bar translucent,
                // and any other value sets color_777777 and lets the activity apply its status bar
                // colour.
                BaseActivity fragmentActivity = (BaseActivity) getActivity();
                if (fragmentActivity instanceof HomeActivity) {

                } else {
                    if (color == 1) {
                        Eyes.translucentStatusBar(getActivity(), true);
                    } else {
                        Eyes.setStatusBarColor(getActivity(), getResources().getColor(R.color.color_777777));
                        fragmentActivity.setStatusBarColor();
                    }
                }
            }

            @Override
            public void startWork(ShyWebview.WebParamData params) {
                // Opens the teacher chat with the plan details carried in params and closes this
                // screen.
                TeacherMessageChatActivity.startActivity(getContext(), params.id, params.planIds, params.planNames, params.beginTime, params.fileUrl, params.flag);
                getActivity().finish();
            }

            @Override
            public void updateStudy(String callBack) {
                // The page callback runs, and the same name is broadcast as JOIN_PLAN_SUECCESS so
                // a great-learn fragment elsewhere also runs it in updateView; then this screen
                // closes.
                shyWebview.runJs(callBack);
                PropertyObservable.getInstance().fireEvent(EventID.JOIN_PLAN_SUECCESS, null, null, callBack);
                getActivity().finish();
            }

            @Override
            public void openStudy(String title, String url) {
                // Opens the given url and title as page type 11.
                FillFragmentActivity.startActivity(context, url, title, 11);
            }

            @Override
            public void joinStudy(ShyWebview.WebParamData params) {
                // Only broadcasts: fragments registered for JOIN_PLAN_SUECCESS, such as the
                // great-learn page in init, run params.callBack through updateView.
                PropertyObservable.getInstance().fireEvent(EventID.JOIN_PLAN_SUECCESS, params, null, params.callBack);
            }

            @Override
            public void jumpSquareTab(ShyWebview.WebParamData params) {
                // The square page's fragment, registered for JUMP_SQUARE_TAB in init, reloads with
                // params.tab.
                PropertyObservable.getInstance().fireEvent(EventID.JUMP_SQUARE_TAB, params, null, 0);
            }

            @Override
            public void OnRefresh() {
                // Reloads the current address; updataUrl leaves an already decorated mUrl
                // unchanged.
                updataUrl(mUrl);
            }

            @Override
            public void mineFragmentJS(int type) {
                // 1 opens settings. 2 opens the scanner once the camera permission is present;
                // otherwise REQUEST_CAMERA_CODE resumes it in onRequestPermissionsResult. 3 opens
                // the user's QR code and 4 user info; other values do nothing.
                switch (type) {
                    case 1:
                        startActivity(new Intent(getActivity(), SettingActivity.class));
                        break;
                    case 2:
                        if (PermissionsChecker.getInstance(HouseApplication.getContext()).lacksPermission(Manifest.permission.CAMERA)) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_CODE);
                        } else {
                            startActivity(new Intent(getActivity(), ScanActivity.class));
                        }
                        break;
                    case 3:
                        startActivity(new Intent(getActivity(), MyQRCodeActivity.class));
                        break;
                    case 4:
                        startActivity(new Intent(getActivity(), UserInfoActivity.class));
                        break;
                }
            }
        }));
        Log.e(TAG, isContent + "  initWeb: url loaded");
        // The first load. isContent decides between treating mUrl as an HTML body and as an
        // address, as in updataUrl.
        if (isContent) {
            shyWebview.loadDataWithBaseURL(null, mUrl, "text/html", "UTF-8", null);
        } else {
            shyWebview.loadUrl(mUrl);
        }
    }

    /**
     * Commits the task unless getState reports it already committed. roleType is the type from
     * onFinish: 309 closes the screen after success or when there was nothing to commit, while 209
     * stays on the page. Any server failure or exception closes the screen regardless.
     */
    private void commitUnFinishedTasks(final StudyTaskBean studyTask, final int roleType) {

        if (!studyTask.getState().getCommit()) {
            LogCat.e("--commitUnFinishedTasks-", "-----ShyCommonWebViewActivity-----");
            // The loading dialog is shown for the request and dismissed in each of the three
            // callbacks.
            final LoadingDialog dialog = LoadingDialog.Build(getContext());
            dialog.show();
            StudyTaskImpl.commitUnFinishedTasks(studyTask.getId(), new YRequestCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    dialog.dismiss();
                    // Success raises the static MyStudyTaskFragment.isSendUpdata flag, and shows
                    // the score toast only when the task carries a positive score.
                    MyStudyTaskFragment.isSendUpdata = true;
                    if (studyTask.getScore() > 0) {
                        LearningScoreToast.showText(getContext(), String.valueOf(studyTask.getScore()));
                    }
                    if (roleType == 309) {
                        getActivity().finish();
                    }

                }

                @Override
                public void onFailed(int errorCode, String message) {
                    dialog.dismiss();
                    getActivity().finish();
                }

                @Override
                public void onException(Throwable throwable) {
                    throwable.printStackTrace();
                    dialog.dismiss();
                    getActivity().finish();
                }
            });
        } else {
            if (roleType == 309) {
                getActivity().finish();
            }
        }
    }

    /**
     * Adds the user as a friend on the server first and then in IM through addFriendYxApi. The
     * static LoadingDialog shown here is closed by dismissDialog on each failure path and at the
     * end of the IM step.
     */
    private void addAddressBook(final String userid) {
        LoadingDialog.Build(getContext()).show();

        FriendsImpl.addFriend(userid, 2, "", 3, 2, new YRequestCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The server user id is turned into an IM account id by IMManager.getNimAccount
                // before the IM call.
                addFriendYxApi(IMManager.getNimAccount(userid));
            }

            @Override
            public void onFailed(int i, String s) {
                LoadingDialog.dismissDialog();
                WToast.showText(HouseApplication.getContext(), s);
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
                LoadingDialog.dismissDialog();
            }
        });

    }

    /**
     * Routes a lesson by its jump type. 1 and 5 open chats by serial number, 2 an article, 3 and 6
     * a web lesson, 4 the reading screen, 7 a page with type 10, and 8 course details with
     * roleType; other types do nothing.
     */
    private void jumpStudy(DailyLessonList dailyLessonList, int roleType) {
        switch (dailyLessonList.getJumpType()) {
            case 1://聊天
                NewMessageChatActivity.startActivity(getContext(), dailyLessonList.getSerialNo(), 2);
                break;
            case 2:
                 Intent intent = new Intent(getContext(), ContentDetailsActivity.class);
        intent.putExtra("RecommendBean", new RecommendBean(dailyLessonList.getBusinessId(),1));
        getContext().startActivity(intent);
                break;
            case 3://web
                // Example: getUrl "U", id 5, plan 7 and roleType 2 give
                // "U?lessonId=5&planId=7&token=<token>&value=2".
                String url = dailyLessonList.getUrl() + "?lessonId=" + dailyLessonList.getId() + "&planId=" + dailyLessonList.getStudyPlanId() + "&token=" + ToKenUtil.getToken() + "&value=" + roleType;
                FillFragmentActivity.startActivity(getContext(), url);
                break;
            case 4://朗读
                Intent intent1 = new Intent(getContext(), com.renreto.consciencehouse.activity.study.ReadCourseAcivity.class);
                intent1.putExtra("ReadTextIndex", dailyLessonList.getRemark());
                intent1.putExtra("ReadTextTitle", dailyLessonList.getName());
                getContext().startActivity(intent1);
                break;
            case 5:
                NewMessageChatActivity.startActivity(getContext(), dailyLessonList.getSerialNo());
                break;
            case 6:
                String url1 = dailyLessonList.getUrl() + "?lessonId=" + dailyLessonList.getId() + "&planId=" + dailyLessonList.getStudyPlanId() + "&token=" + ToKenUtil.getToken() + "&value=" + roleType;
                FillFragmentActivity.startActivity(getContext(), url1);
                break;
            case 7:
                FillFragmentActivity.startActivity(getContext(),dailyLessonList.getName(),dailyLessonList.getRemark(),10);
                break;
            case 8:
               CourseDetailsActivity.startActivity(getContext(),dailyLessonList.getBusinessId(),roleType);

                break;
        };
    }
    /**
     * Adds the IM friend and closes the static loading dialog on every outcome; a failure also
     * shows the IM error text for its code.
     */
    private void addFriendYxApi(String nimAccount) {


        IMManager.addFriend(nimAccount, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                LoadingDialog.dismissDialog();
            }

            @Override
            public void onFailed(int code) {
                LoadingDialog.dismissDialog();
                WToast.showText(HouseApplication.getContext(), IMManager.getMsgByCode(code));
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                LoadingDialog.dismissDialog();
            }
        });
    }

    /**
     * Removes the friend on the server and then, only after that succeeds, in IM. An IM failure
     * shows the message for its code, while the server side stays removed.
     */
    private void deleteFriend(final String userid) {
        FriendsImpl.deleteFriend(userid, new YRequestCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                IMManager.deleteFriend(IMManager.getNimAccount(userid), new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {

                    }

                    @Override
                    public void onFailed(int code) {
                        WToast.showText(HouseApplication.getContext(), IMManager.getMsgByCode(code));
                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
            }

            @Override
            public void onFailed(int i, String s) {
                WToast.showText(HouseApplication.getContext(), s);
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Starts ShyCommonWebViewActivity from the application context, which is not an activity, so
     * FLAG_ACTIVITY_NEW_TASK is needed for startActivity to accept it.
     */
    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(HouseApplication.getContext(), ShyCommonWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        HouseApplication.getContext().startActivity(intent);
    }

    /**
     * Sends payment deep links out of the web view, serves registered local files, shows the error
     * panel when the main page fails, and sets titles after a load.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.e(TAG, "shouldOverrideUrlLoading: => " + request.getUrl().toString());
            if (request.getUrl().toString().startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(request.getUrl().toString()));
                startActivity(intent);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            FileInputStream fis = null;
            if (url.contains("http://androidimg")) {
                String filePath = url.replace("http://androidimg", "");
                File file = new File(filePath.trim());
                if (!isSharedFile(filePath)) {
                    return super.shouldInterceptRequest(view, request);
                }
                try {
                    fis = new FileInputStream(file);
                    // The open stream is returned for WebView to read. If the file is missing, the
                    // exception is logged and the audio check and default handling follow.
                    return new WebResourceResponse("image/jpg", "UTF-8", fis);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // The same scheme for recorded audio, served as audio/aac.
            if (url.contains("http://androidaudio")) {
                String filePath = url.replace("http://androidaudio", "");
                File file = new File(filePath.trim());
                if (!isSharedFile(filePath)) {
                    return super.shouldInterceptRequest(view, request);
                }
                try {
                    fis = new FileInputStream(file);
                    return new WebResourceResponse("audio/aac", "UTF-8", fis);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only a failure of the page's own address shows the error panel and hides the web
            // view; failing images, scripts or other subresources leave the page visible.
            // onPageStarted shows the view again on the next load.
            if (TextUtil.equals(request.getUrl().toString(), mUrl)) {
                netErrorLl.setVisibility(View.VISIBLE);
                shyWebview.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // On these three page families the page's share is closed through appCloseShare, and
            // the title is left alone. Otherwise the document title fills the bar only when
            // setActivityTitle has not set mTitle.
            if (url.startsWith(UrlConstant.URL_GREAT_LEARN_DETAILS) || url.startsWith(UrlConstant.URL_COURSE_MANAGE) || url.startsWith(UrlConstant.URL_CURRICULUM_LIST)) {
                shyWebview.runJs("appCloseShare");
            } else if (TextUtil.isNotEmpty(mTitle)) {

            } else if (TextUtil.isEmpty(mTitle) && TextUtil.isNotEmpty(shyWebview.getTitle())) {
                BaseActivity fragmentActivity = (BaseActivity) getActivity();
                // Course details and both chat hosts keep their own titles, and the learn-center,
                // course-list and agreement pages do not take the document title either.
                if (fragmentActivity instanceof CourseDetailsActivity || fragmentActivity instanceof NewMessageChatActivity || fragmentActivity instanceof TeacherMessageChatActivity) {
                    return;
                } else {
                    if (mUrl.startsWith(UrlConstant.URL_SQUARE_LEARN_CENTER) || mUrl.contains("/course-list?id") || mUrl.contains("/agreement")) {

                    } else {
                        fragmentActivity.setTitle(shyWebview.getTitle());
                    }
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Undoes the hiding done by onReceivedError as soon as any new page begins.
            shyWebview.setVisibility(View.VISIBLE);
        }


    }


    /**
     * Handed to SocialShareManager with every share; set through setCallback, and it may be null.
     */
    public interface SharedCallback {
        void onSuccess();
    }

    /**
     * typeFriend becomes wxSceneSession: wxShareToFriend passes 0 and wxShareToTime passes 1. A
     * null ShareBean does nothing.
     */
    private void shareToWeChatFriends(ShareBean share, int typeFriend) {

        if (share == null) {
            return;
        }
        Resources res = getResources();
        WebShareBean wb = new WebShareBean();
        wb.title = share.getTitle();
        wb.desc = share.getContent();
        wb.wxSceneSession = typeFriend;
        wb.url = share.getUrl();
        wb.avatar = share.getAvatar();
        LogCat.e(TAG, wb.title + "----shareToWeChatFriends----" + wb.avatar);
        SocialShareManager.getInstance().shareWebToWeChatInternal(res, wb, mCallback);

    }

    private void shareToWeChatTimeLine(ShareBean share) {

        if (share == null) {
            return;
        }
        Resources res = getResources();
        WebShareBean wb = new WebShareBean();
        wb.title = share.getTitle();
        wb.desc = share.getContent();
        wb.wxSceneSession = 1;
        wb.url = share.getUrl();
        SocialShareManager.getInstance().shareWebToWeChatInternal(res, wb, mCallback);

    }

    /**
     * Builds the picker request from choosePictureParams. Multiple selection excludes crop, and
     * crop adds aspect ratios only when they are nonzero. Without params, multiple, crop and
     * camera are all requested. The request code is 4000, and onActivityResult reacts to result
     * code 4000.
     */
    private void openChoosePictureActivity() {
        Intent intent = new Intent(getContext(), ChoosePictureActivity.class);

        if (choosePictureParams != null) {
            if (choosePictureParams.isMultiple) {
                intent.putExtra("is_multiple", true);
            } else {
                intent.putExtra("is_multiple", false);
                if (choosePictureParams.isCrop) {
                    intent.putExtra("is_crop", true);
                    if (choosePictureParams.aspectRatioX != 0) {
                        intent.putExtra("aspectRatioX", choosePictureParams.aspectRatioX);
                    }
                    if (choosePictureParams.aspectRatioY != 0) {
                        intent.putExtra("aspectRatioY", choosePictureParams.aspectRatioY);
                    }
                }
            }
            if (choosePictureParams.isCamera) {
                intent.putExtra("is_camera", true);
            }
        } else {
            intent.putExtra("is_multiple", true);
            intent.putExtra("is_crop", true);
            intent.putExtra("is_camera", true);
        }
        startActivityForResult(intent, 4000);
    }
    /**
     * Each request code resumes the action that asked for it: 101 opens the picker, 102 starts
     * recording or sends "2" to the page on refusal, and 100 opens the scanner. Only the first
     * permission's grant result is checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == REQUEST_READ_EXTERNAL_STORAGE_CODE){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openChoosePictureActivity();
            } else {
                WToast.showText(HouseApplication.getContext(),getResources().getString(R.string.open_authorized_write_storage_permission));
            }
        } else if(requestCode == REQUEST_AUDIO_RECORD_CODE){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRecord();
            }else {
                WToast.showText(HouseApplication.getContext(), "请打开录音权限");
                shyWebview.runJs(startAudioCallBack, "2");
            }
        } else if(requestCode == REQUEST_CAMERA_CODE){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(getActivity(), ScanActivity.class));
            } else {
                WToast.showText(HouseApplication.getContext(), getResources().getString(R.string.open_authorized_camera_permission));
            }
        }
    }

    /**
     * These request codes must stay distinct, since onRequestPermissionsResult dispatches on them.
     */
    private final int REQUEST_CAMERA_CODE = 100;
    private ArrayList<ShyWebview.WebParamData> recordWebParams = new ArrayList<>();
    private final int REQUEST_READ_EXTERNAL_STORAGE_CODE = 101;
    private final int REQUEST_AUDIO_RECORD_CODE = 102;
    private AudioRecorder audioRecorder;

    /**
     * Each start builds a new AudioRecorder with AAC output and the value 120 as its limit,
     * replacing any previous recorder. It reports to the page through two callbacks: "1" to
     * startAudioCallBack on start, and the file path to audioCallBack on success.
     */
    private void startRecord() {
        IAudioRecordFileCallback fileCallback = new IAudioRecordFileCallback() {
            @Override
            public void onRecordReady() {
                Log.e("uillian", "onRecordReady()");
            }

            @Override
            public void onRecordStart(File audioFile, RecordType recordType) {
                Log.e("uillian", "onRecordStart()");
                shyWebview.runJs(startAudioCallBack, "1");
            }

            @Override
            public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
                MediaPlayer mediaPlayer = null;
                try {
                    mediaPlayer = new MediaPlayer();
                    // The file is opened with MediaPlayer and prepared to read its duration. A
                    // prepare failure only logs the IOException, and the path is still sent.
                    mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                    mediaPlayer.prepare();
                    int seconds = mediaPlayer.getDuration();
                    mediaPlayer.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Log.e("uillian", "onRecordSuccess()" + audioFile.getPath());
                // Registered before the path reaches the page, so the page can then fetch it
                // through audioToBase64 or the androidaudio pseudo-URL.
                addSharedFile(audioFile.getPath());
                shyWebview.runJs(audioCallBack, audioFile.getPath());
            }

            @Override
            public void onRecordFail() {
                Log.e("uillian", "onRecordFail()");
            }

            @Override
            public void onRecordCancel() {
                Log.e("uillian", "onRecordCancel()");
            }

            @Override
            public void onRecordReachedMaxTime(int maxTime) {
                Log.e("uillian", "onRecordReachedMaxTime()");
            }

            // 录音达到最大时长，带录音文件
            @Override
            public void onRecordReachedMaxTimeWithFile(File audioFile) throws IOException {
                MediaPlayer mediaPlayer = null;
                // Here an IOException from setDataSource or prepare propagates to the recorder
                // through the throws clause, and no path is sent to the page.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                mediaPlayer.prepare();
                int seconds = mediaPlayer.getDuration();
                mediaPlayer.release();
                Log.e("uillian", "onRecordReachedMaxTimeWithFile()");
            }
        };

        audioRecorder = new AudioRecorder(getContext(), RecordType.AAC, 120, fileCallback);
        audioRecorder.startRecord();
    }

    private String audioCallBack,startAudioCallBack;

    /**
     * Does nothing when startRecord never ran. The callback name is stored right after
     * completeRecord, and onRecordSuccess reads audioCallBack, so the name has to be in place by
     * the time the recorder reports success.
     */
    private void stopRecord(String callback) {
        if (audioRecorder != null) {
            Log.e(TAG, "结束录音进来了");
            audioRecorder.completeRecord(false);
            audioCallBack = callback;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker reply is recognised by result code 4000 rather than by request code, and it
        // is ignored when data is null.
        if (resultCode == 4000) {
            if (data != null) {
                if (choosePictureParams != null) {
                    if (choosePictureParams.isMultiple) {
                        ArrayList<String> files = data.getStringArrayListExtra("files");
                        addSharedFiles(files);
                        StringBuilder stringBuilder = new StringBuilder();
                        if (files != null) {
                            // Paths are registered in sharedFilePaths first, then joined with
                            // commas: ["a","b","c"] gives "a,b,c", a single path stays as it is,
                            // and a missing list gives "".
                            for (int i = 0; i < files.size(); i++) {
                                if (i == 0) {
                                    stringBuilder.append(files.get(0));
                                } else {
                                    stringBuilder.append(",");
                                    stringBuilder.append(files.get(i));
                                }

                            }
                        }
                        shyWebview.runJs(picCallback, stringBuilder.toString());
                    } else {
                        // Single mode reads one "file" extra, registers it, and passes it on as it
                        // is.
                        String file = data.getStringExtra("file");
                        addSharedFile(file);
                        shyWebview.runJs(picCallback, file);
                    }
                } else {
                    ArrayList<String> files = data.getStringArrayListExtra("files");
                    addSharedFiles(files);
                    StringBuilder stringBuilder = new StringBuilder();
                    if (files != null) {
                        for (int i = 0; i < files.size(); i++) {
                            if (i == 0) {
                                stringBuilder.append(files.get(0));
                            } else {
                                stringBuilder.append(",");
                                stringBuilder.append(files.get(i));
                            }

                        }
                    }
                    shyWebview.runJs(picCallback, stringBuilder.toString());
                }
                // Cleared so the next getPicture call, which sets no params, uses the all-options
                // default.
                choosePictureParams = null;
            }
        }
        // The friend picker returns the chosen FriendBean as "member"; its id and alias go to the
        // page as a JSON object.
        if (requestCode == 400 && data != null) {
            FriendBean friendBean = (FriendBean) data.getSerializableExtra("member");
            HashMap hashMap = new HashMap<>();
            hashMap.put("userId", friendBean.getFriendId());
            hashMap.put("userName", FriendBean.getFriendAlias(friendBean));
            shyWebview.runJs(atFriendsCallBack, new Gson().toJson(hashMap, Map.class));

        }
        // Matches the stored request against both codes. On a match the returned
        // "activityForResult" string goes to callBack and the params are cleared, so each request
        // is answered at most once.
        if (startWebViewForResultParams != null) {
            if (startWebViewForResultParams.requestCode == requestCode && startWebViewForResultParams.resultCode == resultCode) {
                String activityForResult = data.getStringExtra("activityForResult");
                shyWebview.runJs(startWebViewForResultParams.callBack, activityForResult);
                startWebViewForResultParams = null;
            }
        }
    }

    /**
     * Gives the host direct access to the injected web view.
     */
    public ShyWebview getShyWebView() {
        return shyWebview;
    }

    /**
     * Dispatches page jump requests by type code, with obj as the target id or address. An empty
     * obj does nothing, and 226 and 227 do nothing in either case.
     */
    private void jumpViewType(int type, String obj, int postion) {
        switch (type) {
            case 220://JumpPersonal 跳转到个人主页
                if (TextUtil.isNotEmpty(obj)) {
                    Intent intent = new Intent(getContext(), FillFragmentActivity.class);
                    intent.putExtra("FragmentType", 3);
                    intent.putExtra("FragmentTitle", "个人中心");
                    // removeNimAccount converts obj from its IM account form before it is passed
                    // as userid.
                    intent.putExtra("userid", IMManager.removeNimAccount(obj));
                    startActivity(intent);
                }
                break;
            case 221://JumpGroup  跳转到群详情
                if (TextUtil.isNotEmpty(obj)) {
                    JoinGroupActivity.startActivity(getContext(), obj);
                }
                break;
            case 222://JumpCourse 跳转到课程
                if (TextUtil.isNotEmpty(obj)) {
                    CourseChapterActivity.startActivity(getContext(), obj);
                    // From the audio player, isHasOverlayWindow is called on the player and then
                    // the player closes, leaving the chapter screen in front.
                    if (getActivity() instanceof AudioPlayerActivity) {
                        ((AudioPlayerActivity) getActivity()).isHasOverlayWindow();
                        getActivity().finish();
                    }

                }
                break;
            case 223://JumpCoursePage 跳转到某个课程的某一课
                if (TextUtil.isNotEmpty(obj)) {
                    // "course,extra" sends only the part before the first comma to course details
                    // with postion; a plain id opens the chapter list instead.
                    if (obj.contains(",")) {
                        String[] split = obj.split(",");
                        CourseDetailsActivity.startActivity(getContext(), split[0], postion);
                    } else {
                        CourseChapterActivity.startActivity(getContext(), obj, postion);
                    }


                }
                break;
            case 224://JumpSumCourse 跳转到总课程
                if (TextUtil.isNotEmpty(obj)) {
                    Intent intent = new Intent(mContext, FillFragmentActivity.class);
                    // Example: obj "12" gives URL_SQUARE_LEARN_ITEMINFO + "12&Authorization=" +
                    // token, opened as page type 5.
                    intent.putExtra("url", UrlConstant.URL_SQUARE_LEARN_ITEMINFO + obj + "&Authorization=" + ToKenUtil.getToken());
                    intent.putExtra("FragmentType", 5);
                    mContext.startActivity(intent);
                }
                break;
            case 225://JumpArticle  跳转到文章
                if (TextUtil.isNotEmpty(obj)) {
                    Intent intent = new Intent(mContext, ContentDetailsActivity.class);
                    intent.putExtra("RecommendBean", new RecommendBean(obj,1));
                    startActivity(intent);
                }
                break;
            case 226:
                if (TextUtil.isNotEmpty(obj)) {

                }
                break;
            case 227:
                if (TextUtil.isNotEmpty(obj)) {

                }
                break;
            case 228://跳转到考试页面
                if (TextUtil.isNotEmpty(obj)) {
                    // From course details the back handling runs first. If a course is playing and
                    // showPlayerView returns true, the jump is dropped. Otherwise the exam opens
                    // as page type 12, COURSE_JUMP_SUECCSS is broadcast and course details closes.
                    if (getActivity() instanceof CourseDetailsActivity) {
                        ((CourseDetailsActivity) getActivity()).setBack();
                        if (((CourseDetailsActivity) getActivity()).isPlaying() && ((CourseDetailsActivity) getActivity()).showPlayerView()) {
                            return;
                        }
                        FillFragmentActivity.startActivity(getContext(), obj, 12);
                        PropertyObservable.getInstance().fireEvent(EventID.COURSE_JUMP_SUECCSS, null, null,0);
                        getActivity().finish();
                    } else {
                        FillFragmentActivity.startActivity(getContext(), obj, 12);
                    }
                }
                break;
            case 230://跳转到视频页面
                if (TextUtil.isNotEmpty(obj)) {
                    Intent intent = new Intent(mContext, ContentDetailsActivity.class);
                    // The same details screen as case 225, with RecommendBean kind 2 instead of 1.
                    intent.putExtra("RecommendBean", new RecommendBean(obj,2));
                    startActivity(intent);
                }
                break;
        }

    }

    /**
     * Returns true when overlays may be drawn or the system is older than Android M; otherwise it
     * shows a dialog and returns false. Confirming opens the overlay settings for this package.
     * Declining stops the IjkVideoView instance and, when isFinish is true, closes the activity.
     */
    private boolean isHasOverlayWindow(final boolean isFinish) {

        boolean ishas = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !Settings.canDrawOverlays(HouseApplication.getContext()))) {
            ishas = false;
            final IjkVideoView ijkVideoView = IjkVideoView.getInstance(HouseApplication.getContext());
            CommomDialog dialog = new CommomDialog(getContext(), "授权后可在其他页面以悬浮窗方式继续观看音视频节目", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.parse("package:" + HouseApplication.getContext().getPackageName()));
                        getContext().startActivity(intent);
                    } else {
                        if (ijkVideoView != null) {
                            ijkVideoView.stopPlayback();
                        }
                        if (isFinish) {
                            getActivity().finish();
                        }
                    }
                }
            }).setTitle("\"四合院\"想访问您的显示悬浮窗").setNegativeButton("不允许").setPositiveButton("好");
            dialog.show();
        }
        return ishas;
    }

    /**
     * Receives the PropertyObservable events that init subscribed to, on the URL-specific basis
     * chosen there.
     */
    @Override
    public void updateView(EventID eventID, ShyWebview.WebParamData webParamData, Collection<? extends ShyWebview.WebParamData> datas, Object... updateData) {
        LogCat.e(TAG, "-----updateView-----");
        if (eventID == EventID.JUMP_SQUARE_TAB) {
            // Example: tab 2 loads URL_SQUARE_LEARN + token + "&userId=" + id + "&tab=2" and keeps
            // it as mUrl, so a later refresh stays on that tab.
            mUrl = UrlConstant.URL_SQUARE_LEARN + ToKenUtil.getToken() + "&userId=" + UserInfoManager.getUserID() + "&tab=" + webParamData.tab;
            shyWebview.loadUrl(mUrl);
        } else if (eventID == EventID.GROUP_WRITE_EXPERIENCE_SUECCSS) {
            shyWebview.reload();
        } else if (eventID == EventID.JOIN_PLAN_SUECCESS) {
            // The first extra value is the callback name sent by updateStudy or joinStudy; a null
            // name is skipped.
            if (updateData != null && updateData.length > 0) {
                String callBack = (String) updateData[0];

                if (callBack != null) {
                    LogCat.e(TAG, "-----updateView---11--" + callBack);
                    shyWebview.runJs(callBack);
                }
            }

        } else if (eventID == EventID.HOME_UPDATE_SUECCSS) {
            // The check limits the call to fragments whose mUrl holds the great-learn address.
            if (TextUtil.isNotEmpty(mUrl) && mUrl.contains(UrlConstant.URL_GREAT_LEARN)) {
                shyWebview.runJs("initStudyData");
            }
        } else if (eventID == EventID.ANDROID_NEW_MSG) {
            // Answers the callback saved by getNewMsg: "1" when IM reports any unread message, "0"
            // otherwise.
            if (mUnReadCallBack != null) {
                shyWebview.runJs(mUnReadCallBack, IMManager.getTotalUnreadCount() > 0 ? "1" : "0");
            }
        }
    }

    private String mUnReadCallBack;
    /**
     * Both the Handler message code and the timeout in milliseconds for appGoBack.
     */
    private final int BACK_CLICK_OUT_TIME = 300;
    private boolean isUpdataFans = false;
    private String atFriendsCallBack;

    /**
     * Fetches course status for one month string and, on success, fills and shows
     * studyCalendarDialog. The prev and next arrows call back into this method with the new month,
     * so every month change is a fresh request that refreshes the same dialog. Nothing is shown if
     * the list is null or the dialog was never created.
     */
    private void getCourseListStatus(final String time) {
        StudyPlanImpl.getCourseListStatus(time, null, new YRequestCallback<List<CourseListStatus>>() {

            @Override
            public void onSuccess(List<CourseListStatus> courseListStatuses) {
                if (courseListStatuses != null && studyCalendarDialog != null) {

                    dataList.clear();
                    dataList = getHasCourseDays(time, courseListStatuses);
                    Log.d(TAG, "dataList = " + dataList);
                    studyCalendarDialog.setSelectData(selectData);
                    studyCalendarDialog.setData(dataList);
                    studyCalendarDialog.setFinishedDatas(getCourseFinishedDays(time, courseListStatuses)).show();

                    studyCalendarDialog.setPrevOrNextOnClickListener(new CalendarView.PrevOrNextOnClickListener() {
                        @Override
                        public void onPrev(Date date) {
                            getCourseListStatus(TimeUtil.getMonthTime(date));
                        }

                        @Override
                        public void onNext(Date date) {
                            getCourseListStatus(TimeUtil.getMonthTime(date));
                        }
                    });
                    studyCalendarDialog.setItemOnClickListener(new CalendarView.ItemOnClickListener() {
                        @Override
                        public void onClick(Date date) {
                            // A null date or a tap on the already selected day does nothing. A new
                            // day is stored, sent to the page through mDateCallBack in
                            // TimeUtil.getTime form, and the dialog closes.
                            if (date == null) {
                                return;
                            }
                            if (selectData != null && TimeUtil.getTime(selectData).equals(TimeUtil.getTime(date))) {
                                return;
                            }
                            LogCat.e(TAG, (mDateCallBack == null) + "--mDateCallBack----" + TimeUtil.getTime(date));
                            selectData = date;
                            if (mDateCallBack != null) {
                                shyWebview.runJs(mDateCallBack, TimeUtil.getTime(date));
                            }

                            studyCalendarDialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                WToast.showText(HouseApplication.getContext(), message);
            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    //获取有课程的日期
    private ArrayList<String> getHasCourseDays(String time, List<CourseListStatus> courseListStatuses) {
        // Keeps the days whose getIsExistCourse is 1 and prefixes each with the month string:
        // month "M" and day "D" give "M-D".
        ArrayList<String> arrayList = new ArrayList<>();
        for (CourseListStatus courseListStatus : courseListStatuses) {
            if (courseListStatus.getIsExistCourse() == 1) {
                arrayList.add(time + "-" + courseListStatus.getStudyDateStr());
            }
        }
        return arrayList;
    }

    //获取已修课程的日期
    private ArrayList<String> getCourseFinishedDays(String time, List<CourseListStatus> courseListStatuses) {
        // Same format as getHasCourseDays, but keeps the days whose status is 1; the dialog
        // receives them through setFinishedDatas.
        ArrayList<String> arrayList = new ArrayList<>();
        for (CourseListStatus courseListStatus : courseListStatuses) {
            if (courseListStatus.getStatus() == 1) {
                arrayList.add(time + "-" + courseListStatus.getStudyDateStr());
            }
        }
        return arrayList;
    }


    /**
     * Destroys the web view and stops event delivery as soon as the views go away; onDestroy later
     * calls destroy on the view again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        shyWebview.destroy();
        PropertyObservable.getInstance().removeListener(this);
    }

    /**
     * Runs the appGoBack timeout. The no-argument Handler binds to the Looper of the thread that
     * constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == BACK_CLICK_OUT_TIME) {
                LogCat.e(WebViewFragment.this.TAG, "--appGoBack----Handler---" + isOutTime);
                // Still true means the page never answered appGoBack within the delay, so the
                // activity is closed here.
                if (isOutTime) {
                    isOutTime = false;
                    getActivity().finish();
                }
            }
        }
    };

    /**
     * Marks the user as VIP, reloads the member page with the mobile number, token and opened=1,
     * and shows the success dialog, whose button only closes it.
     */
    @Override
    public void paySuccess() {
        UserInfoManager.setVIP(true);

        if (shyWebview != null && UserInfoManager.isVIP()) {
            shyWebview.loadUrl(UrlConstant.getWebUrl() + "member?tel=" + UserInfoManager.getUserInfo().getMobile() + "&opened=1&token=" + ToKenUtil.getToken());
        }


        CommomDialog dialog = new CommomDialog(getActivity(), "欢迎成为四合院VIP会员您可以畅享会员专属课程啦", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {

            }
        }).hideNegative(true).setContentStyle(ContextCompat.getColor(getActivity(), R.color.color_888888), 15,false).setTitle("支付成功").setPositiveButton("知道了");
        dialog.show();
    }

    @Override
    public void payFail(int type, String s) {
        // The member page is reloaded only when the user is already VIP. The failure dialog is
        // shown in every case, and s is logged.
        if (shyWebview != null && UserInfoManager.isVIP()) {
            shyWebview.loadUrl(UrlConstant.getWebUrl() + "member?tel=" + UserInfoManager.getUserInfo().getMobile() + "&opened=1&token=" + ToKenUtil.getToken());
        }
        CommomDialog dialog = new CommomDialog(getActivity(), "未收到您支付成功的信息，如有疑问，请咨询热线400-000-0000", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
            }
        }).hideNegative(true).setTitle("支付失败").setContentStyle(ContextCompat.getColor(getActivity(), R.color.color_888888), 15,false).setPositiveButton("知道了");
        dialog.show();


        Log.e(TAG, "payFail: => " + s);
    }

    /**
     * The page's showBottom bridge call with type 1 reaches onShowBottom.
     */
    public interface ShowOrHideBottomListener {
        void onShowBottom();

        void onHideBottom();
    }
}
