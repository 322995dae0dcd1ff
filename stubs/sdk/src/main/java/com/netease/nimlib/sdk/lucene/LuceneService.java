// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): full-text search over this account's messages, done by the IM cloud.
package com.netease.nimlib.sdk.lucene;

import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.Cloud;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import java.lang.reflect.Type;
import java.util.List;

public class LuceneService {
    private static final Type RECORDS = new TypeToken<List<MsgIndexRecord>>() {
    }.getType();

    /** One record per session with matches: its newest match and how many there are (at most maxPerSession counted). */
    public InvocationFuture<List<MsgIndexRecord>> searchAllSession(String query, int maxPerSession) {
        return Cloud.request("search/all", Cloud.body("query", query, "limit", maxPerSession), RECORDS);
    }

    /** One record per matching message of the session, newest first; pageIndex counts from 0. */
    public InvocationFuture<List<MsgIndexRecord>> searchSessionPage(String query, SessionTypeEnum sessionType,
                                                                   String sessionId, int pageIndex, int pageSize) {
        return Cloud.request("search/session", Cloud.body("query", query, "sessionType", sessionType,
                "sessionId", sessionId, "pageIndex", pageIndex, "pageSize", pageSize), RECORDS);
    }
}
