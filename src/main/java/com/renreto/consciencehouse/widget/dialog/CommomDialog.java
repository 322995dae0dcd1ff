/*
 * Shows a centered confirmation dialog with an optional title and message and two buttons whose
 * labels, visibility and message styling are set through constructors and chained setters.
 * initView applies all of these once, from onCreate, so setters called after the first show do not
 * change the views. A tap on either button reports confirm or cancel through OnCloseListener with
 * a boolean, then dismisses the dialog.
 */
package com.renreto.consciencehouse.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.elrolor.yunshllibrary.utils.TextUtil;

public class CommomDialog extends Dialog implements View.OnClickListener {

    private String TAG = "CommomDialog";

    private OnCloseListener listener;
    private String content;
    /**
     * 0 keeps the color set in the layout; any other value is applied as a color int.
     */
    private int contentColor;
    /**
     * Zero or a negative size keeps the layout's text size.
     */
    private float contentSize;
    /**
     * The message is bold unless setContentStyle passes false.
     */
    private boolean contentBold = true;

    private String positiveName, negativeName;
    private TextView submitTxt, cancelTxt, contentTxt, titleTxt;
    private String title;
    private boolean isHideNegative;

    private Context mContext;

    /**
     * This constructor uses the default dialog theme and sets no content, so the message view is
     * hidden.
     */
    public CommomDialog(Context context) {
        super(context);
        mContext = context;
    }

    public CommomDialog(Context context, String content) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.content = content;
    }

    public CommomDialog(Context context, String content,
                        OnCloseListener listener) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.content = content;
        this.listener = listener;
    }

    /**
     * No content is set here either, so the message is hidden unless it is set elsewhere.
     */
    protected CommomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommomDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public CommomDialog hideNegative(boolean isHide) {
        this.isHideNegative = isHide;
        return this;
    }

    public CommomDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    /**
     * Passing 0 for color or a size of 0 or less leaves that attribute as the layout defines it.
     */
    public CommomDialog setContentStyle(int contentColor, float contentSize, boolean isBold) {
        this.contentColor = contentColor;
        this.contentSize = contentSize;
        this.contentBold = isBold;
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);

        // Touching outside closes the dialog without calling the listener, because only the button
        // handler in onClick calls it.
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        contentTxt = (TextView) findViewById(R.id.content);
        titleTxt = (TextView) findViewById(R.id.title);
        submitTxt = (TextView) findViewById(R.id.submit);
        // Both buttons share this dialog's onClick, which tells them apart by view id.
        submitTxt.setOnClickListener(this);
        cancelTxt = (TextView) findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);

        if (contentBold) {
            contentTxt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        } else {
            contentTxt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        Log.e(TAG, "initView: contentBold => " + contentBold);

        // A null or empty message hides the message view instead of showing blank space.
        if (TextUtil.isEmpty(content)) {
            contentTxt.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(contentTxt, View.GONE);
        } else {
            contentTxt.setText(content);
        }

        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }

        if (contentColor != 0) {
            Log.e(TAG, "initView: contentColor");
            contentTxt.setTextColor(contentColor);
        }

        // TextView.setTextSize(float) takes scaled pixels, so 16f means 16sp.
        if (contentSize > 0) {
            Log.e(TAG, "initView: contentSize");
            contentTxt.setTextSize(contentSize);
        }

        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        }

        // Hiding the cancel button leaves only the submit button, so the listener can then be
        // called only with confirm true.
        if (isHideNegative) {
            cancelTxt.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(cancelTxt, View.GONE);
        }

        // Without a title the title view is removed from the layout, and it takes no space.
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        } else {
            titleTxt.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(titleTxt, View.GONE);
        }

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Taps from views with other ids fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.submit:
                if (listener != null) {
                    // The listener runs before dismiss, so it sees the dialog still showing.
                    listener.onClick(this, true);
                }
                this.dismiss();
                break;
            case R.id.cancel:
                if (listener != null) {
                    listener.onClick(this, false);
                }
                this.dismiss();
                break;
        }
    }

    /**
     * confirm is true for the submit button and false for the cancel button.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
