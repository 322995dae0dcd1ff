/*
 * Shares a web page to WeChat. A background thread builds a webpage message with title,
 * description and a JPEG thumbnail, then sends it through the IWXAPI held by WPHLibrary. On
 * success the callback is posted to the main thread. One lazily created instance is shared through
 * getInstance.
 */
package com.renreto.consciencehouse.utils.wechat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.fragment.WebViewFragment;
import com.renreto.consciencehouse.netlibrary.WPHLibrary;
import com.renreto.consciencehouse.utils.LogCat;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

/**
 * 分享网页到微信（好友会话或朋友圈），微信的回调由 WXEntryActivity 处理
 */
public class SocialShareManager {

    private static final String TAG = "SocialShareManager";
    /**
     * 缩略图边长（px），压缩后须小于微信限制的 32KB
     */
    private static final int THUMB_SIZE = 150;
    private static SocialShareManager instance;

    private SocialShareManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SocialShareManager getInstance() {
        if (instance == null) {
            instance = new SocialShareManager();
        }
        return instance;
    }

    /**
     * HouseApplication 初始化时注册的微信 api
     */
    public IWXAPI getIWXAPI() {
        return WPHLibrary.getLibrary().getWeChat();
    }

    /**
     * 分享网页。缩略图取 bean.avatar，没有或加载失败时用应用图标。
     * 微信收下请求（sendReq 返回 true）后在主线程回调 callback.onSuccess；未安装微信时 sendReq 返回 false，不回调
     *
     * @param bean wxSceneSession 为 0 分享给好友，1 分享到朋友圈
     */
    public void shareWebToWeChatInternal(final Resources res, final WebShareBean bean, final WebViewFragment.SharedCallback callback) {
        // Loading the thumbnail may use the network, so the request is built off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = bean.url;
                WXMediaMessage message = new WXMediaMessage(webpage);
                message.title = bean.title;
                message.description = bean.desc;
                Bitmap thumb = loadThumb(res, bean.avatar);
                if (thumb != null) {
                    message.thumbData = toJpegBytes(thumb);
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // A time-stamped transaction id, "webpage" followed by the current milliseconds.
                req.transaction = "webpage" + System.currentTimeMillis();
                req.message = message;
                // Only 1 selects the timeline; 0 and any other value share to a chat.
                req.scene = bean.wxSceneSession == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

                IWXAPI api = getIWXAPI();
                // Short-circuits, so a null api counts as not sent and sendReq is never called.
                boolean sent = api != null && api.sendReq(req);
                LogCat.e(TAG, "shareWebToWeChatInternal: sendReq => " + sent);
                if (sent && callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                }
            }
        }).start();
    }

    private Bitmap loadThumb(Resources res, String avatar) {
        Context context = HouseApplication.getContext();
        if (!TextUtils.isEmpty(avatar)) {
            try {
                // Glide's get() blocks until the image is loaded, which is why this runs off the
                // main thread; centerCrop fills the 150 by 150 square.
                return Glide.with(context).load(avatar).asBitmap().centerCrop()
                        .into(THUMB_SIZE, THUMB_SIZE).get();
            } catch (Exception e) {
                // Any load failure, including an interrupted or failed download, falls through to
                // the app icon.
                LogCat.e(TAG, "loadThumb: " + e.getMessage());
            }
        }
        // decodeResource returns null for an icon it cannot decode as a bitmap, and the message
        // then goes out without thumbData.
        Bitmap icon = BitmapFactory.decodeResource(res, context.getApplicationInfo().icon);
        return icon == null ? null : Bitmap.createScaledBitmap(icon, THUMB_SIZE, THUMB_SIZE, true);
    }

    private static byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 85 of 100; a lower value gives smaller thumbData.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
