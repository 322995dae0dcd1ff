/*
 * Base adapter that holds a list and an optional item click listener. Each bind sets a fresh click
 * listener on the item view, and that listener looks up the adapter's listener and the item
 * position only when the item is clicked.
 */
package com.elrolor.yunshllibrary.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the list it is given (setDatas keeps the reference, it does not copy) and wires the item
 * click in onBindViewHolder, so subclasses call super.onBindViewHolder first.
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context context;
    protected List<T> datas = new ArrayList<>();
    protected boolean notLoadImage;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so the position reflects any moves since binding.
                // NO_POSITION means the item is being removed, and the click is then ignored.
                int adapterPosition = holder.getAdapterPosition();
                // The listener is also read at click time, so setting it after binding still takes
                // effect.
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, adapterPosition);
                }
            }
        });
    }
}
