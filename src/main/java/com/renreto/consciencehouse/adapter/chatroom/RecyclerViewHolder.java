/*
 * Binds one item type: each instance keeps its adapter and fills a given ViewHolder from the data
 * item through convert.
 */
package com.renreto.consciencehouse.adapter.chatroom;

import android.support.v7.widget.RecyclerView;

/**
 * 多类型列表中某一类条目的绑定：由适配器按类型创建，一类一个，负责把数据填进 ViewHolder。
 */
public abstract class RecyclerViewHolder<T extends RecyclerView.Adapter, V extends RecyclerView.ViewHolder, K> {

    /**
     * Fixed at construction.
     */
    private final T adapter;

    public RecyclerViewHolder(T adapter) {
        this.adapter = adapter;
    }

    public T getAdapter() {
        return adapter;
    }

    public abstract void convert(V holder, K data, int position, boolean isScrolling);
}
