/*
 * Shows one student per row with name, homework score and whether homework was submitted. convert
 * drops null input and hands the rest to doConvertView, which takes the submitted or not-submitted
 * strings from the stored Context's resources.
 */
package com.renreto.consciencehouse.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.StudentBean;

import java.util.List;

public class StudentScoreAdapter extends BaseQuickAdapter<StudentBean, BaseViewHolder> {
    private Context mContext;

    public StudentScoreAdapter(Context context, int layoutResId, @Nullable List<StudentBean> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final StudentBean item) {

        // Returns early on a null holder or bean, leaving the row's views untouched.
        if (null == helper || null == item) return;//防止出错
        doConvertView(helper,item);

    }

    private void doConvertView(final BaseViewHolder helper, final StudentBean item) {
        Resources resources = mContext.getResources();
        String textSubmited = resources.getString(R.string.learning_statistics_submitted);
        String textNotSubmit = resources.getString(R.string.learning_statistics_not_submit);
        ImageView imgHeader = (ImageView) helper.getView(R.id.iv_student_header);

        TextView txtScore = (TextView) helper.getView(R.id.txt_student_score);
        TextView txtName = (TextView) helper.getView(R.id.txt_student_name);
        ImageView imgCommit = (ImageView) helper.getView(R.id.iv_is_submit);
        TextView txtCommit = (TextView) helper.getView(R.id.txt_is_submit);
        txtName.setText(item.getName());

        // One decimal place plus the 分 suffix, in the device's default locale; 85.25 becomes
        // "85.3分" and 90 becomes "90.0分".
        txtScore.setText(String.format("%.1f分", item.getHomeworkScore()));

        // INVISIBLE rather than GONE keeps the icon's space in the layout whether or not homework
        // was submitted.
        imgCommit.setVisibility(item.isSubmitHomework() ? View.VISIBLE : View.INVISIBLE);
        txtCommit.setText(item.isSubmitHomework() ? textSubmited : textNotSubmit);

    }
}
