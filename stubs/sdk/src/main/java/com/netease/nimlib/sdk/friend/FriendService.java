// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): this account's friends and whom it has muted.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.Cloud;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.Friend;

public class FriendService {

    /** DIRECT_ADD: both accounts are friends at once. */
    public InvocationFuture<Void> addFriend(AddFriendData data) {
        return Cloud.async(() -> {
            Friend f = Cloud.GSON.fromJson(Cloud.call("friend/add", Cloud.body("data", data)), Friend.class);
            Cloud.putFriend(friendAccount(data), f);
            return null;
        });
    }

    public InvocationFuture<Void> deleteFriend(final String account) {
        return Cloud.request("friend/delete", Cloud.body("account", account), null, v -> Cloud.putFriend(account, null));
    }

    public Friend getFriendByAccount(String account) {
        return Cloud.friend(account);
    }

    public boolean isMyFriend(String account) {
        return Cloud.friend(account) != null;
    }

    /** false: this account has muted the other one's messages. */
    public boolean isNeedMessageNotify(String account) {
        return !Cloud.muted(account);
    }

    public InvocationFuture<Void> setMessageNotify(final String account, final boolean notify) {
        return Cloud.request("friend/notify", Cloud.body("account", account, "notify", notify), null,
                v -> Cloud.setMuted(account, !notify));
    }

    private static String friendAccount(AddFriendData data) {
        return Cloud.GSON.toJsonTree(data).getAsJsonObject().get("account").getAsString();
    }
}
