/*
 * Lets subclasses declare their layout by annotation: onCreateView has xUtils inflate the layout
 * and inject the fields, then onViewCreated calls the subclass's init(), so init runs only after
 * injection.
 */
package com.renreto.consciencehouse.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * Fragment 基类：布局由子类的 @ContentView 给出，视图注入后调用 init()。
 * fragment.base.BaseFragment 是另一套约定（initView/initData/initListener 与加载/空/错误页），
 * 子类里的同名私有方法与它冲突，所以这七个页面用这一个。
 */
public abstract class BaseFragment extends Fragment {

    protected String TAG = getClass().getSimpleName();

    protected Context mContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cached so subclasses have a Context from view creation on; it is the hosting activity.
        mContext = getActivity();
        // 按 @ContentView 加载布局并注入 @ViewInject 字段
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    public abstract void init();
}
