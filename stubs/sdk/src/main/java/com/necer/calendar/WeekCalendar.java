// Stand-in for NCalendar 4.x (com.necer.calendar): a one-week calendar that turns week by week within its date interval and selects a date in it.
package com.necer.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.necer.enumeration.SelectedModel;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.listener.OnClickDisableDateListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WeekCalendar extends LinearLayout {
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int SELECTED_COLOR = 0xFF3F8CFF;

    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final TextView mTitle;
    private final TextView[] mDayViews = new TextView[7];
    /** 显示的这一周的第一天（周日） */
    private final Calendar mWeekStart = Calendar.getInstance();
    private String mStartDate = "1901-01-01";
    private String mEndDate = "2099-12-31";
    private String mSelectedDate;
    private SelectedModel mSelectedModel = SelectedModel.SINGLE_UNSELECTED;
    private OnCalendarChangedListener mOnCalendarChangedListener;
    private OnClickDisableDateListener mOnClickDisableDateListener;

    public WeekCalendar(Context context) {
        this(context, null);
    }

    public WeekCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        // NCalendar's week calendar is a pager turned by swiping, with no title row of its own,
        // and it styles itself from its XML attributes; this one adds a row of "<", a year-month
        // title and ">", turns only by those arrows, and reads none of those attributes.
        LinearLayout header = new LinearLayout(context);
        TextView previous = cell("<");
        mTitle = cell("");
        TextView next = cell(">");
        header.addView(previous, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        header.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                turnWeek(-1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                turnWeek(1);
            }
        });
        addView(header);

        LinearLayout names = new LinearLayout(context);
        LinearLayout days = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            names.addView(cell(WEEK_NAMES[i]), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            final TextView day = cell("");
            day.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDayClick((String) v.getTag());
                }
            });
            mDayViews[i] = day;
            days.addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(names);
        addView(days);
        showWeekOf(Calendar.getInstance());
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        return view;
    }

    /**
     * 可选的日期范围，yyyy-MM-dd。显示今天所在的一周（今天不在范围内时显示范围末尾那一周）。
     */
    public void setDateInterval(String startFormatDate, String endFormatDate) {
        mStartDate = startFormatDate;
        mEndDate = endFormatDate;
        Calendar shown = Calendar.getInstance();
        if (!isInInterval(mFormat.format(shown.getTime()))) {
            shown = parse(mEndDate);
        }
        mSelectedDate = null;
        showWeekOf(shown);
        notifyChanged(true);
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        mOnCalendarChangedListener = listener;
    }

    public void setOnClickDisableDateListener(OnClickDisableDateListener listener) {
        mOnClickDisableDateListener = listener;
    }

    /**
     * The mode is stored and never read. Whatever is passed, a tap selects only the tapped date
     * and turning a week selects nothing.
     */
    public void setSelectedMode(SelectedModel selectedModel) {
        mSelectedModel = selectedModel;
    }

    private void onDayClick(String date) {
        if (!isInInterval(date)) {
            if (mOnClickDisableDateListener != null) {
                mOnClickDisableDateListener.onClickDisableDate(date);
            }
            return;
        }
        // 单选：点击的日期成为唯一选中的日期
        mSelectedDate = date;
        refreshDays();
        notifyChanged(false);
    }

    /**
     * 前后翻一周；整周都在范围外时不翻。翻页不改变选中的日期。
     */
    private void turnWeek(int weeks) {
        Calendar target = (Calendar) mWeekStart.clone();
        target.add(Calendar.DAY_OF_MONTH, 7 * weeks);
        Calendar last = (Calendar) target.clone();
        last.add(Calendar.DAY_OF_MONTH, 6);
        if (mFormat.format(last.getTime()).compareTo(mStartDate) < 0
                || mFormat.format(target.getTime()).compareTo(mEndDate) > 0) {
            return;
        }
        showWeekOf(target);
        notifyChanged(false);
    }

    private void showWeekOf(Calendar day) {
        mWeekStart.setTime(day.getTime());
        // Weeks here always start on Sunday, whereas NCalendar lets the first day of the week be
        // chosen by an attribute.
        mWeekStart.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - mWeekStart.get(Calendar.DAY_OF_WEEK));
        mTitle.setText(mWeekStart.get(Calendar.YEAR) + "年" + (mWeekStart.get(Calendar.MONTH) + 1) + "月");
        refreshDays();
    }

    private void refreshDays() {
        Calendar day = (Calendar) mWeekStart.clone();
        for (TextView view : mDayViews) {
            String date = mFormat.format(day.getTime());
            view.setTag(date);
            view.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            boolean selected = date.equals(mSelectedDate);
            view.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
            view.setTextColor(selected ? Color.WHITE : isInInterval(date) ? Color.BLACK : Color.LTGRAY);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private void notifyChanged(boolean pagerInitialized) {
        if (mOnCalendarChangedListener == null) {
            return;
        }
        List<String> selected = new ArrayList<>();
        if (mSelectedDate != null) {
            selected.add(mSelectedDate);
        }
        String[] interval = {(String) mDayViews[0].getTag(), (String) mDayViews[6].getTag()};
        mOnCalendarChangedListener.onCalendarChange(selected, mWeekStart.get(Calendar.WEEK_OF_MONTH),
                pagerInitialized, interval);
    }

    private boolean isInInterval(String date) {
        return date.compareTo(mStartDate) >= 0 && date.compareTo(mEndDate) <= 0;
    }

    private Calendar parse(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(mFormat.parse(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException("date must be yyyy-MM-dd: " + date, e);
        }
        return calendar;
    }
}
