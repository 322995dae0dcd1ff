/*
 * Parses a JSON extension string into a MemberExt and shows its tag on a TextView, hiding the view
 * when there is no tag.
 */
package com.renreto.consciencehouse.bean.message.model;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.renreto.consciencehouse.HouseApplication;
import com.renreto.consciencehouse.R;
import com.elrolor.yunshllibrary.utils.TextUtil;

public class MemberExt {
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public static void setUserTag(String extension, TextView tv) {
        // For example {"tag":"A"} shows A in the highlight color and background, while {} leaves
        // tag null and hides the view; a null extension makes Gson return null and also hides it,
        // and malformed JSON makes Gson throw.
        MemberExt memberExt = new Gson().fromJson(extension, MemberExt.class);
        if (memberExt != null && TextUtil.isNotEmpty(memberExt.getTag())) {
            tv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tv, View.VISIBLE);
            tv.setText(memberExt.getTag());
            tv.setTextColor(HouseApplication.getContext().getResources().getColor(R.color.color_F5A623));
            tv.setBackgroundResource(R.drawable.tag_yellow2);
        } else {
            tv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tv, View.GONE);
        }
    }
}
