package com.renreto.consciencehouse.bean.friends.model;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * An entry of a contact list with a letter index: baseIndexTag is the letter it is filed under
 * ("A" to "Z", "#" for anything else, or a tag a screen sets itself), taken from getTarget().
 * The index bar and the suspension headers read the tag.
 */
public abstract class BaseIndexBean implements Serializable {
    public static final String INDEX_OTHER = "#";

    private String baseIndexTag;

    /**
     * The text the index letter comes from, usually the name shown.
     */
    public abstract String getTarget();

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public BaseIndexBean setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
        return this;
    }

    /**
     * The index letter of a text: its first letter, or the first letter of the pinyin of its first
     * Chinese character, in capitals; "#" when it starts with anything else or is empty.
     */
    public static String indexTagOf(String text) {
        if (TextUtils.isEmpty(text)) return INDEX_OTHER;
        String first = text.trim();
        if (first.isEmpty()) return INDEX_OTHER;
        first = first.substring(0, first.offsetByCodePoints(0, 1));
        String latin = Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(first);
        char c = latin.isEmpty() ? ' ' : Character.toUpperCase(latin.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : INDEX_OTHER;
    }
}
