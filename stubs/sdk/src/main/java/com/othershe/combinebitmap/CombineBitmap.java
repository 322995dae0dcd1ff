// Stand-in for CombineBitmap (com.othershe.combinebitmap): loads member avatars with Glide and combines them into one image for an ImageView.
package com.othershe.combinebitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.othershe.combinebitmap.helper.BitmapLoader;
import com.othershe.combinebitmap.layout.DingLayoutManager;

public class CombineBitmap {

    public static Builder init(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private DingLayoutManager mLayoutManager = new DingLayoutManager();
        private int mSizeDp;
        private int mGapDp;
        private int mPlaceholder;
        private String[] mUrls = new String[0];
        private ImageView mImageView;
        private String mContactId;

        private Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder setLayoutManager(DingLayoutManager layoutManager) {
            mLayoutManager = layoutManager;
            return this;
        }

        /** 组合后图片的边长，dp */
        public Builder setSize(int sizeDp) {
            mSizeDp = sizeDp;
            return this;
        }

        /** 小图之间的间隔，dp */
        public Builder setGap(int gapDp) {
            mGapDp = gapDp;
            return this;
        }

        /** 图片加载失败时用的图 */
        public Builder setPlaceholder(int placeholder) {
            mPlaceholder = placeholder;
            return this;
        }

        public Builder setUrls(String... urls) {
            mUrls = urls == null ? new String[0] : urls;
            return this;
        }

        public Builder setImageView(ImageView imageView) {
            mImageView = imageView;
            return this;
        }

        /** 组合结果按这个 id 放进 BitmapLoader 的内存缓存 */
        public Builder setContactId(String contactId) {
            mContactId = contactId;
            return this;
        }

        /**
         * 在主线程用 Glide 加载前 4 张头像，全部到齐（失败的用占位图）后组合并显示。
         */
        public void build() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    load();
                }
            });
        }

        private void load() {
            float density = mContext.getResources().getDisplayMetrics().density;
            final int size = Math.max(1, Math.round(mSizeDp * density));
            final int gap = Math.round(mGapDp * density);
            final int count = Math.min(mUrls.length, 4);
            final Bitmap[] bitmaps = new Bitmap[count];
            final int[] pending = {count};
            if (count == 0) {
                show(size, gap, bitmaps);
                return;
            }
            for (int i = 0; i < count; i++) {
                final int index = i;
                Glide.with(mContext).load(mUrls[i]).asBitmap().into(new SimpleTarget<Bitmap>(size, size) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        arrive(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        arrive(mPlaceholder == 0 ? null
                                : BitmapFactory.decodeResource(mContext.getResources(), mPlaceholder));
                    }

                    private void arrive(Bitmap bitmap) {
                        bitmaps[index] = bitmap;
                        if (--pending[0] == 0) {
                            show(size, gap, bitmaps);
                        }
                    }
                });
            }
        }

        private void show(int size, int gap, Bitmap[] bitmaps) {
            Bitmap result = mLayoutManager.combineBitmap(size, gap, bitmaps);
            BitmapLoader.getInstance(mContext).addBitmapToMemCache(mContactId, result);
            if (mImageView != null) {
                mImageView.setImageBitmap(result);
            }
        }
    }
}
