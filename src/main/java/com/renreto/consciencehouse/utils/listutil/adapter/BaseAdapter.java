/*
 * Paged RecyclerView adapter with one item layout. Callers fetch a page and pass it to setData.
 * Binding a row near the end posts a request to the RequestLoadMoreListener, and the next setData
 * clears the loading guard. Item and child-view clicks reach their listeners with the layout
 * position, and subclasses fill rows in convert.
 */
package com.renreto.consciencehouse.utils.listutil.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renreto.consciencehouse.utils.listutil.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一布局的分页列表适配器。setData 按页收数据：第 1 页替换，之后的页追加，然后页码加一；
 * 一页不满 pageSize 条即认为没有更多。滑到距末尾 autoLoadMoreSize 条以内时请求下一页。
 */
public abstract class BaseAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Null until the first holder is created, since it is taken from the parent in
     * onCreateViewHolder.
     */
    protected Context mContext;
    protected int mLayoutResId;
    /**
     * The list passed to the constructor is kept and changed in place, not copied.
     */
    protected List<T> mData;

    /**
     * Next page to receive: setData clears the list while this is 1 or less, then increments it,
     * so call setPage(1) before reloading from the start.
     */
    private int mPage = 1;
    private int mPageSize = 10;
    private int mAutoLoadMoreSize = 1;
    private boolean mLoadMoreEnable = false;
    private boolean mHasMore = true;
    /**
     * Set when a load-more request is posted and cleared by setData or setEnableLoadMore; no
     * second request is posted until then.
     */
    private boolean mLoading = false;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private OnItemClickListener mOnItemClickListener;
    private OnItemViewClickListener mOnItemViewClickListener;
    /**
     * 错误占位图的点击；本适配器不显示错误占位图，只保存它
     */
    private View.OnClickListener mOnErrorViewClickListener;

    public BaseAdapter(int layoutResId, List<T> data) {
        this.mLayoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * 收到一页数据，并把本适配器设给 recyclerView
     */
    public void setData(List<T> data, RecyclerView recyclerView) {
        if (recyclerView.getAdapter() != this) {
            recyclerView.setAdapter(this);
        }
        if (mPage <= 1) {
            mData.clear();
        }
        if (data != null) {
            mData.addAll(data);
        }
        // A short page ends paging: with page size 10, a page of 7 or a null page sets mHasMore
        // false, while exactly 10 keeps it true.
        mHasMore = data != null && data.size() >= mPageSize;
        mPage++;
        mLoading = false;
        // Full refresh, because items may have been both cleared and appended.
        notifyDataSetChanged();
    }

    public void add(int position, T item) {
        mData.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public int getPage() {
        return mPage;
    }

    public void setPage(int page) {
        this.mPage = page;
    }

    public void setPageSize(int pageSize) {
        this.mPageSize = pageSize;
    }

    public void setEnableLoadMore(boolean enable) {
        this.mLoadMoreEnable = enable;
        mLoading = false;
    }

    public void setAutoLoadMoreSize(int autoLoadMoreSize) {
        this.mAutoLoadMoreSize = autoLoadMoreSize;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener) {
        this.mRequestLoadMoreListener = requestLoadMoreListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
        this.mOnItemViewClickListener = onItemViewClickListener;
    }

    public void setOnErrorViewClickListener(View.OnClickListener onErrorViewClickListener) {
        this.mOnErrorViewClickListener = onErrorViewClickListener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        final VH holder = (VH) new BaseViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Read at click time, so it is the row's current place, not its position when
                    // the holder was created.
                    mOnItemClickListener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        convert(holder, mData.get(position));
        autoLoadMore(holder.itemView, position);
    }

    private void autoLoadMore(View itemView, int position) {
        if (!mLoadMoreEnable || !mHasMore || mLoading || mRequestLoadMoreListener == null
                || position < getItemCount() - mAutoLoadMoreSize) {
            return;
        }
        mLoading = true;
        // 不在绑定过程中改动列表
        itemView.post(new Runnable() {
            @Override
            public void run() {
                mRequestLoadMoreListener.onLoadMoreRequested();
            }
        });
    }

    protected abstract void convert(BaseViewHolder holder, T item);

    /**
     * 条目里子控件的点击，交给 OnItemViewClickListener，位置取自所在的 ViewHolder
     */
    public class OnItemChildClickListener implements View.OnClickListener {
        /**
         * Must be set to the row's holder before clicks arrive; while it is null, clicks are
         * ignored.
         */
        public BaseViewHolder mViewHolder;

        @Override
        public void onClick(View v) {
            if (mOnItemViewClickListener != null && mViewHolder != null) {
                mOnItemViewClickListener.onItemViewClick(BaseAdapter.this, v, mViewHolder.getLayoutPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemViewClickListener {
        void onItemViewClick(BaseAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
