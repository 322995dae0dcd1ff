/*
 * Runs a QR scanner screen: a SurfaceView shows the camera preview, a scan-line image slides down
 * its frame without end, and decoded text is routed to other screens. The camera opens only when
 * the activity is resumed and the preview surface exists. hasSurface tracks this between onResume
 * and the SurfaceHolder callbacks, and initCamera then opens the CameraManager driver and creates
 * a CaptureActivityHandler. handleDecode takes each decoded result, passes its text to scanResult
 * and asks the handler to restart the preview after one second. onPause stops the handler and
 * closes the driver, so the next resume builds both again.
 */
package com.renreto.consciencehouse.activity.message;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.ContentDetailsActivity;
import com.renreto.consciencehouse.activity.FillFragmentActivity;
import com.renreto.consciencehouse.activity.LiveActivity;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.activity.course.CourseChapterActivity;
import com.renreto.consciencehouse.activity.course.CourseDetailsActivity;
import com.renreto.consciencehouse.activity.study.JoinGroupActivity;
import com.renreto.consciencehouse.bean.RecommendBean;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.netlibrary.UrlConstant;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.UrlUtils;
import com.renreto.consciencehouse.widget.dialog.CommomDialog;
import com.elrolor.yunshllibrary.qrcode.camera.CameraManager;
import com.elrolor.yunshllibrary.qrcode.decoding.CaptureActivityHandler;
import com.elrolor.yunshllibrary.qrcode.decoding.InactivityTimer;
import com.elrolor.yunshllibrary.qrcode.view.ViewfinderView;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import retrofit.ToKenUtil;

