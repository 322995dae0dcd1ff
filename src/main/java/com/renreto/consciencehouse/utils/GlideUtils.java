/*
 * Loads a URL into an ImageView with Glide, keeping on disk only the decoded, transformed result
 * rather than the original download.
 */
package com.renreto.consciencehouse.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class GlideUtils {

    public static void load(String url, ImageView view) {
        Glide.with(view.getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(view);
    }
}
