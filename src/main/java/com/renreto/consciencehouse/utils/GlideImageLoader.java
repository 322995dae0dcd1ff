/*
 * Lets the Banner widget load its slides through Glide: the banner hands over each slide's path
 * and target view, and Glide loads it into that view asynchronously.
 */
package com.renreto.consciencehouse.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner 的图片加载器，path 为图片地址（或 Glide 能加载的其他来源）
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
