/*
 * A horizontally scrolling strip of the current month's days, with each cell one seventh of the
 * screen wide. Days after today are tinted, today is highlighted and labelled, and a dot marks the
 * selected day. Selection is held as a whole-day count in mSelectedDate plus the index of the
 * dotted cell. Tapping a cell first notifies the nested OnClickListener with its date and index,
 * then moves the dot. After building, the strip scrolls so that the selected cell sits fourth from
 * the left.
 */
package com.renreto.consciencehouse.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.utils.UIUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HorizontalCalendar extends LinearLayout {

    /**
     * The click callback also carries the tapped cell's Date and its index in the month.
     */
    interface OnClickListener{
        void onClick(View view,Date date,int position);
    }

    /**
     * Indexed by Date.getDay(), where 0 is Sunday.
     */
    private String[] weeks={"S","M","T","W","T","F","S"};
    /**
     * Indexed by Date.getMonth(), where 0 is January; the month name replaces the day number on
     * the 1st.
     */
    private String[] months={"一","二","三","四","五","六","七","八","九","十","十一","十二"};

    private LinearLayout mDayWrapper;
    private HorizontalScrollView mScrollView;
    private OnClickListener mOnClickListener;

    /**
     * Whole days since the epoch in UTC (milliseconds /1000/3600/24). Each constructor starts it
     * at today, and every cell compares its own day count against it.
     */
    private long mSelectedDate;

    public HorizontalCalendar(Context context) {
        super(context);
        mSelectedDate=new Date().getTime()/1000/3600/24;
        initView();
    }

    public HorizontalCalendar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mSelectedDate=new Date().getTime()/1000/3600/24;
        initView();
    }

    public HorizontalCalendar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSelectedDate=new Date().getTime()/1000/3600/24;
        initView();
    }

    /**
     * This overload takes the nested OnClickListener, not View.OnClickListener.
     */
    public void setOnClickListener(OnClickListener onClickListener){
        this.mOnClickListener=onClickListener;
    }

    private void initView(){
        // Inflated without a parent, filled with day cells, then added to this layout at the end
        // of initView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_horizontal_calendar, null);
        mDayWrapper= (LinearLayout) view.findViewById(R.id.ll_day_wrapper);
        mScrollView= (HorizontalScrollView) view.findViewById(R.id.scrollView);
        initDays();
        initListener();
        addView(view);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initListener(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        mScrollView.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            }
        });
    }

    /**
     * The strip shows the whole of the current month.
     */
    private void initDays(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        renderCalendar(getMonthDay(calendar.getTime(),true));
    }


    private void renderCalendar(final List<Date> list){
        // The list starts on day 1, so today's index is the day of month minus one; on the 15th it
        // is 14.
        final int todayIndex=new Date().getDate()-1;
        // A one-element array, so that the click listeners created in the loop can update the
        // shared dotted-cell index.
        final int[] curIndex = {0};
        int width = UIUtil.getScreenWidth(getContext()) / 7;
        final LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width, UIUtil.dip2px(getContext(),97));

        final int size=list.size();
        for(int position=0;position<size;position++){
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_day_statis, mDayWrapper, false);
            linearLayout.setLayoutParams(params);
            TextView tvDay = (TextView) linearLayout.findViewById(R.id.tv_day);
            TextView tvDayNumber = (TextView) linearLayout.findViewById(R.id.tv_day_number);
            final View dot = linearLayout.findViewById(R.id.v_selected_dot);
            final Date date = list.get(position);
            final long day = date.getTime() / 1000 / 3600 / 24;
            long today = new Date().getTime() / 1000 / 3600 / 24;

            // Compares the day of month with 1 through its string form.
            if("1".equals(date.getDate()+"")){
                tvDayNumber.setText(months[date.getMonth()]);
            }else{
                tvDayNumber.setText(date.getDate()+"");
            }
            tvDay.setText(weeks[date.getDay()]);
            // Later days only get the seekbar_progress colour; today, when not later, gets white
            // text on a rounded background and a text label instead of its weekday.
            if(day>today){
                //不能选-大于当前日期
                tvDayNumber.setTextColor(getResources().getColor(R.color.seekbar_progress));
            }else{
                if(position==todayIndex) {
                    //选中的日期默认 为今天
                    tvDayNumber.setTextColor(getResources().getColor(R.color.white));
                    tvDayNumber.setBackgroundResource(R.drawable.shape_primary_radius);
                    tvDay.setText("今天");
                }
            }

            // The cell matching mSelectedDate shows the dot and its index is recorded; every other
            // cell keeps the space but hides the dot.
            if (day==mSelectedDate){
                curIndex[0] =position;
                dot.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(dot, View.VISIBLE);
            }else{
                dot.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(dot, View.INVISIBLE);
            }

            final int p=position;

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if(mOnClickListener!=null){
                        mOnClickListener.onClick(view,date, p);
                    }

                    // This runs after the callback, so the listener still sees the previous
                    // mSelectedDate.
                    mSelectedDate=day;

                    View oldDot=mDayWrapper.getChildAt(curIndex[0]).findViewById(R.id.v_selected_dot);
                    oldDot.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(oldDot, View.INVISIBLE);

                    curIndex[0] =p;

                    View newDot=mDayWrapper.getChildAt(curIndex[0]).findViewById(R.id.v_selected_dot);
                    newDot.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(newDot, View.VISIBLE);
                }
            });
            mDayWrapper.addView(linearLayout);
        }
        // Leaves three cells to the left of the selected one; for example, index 10 with 154 px
        // cells gives 154*7=1078. Indexes below 3 give a negative offset.
        final int scrollTo=width*(curIndex[0]-3);
        // Posted so the scroll happens after the strip has been laid out.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.smoothScrollTo(scrollTo,0);
            }
        });

    }

    /**
     * @param isAll  true获取整月日期，false获取到当前日期
     */
    private static List<Date> getMonthDay(Date month,  boolean isAll){
        List<Date> result=new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(month);
        int dayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day;
        // With isAll the count is the month's length (28 for a non-leap February); otherwise it
        // runs through the given date, so the 15th yields 15 dates.
        if (isAll) day = dayOfMonth; else day = calendar.get(Calendar.DATE);
        // Counting starts from the 1st; each Date keeps the time of day of the input.
        calendar.set(Calendar.DATE, 1);
        for (int i = 0;i<day;i++){
            Date time = calendar.getTime();
            result.add(time);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return result;
    }
}
