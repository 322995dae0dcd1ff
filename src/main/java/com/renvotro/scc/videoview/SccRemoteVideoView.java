/*
 * Remote counterpart of the local video view: the same 480:640 measuring and centering of nested
 * SccRemoteVideoView children, and an avatar loaded with Glide into the background avatar image.
 * It adds two ways to size the view from the display metrics. initLayoutParams gives it fresh
 * params the size of the whole display. setLayoutParams(boolean) then switches the existing params
 * between full display size and a quarter of it in each dimension.
 */
package com.renvotro.scc.videoview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renreto.consciencehouse.R;

/**
 * 自定义：远端画面
 */
public class SccRemoteVideoView extends SccBaseVideoView {
    // The background view, added by the base constructor, holds the avatar.
    private ImageView mAvatarIv = findViewById(R.id.scc_video_bg_avatar_iv);
    private ImageView mLoadingIv;

    public SccRemoteVideoView(@NonNull Context context) {
        super(context);
    }

    public SccRemoteVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Edits the current layout params in place, so params must already exist, from a parent or
     * from initLayoutParams. Changing their fields alone does not relayout, hence requestLayout.
     * On a 1080x1920 display the small size is 1080/4 = 270 by 1920/4 = 480.
     */
    public void setLayoutParams(boolean isFullScreen) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (isFullScreen) {
            lp.width = metrics.widthPixels;
            lp.height = metrics.heightPixels;
        } else {
            lp.width = metrics.widthPixels / 4;
            lp.height = metrics.heightPixels / 4;
        }
        requestLayout();
        this.invalidate();
    }

    public void initLayoutParams() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // The MATCH_PARENT values are overwritten at once with the display size in pixels.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.width = metrics.widthPixels;
        lp.height = metrics.heightPixels;
        setLayoutParams(lp);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // As in the local view, a zero in either dimension keeps the measurement from super.
        int parentW = MeasureSpec.getSize(widthMeasureSpec);
        int parentH = MeasureSpec.getSize(heightMeasureSpec);
        if ((parentH == 0) || (parentW == 0)) {
            return;
        }

        for (int i = 0; i < this.getChildCount(); i++) {
            if (SccRemoteVideoView.class.isInstance(this.getChildAt(i))) {
                // Width and height plus the EXACTLY mode bits form the exact measure spec passed
                // to the child.
                int width, height;
                View child = this.getChildAt(i);
                // Integer division picks the branch. A 1920x1080 view gives 1, so width is 1920
                // and height is 1920*640/480 = 2560. A 720x1280 view gives 0, so height is 1280
                // and width is 960.
                float scaleView = parentW / parentH;
                if (scaleView > 0) {
                    width = parentW;
                    height = parentW * 640 / 480;
                    if (height == 0) {
                        height = 1;
                    }
                } else {
                    height = parentH;
                    width = parentH * 480 / 640;
                    if (width == 0) {
                        width = 1;
                    }
                }
                // 按 480x640 的比例精确测量子控件
                child.measure(width + MeasureSpec.EXACTLY,
                        height + MeasureSpec.EXACTLY);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int leftR, int topB, int rightR, int bottom) {
        // Matching children are re-laid with their centre at this view's centre. With a 720x1280
        // view and a 960x1280 child, left is -120 and right is 840.
        super.onLayout(changed, leftR, topB, rightR, bottom);
        for (int i = 0; i < this.getChildCount(); i++) {
            if (SccRemoteVideoView.class.isInstance(this.getChildAt(i))) {
                // 以view的中心点为中心布局子控件
                int w = rightR - leftR;
                int h = bottom - topB;
                int height = this.getChildAt(i).getMeasuredHeight();
                int width = this.getChildAt(i).getMeasuredWidth();
                int cameraLeftX = (w - width) / 2;
                int cameraTopB = (h - height) / 2;
                int cameraRightX = (w + width) / 2;
                int cameraBottom = (h + height) / 2;
                this.getChildAt(i).layout(cameraLeftX, cameraTopB, cameraRightX, cameraBottom);
            }
        }
    }

    /**
     * default_error is shown while the load runs and again if it fails.
     */
    public void setAvatar(String avatar) {
        //加载头像样式
        Glide.with(mContext).load(avatar)
                .placeholder(R.drawable.default_error)
                .error(R.drawable.default_error)
                .into(mAvatarIv);
    }

}
