// Stand-in for RichText (com.zzhoujay.richtext): renders HTML into a TextView through android.text.Html; images are fetched with Glide and shown when they arrive.
package com.zzhoujay.richtext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

public class RichText {
    /** 尚未完成的图片请求，recycle 时取消 */
    private static final List<SimpleTarget<Bitmap>> sTargets = new ArrayList<>();

    private final String mSource;

    private RichText(String source) {
        mSource = source;
    }

    public static RichText from(String source) {
        return new RichText(source);
    }

    public void into(final TextView textView) {
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                final ImageHolder holder = new ImageHolder();
                SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        sTargets.remove(this);
                        holder.setImage(new BitmapDrawable(textView.getResources(), resource), textView.getWidth());
                        // 重新设置文字，让 TextView 按图片的新尺寸重新排版
                        textView.setText(textView.getText());
                    }
                };
                sTargets.add(target);
                Glide.with(textView.getContext().getApplicationContext()).load(source).asBitmap().into(target);
                return holder;
            }
        };
        // Only the tags android.text.Html knows are rendered here, unlike RichText, which parses
        // the source itself.
        textView.setText(Html.fromHtml(mSource == null ? "" : mSource, imageGetter, null));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void recycle() {
        for (SimpleTarget<Bitmap> target : new ArrayList<>(sTargets)) {
            Glide.clear(target);
        }
        sTargets.clear();
    }

    /**
     * 图片的占位 drawable，图片到达后换成图片并按 TextView 宽度缩放。
     */
    private static class ImageHolder extends BitmapDrawable {
        private Drawable mImage;

        void setImage(Drawable image, int maxWidth) {
            int width = image.getIntrinsicWidth();
            int height = image.getIntrinsicHeight();
            if (maxWidth > 0 && width > maxWidth) {
                height = height * maxWidth / width;
                width = maxWidth;
            }
            image.setBounds(0, 0, width, height);
            setBounds(0, 0, width, height);
            mImage = image;
        }

        @Override
        public void draw(Canvas canvas) {
            if (mImage != null) {
                mImage.draw(canvas);
            }
        }
    }
}
