/*
 * Fills a classic list widget with group members. Callers hand over a list through updateListView,
 * which replaces the reference and triggers a redraw. getView inflates or recycles a row, fills in
 * the name, avatar and leader label, and forwards avatar taps to an optional listener. Only the
 * row at position 0 shows the leader label, so the caller's list order decides who is marked.
 * Until updateListView is called, the adapter reports zero items.
 */
package com.renreto.consciencehouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.friends.model.GroupMemberBean;
import com.renreto.consciencehouse.manager.IMManager;
import com.renreto.consciencehouse.widget.CircleImageView;

import java.util.List;

public class ReplaceGroupInfoAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Null until updateListView runs; getCount treats null as empty, but getItem and getView
     * assume it is set.
     */
    private List<GroupMemberBean> mDatas;
    private OnItemClickedListener onItemClickedListener;

    public interface OnItemClickedListener {
        void onMemberClicked(GroupMemberBean item);

    }

    public ReplaceGroupInfoAdapter(Context context) {
        super();
        this.mContext = context;

    }

    public void updateListView(List<GroupMemberBean> list) {
        // Stores the caller's list reference as is, so later edits to that list show only after
        // another notifyDataSetChanged.
        this.mDatas = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public GroupMemberBean getItem(int position) {
        // No null or range check: only call with positions below getCount.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id, so ids are not stable across list updates.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The three child views are looked up once per new row and cached in the tag; recycled
        // rows reuse them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_replace_group_member, parent, false);
            viewHolder.avatarView = (CircleImageView) convertView
                    .findViewById(R.id.ci_grid_member_avatar);
            viewHolder.usernameTv = (TextView) convertView
                    .findViewById(R.id.tv_username);
            viewHolder.groupLeaderLabel= (TextView) convertView
                    .findViewById(R.id.tv_group_leader_label);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CircleImageView avatarView = viewHolder.avatarView;
        final TextView usernameTv = viewHolder.usernameTv;
        final TextView groupLeaderLabel = viewHolder.groupLeaderLabel;
        final GroupMemberBean item = mDatas.get(position);
        // Position 0 is taken as the group leader; in a three-member list only the first row shows
        // the label.
        groupLeaderLabel.setVisibility(position==0?View.VISIBLE:View.GONE);
        usernameTv.setText(IMManager.showName(item.getUserName()));
        Glide.with(mContext).load(item.getUserAvatar()).error(R.mipmap.user_avatar_img).into(avatarView);
        // A new listener is attached on every bind, capturing this position's item, so a recycled
        // row never reports its previous member. The listener field is read at click time, so
        // setting it after binding still works.
        avatarView.setOnClickListener(v -> {
           if (onItemClickedListener!=null){
               onItemClickedListener.onMemberClicked(item);
           }
        });
        return convertView;
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    private class ViewHolder {
        CircleImageView avatarView;
        TextView usernameTv;
        TextView groupLeaderLabel;
    }
}
