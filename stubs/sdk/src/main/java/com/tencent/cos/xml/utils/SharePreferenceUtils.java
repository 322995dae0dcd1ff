// Stand-in for the Tencent COS XML SDK (com.tencent.cos.xml.utils): string values kept in SharedPreferences.
package com.tencent.cos.xml.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtils {
    private static SharePreferenceUtils sInstance;

    private final SharedPreferences mPreferences;

    private SharePreferenceUtils(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences("cos_xml_shared_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized SharePreferenceUtils instance(Context context) {
        if (sInstance == null) {
            sInstance = new SharePreferenceUtils(context);
        }
        return sInstance;
    }

    /**
     * value 为 null 时删除该键。
     */
    public boolean updateValue(String key, String value) {
        return mPreferences.edit().putString(key, value).commit();
    }

    public String getValue(String key) {
        return mPreferences.getString(key, null);
    }
}
