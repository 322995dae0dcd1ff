/*
 * Data holder that AliPushHttpImpl.getLivePullUrl returns. It carries a stream's chat room id, its
 * id, a start time kept as text, several playback addresses and an integer status, each exposed
 * through a plain getter and setter without checks.
 */
package com.renreto.consciencehouse.alipush;

public class AliLivePullUrlBean {
    private String chatRoomId;

    private String hdUrl;

    private String id;

    /**
     * pullFlowUrl sits beside the hd, sd and ud addresses, and nothing in this class chooses among
     * them.
     */
    private String pullFlowUrl;

    private String sdUrl;

    /**
     * startTime is stored as an unparsed string, and this class enforces no format on it.
     */
    private String startTime;

    private String udUrl;
    /**
     * status is a primitive int, so it reads 0 until it is set.
     */
    private int status;

    public String getPullFlowUrl() {
        return pullFlowUrl;
    }

    public void setPullFlowUrl(String pullFlowUrl) {
        this.pullFlowUrl = pullFlowUrl;
    }

    public String getChatRoomId ()
    {
        return chatRoomId;
    }

    public void setChatRoomId (String chatRoomId)
    {
        this.chatRoomId = chatRoomId;
    }

    public String getHdUrl ()
    {
        return hdUrl;
    }

    public void setHdUrl (String hdUrl)
    {
        this.hdUrl = hdUrl;
    }

    public String getId ()
    {
        return id;
    }

    public void setId (String id)
    {
        this.id = id;
    }

    public String getSdUrl ()
    {
        return sdUrl;
    }

    public void setSdUrl (String sdUrl)
    {
        this.sdUrl = sdUrl;
    }

    public String getStartTime ()
    {
        return startTime;
    }

    public void setStartTime (String startTime)
    {
        this.startTime = startTime;
    }

    public String getUdUrl ()
    {
        return udUrl;
    }

    public void setUdUrl (String udUrl)
    {
        this.udUrl = udUrl;
    }



    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
