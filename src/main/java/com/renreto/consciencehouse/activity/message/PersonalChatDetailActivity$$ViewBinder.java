/*
 * Connects the chat-details screen's fields to views in its layout and routes taps to the
 * activity's single click handler. bind looks up each view by id through the ButterKnife finder,
 * casts it to the field's type and stores it on the target. Five of the views get a debouncing
 * listener that hands the tapped view to itemClick, which tells them apart by id. unbind clears
 * the eight view fields but leaves the listeners attached.
 */
package com.renreto.consciencehouse.activity.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.widget.CircleImageView;
import com.renreto.consciencehouse.widget.SettingItemView;

public class PersonalChatDetailActivity$$ViewBinder<T extends PersonalChatDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws, naming the quoted field, when the layout lacks the id, so a
        // removed or renamed id stops the screen at bind time instead of leaving a null field.
        target.remarkTv = finder.castView((View) finder.findRequiredView(source, R.id.personal_chat_detail_remark_tv, "field 'remarkTv'"), R.id.personal_chat_detail_remark_tv, "field 'remarkTv'");
        target.nameTv = finder.castView((View) finder.findRequiredView(source, R.id.personal_chat_detail_name_tv, "field 'nameTv'"), R.id.personal_chat_detail_name_tv, "field 'nameTv'");
        target.notifySiv = finder.castView((View) finder.findRequiredView(source, R.id.personal_chat_detail_notify_siv, "field 'notifySiv'"), R.id.personal_chat_detail_notify_siv, "field 'notifySiv'");
        target.mTop = finder.castView((View) finder.findRequiredView(source, R.id.sv_top, "field 'mTop'"), R.id.sv_top, "field 'mTop'");
        target.mAvatar = finder.castView((View) finder.findRequiredView(source, R.id.iv_avatar, "field 'mAvatar'"), R.id.iv_avatar, "field 'mAvatar'");
        View view;
        // One lookup serves both the field and the click binding, and the description names both,
        // so an error reports each use.
        view = (View) finder.findRequiredView(source, R.id.personal_chat_detail_add_iv, "field 'addIv' and method 'itemClick'");
        target.addIv = finder.castView(view, R.id.personal_chat_detail_add_iv, "field 'addIv'");
        // DebouncingOnClickListener drops any click that arrives before the reset it posts to the
        // main thread has run, so a fast double tap reaches itemClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.itemClick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.personal_chat_detail_send_tv, "field 'sendTv' and method 'itemClick'");
        target.sendTv = finder.castView(view, R.id.personal_chat_detail_send_tv, "field 'sendTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.itemClick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.sv_delete_friend, "field 'deleteSi' and method 'itemClick'");
        target.deleteSi = finder.castView(view, R.id.sv_delete_friend, "field 'deleteSi'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.itemClick(clicked);
            }
        });
        // The clear-records row and the user-info row have no field on the activity; they are
        // looked up only to attach the click forwarder.
        view = (View) finder.findRequiredView(source, R.id.clear_chat_records, "method 'itemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.itemClick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.personal_chat_detail_user_info_ll, "method 'itemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.itemClick(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are reset; the click listeners stay on the views and still reference the
        // target.
        target.remarkTv = null;
        target.nameTv = null;
        target.notifySiv = null;
        target.mTop = null;
        target.mAvatar = null;
        target.addIv = null;
        target.sendTv = null;
        target.deleteSi = null;
    }
}
