// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the kind of a team (Advanced: an owner, members, read receipts).
package com.netease.nimlib.sdk.team.constant;

public enum TeamTypeEnum {
    Advanced
}
