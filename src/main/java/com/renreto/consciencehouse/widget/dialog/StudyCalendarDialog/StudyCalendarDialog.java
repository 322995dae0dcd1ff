/*
 * A full-width dialog anchored to the bottom of the screen that hosts a CalendarView and passes
 * data to it. Values set before onCreate are kept in fields and pushed into the view there; after
 * that, the setters forward them immediately. The listener setters forward only when the view
 * already exists, so they have effect only after the dialog has been created, for example after
 * show(). Every show also vibrates the device briefly.
 */
package com.renreto.consciencehouse.widget.dialog.StudyCalendarDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StudyCalendarDialog extends Dialog {

    private String TAG = "StudyCalendarDialog";
    private Context mContext;
    private ArrayList<String> mDatas;
    private CalendarView mCalendar;
    private Date mSelectData;
    private List<String> finishedDates;

    public StudyCalendarDialog(@NonNull Context context) {
        super(context, R.style.ShareDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_study_calendar);
        mCalendar = findViewById(R.id.cv_calendar);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Window sizing is applied after setContentView so the dialog spans the full width and
        // sits at the bottom.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // Stored values are passed in here only when non-null, because setters called before
        // creation had no view to reach.
        if (mDatas != null) {
            mCalendar.setData(mDatas);
        }
        if (finishedDates != null) {
            mCalendar.setFinishedDatas(finishedDates);
        }
        findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dismiss();
            }
        });
    }

    /**
     * Returns this so calls can be chained before show().
     */
    public StudyCalendarDialog setData(ArrayList<String> datas) {
        this.mDatas = datas;
        if (mCalendar != null) {
            mCalendar.setData(mDatas);
        }
        return this;
    }

    public StudyCalendarDialog setFinishedDatas(List<String> finishedDates) {
        this.finishedDates = finishedDates;
        if (this.finishedDates != null && mCalendar != null) {
            mCalendar.setFinishedDatas(finishedDates);
        }
        return this;
    }

    /**
     * onCreate does not pass on mSelectData, so the selection reaches the view only when this is
     * called after creation.
     */
    public void setSelectData(Date data) {
        this.mSelectData = data;
        if (mCalendar != null && mSelectData != null) {
            mCalendar.setSelectDate(mSelectData);
        }
    }

    /**
     * The listener is not stored, so a call made before onCreate has no effect.
     */
    public void setItemOnClickListener(CalendarView.ItemOnClickListener onClickListener) {
        if (mCalendar != null) {
            mCalendar.setItemOnClickListener(onClickListener);
        }
    }

    public void setPrevOrNextOnClickListener(CalendarView.PrevOrNextOnClickListener onClickListener) {
        if (mCalendar != null) {
            mCalendar.setPrevOrNextOnClickListener(onClickListener);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        VdsAgent.showDialog((Dialog) this);
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Every show triggers a 50 ms vibration through the system vibrator service.
        vibrator.vibrate(50);
    }
}
