/*
 * Builds a dialog with no title bar and a transparent window background. Its content is either a
 * view the caller supplies or a white, padded text block made from a message. Builder collects
 * both, create() constructs the dialog and sets exactly one of them as content, and
 * showCanceledOnTouchOutside applies the outside-touch rule before showing it.
 */
package com.elrolor.yunshllibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * A title-less dialog on a transparent window that shows the view it is built with. Built through
 * Builder; showCanceledOnTouchOutside shows it.
 */
public class YunBaseDialog extends Dialog {

    public YunBaseDialog(Context context) {
        super(context);
        // requestWindowFeature must run before any content is set, which is why it sits here,
        // ahead of create() calling setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * 显示对话框，cancel 为 true 时点击外部可关闭
     */
    public void showCanceledOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        show();
    }

    public static class Builder {
        private final Context context;
        private String message;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 没有设置 contentView 时显示的文字
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public YunBaseDialog create() {
            YunBaseDialog dialog = new YunBaseDialog(context);
            // A content view takes precedence; the message is used only when no view was given.
            if (contentView != null) {
                dialog.setContentView(contentView);
            } else {
                TextView textView = new TextView(context);
                textView.setBackgroundColor(Color.WHITE);
                // 20 dp converted to pixels: at density 2.0 each side gets 40 px, and the cast
                // drops any fraction.
                int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
                textView.setPadding(padding, padding, padding, padding);
                textView.setText(message);
                dialog.setContentView(textView);
            }
            return dialog;
        }
    }
}
