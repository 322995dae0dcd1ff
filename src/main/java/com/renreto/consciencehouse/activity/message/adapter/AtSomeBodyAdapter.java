/*
 * RecyclerView adapter that shows group members as rows with a circular avatar and a user name,
 * and hands the tapped member to an optional listener. The caller supplies the list through the
 * setter, and each bind reads one entry by position.
 */
package com.renreto.consciencehouse.activity.message.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.friends.model.GroupMemberBean;
import com.renreto.consciencehouse.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AtSomeBodyAdapter extends RecyclerView.Adapter<AtSomeBodyAdapter.AtSomeBodyViewHolder> {

    private List<GroupMemberBean> groupMemberBeans;

    private Context context;

    public AtSomeBodyAdapter(Context context) {
        this.context = context;

        groupMemberBeans = new ArrayList<>();
    }

    /**
     * Replaces the list reference without notifying the RecyclerView, so new data appears only
     * after the caller notifies the adapter. The list must not be null, because getItemCount calls
     * size() on it.
     */
    public void setGroupMemberBeans(List<GroupMemberBean> groupMemberBeans) {
        this.groupMemberBeans = groupMemberBeans;
    }

    @Override
    public AtSomeBodyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_at_member,null);
        return new AtSomeBodyViewHolder(view);
    }

    public interface ItemOnclickListener{
        void onCLick(GroupMemberBean groupMemberBean);
    }
    private ItemOnclickListener listener;

    public void setListener(ItemOnclickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull AtSomeBodyViewHolder holder, int position) {
        // Declared final so the click handler below captures the member bound to this row.
        final GroupMemberBean groupMemberBean = groupMemberBeans.get(position);

        // Loads the avatar as a bitmap and shows no_banner both while loading and on failure;
        // RESULT caches the transformed image on disk rather than the source.
        Glide.with(context).load(groupMemberBean.getUserAvatar()).asBitmap()
                .error(R.drawable.no_banner).placeholder(R.drawable.no_banner)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(holder.avatarIv);

        holder.nameTv.setText(groupMemberBean.getUserName());

        holder.wrapperLl.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO instrumentation before the app's own
                // handling.
                VdsAgent.onClick(this, v);
                // Until a listener is set, taps are ignored.
                if (listener!=null){
                    listener.onCLick(groupMemberBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return groupMemberBeans.size();
    }

    /**
     * Looks up the row's three views once, when the row is inflated, so binding does not search
     * the view tree again.
     */
    class AtSomeBodyViewHolder extends BaseViewHolder{
        RelativeLayout wrapperLl;
        CircleImageView avatarIv;
        TextView nameTv;

        public AtSomeBodyViewHolder(View itemView) {
            super(itemView);

            wrapperLl = (RelativeLayout)itemView.findViewById(R.id.ll_member_checkbox_wrapper);
            avatarIv = (CircleImageView)itemView.findViewById(R.id.ci_member_avatar);
            nameTv = (TextView)itemView.findViewById(R.id.tv_username);
        }
    }
}
