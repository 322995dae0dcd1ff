// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): an IM user's public profile as the IM cloud keeps it.
package com.netease.nimlib.sdk.uinfo.model;

public class NimUserInfo implements UserInfo {
    private String account;
    private String name;
    private String avatar;
    private String extension;

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    /** JSON the backend writes, e.g. {"tag":"组长"}. */
    public String getExtension() {
        return extension;
    }
}
