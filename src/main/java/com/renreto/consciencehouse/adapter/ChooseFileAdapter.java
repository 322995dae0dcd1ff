/*
 * Binds file rows for a file picker, showing each file's name, size and an icon chosen from the
 * name's ending, plus a checkbox. The checkbox state comes from whether the file's path is in the
 * hosting activity's mChooseList. The adapter only reads that list. Both the checkbox and the row
 * wrapper report the wanted state to the registered OnCheckedChangeListener, and the wrapper code
 * relies on that listener to update the list. Because checked state lives in the list and not in
 * the rows, recycled rows always redraw from it.
 */
package com.renreto.consciencehouse.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.message.ChooseFileActivity;
import com.renreto.consciencehouse.utils.FileUtils;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.List;

public class ChooseFileAdapter extends BaseQuickAdapter<FileUtils.FileEntity,BaseViewHolder> {
    /**
     * Cast from the constructor's context; it holds the mChooseList that every bind and every
     * wrapper click reads.
     */
    private ChooseFileActivity mChooseFileActivity;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * This private field hides the mContext inherited from the base adapter, so code in this class
     * reads the context passed to the constructor.
     */
    private Context mContext;
    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }
    public ChooseFileAdapter(int layoutResId, Context context, @Nullable List<FileUtils.FileEntity> data) {
        super(layoutResId, data);
        mContext = context;
        // The context must be a ChooseFileActivity, or this cast throws ClassCastException and no
        // adapter is built.
        mChooseFileActivity = (ChooseFileActivity) mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, FileUtils.FileEntity item) {
        helper.setText(R.id.tv_file_name,item.getName());
        helper.setText(R.id.tv_file_size,item.getSize());
        ImageView view =helper.getView(R.id.iv_file_pic);
        view.setImageDrawable(ContextCompat.getDrawable(mContext, setType(item.getName())));
        // Detach the old listener first: the row may be recycled, and setChecked would otherwise
        // fire the listener that captured the previous item, passing it this item's state.
        helper.setOnCheckedChangeListener(R.id.checkbox,null);
        helper.setChecked(R.id.checkbox,mChooseFileActivity.mChooseList.indexOf(item.getPath()) != -1);
        helper.setOnCheckedChangeListener(R.id.checkbox, new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                if (mOnCheckedChangeListener != null){
                    mOnCheckedChangeListener.onCheckedChanged(item,isChecked);
                }
            }
        });
        helper.getView(R.id.ll_file_checkbox_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mOnCheckedChangeListener != null){
                    // Toggle: the wanted state is the inverse of whether the path is in the list
                    // now. The box is then synced from the list. If the listener changed the list,
                    // that setChecked also fires the checkbox listener above with the same value,
                    // so the listener must tolerate being told twice.
                    mOnCheckedChangeListener.onCheckedChanged(item,mChooseFileActivity.mChooseList.indexOf(item.getPath()) == -1);
                    helper.setChecked(R.id.checkbox,mChooseFileActivity.mChooseList.indexOf(item.getPath()) != -1);
                    // Rebinds every row, not just this one.
                    notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * 根据文件名取得不同的资源图片来显示
     */
    public int setType(String fileName) {
        // Logs every name at error level on each bind, since convert calls this once per row.
        Log.e("OpenFileUtil", "结尾 = > " + fileName);
        // Suffix checks are case-sensitive and run in order. For example, "report.docx" misses
        // ppt, pptx, xls, xlsx, pdf and doc, then matches docx and gets the word icon, while
        // "REPORT.DOCX" falls through to the others icon. The pptx test is needed because "pptx"
        // does not end with "ppt".
        if (fileName.endsWith("ppt") || fileName.endsWith("pptx")) {
            return R.mipmap.message_icon_adjunct_ppt;
        } else if (fileName.endsWith("xls") || fileName.endsWith("xlsx")) {
            return R.mipmap.message_icon_adjunct_excle;
        } else if (fileName.endsWith("pdf")) {
            return R.mipmap.message_icon_adjunct_pdf;
        } else if (fileName.endsWith("doc") || fileName.endsWith("docx")) {
            return R.mipmap.message_icon_adjunct_word;
        } else if (fileName.endsWith("rar") || fileName.endsWith("zip")) {
            return R.mipmap.message_icon_adjunct_rar;
        } else if (fileName.endsWith("mp3") || fileName.endsWith("wav")) {
            return R.mipmap.message_icon_adjunct_music;
        } else {
            // Reached only for names with none of the listed endings; a null name would already
            // have thrown at the first endsWith.
            if (TextUtil.isNotEmpty(fileName)) {
                return R.mipmap.message_icon_adjunct_others;
            } else {
                return R.mipmap.ic_launcher;
            }
        }
    }
    public interface OnCheckedChangeListener{
        void onCheckedChanged(FileUtils.FileEntity fileEntity, boolean isChecked);
    }
}
