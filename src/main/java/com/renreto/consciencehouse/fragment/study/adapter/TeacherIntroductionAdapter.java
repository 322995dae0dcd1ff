/*
 * Lists guide-reading entries with their name and teacher. Tapping a row opens the chat screen for
 * that entry's serial number in mode 2. setIntroductionBeanList copies the given items into the
 * adapter's own list and refreshes.
 */
package com.renreto.consciencehouse.fragment.study.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.message.NewMessageChatActivity;
import com.renreto.consciencehouse.bean.study.bean.IntroductionBean;
import com.renreto.consciencehouse.utils.LogCat;
import com.elrolor.yunshllibrary.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class TeacherIntroductionAdapter extends RecyclerView.Adapter<TeacherIntroductionAdapter.MyViewHolder> {

    private Context context;
    private List<IntroductionBean> mIntroductionBeanList = new ArrayList<>();

    public TeacherIntroductionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null input is ignored entirely, including the refresh, so the current items stay on screen.
     */
    public void setIntroductionBeanList(List<IntroductionBean> introductionBeanList) {
        if (introductionBeanList != null) {
            LogCat.e("-----", "---introductionList---" + introductionBeanList.size());
            this.mIntroductionBeanList.clear();
            this.mIntroductionBeanList.addAll(introductionBeanList);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_teacher_introduction, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final IntroductionBean introductionBean = mIntroductionBeanList.get(position);
        String guideReadingName = introductionBean.getGuideReadingName();
        // Names longer than 20 characters are cut to their first 8 plus "...". A 25-character name
        // shows 11 characters, while a 20-character name shows whole.
        if (TextUtil.isNotEmpty(guideReadingName) && guideReadingName.length()>20){
            guideReadingName=guideReadingName.substring(0,8)+"...";
        }
        holder.introductutionName.setText(guideReadingName);
        // Sets an empty string explicitly so a recycled row does not keep the previous teacher's
        // name.
        if (TextUtil.isNotEmpty(introductionBean.getTeacherName())) {
            holder.teacherName.setText(introductionBean.getTeacherName());
        } else {
            holder.teacherName.setText("");
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the entry's serial number as it is, with no check for an empty value.
                NewMessageChatActivity.startActivity(context, introductionBean.getSerialNo(), 2);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mIntroductionBeanList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootView;
        private TextView introductutionName;
        private TextView teacherName;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.teacher_introduction_view);
            introductutionName = itemView.findViewById(R.id.introduction_name_tx);
            teacherName = itemView.findViewById(R.id.introduction_teacher_name_tx);
        }
    }
}
