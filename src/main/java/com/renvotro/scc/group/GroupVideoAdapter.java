/*
 * Binds group-call participants to grid cells in a RecyclerView. Each SccGroupInfo cell shows
 * either its live video view or its avatar, plus a waiting overlay, a busy label and a volume bar.
 * A bind without payload moves the participant's video view into the cell. A payload bind
 * refreshes only the three indicators and leaves the video and avatar untouched.
 * setGridLayoutManager must be called before the first bind, because cell height is computed from
 * the manager's width and span count. The adapter keeps the caller's list object itself, so
 * changes to that list show up once the caller notifies the adapter.
 */
package com.renvotro.scc.group;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renvotro.scc.bean.SccGroupInfo;
import com.renvotro.scc.tool.ListUtils;
import com.renvotro.scc.tool.SccLog;
import com.renvotro.scc.tool.SccVideoUtils;
import com.renvotro.scc.videoview.SccBaseVideoView;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.db.UserInfoManager;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.List;

public class GroupVideoAdapter extends RecyclerView.Adapter<GroupVideoAdapter.GroupVideoVHolder> {
    private Context mContext;
    private LayoutInflater mInflater;

    private List<SccGroupInfo> datas;
    /**
     * Used only to size cells; if it is still null, the first bind fails.
     */
    private GridLayoutManager mGridLayoutManager;

    public void setGridLayoutManager(GridLayoutManager mGridLayoutManager) {
        this.mGridLayoutManager = mGridLayoutManager;
    }

