/*
 * Binds the three views SeePictureActivity needs from its layout into its fields, and releases
 * them again. bind looks up each view by id and casts it to the field's type. unbind sets each of
 * those fields back to null, so the activity stops holding them.
 */
package com.renreto.consciencehouse.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

public class SeePictureActivity$$ViewBinder<T extends SeePictureActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // findRequiredView throws when the id is absent, and the quoted field name in the message
        // tells which binding failed.
        view = finder.findRequiredView(source, R.id.vp_pics, "field 'mVpPics'");
        target.mVpPics = finder.castView(view, R.id.vp_pics, "field 'mVpPics'");
        view = finder.findRequiredView(source, R.id.tv_indicator, "field 'mTvIndicator'");
        target.mTvIndicator = finder.castView(view, R.id.tv_indicator, "field 'mTvIndicator'");
        view = finder.findRequiredView(source, R.id.iv_save, "field 'mTvSave'");
        target.mTvSave = finder.castView(view, R.id.iv_save, "field 'mTvSave'");
    }

    @Override
    public void unbind(T target) {
        target.mVpPics = null;
        target.mTvIndicator = null;
        target.mTvSave = null;
    }
}
