/*
 * Wraps the legacy android.hardware.Camera for scanning, and get returns null until init has run.
 * openDriver picks the first back-facing camera, binds it to the surface, rotates the preview to
 * match the screen and turns on continuous focus where it is supported. The previewing flag guards
 * startPreview and stopPreview against repeated calls. requestPreviewFrame arms a one-shot
 * callback only while previewing, so a caller that wants a stream of frames must call it again
 * after each frame. closeDriver stops the preview before releasing the camera.
 */
package com.elrolor.yunshllibrary.qrcode.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

/**
 * Owns the back camera for the QR scanner: opens it onto the preview surface, starts and stops
 * the preview, and hands single preview frames (NV21) to a decoding handler.
 */
public final class CameraManager {
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            // Keeps the application context, so the singleton does not hold the activity that
            // first called init; later calls are ignored.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * 打开相机并把预览输出到 holder 的 surface
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // Does nothing when a camera is already open, even if holder is not the surface it is
        // bound to.
        if (camera == null) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int cameraId = -1;
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                // The loop breaks right after filling info, so info still holds the chosen
                // camera's data when getDisplayOrientation reads it.
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            if (cameraId < 0) {
                throw new IOException("no back camera");
            }
            camera = Camera.open(cameraId);
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(getDisplayOrientation(info));
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
        }
    }

    public void closeDriver() {
        if (camera != null) {
            // Stopping first also clears any pending one-shot callback before the camera is
            // released.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Dropping the pending one-shot callback means no frame is delivered after the preview
            // stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 下一帧预览到来时，向 handler 发送 what 消息：obj 为帧数据，arg1/arg2 为宽高
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            // One-shot: the callback fires for at most one frame and is then dropped by the
            // camera.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }

    /**
     * 后置摄像头相对当前屏幕方向需要旋转的角度
     */
    private int getDisplayOrientation(Camera.CameraInfo info) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Adding 360 keeps the result non-negative. A sensor orientation of 90 gives 90 at
        // ROTATION_0, 0 at ROTATION_90, and (90 - 270 + 360) % 360 = 180 at ROTATION_270.
        return (info.orientation - degrees + 360) % 360;
    }
}
