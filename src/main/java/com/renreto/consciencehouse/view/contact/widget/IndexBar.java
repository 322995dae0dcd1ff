/*
 * Vertical letter strip that scrolls a list to the first item carrying the touched letter.
 * setmSourceDatas fills missing tags, sorts the caller's list in place and rebuilds mIndexDatas.
 * computeGapHeight splits the content height evenly among those letters, and onDraw and
 * onTouchEvent both use that gap to map rows to letters. The scroll target is an index into
 * mSourceDatas, so the layout manager must drive a list in that same order. The pressed-text view
 * and the layout manager are both optional, and each one that is missing skips only its own part.
 */
package com.renreto.consciencehouse.view.contact.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renreto.consciencehouse.bean.friends.model.BaseIndexBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 通讯录右侧的字母索引条：按下或滑动到某个字母时显示提示文字，并把列表滚到该字母的第一项。
 * setmSourceDatas 会给没有索引字母的条目补上字母，并把列表按字母排序（"#" 在最后，其他自定义字母如置顶项在最前）
 */
public class IndexBar extends View {

    /**
     * The strip shown whenever real-index mode is off: A to Z, then the catch-all tag.
     */
    private static final String[] DEFAULT_INDEX = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", BaseIndexBean.INDEX_OTHER};

    /**
     * Letters shown, top to bottom, so row i of the strip is mIndexDatas.get(i); initIndexDatas
     * rebuilds it in place.
     */
    private final List<String> mIndexDatas = new ArrayList<>(Arrays.asList(DEFAULT_INDEX));
    private boolean isNeedRealIndex;
    private List<? extends BaseIndexBean> mSourceDatas;
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel height of one letter row. It stays 0 until the content height is positive, which turns
     * off drawing and touch mapping.
     */
    private int mGapHeight;
    private int mPressedBackground = 0x39000000;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mPaint.setColor(0xFF666666);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 按下时显示当前字母的 TextView
     */
    public IndexBar setmPressedShowTextView(TextView pressedShowTextView) {
        mPressedShowTextView = pressedShowTextView;
        return this;
    }

    /**
     * true 时只列出数据中出现的字母
     */
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        isNeedRealIndex = needRealIndex;
        // The strip is rebuilt at once. In real-index mode with no source data yet it stays empty
        // until setmSourceDatas runs.
        initIndexDatas();
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    public IndexBar setmSourceDatas(List<? extends BaseIndexBean> sourceDatas) {
        mSourceDatas = sourceDatas;
        if (sourceDatas != null) {
            for (BaseIndexBean bean : sourceDatas) {
                if (bean.getBaseIndexTag() == null) {
                    // Only null tags are filled, so tags set beforehand, such as custom
                    // top-of-list tags, survive and sort first.
                    bean.setBaseIndexTag(BaseIndexBean.indexTagOf(bean.getTarget()));
                }
            }
            // The caller's list itself is reordered, so an adapter or decoration holding the same
            // list sees the new order.
            sortByTag(sourceDatas);
        }
        // This runs after the sort, so in real-index mode the letters follow the sorted order:
        // custom tags, then A to Z, then the catch-all.
        initIndexDatas();
        // The letter count feeds wantHeight in onMeasure, so a new count needs a new measure.
        requestLayout();
        return this;
    }

    private void initIndexDatas() {
        mIndexDatas.clear();
        if (isNeedRealIndex) {
            if (mSourceDatas != null) {
                for (BaseIndexBean bean : mSourceDatas) {
                    String tag = bean.getBaseIndexTag();
                    // contains keeps each tag once, in the order it first appears.
                    if (tag != null && !mIndexDatas.contains(tag)) {
                        mIndexDatas.add(tag);
                    }
                }
            }
        } else {
            mIndexDatas.addAll(Arrays.asList(DEFAULT_INDEX));
        }
        computeGapHeight();
    }

