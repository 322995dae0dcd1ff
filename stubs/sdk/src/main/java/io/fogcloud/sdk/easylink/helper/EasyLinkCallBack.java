// Stand-in for the FogCloud EasyLink SDK (io.fogcloud.sdk.easylink.helper): the outcome of starting or stopping provisioning.
package io.fogcloud.sdk.easylink.helper;

public interface EasyLinkCallBack {
    void onSuccess(int code, String message);

    void onFailure(int code, String message);
}
