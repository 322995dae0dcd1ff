/*
 * Renders a custom homework card in a chat from a message whose attachment carries a JSON
 * extension. initData parses that JSON into MsgExt and fills the title. It also shows the content
 * with its leading part in bold and wires the detail link to open a web page in
 * FillFragmentActivity. Views are looked up once at construction, so initData can be called again
 * to rebind the same view to another message.
 */
package com.renreto.consciencehouse.activity.message.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.FillFragmentActivity;
import com.renreto.consciencehouse.bean.message.model.MsgExt;
import com.renreto.consciencehouse.nim.CustomMessage;

import retrofit.ToKenUtil;

/**
 * 老师的IM自定义view
 */

public class TeacherCustomHomeworkView extends LinearLayout {

    private TextView titleTv, contentTv, detailTv;

    public TeacherCustomHomeworkView(Context context) {
        super(context);
        init(context);
    }

    public TeacherCustomHomeworkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TeacherCustomHomeworkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TeacherCustomHomeworkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_msg_custom_homework_view, this);
        titleTv = rootView.findViewById(R.id.homework_experience_title_tv);
        contentTv = rootView.findViewById(R.id.homework_experience_content_tv);
        detailTv = rootView.findViewById(R.id.homework_experience_detail_tv);
    }

    public void initData(IMMessage item) {
        CustomMessage data = (CustomMessage) item.getAttachment();
        // When the attachment is null nothing is changed, so the views keep whatever text and
        // click handler they already had.
        if (data != null) {
            Gson gson = new Gson();
            MsgExt msgExt = gson.fromJson(data.getExt(), MsgExt.class);
            titleTv.setText(msgExt.getTitle());
            String content = msgExt.getContent() + "：" + msgExt.getSecondContent();
            SpannableString spannableString = new SpannableString(content);
            // The bold span runs from the start of the first part to one past its length, covering
            // that part plus the full-width colon. For example, content "abc" and second content
            // "xyz" give "abc：xyz", with indices 0 to 4 ("abc：") in bold.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), content.indexOf(msgExt.getContent()), msgExt.getContent().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentTv.setText(spannableString);
            detailTv.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Every "/#" is removed from the jump URL. The token computed for that
                    // stripped URL and type=1 are then appended with '&', so they join a query
                    // string already present in the URL.
                    String url = msgExt.getJumpUrl().replace("/#", "");
                    FillFragmentActivity.startActivity(getContext(), url + "&token=" + ToKenUtil.getTokenFor(url) + "&type=1");
                }
            });
        }
    }
}
