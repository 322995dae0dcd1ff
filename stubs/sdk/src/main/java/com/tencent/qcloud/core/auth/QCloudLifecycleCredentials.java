// Stand-in for the Tencent Cloud core SDK (com.tencent.qcloud.core.auth): credentials with a validity window.
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {
    boolean isValid();
}
