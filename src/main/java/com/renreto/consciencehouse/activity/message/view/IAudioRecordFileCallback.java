/*
 * Extends the NIM IAudioRecordCallback with one more callback, which receives the recorded file
 * when the maximum recording time is reached.
 */
package com.renreto.consciencehouse.activity.message.view;

import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;

import java.io.File;
import java.io.IOException;

/**
 * @packageName com.renreto.consciencehouse.activity.message.view
 * @description 子类实现录音回调接口
 **/
public interface IAudioRecordFileCallback extends IAudioRecordCallback {


    void onRecordReachedMaxTimeWithFile(File file) throws IOException;

}
