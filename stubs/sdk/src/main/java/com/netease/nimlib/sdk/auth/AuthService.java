// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): log in to the IM cloud with the account's token, and out.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Cloud;
import com.netease.nimlib.sdk.InvocationFuture;

public class AuthService {

    /** Checks the token with the IM cloud; a login of the same account elsewhere ends this one (KICKOUT). */
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        return Cloud.login(info);
    }

    public void logout() {
        Cloud.logout();
    }
}
