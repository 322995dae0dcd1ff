// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): how a friend request is made (DIRECT_ADD: friends at once).
package com.netease.nimlib.sdk.friend.constant;

public enum VerifyType {
    DIRECT_ADD
}
