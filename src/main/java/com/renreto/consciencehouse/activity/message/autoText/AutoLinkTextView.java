/*
 * Turns plain text into coloured, clickable links. Every setText copies the text into a
 * SpannableString and runs the e-mail, web-URL and phone patterns over it in that order. Each new
 * match gets a LinkSpan carrying its kind, text and colour. LinkMovementMethod routes taps to the
 * span, which forwards them to the listener.
 */
package com.renreto.consciencehouse.activity.message.autoText;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自动识别文字中的网址、电话、邮箱并着色，点击时交给 AutoLinkOnClickListener
 */
public class AutoLinkTextView extends TextView {

    /**
     * Matches 11 digits starting with 1 and then 3–9, optionally prefixed by 86 or +86 (e.g.
     * +8613912345678), or a 0-led 3–4 digit prefix, an optional hyphen and 7–8 digits (e.g.
     * 010-12345678).
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("(\\+?86)?1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8}");

    private AutoLinkOnClickListener autoLinkOnClickListener;
    private int urlModeColor = 0xFF0071C7;
    private int phoneModeColor = 0xFF0071C7;
    private int emailModeColor = 0xFF0071C7;

    public AutoLinkTextView(Context context) {
        this(context, null);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a tapped link from flashing a selection colour.
        setHighlightColor(0x00000000);
    }

    public void setAutoLinkOnClickListener(AutoLinkOnClickListener autoLinkOnClickListener) {
        this.autoLinkOnClickListener = autoLinkOnClickListener;
    }

    public void setUrlModeColor(int urlModeColor) {
        this.urlModeColor = urlModeColor;
        // setText converts the current text to a plain String, so the old spans are dropped and
        // rebuilt with the new colour.
        setText(getText());
    }

    public void setPhoneModeColor(int phoneModeColor) {
        this.phoneModeColor = phoneModeColor;
        setText(getText());
    }

    public void setEmailModeColor(int emailModeColor) {
        this.emailModeColor = emailModeColor;
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text == null || text.length() == 0) {
            super.setText(text, type);
            return;
        }
        // setText runs from the TextView constructor, before the colour fields are set.
        if (urlModeColor == 0 && phoneModeColor == 0 && emailModeColor == 0) {
            super.setText(text, type);
            return;
        }
        // toString drops any spans the caller passed in, styling included, so only link spans end
        // up in the text.
        SpannableString spannable = new SpannableString(text.toString());
        addSpans(spannable, Patterns.EMAIL_ADDRESS, AutoLinkMode.MODE_EMAIL, emailModeColor);
        // Pattern order decides overlaps: the earlier kind wins, so digits inside a URL stay part
        // of the URL link rather than becoming a phone link.
        addSpans(spannable, Patterns.WEB_URL, AutoLinkMode.MODE_URL, urlModeColor);
        addSpans(spannable, PHONE_PATTERN, AutoLinkMode.MODE_PHONE, phoneModeColor);
        super.setText(spannable, BufferType.SPANNABLE);
    }

    private void addSpans(SpannableString spannable, Pattern pattern, final AutoLinkMode mode, final int color) {
        Matcher matcher = pattern.matcher(spannable);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // A stretch already taken (an e-mail before its domain, say) is not linked twice.
            if (spannable.getSpans(start, end, LinkSpan.class).length > 0) {
                continue;
            }
            spannable.setSpan(new LinkSpan(mode, matcher.group(), color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private class LinkSpan extends ClickableSpan {
        private final AutoLinkMode mode;
        private final String matchedText;
        private final int color;

        LinkSpan(AutoLinkMode mode, String matchedText, int color) {
            this.mode = mode;
            this.matchedText = matchedText;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            if (autoLinkOnClickListener != null) {
                autoLinkOnClickListener.onAutoLinkTextClick(mode, matchedText);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }
}
