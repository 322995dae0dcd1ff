/*
 * Lists audio tracks with their title and formatted study time, and colours the title of the row
 * at the current index differently from all the others.
 */
package com.renreto.consciencehouse.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.bean.FloatPlayerBean;
import com.renreto.consciencehouse.utils.TimeUtils;

import java.util.List;

public class CourseAudioPlayListAdapter extends BaseQuickAdapter<FloatPlayerBean, BaseViewHolder> {
    private Context mContext;
    /**
     * Defaults to 0, so the first row is highlighted until setCurrentIndex is called.
     */
    private int index;

    public CourseAudioPlayListAdapter(Context context, int layoutResId, @Nullable List<FloatPlayerBean> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FloatPlayerBean item) {
        int position = helper.getLayoutPosition();
        TextView tvTitle = helper.getView(R.id.tv_title);
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_description, TimeUtils.secondToTime(item.getStudyTime()));
        // Compares the row's layout position with index, so the highlight follows row positions,
        // not particular items.
        tvTitle.setTextColor(mContext.getResources().getColor(position == index ? R.color.color_991200 : R.color.color_1B0000));
    }

    public void setCurrentIndex(int index) {
        this.index = index;
        // Rebinds all rows so the previously highlighted title returns to the normal colour.
        this.notifyDataSetChanged();
    }
}
