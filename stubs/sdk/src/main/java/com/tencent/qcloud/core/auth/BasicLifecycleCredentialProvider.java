// Stand-in for the Tencent Cloud core SDK (com.tencent.qcloud.core.auth): keeps the last credentials and fetches new ones when they are no longer valid.
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.common.QCloudClientException;

public abstract class BasicLifecycleCredentialProvider implements QCloudCredentialProvider {
    private QCloudLifecycleCredentials mCredentials;

    @Override
    public synchronized QCloudLifecycleCredentials getCredentials() throws QCloudClientException {
        if (mCredentials == null || !mCredentials.isValid()) {
            mCredentials = fetchNewCredentials();
        }
        return mCredentials;
    }

    protected abstract QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException;
}
