// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): what AudioPlayer tells of its playing.
package com.netease.nimlib.sdk.media.player;

public interface OnPlayListener {

    void onPrepared();

    void onCompletion();

    /** Stopped before the end. */
    void onInterrupt();

    void onError(String error);

    /** The position, in milliseconds, while playing. */
    void onPlaying(long curPosition);
}
