/*
 * RecyclerView adapter that shows the title of each FloatPlayerBean as one text row and colours
 * the row at the stored index differently from the white rows. setFloatPlayerBeans supplies the
 * list and the highlighted position. A tap on a title is passed by position to the registered
 * OnItemClickListener.
 */
package com.renreto.consciencehouse.activity.player.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.FloatPlayerBean;

import java.util.ArrayList;
import java.util.List;

public class SelectionAdapter extends RecyclerView.Adapter<SelectionAdapter.SelectionViewHolder> {

    private Context context;
    private List<FloatPlayerBean> floatPlayerBeans;
    private OnItemClickListener onItemClickListener;
    private int index;

    /**
     * Starts with an empty list, so getItemCount returns 0 until data is set.
     */
    public SelectionAdapter(Context context) {
        this.context = context;
        floatPlayerBeans = new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference rather than a copy, together with the position to
     * highlight. Nothing here notifies the RecyclerView of the change.
     */
    public void setFloatPlayerBeans(List<FloatPlayerBean> floatPlayerBeans, int index) {
        this.floatPlayerBeans = floatPlayerBeans;
        this.index = index;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public SelectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout params declared on the item's root are not
        // resolved against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.full_player_selection_item, null);
        return new SelectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectionViewHolder holder, final int position) {
        holder.titleTv.setText(floatPlayerBeans.get(position).getTitle());
        // Both branches set a colour because holders are recycled; without the else branch, a
        // reused row could keep the highlight. With index 2, only position 2 gets
        // seekbar_thumb_in.
        if(position ==index){
            holder.titleTv.setTextColor(context.getResources().getColor(R.color.seekbar_thumb_in));
        }else{
            holder.titleTv.setTextColor(context.getResources().getColor(R.color.white));
        }
        // The listener captures the position at bind time. When no listener is registered, the tap
        // does nothing.
        holder.titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener!=null){
                    onItemClickListener.OnClickItem(position);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return floatPlayerBeans.size();
    }

    class SelectionViewHolder extends RecyclerView.ViewHolder {

        TextView titleTv;

        public SelectionViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.full_player_selection_item_title_tv);
        }

    }

    /**
     * Receives the adapter position of the tapped title.
     */
    public interface OnItemClickListener {
        void OnClickItem(int index);
    }



}
