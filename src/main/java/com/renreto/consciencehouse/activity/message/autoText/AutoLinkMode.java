/*
 * Names the three link kinds that AutoLinkTextView colours and reports to its listener.
 */
package com.renreto.consciencehouse.activity.message.autoText;

/**
 * AutoLinkTextView 识别的链接种类
 */
public enum AutoLinkMode {
    MODE_URL,
    MODE_PHONE,
    MODE_EMAIL
}
