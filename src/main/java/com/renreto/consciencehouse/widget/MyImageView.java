/*
 * Adds nothing to ImageView: the three constructors only pass their arguments to the matching
 * ImageView constructors, so sizing and drawing are ImageView's own.
 */
package com.renreto.consciencehouse.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 聊天图片、视频消息的缩略图，尺寸由消息视图按图片比例设置
 */
public class MyImageView extends ImageView {

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
