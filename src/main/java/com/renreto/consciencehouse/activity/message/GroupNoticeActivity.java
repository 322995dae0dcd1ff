/*
 * Shows a group announcement built from intent extras. The text and time come from the
 * "announcement" and "announTime" strings, and the owner's avatar and display name come from a
 * serialized GroupMemberBean under "groupOwner".
 */
package com.renreto.consciencehouse.activity.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.bean.friends.model.GroupMemberBean;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.widget.CircleImageView;

public class GroupNoticeActivity extends BaseActivity {


    @Bind(R.id.tv_content)
    TextView mContent;
    @Bind(R.id.iv_avatar)
    CircleImageView mAvatar;
    @Bind(R.id.tv_username)
    TextView mUsername;
    @Bind(R.id.tv_announTime)
    TextView mAnnounTime;


    @Override
    protected void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_group_notice);
        setTitle("小组公告");
        initView();
    }


    private void initView() {
        mContent.setText(getIntent().getStringExtra("announcement"));
        mAnnounTime.setText(getIntent().getStringExtra("announTime"));
        // The extras bundle is used without a null check, so callers must always pass extras. A
        // missing owner only leaves the avatar and name unset.
        GroupMemberBean groupMemberBean = (GroupMemberBean)getIntent().getExtras().getSerializable("groupOwner");
        if(groupMemberBean != null){
            // If the avatar fails to load, user_avatar_img is shown instead.
            Glide.with(this).load(groupMemberBean.getUserAvatar()).error(R.mipmap.user_avatar_img).into(mAvatar);
            mUsername.setText(IMManager.showName( groupMemberBean.getUserName() ) );
        }
    }

}
