/*
 * Binds radio programme rows for TransceiverActivity, which must be the Context passed in, because
 * it is cast to that type on every bind. Each programme's begin and end times are shifted by the
 * activity's timeDifference in seconds; programmes that have already ended are greyed. The row
 * whose column id matches the activity's current transceiverBean shows a music indicator.
 * setPlayStatus switches between an animated and a still indicator and rebinds every row.
 */
package com.renreto.consciencehouse.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.TransceiverActivity;
import com.renreto.consciencehouse.bean.TransceiverBean;
import com.renreto.consciencehouse.utils.LogCat;
import com.renreto.consciencehouse.utils.VeDate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TransceiverProgramAdapter extends BaseQuickAdapter<TransceiverBean, BaseViewHolder> {

    /**
     * Shared by all rows; it decides only how the indicator is drawn on the matching row.
     */
    private boolean isPlay=false;

    private Context mContext;

    public TransceiverProgramAdapter(int layoutResId, List data,Context context) {
        super(layoutResId, data);
        this.mContext=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TransceiverBean item) {
        Resources resources = mContext.getResources();
        // Throws ClassCastException when the adapter is built with any other Context.
        TransceiverActivity activity = (TransceiverActivity) mContext;

        // timeDifference is in seconds and is turned into milliseconds, for example 30 becomes
        // 30000 ms added to the parsed time.
        long beginTime = VeDate.strToDateLong(item.getBeginTime()) + (activity.timeDifference * 1000L);
        long endTime = VeDate.strToDateLong(item.getEndTime()) + (activity.timeDifference * 1000L);
        long currTime = new Date().getTime();
        // Prints a 24-hour time followed by an AM/PM marker in the default time zone, so 14:05
        // shows as "14:05PM".
        String dateStr = new SimpleDateFormat("HH:mmaa", Locale.US).format(beginTime);
        TextView title = (TextView) helper.getView(R.id.title);
        TextView time = (TextView) helper.getView(R.id.time);


        title.setText(item.getTopicName());
        time.setText(dateStr + " " + item.getAuthors());

        ImageView ivMusicIndicator = (ImageView) helper.getView(R.id.iv_music_indicator);

        // Ended programmes are greyed. The indicator is hidden in both branches, and the column
        // check below decides its final state.
        if (currTime > beginTime && currTime > endTime) {
            time.setTextColor(resources.getColorStateList(R.color.global_c3));
            title.setTextColor(resources.getColorStateList(R.color.global_c3));
            ivMusicIndicator.setVisibility(View.GONE);
        }else {

            ivMusicIndicator.setVisibility(View.GONE);
            time.setTextColor(resources.getColorStateList(R.color.global_c7));
            title.setTextColor(resources.getColorStateList(R.color.global_c1));
        }

        LogCat.e("============",item.getTopicName()+"=====isPlay======"+isPlay);
        // Matching is by column id, so every row sharing the current column id shows the
        // indicator.
        if (activity.transceiverBean != null && activity.transceiverBean.getColumnId() == item.getColumnId()){
            LogCat.e("============","=====111111======"+isPlay);
            ivMusicIndicator.setVisibility(View.VISIBLE);
            // Glide is used while playing so the indicator drawable can animate; when paused, a
            // still image is set.
            if (isPlay) {
                Glide.with(mContext.getApplicationContext()).load(R.mipmap.music_indicator).diskCacheStrategy(DiskCacheStrategy.RESULT).into(ivMusicIndicator);

            }else {
                ivMusicIndicator.setImageResource(R.mipmap.music_indicator);
            }
        }else {
            LogCat.e("============","=====2222222======"+isPlay);
            ivMusicIndicator.setVisibility(View.GONE);
        }

    }

    /**
     * Because the flag is shared, every row is rebound to redraw the indicator.
     */
    public void setPlayStatus(boolean status){
        this.isPlay=status;
        this.notifyDataSetChanged();
    }
}
