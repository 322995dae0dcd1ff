// Stand-in for the Aliyun live pusher SDK (com.alivc.live.pusher): push resolutions.
package com.alivc.live.pusher;

public enum AlivcResolutionEnum {
    RESOLUTION_540P
}
