/*
 * Binds recent chat sessions into a selectable list. Each row shows a name and avatar chosen by
 * session type, and a checkbox mirroring whether the session is in the hosting
 * RecentContactActivity's mChooseList. Checks and row taps are reported to the externally set
 * OnCheckedChangeListener, which is expected to update mChooseList; the adapter only reads that
 * list. Avatars come either from cached IMManager or BitmapLoader data or from asynchronous
 * IMManager callbacks that load into the row's image view when they return.
 */
package com.renreto.consciencehouse.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.othershe.combinebitmap.CombineBitmap;
import com.othershe.combinebitmap.helper.BitmapLoader;
import com.othershe.combinebitmap.layout.DingLayoutManager;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.message.RecentContactActivity;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RecentContactAdapter extends BaseQuickAdapter<RecentContact, BaseViewHolder> {

    private Context mContext;
    private RecentContactActivity mRecentContactActivity;

    public RecentContactAdapter(int layout, @Nullable List<RecentContact> data, Context context) {
        super(layout, data);
        mContext = context;
        // The context is cast to RecentContactActivity, so constructing the adapter with any other
        // context throws ClassCastException.
        mRecentContactActivity = (RecentContactActivity) mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecentContact item) {

        CircleImageView avatar = helper.getView(R.id.ci_member_avatar);


        switch (item.getSessionType()) {
            case P2P:
                // For one-to-one sessions the name comes from IMManager.showName, and the avatar
                // from the locally known user info when present.
                UserInfo userInfo = IMManager.getUserInfo(item.getContactId());
                helper.setText(R.id.tv_username, IMManager.showName(item.getContactId()));
                if (userInfo != null) {
                    Glide.with(mContext).load(userInfo.getAvatar())
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .dontAnimate()
                            .placeholder(R.mipmap.ic_default_head)
                            .error(R.mipmap.ic_default_head)
                            .into(avatar);
                } else {
                    List<String> accounts = new ArrayList<>();
                    accounts.add(item.getContactId());
                    // With no user info known, the account is fetched and the avatar is loaded in
                    // the callback into the image view captured at bind time.
                    IMManager.fetchUserInfo(accounts, new IMManager.FetchUserInfo() {
                        @Override
                        public void getUserInfo(NimUserInfo nimUserInfo) {
                            Glide.with(mContext).load(nimUserInfo.getAvatar())
                                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                    .dontAnimate()
                                    .placeholder(R.mipmap.ic_default_head)
                                    .error(R.mipmap.ic_default_head)
                                    .into(avatar);
                        }
                    });
                }
                break;
            case Team:
                // If the team cannot be found the name text is not set and keeps what the row
                // showed before.
                Team team = IMManager.queryTeamBlock(item.getContactId());
                if (team != null) {
                    helper.setText(R.id.tv_username, team.getName());
                }

                // A composite group avatar already in BitmapLoader's memory cache under the
                // contact id is used directly, which avoids fetching member avatars again.
                if (BitmapLoader.getInstance(mContext).getBitmapFromMemCache(item.getContactId()) != null) {

                    avatar.setImageBitmap(BitmapLoader.getInstance(mContext).getBitmapFromMemCache(item.getContactId()));
                } else {
                    IMManager.getGroupMembersAvatar(item.getContactId(), new IMManager.CallbackGroupMembersAvatar() {
                        @Override
                        public void onAvatars(String[] avatars) {
                            // Member avatars are merged into one bitmap of size 52 with a gap of 1
                            // in DingLayoutManager's arrangement, tagged with the contact id that
                            // the cache lookup above uses.
                            CombineBitmap.init(mContext)
                                    .setLayoutManager(new DingLayoutManager())
                                    .setSize(52)
                                    .setGap(1)
                                    .setContactId(item.getContactId())
                                    .setPlaceholder(R.mipmap.ic_default_head)
                                    .setUrls(avatars)
                                    .setImageView(avatar)
                                    .build();
                        }
                    });
                }
                break;
        }


        IMManager.getGroupMembersAvatar(item.getContactId(), new IMManager.CallbackGroupMembersAvatar() {
            @Override
            public void onAvatars(String[] avatars) {
                CombineBitmap.init(mContext)
                        .setLayoutManager(new DingLayoutManager())
                        .setSize(48)
                        .setGap(1)
                        .setPlaceholder(R.mipmap.ic_default_head)
                        .setUrls(avatars)
                        .setImageView(avatar)
                        .build();
            }
        });

        // Detaching the listener first keeps the programmatic setChecked below from reporting a
        // change for a recycled row.
        helper.setOnCheckedChangeListener(R.id.checkbox, null);
        // The checkbox state is derived from membership in mChooseList via indexOf, which relies
        // on RecentContact equality.
        helper.setChecked(R.id.checkbox, mRecentContactActivity.mChooseList.indexOf(item) != -1);
        helper.setOnCheckedChangeListener(R.id.checkbox, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mOnCheckedChangeListener != null) {
                    mOnCheckedChangeListener.onCheckedChanged(item, isChecked);
                }
            }
        });
        // Tapping the wrapper asks the listener to toggle: it passes true when the item is not yet
        // in mChooseList, then re-reads the list so the checkbox shows the listener's result.
        // Without a listener the tap does nothing.
        helper.getView(R.id.ll_member_checkbox_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnCheckedChangeListener != null) {
                    mOnCheckedChangeListener.onCheckedChanged(item, mRecentContactActivity.mChooseList.indexOf(item) == -1);
                    helper.setChecked(R.id.checkbox, mRecentContactActivity.mChooseList.indexOf(item) != -1);
                }

            }
        });
    }

    /**
     * Receives checkbox and row toggles; if it is left null, selection changes are not reported.
     */
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RecentContact item, boolean isChecked);
    }
}
