/*
 * Abstract base for support-library fragments that inflates and binds the subclass layout with
 * xUtils, colours the status bar, and then drives subclass setup through initView, initData and
 * initListener in that order from onViewCreated. It also offers lazily inflated empty, loading and
 * error page views, and a switch that shows one of the loading, empty or error containers found in
 * the layout. Lifecycle and visibility events are mirrored to the GrowingIO VdsAgent so the
 * analytics SDK sees fragment page changes and view visibility changes.
 */
package com.renreto.consciencehouse.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.utils.LogCat;
import com.elrolor.yunshllibrary.utils.SystemUtil;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@Instrumented
public abstract class BaseFragment extends Fragment {

    /**
     * Set from getActivity() in onCreateView, so it is null before the view is created, and it is
     * later cast to Activity for the status bar.
     */
    protected Context mContext;

    private  String TAG = "BaseFragment";

    public final int TYPE_NORMAL = 0;
    public final int TYPE_PULL_REFRESH = 1;
    public final int TYPE_PULL_MORE = 2;
    /**
     * Starts at TYPE_NORMAL; pageIndex and pageSize start at 0 and 10, and this class never
     * changes any of the three.
     */
    protected int CURRENT_TYPE = TYPE_NORMAL;
    protected int pageIndex = 0;
    protected int pageSize = 10;

    //页面内容状态切换
    private View emptyView;

    private View loadingView;

    private View errorView;

    /**
     * These views are looked up by id in the subclass layout during injection, so
     * setDataErrorLayout needs a layout that includes ll_loading, ll_empty, ll_error and
     * iv_loading_icon.
     */
    @ViewInject(R.id.ll_loading)
    private LinearLayout mLlLoading;

    @ViewInject(R.id.ll_empty)
    private LinearLayout mLlEmpty;

    @ViewInject(R.id.ll_error)
    private LinearLayout mLlError;

    @ViewInject(R.id.again_load_data_tx)
    public TextView mAganinLoadData;

    @ViewInject(R.id.iv_loading_icon)
    private ImageView mLoadingIcon;

    /**
     * States taken by setDataErrorLayout; SUCCESS hides all three state containers so the real
     * content shows.
     */
    public enum pageStatus {
        LOADING,
        EMPTY,
        ERROR,
        SUCCESS
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Captured before inflation so the later helpers that load animations and colours have a
        // context.
        mContext = getActivity();
        // xUtils inflates the layout named by the subclass's ContentView annotation into the
        // container and fills its ViewInject fields.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injects again against the finished root view, so the fields are bound from the view
        // actually in use before any subclass setup runs.
        x.view().inject(this, getView());
        LogCat.e("---" +
                getClass().getName(), "-----onViewCreated---");
        // Runs before the init hooks; any exception inside it is caught and printed, so the hooks
        // still run.
        setStatusBarColor();

        // Order matters: views are set up first, then data is loaded into them, then listeners are
        // attached.
        initView();
        initData();
        initListener();
    }


    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();


    protected View getEmptyView() {
        if (emptyView != null) {
            return emptyView;
        }
        // Inflated once with no parent, so the root's layout params are dropped and the caller
        // must add the view to a container; later calls return the same instance.
        emptyView = getLayoutInflater().inflate(R.layout.layout_empty_page, null, false);
        return emptyView;
    }

    protected View getLoadingView() {

        // For the cached view a new animation is still loaded and started, so the spinner restarts
        // every time the view is requested.
        if (loadingView != null) {
            ImageView imageView = (ImageView) loadingView.findViewById(R.id.iv_loading_icon);
            Animation loadingAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loading_progress_anim);
            imageView.startAnimation(loadingAnimation);

            return loadingView;
        }
        loadingView = getLayoutInflater().inflate(R.layout.layout_loading_page, null, false);

        ImageView imageView = (ImageView) loadingView.findViewById(R.id.iv_loading_icon);
        Animation loadingAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loading_progress_anim);
        imageView.startAnimation(loadingAnimation);

        return loadingView;
    }

    protected View getErrorView() {

        if (errorView != null) {
            return errorView;
        }
        // Same lazy single inflation as getEmptyView.
        errorView = getLayoutInflater().inflate(R.layout.layout_error_page, null, false);

        return errorView;
    }

    protected void setDataErrorLayout(pageStatus status) {

        // Each case sets all three containers, so at most one is visible afterwards; every
        // setVisibility is followed by the matching VdsAgent call to report it to analytics.
        switch (status) {
            case LOADING:
                mLlEmpty.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLlEmpty, View.GONE);
                mLlError.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLlError, View.GONE);
                mLlLoading.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mLlLoading, View.VISIBLE);

                // A fresh animation is loaded on each switch to LOADING; the other cases only hide
                // its container and do not stop it.
                Animation loadingAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loading_progress_anim);
                mLoadingIcon.startAnimation(loadingAnimation);
                break;
            case EMPTY:
                mLlEmpty.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mLlEmpty, View.VISIBLE);
                mLlError.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLlError, View.GONE);
                mLlLoading.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLlLoading, View.GONE);
                break;
            case ERROR:
                mLlEmpty.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLlEmpty, View.GONE);
                mLlError.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mLlError, View.VISIBLE);
                mLlLoading.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLlLoading, View.GONE);
                break;
            case SUCCESS:
                mLlEmpty.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLlEmpty, View.GONE);
                mLlError.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLlError, View.GONE);
                mLlLoading.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mLlLoading, View.GONE);
                break;
            default:
                break;
        }
    }

    protected void setStatusBarColor() {
        try {
            // On API 23 (Android 6.0) and up, colorPrimary is applied with true as the light-bar
            // flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarCompat.setStatusBarColor((Activity) mContext, ContextCompat.getColor(mContext, R.color.colorPrimary), true);
            } else {

                // Below API 23 only Meizu and MIUI ROMs get the colour; the others just have the
                // light status bar flag cleared on the activity window.
                if (SystemUtil.checkIsMeizuRom() || SystemUtil.isMIUI()) {
                    StatusBarCompat.setStatusBarColor((Activity) mContext, getResources().getColor(R.color.colorPrimary), true);
                } else {
                    StatusBarCompat.setLightStatusBar(getActivity().getWindow(), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 打开本界面，通过类名
     * @param activityClass
     */
    protected void openActivity(Class<?> activityClass) {
        // Explicit intent to the given class, started through the fragment.
        Intent intent = new Intent(getContext(), activityClass);
        startActivity(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each lifecycle override calls super first, then forwards the same event to VdsAgent for
        // fragment page tracking.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
