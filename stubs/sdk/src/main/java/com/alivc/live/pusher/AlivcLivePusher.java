// Stand-in for the Aliyun live pusher SDK (com.alivc.live.pusher): a stream pusher (device); keeps its state and calls its listeners in order, but sends nothing, so a push never reaches a stream server.
package com.alivc.live.pusher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AlivcLivePusher {
    private enum State { IDLE, INIT, PUSHED, PAUSED }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private State mState = State.IDLE;
    private Context mContext;
    private AlivcLivePushConfig mConfig;
    private String mPushUrl;
    private AlivcLivePushInfoListener mInfoListener;
    private AlivcLivePushNetworkListener mNetworkListener;
    private AlivcLivePushErrorListener mErrorListener;

    public void init(Context context, AlivcLivePushConfig config) {
        if (context == null || config == null) {
            throw new IllegalArgumentException("context and config must not be null");
        }
        if (mState != State.IDLE) {
            throw new IllegalStateException("init in state " + mState);
        }
        mContext = context;
        mConfig = config;
        mState = State.INIT;
    }

    /**
     * 进入推流状态并回调 onPushStarted；没有数据真正发出，连不上推流服务器，随后回调 onConnectFail。
     */
    public void startPush(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("push url is empty");
        }
        // This stub lets startPush run straight after init, while the SDK expects startPreview to
        // have run first, and this stub has no preview at all.
        if (mState != State.INIT) {
            throw new IllegalStateException("startPush in state " + mState);
        }
        mPushUrl = url;
        mState = State.PUSHED;
        post(new Runnable() {
            @Override
            public void run() {
                if (mInfoListener != null) {
                    mInfoListener.onPushStarted(AlivcLivePusher.this);
                }
            }
        });
        postConnectFail();
    }

    public void pause() {
        if (mState != State.PUSHED) {
            throw new IllegalStateException("pause in state " + mState);
        }
        mState = State.PAUSED;
        post(new Runnable() {
            @Override
            public void run() {
                if (mInfoListener != null) {
                    mInfoListener.onPushPauesed(AlivcLivePusher.this);
                }
            }
        });
    }

    public void stopPush() {
        if (mState != State.PUSHED && mState != State.PAUSED) {
            throw new IllegalStateException("stopPush in state " + mState);
        }
        mState = State.INIT;
        post(new Runnable() {
            @Override
            public void run() {
                if (mInfoListener != null) {
                    mInfoListener.onPushStoped(AlivcLivePusher.this);
                }
            }
        });
    }

    /**
     * 重连同样连不上：onReconnectStart 之后 onReconnectFail。
     */
    public void reconnectPushAsync(String url) {
        if (mState != State.PUSHED && mState != State.PAUSED) {
            throw new IllegalStateException("reconnectPushAsync in state " + mState);
        }
        if (!TextUtils.isEmpty(url)) {
            mPushUrl = url;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (mNetworkListener != null) {
                    mNetworkListener.onReconnectStart(AlivcLivePusher.this);
                    mNetworkListener.onReconnectFail(AlivcLivePusher.this);
                }
            }
        });
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mState = State.IDLE;
        mContext = null;
        mConfig = null;
        mPushUrl = null;
    }

    public void setLivePushInfoListener(AlivcLivePushInfoListener listener) {
        mInfoListener = listener;
    }

    public void setLivePushNetworkListener(AlivcLivePushNetworkListener listener) {
        mNetworkListener = listener;
    }

    public void setLivePushErrorListener(AlivcLivePushErrorListener listener) {
        // The error listener is kept but never called in this stub, while the SDK reports system
        // and SDK errors through it.
        mErrorListener = listener;
    }

    private void postConnectFail() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mNetworkListener != null && mState == State.PUSHED) {
                    mNetworkListener.onConnectFail(AlivcLivePusher.this);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
