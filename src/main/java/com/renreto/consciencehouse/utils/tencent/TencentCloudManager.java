/*
 * Uploads a log file named after the IMEI to COS. getInstance stores the given MyCredential in a
 * static field and builds a new manager on every call. The constructor then creates the shared
 * static CosXmlService from the region config and a MyCredentialProvider that reads that static
 * credential, so the credential has to be set before construction. uploadLogs chooses a bucket by
 * debug or release build, derives the object key and the local path from the IMEI, starts the
 * transfer, and only logs its progress, result and state.
 */
package com.renreto.consciencehouse.utils.tencent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.renreto.consciencehouse.bean.MyCredential;
import com.renreto.consciencehouse.utils.SystemInfoUtil;
import com.elrolor.yunshllibrary.storage.LogManager;

import java.io.File;

public class TencentCloudManager {
    /**
     * Static and overwritten by each new manager, so every instance uploads through the most
     * recently built service.
     */
    public static CosXmlService cosXmlService;
    private String TAG = "TencentCloudManager";
    private static TencentCloudManager tencentCloudManager = null;
    public static Context mContext = null;
    private static MyCredential credential = null;
    static String appid = "YOUR_APP_ID";
    static String region = "ap-guangzhou";

    static String secretKey = "YOUR_SECRET_KEY";

    public TencentCloudManager(Context mContext) {
        // Assigns the static field, so the Context of the last manager built is the one every
        // instance uses.
        this.mContext = mContext;
        // getQCloudCredentialProvider reads the static credential, so calling this constructor
        // directly uses whatever getInstance stored last; if none was stored, MyCredentialProvider
        // throws NullPointerException.
        this.cosXmlService = new CosXmlService(mContext,getCosXmlServiceConfig(),getQCloudCredentialProvider());
    }

    /**
     * No caching: every call replaces the stored credential and builds a new service.
     */
    public static TencentCloudManager getInstance(Context context,MyCredential myCredential){
        credential = myCredential;
        tencentCloudManager = new TencentCloudManager(context);
        return tencentCloudManager;
    }

    public static CosXmlServiceConfig getCosXmlServiceConfig() {
        // 创建 CosXmlServiceConfig 对象，根据需要修改默认的配置参数
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(region)
                .setDebuggable(true)
                .builder();
        return serviceConfig;
    }

    public static QCloudCredentialProvider getQCloudCredentialProvider() {
        // 直接获取临时密钥
        return new MyCredentialProvider(credential);
    }

    @SuppressLint("MissingPermission")
    public void uploadLogs(){
        // Default transfer settings, with a new TransferManager for each upload.
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);

        // The prefix follows the build type, so with app id A a debug build uploads to "test-A"
        // and a release build to "prod-A".
        String bucketID = SystemInfoUtil.isApkInDebug()?"test-" + appid : "prod-" + appid;
        String cosKey = "logs/" + SystemInfoUtil.getIMEI(0) + ".txt";
        // Local file and object key share the name IMEI.txt, so the remote copy under logs/ has
        // the same name as the local file.
        String srcPath= LogManager.getFilePath(mContext) + File.separator + SystemInfoUtil.getIMEI(0) + ".txt";
        // The upload id argument is null, so this starts a new upload rather than resuming an
        // earlier one.
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucketID, cosKey, srcPath, null);

        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                // Percent is computed in float and truncated, so 512 of 2048 bytes logs "progress
                // = 25%".
                Log.d("TEST", String.format("progress = %d%%", (int) (complete * 1.0f / target * 100.0f)));
            }
        });

        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                Log.d("TEST", "Success: " + ((COSXMLUploadTask.COSXMLUploadTaskResult)result).printResult());
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                // Only one exception is expected to be set, so the service message is used when
                // the client exception is null.
                Log.d("TEST", "Failed: " + (clientException == null ? serviceException.getMessage() : clientException.toString()));
            }
        });

        // 设置任务状态回调, 可以查看任务过程
        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
                Log.d("TEST", "Task state:" + state.name());
            }
        });
    }

}
