/*
 * Binds the five view fields of ChatDownLoadActivity to their layout views and clears them again.
 * bind looks up each id with findRequiredView and casts the result to the field's declared type,
 * and unbind sets the same five fields back to null.
 */
package com.renreto.consciencehouse.activity.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;

public class ChatDownLoadActivity$$ViewBinder<T extends ChatDownLoadActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field name is the description the Finder puts in its error when a required
        // view is missing from the inflated layout.
        view = finder.findRequiredView(source, R.id.chat_download_name_tv, "field 'nameTv'");
        target.nameTv = (TextView) finder.castView(view, R.id.chat_download_name_tv, "field 'nameTv'");
        view = finder.findRequiredView(source, R.id.chat_download_open_btn, "field 'openBtn'");
        target.openBtn = (RelativeLayout) finder.castView(view, R.id.chat_download_open_btn, "field 'openBtn'");
        view = finder.findRequiredView(source, R.id.chat_download_open_tv, "field 'openTv'");
        target.openTv = (TextView) finder.castView(view, R.id.chat_download_open_tv, "field 'openTv'");
        view = finder.findRequiredView(source, R.id.chat_download_open_x_tv, "field 'openXTv'");
        target.openXTv = (ImageView) finder.castView(view, R.id.chat_download_open_x_tv, "field 'openXTv'");
        view = finder.findRequiredView(source, R.id.chat_download_type_iv, "field 'iv_type'");
        target.iv_type = (ImageView) finder.castView(view, R.id.chat_download_type_iv, "field 'iv_type'");
    }

    /**
     * unbind nulls exactly the fields that bind assigned, so the activity no longer holds
     * references to its views.
     */
    @Override public void unbind(T target) {
        target.nameTv = null;
        target.openBtn = null;
        target.openTv = null;
        target.openXTv = null;
        target.iv_type = null;
    }
}
