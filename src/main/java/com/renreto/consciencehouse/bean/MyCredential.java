package com.renreto.consciencehouse.bean;

/**
 * Temporary key of the cloud object storage, handed to MyCredentialProvider. The times are in
 * seconds.
 */
public class MyCredential {
    private String tmpSecretId;
    private String tmpSecretKey;
    private String sessionToken;
    private long expiredTime;
    private long beginTime;

    public String getTmpSecretId() {
        return tmpSecretId;
    }

    public String getTmpSecretKey() {
        return tmpSecretKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public long getBeginTime() {
        return beginTime;
    }
}
