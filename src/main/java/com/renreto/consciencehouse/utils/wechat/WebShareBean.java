package com.renreto.consciencehouse.utils.wechat;

/**
 * A web page to share to WeChat: title, description, link and picture. wxSceneSession 0 shares to a
 * friend, 1 to the moments timeline.
 */
public class WebShareBean {
    public String title;
    public String desc;
    public String url;
    public String avatar;
    public int wxSceneSession;
}
