// Stand-in for the Aliyun live pusher SDK (com.alivc.live.pusher): state changes and encoder information.
package com.alivc.live.pusher;

/**
 * The stub pusher calls only onPushStarted, onPushPauesed and onPushStoped, while the SDK also
 * reports preview, frame, bitrate and fps events here.
 */
public interface AlivcLivePushInfoListener {
    void onPreviewStarted(AlivcLivePusher pusher);

    void onPreviewStoped(AlivcLivePusher pusher);

    void onPushStarted(AlivcLivePusher pusher);

    void onPushPauesed(AlivcLivePusher pusher);

    void onPushResumed(AlivcLivePusher pusher);

    void onPushStoped(AlivcLivePusher pusher);

    void onPushRestarted(AlivcLivePusher pusher);

    void onFirstFramePreviewed(AlivcLivePusher pusher);

    void onDropFrame(AlivcLivePusher pusher, int countBefore, int countAfter);

    void onAdjustBitRate(AlivcLivePusher pusher, int curBr, int targetBr);

    void onAdjustFps(AlivcLivePusher pusher, int curFps, int targetFps);

    void onFirstAVFramePushed(AlivcLivePusher pusher);
}
