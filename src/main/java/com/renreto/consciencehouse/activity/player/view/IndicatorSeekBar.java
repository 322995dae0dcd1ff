/*
 * Draws a playback time label such as 01:30/05:00 centred inside a wide rounded thumb, and reports
 * where an indicator sharing that centre should start. setTotalAndUnit sets the duration and the
 * divisor that turns positions into seconds. It also sets the thumb and indicator widths, which
 * are wider once the total reaches an hour. setIjkVideoView must be called before a positive total
 * is set, because each redraw reads the player's current position unless progress is 100. The
 * framework listener installed in init forwards only touch start and stop, while onDraw pushes
 * progress and the indicator offset to the custom listener.
 */
package com.renreto.consciencehouse.activity.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

import com.ijk.widget.media.IjkVideoView;
import com.renreto.consciencehouse.R;

import java.text.DecimalFormat;

/**
 * 带指示器的SeekBar
 */

public class IndicatorSeekBar extends AppCompatSeekBar {
    private String TAG = IndicatorSeekBar.class.getSimpleName();
    private Paint mPaint;//进度画笔
    /**
     * Width in px of the indicator the listener positions; setTotalAndUnit changes it to 70 or 100
     * dp.
     */
    private int mIndicatorWidth = dp2px(70);//指示器的宽
    /**
     * Width of the thumb in px, used to centre both the label and the indicator on it; kept equal
     * to the width setTurmbBg gives the drawable.
     */
    private int mThumbWidth = dp2px(70);
    private Rect mProgressTextRect = new Rect();//进度文字的矩形区域
    private OnIndicatorSeekBarChangeListener mIndicatorSeekBarChangeListener; //自定义进度改变监听


    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarStyle);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Last value passed to setProgress. onDraw treats 100 as the end and shows the total twice
     * without asking the player.
     */
    private long mProgress;
    private IjkVideoView ijkVideoView;

    public void setIjkVideoView(IjkVideoView ijkVideoView) {
        this.ijkVideoView = ijkVideoView;
    }

    private long total;
    /**
     * Divisor from total and player positions to the seconds that secondToTime formats; it must be
     * nonzero whenever total is positive, or onDraw divides by zero.
     */
    private int unit;
    public void setTotalAndUnit(long total, int unit) {
        this.total = total;
        this.unit = unit;
        // A total of 5,400,000 gives 5,400,000 / 3,600,000 = 1, so the 100 dp hour layout is used;
        // anything under 3,600,000 gives 0 and 70 dp.
        boolean isHour = (int) (total / (3600*1000)) > 0;
        mThumbWidth = dp2px(isHour ? 100 : 70);
        mIndicatorWidth = dp2px(isHour ? 100 : 70);
        setTurmbBg(isHour);
        setThumbOffset(0);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Stored separately so onDraw can detect the end value 100; invalidate redraws the label
        // at once.
        this.mProgress = progress;
        invalidate();
    }


    private void init() {
        mPaint = new TextPaint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#ffffff"));
        mPaint.setTextSize(sp2px(11));
        // Without padding, getWidth covers the whole track that the label and indicator maths in
        // onDraw assume.
        setPadding(0, 0, 0, 0);
        // This framework listener only forwards touch start and stop; progress updates reach the
        // custom listener from onDraw instead.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (null != mIndicatorSeekBarChangeListener) {
                    mIndicatorSeekBarChangeListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (null != mIndicatorSeekBarChangeListener) {
                    mIndicatorSeekBarChangeListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shown until setTotalAndUnit supplies a positive total.
        String progressText = "00:00/00:00";

        if (total > 0) {
            // With total 300,000 and unit 1000, sum is 300 seconds, formatted as 05:00.
            long sum = total / unit;
            if(mProgress==100){
                progressText = secondToTime(sum,total)+"/"+secondToTime(sum,total);
            }else{
                // Live player position, clamped to sum so the elapsed part never exceeds the
                // total.
                long current = ijkVideoView.getCurrentPosition()/ unit;
                if(current>sum){
                    current = sum;
                }
                progressText = secondToTime(current,total)+"/"+secondToTime(sum,total);
            }
        }
        //得到文字所占的矩形宽高
        mPaint.getTextBounds(progressText, 0, progressText.length(), mProgressTextRect);

        float percent = getProgress() / (float) getMax();

        //得到thumb的x轴
        float thumbX = percent * (getWidth() - mThumbWidth) + (mThumbWidth - mProgressTextRect.width())/2 ;

        // A baseline at mid height plus half the text height roughly centres the digits
        // vertically.
        canvas.drawText(progressText, thumbX, getHeight() / 2F + mProgressTextRect.height() / 2F, mPaint);

        if (null != mIndicatorSeekBarChangeListener) {
            //get indicator start x
            float indicatorX = getWidth() * percent - (mIndicatorWidth - mThumbWidth) / 2 - mThumbWidth * percent;
            // Runs on every redraw, not only while the user drags.
            mIndicatorSeekBarChangeListener.onProgressChanged(this, getProgress(), indicatorX);
        }

    }

    private void setTurmbBg(boolean ishour) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(getContext().getResources().getColor(R.color.color_991200));
        // Widths match mThumbWidth so the label centring stays aligned; the height is 20 dp and
        // the corner radius is 60 px.
        gd.setSize(dp2px(ishour ? 100 : 70), dp2px(20));
        gd.setCornerRadius(60);
        setThumb(gd);
    }

    /**
     * This overload takes the custom interface and only stores it, leaving the framework listener
     * from init in place.
     */
    public void setOnSeekBarChangeListener(OnIndicatorSeekBarChangeListener listener) {
        this.mIndicatorSeekBarChangeListener = listener;
    }

    /**
     * 进度和指示器跟随回调
     */
    public interface OnIndicatorSeekBarChangeListener {
        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);

        void onProgressChanged(SeekBar seekBar, int progress, float indicatorOffset);
    }

    /**
     * @param secondTime s 当前秒数
     * @param total      ms 总视频长度
     */
    public static String secondToTime(long secondTime, long total) {

        // Clamps to total, which the hour check below reads as milliseconds.
        if ( secondTime > total) {
            secondTime = total;
        }
        DecimalFormat decimalFormat = new DecimalFormat("00");
        // Days are dropped by % 86400. For 5400 this gives 30 minutes and 0 seconds, and hours
        // becomes 1 below, so 01:30:00.
        long fen = secondTime % 86400 % 3600 / 60;
        long miao = secondTime % 86400 % 3600 % 60;
        String str = decimalFormat.format(fen) + ":" + decimalFormat.format(miao);
        // Hours are prefixed only when total is at least 3,600,000, matching the wider thumb
        // chosen in setTotalAndUnit.
        if ((int) (total / (3600*1000)) > 0) {
            long shi = secondTime % 86400 / 3600;
            str = decimalFormat.format(shi) + ":" + str;
        }
        return str;

    }

    public int dp2px(float dpVal) {
        // The result is truncated to int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, getResources().getDisplayMetrics());
    }

    private int sp2px(float spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, getResources().getDisplayMetrics());
    }

}
