/*
 * Lays out group members followed by optional add and remove cells, all within one grid.
 * getMemberCount decides how many members show, from mLimit and the show-more flag. getCount adds
 * one cell for each allowed operation, and getView and getItem use the member count to tell member
 * positions from operation positions. Every setter calls notifyDataSetChanged, so the grid redraws
 * right after any change. Each cell is built once in code, holding both an avatar and an operation
 * square, and getView toggles which of the two is visible.
 */
package com.renreto.consciencehouse.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renreto.consciencehouse.bean.friends.model.GroupMemberBean;

import java.util.List;

/**
 * 群成员格子：最多先显示 limit 个成员（"查看更多"后全部显示），后面跟加人、减人两个按钮。
 * 第一个成员是群主，按群类型标出。
 */
public class GroupMemberAdapter extends BaseAdapter {
    private Activity mContext;
    private List<GroupMemberBean> mDatas;
    /**
     * Member cap while collapsed; it applies only while isShowMore is false.
     */
    private int mLimit;
    private boolean isShowMore = false;
    /**
     * Each true flag adds one trailing cell to getCount.
     */
    private boolean allowAddMember = false;
    private boolean allowDeleteMember = false;
    /**
     * 1 学习群，3 小组，4 通话成员（不标群主）
     */
    private int mGroupType;
    /**
     * Optional; clicks do nothing while it is null.
     */
    private OnItemClickedListener onItemClickedListener;

    public interface OnItemClickedListener {
        void onMemberClicked(GroupMemberBean item);

        void onAddOrDeleteMemberClicked(boolean isAdd);
    }

    public GroupMemberAdapter(Activity context, int limit) {
        super();
        this.mContext = context;
        this.mLimit = limit;
    }

    public void updateListView(List<GroupMemberBean> list) {
        this.mDatas = list;
        notifyDataSetChanged();
    }

    public void setGroupType(int groupType) {
        this.mGroupType = groupType;
        notifyDataSetChanged();
    }

    public void setAllowAddMember(boolean allowAddMember) {
        this.allowAddMember = allowAddMember;
        notifyDataSetChanged();
    }

    public void setAllowDeleteMember(boolean allowDeleteMember) {
        this.allowDeleteMember = allowDeleteMember;
        notifyDataSetChanged();
    }

    public boolean getAllowDeleteMember() {
        return allowDeleteMember;
    }

    public void showMoreData() {
        isShowMore = true;
        notifyDataSetChanged();
    }

    public void retractMoreData() {
        isShowMore = false;
        notifyDataSetChanged();
    }

    private int getMemberCount() {
        int size = mDatas != null ? mDatas.size() : 0;
        // Example: with 20 members and a limit of 9, the collapsed grid shows 9 members and the
        // expanded grid shows 20.
        return isShowMore ? size : Math.min(size, mLimit);
    }

    @Override
    public int getCount() {
        // Example: 9 shown members with both operations allowed give 11 cells, where position 9 is
        // add and position 10 is remove.
        return getMemberCount() + (allowAddMember ? 1 : 0) + (allowDeleteMember ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // Operation cells have no data item, so they return null.
        return position < getMemberCount() ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Each cell carries the views for both kinds, so one recycled cell can show a member or an
        // operation.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.setPadding(0, dp(8), 0, dp(8));
            viewHolder.avatarView = new ImageView(mContext);
            viewHolder.avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layout.addView(viewHolder.avatarView, new LinearLayout.LayoutParams(dp(48), dp(48)));
            viewHolder.operateTv = new TextView(mContext);
            viewHolder.operateTv.setGravity(Gravity.CENTER);
            viewHolder.operateTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            viewHolder.operateTv.setTextColor(Color.parseColor("#888888"));
            viewHolder.operateTv.setBackgroundColor(Color.parseColor("#EEEEEE"));
            layout.addView(viewHolder.operateTv, new LinearLayout.LayoutParams(dp(48), dp(48)));
            viewHolder.usernameTv = new TextView(mContext);
            viewHolder.usernameTv.setGravity(Gravity.CENTER);
            viewHolder.usernameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            viewHolder.usernameTv.setTextColor(Color.parseColor("#333333"));
            viewHolder.usernameTv.setSingleLine(true);
            viewHolder.usernameTv.setEllipsize(TextUtils.TruncateAt.END);
            layout.addView(viewHolder.usernameTv);
            viewHolder.groupLeaderLabel = new TextView(mContext);
            viewHolder.groupLeaderLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            viewHolder.groupLeaderLabel.setTextColor(Color.parseColor("#FFFFFF"));
            viewHolder.groupLeaderLabel.setBackgroundColor(Color.parseColor("#E0A030"));
            viewHolder.groupLeaderLabel.setPadding(dp(3), 0, dp(3), 0);
            layout.addView(viewHolder.groupLeaderLabel);
            convertView = layout;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Member positions always come before the operation cells.
        if (position < getMemberCount()) {
            final GroupMemberBean item = mDatas.get(position);
            viewHolder.avatarView.setVisibility(View.VISIBLE);
            viewHolder.operateTv.setVisibility(View.GONE);
            viewHolder.usernameTv.setText(item.getUserName());
            // The avatar is loaded into the recycled ImageView on each bind, so the image follows
            // the current member.
            Glide.with(mContext).load(item.getUserAvatar()).into(viewHolder.avatarView);
            // The first member gets the owner label unless the type is 4; type 3 uses the
            // team-leader text and every other type uses the group-owner text.
            if (position == 0 && mGroupType != 4) {
                viewHolder.groupLeaderLabel.setVisibility(View.VISIBLE);
                viewHolder.groupLeaderLabel.setText(mGroupType == 3 ? "组长" : "群主");
            } else {
                viewHolder.groupLeaderLabel.setVisibility(View.GONE);
            }
            // The listener is set again on each bind because the cell may be recycled; it captures
            // the member of this position.
            viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickedListener != null) {
                        onItemClickedListener.onMemberClicked(item);
                    }
                }
            });
        } else {
            // 成员后面先是加人，再是减人
            final boolean isAdd = allowAddMember && position == getMemberCount();
            // If only removal is allowed, the first cell after the members is remove: with 9
            // members, position 9 has isAdd false.
            viewHolder.avatarView.setVisibility(View.GONE);
            viewHolder.operateTv.setVisibility(View.VISIBLE);
            viewHolder.operateTv.setText(isAdd ? "+" : "-");
            viewHolder.usernameTv.setText("");
            viewHolder.groupLeaderLabel.setVisibility(View.GONE);
            // The click captures isAdd at bind time, so it reports the operation shown in this
            // cell.
            viewHolder.operateTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickedListener != null) {
                        onItemClickedListener.onAddOrDeleteMemberClicked(isAdd);
                    }
                }
            });
        }
        return convertView;
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    /**
     * Rounds to the nearest pixel, so 8 dp at density 1.5 gives 12 px.
     */
    private int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    private class ViewHolder {
        ImageView avatarView;
        TextView operateTv;
        TextView usernameTv;
        TextView groupLeaderLabel;
    }
}
