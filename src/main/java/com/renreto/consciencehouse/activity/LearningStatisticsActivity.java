/*
 * Shows a week calendar, two circular progress bars and a list of student scores that two text
 * labels sort by homework or by day-class score. onCreate sets the layout, creates the list, wires
 * the views, attaches the adapter and then sorts by homework by default. The data field is the
 * list given to the adapter. Each sort reorders that list in place and then asks the adapter to
 * redraw.
 */
package com.renreto.consciencehouse.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Bind;

import com.necer.calendar.WeekCalendar;
import com.necer.enumeration.SelectedModel;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.base.BaseActivity;
import com.renreto.consciencehouse.adapter.StudentScoreAdapter;
import com.renreto.consciencehouse.bean.StudentBean;
import com.renreto.consciencehouse.widget.CircleProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LearningStatisticsActivity extends BaseActivity {
    @Bind(R.id.view_weekCalendar)
    WeekCalendar mWeekCalendar;
    @Bind(R.id.homework_progressBar)
    CircleProgressBar mHomeWorkProgressBar;
    @Bind(R.id.day_class_progressBar)
    CircleProgressBar mDayClassProgressBar;
    @Bind(R.id.txt_day_class_sort)
    TextView mDayClassSortTv;
    @Bind(R.id.txt_homework_sort)
    TextView mHomeWorkSortTv;
    @Bind(R.id.recycler_view_student_score)
    RecyclerView mStudentScoreRecyclerView;

    private List<StudentBean> data;
    private StudentScoreAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.learning_statistics_activity_title));
        // initView and setupRecyclerView below both use the view fields, so the layout is set
        // before them.
        setContentView(R.layout.activity_learning_statistics);
        data = initData();
        initView();
        // Creates the adapter before the first sort, because a sort of two or more items calls
        // adapter.notifyDataSetChanged.
        setupRecyclerView(data);
        sortHomeWorkScore(data);
    }


    /**
     * Returns a new, empty, mutable list, so each sort returns right after updating the labels'
     * selected state.
     */
    private List<StudentBean> initData() {
        return new ArrayList<>();
    }

    private void initView() {
        // The calendar range ends at today's date, formatted in the default time zone as the same
        // yyyy-MM-dd pattern used for the start.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String end = simpleDateFormat.format(new Date());
        mWeekCalendar.setDateInterval("1970-01-01", end);

        mWeekCalendar.setOnCalendarChangedListener((didSelectDays, weekOfMonth, pagerInitialized, dateInterval) -> {

        });
        mWeekCalendar.setOnClickDisableDateListener(disableDateTime -> {
        });
        mWeekCalendar.setSelectedMode(SelectedModel.SINGLE_UNSELECTED);

        // Both label listeners read the data field when clicked, so they sort whatever list the
        // activity holds at that time.
        mDayClassSortTv.setOnClickListener(v -> {
            sortDayClassScore(data);
        });
        mHomeWorkSortTv.setOnClickListener(v -> {
            sortHomeWorkScore(data);
        });
    }

    private void setupRecyclerView(List<StudentBean> data) {
        adapter = new StudentScoreAdapter(this, R.layout.item_student_score, data);
        mStudentScoreRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mStudentScoreRecyclerView.setAdapter(adapter);
    }

    /**
     * The selected state is updated before the size check, so the label highlight changes even
     * when there is nothing to sort.
     */
    private void sortHomeWorkScore(List<StudentBean> data) {
        mHomeWorkSortTv.setSelected(true);
        mDayClassSortTv.setSelected(false);
        if(data == null || data.size() <= 1) return;
        // Sorts in ascending order, so homework scores 90, 75, 82 become 75, 82, 90.
        // Collections.sort is stable, so students with equal scores keep the order left by the
        // previous sort.
        Collections.sort(data, (o1, o2) -> o1.getHomeworkScore() < o2.getHomeworkScore() ? -1
                : o1.getHomeworkScore() > o2.getHomeworkScore() ? 1 : 0);
        // Redraws every row, since any position may have moved.
        adapter.notifyDataSetChanged();

    }

    /**
     * Works the same way as sortHomeWorkScore, but orders by day-class score and highlights the
     * other label.
     */
    private void sortDayClassScore(List<StudentBean> data) {
        mDayClassSortTv.setSelected(true);
        mHomeWorkSortTv.setSelected(false);
        if(data == null || data.size() <= 1) return;
        Collections.sort(data, (o1, o2) -> o1.getDayClassScore() < o2.getDayClassScore() ? -1
                : o1.getDayClassScore() > o2.getDayClassScore() ? 1 : 0);
        adapter.notifyDataSetChanged();

    }

}
