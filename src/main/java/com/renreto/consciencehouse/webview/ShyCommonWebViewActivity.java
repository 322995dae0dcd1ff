/*
 * Hosts a ShyWebview that loads the url passed in the launching intent and answers calls from the
 * page through a JSMethod listener: title-bar setup, task completion, picture picking, reading
 * files as Base64, and sharing. Picture picking spans several calls. getPicture stores
 * picCallback, the picker's paths are added to pickedFiles and passed back to that JS function,
 * and toBase64 later accepts only those paths. The hardware back key asks the page to run
 * appGoBack and closes the activity if no reply arrives within 300 ms. Share calls fill the shared
 * mShareBean before a share helper sends it.
 */
package com.renreto.consciencehouse.webview;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;

import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.base.BaseWebViewActivity;
import com.renreto.consciencehouse.activity.message.ChoosePictureActivity;
import com.renreto.consciencehouse.activity.message.RecentContactActivity;
import com.renreto.consciencehouse.bean.ShareBean;
import com.renreto.consciencehouse.bean.message.model.MsgExt;
import com.renreto.consciencehouse.bean.studytask.StudyTaskImpl;
import com.renreto.consciencehouse.bean.studytask.model.StudyTaskBean;
import com.renreto.consciencehouse.bean.user.model.UserInfoBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.fragment.MyStudyTaskFragment;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.PermissionsChecker;
import com.renreto.consciencehouse.utils.wechat.SocialShareManager;
import com.renreto.consciencehouse.utils.wechat.WebShareBean;
import com.renreto.consciencehouse.view.common.LoadingDialog;
import com.renreto.consciencehouse.widget.WToast;
import com.renreto.consciencehouse.widget.dialog.LearningScoreToast;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import retrofit.callback.YRequestCallback;

public class ShyCommonWebViewActivity extends BaseWebViewActivity {

    @Bind(R.id.shy_common_web_view)
    ShyWebview shyWebview;
    /**
     * Page loaded at start and reloaded from the error view; it is read from the intent extras in
     * onCreate and is null if none were given.
     */
    private String url;
    /**
     * Name of the page's JS function that receives the comma-joined picked paths; getPicture sets
     * it and onActivityResult uses it.
     */
    private String picCallback;
    private final int REQUEST_READ_EXTERNAL_STORAGE_CODE = 101;
    /**
     * appGoBack sends the literal 300 as both the message code and the delay, and handleMessage
     * matches the code against this value.
     */
    private final int BACK_CLICK_OUT_TIME = 300;

