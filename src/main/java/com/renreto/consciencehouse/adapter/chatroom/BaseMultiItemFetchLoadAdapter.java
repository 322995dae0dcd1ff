/*
 * Maps each view type to a layout and to a RecyclerViewHolder class, both registered through
 * addItemType. onCreateDefViewHolder inflates the layout for the type. convert hands binding to
 * the holder for that type, which is created by reflection on first use and then cached.
 * Subclasses decide each item's type with getViewType.
 */
package com.renreto.consciencehouse.adapter.chatroom;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 多种条目的消息列表：每种类型登记一个布局和一个 RecyclerViewHolder 类，由它绑定数据。
 */
public abstract class BaseMultiItemFetchLoadAdapter<T, K extends BaseViewHolder> extends BaseFetchLoadAdapter<T, K> {

    /**
     * Layout resource for each view type.
     */
    private SparseIntArray layouts = new SparseIntArray();
    private SparseArray<Class<? extends RecyclerViewHolder>> holderClasses = new SparseArray<>();
    /**
     * Cache of created holders, one for each view type.
     */
    private SparseArray<RecyclerViewHolder> holders = new SparseArray<>();

    public BaseMultiItemFetchLoadAdapter(RecyclerView recyclerView, List<T> data) {
        super(recyclerView, data);
    }

    protected void addItemType(int type, int layoutResId, Class<? extends RecyclerViewHolder> holderClass) {
        layouts.put(type, layoutResId);
        holderClasses.put(type, holderClass);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The type must be registered first; SparseIntArray.get returns 0 for an unknown key.
        return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layouts.get(viewType), parent, false));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void convert(K holder, T item, int position, boolean isScrolling) {
        RecyclerViewHolder itemHolder = getItemHolder(holder.getItemViewType());
        // If there is no holder class or construction failed, the row is left unbound.
        if (itemHolder != null) {
            itemHolder.convert(holder, item, position, isScrolling);
        }
    }

    private RecyclerViewHolder getItemHolder(int viewType) {
        RecyclerViewHolder itemHolder = holders.get(viewType);
        // A holder is built only once per type and reused for every row of that type.
        if (itemHolder == null && holderClasses.get(viewType) != null) {
            try {
                // Needs a public constructor whose parameter type is exactly
                // BaseMultiItemFetchLoadAdapter; if it fails, the stack trace is printed and null
                // is returned.
                itemHolder = holderClasses.get(viewType).getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
                holders.put(viewType, itemHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return itemHolder;
    }

    /**
     * 条目的类型，须是 addItemType 登记过的
     */
    protected abstract int getViewType(T item);

    /**
     * 条目的唯一键
     */
    protected abstract String getItemKey(T item);
}
