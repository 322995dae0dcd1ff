// Stand-in for the Tencent COS XML SDK (com.tencent.cos.xml.transfer): state changes of a transfer task.
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {
    void onStateChanged(TransferState state);
}
