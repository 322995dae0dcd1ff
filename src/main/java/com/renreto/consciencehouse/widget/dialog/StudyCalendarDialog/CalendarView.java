/*
 * Shows a month grid whose rows start on Monday, with prev and next arrows that move one month at
 * a time. The next arrow hides once the month that was current when the listeners were bound is
 * reached. mCalender holds the displayed month; each arrow click shifts it, calls renderCalendar
 * to build a fresh list of Dates and a new CalendarAdapter, then reports the move to
 * PrevOrNextOnClickListener. The adapter styles each cell at bind time from shared state: the
 * strings in mDatas and finishedDatas, mSelectDate and the current time. Entries in both lists are
 * matched against VeDate.dateToStr output, so they must use that format.
 */
package com.renreto.consciencehouse.widget.dialog.StudyCalendarDialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.utils.VeDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarView extends LinearLayout {

    private String TAG = "CalendarView";
    /**
     * Displayed month. Each render calls getCurrentMonthLastDay, which leaves its day on the last
     * day of that month, so later add(MONTH) calls start from there.
     */
    private Calendar mCalender;
    private TextView tvDate;
    private ImageView tvPrev, tvNext;
    private GridView mGridView;
    private CalendarAdapter mCalendarAdapter;
    private ArrayList<String> mDatas;
    private List<String> finishedDatas;
    private ItemOnClickListener itemOnClickListener;
    private PrevOrNextOnClickListener prevOrNextOnClickListener;
    private Date mSelectDate;
    /**
     * One less than the number of previous-month cells before the 1st, and -1 when the 1st is a
     * Monday. renderCalendar sets it and getMonthRows reads it.
     */
    private int prevDays;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCalender = Calendar.getInstance();
        initControl(context, attrs);
    }

    /**
     * The views must be found before listeners are attached and before renderCalendar writes to
     * tvDate and mGridView.
     */
    private void initControl(Context context, AttributeSet attrs) {
        bindControl(context);
        bindEvent();
        renderCalendar();
    }

    public void setData(ArrayList<String> datas) {
        Log.d(TAG, "datas = " + datas);
        this.mDatas = datas;
        // The adapter is never null here because the constructor already rendered once; the list
        // is kept by reference and read on each cell bind.
        mCalendarAdapter.notifyDataSetChanged();
    }

    public void setFinishedDatas(List<String> finishedDatas) {
        this.finishedDatas = finishedDatas;
        if (mCalendarAdapter != null) {
            mCalendarAdapter.notifyDataSetChanged();
        }
    }

    public void setItemOnClickListener(ItemOnClickListener onClickListener) {
        this.itemOnClickListener = onClickListener;
    }

    public void setPrevOrNextOnClickListener(PrevOrNextOnClickListener onClickListener) {
        this.prevOrNextOnClickListener = onClickListener;
    }

    private void bindControl(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_calendar, this);
        tvPrev = findViewById(R.id.iv_prev);
        tvNext = findViewById(R.id.iv_next);
        tvDate = findViewById(R.id.tvDate);
        mGridView = findViewById(R.id.canlender_grid);
    }

    private void bindEvent() {
        // Month and year are captured once, when the listeners are bound, so the next-arrow limit
        // stays fixed to that month for the life of the view.
        final Calendar calendar = Calendar.getInstance();
        final int month = calendar.get(Calendar.MONTH);
        final int year = calendar.get(Calendar.YEAR);
        tvPrev.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mCalender.add(Calendar.MONTH, -1);
                // Stepping back always leaves at least one later month to return to, so next is
                // shown again.
                tvNext.setVisibility(VISIBLE);
                renderCalendar();
                if (prevOrNextOnClickListener != null) {
                    // Since renderCalendar ran first, this is the last day of the newly shown
                    // month.
                    prevOrNextOnClickListener.onPrev(mCalender.getTime());
                }
            }
        });
        tvNext.setOnClickListener(new OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mCalender.add(Calendar.MONTH, 1);
                // For example, if MONTH was 4 at binding, arriving at month 4 of the same year
                // hides the arrow; a different year never matches the year test.
                if (mCalender.get(Calendar.MONTH) >= month && year == mCalender.get(Calendar.YEAR)) {
                    tvNext.setVisibility(GONE);
                }
                renderCalendar();
                if (prevOrNextOnClickListener != null) {
                    prevOrNextOnClickListener.onNext(mCalender.getTime());
                }
            }
        });
    }

    private void renderCalendar() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        tvDate.setText(sdf.format(mCalender.getTime()));
        ArrayList<Date> dateList = new ArrayList();
        //每行从星期一开始：从上月最后一天回退到本月1号当天或之前的星期一
        Calendar calendar = (Calendar) mCalender.clone();
        // Day 0 resolves to the last day of the previous month, which is the starting point for
        // walking back to a Monday.
        calendar.set(Calendar.DAY_OF_MONTH, 0);
        // DAY_OF_WEEK runs from Sunday=1 and Monday=2. A Wednesday (4) gives 2, so the walk goes
        // back two days to Monday and shows 3 leading cells; a Sunday gives -1, which moves
        // forward one day onto the 1st, itself a Monday.
        prevDays = (calendar.get(Calendar.DAY_OF_WEEK) - 2);
        calendar.add(Calendar.DAY_OF_MONTH, -prevDays);
        // getMonthRows depends on the prevDays just set and also moves mCalender to the last day
        // of its month.
        int maxDate = getMonthRows() * 7;
        while (dateList.size() < maxDate) {
            dateList.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // A new adapter is built on every render, and setData and setFinishedDatas notify
        // whichever adapter is current.
        mCalendarAdapter = new CalendarAdapter(getContext(), dateList);
        mGridView.setAdapter(mCalendarAdapter);
        // A transparent selector stops the grid drawing its default press highlight over the
        // cells.
        mGridView.setSelector(new ColorDrawable(0));
    }

    /**
     * Setting day 1 and then rolling DATE by -1 wraps to the last day of the same month without
     * changing the month. It returns 28 to 31 and leaves mCalender on that day.
     */
    public int getCurrentMonthLastDay() {
        mCalender.set(Calendar.DAY_OF_MONTH, 1);
        mCalender.roll(Calendar.DATE, -1);
        return mCalender.get(Calendar.DATE);

    }

    public int getMonthRows() {
        //prevDays + 1 为本月1号之前显示的天数
        int lastDay = prevDays + 1 + getCurrentMonthLastDay();
        int monthRow = 0;
        // Ceiling of cells over 7. For example, 6 leading cells plus 31 days gives 37 cells, which
        // needs 6 rows (42 cells).
        if (lastDay % 7 == 0) {
            monthRow = lastDay / 7;
        } else {
            monthRow = lastDay / 7 + 1;
        }

        // Only a 28-day month starting on Monday fits in 4 rows, and it is padded to 5, so the
        // grid shows at least five weeks.
        if (monthRow == 4) {
            monthRow = 5;
        }
        return monthRow;
    }

    public interface ItemOnClickListener {
        void onClick(Date date);
    }

    public interface PrevOrNextOnClickListener {
        void onNext(Date date);

        void onPrev(Date date);
    }

    /**
     * No refresh is triggered; the selection appears when cells are next bound.
     */
    public void setSelectDate(Date mDate) {
        this.mSelectDate = mDate;
    }

    private class CalendarAdapter extends ArrayAdapter<Date> {

        LayoutInflater inflater;

        public CalendarAdapter(@NonNull Context context, ArrayList<Date> days) {
            super(context, R.layout.item_calender_day, days);
            inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            final Date date = getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_calender_day, parent, false);
            }
            final TextView mTextView = convertView.findViewById(R.id.txt_calder_day);
            ImageView calender_view_finished_iv = convertView.findViewById(R.id.calender_view_finished_iv);
            // Views are recycled through convertView, so color and background are reset before any
            // state-based styling.
            mTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.two_text_color_black));
            mTextView.setBackgroundColor(getResources().getColor(R.color.white));
            final int day = date.getDate();
            final Date now = new Date();
            if (date.getMonth() == now.getMonth()) {
                int dateYear = date.getYear();
                int nowYear = now.getYear();
            }
            Log.i(TAG, "date.getMonth() = " + date.getMonth());
            Log.i(TAG, "mCalender.get(Calendar.MONTH) = " + mCalender.get(Calendar.MONTH));
            // Date.getMonth and Calendar.MONTH are both 0-based. Leading and trailing cells always
            // belong to the adjacent months, so comparing the month alone separates them.
            if (mCalender.get(Calendar.MONTH) == date.getMonth()) {
                mTextView.setVisibility(VISIBLE);
                mTextView.setText(String.valueOf(day));
            } else {
                mTextView.setVisibility(GONE);
                VdsAgent.onSetViewVisibility((View) mTextView, GONE);
            }
            //判断是否可点击
            if (date.before(now)) { //可点击
                Log.i(TAG, "---date.before(now)---");
                //判断是否有数据
                if (mDatas != null && mDatas.indexOf(VeDate.dateToStr(date)) != -1) { //有数据
                    mTextView.setTextColor(Color.parseColor("#222222"));
                    mTextView.setBackgroundResource(R.drawable.shape_gray_radius);
                }
                mTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (itemOnClickListener != null) {
                            itemOnClickListener.onClick(date);
                        }
                    }
                });
            }
            //其中一天打卡完成
            if (finishedDatas != null && finishedDatas.indexOf(VeDate.dateToStr(date)) != -1) {
                if (mCalender.get(Calendar.MONTH) == date.getMonth()) {
                    calender_view_finished_iv.setVisibility(VISIBLE);
                } else {
                    calender_view_finished_iv.setVisibility(GONE);
                }
            } else {
                calender_view_finished_iv.setVisibility(GONE);
            }

            //今天，高亮显示，并且绑定事件
            if (now.getDate() == date.getDate() && now.getMonth() == date.getMonth() && now.getYear() == date.getYear()) {
                mTextView.setTextColor(Color.parseColor("#ffffff"));
                mTextView.setBackgroundResource(R.drawable.shape_primary_radius);
                mTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (itemOnClickListener != null) {
                            itemOnClickListener.onClick(date);
                        }
                    }
                });
            } else
                //判断是否被选中
                if (mSelectDate != null && date.getDate() == mSelectDate.getDate() && date.getMonth() == mSelectDate.getMonth() && date.getYear() == mSelectDate.getYear()) {
                    mTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.global_c4));
                    mTextView.setBackgroundResource(R.drawable.shape_primary_border);
                }
            return convertView;
        }
    }

}
