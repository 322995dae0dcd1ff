/*
 * Declares the same eight private live-stream fields as AliLivePullUrlBean but exposes no getters
 * or setters.
 */
package com.renreto.consciencehouse.alipush;

public class AliLiveOverBean {
    private String chatRoomId;
    private String hdUrl;
    private String id;
    private String pullFlowUrl;
    private String sdUrl;
    private String startTime;
    private String udUrl;
    private int status;
}
