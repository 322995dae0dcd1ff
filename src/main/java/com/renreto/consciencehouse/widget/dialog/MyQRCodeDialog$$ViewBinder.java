/*
 * Binds the three annotated MyQRCodeDialog fields to their views by resource id in bind and clears
 * them in unbind. findRequiredView throws if a view is absent, naming the field in the message.
 */
package com.renreto.consciencehouse.widget.dialog;

import android.view.View;

import com.renreto.consciencehouse.R;

public class MyQRCodeDialog$$ViewBinder<T extends com.renreto.consciencehouse.widget.dialog.MyQRCodeDialog> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override 
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        //这里面关联注解绑定，target是当前对象
        View view;
        // Each lookup is followed by a cast to the field's declared view type.
        view = finder.findRequiredView(source, R.id.tv_useinfo, "field 'useinfo'");
        target.useinfo = finder.castView(view, R.id.tv_useinfo, "field 'useinfo'");
        view = finder.findRequiredView(source, R.id.qrcode_my_qrcode_iv, "field 'qrcodeIv'");
        target.qrcodeIv = finder.castView(view, R.id.qrcode_my_qrcode_iv, "field 'qrcodeIv'");
        view = finder.findRequiredView(source, R.id.qrcode_my_avatar_iv, "field 'avatarIv'");
        target.avatarIv = finder.castView(view, R.id.qrcode_my_avatar_iv, "field 'avatarIv'");
    }

    @Override 
    public void unbind(T target) {
        // Nulls the same three fields so the dialog stops holding the views.
        target.useinfo = null;
        target.qrcodeIv = null;
        target.avatarIv = null;
    }
}
