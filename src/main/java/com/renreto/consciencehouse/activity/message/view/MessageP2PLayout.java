/*
 * Wraps a chat page and hides the soft keyboard whenever a touch begins anywhere inside it,
 * including over its children. It also tells an optional listener, so the page can update its own
 * state.
 */
package com.renreto.consciencehouse.activity.message.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.elrolor.yunshllibrary.utils.SoftInputUtil;

/**
 * 会话页面解决键盘显示时点击区域隐藏的问题
 */
public class MessageP2PLayout extends LinearLayout {
    private String TAG = "MessageP2PLayout";
    /**
     * 触摸事件监听接口
     */
    private TouchOnListener listener;


    public MessageP2PLayout(Context context) {
        super(context);
    }

    public MessageP2PLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageP2PLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, so the keyboard is hidden once per gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.e(TAG, "MessageP2PLayout => 点击了");

            SoftInputUtil.hideSoftInput(getContext(), this);
            if(listener != null)
                listener.hideSoftInput();
        }

        // The event always goes on to the normal dispatch, so children still receive the tap.
        return super.dispatchTouchEvent(event);
    }

    public void setListener(TouchOnListener listener) {
        this.listener = listener;
    }

    public interface TouchOnListener {
        void hideSoftInput();
    }
}
