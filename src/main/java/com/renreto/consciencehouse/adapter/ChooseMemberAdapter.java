/*
 * Binds friend rows for a member picker, each with the friend's name, an avatar loaded with Glide
 * and a checkbox. The checkbox state comes from whether the friend's id is in
 * ChooseMemberActivity's mChooseList. Checkbox taps and wrapper taps both go to the registered
 * OnCheckedChangeListener, which owns updates to that list; the adapter only reads it.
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
import com.renreto.consciencehouse.activity.message.ChooseMemberActivity;
import com.renreto.consciencehouse.bean.FriendsBean;

import java.util.List;

public class ChooseMemberAdapter extends BaseQuickAdapter<FriendsBean,BaseViewHolder> {
    private ChooseMemberActivity mChooseMemberActivity;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private Context mContext;
    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }
    public ChooseMemberAdapter(int layoutResId, Context context, @Nullable List<FriendsBean> data) {
        super(layoutResId, data);
        mContext = context;
        // Throws ClassCastException unless the context is a ChooseMemberActivity.
        mChooseMemberActivity = (ChooseMemberActivity) mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendsBean item) {
        helper.setText(R.id.tv_username,item.getName());
        // If the avatar fails to load, the default avatar image is shown instead.
        Glide.with(mContext)
                .load(item.getAvatarPic())
                .error(R.mipmap.user_avatar_img)
                .into((ImageView) helper.getView(R.id.ci_member_avatar));
        // Cleared before setChecked so that a recycled row does not report this friend's state to
        // the listener of the friend it last showed.
        helper.setOnCheckedChangeListener(R.id.checkbox,null);
        // Membership is tested with indexOf, so list entries must be equal under equals to what
        // getId returns, including the same boxed type.
        helper.setChecked(R.id.checkbox,mChooseMemberActivity.mChooseList.indexOf(item.getId()) != -1);
        helper.setOnCheckedChangeListener(R.id.checkbox, new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                if (mOnCheckedChangeListener != null){
                    mOnCheckedChangeListener.onCheckedChanged(item,isChecked);
                }
            }
        });
        helper.getView(R.id.ll_member_checkbox_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mOnCheckedChangeListener != null){
                    // Passes the inverse of current membership, then resyncs only this row's box
                    // from the list; other rows are not rebound here. If the list changed, that
                    // setChecked also runs the checkbox listener above with the same value.
                    mOnCheckedChangeListener.onCheckedChanged(item,mChooseMemberActivity.mChooseList.indexOf(item.getId()) == -1);
                    helper.setChecked(R.id.checkbox,mChooseMemberActivity.mChooseList.indexOf(item.getId()) != -1);
                }
            }
        });
    }

    public interface OnCheckedChangeListener{
        void onCheckedChanged(FriendsBean friend, boolean isChecked);
    }
}
