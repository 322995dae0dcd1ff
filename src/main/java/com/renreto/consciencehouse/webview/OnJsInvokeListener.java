package com.renreto.consciencehouse.webview;

/**
 * JS调用接口
 */

public interface OnJsInvokeListener {

    /**
     * 显示加载
     */
    void showLoading();

    /**
     * 隐藏加载
     */
    void dismissLoading();

    /**
     * 拍照
     */
    void getPicture(String title, String callBack);

    /**
     * 设置标题
     *
     * @param param
     */
    void onTitle(ShyWebview.WebParamData param);

    /**
     * 转换为Base64
     *
     * @param url 地址
     * @return
     */
    String toBase64(String url);

    /**
     * 微信群聊分享
     *
     * @param titleName
     * @param title
     * @param redirectUrl
     * @param iconUrl
     */
    void shareFriendGroup(String titleName, String title, String redirectUrl, String iconUrl);

    /**
     * 微信好友分享
     *
     * @param titleName
     * @param title
     * @param redirectUrl
     * @param iconUrl
     */
    void wxShareToFriend(String titleName, String title, String redirectUrl, String iconUrl);

    /**
     * 朋友圈分享
     *
     * @param titleName
     * @param redirectUrl
     * @param iconUrl
     */
    void wxShareToTime(String titleName, String redirectUrl, String iconUrl);

    /**
     * 关闭页面 (退出h5)
     *
     * @param type
     */
    void onFinish(int type);
}
