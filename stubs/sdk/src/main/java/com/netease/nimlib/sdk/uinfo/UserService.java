// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): users' public profiles: this device's copies, and fresh ones from the IM cloud.
package com.netease.nimlib.sdk.uinfo;

import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.Cloud;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public class UserService {

    /** This device's copy (friends, team members, recent sessions, users fetched before), or null. */
    public NimUserInfo getUserInfo(String account) {
        return Cloud.user(account);
    }

    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        return Cloud.request("user/get", Cloud.body("accounts", accounts), new TypeToken<List<NimUserInfo>>() {
        }.getType(), users -> {
            for (NimUserInfo u : users) {
                Cloud.putUser(u);
            }
        });
    }
}
