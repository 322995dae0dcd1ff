/*
 * Holds the single floating window for the process: the current SccFloatWindowView, its layout
 * params, and an Intent for later use. It adds, moves and removes the view's float view through
 * the system WindowManager taken from the application context. Adding a window first removes and
 * destroys any previous one.
 */
package com.renvotro.scc.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.renreto.consciencehouse.HouseApplication;

public class SccFloatWindowManager {
    private WindowManager mWindowManager = null;
    private WindowManager.LayoutParams mWindowParams = null;
    private SccFloatWindowView mFloatWindowView;

    private Intent mIntent;

    /**
     * Volatile together with the double-checked lock below ensures other threads see a fully built
     * instance.
     */
    private static volatile SccFloatWindowManager mFloatWindowManager;

    private SccFloatWindowManager() {
        mWindowManager = getWindowManager(HouseApplication.getContext());
    }

    public static SccFloatWindowManager getInstance() {
        if (mFloatWindowManager == null) {
            synchronized (SccFloatWindowManager.class) {
                if (mFloatWindowManager == null) {
                    mFloatWindowManager = new SccFloatWindowManager();
                }
            }
        }
        return mFloatWindowManager;
    }

    public void addFloatWindowView(SccFloatWindowView floatView, WindowManager.LayoutParams layoutParams,Intent intent){
        removeFloatWindow();
        mFloatWindowView = floatView;
        mWindowParams = layoutParams;
        this.mIntent = intent;

        // The object attached to the window is getFloatView(), and later updates and removals use
        // the same object.
        mWindowManager.addView(mFloatWindowView.getFloatView(), mWindowParams);
    }

    public void updateFloatWindowViewLayoutParams(WindowManager.LayoutParams layoutParams){
        this.mWindowParams = layoutParams;
        // Must follow addFloatWindowView, because mFloatWindowView is read here without a null
        // check.
        mWindowManager.updateViewLayout(mFloatWindowView.getFloatView(),mWindowParams);
    }

    public SccFloatWindowView getFloatWindowView(){
        return mFloatWindowView;
    }

    public void removeView() {
        // Unlike removeFloatWindow, this detaches the view at once but keeps mFloatWindowView and
        // does not call destory.
        mWindowManager.removeViewImmediate(mFloatWindowView.getFloatView());
    }

    public void updateViewLayout(int x, int y) {
        // For example, updateViewLayout(120, 300) stores x 120 and y 300 in the params; the params
        // change even when no view is attached.
        mWindowParams.x = x;
        mWindowParams.y = y;
        if (mWindowManager != null && mFloatWindowView != null)
            mWindowManager.updateViewLayout(mFloatWindowView.getFloatView(), mWindowParams);
    }

    public void removeFloatWindow() {
        if (mWindowManager != null && mFloatWindowView != null){
            try {
                // Removal errors are ignored so that destory and the clearing of the reference
                // below still run.
                mWindowManager.removeView(mFloatWindowView.getFloatView());
            }catch (Exception e){
                // 视图可能未添加或已被移除，忽略
            }
            mFloatWindowView.destory();
            mFloatWindowView = null;
        }
    }

    private WindowManager getWindowManager(Context context) {
        if (mWindowManager == null)
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return mWindowManager;
    }

    /**
     * Returns the intent passed to the last addFloatWindowView; removing the window does not clear
     * it.
     */
    public Intent getJumpIntent(){
        return mIntent;
    }
}