public class ScanActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Owns the decode loop. It is null until initCamera succeeds and is set back to null in
     * onPause, so initCamera creates a new one after each resume.
     */
    private CaptureActivityHandler handler;
    /**
     * True while the preview surface exists. surfaceCreated sets it and surfaceDestroyed clears
     * it; onResume reads it to decide whether to open the camera at once or wait for the callback.
     */
    private boolean hasSurface;
    /**
     * Passed to the CaptureActivityHandler together with characterSet; nothing in this class gives
     * either one a non-null value.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    /**
     * Created in onCreate, notified on every decode and shut down in onDestroy.
     */
    private InactivityTimer inactivityTimer;
    @Bind(R.id.sv_ltda_preview)
    SurfaceView mSurfaceViewPreview;
    @Bind(R.id.viewfinder_view)
    ViewfinderView mViewfinderView;
    @Bind(R.id.iv_scanning_wire)
    ImageView mImageViewScanningWire;
    @Bind(R.id.iv_scanning_case)
    ImageView mImageViewScanningCase;

    public static final int TYPE_RETURN = 1;
    private int type;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onCreate(Bundle savedInstanceState) {
        // The CameraManager singleton is initialised in this method, before onResume can reach
        // initCamera, because initCamera and onPause both go through CameraManager.get().
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        setTitle(R.string.sweeping);
        // 初始化 CameraManager
        CameraManager.init(getApplication());
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        initEvints();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService
                (VIBRATOR_SERVICE);
        vibrator.vibrate(50);

    }


    /**
     * 扫描结果的解析
     */
    public void scanResult(String result) {
        // Empty text is dropped with no dialog.
        if (TextUtil.isEmpty(result)) {
            return;
        }

        LogCat.e("======", "====scanResult===" + result);

        if (TextUtil.isEmpty(result)) {
            CommomDialog dialog = new CommomDialog(ScanActivity.this, "扫描失败，请确保二维码是四合院的", new CommomDialog
                    .OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {

                }
            })
                    .hideNegative(true)
                    .setTitle("扫码结果")
                    .setPositiveButton("我知道了");
            dialog.show();
            VdsAgent.showDialog((Dialog) dialog);
            return;
        }

        if (!result.contains("http://") && !result.contains("https://") && !result.contains("://www.")) {
            CommomDialog dialog = new CommomDialog(ScanActivity.this, "扫描失败，请确保二维码是四合院的", new CommomDialog
                    .OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {

                }
            })
                    .hideNegative(true)
                    .setTitle("扫码结果")
                    .setPositiveButton("我知道了");
            dialog.show();
            VdsAgent.showDialog((Dialog) dialog);
        } else {
            LogCat.e(TAG, result.startsWith(UrlConstant.getWebUrl()) + "--result-1-" + result);

            // Only addresses that start with the web base URL or contain the share marker are
            // parsed for app parameters; any other web address falls to the outer else and opens
            // as a web page.
            if (result.startsWith(UrlConstant.getWebUrl()) || result.contains(UrlConstant.getShareQc())) {
                LogCat.e(TAG, result.startsWith(UrlConstant.getWebUrl()) + "--result-11-" + result);
                // The branches below are tried in order and the first non-empty parameter wins, so
                // a code carrying both gid and userId opens only the group join screen.
                HashMap<String, String> values = UrlUtils.getParams(result);
                LogCat.e(TAG, values.get("userId") + "--result-2-" + result);
                if (TextUtil.isNotEmpty(values.get("gid"))) {
                    JoinGroupActivity.startActivity(HouseApplication.getContext(), values.get("gid"));
                    ScanActivity.this.finish();
                } else if (TextUtil.isNotEmpty(values.get("cid")) && TextUtil.isEmpty(values.get("gid"))) {
                    // The cid value goes through IMManager.removeNimAccount before it is passed as
                    // the profile id.
                    Intent intentCid = new Intent(ScanActivity.this, PersonalDetailActivity.class);
                    intentCid.putExtra("id", IMManager.removeNimAccount(values.get("cid")));
                    startActivity(intentCid);
                    ScanActivity.this.finish();
                } else if (TextUtil.isNotEmpty(values.get("url"))) {
                    // Opens the url parameter, not the scanned text, with FragmentType 5. This
                    // branch and the next four do not finish the scanner, so backing out of the
                    // opened screen returns here.
                    Intent intentUrl = new Intent(ScanActivity.this, FillFragmentActivity.class);
                    intentUrl.putExtra("url", values.get("url"));
                    intentUrl.putExtra("FragmentType", 5);
                    startActivity(intentUrl);
                } else if (TextUtil.isNotEmpty(values.get("contentId"))) {
                    Intent intent = new Intent(ScanActivity.this, ContentDetailsActivity.class);
                    RecommendBean recommendBean = new RecommendBean(values.get("contentId"), 2);
                    intent.putExtra("RecommendBean", recommendBean);
                    startActivity(intent);

                } else if (TextUtil.isNotEmpty(values.get("courseId"))) {
                    // A courseId with a comma opens course details for the part before the first
                    // comma, so "7,3" gives "7"; a plain id such as "7" opens the chapter list.
                    if (values.get("courseId").contains(",")) {
                        CourseDetailsActivity.startActivity(ScanActivity.this, values.get("courseId").split(",")[0]);
                    } else {
                        CourseChapterActivity.startActivity(ScanActivity.this, values.get("courseId"));
                    }
                } else if (TextUtil.isNotEmpty(values.get("liveId"))) {
                    Intent intent = new Intent(ScanActivity.this, ContentDetailsActivity.class);
                    RecommendBean recommendBean = new RecommendBean(values.get("liveId"), 1);
                    intent.putExtra("RecommendBean", recommendBean);
                    startActivity(intent);
                } else if (TextUtil.isNotEmpty(values.get("postId"))) {
                    Intent intent = new Intent(ScanActivity.this, FillFragmentActivity.class);
                    // The post page address is URL_SQUARE_LEARN_ITEMINFO with postId appended
                    // directly.
                    String url = UrlConstant.URL_SQUARE_LEARN_ITEMINFO + values.get("postId");
                    intent.putExtra("url", url);
                    intent.putExtra("FragmentType", 5);
                    startActivity(intent);
                } else if (TextUtil.isNotEmpty(values.get("planId"))
                        || TextUtil.isNotEmpty(values.get("operationId"))) {
                    // 计划和作业二维码不做处理
                } else if (TextUtil.isNotEmpty(values.get("groupId"))) {
                    JoinGroupActivity.startActivity(HouseApplication.getContext(), values.get("groupId"));
                    ScanActivity.this.finish();
                } else if (TextUtil.isNotEmpty(values.get("liveId"))) {
                    Intent intentLive = new Intent(ScanActivity.this, ContentDetailsActivity.class);
                    RecommendBean recommendBean = new RecommendBean(values.get("liveId"), 1);
                    intentLive.putExtra("RecommendBean", recommendBean);
                    startActivity(intentLive);
                    ScanActivity.this.finish();
                } else if (TextUtil.isNotEmpty(values.get("userId")) && TextUtil.isEmpty(values.get("token"))) {
                    // Reached only when userId is set and token is empty; a code that also carries
                    // a token falls through to the later branches.
                    Intent intentuid = new Intent(ScanActivity.this, PersonalDetailActivity.class);
                    intentuid.putExtra("id", IMManager.removeNimAccount(values.get("userId")));
                    startActivity(intentuid);
                    ScanActivity.this.finish();
                } else if (TextUtil.isNotEmpty(values.get("taskId"))) {
                    Log.e(TAG, "scanResult: 进来了么" + values);
                    // Unlike the url branch, this one loads the whole scanned text and asks for no
                    // title bar.
                    Intent intentUrl = new Intent(ScanActivity.this, FillFragmentActivity.class);
                    intentUrl.putExtra("url", result);
                    intentUrl.putExtra("isHasNoTitle", true);
                    intentUrl.putExtra("FragmentType", 5);
                    startActivity(intentUrl);
                    ScanActivity.this.finish();
                } else if (TextUtil.isNotEmpty(values.get("channel")) && TextUtil.isNotEmpty(values.get("clientId")
                )) {
                    /**
                     * 网页扫码
                     **/
                    FillFragmentActivity.startActivity(ScanActivity.this, UrlConstant.PC_LOGIN + ToKenUtil
                            .getToken() + "&id=" + values.get("clientId"));
                    // The page opened above is PC_LOGIN followed by the current token, then "&id="
                    // and the clientId, after which the scanner closes.
                    ScanActivity.this.finish();
                } else if (TextUtil.isNotEmpty(values.get("channel")) && values.get("channel").equals("live")) {
                    /**
                     * 直播
                     */
                    Intent intent = new Intent(ScanActivity.this, LiveActivity.class);
                    // The live channel opens LiveActivity without passing any value from the code.
                    startActivity(intent);
                    ScanActivity.this.finish();
                } else {
                    // An app link that matches none of the keys opens as-is in the web fragment.
                    Intent intentOther = new Intent(ScanActivity.this, FillFragmentActivity.class);
                    intentOther.putExtra("url", result);
                    intentOther.putExtra("FragmentType", 5);
                    startActivity(intentOther);
                    ScanActivity.this.finish();
                }
            } else {
//               指定以外的链接
                Intent intentOther = new Intent(ScanActivity.this, FillFragmentActivity.class);
                intentOther.putExtra("url", result);
                intentOther.putExtra("FragmentType", 5);
                startActivity(intentOther);
                ScanActivity.this.finish();
            }

        }

    }

    /**
     * 处理扫描结果
     */

    public void handleDecode(Result rawResult, Bitmap barcode) {
        // Resets the inactivity timer and routes the text. It then removes any pending
        // restart_preview message before posting one due in 1000 ms, so at most one restart is
        // queued when decodes come quickly.
        inactivityTimer.onActivity();
        scanResult(rawResult.getText());
        handler.removeMessages(R.id.restart_preview);
        handler.sendEmptyMessageDelayed(R.id.restart_preview, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();

        SurfaceHolder surfaceHolder = getSurfaceView().getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            // Push-buffer type was needed for camera preview on old platforms; newer platforms
            // ignore this setting.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Reset on every resume. Nothing in this class assigns them, so each handler built here
        // receives null for both.
        decodeFormats = null;
        characterSet = null;

        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService != null && audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the decode loop and drops the handler. initCamera creates a handler only when the
        // field is null, so a fresh one is built after the next resume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        // Releases the camera driver so initCamera can open it again on the next resume.
        CameraManager.get().closeDriver();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event finishes the screen; auto-repeat events from a held key
        // are ignored, and the method returns false in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        // Stops the inactivity timer before the base class teardown.
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // An IOException or RuntimeException from openDriver shows a camera permission toast and
        // returns before any handler is created, so no decoding runs until a later resume opens
        // the camera.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            Toast.makeText(this, "无法打开相机，请检查相机权限", Toast.LENGTH_SHORT).show();
            return;
        } catch (RuntimeException e) {
            Toast.makeText(this, "无法打开相机，请检查相机权限", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reuses an existing handler rather than starting a second decode loop.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }


    /**
     * 获取扫描框
     */

    public ViewfinderView getViewfinderView() {
        return getViewfinder();
    }

    /**
     * Returns null before the camera opens, after onPause, or after an openDriver failure.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * 获取预览界面
     */

    public SurfaceView getSurfaceView() {
        return mSurfaceViewPreview;
    }

    /**
     * 获取刷新窗口
     */

    public ViewfinderView getViewfinder() {
        return mViewfinderView;
    }

    public void drawViewfinder() {
        getViewfinder().drawViewfinder();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag makes repeated surfaceCreated calls open the camera only once until
        // surfaceDestroyed clears it.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for a new surfaceCreated instead of using the
        // destroyed surface.
        hasSurface = false;
    }

    public void initEvints() {
        // Posting to the view's queue runs the setup after layout, when getMeasuredHeight returns
        // real sizes; called directly from onCreate, both heights would still be zero.
        mImageViewScanningWire.post(new Runnable() {
            @Override
            public void run() {
                int scanningCaseHeight = mImageViewScanningCase.getMeasuredHeight();
                int scanningWireHeight = mImageViewScanningWire.getMeasuredHeight();
                // The wire moves from the top of the case until its bottom meets the case bottom:
                // a 600 px case and a 20 px wire give an endY of 580.
                int endY = scanningCaseHeight - scanningWireHeight;

                ObjectAnimator animator = ObjectAnimator.ofFloat(mImageViewScanningWire, "translationY", 0, endY);
                animator.setDuration(3000);
                animator.setRepeatCount(Animation.INFINITE);//动画的重复次数
                // RESTART jumps back to 0 on each repeat, so the line always sweeps downward, once
                // every 3000 ms.
                animator.setRepeatMode(ValueAnimator.RESTART);
                animator.start();
            }

        });
    }
}
