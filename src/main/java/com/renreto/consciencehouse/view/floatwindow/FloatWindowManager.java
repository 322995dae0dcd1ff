/*
 * Singleton that owns one FloatWindowView, forwards content to it for small-window playback, and
 * wires the view's close button back to hideFloatWindow.
 */
package com.renreto.consciencehouse.view.floatwindow;

import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.bean.contentdetails.ContentDetailsBean;
import com.renreto.consciencehouse.utils.LogCat;

public class FloatWindowManager {

    /**
     * Built in the field initializer, which runs before the constructor body, so the callback
     * registration below always has a view.
     */
    private FloatWindowView mFloatWindowView = new FloatWindowView(HouseApplication.getContext());

    public FloatWindowManager() {
        mFloatWindowView.setFloatWindowCloseCallBack(new FloatWindowView.FloatWindowCloseCallBack() {
            @Override
            public void windowClose(boolean isClose) {
                hideFloatWindow();
            }
        });
    }

    private static FloatWindowManager mFloatWindowManager;

    public static synchronized FloatWindowManager getInstance() {
        if (mFloatWindowManager == null) {
            mFloatWindowManager = new FloatWindowManager();
        }
        return mFloatWindowManager;
    }
    /**
     * Returns false for a null bean; otherwise the view attaches itself if needed and starts
     * playing.
     */
    public synchronized boolean showFloatWindow(ContentDetailsBean contentDetailsBean) {
        if(contentDetailsBean == null){
            return  false;
        }
        if (mFloatWindowView != null) {
            mFloatWindowView.showFloatWindow(contentDetailsBean);
            return true;
        }
        return false;
    }

    /**
     * Reached through the close callback registered in the constructor; its body only writes a log
     * line.
     */
    public synchronized void hideFloatWindow() {
        LogCat.e("---","----hideFloatWindow-----");
    }
}
