/*
 * Binds the four views of GroupNoticeActivity's announcement layout: the text, the owner's round
 * avatar, the owner's name and the announcement time. Each view is found as required and then cast
 * by id. A missing view or a wrong type fails during bind and names the field. unbind nulls all
 * four fields.
 */
package com.renreto.consciencehouse.activity.message;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.widget.CircleImageView;

public class GroupNoticeActivity$$ViewBinder<T extends com.renreto.consciencehouse.activity.message.GroupNoticeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_content, "field 'mContent'");
    target.mContent = (TextView) finder.castView(view, R.id.tv_content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'mAvatar'");
    target.mAvatar = (CircleImageView) finder.castView(view, R.id.iv_avatar, "field 'mAvatar'");
    view = finder.findRequiredView(source, R.id.tv_username, "field 'mUsername'");
    target.mUsername = (TextView) finder.castView(view, R.id.tv_username, "field 'mUsername'");
    view = finder.findRequiredView(source, R.id.tv_announTime, "field 'mAnnounTime'");
    target.mAnnounTime = (TextView) finder.castView(view, R.id.tv_announTime, "field 'mAnnounTime'");
  }

  @Override
  public void unbind(T target) {
    target.mContent = null;
    target.mAvatar = null;
    target.mUsername = null;
    target.mAnnounTime = null;
  }
}
