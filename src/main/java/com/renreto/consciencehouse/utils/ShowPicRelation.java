/*
 * JavaScript bridge for a WebView page: getImgArray stores the page's image list, and openImg
 * starts SeePictureActivity with that list and the clicked image's index. getImgArray must run
 * first for the viewer to page through every image.
 */
package com.renreto.consciencehouse.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.renreto.consciencehouse.activity.SeePictureActivity;

import java.util.ArrayList;

/**
 * 网页图片点击的 js 接口：页面先用 getImgArray 交出全部图片地址（";" 分隔），点击时 openImg 打开大图浏览
 */
public class ShowPicRelation {

    private String TAG = "ShowPicRelation";
    private Context mContext;
    private ArrayList<String> mImageUrls = new ArrayList<>();

    public ShowPicRelation(Context context) {
        this.mContext = context;
    }

    @JavascriptInterface
    public void getImgArray(String imgList) {
        Log.e(TAG, "getImgArray: " + imgList);
        ArrayList<String> urls = new ArrayList<>();
        if (imgList != null) {
            // Blank entries are dropped and each address trimmed, e.g. "a.jpg; ;b.jpg" gives
            // [a.jpg, b.jpg].
            for (String url : imgList.split(";")) {
                if (url.trim().length() > 0) {
                    urls.add(url.trim());
                }
            }
        }
        mImageUrls = urls;
    }

    @JavascriptInterface
    public void openImg(String src) {
        Log.e(TAG, "openImg: " + src);
        if (src == null) {
            return;
        }
        // A copy, so the clear below leaves mImageUrls intact.
        ArrayList<String> urls = new ArrayList<>(mImageUrls);
        // Matches by exact string equality; src is not trimmed, so it must equal a stored address.
        int position = urls.indexOf(src);
        // An image the page did not list is shown on its own.
        if (position == -1) {
            urls.clear();
            urls.add(src);
            position = 0;
        }
        Intent intent = new Intent(mContext, SeePictureActivity.class);
        intent.putStringArrayListExtra(SeePictureActivity.IMG_URLS, urls);
        intent.putExtra(SeePictureActivity.POSITION, position);
        if (!(mContext instanceof Activity)) {
            // Starting an activity from a non-activity context requires NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