    /**
     * Task tied to this page when it is launched through the study-task startActivity overload;
     * otherwise it is null, and onFinish then just closes the page.
     */
    private StudyTaskBean mStudyTaskBean;
    /**
     * True from the moment appGoBack asks the page to handle back until the page's reply arrives;
     * the handler closes the activity if it is still true.
     */
    private boolean isOutTime;
    private ArrayList<ShyWebview.WebParamData> recordWebParams = new ArrayList<>();
    private ShareBean mShareBean;
    /**
     * Paths returned by the picture picker; toBase64 reads only files in this set, so the page
     * cannot have other local paths encoded.
     */
    private final Set<String> pickedFiles = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // Reading through getExtras() throws when the intent has no extras at all; the
            // fallback then reads url with getStringExtra, which yields null, so the page starts
            // with no address.
            try {
                mStudyTaskBean = (StudyTaskBean) getIntent().getExtras().getSerializable("studyTaskBean");
                getIntent().getExtras().getBoolean("isHasTitle", false);
                getIntent().getExtras().getBoolean("isHasNoTitle", false);
                url = getIntent().getExtras().getString("url");
            } catch (Exception e) {
                getIntent().getBooleanExtra("isHasTitle", false);
                getIntent().getBooleanExtra("isHasNoTitle", false);
                url = getIntent().getStringExtra("url");
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shy_common_web_view);
        mShareBean = new ShareBean();
        // initWeb dereferences shyWebview and loads url at once, so it has to run after the layout
        // is set and the extras are read.
        initWeb();
    }

    private void initWeb() {

        // 设置下载监听
        shyWebview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                LogCat.e(TAG, url + "========>onDownloadStart---" + mimetype);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setAllowedOverMetered(false);
                request.setVisibleInDownloadsUi(false);
                request.setAllowedOverRoaming(true);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                // The file name is guessed from the URL, the Content-Disposition header and the
                // MIME type.
                String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                dm.enqueue(request);
            }
        });

        shyWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each page load whose URL starts with one of these three prefixes, the
                // page's appCloseShare function is run; other pages are left alone.
                if (url.startsWith(UrlConstant.URL_GREAT_LEARN_DETAILS)
                        || url.startsWith(UrlConstant.URL_COURSE_MANAGE)
                        || url.startsWith(UrlConstant.URL_CURRICULUM_LIST)) {
                    shyWebview.runJs("appCloseShare");
                }
            }
        });

        shyWebview.commonJS(new JSMethod(new OnJsInvokeListener() {
            @Override
            public void onTitle(final ShyWebview.WebParamData params) {
                // The title bar is rebuilt from what the page sends. Back-text clicks go through
                // appGoBack so the page handles back first. The right button runs the page's
                // callback, or is cleared when btnText is empty.
                ShyCommonWebViewActivity.this.setTitle(params.title);
                ShyCommonWebViewActivity.this.setBackText(params.backText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appGoBack();
                    }
                });
                if (TextUtil.isNotEmpty(params.btnText)) {
                    ShyCommonWebViewActivity.this.setBackRightBtn(params.btnText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shyWebview.runJs(params.callBack);
                        }
                    });
                } else {
                    ShyCommonWebViewActivity.this.setBackRightBtn("", null);
                }
            }

            @Override
            public void onFinish(int score) {
                // Only scores 209 and 309, with a task present, lead to a commit. For example, 209
                // commits and keeps the page open on success, and 309 commits then closes. A score
                // of 100, or 209 without a task, closes at once.
                if (mStudyTaskBean != null && (score == 209 || score == 309)) {
                    // 提交这个学习任务
                    commitUnFinishedTasks(mStudyTaskBean, score);
                } else {
                    finish();
                }

            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void getPicture(String is_camera, String callback) {
                // The picker opens right away when read access is already granted; otherwise
                // onRequestPermissionsResult opens it once the permission request returns.
                if (!PermissionsChecker.getInstance(HouseApplication.getContext()).lacksPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    openChoosePictureActivity();
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL_STORAGE_CODE);
                }
                // Stored after the picker is started, which still works because the picker's
                // result only arrives later in onActivityResult.
                picCallback = callback;
            }

            @Override
            public String toBase64(String url) {
                String result = "";
                String dataPrefix = "";
                FileInputStream fis = null;
                ByteArrayOutputStream bos = null;

                // Only paths the picker returned are read; a null or unknown path returns an empty
                // string without touching the file system.
                if (url == null || !pickedFiles.contains(url)) {
                    return result;
                }

                try {
                    // The extension is the text after the last dot of the last path segment. For
                    // example, "/x/y/photo.JPG" gives "JPG", which matches the JPEG prefix
                    // case-insensitively. A name with no dot yields the whole name, matches
                    // nothing, and leaves the prefix empty.
                    String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
                    String endWith = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
                    if ("jpg".equalsIgnoreCase(endWith) || "jpeg".equalsIgnoreCase(endWith)) {
                        dataPrefix = "data:image/jpeg;base64,";
                    } else if ("png".equalsIgnoreCase(endWith)) {
                        dataPrefix = "data:image/png;base64,";
                    } else if ("aac".equalsIgnoreCase(endWith)) {
                        dataPrefix = "data:audio/aac;base64,";
                    } else if ("mp3".equalsIgnoreCase(endWith)) {
                        dataPrefix = "data:audio/x-mpeg;base64,";
                    } else if ("wav".equalsIgnoreCase(endWith)) {
                        dataPrefix = "data:audio/x-wav;base64,";
                    } else if ("mp4".equalsIgnoreCase(endWith)) {
                        dataPrefix = "data:video/mpeg4;base64,";
                    }
                    File file = new File(url);
                    // The whole file is read into memory in 1024-byte chunks before encoding.
                    fis = new FileInputStream(file.getPath());
                    bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = fis.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fis != null) {
                            fis.close();
                        }
                        if (bos != null) {
                            bos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // bos stays null when the file cannot be opened, so the result stays empty;
                // otherwise the prefix is joined to the Base64 text, which the DEFAULT flag breaks
                // into lines.
                if (bos != null) {
                    result = dataPrefix + Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
                }

                return result;
            }

            @Override
            public void showLoading() {

            }

            @Override
            public void dismissLoading() {

            }

            @Override
            public void shareFriendGroup(String title, String msg, String img, String url) {
                // An empty message is replaced by a default invitation built around the current
                // user's name before the contact picker opens with the title, text, image and
                // link.
                if (TextUtil.isEmpty(msg)) {
                    UserInfoBean userInfo = UserInfoManager.getUserInfo();
                    String name = UserInfoBean.getUserName(userInfo);
                    msg = "我是" + name + ",正在学习中华文化，想邀请您一起学习。";
                }
                RecentContactActivity.startActivity(ShyCommonWebViewActivity.this, new MsgExt(title, msg, img, url), 997);
            }

            @Override
            public void wxShareToFriend(String msgData, String msgNotes, String typeUrl, String subClassNum) {
                // An empty msgNotes gets the same default invitation as in shareFriendGroup;
                // msgData becomes the share title and typeUrl the link.
                if (TextUtil.isEmpty(msgNotes)) {
                    UserInfoBean userInfo = UserInfoManager.getUserInfo();
                    String name = UserInfoBean.getUserName(userInfo);
                    msgNotes = "我是" + name + ",正在学习中华文化，想邀请您一起学习。";
                }
                mShareBean.setTitle(msgData);
                mShareBean.setContent(msgNotes);
                mShareBean.setUrl(typeUrl);
                shareToWeChatFriends();
            }

            @Override
            public void wxShareToTime(String msgNotes, String typeUrl, String subClassNum) {
                // Only title and url are set here, so the timeline share also sends whatever
                // content mShareBean still holds from an earlier friend share, or its initial
                // content.
                mShareBean.setTitle(msgNotes);
                mShareBean.setUrl(typeUrl);
                shareToWeChatTimeLine();
            }
        }));

        Log.e(TAG, "initWeb: url => " + url);
        shyWebview.loadUrl(url);
        // Toolbar back steps back through the web history and closes the activity only on the
        // first page, unlike the hardware back key, which goes through appGoBack.
        setBackOnClickListener(new BaseActivity.backOnClickListener() {
            @Override
            public void onBackOnClick() {
                if (shyWebview.canGoBack()) {
                    shyWebview.goBack();
                } else {
                    finish();
                }
            }
        });

        initWebView(shyWebview);


    }

    private void commitUnFinishedTasks(final StudyTaskBean studyTask, final int score) {

        // The task is committed only when its state is not yet committed, behind a loading dialog.
        // Success raises the MyStudyTaskFragment.isSendUpdata flag, shows the task's score when it
        // is above zero, and closes only for 309. A failure or an exception always closes.
        if (!studyTask.getState().getCommit()) {
            LogCat.e("--commitUnFinishedTasks-", "-----ShyCommonWebViewActivity-----");
            final LoadingDialog loadingDialog = LoadingDialog.Build(this);
            loadingDialog.show();
            // 更新这个任务的状态
            StudyTaskImpl.commitUnFinishedTasks(studyTask.getId(), new YRequestCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    loadingDialog.dismiss();
                    MyStudyTaskFragment.isSendUpdata = true;
                    if (studyTask.getScore() > 0) {
                        LearningScoreToast.showText(ShyCommonWebViewActivity.this, String.valueOf(studyTask.getScore()));
                    }
                    if (score == 309) {
                        finish();
                    }
                }

                @Override
                public void onFailed(int errno, String errmsg) {
                    loadingDialog.dismiss();
                    finish();
                }

                @Override
                public void onException(Throwable e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    finish();
                }
            });
        } else {
            // For a task that is already committed, nothing is sent and only 309 closes the page.
            if (score == 309) {
                finish();
            }
        }
    }


    /**
     * 返回上个页面
     */
    public synchronized void appGoBack() {
        // Asks the page's appGoBack to handle back and schedules message 300 after 300 ms. If the
        // page's reply clears isOutTime first, say at 120 ms, the handler does nothing; otherwise
        // the activity finishes at 300 ms. A null shyWebview makes this a no-op.
        if (shyWebview != null) {
            isOutTime = true;
            shyWebview.runJs("appGoBack", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    isOutTime = false;
                }
            });
            mHandler.sendEmptyMessageDelayed(300, 300);
        }
    }


    // 页面未在超时前回调 appGoBack 时，直接关闭页面
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == BACK_CLICK_OUT_TIME && isOutTime) {
                ShyCommonWebViewActivity.this.finish();
            }
        }
    };

    private void openChoosePictureActivity() {
        // Starts the picker with multi-select, camera and crop turned on; its answer comes back in
        // onActivityResult.
        Intent intent = new Intent(this, ChoosePictureActivity.class);
        intent.putExtra("is_multiple", true);
        intent.putExtra("is_camera", true);
        intent.putExtra("is_crop", true);
        startActivityForResult(intent, 4000);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request from getPicture is handled here. A grant opens the picker; a
        // denial, or an empty result when the dialog is interrupted, shows a toast asking for the
        // permission.
        if (requestCode == REQUEST_READ_EXTERNAL_STORAGE_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openChoosePictureActivity();
            } else {
                WToast.showText(HouseApplication.getContext(), getResources().getString(R.string.open_authorized_write_storage_permission));
            }
        }
    }

    private void initWebViewTitle() {
        final ShyWebview.WebParamData webParamData = recordWebParams.get(recordWebParams.size() - 1);
        if (webParamData != null) {
            this.setTitle(webParamData.title);
            if (TextUtil.isNotEmpty(webParamData.backText)) {
                this.setBackText(webParamData.backText);
            } else {
                this.setBackText("");
            }
            if (TextUtil.isNotEmpty(webParamData.btnText)) {
                this.setBackRightBtn(webParamData.btnText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shyWebview.runJs(webParamData.callBack);
                    }
                });
            } else {
                this.setBackRightBtn("", null);
            }
        }
    }

    @Override
    protected void onError(String s) {
        // The error view is shown only when the failing address equals the start url, not for
        // sub-pages or resources; tapping it reloads that url.
        if (TextUtil.equals(s, url)) {
            setDataErrorLayout(1);
            mDataErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shyWebview.loadUrl(url);
                }
            });
        }
    }

    @Override
    protected void onLoadStart() {

    }

    @Override
    protected void onLoadFinished() {

    }

    @Override
    protected void onLoadError(int statusCode) {

    }

    @Override
    protected void onLoadWebTitle(String title) {

    }

    @Override
    protected void onJumpToView(int type, String url) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker result is recognised by result code 4000 with non-null data; each path is
        // added to pickedFiles so toBase64 will accept it later.
        if (resultCode == 4000 && data != null) {
            ArrayList<String> files = data.getStringArrayListExtra("files");
            // Paths are joined with commas and passed as the argument to the page's picCallback;
            // for example, ["/a.jpg", "/b.png"] becomes "/a.jpg,/b.png".
            StringBuilder path = new StringBuilder();
            for (int i = 0; i < files.size(); i++) {
                pickedFiles.add(files.get(i));
                if (i == 0) {
                    path.append(files.get(0));
                } else {
                    path.append(",");
                    path.append(files.get(i));
                }

            }
            shyWebview.runJs(picCallback, path.toString());
        }
    }

    /**
     * 不自带标题跳转
     *
     * @param activity
     * @param url
     */
    public static void startActivity(Context activity, String url) {
        // Launched from the application context, which needs FLAG_ACTIVITY_NEW_TASK because it is
        // not an activity.
        Intent intent = new Intent(HouseApplication.getContext(), ShyCommonWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        HouseApplication.getContext().startActivity(intent);
    }

    /**
     * 自带标题跳转
     *
     * @param url
     */
    public static void startActivity(String url) {
        Intent intent = new Intent(HouseApplication.getContext(), ShyCommonWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isHasTitle", true);
        intent.putExtra("url", url);
        HouseApplication.getContext().startActivity(intent);
    }

    /**
     * 自定义标题跳转
     *
     * @param url
     */
    public static void startActivityNoTitle(String url) {
        Intent intent = new Intent(HouseApplication.getContext(), ShyCommonWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isHasNoTitle", true);
        intent.putExtra("url", url);
        HouseApplication.getContext().startActivity(intent);
    }

    /**
     * 携带学习任务跳转
     *
     * @param activity
     * @param url
     */
    public static void startActivity(Context activity, String url, StudyTaskBean studyTaskBean) {
        LogCat.e("---", "-----ShyCommonWebViewActivity-----");
        Intent intent = new Intent(HouseApplication.getContext(), ShyCommonWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // All extras, including the serialized task, go into one Bundle that onCreate reads back
        // through getExtras(). Unlike the other launchers, this one starts from the caller's
        // context, still with NEW_TASK.
        Bundle bundle = new Bundle();
        bundle.putSerializable("studyTaskBean", studyTaskBean);
        bundle.putString("url", url);
        bundle.putBoolean("isHasTitle", true);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back is always consumed and routed through appGoBack, so the page decides what
        // happens, and the 300 ms timeout closes the activity if the page does not answer.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            appGoBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 分享到微信好友
     */
    private void shareToWeChatFriends() {
        if (mShareBean == null) {
            return;
        }
        Resources res = getResources();
        WebShareBean webShareBean = new WebShareBean();
        webShareBean.title = mShareBean.getTitle();
        webShareBean.desc = mShareBean.getContent();
        // wxSceneSession 0 is the one field that differs from shareToWeChatTimeLine, which sends
        // 1; the null check guards mShareBean, which onCreate creates.
        webShareBean.wxSceneSession = 0;
        webShareBean.url = mShareBean.getUrl();
        SocialShareManager.getInstance().shareWebToWeChatInternal(res, webShareBean, null);
    }

    /**
     * 分享到微信朋友圈
     */
    private void shareToWeChatTimeLine() {
        if (mShareBean == null) {
            return;
        }
        Resources res = getResources();
        WebShareBean webShareBean = new WebShareBean();
        webShareBean.title = mShareBean.getTitle();
        webShareBean.desc = mShareBean.getContent();
        webShareBean.wxSceneSession = 1;
        webShareBean.url = mShareBean.getUrl();
        SocialShareManager.getInstance().shareWebToWeChatInternal(res, webShareBean, null);
    }
}
