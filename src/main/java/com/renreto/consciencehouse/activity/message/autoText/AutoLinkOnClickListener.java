/*
 * Callback through which AutoLinkTextView reports a tapped link with its kind and text.
 */
package com.renreto.consciencehouse.activity.message.autoText;

public interface AutoLinkOnClickListener {

    /**
     * @param matchedText 被点击的链接原文
     */
    void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText);
}
