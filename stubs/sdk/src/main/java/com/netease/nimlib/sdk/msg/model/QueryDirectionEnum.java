// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): which way a history query goes from its anchor.
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    /** Older than the anchor. */
    QUERY_OLD
}
