/*
 * Runs a message list whose optional first row fetches older history. The row counts only while
 * fetching is enabled and a listener is set, and every position mapping subtracts that count to
 * reach mData. Binding the row in its default state starts a fetch and marks it loading. The
 * caller then ends the fetch with fetchMoreComplete, fetchMoreEnd or fetchMoreFailed, which update
 * the shared MsgListFetchLoadMoreView status and refresh the list. Subclasses supply item types,
 * holders and binding through the three abstract methods.
 */
package com.renreto.consciencehouse.adapter.chatroom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.renreto.consciencehouse.adapter.chatroom.loadmore.MsgListFetchLoadMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表适配器：列表顶部有一行"加载更早的消息"，显示出来时向上拉取历史（fetch more），
 * 结果插到数据前面；新消息用 appendData 加到末尾。
 */
public abstract class BaseFetchLoadAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> implements IRecyclerView {

    protected RecyclerView mRecyclerView;
    protected List<T> mData;

    /**
     * A single instance holds the status for the header row; the row's view only displays it.
     */
    private MsgListFetchLoadMoreView mFetchMoreView = new MsgListFetchLoadMoreView();
    private RequestFetchMoreListener mRequestFetchMoreListener;
    /**
     * Turned on by setOnFetchMoreListener and off only by fetchMoreEnd with gone set to true.
     */
    private boolean mFetchMoreEnable = false;

    public interface RequestFetchMoreListener {
        void onFetchMoreRequested();
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseFetchLoadAdapter(RecyclerView recyclerView, List<T> data) {
        this.mRecyclerView = recyclerView;
        // A null list becomes an empty one, so mData is never null.
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    public Context getContext() {
        return mRecyclerView.getContext();
    }

    public List<T> getData() {
        return mData;
    }

    public void setFetchMoreView(MsgListFetchLoadMoreView fetchMoreView) {
        this.mFetchMoreView = fetchMoreView;
    }

    public void setOnFetchMoreListener(RequestFetchMoreListener requestFetchMoreListener) {
        this.mRequestFetchMoreListener = requestFetchMoreListener;
        this.mFetchMoreEnable = true;
    }

    /**
     * 本适配器不做条目出现动画
     */
    public void closeLoadAnimation() {
    }

    /**
     * 一页历史拉取成功，插到最前面
     */
    public void fetchMoreComplete(List<T> data) {
        addFetchData(data);
        // Back to default so that the next time the header row binds, it fetches again.
        mFetchMoreView.setStatus(MsgListFetchLoadMoreView.STATUS_DEFAULT);
        notifyDataSetChanged();
    }

    /**
     * 没有更多历史：gone 为 true 时去掉顶部那一行，否则显示"没有更多"
     */
    public void fetchMoreEnd(List<T> data, boolean gone) {
        addFetchData(data);
        if (gone) {
            // Removes the header row, which shrinks every adapter position by one; the full
            // refresh below covers that shift.
            mFetchMoreEnable = false;
        } else {
            mFetchMoreView.setStatus(MsgListFetchLoadMoreView.STATUS_END);
        }
        notifyDataSetChanged();
    }

    public void fetchMoreFailed() {
        mFetchMoreView.setStatus(MsgListFetchLoadMoreView.STATUS_FAIL);
        // Without a header row there is no position 0 to refresh.
        if (getFetchMoreViewCount() > 0) {
            notifyItemChanged(0);
        }
    }

    private void addFetchData(List<T> data) {
        if (data != null) {
            // The page keeps its own order and goes ahead of all existing messages.
            mData.addAll(0, data);
        }
    }

    public void appendData(T data) {
        mData.add(data);
        // The position counts the header row: with the row shown and 5 messages after the add, the
        // insert is at position 5.
        notifyItemInserted(getFetchMoreViewCount() + mData.size() - 1);
    }

    private int getFetchMoreViewCount() {
        // Both conditions are needed, so enabling without a listener shows no header.
        return mFetchMoreEnable && mRequestFetchMoreListener != null ? 1 : 0;
    }

    @Override
    public int getHeaderLayoutCount() {
        return getFetchMoreViewCount();
    }

    @Override
    public int getItemCount() {
        return getFetchMoreViewCount() + mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getFetchMoreViewCount()) {
            return FETCHING_VIEW;
        }
        // Subclasses get positions relative to mData, with the header removed.
        return getDefItemViewType(position - getFetchMoreViewCount());
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FETCHING_VIEW) {
            return createBaseViewHolder(mFetchMoreView.createView(parent));
        }
        return onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == FETCHING_VIEW) {
            bindFetchMoreView(holder);
            return;
        }
        // Converts an adapter position to a data index, so position 1 with a header is item 0.
        int dataPosition = position - getFetchMoreViewCount();
        // Any state other than idle counts as scrolling, for example a fling.
        boolean isScrolling = mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
        convert(holder, mData.get(dataPosition), dataPosition, isScrolling);
    }

    /**
     * 顶部那一行显示出来就去拉取；失败后点击重试
     */
    private void bindFetchMoreView(K holder) {
        mFetchMoreView.convert(holder.itemView);
        // Only the default state fetches, so rebinding while loading, failed or ended requests
        // nothing.
        if (mFetchMoreView.getStatus() == MsgListFetchLoadMoreView.STATUS_DEFAULT) {
            requestFetchMore();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored unless the last fetch failed.
                if (mFetchMoreView.getStatus() == MsgListFetchLoadMoreView.STATUS_FAIL) {
                    requestFetchMore();
                    notifyItemChanged(0);
                }
            }
        });
    }

    private void requestFetchMore() {
        // The status is set to loading before the listener is called, so a result delivered at
        // once within the call can still override it.
        mFetchMoreView.setStatus(MsgListFetchLoadMoreView.STATUS_LOADING);
        if (mRequestFetchMoreListener != null) {
            mRequestFetchMoreListener.onFetchMoreRequested();
        }
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // The cast is unchecked; the object created is a plain BaseViewHolder.
        return (K) new BaseViewHolder(view);
    }

    protected abstract int getDefItemViewType(int position);

    protected abstract K onCreateDefViewHolder(ViewGroup parent, int viewType);

    protected abstract void convert(K holder, T item, int position, boolean isScrolling);
}
