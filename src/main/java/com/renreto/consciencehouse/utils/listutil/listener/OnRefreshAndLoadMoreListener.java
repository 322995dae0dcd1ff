/*
 * Gives every OnRefreshAndLoadMoreInterface callback an empty body, so a caller can pass an
 * anonymous subclass to ListManager.setData and override only the events it handles; the others do
 * nothing.
 */
package com.renreto.consciencehouse.utils.listutil.listener;

import android.view.View;

import com.renreto.consciencehouse.utils.listutil.adapter.BaseAdapter;

public class OnRefreshAndLoadMoreListener implements OnRefreshAndLoadMoreInterface{

    @Override
    public void onStart() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemViewClick( BaseAdapter adapter,View view, int position) {

    }

    @Override
    public void onErrorViewClick(View view) {

    }
}
