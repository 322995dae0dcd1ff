package com.renreto.consciencehouse.utils.listutil.listener;

import android.graphics.Bitmap;

/**
 * Only onLoadReady must be implemented. The cancel and failure hooks are package-private no-ops
 * unless a subclass overrides them.
 */
public abstract class LoadCallback {
    /**
     * Called when the target is ready for displaying the loaded content.
     * 加载成功
     */
    public abstract void onLoadReady(Bitmap result);

    /**
     * Called when the loading has been canceled.
     * 加载取消
     */
    void onLoadCanceled(){}

    /**
     * Called when the loading has failed
     * 加载失败
     */
    void onLoadFailed(Throwable throwable){}
}
