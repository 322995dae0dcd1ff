/*
 * Builds a VideoRelativeLayout and shows it as a system overlay window anchored to the
 * bottom-right corner, playing a ContentDetailsBean in small-window mode. The constructor prepares
 * the view and window parameters once; showFloatWindow attaches the view on first use and restarts
 * playback, and hideFloatWindow detaches it and stops playback. The close button saves the
 * playback position when it falls inside the clip, then notifies the registered close callback.
 */
package com.renreto.consciencehouse.view.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.contentdetails.ContentDetailsBean;
import com.renreto.consciencehouse.db.UserBehaviorManager;
import com.renreto.consciencehouse.utils.UIUtil;
import com.renreto.consciencehouse.view.VideoRelativeLayout;

public class FloatWindowView implements View.OnClickListener {
    private WindowManager mWindowManager;
    private VideoRelativeLayout mVideoView;
    private Context mContext;

    private WindowManager.LayoutParams mWindowParams;

    private FloatWindowCloseCallBack mFloatWindowCloseCallBack;

    private ContentDetailsBean mContentDetailsBean;

    public void setFloatWindowCloseCallBack(FloatWindowCloseCallBack mFloatWindowCloseCallBack) {
        this.mFloatWindowCloseCallBack = mFloatWindowCloseCallBack;
    }

    public FloatWindowView(Context context) {
        this.mContext = context;
        final LayoutInflater mInflater = LayoutInflater.from(mContext);
        // With no inflater the constructor stops here, leaving the view and window fields null.
        if (mInflater == null) {
            return;
        }
        mVideoView = new VideoRelativeLayout(context);
        View closeView = mVideoView.findViewById(R.id.play_close_img);
        closeView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(closeView, View.VISIBLE);
        // The play-state image is resized to 20dp square, converted to pixels for this screen.
        ImageView img = (ImageView) mVideoView.findViewById(R.id.conten_play_state_img);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.width = UIUtil.dip2px(mContext,20);
        params.height = UIUtil.dip2px(mContext,20);
        img.setLayoutParams(params);
        mVideoView.setLayoutParams(params);
        mVideoView.findViewById(R.id.play_close_img).setOnClickListener(this);

        mWindowParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // API 26 and above accept only TYPE_APPLICATION_OVERLAY for app overlays; older versions
        // use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= 26) {
            mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        mWindowParams.format = PixelFormat.RGBA_8888;
        //设置Window flag
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // With RIGHT and BOTTOM gravity, the x and y below count inward from the right and bottom
        // edges.
        mWindowParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;

        // 设置悬浮窗口长宽数据
        mWindowParams.width = 399;
        // Height, like the width above and the offsets below, is in raw pixels and is not scaled
        // by screen density.
        mWindowParams.height = 225;
        mWindowParams.x = 45;
        mWindowParams.y = 183;
    }



    public void showFloatWindow(ContentDetailsBean contentDetailsBean) {
        // addView throws for a view that already has a parent, so it is only added when detached;
        // repeated calls just switch content.
        if (mVideoView.getParent() == null) {
            mWindowManager.addView(mVideoView, mWindowParams);
        }
        mContentDetailsBean = contentDetailsBean;
        mVideoView.startPlay(mContentDetailsBean, VideoRelativeLayout.SMALL_WINDOW_PLAY);
    }

    public void hideFloatWindow() {
        if(mVideoView.getParent() != null) {
            mWindowManager.removeView(mVideoView);
        }
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.play_close_img) {
            if (mFloatWindowCloseCallBack != null) {
                // The position is saved only for content types below 4 and when strictly between 0
                // and the duration, so a position of 0 or the full length is not saved.
                if(mContentDetailsBean != null && mContentDetailsBean.getContentType() < 4 && mVideoView.getCurrentPosition() > 0 && mVideoView.getCurrentPosition() < mVideoView.getDuration())
                {
                    mVideoView.setHistoryPlayList(mVideoView.getCurrentPosition());
                }
                mFloatWindowCloseCallBack.windowClose(false);
            }
            // The page-view event is sent on every close click, even with no callback registered.
            UserBehaviorManager.getInstance().UserPVEvent("", true, false, getClass().getSimpleName(),"", "","",1);
        }
    }

    /**
     * Package-private, so only classes in this package can implement the close callback.
     */
    interface FloatWindowCloseCallBack {
        void windowClose(boolean isClose);
    }
}
