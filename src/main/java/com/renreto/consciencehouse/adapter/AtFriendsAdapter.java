/*
 * Shows friends as a display-only list with the layout's checkbox hidden. Each row shows the alias
 * from FriendBean.getFriendAlias and an avatar loaded with Glide, which falls back to the default
 * avatar image when loading fails.
 */
package com.renreto.consciencehouse.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.friends.model.FriendBean;

import java.util.List;

public class AtFriendsAdapter extends BaseQuickAdapter<FriendBean, BaseViewHolder> {

  private Context mContext;

  public AtFriendsAdapter(int layoutResId, Context context,
      @Nullable List<FriendBean> data) {
    super(layoutResId, data);
    this.mContext = context;
  }

  @Override protected void convert(final BaseViewHolder helper, final FriendBean item) {
    View checkbox = helper.getView(R.id.checkbox);
    checkbox.setVisibility(View.GONE);
    VdsAgent.onSetViewVisibility(checkbox, View.GONE);
    helper.setText(R.id.tv_username, FriendBean.getFriendAlias(item));
    ImageView iv_avatar = (ImageView) helper.getView(R.id.ci_member_avatar);
    Glide.with(mContext).load(item.getAvatar()).error(R.mipmap.user_avatar_img).into(iv_avatar);
  }
}
