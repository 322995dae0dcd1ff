/*
 * Binds each PhoneDto contact to a row showing its name and phone number, and sets the action
 * button from the contact's type. Type 2 shows a waiting-for-validation label that cannot be
 * clicked. Any other type shows add or invite and passes button taps to the adapter's child-click
 * listener. The tag wrapper and avatar are hidden on every bind, though an image is still loaded
 * into the hidden avatar view.
 */
package com.renreto.consciencehouse.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.PhoneDto;

import java.util.List;

public class AddFriendsAdapter extends BaseQuickAdapter<PhoneDto, BaseViewHolder> {

  private Context mContext;

  public AddFriendsAdapter(int layoutResId, @Nullable List<PhoneDto> data, Context mContext) {
    super(layoutResId, data);
    this.mContext = mContext;
  }


  @Override protected void convert(BaseViewHolder helper, PhoneDto item) {
    View tagWrapper = helper.getView(R.id.ll_tag_wrapper);
    tagWrapper.setVisibility(View.GONE);
    VdsAgent.onSetViewVisibility(tagWrapper, View.GONE);
    View avatar = helper.getView(R.id.iv_avatar);
    avatar.setVisibility(View.GONE);
    VdsAgent.onSetViewVisibility(avatar, View.GONE);
    helper.setText(R.id.tv_username, item.getName());
    helper.setText(R.id.tv_label, item.getTelPhone());
    TextView tv = helper.getView(R.id.tv_btn);
    ImageView iv_head = helper.getView(R.id.iv_avatar);
    String url = "https://pic.qqtn.com/up/2019-7/2019073010080939511.jpg";
    Glide.with(mContext).load(url).error(R.mipmap.user_avatar_img).into(iv_head);
    // Type 2 is the sent-invitation case. Rows are recycled, so tv_btn is dropped from the
    // holder's child-click ids here; otherwise a holder bound earlier with another type would keep
    // forwarding button taps.
    if (item.getType() == 2) {
      //发送邀请
      tv.setSelected(false);
      tv.setText(R.string.waiting_validation);
      helper.getChildClickViewIds().remove(R.id.tv_btn);
    } else {
      //好友邀请
      tv.setText(item.getType() == 1 ? R.string.add_friends : R.string.invite_friends);
      tv.setSelected(true);
      helper.addOnClickListener(R.id.tv_btn);
    }
  }
}
