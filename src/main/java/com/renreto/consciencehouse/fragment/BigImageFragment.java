/*
 * Shows one image full-screen in a pinch-zoom view, loaded with Glide from the URL in the fragment
 * arguments, with a fallback image if loading fails. The view is built once on the first
 * onCreateView call. Later calls return the same view without running setup again. A tap finishes
 * the hosting activity, and a long press goes to an optional listener set by the host. The
 * lifecycle overrides pass visibility changes to VdsAgent.
 */
package com.renreto.consciencehouse.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.widget.PinchImageView;

@Instrumented
public class BigImageFragment extends Fragment {
    private String TAG = BigImageFragment.class.getSimpleName();
    private PinchImageView mIvPic;
    private Activity mActivity;

    public static final String IMG_URL = "imgUrl";
    private LongClickListener longOnClickListener;
    private View rootView;

    private IMMessage imMessageIntent;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so initeView, initData and initListener run only
        // on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_big_image, container, false);
            initeView(rootView);
            initData();
            initListener();
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is cast to Activity, because the tap handler finishes it.
        mActivity = (Activity) context;
    }


    public void setLongOnClickListener(LongClickListener longOnClickListener) {
        this.longOnClickListener = longOnClickListener;
    }


    private void initListener() {
        mIvPic.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mActivity.finish();
            }
        });

        mIvPic.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longOnClickListener != null)
                    longOnClickListener.OnLongClickListener();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }




    private void initData() {

        // getArguments() must be non-null. The URL and the serialized IMMessage are both read from
        // it.
        String imgUrl = getArguments().getString(IMG_URL);

        imMessageIntent = (IMMessage) getArguments().getSerializable("im_message_intent");

        // Loading starts as soon as the view is created. The error image replaces the picture if
        // the URL is null or the load fails.
        Glide.with(BigImageFragment.this.getActivity()).load(imgUrl).error(R.mipmap.user_avatar_img).into(mIvPic);
    }

    private void initeView(View rootVIew) {
        mIvPic = (PinchImageView) rootVIew.findViewById(R.id.pv_pic);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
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


    /**
     * Lets the host react to a long press on the image.
     */
    public interface LongClickListener {
        void OnLongClickListener();
    }
}
