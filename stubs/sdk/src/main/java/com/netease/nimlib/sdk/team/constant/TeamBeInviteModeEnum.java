// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): whether an invited account must agree before it joins.
package com.netease.nimlib.sdk.team.constant;

public enum TeamBeInviteModeEnum {
    NoAuth
}
