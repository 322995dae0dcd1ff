// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the options given to NIMClient.init.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class SDKOptions {
    public String appKey;
    /** Where received attachments are saved. */
    public String sdkStorageRootPath;
    /** Download received audio and pictures as they arrive. */
    public boolean preloadAttach = true;
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public UserInfoProvider userInfoProvider;
    public MessageNotifierCustomization messageNotifierCustomization;
    public MixPushConfig mixPushConfig;
    public boolean enableTeamMsgAck;
    public boolean checkManifestConfig;
}
