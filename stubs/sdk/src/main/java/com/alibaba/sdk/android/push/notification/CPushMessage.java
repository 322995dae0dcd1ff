// Stand-in for the Alibaba Cloud Push SDK (com.alibaba.sdk.android.push.notification): a pushed message; Serializable so it can ride in an Intent.
package com.alibaba.sdk.android.push.notification;

import java.io.Serializable;

public class CPushMessage implements Serializable {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
