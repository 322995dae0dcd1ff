// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the fields of a team that can be set when it is made or changed later.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    Name,
    Introduce,
    Extension,
    VerifyType,
    BeInviteMode,
    TeamExtensionUpdateMode
}
