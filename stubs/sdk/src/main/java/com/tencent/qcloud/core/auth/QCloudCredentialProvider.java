// Stand-in for the Tencent Cloud core SDK (com.tencent.qcloud.core.auth): supplies credentials to a service.
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.common.QCloudClientException;

public interface QCloudCredentialProvider {
    QCloudLifecycleCredentials getCredentials() throws QCloudClientException;
}
