/*
 * Binds chat groups into rows of the shared member layout. Each row shows the group name and a
 * combined avatar built from member avatars. IMManager delivers those avatars through a callback
 * keyed by the group's yxTid. Groups linked to a study plan show the plan name as a label and
 * narrow the name field; other groups hide both type labels.
 */
package com.renreto.consciencehouse.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.othershe.combinebitmap.CombineBitmap;
import com.othershe.combinebitmap.layout.DingLayoutManager;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.friends.model.TeamBean;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.widget.CircleImageView;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.List;

public class GroupChatAdapter extends BaseQuickAdapter<TeamBean, BaseViewHolder> {

    /**
     * Hides the base adapter's mContext; this one is passed in and given to CombineBitmap.
     */
    private Context mContext;

    public GroupChatAdapter(int layoutResId, @Nullable List<TeamBean> data, Context context) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamBean item) {
        // The checkbox of the shared layout is hidden on every row.
        View checkBox = helper.getView(R.id.checkbox);
        checkBox.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(checkBox, View.GONE);
        helper.setText(R.id.tv_username, item.getName());
        // Declared final so the anonymous callback can write the combined image into it.
        final CircleImageView avatar = helper.getView(R.id.ci_member_avatar);
        TextView tvGroupTypeStudy = helper.getView(R.id.tv_group_type_study_label);
        TextView tvGroupTypeManage = helper.getView(R.id.tv_group_type_manage_label);
        // The avatar is filled inside onAvatars, so it appears only when IMManager calls back, not
        // during convert itself.
        IMManager.getGroupMembersAvatar(item.getYxTid(), new IMManager.CallbackGroupMembersAvatar() {

            @Override
            public void onAvatars(String[] avatarUrlList) {
                // Builds one image from the given URLs with the DingLayoutManager arrangement,
                // size 48, gap 1 and ic_default_head as the placeholder.
                CombineBitmap.init(mContext)
                        .setLayoutManager(new DingLayoutManager())
                        .setSize(48)
                        .setGap(1)
                        .setPlaceholder(R.mipmap.ic_default_head)
                        .setUrls(avatarUrlList)
                        .setImageView(avatar)
                        .build();
            }
        });

        if (TextUtil.isNotEmpty(item.getStudyPlanName())) {
            tvGroupTypeStudy.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvGroupTypeStudy, View.VISIBLE);
            tvGroupTypeStudy.setText(item.getStudyPlanName());
            TextView tvUserName = helper.getView(R.id.tv_username);
            // Limits the name to 12 ems so it leaves room for the study plan label.
            tvUserName.setMaxEms(12);

        } else {
            tvGroupTypeStudy.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvGroupTypeStudy, View.GONE);
            tvGroupTypeManage.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvGroupTypeManage, View.GONE);
        }

    }
}
