/*
 * Holds video settings as four public mutable fields that callers set directly or through the full
 * constructor, with no checks on the profile values.
 */
package com.renvotro.scc.config;

public  class SccVideoConfig {
    public  int localVideoProfile;//本地视频分辨率
    public  int subscribeVideoProfile;//拉流视频分辨率
    public  boolean isEvaluateDevicePerformance;//评估设备性能开关
    public  boolean isPreviewMirrorDisplay;//本地镜像预览开关 默认false

    /**
     * Leaves both profiles at 0 and both switches false.
     */
    public SccVideoConfig(){

    }

    public SccVideoConfig(int localVideoProfile, int subscribeVideoProfile, boolean isEvaluateDevicePerformance,boolean isPreviewMirrorDisplay){
        this.localVideoProfile = localVideoProfile;
        this.subscribeVideoProfile = subscribeVideoProfile;
        this.isEvaluateDevicePerformance = isEvaluateDevicePerformance;
        this.isPreviewMirrorDisplay = isPreviewMirrorDisplay;
    }
}
