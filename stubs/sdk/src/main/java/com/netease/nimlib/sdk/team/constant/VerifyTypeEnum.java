// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): how an application to join a team is handled (Free: joined at once).
package com.netease.nimlib.sdk.team.constant;

public enum VerifyTypeEnum {
    Free
}
