// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): observers of the login state and of the account's other clients.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Cloud;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import java.util.List;

public class AuthServiceObserver {

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        Cloud.observe(Cloud.ONLINE_STATUS, observer, register);
    }

    /** The IM cloud keeps one client per account (a second login kicks the first), so the list never changes. */
    public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
        Cloud.observe(Cloud.OTHER_CLIENTS, observer, register);
    }
}