    public GroupVideoAdapter(Context context, List<SccGroupInfo> list) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        datas = list;
    }

    @NonNull
    @Override
    public GroupVideoVHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupVideoVHolder(mInflater.inflate(R.layout.item_scc_group_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupVideoVHolder holder, int position, @NonNull List<Object> payloads) {
        SccLog.d("GroupVideoAdapter", "onBindViewHolder payload: " + payloads);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // The height is set on every bind, with or without payload. It is width divided by span
        // count, minus twice the item's left padding and twice its left margin. For example,
        // 1080px over 3 spans with 10px padding and a 5px margin gives 360 - 20 - 10 = 330px.
        params.height = mGridLayoutManager.getWidth() / mGridLayoutManager.getSpanCount()
                - holder.itemView.getPaddingLeft() * 2
                - ((ViewGroup.MarginLayoutParams) params).leftMargin * 2;
        // An empty payload list means a full rebind. Any payload takes the lightweight path below.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // This repeats the indicator rules of the full bind and skips the video and avatar
            // work.
            SccGroupInfo info = datas.get(position);
            // Your own cell never shows the waiting overlay, even before joinRoom is set for you.
            if (info.isJoinRoom()||isSelf(info)) {
                setViewVisible(holder.waitLayout, View.GONE);
            } else {
                setViewVisible(holder.waitLayout, View.VISIBLE);
            }
            // Busy or left overrides the branch above: it hides the waiting overlay and the video
            // and shows the busy label instead.
            if (info.isBusy()|| info.isLeaveRoom()) {
                setViewVisible(holder.waitLayout, View.GONE);
                setViewVisible(holder.videoLayout, View.GONE);
                setViewVisible(holder.busyTv, View.VISIBLE);
            } else {
                setViewVisible(holder.busyTv, View.GONE);
            }

            // The volume bar shows only when audio is started and volume is strictly above 45. A
            // volume of 46 shows it; 45 does not.
            if (info.getVolume()>45 && info.isStartAudio()) {
                setViewVisible(holder.volumePb, View.VISIBLE);
            } else {
                setViewVisible(holder.volumePb, View.GONE);
            }
        }

    }

    @Override
    public void onBindViewHolder(@NonNull GroupVideoVHolder holder, int position) {
        SccLog.d("GroupVideoAdapter", "onBindViewHolder position: " + position);
        SccGroupInfo info = datas.get(position);
        // With video started, the participant's view is moved into this cell. Otherwise, it is
        // detached and the avatar is loaded in its place.
        if (info.isStartVideo()) {
            setViewVisible(holder.userInfoFL, View.GONE);
            setViewVisible(holder.videoLayout, View.VISIBLE);
            addVideoView(holder.videoLayout, info.getSccVideoView());
        } else {
            setViewVisible(holder.userInfoFL, View.VISIBLE);
            setViewVisible(holder.videoLayout, View.GONE);
            removeVideoView(holder.videoLayout, info.getSccVideoView());
            loadAvatarUrl(holder.avatarIv, info.getAvatarUrl());
        }

        if (info.isJoinRoom()||isSelf(info)) {
            setViewVisible(holder.waitLayout, View.GONE);
        } else {
            setViewVisible(holder.waitLayout, View.VISIBLE);
        }
        if (info.isBusy()|| info.isLeaveRoom()) {
            setViewVisible(holder.waitLayout, View.GONE);
            setViewVisible(holder.videoLayout, View.GONE);
            setViewVisible(holder.busyTv, View.VISIBLE);
        } else {
            setViewVisible(holder.busyTv, View.GONE);
        }

        if (info.getVolume()>45 && info.isStartAudio()) {
            setViewVisible(holder.volumePb, View.VISIBLE);
        } else {
            setViewVisible(holder.volumePb, View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports zero items.
        if (ListUtils.isNotEmpty(datas)) {
            return datas.size();
        }
        return 0;
    }

    /**
     * Caches the cell's subviews so that binding does not repeat findViewById.
     */
    static class GroupVideoVHolder extends RecyclerView.ViewHolder {
        ImageView avatarIv;
        TextView busyTv;

        ProgressBar volumePb;
        FrameLayout videoLayout;
        FrameLayout waitLayout;
        FrameLayout userInfoFL;

        public GroupVideoVHolder(View itemView) {
            super(itemView);
            userInfoFL = (FrameLayout) itemView.findViewById(R.id.scc_group_item_video_userinfo_fl);
            avatarIv = (ImageView) itemView.findViewById(R.id.scc_group_item_video_avatar_iv);
            busyTv = (TextView) itemView.findViewById(R.id.scc_group_item_user_busy_tv);
            volumePb = (ProgressBar) itemView.findViewById(R.id.scc_group_item_volume_pb);
            videoLayout = (FrameLayout) itemView.findViewById(R.id.scc_group_item_video_view_fl);
            waitLayout = (FrameLayout) itemView.findViewById(R.id.scc_group_item_waiting_fl);
        }
    }


    /**
     * The view is detached from any previous parent first, for example a recycled cell. An Android
     * View can have only one parent, and addView throws IllegalStateException if the view still
     * has one.
     */
    private void addVideoView(FrameLayout addLayout, SccBaseVideoView view) {
        removeVideoView(addLayout, view);
        addLayout.addView(view);
    }

    /**
     * This also clears every child of the container, so a recycled cell cannot keep another
     * participant's video.
     */
    private void removeVideoView(FrameLayout removeLayout, SccBaseVideoView view) {
        SccVideoUtils.removeFromParent(view);
        int childCount = removeLayout.getChildCount();
        if (childCount > 0) {
            removeLayout.removeAllViews();
        }

    }

    /**
     * Visibility is changed, and reported to VdsAgent, only when it differs from the current
     * state, which avoids redundant updates on frequent rebinds.
     */
    private void setViewVisible(View view, int visible) {
        if (view.getVisibility() != visible) {
            view.setVisibility(visible);
            VdsAgent.onSetViewVisibility(view,visible);
        }
    }

    /**
     * An empty URL loads the launcher icon. A failed download falls back to the same icon.
     */
    private void loadAvatarUrl(ImageView imageView, String avatarUrl) {
        if (TextUtil.isEmpty(avatarUrl)) {
            Glide.with(mContext)
                    .load(R.mipmap.ic_launcher)
                    .into(imageView);
        } else {
            Glide.with(mContext)
                    .load(avatarUrl)
                    .error(R.mipmap.ic_launcher)
                    .into(imageView);
        }
    }

    /**
     * Returns true only for non-null info whose user id equals the non-empty logged-in user id.
     */
    private boolean isSelf(SccGroupInfo info) {
        return null != info
                && !TextUtil.isEmpty(UserInfoManager.getUserID())
                && UserInfoManager.getUserID().equals(info.getUserId());
    }
}
