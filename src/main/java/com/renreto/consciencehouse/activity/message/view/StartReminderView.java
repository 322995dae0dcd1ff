/*
 * Inflates a fixed reminder layout into this LinearLayout from every constructor, with no data to
 * bind.
 */
package com.renreto.consciencehouse.activity.message.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.renreto.consciencehouse.R;

/**
 * 开始提醒自定义view
 */
public class StartReminderView extends LinearLayout {


    public StartReminderView(Context context) {
        super(context);
        init(context);
    }

    public StartReminderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StartReminderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public StartReminderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Passing this view as root attaches the layout's views directly as its children, so each
        // instance shows the same static content.
        LayoutInflater.from(context).inflate(R.layout.item_msg_start_reminder_view, this);
    }

}
