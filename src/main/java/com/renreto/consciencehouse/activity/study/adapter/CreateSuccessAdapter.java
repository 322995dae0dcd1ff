/*
 * Shows the result of creating a group as a list: position 0 is a header with the group name, an
 * optional plan name, a no-data panel and a QR-code entry, and each later position is one
 * selectable row per FriendBean. Callers set the header with setGroupName and the rows with
 * setFriendBeans before the list is drawn, because neither setter notifies the RecyclerView.
 * Tapping a row flips that bean's selected flag in place and then reports the adapter position to
 * the optional ItemOnClickListener.
 */
package com.renreto.consciencehouse.activity.study.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.message.GroupQRCodeActivity;
import com.renreto.consciencehouse.bean.friends.model.FriendBean;
import com.renreto.consciencehouse.widget.SettingItemView;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class CreateSuccessAdapter extends RecyclerView.Adapter<CreateSuccessAdapter.MyViewHolder> {

    private String TAG = "CreateSuccessAdapter";

    private Context context;
    private String groupName;
    private String planName;
    private String yxTid;
    private List<FriendBean> friendBeans = new ArrayList<>();
    private ItemOnClickListener itemOnClickListener;

    public CreateSuccessAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the three header values; yxTid is what the QR entry hands to GroupQRCodeActivity
     * when tapped.
     */
    public void setGroupName(String groupName, String planName, String yxTid){
        this.groupName = groupName;
        this.planName = planName;
        this.yxTid = yxTid;
    }

    /**
     * Appends rather than replaces and ignores a null argument, so calling it twice with the same
     * two friends yields four rows.
     */
    public void setFriendBeans(List<FriendBean> friendBeans) {
        if (friendBeans != null)
            this.friendBeans.addAll(friendBeans);
    }

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns the position itself, so viewType 0 is exactly the header and
        // every other value means a friend row.
        View view;
        if (viewType == 0)
            view = LayoutInflater.from(context).inflate(R.layout.item_create_success_header, parent, false);
        else
            view = LayoutInflater.from(context).inflate(R.layout.item_create_success_body, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        if(position == 0){
            // The empty panel sits in the header layout and is shown only when no friend rows
            // follow it.
            if(friendBeans == null || friendBeans.size() == 0){
                holder.noDataView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.noDataView, View.VISIBLE);
            } else {
                holder.noDataView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.noDataView, View.GONE);
            }

            holder.groupNameTv.setText(groupName);
            // An empty plan name hides the plan line instead of showing blank text.
            if(TextUtil.isNotEmpty(planName)){
                holder.planNameTv.setText(planName);
            } else {
                holder.planNameTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.planNameTv, View.GONE);
            }

            holder.groupQRSi.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Opens the QR screen for the team id stored by setGroupName.
                    GroupQRCodeActivity.startActivity(context, 1, yxTid);
                }
            });
        } else {
            // Rows are offset by the header: with three friends the count is 4, and position 2
            // shows friendBeans index 1.
            final FriendBean friendBean = friendBeans.get(position-1);
            holder.nameTv.setText(FriendBean.getFriendAlias(friendBean));
            Glide.with(context).load(friendBean.getAvatar()).error(R.mipmap.user_avatar_img).into(holder.avatarIv);
            holder.checkBox.setChecked(friendBean.isSelected());
            holder.itemLl.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    Log.e(TAG, "onClick: item => "+position);

                    // The checkbox is set from the bean after the flip, so the bean's flag stays
                    // the value used when the row is rebound.
                    friendBean.setSelected(!friendBean.isSelected());
                    holder.checkBox.setChecked(friendBean.isSelected());

                    if(itemOnClickListener != null){
                        // The listener receives the adapter position, not the list index; subtract
                        // 1 to reach the FriendBean.
                        itemOnClickListener.onClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One header plus one row per friend, so an empty list still yields 1 item.
        return friendBeans != null ? (friendBeans.size() + 1) : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Giving each position its own view type is how onCreateViewHolder tells the header from
        // friend rows.
        return position;
    }

    /**
     * One holder class serves both layouts; ids absent from the inflated layout leave their fields
     * null, so header fields are used only at position 0 and row fields only elsewhere.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView groupNameTv;
        TextView planNameTv;
        SettingItemView groupQRSi;

        LinearLayout itemLl;
        ImageView avatarIv;
        TextView nameTv;
        CheckBox checkBox;

        LinearLayout noDataView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            groupNameTv = itemView.findViewById(R.id.item_create_success_group_name_tv);
            planNameTv = itemView.findViewById(R.id.item_create_success_plan_name_tv);
            groupQRSi = itemView.findViewById(R.id.item_create_success_group_qr_si);

            itemLl = itemView.findViewById(R.id.item_create_success_ll);
            avatarIv = itemView.findViewById(R.id.item_create_success_avatar_iv);
            nameTv = itemView.findViewById(R.id.item_create_success_username_tv);
            checkBox = itemView.findViewById(R.id.item_create_success_checkbox);
            noDataView = itemView.findViewById(R.id.ll_null);
        }
    }

    /**
     * Receives the adapter position of a tapped friend row after its selection has already been
     * flipped.
     */
    public interface ItemOnClickListener{
        void onClick(int position);
    }
}
