package com.elrolor.yunshllibrary.utils;

import java.io.File;

public class TextUtil {

    /**
     * null 或长度为 0
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * 两个都为 null 时相等
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 只含数字（至少一位）
     */
    public static boolean isNumber(String text) {
        return text != null && text.matches("[0-9]+");
    }

    public static boolean isEmail(String text) {
        return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /**
     * 超过 10 个字时只留前 10 个加 "..."；null 为 ""
     */
    public static String getTextWithTen(String text) {
        if (text == null) {
            return "";
        }
        return text.length() > 10 ? text.substring(0, 10) + "..." : text;
    }

    /**
     * Picks the first usable source, in the order given: a remote URL, or a local path whose file
     * exists. Null when none is usable.
     */
    public static String getShowUrl(String... sources) {
        for (String source : sources) {
            if (isEmpty(source)) {
                continue;
            }
            if (source.contains("://") || new File(source).exists()) {
                return source;
            }
        }
        return null;
    }
}
