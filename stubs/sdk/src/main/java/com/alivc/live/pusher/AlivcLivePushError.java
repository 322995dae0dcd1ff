// Stand-in for the Aliyun live pusher SDK (com.alivc.live.pusher): an error code with its message.
package com.alivc.live.pusher;

public class AlivcLivePushError {
    private final int code;
    private final String msg;

    public AlivcLivePushError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
