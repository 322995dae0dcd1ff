package com.renreto.consciencehouse.utils.listutil.listener;

import android.view.View;

import com.renreto.consciencehouse.utils.listutil.adapter.BaseAdapter;

/**
 * These are the callbacks ListManager forwards. onStart fires once per setData, and only when a
 * refresh layout is given.
 */
public interface OnRefreshAndLoadMoreInterface {
    void onStart();
    void onRefresh();
    void onLoadMore();
    /**
     * 点击事件
     */
    abstract void onItemClick(View view, int position);

    /**
     * 自定义点击事件
     * @param adapter baseAdapter
     * @param view view
     * @param position position
     */
    abstract void onItemViewClick(BaseAdapter adapter,View view,final int position);

    void onErrorViewClick(View view);//错误占位图点击
}
