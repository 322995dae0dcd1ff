/*
 * Supplies the COS SDK with one fixed set of temporary session credentials, copied from a
 * MyCredential when the provider is built. Each time the lifecycle base class asks for new
 * credentials, fetchNewCredentials wraps those same stored values, so newer credentials need a new
 * provider.
 */
package com.renreto.consciencehouse.utils.tencent;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;
import com.renreto.consciencehouse.bean.MyCredential;
import com.elrolor.yunshllibrary.storage.LogManager;

public class MyCredentialProvider extends BasicLifecycleCredentialProvider {

    private String TAG = "MyCredentialProvider";
    private long expiredTime;
    private long beginTime;
    private String tmpSecretId;
    private String tmpSecretKey;
    private String sessionToken;

    /**
     * A null myCredential throws NullPointerException here, at construction.
     */
    public MyCredentialProvider(MyCredential myCredential) {
        tmpSecretId = myCredential.getTmpSecretId();
        tmpSecretKey = myCredential.getTmpSecretKey();
        sessionToken = myCredential.getSessionToken();
        expiredTime = myCredential.getExpiredTime();
        beginTime = myCredential.getBeginTime();
    }

    @Override
    protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
        // Logs the validity window before building the credentials.
        LogManager.getInstance().i(TAG,expiredTime + " *** " + beginTime);
        return new SessionQCloudCredentials(tmpSecretId,tmpSecretKey,sessionToken,beginTime,expiredTime);
    }
}
