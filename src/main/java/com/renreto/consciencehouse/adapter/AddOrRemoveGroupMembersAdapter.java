/*
 * Renders group members with an avatar, a name and a checkbox whose checked state mirrors the
 * hosting activity's mChooseList of user ids. The adapter never edits that list itself. Both a
 * checkbox toggle and a tap on the row wrapper report the member and the wanted state to the
 * registered OnCheckedChangeListener, which is expected to update mChooseList.
 */
package com.renreto.consciencehouse.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.message.AddOrRemoveGroupMembersActivity;
import com.renreto.consciencehouse.bean.friends.model.GroupMemberBean;

import java.util.List;

public class AddOrRemoveGroupMembersAdapter
    extends BaseQuickAdapter<GroupMemberBean, BaseViewHolder> {

  private Context mContext;

  private int status;

  private AddOrRemoveGroupMembersActivity mAddOrRemoveGroupMembersActivity;

  public interface OnCheckedChangeListener {
    void onCheckedChanged(GroupMemberBean groupMemberBean, boolean isChecked);
  }

  private OnCheckedChangeListener mOnCheckedChangeListener;

  public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
    mOnCheckedChangeListener = listener;
  }

  public AddOrRemoveGroupMembersAdapter(int layoutResId, Context context,
      @Nullable List<GroupMemberBean> data, int status) {
    super(layoutResId, data);
    this.mContext = context;
    this.status = status;
    // The context must be an AddOrRemoveGroupMembersActivity, or this cast throws
    // ClassCastException when the adapter is built.
    this.mAddOrRemoveGroupMembersActivity = (AddOrRemoveGroupMembersActivity) mContext;
  }

  @Override protected void convert(final BaseViewHolder helper, final GroupMemberBean item) {
    helper.setText(R.id.tv_username, item.getUserName());
    Glide.with(mContext).load(item.getUserAvatar())
        .error(R.mipmap.user_avatar_img).into((ImageView) helper.getView(R.id.ci_member_avatar));
    // The old listener is cleared before the checked state is restored, so rebinding a recycled
    // row does not fire the previous member's listener with this member's state.
    helper.setOnCheckedChangeListener(R.id.checkbox, null);
    helper.setChecked(R.id.checkbox,
        mAddOrRemoveGroupMembersActivity.mChooseList.indexOf(item.getUserId()) != -1);
    helper.setOnCheckedChangeListener(R.id.checkbox, new CompoundButton.OnCheckedChangeListener() {
      @Override
      @Instrumented
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
        if (mOnCheckedChangeListener != null) {
          mOnCheckedChangeListener.onCheckedChanged(item, isChecked);
        }
      }
    });
    helper.getView(R.id.ll_member_checkbox_wrapper).setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The wanted state is the inverse of current membership: an id absent from mChooseList
        // (index -1) asks for checked. After the listener has updated the list, the checkbox is
        // set from the list again so it shows the result. Without a registered listener, a tap
        // does nothing.
        if (mOnCheckedChangeListener != null) {
          mOnCheckedChangeListener.onCheckedChanged(item,
              mAddOrRemoveGroupMembersActivity.mChooseList.indexOf(item.getUserId()) == -1);
          helper.setChecked(R.id.checkbox,
              mAddOrRemoveGroupMembersActivity.mChooseList.indexOf(item.getUserId()) != -1);
        }
      }
    });
  }
}
