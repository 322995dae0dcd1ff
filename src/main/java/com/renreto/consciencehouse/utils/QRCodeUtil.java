/*
 * Encodes text as a QR code with ZXing and paints the module matrix into an ARGB bitmap, with dark
 * modules in the given color and the rest white.
 */
package com.renreto.consciencehouse.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

    private static final String TAG = "QRCodeUtil";

    /**
     * 生成正方形二维码图片
     *
     * @param content      二维码内容
     * @param size         边长（px）
     * @param characterSet 内容编码，为 null 时用 UTF-8
     * @param color        码点颜色，背景为白色
     * @return 内容为空或编码失败时为 null
     */
    public static Bitmap createQRCodeBitmap(String content, int size, String characterSet, int color) {
        if (TextUtils.isEmpty(content) || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, characterSet == null ? "UTF-8" : characterSet);
        // Level H lets roughly 30% of the symbol be damaged and still scan, at the cost of more
        // modules.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A quiet zone of one module instead of ZXing's default of four.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            // The matrix is at least size by size but grows when the code needs more modules than
            // size pixels, so the real width and height are read back from it.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major: pixel (x, y) sits at y * width + x, the layout setPixels expects
                    // with stride width.
                    pixels[y * width + x] = matrix.get(x, y) ? color : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            LogCat.e(TAG, "createQRCodeBitmap: " + e.getMessage());
            return null;
        }
    }
}
