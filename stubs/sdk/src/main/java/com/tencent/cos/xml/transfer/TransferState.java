// Stand-in for the Tencent COS XML SDK (com.tencent.cos.xml.transfer): the states of a transfer task.
package com.tencent.cos.xml.transfer;

public enum TransferState {
    WAITING,
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
