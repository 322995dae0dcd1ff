// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the kinds of client an account can be logged in on.
package com.netease.nimlib.sdk.auth;

public interface ClientType {
    int Windows = 4;
    int Web = 16;
    int MAC = 64;
}
