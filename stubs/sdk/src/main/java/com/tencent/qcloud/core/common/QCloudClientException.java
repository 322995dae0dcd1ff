// Stand-in for the Tencent Cloud core SDK (com.tencent.qcloud.core.common): a client-side failure.
package com.tencent.qcloud.core.common;

public class QCloudClientException extends Exception {
    public QCloudClientException(String message) {
        super(message);
    }
}
