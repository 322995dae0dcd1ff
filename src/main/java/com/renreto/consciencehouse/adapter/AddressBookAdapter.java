package com.renreto.consciencehouse.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.friends.model.FriendBean;
import com.renreto.consciencehouse.utils.UIUtil;

import java.util.List;

/**
 * Address book rows. Top entries are fixed shortcuts with a local icon and an arrow, and the
 * others are friends with remote avatars.
 */
public class AddressBookAdapter extends BaseQuickAdapter<FriendBean, BaseViewHolder> {

  private Context mContext;

  public AddressBookAdapter(int layoutResId, Context context,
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
    ImageView ivArrowIcon = (ImageView) helper.getView(R.id.iv_arrow_icon);
    View tvUnread = helper.getView(R.id.tv_unread);
    // The unread dot follows isShwoDot and is reset on every bind.
    int unreadVisibility = item.isShwoDot() ? View.VISIBLE : View.GONE;
    tvUnread.setVisibility(unreadVisibility);
    VdsAgent.onSetViewVisibility(tvUnread, unreadVisibility);
    // Size, icon and arrow are set in both branches, because a holder can be reused between top
    // and friend rows.
    final ViewGroup.LayoutParams currentInfoL = iv_avatar.getLayoutParams();
    if (item.isTop()) {
      iv_avatar.setImageResource(item.getDrawableIcon());
      // Top icons are 35dp and friend avatars 40dp, converted to pixels by UIUtil.dip2px.
      currentInfoL.height = UIUtil.dip2px(mContext, 35);
      currentInfoL.width = UIUtil.dip2px(mContext, 35);
      ivArrowIcon.setVisibility(View.VISIBLE);
    } else {
      currentInfoL.height = UIUtil.dip2px(mContext, 40);
      currentInfoL.width = UIUtil.dip2px(mContext, 40);
      Glide.with(mContext).load(item.getAvatar()).error(R.mipmap.user_avatar_img).into(iv_avatar);
      ivArrowIcon.setVisibility(View.GONE);
    }
    // The mutated params must be set back on the view for the new size to be applied.
    iv_avatar.setLayoutParams(currentInfoL);
  }
}
