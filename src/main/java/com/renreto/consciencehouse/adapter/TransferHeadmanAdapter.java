/*
 * Binds group members as checkable rows for TransferHeadmanActivity, which must be the Context
 * passed in. A row's checked state is read from the activity's mChooseList of user ids. Changes
 * are reported to OnCheckedChangeListener, whose handler is expected to update that list. Tapping
 * the row wrapper asks for the opposite of the current membership and then re-reads the list to
 * set the box.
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
import com.renreto.consciencehouse.activity.message.TransferHeadmanActivity;
import com.renreto.consciencehouse.bean.friends.model.GroupMemberBean;
import com.renreto.consciencehouse.manager.IMManager;

import java.util.List;

public class TransferHeadmanAdapter extends BaseQuickAdapter<GroupMemberBean, BaseViewHolder> {
    private Context mContext;
    private TransferHeadmanActivity mTransferHeadmanActivity;
    public TransferHeadmanAdapter(int layoutResId, @Nullable List<GroupMemberBean> data, Context context) {
        super(layoutResId, data);
        mContext = context;
        // The Context must be a TransferHeadmanActivity, or this cast throws.
        mTransferHeadmanActivity = ((TransferHeadmanActivity)context);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GroupMemberBean item) {
        // The name is resolved from the user id through the IM account rather than taken from the
        // bean.
        helper.setText(R.id.tv_username, IMManager.showName(IMManager.getNimAccount(item.getUserId())));
        Glide.with(mContext)
                .load(item.getUserAvatar())
                .error(R.mipmap.user_avatar_img)
                .into(((ImageView) helper.getView(R.id.ci_member_avatar)));

        // The old listener is removed first, so setting the state of a recycled box does not
        // report a change for the row it was bound to before.
        helper.setOnCheckedChangeListener(R.id.checkbox,null);
        // A member is checked exactly when its user id appears in mChooseList.
        helper.setChecked(R.id.checkbox,mTransferHeadmanActivity.mChooseList.indexOf(item.getUserId()) != -1);
        helper.setOnCheckedChangeListener(R.id.checkbox,new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                if(mOnCheckedChangeListener != null) mOnCheckedChangeListener.onCheckedChanged(item,isChecked);
            }
        });

        helper.getView(R.id.ll_member_checkbox_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(mOnCheckedChangeListener != null){
                    // Asks for the opposite of current membership, then syncs the box from the
                    // updated list. If the box state changes, the checkbox listener fires again
                    // with the same choice, so handlers should tolerate repeats.
                    mOnCheckedChangeListener.onCheckedChanged(item, mTransferHeadmanActivity.mChooseList.indexOf(item.getUserId()) == -1);
                    helper.setChecked(R.id.checkbox,mTransferHeadmanActivity.mChooseList.indexOf(item.getUserId()) != -1);
                }
            }
        });

    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.mOnCheckedChangeListener = onCheckedChangeListener;
    }

    private OnCheckedChangeListener mOnCheckedChangeListener;

    /**
     * isChecked is the requested selection for that member; the handler owns updating mChooseList.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(GroupMemberBean item, boolean isChecked);
    }
}
