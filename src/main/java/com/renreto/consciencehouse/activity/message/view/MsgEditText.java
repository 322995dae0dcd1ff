package com.renreto.consciencehouse.activity.message.view;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 聊天输入框，支持 @某人：addAtSpan 插入 "@名字 " 并记下对方账号，发送时用 getUserIDs 取出仍在文字中的被 @ 账号
 */
public class MsgEditText extends EditText {

    private static final int AT_COLOR = 0xFF0071C7;

    public MsgEditText(Context context) {
        super(context);
    }

    public MsgEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 在光标处插入一个 @。
     *
     * @param atText 要插入的 "@名字"；为 null 时表示用户刚输入了 "@"，在其后补上 name
     * @param name   名字（atText 不为 null 时接在其后，可为空串）
     * @param userId 被 @ 的账号
     */
    public void addAtSpan(String atText, String name, String userId) {
        Editable editable = getText();
        int cursor = Math.max(getSelectionStart(), 0);
        int start;
        String insert;
        if (atText == null) {
            // The "@" the user typed, just before the cursor, becomes part of the mention.
            if (cursor > 0 && editable.charAt(cursor - 1) == '@') {
                start = cursor - 1;
                insert = (name == null ? "" : name);
            } else {
                start = cursor;
                insert = "@" + (name == null ? "" : name);
            }
        } else {
            start = cursor;
            insert = atText + (name == null ? "" : name);
        }
        editable.insert(cursor, insert + " ");
        int end = cursor + insert.length();
        editable.setSpan(new AtSpan(userId), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(end + 1);
    }

    /**
     * 文字中仍保留的 @ 对应的账号，按出现顺序、不重复；没有时为空列表
     */
    public List<String> getUserIDs() {
        List<String> userIds = new ArrayList<>();
        final Editable editable = getText();
        AtSpan[] spans = editable.getSpans(0, editable.length(), AtSpan.class);
        // getSpans does not promise text order.
        Arrays.sort(spans, new Comparator<AtSpan>() {
            @Override
            public int compare(AtSpan o1, AtSpan o2) {
                return editable.getSpanStart(o1) - editable.getSpanStart(o2);
            }
        });
        for (AtSpan span : spans) {
            // A mention whose text was deleted keeps an empty span.
            if (editable.getSpanStart(span) < editable.getSpanEnd(span)
                    && span.userId != null && !userIds.contains(span.userId)) {
                userIds.add(span.userId);
            }
        }
        return userIds;
    }

    private static class AtSpan extends ForegroundColorSpan {
        private final String userId;

        AtSpan(String userId) {
            super(AT_COLOR);
            this.userId = userId;
        }
    }
}