    /**
     * Stable, so entries under one letter keep their order.
     */
    private static <T extends BaseIndexBean> void sortByTag(List<T> datas) {
        Collections.sort(datas, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                String t1 = o1.getBaseIndexTag();
                String t2 = o2.getBaseIndexTag();
                int rank = rank(t1) - rank(t2);
                if (rank != 0) {
                    return rank;
                }
                // A to Z tags sort alphabetically. Custom tags compare equal among themselves, and
                // so do catch-all tags, so each keeps its incoming order. Tags C, catch-all,
                // custom, A become custom, A, C, catch-all.
                return rank(t1) == 1 ? t1.compareTo(t2) : 0;
            }
        });
    }

    /**
     * 0 自定义字母（如置顶项的 "↑"），1 为 A-Z，2 为 "#"
     */
    private static int rank(String tag) {
        if (BaseIndexBean.INDEX_OTHER.equals(tag)) {
            return 2;
        }
        // Only one upper-case ASCII letter counts as A to Z; lower case or longer tags rank as
        // custom.
        if (tag != null && tag.length() == 1 && tag.charAt(0) >= 'A' && tag.charAt(0) <= 'Z') {
            return 1;
        }
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        int textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        int textWidth = (int) Math.ceil(mPaint.measureText("W"));
        // Unless the width is exact, it is two widths of "W" plus padding, and an AT_MOST limit
        // caps it further down.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : textWidth + getPaddingLeft() + getPaddingRight() + textWidth;
        // At least one row is requested even with no letters. Text height 17, 27 letters and no
        // padding ask for 459 px, which an AT_MOST limit may shrink.
        int wantHeight = textHeight * Math.max(mIndexDatas.size(), 1) + getPaddingTop() + getPaddingBottom();
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(wantHeight, MeasureSpec.getSize(heightMeasureSpec));
        } else {
            height = wantHeight;
        }
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gap depends on the real height, so it is recomputed on every size change, not only
        // when the letters change.
        computeGapHeight();
    }

    private void computeGapHeight() {
        int count = mIndexDatas.size();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Integer division: 545 px over 27 letters gives 20 px rows and leaves 5 px unused at the
        // bottom.
        mGapHeight = count > 0 && height > 0 ? height / count : 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mGapHeight <= 0) {
            return;
        }
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < mIndexDatas.size(); i++) {
            float centerY = getPaddingTop() + mGapHeight * i + mGapHeight / 2f;
            // Ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // down and centres the glyphs on centerY.
            float baseline = centerY - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(mIndexDatas.get(i), centerX, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(mPressedBackground);
                if (mGapHeight > 0 && !mIndexDatas.isEmpty()) {
                    // Gap 20, top padding 10 and y 55 give 45 / 20 = 2, the third letter. The
                    // clamp maps touches above or below the strip to the first or last letter.
                    int index = (int) ((event.getY() - getPaddingTop()) / mGapHeight);
                    index = Math.max(0, Math.min(index, mIndexDatas.size() - 1));
                    onIndexPressed(mIndexDatas.get(index));
                }
                // Returning true on ACTION_DOWN keeps the move and up events of the gesture coming
                // to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default:
                setBackgroundColor(0x00000000);
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(View.GONE);
                }
                return true;
        }
    }

    private void onIndexPressed(String text) {
        if (mPressedShowTextView != null) {
            mPressedShowTextView.setVisibility(View.VISIBLE);
            mPressedShowTextView.setText(text);
        }
        // The pressed text is still shown when no scroll is possible.
        if (mLayoutManager == null || mSourceDatas == null) {
            return;
        }
        for (int i = 0; i < mSourceDatas.size(); i++) {
            // The first item with this tag wins, and offset 0 puts it at the top. A letter absent
            // from the data scrolls nowhere.
            if (text.equals(mSourceDatas.get(i).getBaseIndexTag())) {
                mLayoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }
}
