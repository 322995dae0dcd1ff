/*
 * Binds member rows for the choose-group list: each row shows the friend's alias and avatar (a
 * fallback image is used if loading fails) and a checkbox. A row is ticked when any entry in the
 * selection list, after IMManager.removeNimAccount, has the row's friend id. Clicks on other
 * users' checkboxes are passed to the listener, which updates the selection.
 */
package com.renvotro.scc.choose;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renvotro.scc.bean.SccUserInfo;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.friends.model.FriendBean;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.renreto.consciencehouse.manager.IMManager;

import java.util.List;

public class ChooseGroupAdapter extends BaseQuickAdapter<FriendBean, BaseViewHolder> {

    private Context mContext;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * Set by the activity to its own selection list. While it is null, every row is bound
     * unchecked.
     */
    private List<SccUserInfo> mSccUserInfoList;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(FriendBean friend, boolean isChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener){
        mOnCheckedChangeListener = listener;
    }

    public ChooseGroupAdapter(int layoutResId, Context context, @Nullable List<FriendBean> data) {
        super(layoutResId, data);
        mContext = context;
    }

    public void setSccUserInfoList(List<SccUserInfo> listUsers) {
        mSccUserInfoList = listUsers;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final FriendBean item) {
        helper.setText(R.id.tv_username, FriendBean.getFriendAlias(item));
        Glide.with(mContext).load(item.getAvatar()).error(R.mipmap.user_avatar_img).into(((ImageView) helper.getView(R.id.ci_member_avatar)));
        boolean isChoose = false;
        if (mSccUserInfoList != null){
            for (SccUserInfo mSccUserInfo : mSccUserInfoList){
                if (IMManager.removeNimAccount(mSccUserInfo.getUserId()).equals(item.getFriendId())){
                    isChoose = true;
                    break;
                }
            }
        }
        // The current user's row gets a different background and its click listener is cleared
        // in this branch.
        if (TextUtils.equals(item.getFriendId(), UserInfoManager.getUserID())) { // 自己的时候设置不可以选
            // The current user's checkbox still shows whether that user is in the selection.
            helper.setChecked(com.sdk.R.id.checkbox, isChoose);
            helper.getView(com.sdk.R.id.checkbox).setOnClickListener(null);
            helper.getView(com.sdk.R.id.checkbox).setBackground(mContext.getResources().getDrawable(R.mipmap.bekexuan));
        } else {
            // The background and listener are set again on every bind because rows are recycled.
            // Otherwise a row last used for the current user would keep the non-selectable
            // background and no click handling.
            helper.getView(com.sdk.R.id.checkbox).setBackground(mContext.getResources().getDrawable(R.drawable.selector_checkbox));
            helper.setChecked(com.sdk.R.id.checkbox, isChoose);
            helper.getView(com.sdk.R.id.checkbox).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Fires only while the checkbox is visible and a listener is set. The state
                    // passed is the one after this click has toggled the checkbox.
                    if (mOnCheckedChangeListener != null && helper.getView(com.sdk.R.id.checkbox).getVisibility() == View.VISIBLE){
                        CheckBox cb = (CheckBox)helper.getView(com.sdk.R.id.checkbox);
                        mOnCheckedChangeListener.onCheckedChanged(item, cb.isChecked());
                    }
                }
            });
        }
    }
}
