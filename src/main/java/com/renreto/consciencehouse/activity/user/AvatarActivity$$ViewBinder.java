/*
 * Butter Knife binder for AvatarActivity: bind finds the required avatar_iv view in the source,
 * casts it to PinchImageView and stores it in avatarIv, and unbind clears that field.
 */
package com.renreto.consciencehouse.activity.user;

import android.view.View;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.widget.PinchImageView;

public class AvatarActivity$$ViewBinder<T extends AvatarActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.avatar_iv, "field 'avatarIv'");
        target.avatarIv = finder.<PinchImageView>castView(view, R.id.avatar_iv, "field 'avatarIv'");
    }

    @Override
    public void unbind(T target) {
        target.avatarIv = null;
    }
}
