// Stand-in for the Aliyun live pusher SDK (com.alivc.live.pusher): what the encoder favours.
package com.alivc.live.pusher;

public enum AlivcQualityModeEnum {
    QM_FLUENCY_FIRST
}
