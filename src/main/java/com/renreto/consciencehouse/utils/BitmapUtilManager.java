/*
 * Loads a remote image into an ImageView scaled to a requested width, backed by a process-wide
 * LruCache of bitmaps keyed by URL. A lazily created singleton owns the cache. loadImage has Glide
 * download the file, reads its size without decoding pixels, picks a downsampling factor with
 * calculateInSampleSize, then decodes, caches and resizes the view. On failure it shows a
 * placeholder and tries once more with the fallback URL kept in the shared httpUrl field.
 */
package com.renreto.consciencehouse.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.renreto.consciencehouse.R;
import com.elrolor.yunshllibrary.utils.DevicesUtil;

import java.io.File;

public class BitmapUtilManager {
    private String TAG = "BitmapUtilManager";
    /**
     * Created on the first getInstance call, and the constructor runs init, so the cache exists
     * before any lookup.
     */
    private static BitmapUtilManager instance;

    private BitmapUtilManager(){
        init();
    }
    public static BitmapUtilManager getInstance(){
        if (instance==null){
            instance = new BitmapUtilManager();
        }
        return instance;
    }

    //图片缓存技术的核心类，用于缓存所有下载好的图片，在程序内存达到设定值时会
    //将最少最近使用的图片移除掉
    private LruCache<String,Bitmap> mMemoryCache;
    /**
     * 初始化图片缓存
     */
    public void init(){
        //获取应用程序的最大内存
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        //设置图片缓存大小为程序最大内存的1/8
        int cacheSize = maxMemory / 8;
        if (mMemoryCache == null) {
            mMemoryCache = new LruCache<String,Bitmap>(cacheSize){
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    //在每次存入缓存的时候调用
                    return value.getByteCount() / 1024;
                }
            };
        }
    }
    /**
     * The first bitmap stored under a key wins, and later puts for that key are ignored.
     */
    public void addBitmapToMemoryCache(String key,Bitmap bitmap){
        if (getBitmapFromMemCache(key)==null){
            mMemoryCache.put(key,bitmap);
        }
    }
    public Bitmap getBitmapFromMemCache(String key){
        return mMemoryCache.get(key);
    }

    /**
     * 计算实际的压缩比
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Each axis ratio is rounded and the smaller one wins. For example, 3000×1000 requested at
        // 1000×500 gives ratios 3 and 2, so the result is 2. An image within both limits keeps 1.
        int inSampleSize = 1;
        int width = options.outWidth;
        int height = options.outHeight;
        if (width>reqWidth||height>reqHeight){
            int widthRatio = Math.round((float)width/(float)reqWidth);
            int heightRatio = Math.round((float)height/(float)reqHeight);
            inSampleSize = widthRatio<heightRatio?widthRatio:heightRatio;
        }
        return inSampleSize;
    }

    //加载失败时改用的备用地址
    private String httpUrl;
    /**
     * The load starts before source is recorded as the fallback. The field is shared by every call
     * on the singleton, so a newer call replaces the fallback of loads still pending.
     */
    public void loadImage(final Context context, final ImageView imageView, final String httpUrl, final int maxWith,final RelativeLayout rl,final String source){
        loadImage(context,imageView,httpUrl,maxWith,rl);

        this.httpUrl=source;

    }

    private void loadImage(final Context context, final ImageView imageView, final String httpUrl, final int maxWith,final RelativeLayout rl){
        Glide.with(context)
                .load(httpUrl)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        Log.e(TAG, "onLoadFailed: l哎这了" );
                        if (e!=null){
                            e.printStackTrace();
                        }
                        imageView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.no_banner));
                        //备用地址本身失败时不再重试，避免无限循环
                        String fallbackUrl = BitmapUtilManager.this.httpUrl;
                        if (fallbackUrl != null && !fallbackUrl.equals(httpUrl)) {
                            // The retry goes through the private overload, which leaves the field
                            // alone. If the fallback also fails, it compares equal to its own URL
                            // and the chain stops.
                            loadImage(context,imageView,fallbackUrl,maxWith,rl);
                        }

                    }

                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        try {
                            Log.e(TAG, "onResourceReady: 进来了111");
                            String path = resource.getAbsolutePath();

                            Log.e(TAG, "onResourceReady: => "+path );

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Fills outWidth and outHeight without allocating pixels, so the
                            // sample size is known before the real decode.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(path, options);

                            int bitmapWidth = options.outWidth;
                            int bitmapHeight = options.outHeight;
                            Log.e(TAG, "onResourceReady: => "+bitmapWidth+" *** "+bitmapHeight );

                            // Keyed by URL only, so a bitmap decoded for one maxWith is reused for
                            // any other.
                            Bitmap mBitmap = getInstance().getBitmapFromMemCache(httpUrl);
                            int newWidth = DevicesUtil.dip2px(context,maxWith);
                            // Keeps the aspect ratio. With newWidth 900 and a 1800×1200 file,
                            // ratio 0.5 gives newHeight 600, inSampleSize rounds to 2 on both
                            // axes, and the decode is 900×600.
                            float ratio = (float)newWidth/(float)bitmapWidth;
                            int newHeight = (int)(ratio*bitmapHeight);

                            if (mBitmap==null){
                                options.inSampleSize = getInstance().calculateInSampleSize(options,newWidth,newHeight);
                                // If this stayed true, decodeFile would again return only bounds
                                // and no bitmap.
                                options.inJustDecodeBounds = false;
                                mBitmap = BitmapFactory.decodeFile(path, options);
                                getInstance().addBitmapToMemoryCache(httpUrl,mBitmap);
                            }
                            imageView.setImageBitmap(mBitmap);
                            ViewGroup.LayoutParams params = imageView.getLayoutParams();

                            // The view gets the computed box rather than the bitmap's own size,
                            // which can differ after sampling or when the bitmap came from a
                            // cached entry.
                            params.width=DevicesUtil.dip2px(context,maxWith);
                            params.height=newHeight;

                            imageView.setLayoutParams(params);

                        } catch (Exception e) {
                            Log.e(TAG, "onResourceReady: 到这了");
                            e.printStackTrace();
                            Log.e(TAG, "onResourceReady: => "+e.getMessage() );
                        }
                    }


                });
    }
}
