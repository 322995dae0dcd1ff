// Stand-in for the Tencent COS XML SDK (com.tencent.cos.xml.transfer): an upload to a bucket; no COS host is reachable here, so it fails through its listeners.
package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;

public class COSXMLUploadTask {
    private final CosXmlService cosXmlService;
    private final CosXmlRequest request;
    private final String srcPath;
    private CosXmlProgressListener progressListener;
    private CosXmlResultListener resultListener;
    private TransferStateListener stateListener;
    private TransferState state = TransferState.WAITING;

    COSXMLUploadTask(CosXmlService cosXmlService, String bucket, String cosPath, String srcPath) {
        this.cosXmlService = cosXmlService;
        this.request = new CosXmlRequest(bucket, cosPath);
        this.srcPath = srcPath;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
    }

    public void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }

    /**
     * 任务在主线程排队执行，调用方先拿到任务再设监听。源文件不存在或连不上存储桶时失败。
     */
    void start() {
        // This stub never transfers any bytes: the progress listener is never called, and the
        // state goes from IN_PROGRESS straight to FAILED, unlike the COS SDK, which uploads the
        // file, reports progress and ends in COMPLETED on success.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setState(TransferState.IN_PROGRESS);
                String reason = srcPath == null || !new File(srcPath).isFile()
                        ? "source file does not exist: " + srcPath
                        : "cannot reach the bucket in region " + cosXmlService.getConfig().getRegion();
                setState(TransferState.FAILED);
                if (resultListener != null) {
                    resultListener.onFail(request, new CosXmlClientException(reason), null);
                }
            }
        });
    }

    private void setState(TransferState newState) {
        state = newState;
        if (stateListener != null) {
            stateListener.onStateChanged(newState);
        }
    }

    public static class COSXMLUploadTaskResult extends CosXmlResult {
        public String printResult() {
            return toString();
        }
    }
}
