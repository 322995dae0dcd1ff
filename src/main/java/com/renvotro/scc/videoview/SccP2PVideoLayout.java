/*
 * Frame layout with a fixed background color and an optional placeholder. Unlike the group layout,
 * nothing is inflated at construction: the first showDefaultView inflates and adds the
 * placeholder, so until then getDefaultView returns null and hideDefaultView does nothing. Later
 * hide and show calls remove and re-add the same instance, reporting each visibility change to
 * VdsAgent.
 */
package com.renvotro.scc.videoview;

import android.content.Context;
import android.graphics.Color;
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

public class SccP2PVideoLayout extends FrameLayout {
    protected Context mContext;
    private View mDefaultView;
    private ImageView mAvatarIv;
    private ImageView mLoadingIv;

    public SccP2PVideoLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SccP2PVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SccP2PVideoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        // Fixed background color, visible wherever no child covers the area.
        this.setBackgroundColor(Color.parseColor("#38393E"));
    }

    private void inflateDefaultView() {
        // Inflated with attachToRoot false and then added, so the layout params come from the XML
        // root.
        mDefaultView = LayoutInflater.from(mContext).inflate(R.layout.layout_scc_p2p_video_default_view, this, false);
        addView(mDefaultView);
        mAvatarIv = (ImageView) mDefaultView.findViewById(R.id.scc_video_view_default_avatar_iv);
        mLoadingIv = (ImageView) mDefaultView.findViewById(R.id.scc_video_view_default_loading_iv);
    }

    public View getDefaultView() {
        return mDefaultView;
    }

    /**
     * Keeps the reference after removal so showDefaultView can reuse the view.
     */
    public void hideDefaultView() {
        if (mDefaultView != null) {
            mDefaultView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(mDefaultView, GONE);
            removeView(mDefaultView);
        }
    }

    /**
     * The first call inflates and adds the placeholder. Later calls re-add the existing one if it
     * was removed and set it VISIBLE.
     */
    public void showDefaultView() {
        if (mDefaultView != null) {
            // Re-added only when detached, because addView rejects a child that already has a
            // parent.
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
