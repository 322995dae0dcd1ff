/*
 * Drives the scan loop with three states: PREVIEW while a frame is requested or being decoded,
 * SUCCESS after a hit until restart_preview arrives, and DONE after quitSynchronously. Frames go
 * from CameraManager to decodeHandler on the QRDecode thread, where decode runs. decode posts
 * DECODE_SUCCEEDED or DECODE_FAILED back to this handler on the main looper. A failure asks for
 * another frame only while in PREVIEW, and that check is what stops the loop after a result or a
 * quit.
 */
package com.elrolor.yunshllibrary.qrcode.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.elrolor.yunshllibrary.qrcode.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.activity.message.ScanActivity;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan loop of ScanActivity on the main thread: asks the camera for a preview frame,
 * decodes it with ZXing on a decode thread, asks for the next frame when nothing is found, and
 * hands a result to ScanActivity.handleDecode. R.id.restart_preview (sent by the activity after a
 * result) starts the loop again.
 */
public final class CaptureActivityHandler extends Handler {
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;
    private static final int QUIT = 4;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final ScanActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    private State state;

    /**
     * @param decodeFormats 为空时只识别二维码
     * @param characterSet  为空时由 ZXing 自行判断编码
     */
    public CaptureActivityHandler(ScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // A null or empty list falls back to QR codes only.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        } else {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        multiFormatReader.setHints(hints);

        decodeThread = new HandlerThread("QRDecode");
        decodeThread.start();
        // Runs on the decode thread, so decoding never blocks the main thread; QUIT ends that
        // thread's looper.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == QUIT) {
                    Looper.myLooper().quit();
                }
            }
        };

        // Starting in SUCCESS lets the restartPreviewAndDecode call below pass its check and move
        // to PREVIEW. The preview must already be running because requestPreviewFrame does nothing
        // otherwise.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == DECODE_SUCCEEDED) {
            // Leaving PREVIEW stops the frame loop until restart_preview arrives.
            state = State.SUCCESS;
            activity.handleDecode((Result) message.obj, (Bitmap) message.getData().getParcelable("barcode_bitmap"));
        } else if (message.what == DECODE_FAILED) {
            // 没有识别到，继续取下一帧
            if (state == State.PREVIEW) {
                // A failure that arrives after a result or after quitting is dropped, so no
                // further frame is requested.
                CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
            }
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        // QUIT is queued behind any pending DECODE, so a frame already handed over may still be
        // decoded before the thread ends.
        decodeHandler.sendEmptyMessage(QUIT);
        try {
            // Waits at most 500 ms for the decode thread; an interrupt only lets the shutdown
            // continue.
            decodeThread.join(500);
        } catch (InterruptedException e) {
            // 继续退出
        }
        // Drops any results posted by that last decode, so handleDecode is not called after
        // quitting.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
            activity.drawViewfinder();
        }
    }

    /**
     * Runs on the decode thread. The whole NV21 frame is searched; the luminance plane is its
     * first width * height bytes.
     */
    private void decode(byte[] data, int width, int height) {
        // Reads only the luminance plane, from offset 0 across the full width and height, with no
        // mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result rawResult = null;
        try {
            rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException re) {
            // 本帧没有二维码
        } finally {
            // Clears the reader's per-decode state so the next frame starts fresh, whether or not
            // this one decoded.
            multiFormatReader.reset();
        }
        if (rawResult != null) {
            // obtainMessage on this handler targets the main looper, so the result and thumbnail
            // are delivered on the main thread.
            Message message = obtainMessage(DECODE_SUCCEEDED, rawResult);
            // The thumbnail is a reduced-size greyscale image rendered from the luminance source.
            // It travels in the message's data bundle under barcode_bitmap.
            int[] pixels = source.renderThumbnail();
            Bitmap bitmap = Bitmap.createBitmap(pixels, source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            message.getData().putParcelable("barcode_bitmap", bitmap);
            message.sendToTarget();
        } else {
            sendEmptyMessage(DECODE_FAILED);
        }
    }
}
