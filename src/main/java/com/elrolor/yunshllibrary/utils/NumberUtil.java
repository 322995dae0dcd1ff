/*
 * Formats with the default locale's symbols and HALF_EVEN rounding, so 0.125 gives "0.12" and some
 * locales use a comma.
 */
package com.elrolor.yunshllibrary.utils;

import java.text.DecimalFormat;

/**
 * 保留两位小数，例如 1.2345 → "1.23"，2.0 → "2.00"
 */
public class NumberUtil {

    public static String double2String(double value) {
        return new DecimalFormat("0.00").format(value);
    }

    public static String float2String(float value) {
        return new DecimalFormat("0.00").format(value);
    }
}
