/*
 * Right-aligned chat row that only inflates the group item layout into itself. It takes no message
 * data, so all of its content comes from that layout.
 */
package com.renreto.consciencehouse.activity.message.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.renreto.consciencehouse.R;

public class RightGroupView extends LinearLayout {
    public RightGroupView(Context context) {
        super(context);
        init(context);
    }

    public RightGroupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RightGroupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RightGroupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Each of the four constructors calls this, so the layout children exist whether the view is
     * built from code or from XML.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_msg_right_group, this);
    }
}
