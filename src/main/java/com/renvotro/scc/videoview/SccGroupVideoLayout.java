/*
 * Frame layout that owns a placeholder view, inflated and added in the constructor.
 * hideDefaultView hides and removes it but keeps the reference, and showDefaultView adds that same
 * view back and makes it visible. Each visibility change is also reported to VdsAgent.
 */
package com.renvotro.scc.videoview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renreto.consciencehouse.R;

public class SccGroupVideoLayout extends FrameLayout {
    protected Context mContext;
    private View mDefaultView;
    private ImageView mAvatarIv;
    private ImageView mLoadingIv;

    public SccGroupVideoLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SccGroupVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SccGroupVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void detachViewFromParent(View child) {
        super.detachViewFromParent(child);
    }

    @Override
    public void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);
    }

    private void init(Context context) {
        mContext = context;
        inflateDefaultView();
    }

    private void inflateDefaultView() {
        // Inflated with attachToRoot false and then added, so the layout params come from the XML
        // root. Its avatar and loading images are then looked up inside it.
        mDefaultView = LayoutInflater.from(mContext).inflate(R.layout.layout_scc_group_video_default_view, this, false);
        addView(mDefaultView);
        mAvatarIv = (ImageView) mDefaultView.findViewById(R.id.scc_video_view_default_avatar_iv);
        mLoadingIv = (ImageView) mDefaultView.findViewById(R.id.scc_video_view_default_loading_iv);
    }

    public View getDefaultView() {
        return mDefaultView;
    }

    /**
     * Does nothing when no placeholder exists. Removing the view frees its place in the layout,
     * while the field keeps the instance for showDefaultView.
     */
    public void hideDefaultView() {
        if (mDefaultView != null) {
            mDefaultView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(mDefaultView, GONE);
            removeView(mDefaultView);
        }
    }

    /**
     * Inflates and adds a new placeholder only when mDefaultView is null; otherwise the existing
     * placeholder is added back if it was removed, and made visible.
     */
    public void showDefaultView() {
        if (mDefaultView != null) {
            // addView throws IllegalStateException for a child that already has a parent, so the
            // view is added only when detached, as it is after hideDefaultView.
            if (mDefaultView.getParent() == null) {
                addView(mDefaultView);
            }
            mDefaultView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(mDefaultView, VISIBLE);
        } else {
            inflateDefaultView();
        }
    }
}
