// Stand-in for the FogCloud EasyLink SDK (io.fogcloud.sdk.easylink.helper): the Wi-Fi network to send and how long to send it.
package io.fogcloud.sdk.easylink.helper;

public class EasyLinkParams {
    public String ssid;
    public String password;
    /** 配网总时长，秒 */
    public int runSecond;
    /** 两轮发送之间的间隔，毫秒 */
    public int sleeptime;
}
