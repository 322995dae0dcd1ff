// Stand-in for the Alibaba Cloud Push SDK (com.alibaba.sdk.android.push): the activity a vendor-channel notification opens.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    /**
     * 打开本页的 Intent 带着通知（title、summary 和其余字符串 extra）时回调 onSysNoticeOpened。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        if (extras != null && extras.containsKey("title") && extras.containsKey("summary")) {
            Map<String, String> extraMap = new HashMap<>();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String && !"title".equals(key) && !"summary".equals(key)) {
                    extraMap.put(key, (String) value);
                }
            }
            onSysNoticeOpened(extras.getString("title"), extras.getString("summary"), extraMap);
        }
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);
}
