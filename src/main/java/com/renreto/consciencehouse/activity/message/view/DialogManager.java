/*
 * Shows and updates the overlay used while holding to record a voice message. showRecordingDialog
 * builds a new dialog in code with a level meter and a hint line. The state and level methods each
 * check that it is showing, so calls before it is shown or after dimissDialog do nothing.
 * dimissDialog clears the reference, so the next recording builds afresh.
 */
package com.renreto.consciencehouse.activity.message.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 按住说话时的浮层：录音中显示音量格数，上滑提示松开取消，时间过短时提示
 */
public class DialogManager {

    /**
     * The number of bars in the meter, which also caps the level that updateVoiceLevel can show.
     */
    private static final int MAX_LEVEL = 7;

    private final Context mContext;
    private Dialog mDialog;
    private VoiceLevelView mLevelView;
    private TextView mHintTv;

    public DialogManager(Context context) {
        this.mContext = context;
    }

    public void showRecordingDialog() {
        // Each recording gets a new Dialog, whose views replace mLevelView and mHintTv.
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = dp(20);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(10));
        layout.setBackground(background);

        mLevelView = new VoiceLevelView(mContext);
        layout.addView(mLevelView, new LinearLayout.LayoutParams(dp(120), dp(80)));

        mHintTv = new TextView(mContext);
        mHintTv.setTextColor(Color.WHITE);
        mHintTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHintTv.setGravity(Gravity.CENTER);
        int hintPadding = dp(4);
        mHintTv.setPadding(hintPadding, hintPadding, hintPadding, hintPadding);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hintParams.topMargin = dp(10);
        layout.addView(mHintTv, hintParams);

        mDialog.setContentView(layout);
        // Not cancelable, so Back cannot close the overlay in the middle of a recording.
        mDialog.setCancelable(false);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Zero dim keeps the chat visible, and the transparent window lets the panel's rounded
            // corners show.
            window.setDimAmount(0f);
        }
        // The recording state is set before show, so the first frame already shows the meter and
        // the slide-up hint.
        recordingState();
        mDialog.show();
    }

    /**
     * 正在录音
     */
    public void recording() {
        if (isShowing()) {
            recordingState();
        }
    }

    /**
     * 手指上滑到取消区域
     */
    public void wantToCancel() {
        if (isShowing()) {
            mLevelView.setVisibility(View.VISIBLE);
            mLevelView.setCancel(true);
            mHintTv.setText("松开手指，取消发送");
            mHintTv.setBackgroundColor(0xFFD0021B);
        }
    }

    /**
     * 录音时间过短
     */
    public void tooShort() {
        if (isShowing()) {
            // INVISIBLE rather than GONE keeps the meter's 120x80 dp space, so the panel does not
            // shrink.
            mLevelView.setVisibility(View.INVISIBLE);
            mHintTv.setText("录音时间过短");
            mHintTv.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void dimissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * @param level 1 到 7
     */
    public void updateVoiceLevel(int level) {
        if (isShowing()) {
            mLevelView.setLevel(level);
        }
    }

    private void recordingState() {
        mLevelView.setVisibility(View.VISIBLE);
        mLevelView.setCancel(false);
        mHintTv.setText("手指上滑，取消发送");
        mHintTv.setBackgroundColor(Color.TRANSPARENT);
    }

    private boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    /**
     * 由低到高的 7 根音量条，亮起 level 根；取消状态时画一个叉
     */
    private static class VoiceLevelView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int mLevel = 1;
        private boolean mCancel;

        VoiceLevelView(Context context) {
            super(context);
        }

        void setLevel(int level) {
            // Clamps to 1..7, so setLevel(0) shows one bar and setLevel(9) shows all seven.
            mLevel = Math.max(1, Math.min(MAX_LEVEL, level));
            invalidate();
        }

        void setCancel(boolean cancel) {
            mCancel = cancel;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float width = getWidth();
            float height = getHeight();
            if (mCancel) {
                mPaint.setColor(Color.WHITE);
                // The cross scales with the view: at 80 px tall it spans 40 px, with lines about
                // 6.7 px thick.
                mPaint.setStrokeWidth(height / 12f);
                float size = height / 2f;
                float cx = width / 2f;
                float cy = height / 2f;
                canvas.drawLine(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2, mPaint);
                canvas.drawLine(cx + size / 2, cy - size / 2, cx - size / 2, cy + size / 2, mPaint);
                return;
            }
            // The width is split into 14 slots, with each bar one slot wide starting at (2i + 0.5)
            // slots. At 140 px wide, bars are 10 px and bar 0 spans 5–15 px.
            float barWidth = width / (MAX_LEVEL * 2f);
            for (int i = 0; i < MAX_LEVEL; i++) {
                // Bar i is (i+1)/7 of the height and all bars stand on the bottom edge, so the
                // last bar fills the view.
                float barHeight = height * (i + 1) / MAX_LEVEL;
                float left = barWidth / 2f + i * barWidth * 2f;
                // Bars below mLevel are solid white and the rest translucent, so level 3 lights
                // the three shortest bars.
                mPaint.setColor(i < mLevel ? Color.WHITE : 0x55FFFFFF);
                canvas.drawRect(left, height - barHeight, left + barWidth, height, mPaint);
            }
        }
    }
}
