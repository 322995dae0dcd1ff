/*
 * Connects one list adapter, and optionally a SwipeRefreshLayout, to a single
 * OnRefreshAndLoadMoreListener. Start, pull-to-refresh, load-more, item click, item-view click and
 * error-view click then all reach that one object. Each setData call installs fresh anonymous
 * wrappers that only forward to the listener. A process-wide instance holds the application
 * Context, which is used only to resolve the refresh spinner color.
 */
package com.renreto.consciencehouse.utils.listutil;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.utils.listutil.adapter.BaseAdapter;
import com.renreto.consciencehouse.utils.listutil.listener.OnRefreshAndLoadMoreListener;

public class ListManager<T extends BaseAdapter>{
    /**
     * A single process-wide instance, created lazily and never reset. The raw type lets any
     * adapter type be passed to setData through it.
     */
    static ListManager instance= null;
    Context mContext = null;
    //进度条颜色
    public int dialog_color = R.color.color_7B7B7B;
    /**
     * Private, so getInstance is the only way to build one. It always receives the application
     * Context, so the static instance keeps no Activity alive.
     */
    private ListManager(Context context){
        mContext = context;
    }

    /**
     * The application Context from the first call is kept for the life of the process. Later calls
     * return that same instance and ignore their argument.
     */
    public static ListManager getInstance(Context context){
        if(instance == null){
            instance = new ListManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 给recyclerview绑定数据
     *
     */
    public void setData(T adapter, SwipeRefreshLayout mSwipeRefreshLayout, final OnRefreshAndLoadMoreListener mListener) {
        //设置加载更多
        adapter.setAutoLoadMoreSize(3);
        // Without a refresh layout, the color, onStart and onRefresh wiring is skipped; the
        // adapter callbacks below are wired either way.
        if (null != mSwipeRefreshLayout){
            //下拉刷新进度条颜色
            mSwipeRefreshLayout.setColorSchemeColors(mContext.getResources().getColor(dialog_color));
            // onStart is queued on the layout's message queue instead of being called here, so it
            // runs on the UI thread after setData has returned.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onStart();
                }
            });
            //下拉刷新
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mListener.onRefresh();
                }
            });
        }
        adapter.setOnLoadMoreListener(new BaseAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mListener.onLoadMore();
            }
        });
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mListener.onItemClick(view,position);
            }
        });
        adapter.setOnItemViewClickListener(new BaseAdapter.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(BaseAdapter baseAdapter,View view,int position) {
                mListener.onItemViewClick(baseAdapter,view,position);
            }
        });
        adapter.setOnErrorViewClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // VdsAgent is told of the click before the click is forwarded to the listener.
                VdsAgent.onClick(this, view);
                mListener.onErrorViewClick(view);
            }
        });
    }

    /**
     * 给recyclerview绑定数据
     *
     */
    public void setData(T adapter, final OnRefreshAndLoadMoreListener mListener) {
        //设置加载更多
        adapter.setAutoLoadMoreSize(3);
        // Same adapter wiring as the other overload but with no refresh layout, so in this case
        // the manager never calls onStart or onRefresh.
        adapter.setOnLoadMoreListener(new BaseAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mListener.onLoadMore();
            }
        });
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mListener.onItemClick(view,position);
            }
        });
        adapter.setOnItemViewClickListener(new BaseAdapter.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(BaseAdapter baseAdapter,View view,int position) {
                mListener.onItemViewClick(baseAdapter,view,position);
            }
        });
        adapter.setOnErrorViewClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                mListener.onErrorViewClick(view);
            }
        });
    }
}
