/*
 * Shows a grid of media for a picture picker with two kinds of cell. A camera entry (type 1) has
 * nothing bound. A picture cell (type 2) shows a thumbnail, GIF and long-image labels and a
 * checkbox. Checked state comes from whether the path is in ChoosePictureActivity's mChooseList,
 * and the registered OnCheckedChangeListener is left to update that list. The activity's
 * maxSelectNum caps ticks made on the box itself, and isMultiple chooses between multi and single
 * selection. In single mode the adapter remembers the last toggled index in position, so it can
 * rebind the previously chosen cell when another is picked.
 */
package com.renreto.consciencehouse.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.message.ChoosePictureActivity;
import com.renreto.consciencehouse.utils.FileUtils;

import java.util.List;

public class ChoosePictureAdapter extends BaseMultiItemQuickAdapter<FileUtils.MediaBean,BaseViewHolder> {
    private ChoosePictureActivity mChoosePictureActivity;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * Kept alongside the base data so an item's index can be found; setNewData replaces it too, or
     * indexOf would search a stale list.
     */
    private List<FileUtils.MediaBean> mDatas;
    private Context mContext;
    /**
     * Index in mDatas of the item last toggled in single-selection mode; -1 until the first
     * toggle.
     */
    private int position = -1;

    public ChoosePictureAdapter(Context context, @Nullable List<FileUtils.MediaBean> data) {
        super(data);
        mContext = context;
        mDatas = data;
        // Throws ClassCastException unless the context is a ChoosePictureActivity.
        mChoosePictureActivity = (ChoosePictureActivity) mContext;
        // 1: camera entry, 2: picture entry
        addItemType(1, R.layout.item_picture_camera);
        addItemType(2, R.layout.item_picture_checkbox);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public void setNewData(@Nullable List<FileUtils.MediaBean> data) {
        super.setNewData(data);
        mDatas = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, FileUtils.MediaBean item) {
        // Switches on the view type registered in the constructor; type 1 has nothing to bind.
        switch (helper.getItemViewType()) {
            case 1:

                break;
            case 2:
                // asBitmap decodes a still image even for GIFs, so the tv_isGif label is what
                // marks them.
                Glide.with(mContext)
                        .load(item.getPath())
                        .asBitmap()
                        .error(R.mipmap.user_avatar_img)
                        .into((ImageView) helper.getView(R.id.iv_picture));
                View gifChart = helper.getView(R.id.tv_isGif);
                int gifVisibility = FileUtils.isGif(item.getPictureType()) ? View.VISIBLE : View.GONE;
                gifChart.setVisibility(gifVisibility);
                VdsAgent.onSetViewVisibility(gifChart, gifVisibility);
                View longChart = helper.getView(R.id.tv_long_chart);
                int longVisibility = FileUtils.isLongImg(item) ? View.VISIBLE : View.GONE;
                longChart.setVisibility(longVisibility);
                VdsAgent.onSetViewVisibility(longChart, longVisibility);
                helper.setOnCheckedChangeListener(R.id.checkbox,null);
                // The listener was removed just before this, so recycling a cell does not fire the
                // old item's listener; the ternary only yields the comparison itself.
                helper.setChecked(R.id.checkbox,mChoosePictureActivity.mChooseList.indexOf(item.getPath()) != -1 ? true : false);
                helper.setOnCheckedChangeListener(R.id.checkbox,new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    @Instrumented
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                        if (isChecked){
                            // When the selection is already full without this picture, the box
                            // is unchecked at once. That nested call reports false before this
                            // call goes on to report true, so the listener must itself refuse the
                            // extra selection.
                            if (mChoosePictureActivity.mChooseList.size() == mChoosePictureActivity.maxSelectNum
                                    && mChoosePictureActivity.mChooseList.indexOf(item.getPath()) == -1){
                                helper.setChecked(R.id.checkbox,false);
                            }
                        }
                        if (mOnCheckedChangeListener != null){
                            mOnCheckedChangeListener.onCheckedChanged(item,isChecked);
                        }

                        // Single mode: when a cell other than the last toggled one changes, both
                        // cells are rebound so the old one redraws from the list. For example,
                        // position 3 and index 5 give notifyItemChanged(3) and
                        // notifyItemChanged(5), then position becomes 5; the very first toggle
                        // only records the index.
                        if (!mChoosePictureActivity.isMultiple) {
                            // If the item is not in mDatas this is -1, which resets position as if
                            // nothing had been toggled yet.
                            int index = mDatas.indexOf(item);
                            if (position == -1 || position == index) {
                                ;
                            } else {
                                notifyItemChanged(position);
                                notifyItemChanged(index);
                            }
                            position = index;
                        }
                    }
                });
                helper.getView(R.id.ll_check).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (mOnCheckedChangeListener != null){
                            // Toggles by passing the inverse of current membership, then resyncs
                            // the box from the list; when the state changes, that setChecked also
                            // runs the box listener above.
                            mOnCheckedChangeListener.onCheckedChanged(item,mChoosePictureActivity.mChooseList.indexOf(item.getPath()) == -1);
                            helper.setChecked(R.id.checkbox,mChoosePictureActivity.mChooseList.indexOf(item.getPath()) != -1);

                            // The same single-mode rebind as in the box listener, so a wrapper tap
                            // and a box tap leave position alike.
                            if (!mChoosePictureActivity.isMultiple) {
                                int index = mDatas.indexOf(item);
                                if (position == -1 || position == index) {
                                    ;
                                } else {
                                    notifyItemChanged(position);
                                    notifyItemChanged(index);
                                }
                                position = index;
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }

    }
    public interface OnCheckedChangeListener{
        void onCheckedChanged(FileUtils.MediaBean media, boolean isChecked);
    }
}
